/*
 * Binds a JSON array of event objects to card rows showing a thumbnail, title, location and
 * duration, the last built by Helpers.getDurationForEventItem. Tapping a card opens an
 * EventsDetailFragment for that event in WrapperFragmentActivity through the fragment buffer.
 * Tapping the share area sends a text/plain share of the event's share URL. The caller's array is
 * kept by reference; updateDataSet swaps it silently, and clear empties it and announces the
 * removal. Any JSONException during a bind is logged under params.LOG_TAG and ends that bind.
 */
package as.asac.colladovillalba.adapters;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import as.asac.colladovillalba.R;
import as.asac.colladovillalba.WrapperFragmentActivity;
import as.asac.colladovillalba.fragments.EventsDetailFragment;
import as.asac.colladovillalba.global.Helpers;
import as.asac.colladovillalba.global.params;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerViewEventsAdapter extends RecyclerView.Adapter<RecyclerViewEventsAdapter.EventsViewHolder> {

    /**
     * Shared with the caller by reference and read on every count and bind.
     */
    JSONArray events;
    FragmentManager fm;


    public static class EventsViewHolder extends RecyclerView.ViewHolder {
        CardView events_card;
        ImageView events_thumbnail;
        TextView events_title, events_location, events_duration;
        ConstraintLayout share_button_container;
        ImageView events_share_button;


        EventsViewHolder(View itemView) {
            super(itemView);
            events_card = itemView.findViewById(R.id.events_card);
            events_thumbnail = itemView.findViewById(R.id.events_thumbnail);
            events_title = itemView.findViewById(R.id.events_title);
            events_location = itemView.findViewById(R.id.events_location);
            events_duration = itemView.findViewById(R.id.events_duration);
            share_button_container = itemView.findViewById(R.id.share_button_container);
            events_share_button = itemView.findViewById(R.id.events_share_button);
        }
    }


    public RecyclerViewEventsAdapter(JSONArray events){
        this.events = events;
    }


    public void setFragmentManager(FragmentManager fm){
        this.fm = fm;
    }


    public void updateDataSet(JSONArray content){
        this.events = content;
    }

    /**
     * Empties the list, which the caller's array keeps, and signals removal of its former rows.
     */
    public void clear() {
        // Counted before the swap, since the new array is empty; 3 events give a removal of rows 0
        // to 2.
        int removed = events.length();
        events = new JSONArray();
        notifyItemRangeRemoved(0, removed);
    }



    @Override
    public int getItemCount() {
        return events.length();
    }


    @Override
    public EventsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_events_item, viewGroup, false);
        return new EventsViewHolder(v);
    }




    @Override
    public void onBindViewHolder(final EventsViewHolder eventsViewHolder, int i) {
        try {

            // Only the key's presence is tested, so a present but empty name still goes to Picasso
            // as a formatted URL; only a missing key gets the default drawable.
            if(events.getJSONObject(i).has("imageThumbnail1")) {
                Picasso.get().load(String.format(params.URL_EVENTS_IMAGE, events.getJSONObject(i).getString("imageThumbnail1"))).into(eventsViewHolder.events_thumbnail);
            } else {
                eventsViewHolder.events_thumbnail.setImageResource(R.drawable.default_image);
            }

            eventsViewHolder.events_title.setText(events.getJSONObject(i).getString("title"));
            // Picks the first non-empty field in the order addressName, addressDescription,
            // location, address, and falls back to the sin_ubicacion string; for example an empty
            // addressName and an addressDescription of "Plaza" shows "Plaza". Each field is tested
            // with has before getString, so a missing key never throws here.
            eventsViewHolder.events_location.setText(
                events.getJSONObject(i).has("addressName") && events.getJSONObject(i).getString("addressName").length() > 0 ? events.getJSONObject(i).getString("addressName") : (
                    events.getJSONObject(i).has("addressDescription") && events.getJSONObject(i).getString("addressDescription").length() > 0 ? events.getJSONObject(i).getString("addressDescription") : (
                            events.getJSONObject(i).has("location") && events.getJSONObject(i).getString("location").length() > 0 ? events.getJSONObject(i).getString("location") : (
                                    events.getJSONObject(i).has("address") && events.getJSONObject(i).getString("address").length() > 0 ? events.getJSONObject(i).getString("address") : eventsViewHolder.itemView.getContext().getString(R.string.sin_ubicacion))
                                )
                            )
                );
            // Hidden only when the chosen text is empty; both states are set so a recycled row
            // can't keep the other one.
            if(eventsViewHolder.events_location.getText().length()>0)
                eventsViewHolder.events_location.setVisibility(View.VISIBLE);
            else
                eventsViewHolder.events_location.setVisibility(View.GONE);

            // The whole event object goes to the helper, which builds the duration text from it.
            eventsViewHolder.events_duration.setText(Helpers.getDurationForEventItem(events.getJSONObject(i)));

            // Every ":8080/" is replaced with "/" before formatting, so "host:8080/evento" becomes
            // "host/evento"; shareURL and detailURL must both exist, or getString throws and the
            // rest of the bind is skipped.
            final String share_url = String.format(params.URL_EVENTS_SHARED, events.getJSONObject(i).getString("shareURL").replace(":8080/","/"));
            final String detail_url = String.format(params.URL_EVENTS_DETAIL, events.getJSONObject(i).getString("detailURL").replace(":8080/","/"));
            String events_name = events.getJSONObject(i).getString("title");

            // The bound object is captured so the click opens this event even if positions change
            // later.
            final JSONObject events_item = events.getJSONObject(i);
            eventsViewHolder.events_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventsDetailFragment eventsDetailFragment = new EventsDetailFragment();
                    eventsDetailFragment.setEvent(events_item);

                    Intent intent = new Intent(v.getContext(), WrapperFragmentActivity.class);
                    // Only the value returned by Helpers.pushFragmentToBuffer goes in the intent,
                    // under params.FRAGMENT, not the fragment itself.
                    intent.putExtra(params.FRAGMENT, Helpers.pushFragmentToBuffer(eventsDetailFragment));
                    v.getContext().startActivity(intent);
                }});

            // If the shared url is missing, the share button won't be visible. Otherwise, it will be shown
            if(share_url != null && !share_url.isEmpty()) {
                eventsViewHolder.events_share_button.setVisibility(View.VISIBLE);
            } else {
                eventsViewHolder.events_share_button.setVisibility(View.GONE);
            }


            String event_name_desc = events.getJSONObject(i).getString("title");
            // The screen-reader label puts the event title into a fixed Spanish phrase.
            eventsViewHolder.share_button_container.setContentDescription(String.format("Compartir el evento sobre %s",event_name_desc));
            eventsViewHolder.share_button_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // The subject is the title text currently shown in the row.
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, eventsViewHolder.events_title.getText());

                    if(params.getUrlDetailForceHttps())
                        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(params.SHARED_TEXT_TEMPLATE, share_url.replace("http://", "https://")) );
                    else
                        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(params.SHARED_TEXT_TEMPLATE, share_url));

                    // The chooser's title comes from the share_event_title resource, and the
                    // intent's extras are passed as start options.
                    ContextCompat.startActivity(eventsViewHolder.itemView.getContext(), Intent.createChooser(shareIntent, eventsViewHolder.itemView.getContext().getString(R.string.share_event_title)), shareIntent.getExtras());
                }
            });

        } catch (JSONException jsonex) {
            // Logged rather than printed; views set before the failing read keep their new values.
            Log.e(params.LOG_TAG, jsonex.toString());
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

}
