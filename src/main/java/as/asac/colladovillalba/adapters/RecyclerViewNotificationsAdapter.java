/*
 * Shows a settings list that mixes header rows and switch rows, chosen by each JSON object's
 * integer "type": 0 for a header, 1 for a switch. Switch rows show the object's "title" and its
 * boolean "value". Toggling a switch writes the new value back into the same JSON object, which
 * the caller also holds, then tells the optional listener the position and new state. Listeners
 * are removed from switch holders when they are recycled, so a reused switch doesn't write into
 * another row's object.
 */
package as.asac.colladovillalba.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import as.asac.colladovillalba.R;

import org.json.JSONArray;
import org.json.JSONException;

public class RecyclerViewNotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's own array, changed in place when switches are toggled.
     */
    JSONArray notifications;


    /**
     * Optional; may stay null, in which case toggles only update the JSON.
     */
    OnItemCheckedChangeListener onItemCheckedChangeListener;

    public static class SwitchViewHolder extends RecyclerView.ViewHolder {
        SwitchCompat switch_view;


        SwitchViewHolder(View itemView) {
            super(itemView);
            switch_view = itemView.findViewById(R.id.notifications_switch_view);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView text_view;


        HeaderViewHolder(View itemView) {
            super(itemView);
            text_view = itemView.findViewById(R.id.notifications_header_title);
        }
    }


    // Implementation of this Interface allows to execute some action when the switch is changed
    public interface OnItemCheckedChangeListener {
        void onItemCheckedChanged(int position, boolean isChecked);
    }


    public RecyclerViewNotificationsAdapter(JSONArray notifications){
        this.notifications = notifications;
    }


    @Override
    public int getItemCount() {
        return notifications.length();
    }


    @Override
    public int getItemViewType(int position) {
        // Stays -1 when "type" is missing or not an integer; onCreateViewHolder then throws for
        // -1, as it does for any type other than 0 or 1.
        int type = -1;
        try {
            type = notifications.getJSONObject(position).getInt("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        RecyclerView.ViewHolder holder;
        View v;
        // Only types 0 and 1 have layouts; any other value fails fast with IllegalStateException
        // instead of creating a holder.
        switch (type) {
            case 0:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notifications_header_view, viewGroup, false);
                holder = new HeaderViewHolder(v);
                break;
            case 1:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notifications_switch_view, viewGroup, false);
                holder = new SwitchViewHolder(v);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + type);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        try {

            // The holder's own type picks the cast, and onCreateViewHolder only ever creates
            // holders of type 0 or 1.
            switch (holder.getItemViewType()) {
                case 0:
                    ((HeaderViewHolder)holder).text_view.setText(notifications.getJSONObject(i).getString("title"));
                    break;
                // The listener captures i as the position at bind time, so it writes into and
                // reports that row.
                case 1:
                    ((SwitchViewHolder)holder).switch_view.setText(notifications.getJSONObject(i).getString("title"));
                    ((SwitchViewHolder)holder).switch_view.setChecked(notifications.getJSONObject(i).getBoolean("value"));
                    ((SwitchViewHolder)holder).switch_view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            try {
                                // The JSON is updated before the listener runs, so the listener
                                // sees the new value; if put throws, the exception is printed and
                                // the listener is not called.
                                notifications.getJSONObject(i).put("value", isChecked);
                                if(onItemCheckedChangeListener != null)
                                    onItemCheckedChangeListener.onItemCheckedChanged(i, isChecked);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Passing null turns off the callbacks; the JSON is still updated on each toggle.
     */
    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener listener) {
        this.onItemCheckedChangeListener = listener;
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Detaching the listener here means the setChecked call in the next bind can't fire a
        // listener that still points at the old position.
        if(holder.getItemViewType() == 1) {
            ((SwitchViewHolder) holder).switch_view.setOnCheckedChangeListener(null);
        }
    }



    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

}
