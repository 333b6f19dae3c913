/*
 * Shows one event, held as a JSON object, on a detail screen. onCreateView fills the views from
 * the event's keys, hides sections whose data is empty, adds one tappable row per attached
 * document, and wires the back, share, add-to-calendar and gallery buttons. The embedded MapView
 * is created there with any saved map state and requests its map asynchronously; onMapReady then
 * adds a marker and centers the camera through setMapLatLng. Every lifecycle callback forwards to
 * the MapView. The event must be set through the constructor or setEvent before the view is
 * created, because onCreateView reads it with no null check.
 */
package as.asac.colladovillalba.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;

import as.asac.colladovillalba.R;
import as.asac.colladovillalba.WrapperFragmentActivity;
import as.asac.colladovillalba.global.BaseFragment;
import as.asac.colladovillalba.global.Helpers;
import as.asac.colladovillalba.global.params;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsDetailFragment extends BaseFragment implements OnMapReadyCallback {
    ImageView go_back_image;
    ImageView share_button_image;
    ImageView add_calendar_button_image;
    ImageView gallery_button_image;
    ImageView event_image;
    TextView event_title;
    TextView event_duration;
    TextView event_location;
    TextView event_text_content;
    LinearLayout documents_container;
    ConstraintLayout event_location_wrapper;
    ConstraintLayout documents_wrapper;
    /**
     * Event data for this screen, read by onCreateView, the click handlers, onMapReady and
     * setMapLatLng.
     */
    JSONObject event;
    MapView event_map;
    /**
     * Null until onMapReady runs; setMapLatLng only moves the camera once this is set.
     */
    GoogleMap map;
    /**
     * Key under which the MapView's own state is nested inside the fragment's saved state, so the
     * map only ever receives its own sub-bundle.
     */
    static final String MAPVIEW_BUNDLE_KEY = "EventMapViewBundleKey";

    /**
     * The framework recreates fragments through a no-argument constructor; event then stays null
     * until setEvent is called.
     */
    public EventsDetailFragment() {
    }

    public EventsDetailFragment(JSONObject event) {
        this.event = event;
    }

    public void setEvent(JSONObject event){
        this.event = event;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_events_detail, container, false);

        event_image = view.findViewById(R.id.event_image);
        go_back_image = view.findViewById(R.id.go_back_image);
        share_button_image = view.findViewById(R.id.share_button_image);
        add_calendar_button_image = view.findViewById(R.id.add_calendar_button_image);
        gallery_button_image = view.findViewById(R.id.gallery_button_image);
        event_title = view.findViewById(R.id.event_title);
        event_duration = view.findViewById(R.id.event_duration);
        event_text_content = view.findViewById(R.id.event_text_content);
        documents_container = view.findViewById(R.id.documents_container);
        documents_wrapper = view.findViewById(R.id.documents_wrapper);
        event_location_wrapper = view.findViewById(R.id.location_wrapper);
        event_location = view.findViewById(R.id.event_location);
        event_map = view.findViewById(R.id.event_map);

        // All JSON reads share this one try block. A missing required key such as "title" or
        // "description" therefore skips every later step, including the button listeners.
        try {

            // Loads the full-size image URL built from the thumbnail name when that key is present
            // and non-empty; otherwise shows the bundled default image.
            if (event.has("imageThumbnail3") && !event.getString("imageThumbnail3").isEmpty()){
                Picasso.get().load(String.format(params.URL_EVENTS_IMAGE_FULL, event.getString("imageThumbnail3"))).into(event_image);
            }else{
                event_image.setImageResource(R.drawable.default_image);
            }
            event_title.setText(event.getString("title"));
            String ll_text = "";

            // Takes the first non-empty value among addressName, addressDescription, location and
            // address. For example, with addressName "" and location "Plaza Mayor", the label
            // becomes "Plaza Mayor". When none is set, the "no location" string resource is used.
            if (event.has("addressName") && event.getString("addressName").length()>0){
                ll_text = event.getString("addressName");
            }else if (event.has("addressDescription") && event.getString("addressDescription").length()>0){
                ll_text = event.getString("addressDescription");
            }else if (event.has("location") && event.getString("location").length()>0){
                ll_text = event.getString("location");
            }else if (event.has("address") && event.getString("address").length()>0){
                ll_text = event.getString("address");
            }else{
                ll_text = requireContext().getString(R.string.sin_ubicacion);
            }

            event_location.setText(ll_text);
            // The location wrapper and the map are shown or hidden together, based on the label
            // chosen above.
            if(event_location.getText().length() > 0 && !event_location.getText().equals(requireContext().getString(R.string.sin_ubicacion))){
                event_location_wrapper.setVisibility(View.VISIBLE);
                event_map.setVisibility(View.VISIBLE);
            }else{
                event_location_wrapper.setVisibility(View.GONE);
                event_map.setVisibility(View.GONE);
            }

            // Ocultar botón de galería si la noticia no tiene galería asociada
            if(event.has("gallery") && event.getJSONArray("gallery").length() > 0){
                gallery_button_image.setVisibility(View.VISIBLE);
            }else{
                gallery_button_image.setVisibility(View.GONE);
            }

            // MAP
            // *** IMPORTANT ***
            // MapView requires that the Bundle you pass contain _ONLY_ MapView SDK
            // objects or sub-Bundles.
            Bundle mapViewBundle = null;
            // savedInstanceState is null on first creation, so the MapView then starts with no
            // prior state.
            if (savedInstanceState != null) {
                mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
            }

            // MapView needs onCreate before getMapAsync; getMapAsync later calls back onMapReady
            // on this fragment.
            event_map.onCreate(mapViewBundle);
            event_map.getMapAsync(this);

            event_duration.setText(Helpers.getDurationForEventItem(event));
            // The description is HTML. LinkMovementMethod makes its links tappable, and they are
            // drawn in the link color.
            event_text_content.setText(Html.fromHtml(event.getString("description")));
            event_text_content.setMovementMethod(LinkMovementMethod.getInstance());
            event_text_content.setLinkTextColor(getResources().getColor(R.color.link));

            // With no documents, the wrapper becomes INVISIBLE, which unlike GONE still reserves
            // its space in the layout.
            if (event.has("documents") && event.getJSONArray("documents").length() > 0){
                documents_wrapper.setVisibility(View.VISIBLE);

                final JSONArray docs_array = event.getJSONArray("documents");
                for (int i = 0; i < docs_array.length(); i++) {
                    final String doc_array_str = docs_array.getString(i);
                    // Each entry is a path whose fifth "/"-separated segment becomes the row
                    // title. For "a/b/c/d/file.pdf", doc_arr[4] is "file.pdf", so every path needs
                    // at least five segments.
                    final String doc_arr[] = doc_array_str.split("/");
                    // The whole path is formatted into the document URL, which a tap opens with
                    // ACTION_VIEW in whatever app handles it.
                    final String doc_url = String.format(params.URL_EVENTS_DOCUMENT, doc_array_str);
                    // Inflated with attachToRoot false so that the row is added explicitly by
                    // addView at the end of the loop.
                    View document_item_view = LayoutInflater.from(base_context).inflate(R.layout.document_item, documents_container, false);
                    TextView document_title = document_item_view.findViewById(R.id.document_title);
                    document_title.setText(doc_arr[4]);

                    document_item_view.setOnClickListener(v -> {
                        Log.i(params.LOG_TAG, "Document Event Detail Click");
                        Uri uri = Uri.parse(doc_url);
                        Intent doc_intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(doc_intent);
                    });

                    documents_container.addView(document_item_view);
                }
            }else{
                documents_wrapper.setVisibility(View.INVISIBLE);
            }

            // Back finishes the hosting activity rather than popping a fragment back stack.
            go_back_image.setOnClickListener(v -> {
                Log.i(params.LOG_TAG, "Go back Events Detail Click");
                getActivity().finish();
            });

            // Ocultar botón de compartir si la noticia no tiene share URL
            final String shared_url = String.format(params.URL_EVENTS_SHARED, event.getString("shareURL"));
            if(!shared_url.isEmpty()){
                share_button_image.setVisibility(View.VISIBLE);
            }else{
                share_button_image.setVisibility(View.GONE);
            }
            share_button_image.setOnClickListener(v -> {
                Log.i(params.LOG_TAG, "Share Event Detail Click");
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain"); //Type of the content that you are sharing
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, event_title.getText()); //Add subject of data, like email subject.

                if (params.getUrlDetailForceHttps()) shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(params.SHARED_TEXT_TEMPLATE, shared_url.replace("http://", "https://"))); //Add text.
                else shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(params.SHARED_TEXT_TEMPLATE, shared_url)); //Add text.

                // A chooser lets the user pick the target app.
                startActivity(Intent.createChooser(shareIntent, requireContext().getString(R.string.share_event_title)), shareIntent.getExtras());
            });

            // Opens the system calendar's insert screen, prefilled with this event's data.
            add_calendar_button_image.setOnClickListener(v -> {
                Log.i(params.LOG_TAG, "Add to calendar Events Detail Click");
                Intent intent = new Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI);

                // If a key is missing, the extras already put stay on the intent and the calendar
                // screen still opens with partial data.
                try{
                    Calendar beginTime = Calendar.getInstance();
                    // startTime and endTime are epoch milliseconds; passing them through Calendar
                    // leaves the values unchanged.
                    beginTime.setTimeInMillis(event.getLong("startTime"));
                    Calendar endTime = Calendar.getInstance();
                    endTime.setTimeInMillis(event.getLong("endTime"));

                    intent.putExtra(CalendarContract.Events.TITLE, event.getString("title"));
                    intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, event.getBoolean("allDay"));
                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis());
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis());
                    intent.putExtra(CalendarContract.Events.EVENT_LOCATION, event_location.getText());
                    // HTML is stripped from the description because the calendar field takes plain
                    // text.
                    intent.putExtra(CalendarContract.Events.DESCRIPTION, HtmlCompat.fromHtml(event.getString("description"), 0).toString());
                    // Only the first RRULE line is passed on
                    if (event.getString("recurrence").length() > 0)
                        intent.putExtra(CalendarContract.Events.RRULE, event.getString("recurrence").replace("RRULE:", "").split("\n")[0]);
                    // access level private, availability free
                    intent.putExtra(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_PRIVATE);
                    intent.putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_FREE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(params.LOG_TAG, e.toString(), e);
                }

                // Placed after the try, so the calendar screen opens even when building the extras
                // failed.
                startActivity(intent);
            });

            // This later check decides the button's final state: an empty gallery leaves it
            // INVISIBLE, keeping its space. A missing "gallery" key throws into the outer catch
            // and ends setup here.
            if (event.getJSONArray("gallery").length() > 0) gallery_button_image.setVisibility(View.VISIBLE);
            else gallery_button_image.setVisibility(View.INVISIBLE);

            // Full image URLs are built once here and captured by the click listener below.
            final JSONArray gallery_array = new JSONArray();
            for (int i = 0; i < event.getJSONArray("gallery").length(); i++) {
                gallery_array.put(String.format(params.URL_EVENTS_IMAGE_FULL, event.getJSONArray("gallery").getString(i)));
            }

            gallery_button_image.setOnClickListener(v -> {
                Log.i(params.LOG_TAG, "Gallery Event Detail Click");
                // The value returned by Helpers.pushFragmentToBuffer for the prepared fragment is
                // put into the intent under params.FRAGMENT for WrapperFragmentActivity.
                GalleryFragment gallery_fragment = new GalleryFragment();
                gallery_fragment.setGallery(gallery_array);
                Intent intent = new Intent(view.getContext(),WrapperFragmentActivity.class);
                intent.putExtra(params.FRAGMENT,Helpers.pushFragmentToBuffer(gallery_fragment));
                view.getContext().startActivity(intent);
            });

        } catch (JSONException e) {
            Log.e(params.LOG_TAG, e.toString(), e);
            e.printStackTrace();
        }


        // Returned even after a JSON error, so the screen may show only partly filled.
        return view;
    }

    /**
     * Runs once the map from getMapAsync is ready. It stores the map, applies the base zoom,
     * installs the info window layout, adds the event marker and centers the camera on it.
     */
    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        map = googleMap;
        // With map now set, setMapLatLng resolves the event's coordinates, or the base position,
        // and already moves the camera there.
        LatLng target = setMapLatLng();
        map.moveCamera(CameraUpdateFactory.zoomTo(params.getBaseZoom()));

        // Custom info window content: a bold, centered black title over a gray, multi-line
        // address.
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                Context c = base_context;
                LinearLayout linearLayout = new LinearLayout(c);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                TextView titleText = new TextView(c);
                titleText.setTextColor(Color.BLACK);
                titleText.setGravity(Gravity.CENTER);
                titleText.setTypeface(null, Typeface.BOLD); // title in bold
                titleText.setText(marker.getTitle());
                TextView snippetText = new TextView(c);
                snippetText.setSingleLine(false);
                snippetText.setTextColor(Color.GRAY);  // color means a lot, we use gray for the address
                // The address uses ";" as a separator. For example, "Calle Real 1;Centro" is shown
                // on two lines.
                String snipped_to_add = marker.getSnippet().replaceAll(";", "\n");   // break line by line the address
                snippetText.setText(snipped_to_add);
                linearLayout.addView(titleText);
                linearLayout.addView(snippetText);

                return linearLayout; // we need to return it to show the customize
            }

            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null here keeps the default window frame and fills it from
                // getInfoContents.
                return null;
            }
        });

        try{
            // The title comes from "location" and the snippet from "address"; if either key is
            // missing, no marker is added.
            map.addMarker(new MarkerOptions()
                    .position(target)
                    .title(event.getString("location"))
                    .snippet(event.getString("address"))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
        }catch (JSONException e) {
            Log.e(params.LOG_TAG, e.toString(), e);
            e.printStackTrace();
        }
        map.moveCamera(CameraUpdateFactory.newLatLng(target));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Reuses any map bundle already under the key, or creates and registers one, so the
        // MapView writes its state into outState.
        Bundle mapViewBundle = outState.getBundle(MAPVIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(MAPVIEW_BUNDLE_KEY, mapViewBundle);
        }
        event_map.onSaveInstanceState(mapViewBundle);
    }

    /**
     * MapView must receive each lifecycle call from its host. setMapLatLng after each call
     * re-centers the camera once the map exists, and does nothing before onMapReady.
     */
    @Override
    public void onResume() {
        super.onResume();
        event_map.onResume();
        setMapLatLng();

    }

    @Override
    public void onStart() {
        super.onStart();
        event_map.onStart();
        setMapLatLng();
    }

    @Override
    public void onStop() {
        super.onStop();
        event_map.onStop();
        setMapLatLng();
    }

    @Override
    public void onPause() {
        // Forwarded to the map before super, mirroring the start-up order where super runs first.
        event_map.onPause();
        super.onPause();
        setMapLatLng();
    }

    @Override
    public void onDestroy() {
        // The map is torn down before the fragment itself.
        event_map.onDestroy();
        super.onDestroy();
        setMapLatLng();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        event_map.onLowMemory();
        setMapLatLng();
    }

    /**
     * Starts from the base position in params and switches to the event's coordinates only when
     * the map exists and both "latitude" and "longitude" are non-empty strings, parsed as doubles.
     * Before onMapReady, it therefore returns the base position even for an event with
     * coordinates. When the map is set, it also moves the camera to the result.
     */
    private LatLng setMapLatLng(){
        LatLng target = new LatLng(params.getBaseLat(), params.getBaseLng());
        if(map != null) {
            try {
                if (event.getString("latitude").length() > 0 && event.getString("longitude").length() > 0)  //Set the marker coordinate
                    target = new LatLng(Double.parseDouble(event.getString("latitude")), Double.parseDouble(event.getString("longitude")));
            } catch (JSONException e) {
                Log.e(params.LOG_TAG, e.toString(), e);
                e.printStackTrace();
            }
            map.moveCamera(CameraUpdateFactory.newLatLng(target));
        }
        return target;
    }
}
