/*
 * Shows a paged, pull-to-refresh list of contents for one section. onCreateView places a header
 * fragment, binds a RecyclerView to an adapter over content_json_array and starts the first load;
 * a scroll listener asks for the next page when the end of the list is visible, and onRefresh
 * resets the paging state and starts again. loadContents sends a cached GET through the shared
 * request queue for the page after current_page, and its callbacks write the answer into the array
 * at the page's offset, mark the end of the data on a short page, and update the empty text and
 * spinner. The spinner's refreshing state also serves as the in-flight flag that stops the scroll
 * listener from starting a second load.
 */
package as.asac.colladovillalba.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import as.asac.colladovillalba.R;
import as.asac.colladovillalba.adapters.RecyclerViewContentAdapter;
import as.asac.colladovillalba.global.BaseFragment;
import as.asac.colladovillalba.global.Request.CachedJsonArrayRequest;
import as.asac.colladovillalba.global.Request.RequestQueueManager;
import as.asac.colladovillalba.global.SectionsEnum;
import as.asac.colladovillalba.global.params;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    String structure_keys;
    String asset_categories;
    /**
     * A format string filled with structure keys, page number, page size and asset categories, in
     * that order.
     */
    String url = params.URL_CONTENT_PAGED;

    RecyclerView recycler_view;
    TextView empty_text;
    SwipeRefreshLayout swipeRefreshLayout;

    RecyclerViewContentAdapter rv_adapter;

    /**
     * Shared with the adapter; onRefresh swaps in a new array, and callbacks compare against it to
     * drop answers meant for the old one.
     */
    JSONArray content_json_array = new JSONArray();

    /**
     * Starts at -1 so the first increment asks for page 0; page 0 fills indices 0–9, page 1 fills
     * 10–19.
     */
    int current_page = -1;
    int content_per_page = 10;

    /**
     * Once true, loadContents does nothing until onRefresh clears it.
     */
    boolean all_content_loaded = false;

    public ContentFragment() {
        // Required empty public constructor
    }

    /**
     * ContentFragment class
     * @param section_id The section enum
     * @param structure_keys The structure keys of the contents to load
     */
    public ContentFragment(SectionsEnum section_id, String structure_keys) {
        // section_enum comes from BaseFragment and is what onCreateView passes to the header.
        this.section_enum = section_id;
        this.structure_keys = structure_keys;
    }

    public ContentFragment(SectionsEnum section_id, String structure_keys, String asset_categories) {
        this.section_enum = section_id;
        this.structure_keys = structure_keys;
        this.asset_categories = asset_categories;
    }

    /**
     * A custom url must take the same four format arguments as the default one.
     */
    public ContentFragment(SectionsEnum section_id, String structure_keys, String asset_categories, String url) {
        this.section_enum = section_id;
        this.structure_keys = structure_keys;
        this.asset_categories = asset_categories;
        this.url = url;
    }


    public void setStructureKeys(String keys) {
        this.structure_keys = keys;
    }

    public void setAssetCategories(String asset_categories) {
        this.asset_categories = asset_categories;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_content, container, false);

        // A new header is put into the header frame every time the view is created, through the
        // parent fragment manager.
        HeaderFragment header_fragment = new HeaderFragment(section_enum);
        FragmentTransaction header = getParentFragmentManager().beginTransaction();

        header.replace(R.id.content_header_frame, header_fragment).commit();

        empty_text = v.findViewById(R.id.content_empty_text);

        recycler_view = v.findViewById(R.id.content_recycler_view);

        recycler_view.setHasFixedSize(true);

        final LinearLayoutManager llm = new LinearLayoutManager(base_context);
        recycler_view.setLayoutManager(llm);

        rv_adapter = new RecyclerViewContentAdapter(content_json_array);

        rv_adapter.setFragmentManager(getFragmentManager());

        recycler_view.setAdapter(rv_adapter);

        swipeRefreshLayout = v.findViewById(R.id.content_swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.header_green, R.color.main_footer_menu_left_bg, R.color.main_footer_menu_center_bg, R.color.main_footer_menu_right_bg);

        // Posting delays the first load until the view is attached; the spinner it turns on keeps
        // the scroll listener idle meanwhile.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                loadContents();
            }
        });

        recycler_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: with 10 items, the first visible at position 6 and 4 on screen, 6 + 4 ≥
                // 10 and a page is requested.
                int visibleItemCount = llm.getChildCount();
                int totalItemCount = llm.getItemCount();
                int firstVisibleItemPosition = llm.findFirstVisibleItemPosition();

                // Loads when the last item is visible, at least one full page is already shown and
                // no page is still loading. A short first page never triggers this, and it has
                // already set all_content_loaded anyway.
                if( (firstVisibleItemPosition + visibleItemCount) >= totalItemCount && totalItemCount >= content_per_page && !swipeRefreshLayout.isRefreshing()) {
                    loadContents();
                }

            }
        });




        return v;
    }

    @Override
    public void onRefresh() {
        // Back to -1 so the next request is for page 0 again.
        current_page = -1;
        all_content_loaded = false;
        rv_adapter.clear();
        // A new array object rather than a cleared one, so pending answers for the old array fail
        // the identity check and are dropped.
        content_json_array = new JSONArray();
        rv_adapter.updateDataSet(content_json_array);

        loadContents();
    }

    public void loadContents() {
        if(!all_content_loaded) {
            // Turned on here as well as in the callers, because it is the marker that a request is
            // in flight.
            swipeRefreshLayout.setRefreshing(true);

            // The page number advances before the request is sent; a failed request gives it back.
            // The answer goes to the array it was asked for: a refresh meanwhile replaces it.
            final JSONArray page_content_array = content_json_array;
            final int page = ++current_page;
            CachedJsonArrayRequest json_array_request = new CachedJsonArrayRequest(
                    Request.Method.GET,
                    String.format(url,structure_keys, page, content_per_page, asset_categories),
                    null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            if (page_content_array != content_json_array) return;
                            try {
                                // Each page has its own place, so a fresh answer that Volley delivers
                                // after the cached one replaces it.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject c = response.getJSONObject(i);

                                    // Example: page 1, item 3 goes to index 13; placing by index
                                    // makes a repeated answer for the same page overwrite rather
                                    // than append.
                                    content_json_array.put(page * content_per_page + i, c);
                                }

                                // Example: 7 items against a page size of 10 ends loading; a full
                                // last page costs one more request, which comes back empty and
                                // then sets the flag.
                                if (response.length() < content_per_page) {
                                    all_content_loaded = true;
                                }

                                // set empty text if there are no elements
                                empty_text.setVisibility(content_json_array.length() > 0 ? View.GONE : View.VISIBLE);

                                rv_adapter.notifyDataSetChanged();
                                swipeRefreshLayout.setRefreshing(false);
                            } catch (JSONException e) {
                                System.out.println(e);
                                Log.e(params.LOG_TAG, e.toString());

                                // Unlike the error listener, this path does not give back the page
                                // number, and it shows the empty text even when earlier pages are
                                // listed.
                                swipeRefreshLayout.setRefreshing(false);

                                Toast.makeText(base_context, base_context.getString(R.string.error_loading_elements), Toast.LENGTH_LONG).show();

                                empty_text.setVisibility(View.VISIBLE);

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e(params.LOG_TAG, e.toString());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            System.out.println(error);
                            Log.e(params.LOG_TAG, error.toString());

                            swipeRefreshLayout.setRefreshing(false);
                            // The page number is given back only if no refresh has replaced the
                            // array, so a late failure cannot shift the new paging.
                            if (page_content_array == content_json_array) current_page--;

                            // With no base_context the toast is skipped, but the spinner and empty
                            // text are still updated.
                            if(base_context != null) {
                                Toast.makeText(base_context, base_context.getString(R.string.error_loading_elements), Toast.LENGTH_LONG).show();
                            }

                            empty_text.setVisibility(content_json_array.length() > 0 ? View.GONE : View.VISIBLE);
                        }
                    });

            // Access the RequestQueue through your singleton class.
            RequestQueueManager.getInstance(this.base_context).addToRequestQueue(json_array_request);
        }
    }

}
