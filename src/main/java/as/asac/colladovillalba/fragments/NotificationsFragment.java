/*
 * Shows a list of notification categories with on/off switches, built from two web service
 * responses (news and events), and keeps each switch in step with SharedPreferences and with
 * Firebase Messaging topic subscriptions. onCreateView connects the RecyclerView to the shared
 * notifications array and then calls buildFormFields, which queues one Volley GET per section.
 * Each response appends a header row and then category rows through addCategories, which reads
 * stored choices, stores new ones and subscribes or unsubscribes each topic. Sections appear in
 * the order their responses arrive, which need not match the order of the requests. Later switch
 * changes reach the checked-change listener, which writes the new value to the prefs file holding
 * that name and updates the topic subscription.
 */
package as.asac.colladovillalba.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import as.asac.colladovillalba.R;
import as.asac.colladovillalba.adapters.RecyclerViewNotificationsAdapter;
import as.asac.colladovillalba.global.Request.RequestQueueManager;
import as.asac.colladovillalba.global.params;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsFragment extends Fragment {
    RecyclerView recycler_view;
    /**
     * The adapter holds this same array, so rows appended here appear after notifyDataSetChanged.
     * Each new view starts a new array, since buildFormFields fills it again.
     * Rows with "type" 0 are section headers with a "title"; rows with "type" 1 are categories
     * with title, categoryId, name and value.
     */
    JSONArray notifications = new JSONArray();
    RecyclerViewNotificationsAdapter rv_adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        // The header is placed in notifications_header_frame through the parent fragment manager,
        // so it replaces whatever fragment that frame held before.
        HeaderFragment header_fragment = new HeaderFragment(getContext().getString(R.string.notificaciones_title));
        getParentFragmentManager().beginTransaction()
                .replace(R.id.notifications_header_frame, header_fragment).commit();

        recycler_view = view.findViewById(R.id.notifications_recycler_view);
        recycler_view.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recycler_view.setLayoutManager(layoutManager);
        notifications = new JSONArray();
        rv_adapter = new RecyclerViewNotificationsAdapter(notifications);
        recycler_view.setAdapter(rv_adapter);
        // The position is an index into notifications, so it points at the same row the adapter
        // shows only while both share one array.
        rv_adapter.setOnItemCheckedChangeListener(new RecyclerViewNotificationsAdapter.OnItemCheckedChangeListener() {
            @Override
            public void onItemCheckedChanged(int position, boolean isChecked) {
                // The name stays empty if the row has no "name", as with type 0 header rows, where
                // getString throws; an empty name then skips every write and subscription below.
                String categoryName = "";
                try {
                    JSONObject category_row = notifications.getJSONObject(position);
                    categoryName = category_row.getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (categoryName.length() > 0) {
                    SharedPreferences newsPrefs = getContext().getSharedPreferences(params.PREFS_NOTIFICATION_NEWS_CATEGORIES_NAME, Context.MODE_PRIVATE);
                    SharedPreferences eventsPrefs = getContext().getSharedPreferences(params.PREFS_NOTIFICATION_EVENTS_CATEGORIES_NAME, Context.MODE_PRIVATE);
                    // A file is only updated when it already has the key, so each name goes back
                    // to the section file it came from; addCategories stores every listed name
                    // there first.
                    if (newsPrefs.contains(categoryName)) {
                        newsPrefs.edit().putBoolean(categoryName, isChecked).commit();
                    }
                    if (eventsPrefs.contains(categoryName)) {
                        eventsPrefs.edit().putBoolean(categoryName, isChecked).commit();
                    }

                    // The topic name is the same formatted name used as the preference key, such
                    // as "JournalArticle_42".
                    if (isChecked) {
                        FirebaseMessaging.getInstance().subscribeToTopic(categoryName);
                        Log.i(params.LOG_TAG, String.format("Firebase Subscribe to topic: %s", categoryName));
                    } else {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(categoryName);
                        Log.i(params.LOG_TAG, String.format("Firebase UNsubscribe to topic: %s", categoryName));
                    }
                }
            }
        });

        // Load notification settings from the categories web services
        this.buildFormFields();

        return view;
    }

    /**
     * Each call appends two more sections to the current array, so calling it again without a new
     * array repeats the rows. For a categoryId of 42, the name formats produce "JournalArticle_42"
     * and "CalendarBooking_42".
     */
    public void buildFormFields() {
        // News and events categories
        this.buildNotificationCategoriesSection(
                params.URL_NEWS_CATEGORIES,
                getString(R.string.notifications_categories_title_news),
                "JournalArticle_%s",
                params.PREFS_NOTIFICATION_NEWS_CATEGORIES_NAME
        );

        this.buildNotificationCategoriesSection(
                params.URL_EVENTS_CATEGORIES,
                getString(R.string.notifications_categories_title_events),
                "CalendarBooking_%s",
                params.PREFS_NOTIFICATION_EVENTS_CATEGORIES_NAME
        );
    }

    /**
     * Queues one GET whose response adds a type 0 header with the given title, then the categories
     * of every vocabulary in the response. The adapter is notified once, after the whole section
     * has been appended.
     */
    private void buildNotificationCategoriesSection(String url, String title, String categoryNameFormat, String prefsFile) {
        JsonArrayRequest arrayRequest = new JsonArrayRequest(
                Request.Method.GET,
                url,
                    null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The fragment may be detached when the response arrives.
                        if (getContext() == null) return;
                        try {
                            JSONObject vocabulary = new JSONObject();
                            vocabulary.put("type", 0);
                            vocabulary.put("title", title);
                            notifications.put(vocabulary);

                            // Each element is expected to be a vocabulary object carrying a
                            // "vocabularyId" and a "categories" array.
                            for (int api_vocabulary = 0; api_vocabulary < response.length(); api_vocabulary++) {
                                JSONObject api_categories_vocabulary = response.getJSONObject(api_vocabulary);
                                addCategories(api_categories_vocabulary, categoryNameFormat, prefsFile);
                            }
                            rv_adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // A parse error stops the section partway: the rows already appended
                            // stay in the array, but this call does not notify the adapter.
                            e.printStackTrace();
                            Log.e(params.LOG_TAG, e.toString());
                        }
                    }
                },
                new Response.ErrorListener() { @Override public void onErrorResponse(VolleyError error) {
                    // On failure, nothing is appended, so that section is simply absent from the
                    // list.
                    System.out.println(error); Log.e(params.LOG_TAG, error.toString()); } }
                );

        RequestQueueManager.getInstance(getContext()).addToRequestQueue(arrayRequest);
    }

    /**
     * Turns one vocabulary's categories into type 1 rows and decides each row's value. A stored
     * preference wins; otherwise the value is true on the vocabulary's first load and false after
     * that. The result is then persisted, and the topic subscription is applied for every row.
     */
    private void addCategories(JSONObject vocabulary, String categoryNameFormat, String prefsFile) {
        try {
            SharedPreferences categoryPrefs = getContext().getSharedPreferences(prefsFile, Context.MODE_PRIVATE);
            // This snapshot is taken before the loop, so it only lists the names that were stored
            // before this call.
            Map<String, ?> allPrefs = categoryPrefs.getAll();

            // Preferences are stored per vocabulary; on a vocabulary's first load all of its
            // categories are enabled, afterwards the previously stored preferences are used
            boolean vocabularyFirstLoad = categoryPrefs.getBoolean("user_categories_first_load_" +
                    vocabulary.getString("vocabularyId"), true);

            JSONArray categories = vocabulary.getJSONArray("categories");
            for (int api_category = 0; api_category < categories.length(); api_category++) {
                JSONObject category_api_row = categories.getJSONObject(api_category);
                JSONObject category = new JSONObject();
                category.put("type", 1);
                category.put("title", category_api_row.getString("title"));
                category.put("categoryId", category_api_row.getString("categoryId"));
                // For example, the format "CalendarBooking_%s" with categoryId "7" gives
                // "CalendarBooking_7".
                String name = String.format(categoryNameFormat, categories.getJSONObject(api_category).getString("categoryId"));
                category.put("name", name);

                // Worked case: on a vocabulary's first load, an unstored name gets true. A
                // category that shows up after the first-load flag is cleared has no stored key
                // and gets false, so it starts disabled.
                category.put("value", categoryPrefs.getBoolean(name, vocabularyFirstLoad));
                notifications.put(category);

                // Store categories not yet saved
                if (!allPrefs.containsKey(name)) {
                    // commit writes synchronously, so the key exists before the user can toggle
                    // the row and the listener's contains check passes.
                    categoryPrefs.edit().putBoolean(name, category.getBoolean("value")).commit();
                }

                // The subscription is applied on every load, not only on a change, so Firebase is
                // brought back in line with the stored choice each time the screen opens.
                if (category.getBoolean("value")) {
                    FirebaseMessaging.getInstance().subscribeToTopic(name);
                    Log.i(params.LOG_TAG, String.format("Firebase Subscribe to topic: %s", name));
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(name);
                    Log.i(params.LOG_TAG, String.format("Firebase UNsubscribe to topic: %s", name));
                }
            }
            // The flag is cleared only after every category is handled; a JSON error jumps to the
            // catch first, so the next load again treats the vocabulary as a first load.
            if (vocabularyFirstLoad) {
                categoryPrefs.edit().putBoolean("user_categories_first_load_" +
                        vocabulary.getString("vocabularyId"), false).commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
