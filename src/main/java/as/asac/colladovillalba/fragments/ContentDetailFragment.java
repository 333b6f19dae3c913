/*
 * Builds a detail screen for one content item held as a JSONObject: onCreateView fills the image,
 * title and HTML text, then adds a tappable row for each document, a share button and a gallery
 * button, all driven by the item's "fields" object. The content must be set through the
 * constructor or setContent before the view is created, because onCreateView reads it directly.
 * Every click listener captures URLs that are formatted once, when the view is created. A
 * JSONException at any step is logged and ends the rest of the setup, so later views keep their
 * layout defaults and get no listeners.
 */
package as.asac.colladovillalba.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import as.asac.colladovillalba.R;
import as.asac.colladovillalba.WrapperFragmentActivity;
import as.asac.colladovillalba.global.BaseFragment;
import as.asac.colladovillalba.global.Helpers;
import as.asac.colladovillalba.global.params;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentDetailFragment extends BaseFragment {
    /**
     * The item shown by this fragment; it must be non-null by the time onCreateView runs, since a
     * null here fails outside the JSONException handler.
     */
    JSONObject content;

    TextView content_title, content_text_content;
    ImageView content_image, go_back_image, share_button_image, gallery_button_image;

    ConstraintLayout documents_wrapper;

    LinearLayout documents_container;

    /**
     * Leaves content null, so setContent has to be called before the view is created.
     */
    public ContentDetailFragment() {

    }

    public ContentDetailFragment(JSONObject content) {
        this.content = content;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_content_detail, container, false);

        content_image = v.findViewById(R.id.content_image);
        go_back_image = v.findViewById(R.id.go_back_image);
        share_button_image = v.findViewById(R.id.share_button_image);
        gallery_button_image = v.findViewById(R.id.gallery_button_image);

        content_title = v.findViewById(R.id.content_title);
        content_text_content = v.findViewById(R.id.content_text_content);

        documents_container = v.findViewById(R.id.documents_container);
        documents_wrapper = v.findViewById(R.id.documents_wrapper);
        try {

            // The image key is formatted into the full-size image URL; an absent or empty key
            // shows the bundled default drawable instead.
            if(content.has("imageThumbnail3") && !content.getString("imageThumbnail3").isEmpty()) {
                Picasso.get()
                        .load(String.format(params.URL_CONTENT_IMAGE_FULL,content.getString("imageThumbnail3")))
                        .into(content_image);
            }
            else {
                content_image.setImageResource(R.drawable.default_image);
            }

            // getJSONObject throws if "fields" is missing, which skips everything below, the title
            // included.
            JSONObject fields = content.getJSONObject("fields");

            // load Title and Text Content
            content_title.setText(content.getString("title"));

            // The first entry of the Descripcion array wins over the top-level description; either
            // one is rendered as HTML.
            if(fields.has("Descripcion") && fields.getJSONArray("Descripcion").length() > 0) {
                content_text_content.setText(Html.fromHtml(fields.getJSONArray("Descripcion").getString(0)));
            }
            else {
                content_text_content.setText(Html.fromHtml(content.getString("description")));
            }

            // allow link to be a link
            content_text_content.setMovementMethod(LinkMovementMethod.getInstance());
            // Together with LinkMovementMethod this makes anchors in the rendered HTML tappable
            // and tinted with the link colour.
            content_text_content.setLinkTextColor(getResources().getColor(R.color.link));

            // load documents
            if(fields.has("Documento") && fields.getJSONArray("Documento").length() > 0) {
                // Visibility is decided by the Documento field, but the rows are built from
                // whatever Helpers.getDocumentsDataFromJSON returns for the whole content.
                documents_wrapper.setVisibility(View.VISIBLE); // only show if there is something to show

                JSONArray documents = Helpers.getDocumentsDataFromJSON(content);



                for(int i = 0; i < documents.length(); i++) {
                    JSONObject document = documents.getJSONObject(i);

                    // Declared final inside the loop so each row's listener captures its own
                    // document URL.
                    final String document_url = String.format(params.URL_CONTENT_DOCUMENT,document.getString("path"));

                    // The container is passed only for layout parameters; attachToRoot is false
                    // because addView below attaches the row.
                    View Document_Item_Container = LayoutInflater.from(base_context).inflate(R.layout.document_item, documents_container, false);

                    TextView document_title = Document_Item_Container.findViewById(R.id.document_title);
                    // Uses a non-empty "name" when there is one, otherwise "title"; a missing
                    // "title" throws and stops the loop and everything after it.
                    document_title.setText(( document.has("name") && document.getString("name").length() > 0 ) ? document.getString("name") : document.getString("title"));

                    // load click event to open the document
                    Document_Item_Container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // open Document on click
                            Log.i(params.LOG_TAG, "Document Content Detail Click");

                            // ACTION_VIEW with the document URL lets the system pick an app that
                            // can open it.
                            Intent document_detail = new Intent(Intent.ACTION_VIEW, Uri.parse(document_url));
                            startActivity(document_detail);
                        }
                    });

                    // add document to container
                    documents_container.addView(Document_Item_Container);
                }
            }
            else {
                documents_wrapper.setVisibility(View.GONE);
            }


            // Click Listeners

            // on go back
            go_back_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(params.LOG_TAG, "Go back Content Detail Click");

                    // Going back closes the whole hosting activity rather than popping a fragment.
                    getActivity().finish();
                }
            });

            // Each getString throws if its key is missing, which skips the share and gallery
            // setup.
            final String share_url = String.format(params.URL_CONTENT_SHARED,content.getString("detailURL"));
            String share_url_detail = String.format(params.URL_DETAIL_ALT,content.getString("assetEntryId"));
            String share_url_alt = String.format(params.URL_SHARE_ALT,content.getString("assetEntryId"));

            // Share Content

            // Share button enabling / disabling
            if(share_url != null && !share_url.isEmpty()) {
                share_button_image.setVisibility(View.VISIBLE);
            }
            else {
                if(share_url_alt != null && !share_url_alt.isEmpty()) {
                    share_button_image.setVisibility(View.VISIBLE);
                }
                else {
                    share_button_image.setVisibility(View.GONE);
                }
            }

            // onclick share
            share_button_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(params.LOG_TAG, "Share Content Detail Click");

                    Intent share_intent = new Intent(Intent.ACTION_SEND);

                    share_intent.setType("text/plain");
                    share_intent.putExtra(Intent.EXTRA_SUBJECT,content_title.getText());

                    if(params.getUrlDetailForceHttps()) {
                        if (share_url != null && !share_url.isEmpty()) {
                            share_intent.putExtra(Intent.EXTRA_TEXT, String.format(params.SHARED_TEXT_TEMPLATE, share_url.replace("http://","https://")));
                        } else {
                            share_intent.putExtra(Intent.EXTRA_TEXT, String.format(params.SHARED_TEXT_TEMPLATE, share_url_alt.replace("http://","https://")));
                        }
                    } else {
                        share_intent.putExtra(Intent.EXTRA_TEXT, String.format(params.SHARED_TEXT_TEMPLATE, share_url));
                    }

                    // The chooser shows the share title; the intent's extras are also passed as
                    // the options Bundle of startActivity.
                    startActivity(Intent.createChooser(share_intent, base_context.getString(R.string.share_content_title)),share_intent.getExtras());
                }
            });

            // The gallery URLs are built once here from each helper entry's "path" and captured by
            // the listener below.
            if(fields.has("Imagen") && fields.getJSONArray("Imagen").length() > 0) {
                gallery_button_image.setVisibility(View.VISIBLE);

                final JSONArray gallery_ids = Helpers.getGalleryDataFromJSON(content);

                final JSONArray content_gallery = new JSONArray();

                for(int i = 0; i < gallery_ids.length(); i++) {
                    JSONObject gallery_data = gallery_ids.getJSONObject(i);

                    content_gallery.put(String.format(params.URL_CONTENT_GALLERY,gallery_data.getString("path")));
                }

                // on gallery click
                gallery_button_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(params.LOG_TAG, "Gallery Content Detail Click");

                        // go to the gallery
                        GalleryFragment rv_gallery_fragment = new GalleryFragment();

                        // The gallery fragment is handed to WrapperFragmentActivity indirectly: it
                        // is stored through Helpers.pushFragmentToBuffer and the value returned
                        // travels as the params.FRAGMENT extra.
                        rv_gallery_fragment.setGallery(content_gallery);

                        Intent goto_gallery_fragment = new Intent(v.getContext(), WrapperFragmentActivity.class);
                        goto_gallery_fragment.putExtra(params.FRAGMENT, Helpers.pushFragmentToBuffer(rv_gallery_fragment));
                        v.getContext().startActivity(goto_gallery_fragment);
                    }
                });
            }
            else {
                // INVISIBLE keeps the button's space in the layout, unlike GONE used for the share
                // button and documents.
                gallery_button_image.setVisibility(View.INVISIBLE);
            }

        }
        catch (JSONException e) {
            // The view is still returned with whatever was filled in before the exception.
            Log.e(params.LOG_TAG, e.toString(), e);
            e.printStackTrace();
        }

        return v;
    }

}
