/*
 * Turns touch gestures on RecyclerView rows into ClickListener calls that carry the row's view and
 * its adapter position. Each intercepted event that lands on a row is fed to a GestureDetector. A
 * completed single tap makes onClick run from onInterceptTouchEvent, while a long press is
 * reported from the detector's own onLongPress callback. Neither path consumes the event, so
 * scrolling and the rows' own touch handling go on as usual.
 */
package as.asac.colladovillalba.global;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;

public class Listeners {

    public interface ClickListener {
        /**
         * A JSONException thrown here is logged by RecyclerTouchListener, and the touch goes on.
         */
        void onClick(View view, int position) throws JSONException;

        void onLongClick(View view, int position);
    }

    /**
     * Turns a tap on a row of the RecyclerView into onClick(row, position) and a long press into
     * onLongClick(row, position).
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private final GestureDetector gestureDetector;
        private final ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report the finger-up event
                    // as handled, and that is what triggers onClick in onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        // getChildAdapterPosition can give RecyclerView.NO_POSITION (-1), for
                        // example for a row that is being removed, and that value is passed on as
                        // it is.
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Events over empty space are not fed to the detector, so gestures that start there
            // are ignored.
            if (child != null && gestureDetector.onTouchEvent(e)) {
                try {
                    clickListener.onClick(child, rv.getChildAdapterPosition(child));
                } catch (JSONException ex) {
                    Log.e(params.LOG_TAG, ex.toString());
                }
            }
            // Never intercepts, so the RecyclerView keeps scrolling and children keep their
            // touches. For the same reason RecyclerView never calls the empty onTouchEvent below.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
