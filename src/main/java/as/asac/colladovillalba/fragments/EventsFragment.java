/*
 * Shows a list of events fetched over the network and filtered by a date range, a category chosen
 * in a spinner and search text. onCreateView wires the views, sets the default dates, starts the
 * category request and posts the first events load. Every filter change goes through filterEvents,
 * which stores the text and calls onRefresh. onRefresh swaps in a new empty array and calls
 * loadEvents, whose callback writes only into the array it was started for. finish_init_loading
 * keeps spinner selections from reloading the list until the first events response has been
 * handled.
 */
package as.asac.colladovillalba.fragments;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import as.asac.colladovillalba.R;
import as.asac.colladovillalba.adapters.RecyclerViewEventsAdapter;
import as.asac.colladovillalba.global.BaseFragment;
import as.asac.colladovillalba.global.Helpers;
import as.asac.colladovillalba.global.Request.CachedJsonArrayRequest;
import as.asac.colladovillalba.global.Request.RequestQueueManager;
import as.asac.colladovillalba.global.SectionsEnum;
import as.asac.colladovillalba.global.params;
import as.asac.colladovillalba.models.CategoryModel;
import as.asac.colladovillalba.models.VocabularyModel;

import com.android.volley.Request;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recycler_view;
    TextView empty_text;

    EditText events_search_wrapper_dates_from_input;
    EditText events_search_wrapper_dates_to_input;

    /**
     * Both calendars start at the moment the fragment is built and hold the chosen bounds; the
     * pickers open on them and the date inputs show them.
     */
    Calendar start_date_calendar = Calendar.getInstance();
    Calendar end_date_calendar = Calendar.getInstance();

    /**
     * Date copies of the calendar bounds, sent as epoch milliseconds in the events URL;
     * setDateFromPicker changes these objects in place rather than replacing them.
     */
    Date current_date_from;
    Date current_date_to;

    /**
     * Starts empty so the first request sends no search text; only filterEvents replaces it.
     */
    String current_text_filter = "";

    /**
     * Stays false until an events response has been processed, so spinner selections that arrive
     * earlier only record the category and start no extra request.
     */
    boolean finish_init_loading = false;

    RecyclerViewEventsAdapter rv_adapter;
    /**
     * The adapter is built on this array; onRefresh replaces it with a new one and hands that to
     * the adapter, and loadEvents compares array identity to drop late answers.
     */
    JSONArray events_json_array = new JSONArray();

    SearchView events_search_input;

    Spinner search_category_spinner;

    String url;

    VocabularyModel vocabulary_filter;
    CategoryModel current_category;

    public EventsFragment(){
        super();
    }

    public EventsFragment(SectionsEnum section_enum) {
        super();
        this.section_enum = section_enum;
    }

    public EventsFragment(SectionsEnum section_enum, String url) {
        super();
        this.section_enum = section_enum;
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events, container, false);

        HeaderFragment headerFragment = new HeaderFragment(this.section_enum);
        getParentFragmentManager().beginTransaction()
                .replace(R.id.events_header_frame, headerFragment)
                .commit();

        empty_text = view.findViewById(R.id.events_empty_text);

        /** Initialize search input */
        events_search_input = view.findViewById(R.id.events_search_input);
        events_search_input.setOnQueryTextListener(this);

        /** Initialize search category spinner */
        search_category_spinner = view.findViewById(R.id.events_search_category);
        search_category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                ((TextView)parent.getChildAt(0)).setTextColor(Color.WHITE);
                current_category = (CategoryModel) parent.getSelectedItem();

                // Before the first load finishes, the new category is only stored; the pending or
                // next loadEvents picks it up.
                if(finish_init_loading){
                    filterEvents(current_text_filter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Started before the list exists; its callback fills the spinner whenever the answer
        // arrives, independently of the events request.
        loadEventsFilterCategories();

        /** Initialize Filter Date Inputs */
        events_search_wrapper_dates_from_input = view.findViewById(R.id.events_search_wrapper_dates_from_input);
        events_search_wrapper_dates_to_input = view.findViewById(R.id.events_search_wrapper_dates_to_input);

        // Both offsets are whole months relative to now. For example, offsets of -1 and 2 on 15
        // May give a default range of 15 April to 15 July. A rebuilt view keeps the range it had.
        if(current_date_from == null) {
            start_date_calendar.add(Calendar.MONTH, params.getEventsFilterDefaultStartMonthOffset());
            end_date_calendar.add(Calendar.MONTH, params.getEventsFilterDefaultEndMonthOffset());
        }

        events_search_wrapper_dates_from_input.setText(Helpers.formatDate(start_date_calendar.getTime()));
        events_search_wrapper_dates_to_input.setText(Helpers.formatDate(end_date_calendar.getTime()));

        // Read after the offsets are applied, so the first request uses the same range that the
        // inputs show.
        current_date_from = start_date_calendar.getTime();
        current_date_to = end_date_calendar.getTime();

        DatePickerDialog.OnDateSetListener date_from = (date_picker, year, monthOfYear, dayOfMonth) -> {
            // current_date_from is passed so setDateFromPicker can update that same Date object,
            // which loadEvents reads.
            setDateFromPicker(start_date_calendar, events_search_wrapper_dates_from_input, year, monthOfYear, dayOfMonth, current_date_from);
        };
        events_search_wrapper_dates_from_input.setOnClickListener(v -> {
            new DatePickerDialog(base_context, date_from, start_date_calendar
                    .get(Calendar.YEAR), start_date_calendar.get(Calendar.MONTH),
                    start_date_calendar.get(Calendar.DAY_OF_MONTH)).show();
        });

        DatePickerDialog.OnDateSetListener date_to = (date_picker, year, monthOfYear, dayOfMonth) -> {
            setDateFromPicker(end_date_calendar, events_search_wrapper_dates_to_input, year, monthOfYear, dayOfMonth, current_date_to);
        };

        events_search_wrapper_dates_to_input.setOnClickListener(v -> {
            DatePickerDialog d = new DatePickerDialog(base_context, date_to, end_date_calendar
                    .get(Calendar.YEAR), end_date_calendar.get(Calendar.MONTH),
                    end_date_calendar.get(Calendar.DAY_OF_MONTH));
            // The end picker only allows days from the start date up to start plus the configured
            // range; for example a start of 1 March and a range of 30 makes 31 March the last
            // choice.
            d.getDatePicker().setMinDate(start_date_calendar.getTimeInMillis());

            Calendar max_cal = Calendar.getInstance();
            // Copies the start time into a separate calendar so adding days does not move
            // start_date_calendar itself.
            max_cal.setTime(start_date_calendar.getTime());
            max_cal.add(Calendar.DAY_OF_MONTH, params.getEventsFilterMaxDayRange());
            d.getDatePicker().setMaxDate(max_cal.getTimeInMillis());
            d.show();
        });

        recycler_view = view.findViewById(R.id.events_recycler_view);
        recycler_view.setHasFixedSize(true);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(base_context);
        recycler_view.setLayoutManager(lm);

        // The adapter gets the current array, so the same object the response callback fills is
        // the one the list displays.
        rv_adapter = new RecyclerViewEventsAdapter(events_json_array);
        rv_adapter.setFragmentManager(getParentFragmentManager());
        recycler_view.setAdapter(rv_adapter);

        /** Initialize SwipeRefresh Container */
        swipeRefreshLayout = view.findViewById(R.id.events_swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.header_green,
                R.color.main_footer_menu_left_bg,
                R.color.main_footer_menu_center_bg,
                R.color.main_footer_menu_right_bg);
        // Posted so it runs once the view is attached, letting the refresh indicator show;
        // loadEvents also needs swipeRefreshLayout, which is assigned just above.
        swipeRefreshLayout.post(() -> {
            swipeRefreshLayout.setRefreshing(true);
            loadEvents();
        });

        return view;
    }

    /**
     * Fills the category spinner from the vocabulary in the response. Only a response with exactly
     * one vocabulary is used; any other length leaves the spinner without an adapter. A fresh
     * answer that Volley delivers after the cached one leaves the filled spinner as it is.
     */
    private void loadEventsFilterCategories() {
        CachedJsonArrayRequest request = new CachedJsonArrayRequest(Request.Method.GET,
                params.URL_EVENTS_CATEGORIES,
                null, (JSONArray response) -> {
                    try{
                        JSONObject vocabulary_json;
                        // Requiring an adapter-less spinner means the spinner is filled once, even
                        // when a later answer for the same request arrives.
                        if(response.length()==1 && search_category_spinner.getAdapter() == null){
                            vocabulary_json = response.getJSONObject(0);
                            vocabulary_filter = new VocabularyModel();
                            vocabulary_filter.setVocabularyId(vocabulary_json.getString("vocabularyId"));
                            vocabulary_filter.setName(vocabulary_json.getString("name"));
                            vocabulary_filter.setDescription(vocabulary_json.getString("description"));

                            // The placeholder is always first and uses id "0", which loadEvents
                            // treats as no category filter.
                            CategoryModel seleccione = new CategoryModel();
                            seleccione.setCategoryId("0");
                            seleccione.setName(vocabulary_filter.getName());
                            seleccione.setTitle(base_context.getString(R.string.seleccione_tipo_evento));
                            vocabulary_filter.getCategories().add(seleccione);

                            for(int i = 0; i < vocabulary_json.getJSONArray("categories").length(); i++){
                                JSONObject category_json = vocabulary_json.getJSONArray("categories").getJSONObject(i);
                                CategoryModel category = new CategoryModel();
                                category.setCategoryId(category_json.getString("categoryId"));
                                category.setName(category_json.getString("name"));
                                category.setTitle(category_json.getString("title"));
                                vocabulary_filter.getCategories().add(category);
                            }

                            // ArrayAdapter shows each item through its toString, so the spinner
                            // text depends on how CategoryModel renders itself.
                            ArrayAdapter<CategoryModel> adapter = new ArrayAdapter<CategoryModel>(base_context,
                                    android.R.layout.simple_spinner_dropdown_item, vocabulary_filter.getCategories());
                            search_category_spinner.setAdapter(adapter);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(params.LOG_TAG, e.toString());
                        Toast.makeText(base_context, base_context.getString(R.string.error_loading_elements), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(params.LOG_TAG, e.toString());
                    }

                }, error -> {
            error.printStackTrace();
            Log.e(params.LOG_TAG, error.toString());
            // The toast is skipped when base_context is null, while the error is still logged.
            if(base_context != null)
                Toast.makeText(base_context, base_context.getString(R.string.error_loading_elements), Toast.LENGTH_LONG).show();
        });
        // Access the RequestQueue through your singleton class.
        RequestQueueManager.getInstance(base_context).addToRequestQueue(request);
    }

    @Override
    public void onRefresh() {
        // The new array makes any pending response for the old one return early at its identity
        // check.
        rv_adapter.clear();
        events_json_array = new JSONArray();
        rv_adapter.updateDataSet(events_json_array);

        loadEvents();
    }

    /**
     * Requests events for the current filters and puts them in events_json_array from the start;
     * fresh lists go through onRefresh. Date bounds are sent as epoch milliseconds and the text
     * URL-encoded. The category is empty when nothing or the placeholder is selected.
     */
    public void loadEvents() {

        /** Filter categories and title */
        String category_id = "";
        // current_category is null until the spinner first reports a selection, so no category is
        // sent until then.
        if(this.current_category != null && !this.current_category.getCategoryId().equals("0")){   // "0" is default value
            category_id = this.current_category.getCategoryId();
        }

        swipeRefreshLayout.setRefreshing(true);

        // The log shows the raw text, while the request below encodes it with Uri.encode; for
        // example "feria de mayo" is sent as "feria%20de%20mayo".
        Log.i(params.LOG_TAG, String.format(params.URL_EVENTS,
                this.current_date_from.getTime(), this.current_date_to.getTime(), category_id, this.current_text_filter));
        // The answer goes to the array it was asked for: a newer filter meanwhile replaces it.
        final JSONArray requested_events_array = this.events_json_array;
        CachedJsonArrayRequest request = new CachedJsonArrayRequest(Request.Method.GET,
                String.format(params.URL_EVENTS,
                        current_date_from.getTime(), current_date_to.getTime(), category_id, Uri.encode(this.current_text_filter)),
                null, (JSONArray response) -> {
                    // For example, if the dates change while the first request is pending,
                    // onRefresh installs a new array, the first answer returns here, and only the
                    // second fills the list.
                    if(requested_events_array != this.events_json_array) return;
                    try{
                        // The answer fills the list from the start, so a fresh answer that Volley
                        // delivers after the cached one replaces it.
                        for(int i=0; i < response.length(); i++){
                            JSONObject json_obj = response.getJSONObject(i);
                            // Entries are written by index, so an earlier answer's items are
                            // overwritten; the loop below then drops the extras, e.g. 5 cached
                            // items and 3 fresh ones leave indexes 0 to 2 and remove index 3
                            // twice.
                            this.events_json_array.put(i, json_obj);
                        }
                        while(this.events_json_array.length() > response.length()) this.events_json_array.remove(response.length());

                        // The empty message follows the final length, so an empty answer shows it
                        // and any items hide it.
                        this.empty_text.setVisibility(events_json_array.length() > 0 ? View.GONE : View.VISIBLE);

                        rv_adapter.notifyDataSetChanged();

                        swipeRefreshLayout.setRefreshing(false);
                        // From here on, spinner selections reload the list through filterEvents.
                        this.finish_init_loading = true;

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(params.LOG_TAG, e.toString());
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(base_context, base_context.getString(R.string.error_loading_elements), Toast.LENGTH_LONG).show();
                        this.empty_text.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(params.LOG_TAG, e.toString());
                    }


                }, error -> {
            error.printStackTrace();
            Log.e(params.LOG_TAG, error.toString());
            swipeRefreshLayout.setRefreshing(false);
            if(base_context != null)
                Toast.makeText(base_context, base_context.getString(R.string.error_loading_elements), Toast.LENGTH_LONG).show();

            this.empty_text.setVisibility(View.VISIBLE);
        });
        // Access the RequestQueue through your singleton class.
        RequestQueueManager.getInstance(base_context).addToRequestQueue(request);
    }


    /**
     * Sets year, month and day on the calendar while keeping its time of day, shows the formatted
     * date and copies the time into current_date_out, then reloads with the current search text.
     */
    private void setDateFromPicker(Calendar date_time_calendar, EditText et, int year,
                                   int monthOfYear, int dayOfMonth, Date current_date_out) {
        date_time_calendar.set(Calendar.YEAR, year);
        date_time_calendar.set(Calendar.MONTH, monthOfYear);
        date_time_calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        et.setText(Helpers.formatDate(date_time_calendar.getTime()));
        // Changing the passed Date in place is what updates current_date_from or current_date_to,
        // since assigning the parameter would not touch the field.
        current_date_out.setTime(date_time_calendar.getTime().getTime());

        /** Reload events with the new date range */
        filterEvents(current_text_filter);
    }

    /**
     * Single entry point for all filter changes: the search text is stored first so the request
     * built by onRefresh uses it.
     */
    private void filterEvents(String s) {
        this.current_text_filter = s;
        this.onRefresh();
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        filterEvents(s);
        // Returning false lets SearchView carry out its default submit action as well.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Typing does not reload; only clearing the box reloads, which returns the list to the
        // unfiltered text search.
        if(current_text_filter != null && (s == null || s.length() == 0)){
            filterEvents(s);
        }
        return false;
    }
}
