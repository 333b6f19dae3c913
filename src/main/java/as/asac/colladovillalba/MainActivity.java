/*
 * Builds the home screen and routes the user to content sections, which are shown through
 * Helpers.showFragment. Stored config values are copied into the static fields of params at
 * startup, and a network request refreshes them in the background. A weather fragment, a
 * three-column section grid, footer shortcuts and a navigation drawer are wired up, and the
 * drawer's favourites submenu is rebuilt from Helpers.getSectionsFavs each time it opens. Push
 * notifications reach this activity as intent extras, and those extras trigger a fetch of the news
 * or event detail they point to.
 */
package as.asac.colladovillalba;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import as.asac.colladovillalba.adapters.RecyclerViewSectionsAdapter;
import as.asac.colladovillalba.fragments.ContentDetailFragment;
import as.asac.colladovillalba.fragments.EventsDetailFragment;
import as.asac.colladovillalba.fragments.NotificationsFragment;
import as.asac.colladovillalba.fragments.WeatherFragment;
import as.asac.colladovillalba.global.Helpers;
import as.asac.colladovillalba.global.Listeners;
import as.asac.colladovillalba.global.Request.CachedJsonArrayRequest;
import as.asac.colladovillalba.global.Request.RequestQueueManager;
import as.asac.colladovillalba.global.SectionsEnum;
import as.asac.colladovillalba.global.params;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    DrawerLayout drawer_layout;
    ConstraintLayout toggle_wraper;
    NavigationView drawer_nav;
    /**
     * Receives the same list as sections, so grid positions reported by the touch listener index
     * both lists identically.
     */
    RecyclerViewSectionsAdapter rv_sections_adapter;
    ArrayList<SectionsEnum> sections;
    /**
     * Favourites as of the last drawer opening; a submenu item's id is its index in this list,
     * which onNavigationItemSelected relies on.
     */
    ArrayList<SectionsEnum> sections_favs;

    FrameLayout main_weather_frame;
    ConstraintLayout footer_menu_sede;
    ConstraintLayout footer_menu_noticias;
    ConstraintLayout footer_menu_agenda;

    /**
     * Used in onCreate to place the weather fragment into its container.
     */
    final FragmentManager fm = getSupportFragmentManager();


    /**
     * The notifications entry is matched by its resource id first; any other id is treated as a
     * favourites index, e.g. with favourites [A, B] the items get ids 0 and 1, and tapping B looks
     * up sections_favs.get(1).
     */
    @Override
    public boolean onNavigationItemSelected( MenuItem item )
    {
        if ( item.getItemId() == R.id.nav_motificaciones )
        {
            Helpers.showFragment(this,new NotificationsFragment());
        }
        else
        {
            Helpers.showFragment(this,sections_favs.get(item.getItemId()));
        }

        return true;
    }

    /**
     * Closes the drawer, then passes the fragment to WrapperFragmentActivity through a buffer key
     * stored in the intent rather than the fragment object itself.
     */
    private void launchDrawerFragment(Fragment fragment) {
        drawer_layout.closeDrawer(GravityCompat.START);
        Intent intent = new Intent(MainActivity.this, WrapperFragmentActivity.class);
        intent.putExtra(params.FRAGMENT, Helpers.pushFragmentToBuffer(fragment));
        startActivity(intent);
    }


    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // The request made here completes asynchronously, so the following loadParams call applies
        // the values stored on a previous run before the layout is inflated; fresh values are
        // applied later when the response arrives.
        updateParams();
        loadParams();

        setContentView( R.layout.activity_main);

        main_weather_frame = findViewById( R.id.weather_fragment_container );
        fm.beginTransaction().replace( main_weather_frame.getId(), new WeatherFragment() ).commit();

        drawer_layout = findViewById( R.id.drawer_layout );
        toggle_wraper = findViewById( R.id.toggle_wraper );
        // The header toggle switches the drawer open or closed, and favourites are rebuilt only on
        // the opening branch.
        toggle_wraper.setOnClickListener(view -> {

            if (drawer_layout.isDrawerOpen(GravityCompat.START))
            {
                drawer_layout.closeDrawer( GravityCompat.START );
            }
            else
            {
                drawer_layout.openDrawer( GravityCompat.START );
                // The second top-level drawer item holds the favourites submenu; clearing it first
                // prevents entries from piling up on repeated openings.
                SubMenu sm = drawer_nav.getMenu().getItem(1).getSubMenu();
                sm.clear();
                sections_favs = Helpers.getSectionsFavs();

                for (int t=0; t < sections_favs.size(); t++)
                {
                    SectionsEnum section = sections_favs.get(t);
                    // The loop index is used as the item id so the selection handler can map the
                    // tapped item back to its section.
                    MenuItem itm = sm.add(0, t, 0, section.getTitle());
                    itm.setIcon(section.getIcon());
                }

            }
        });

        drawer_nav = findViewById( R.id.drawer_nav );
        drawer_nav.setNavigationItemSelectedListener( this );
        drawer_nav.setBackgroundColor(getResources().getColor(R.color.white));
        drawer_nav.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.black)));
        drawer_nav.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));

        sections = params.MAIN_MENU_SECTIONS;
        RecyclerView rv_sections_menu = findViewById(R.id.rv_sections_menu);
        rv_sections_adapter = new RecyclerViewSectionsAdapter(sections);
        // Three columns, so the sections fill the grid row by row, three to a row.
        rv_sections_menu.setLayoutManager( new GridLayoutManager(this, 3) );
        rv_sections_menu.setAdapter( rv_sections_adapter );


        rv_sections_menu.addOnItemTouchListener(
                new Listeners.RecyclerTouchListener(
                        this,
                        rv_sections_menu,
                        new Listeners.ClickListener()
                        {
                            @Override
                            public void onClick(View view, int position) throws JSONException
                            {
                                // Position comes from the touch listener and indexes the same list
                                // the adapter renders.
                                SectionsEnum section = sections.get(position);
                                Helpers.showFragment(MainActivity.this, section.getFragment());
                            }

                            @Override
                            public void onLongClick(View view, int position)
                            {
                            }
                        }
                )
        );


        footer_menu_sede = findViewById(R.id.footer_menu_sede);
        footer_menu_sede.setOnClickListener(view -> {
            Helpers.showFragment(MainActivity.this, SectionsEnum.SEDE_ELECTRONICA);
        });

        footer_menu_noticias = findViewById(R.id.footer_menu_noticias);
        footer_menu_noticias.setOnClickListener(view -> {
            Helpers.showFragment(MainActivity.this, SectionsEnum.NOTICIAS);
        });

        footer_menu_agenda = findViewById(R.id.footer_menu_agenda);
        footer_menu_agenda.setOnClickListener(view -> {
            Helpers.showFragment(MainActivity.this, SectionsEnum.AGENDA);
        });

        SharedPreferences MY_PREFS = getSharedPreferences(params.PREFS_NAME, MODE_PRIVATE);
        // Defaults to false, so a missing key means the app has not started before (or its
        // preferences were wiped).
        boolean firstStart = MY_PREFS.getBoolean(params.PREFS_FIRST_START_KEY, false);

        if (!firstStart)
        {
            // On a first start every preference file is cleared and the notifications screen is
            // shown so the user can pick categories.
            getSharedPreferences(params.PREFS_PARAMS_NAME, MODE_PRIVATE).edit().clear().commit();
            getSharedPreferences(params.PREFS_FAVSECTIONS_NAME, MODE_PRIVATE).edit().clear().commit();
            getSharedPreferences(params.PREFS_NOTIFICATION_NEWS_CATEGORIES_NAME, MODE_PRIVATE).edit().clear().commit();
            getSharedPreferences(params.PREFS_NOTIFICATION_EVENTS_CATEGORIES_NAME, MODE_PRIVATE).edit().clear().commit();
            // The clear must come before the flag is written; otherwise it would erase the flag,
            // and every launch would be treated as a first start.
            MY_PREFS.edit().clear().commit();
            MY_PREFS.edit().putBoolean(params.PREFS_FIRST_START_KEY, true).commit();
            Helpers.showFragment(MainActivity.this, new NotificationsFragment());
        }

        // Runs on every launch; below API 26 the method does nothing.
        createNotificationChannel();
        checkIntentExtrasForNotificationData();

        // Subscribes each launch to the topic named "TEST", so messages sent to that topic reach
        // this device.
        FirebaseMessaging.getInstance().subscribeToTopic("TEST");
    }

    // Copies the stored config values into the matching static fields of params
    private void loadParams()
    {
        SharedPreferences sharedPref = getSharedPreferences(params.PREFS_PARAMS_NAME, MODE_PRIVATE);
        Map<String, ?> entries = sharedPref.getAll();

        for (Map.Entry<String,?> entry : entries.entrySet())
        {
            try
            {
                // getField finds only public fields, so only public params members can be set this
                // way.
                Field field =
                        params.class.getField(entry.getKey());

                // The target is null because the fields are static; values arrive as stored in
                // preferences, which updateParams writes as strings.
                field.set(null, entry.getValue());
            }
            catch (NoSuchFieldException | IllegalAccessException e)
            {
                e.printStackTrace();
                Log.e(params.LOG_TAG, e.toString());
            }
        }
    }

    /**
     * Fetches an array of objects with "key" and "value" strings from params.URL_PARAMS, stores
     * each pair in the params preference file, and reloads params once all are saved; on error the
     * previously stored values stay in effect.
     */
    private void updateParams()
    {
        SharedPreferences MY_PREFS_PARAMS = getSharedPreferences(params.PREFS_PARAMS_NAME, MODE_PRIVATE);

        CachedJsonArrayRequest json_array_request = new CachedJsonArrayRequest(
                Request.Method.GET,
                params.URL_PARAMS,
                null,
                response ->
                {
                    try
                    {
                        for ( int t = 0; t < response.length(); t++)
                        {
                            JSONObject item = response.getJSONObject(t);
                            // Each pair is committed on its own, so if a later item fails to
                            // parse, the earlier ones are already saved but loadParams is not
                            // called for them.
                            MY_PREFS_PARAMS.edit().putString(
                                    item.getString("key"),
                                    item.getString("value")
                            ).commit();
                        }
                        // Applies the freshly stored values right away rather than waiting for the
                        // next launch.
                        loadParams();

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                ,
                error -> {
                    error.printStackTrace();
                }
        );
        RequestQueueManager.getInstance(MainActivity.this).addToRequestQueue(json_array_request);
    }



    /**
     * The channel id from params is the one notifications posted under it must use.
     */
    private void createNotificationChannel()
    {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name =  params.NOTIFICATIONS_CHANNEL_NAME;
            String description = params.NOTIFICATIONS_CHANNEL_DESCRIPTION;
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(params.NOTIFICATIONS_CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }


    //extract the extras-data from the received message
    private void checkIntentExtrasForNotificationData()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            String notification_type = bundle.getString( "type" );
            String notification_sub_type = bundle.getString( "subTypeId" );
            // Joins type and sub type with an underscore, e.g. "X" and "Y" give "X_Y"; a missing
            // sub type yields "X_null", which matches no news type.
            String notification_type_sub_type = String.format("%s_%s", notification_type, notification_sub_type);
            int detail_id = 0;

            // Without a type there is no way to choose a detail screen, so the rest is skipped.
            if (notification_type != null)
            {
                // News needs both type and sub type to match, while the event branch below checks
                // the type alone.
                if (notification_type_sub_type.equals("com.liferay.journal.model.JournalArticle_6024410"))
                {
                    // A missing articleId falls back to "0", and 0 is treated as no detail to
                    // load.
                    detail_id =  Integer.parseInt(bundle.getString( "articleId", "0"));
                    Log.i(params.LOG_TAG, String.format("detail_id: %s", detail_id));
                    if (detail_id != 0)
                    {
                        loadNewsDetail(detail_id);
                    }
                }
                else if (notification_type.equals("com.liferay.calendar.model.CalendarBooking"))
                {
                    // Same fallback as for news: a missing id gives 0 and no request is made.
                    detail_id =  Integer.parseInt(bundle.getString( "calendarBookingId", "0"));
                    Log.i(params.LOG_TAG, String.format("detail_id: %s", detail_id));
                    if (detail_id != 0)
                    {
                        loadEventsDetail(detail_id);
                    }
                }
            }
        }
    }


    /**
     * The id is substituted into params.URL_NEWS_DETAIL_WS with String.format, so that template
     * must hold one integer placeholder; on success the JSON is shown in a ContentDetailFragment.
     */
    public void loadNewsDetail(int detail_id)
    {
        JsonObjectRequest news_detail_request = new JsonObjectRequest(
                Request.Method.GET,
                String.format(params.URL_NEWS_DETAIL_WS, detail_id),
                null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse( JSONObject data_json )
                    {
                        try
                        {
                            // Any exception while building or showing the fragment is caught and
                            // logged, so a malformed response does not crash the activity.
                            Helpers.showFragment(MainActivity.this, new ContentDetailFragment(data_json));
                        }
                        catch (Exception e)
                        {
                            System.out.println(e);
                            Log.e(params.LOG_TAG, e.toString());
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Failures are only logged; the user stays on the home screen without
                        // feedback.
                        System.out.println(error);
                        Log.e(params.LOG_TAG, error.toString());
                    }
                }
        );
        // Add the request to the RequestQueue.
        RequestQueueManager.getInstance(MainActivity.this).addToRequestQueue(news_detail_request);
    }


    /**
     * Mirrors loadNewsDetail but formats params.URL_EVENTS_DETAIL_WS and shows an
     * EventsDetailFragment.
     */
    public void loadEventsDetail(int detail_id)
    {
        JsonObjectRequest event_detail_request = new JsonObjectRequest(
                Request.Method.GET,
                String.format(params.URL_EVENTS_DETAIL_WS, detail_id),
                null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse( JSONObject data_json )
                    {
                        try
                        {
                            // Exceptions from the fragment or its use of the JSON are logged and
                            // swallowed, as in the news path.
                            Helpers.showFragment(MainActivity.this, new EventsDetailFragment(data_json));
                        }
                        catch (Exception e)
                        {
                            System.out.println(e);
                            Log.e(params.LOG_TAG, e.toString());
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        System.out.println(error);
                        Log.e(params.LOG_TAG, error.toString());
                    }
                }
        );
        // Add the request to the RequestQueue.
        RequestQueueManager.getInstance(MainActivity.this).addToRequestQueue(event_detail_request);
    }


    /**
     * An open drawer absorbs the first back press by closing; only with the drawer closed does
     * back reach the default handling.
     */
    @Override
    public void onBackPressed()
    {
        if (drawer_layout.isDrawerOpen(GravityCompat.START))
        {
            drawer_layout.closeDrawer(GravityCompat.START);
        }
        else
        {
            super.onBackPressed();
        }
    }


    /**
     * The lifecycle overrides below only call through to the superclass and log the event name
     * under params.LOG_TAG, which helps trace the order of callbacks.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        Log.i(params.LOG_TAG, "onStart");
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        Log.i(params.LOG_TAG, "onPause");
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        Log.i(params.LOG_TAG, "onResume");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Log.i(params.LOG_TAG, "onStop");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.i(params.LOG_TAG, "onDestroy");
    }
    @Override
    protected void onRestart()
    {
        super.onRestart();
        Log.i(params.LOG_TAG, "onRestart");
    }
}
