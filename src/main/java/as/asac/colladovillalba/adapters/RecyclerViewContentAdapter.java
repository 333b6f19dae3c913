/*
 * Binds a JSON array of content objects to card rows, each showing a Picasso thumbnail or a
 * default image, the title and the reformatted publish date. Tapping a card opens a
 * ContentDetailFragment for that object inside WrapperFragmentActivity. Tapping the share area
 * opens a chooser with a text/plain intent built from a share URL. The adapter keeps the caller's
 * array by reference: updateDataSet only swaps that reference, while clear swaps in an empty array
 * and announces the removal.
 */
package as.asac.colladovillalba.adapters;

import android.content.Intent;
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
import as.asac.colladovillalba.fragments.ContentDetailFragment;
import as.asac.colladovillalba.global.Helpers;
import as.asac.colladovillalba.global.params;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerViewContentAdapter extends RecyclerView.Adapter<RecyclerViewContentAdapter.ContentViewHolder> {

    /**
     * Read on every count and bind, so any change the caller makes to this same array object shows
     * up on the next bind.
     */
    JSONArray content;
    FragmentManager fm;


    /**
     * Looks up the row's views once per inflated layout, so rebinding a recycled row reuses them.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        CardView content_card;
        ImageView content_thumbnail;
        TextView content_title, content_subtitle;
        ConstraintLayout share_button_container;
        ImageView content_share_button;


        ContentViewHolder(View itemView) {
            super(itemView);
            content_card = itemView.findViewById(R.id.content_card);
            content_thumbnail = itemView.findViewById(R.id.content_thumbnail);
            content_title = itemView.findViewById(R.id.content_title);
            content_subtitle = itemView.findViewById(R.id.content_subtitle);
            share_button_container = itemView.findViewById(R.id.share_button_container);
            content_share_button = itemView.findViewById(R.id.content_share_button);
        }
    }


    public RecyclerViewContentAdapter(JSONArray content){
        this.content = content;
    }


    public void setFragmentManager(FragmentManager fm){
        this.fm = fm;
    }


    public void updateDataSet(JSONArray content){
        this.content = content;
    }

    /**
     * Empties the list, which the caller's array keeps, and signals removal of its former rows.
     */
    public void clear() {
        // The count is taken before the swap because afterwards the array is empty; with 5 items,
        // rows 0 to 4 are reported removed and getItemCount then returns 0.
        int removed = content.length();
        content = new JSONArray();
        notifyItemRangeRemoved(0, removed);
    }



    @Override
    public int getItemCount() {
        return content.length();
    }


    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The parent is passed for layout params only; attachToRoot is false because RecyclerView
        // adds the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rv_content_item, viewGroup, false);
        return new ContentViewHolder(v);
    }




    @Override
    public void onBindViewHolder(final ContentViewHolder contentViewHolder, int i) {
        try {

            // getString throws if the key is absent, which skips the rest of this bind; an empty
            // name gets the default drawable, and this also resets an image left over in a
            // recycled holder.
            if(!content.getJSONObject(i).getString("imageThumbnail1").isEmpty()){
                Picasso.get().load(String.format(params.URL_CONTENT_IMAGE_FULL, content.getJSONObject(i).getString("imageThumbnail1"))).into(contentViewHolder.content_thumbnail);
            } else {
                contentViewHolder.content_thumbnail.setImageResource(R.drawable.default_image);
            }

            contentViewHolder.content_title.setText(content.getJSONObject(i).getString("title"));
            // The subtitle is an empty string when the date can't be parsed.
            contentViewHolder.content_subtitle.setText(getPublishDateFormated(content.getJSONObject(i).getString("publishDate")));

            // Both share URLs and both detail URLs come from the same item: the main ones from
            // detailURL, the alternatives from assetEntryId; a missing key throws and stops the
            // bind here.
            final String share_url = String.format(params.URL_CONTENT_SHARED, content.getJSONObject(i).getString("detailURL"));
            final String detail_url = String.format(params.URL_CONTENT_DETAIL, content.getJSONObject(i).getString("detailURL"));
            final String detail_url_alt = String.format(params.URL_DETAIL_ALT, content.getJSONObject(i).getString("assetEntryId"));
            final String share_url_alt = String.format(params.URL_SHARE_ALT, content.getJSONObject(i).getString("assetEntryId"));
            String content_name = content.getJSONObject(i).getString("title");

            // The object itself is captured, not the position, so the click opens the item that
            // was bound even if rows later shift.
            final JSONObject content_item = content.getJSONObject(i);
            contentViewHolder.content_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentDetailFragment contentDetailFragment = new ContentDetailFragment();
                    contentDetailFragment.setContent(content_item);

                    Intent intent = new Intent(v.getContext(), WrapperFragmentActivity.class);
                    // The fragment instance is not put in the intent; only the value returned by
                    // Helpers.pushFragmentToBuffer travels under params.FRAGMENT.
                    intent.putExtra(params.FRAGMENT, Helpers.pushFragmentToBuffer(contentDetailFragment));
                    v.getContext().startActivity(intent);
                }});


            // Every branch sets visibility explicitly so a recycled holder never keeps the
            // previous row's state.
            if(share_url != null && !share_url.isEmpty()) {
                contentViewHolder.content_share_button.setVisibility(View.VISIBLE);
            } else if(share_url_alt != null && !share_url_alt.isEmpty()) {
                // If shared url is missing, the alternative share url is used instead
                contentViewHolder.content_share_button.setVisibility(View.VISIBLE);
            } else {
                contentViewHolder.content_share_button.setVisibility(View.GONE);
            }

            String content_name_desc = content.getJSONObject(i).getString("title");
            // Gives screen readers a label made of "Compartir " followed by the item's title.
            contentViewHolder.share_button_container.setContentDescription("Compartir " + content_name_desc);
            contentViewHolder.share_button_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // The subject is the title as currently shown in the row, not re-read from the
                    // JSON.
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, contentViewHolder.content_title.getText());

                    if(params.getUrlDetailForceHttps()){
                        if(share_url == null || share_url.isEmpty())
                            shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(params.SHARED_TEXT_TEMPLATE, share_url_alt.replace("http://", "https://")) );
                        else
                            shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(params.SHARED_TEXT_TEMPLATE, share_url.replace("http://", "https://")) );
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(params.SHARED_TEXT_TEMPLATE, share_url));
                    }
                    // The chooser title comes from a string resource, and the intent's extras
                    // bundle is passed as the start options.
                    ContextCompat.startActivity(contentViewHolder.itemView.getContext(), Intent.createChooser(shareIntent, contentViewHolder.itemView.getContext().getString(R.string.share_content_title)), shareIntent.getExtras());
                }
            });

        } catch (JSONException jsonex) {
            // The exception is printed; views set before the failing read keep their new values,
            // and later ones keep whatever the holder showed before.
            jsonex.printStackTrace();
        }
    }




    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }


    /**
     * Parses the date in the source time zone from params, then formats it with the output
     * formatter, whose zone is the device default because none is set. New formatters are built on
     * each call, so no SimpleDateFormat is shared between calls. A ParseException is printed and
     * the initial empty string is returned.
     */
    private String getPublishDateFormated(String date){
        DateFormat inputDateFormat = new SimpleDateFormat(params.JOURNAL_ARTICLE_DATE_FORMAT_FROM, params.LOCALE);
        inputDateFormat.setTimeZone(TimeZone.getTimeZone(params.JOURNAL_ARTICLE_DATE_FORMAT_FROM_TIMEZONE));
        DateFormat outputDateFormat = new SimpleDateFormat(params.JOURNAL_ARTICLE_DATE_FORMAT_TO, params.LOCALE);

        String date_formatted="";
        try {
            date_formatted = outputDateFormat.format(inputDateFormat.parse(date));
        } catch (ParseException parseEx) {
            parseEx.printStackTrace();
        }
        return date_formatted;
    }
}
