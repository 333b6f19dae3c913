/*
 * Runs the app's screens under Robolectric against a local stub server and checks what they fetch,
 * store and show. One stub is started for the whole class and stopped at the end. Some tests stop
 * it and start a new one, reassigning the shared field, to force new connections or an offline
 * start. Screens are opened through Host.startMain, Host.openNext and Host.rebuild. Answers are
 * awaited with Host.runUntil, which polls a condition up to a timeout in milliseconds and returns
 * whether it held. Some tests change static params fields, and answersDueForRefreshAreListedOnce
 * restores its field in a finally block.
 */
package as.asac.colladovillalba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import as.asac.colladovillalba.adapters.RecyclerViewContentAdapter;
import as.asac.colladovillalba.fragments.ContentFragment;
import as.asac.colladovillalba.fragments.NotificationsFragment;
import as.asac.colladovillalba.fragments.WeatherFragment;
import as.asac.colladovillalba.global.Helpers;
import as.asac.colladovillalba.global.SectionsEnum;
import as.asac.colladovillalba.global.params;

import java.util.Calendar;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.CouncilStub;

/** The jobs that read the council's web services and the weather feed, answered by the stub. */
@RunWith(RobolectricTestRunner.class)
public class CouncilServicesTest {

    /**
     * Shared by all tests. Tests that restart the stub replace this field, so stopStub always
     * stops the current server.
     */
    private static CouncilStub stub;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = CouncilStub.start();
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    @Before
    public void startHost() {
        Host.startProviders();
    }

    @Test
    public void remoteConfigIsStoredAndApplied() throws Exception {
        params.WEATHER_LOCALIDAD_CODE = "99999"; // a code the feed doesn't know
        Host.startMain(null, false);
        SharedPreferences stored = prefs("ASAC.ColladoVillalba_Params");
        // Waits for the remote configuration answer to be written to the params preferences.
        assertTrue(Host.runUntil(() -> "28047".equals(stored.getString("WEATHER_LOCALIDAD_CODE", null)), 5000));
        assertEquals("180", stored.getString("EVENTS_FILTER_MAX_DAY_RANGE", null));
        // The answer is also applied to the static field in the same run, not only stored.
        assertEquals("28047", params.WEATHER_LOCALIDAD_CODE);

        // The next start asks for the configured code's feed.
        MainActivity next = Host.startMain(null, false);
        TextView max = next.findViewById(R.id.weather_max);
        assertTrue(Host.runUntil(() -> max.getText().toString().equals("14\u00ba"), 5000));
    }

    @Test
    public void newsListPagesRefreshesAndOpensDetail() throws Exception {
        Host.startMain(null, false).findViewById(R.id.footer_menu_noticias).performClick();
        WrapperFragmentActivity news = Host.openNext();
        RecyclerView list = news.findViewById(R.id.content_recycler_view);
        // Waits for the first page, at least 10 items, and for rows to be laid out.
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() >= 10 && list.getChildCount() > 0, 5000));
        View first = list.getChildAt(0);
        assertEquals("Servicio de ayuda a domicilio: nuevas plazas", text(first, R.id.content_title));
        // Only the date part is fixed; the time after "a las " is not checked.
        assertTrue(text(first, R.id.content_subtitle).startsWith("13/11/2026 a las "));

        list.scrollToPosition(9);
        // Scrolling to index 9, the tenth item, asks for the next page, and with it the list holds
        // 12 items, so that page adds 2.
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == 12, 5000));

        list.scrollToPosition(0);
        // A condition that never holds turns runUntil into a plain 200 ms wait for the scroll to
        // settle.
        Host.runUntil(() -> false, 200);
        SwipeRefreshLayout swipe = news.findViewById(R.id.content_swipe_container);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) news.getSupportFragmentManager().findFragmentById(R.id.activity_wrapper_layout)).onRefresh();
        // A refresh goes back to the first 10 items and must stop the spinner.
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == 10 && !swipe.isRefreshing(), 5000));
        assertEquals(View.GONE, news.findViewById(R.id.content_empty_text).getVisibility());

        // A page that a scroll asked for just before a refresh is not added to the new list.
        ContentFragment newsList = (ContentFragment) news.getSupportFragmentManager().findFragmentById(R.id.activity_wrapper_layout);
        // loadContents asks for a next page, and onRefresh starts over before that page's answer
        // comes.
        newsList.loadContents();
        newsList.onRefresh();
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == 10 && !swipe.isRefreshing(), 5000));
        // Gives the stale page up to 1 s to arrive; the assertion after it requires that the page
        // was not appended.
        Host.runUntil(() -> list.getAdapter().getItemCount() > 10, 1000);
        assertEquals(10, list.getAdapter().getItemCount());

        Host.runUntil(() -> list.findViewHolderForAdapterPosition(1) != null, 2000);
        // Position 1 is the second article; its detail must show the title checked below.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.content_card).performClick();
        WrapperFragmentActivity detail = Host.openNext();
        assertEquals("Taller de reciclaje para familias", text(detail.getWindow().getDecorView(), R.id.content_title));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.content_text_content).contains("Más información"));
        LinearLayout documents = detail.findViewById(R.id.documents_container);
        assertEquals(1, documents.getChildCount());

        documents.getChildAt(0).performClick();
        // nextStarted gives the intent of the next started activity, or null when there is none,
        // as the last check in pushLinksOpenTheirDetail relies on.
        Intent document = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, document.getAction());
        assertEquals("https://www.colladovillalba.es/documents/39207/0/bases-taller.pdf/3f2a9c1e-7b4d-4e8a-9f10-2c6d5e8b1a47",
                document.getDataString());

        detail.findViewById(R.id.share_button_image).performClick();
        Intent chooser = Host.nextStarted();
        // The share button starts a chooser, and the actual share intent travels inside it as
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.colladovillalba.es/-/noticia-11", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.gallery_button_image).getVisibility());

        ((RecyclerViewContentAdapter) list.getAdapter()).clear();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void newsWithoutArticlesShowsTheEmptyText() throws Exception {
        MainActivity main = Host.startMain(null, false);
        // Opened with an argument for which the stub answers no articles, so the empty text must
        // become visible.
        Helpers.showFragment(main, new ContentFragment(SectionsEnum.NOTICIAS, "1"));
        WrapperFragmentActivity news = Host.openNext();
        View empty = news.findViewById(R.id.content_empty_text);
        assertTrue(Host.runUntil(() -> empty.getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void eventsFilterByCategoryTextAndDate() throws Exception {
        Host.startMain(null, false).findViewById(R.id.footer_menu_agenda).performClick();
        WrapperFragmentActivity events = Host.openNext();
        RecyclerView list = events.findViewById(R.id.events_recycler_view);
        Spinner categories = events.findViewById(R.id.events_search_category);
        SwipeRefreshLayout swipe = events.findViewById(R.id.events_swipe_container);
        // The spinner is filled from its own answer, and 5 events are expected in the default date
        // range.
        assertTrue(Host.runUntil(() -> categories.getAdapter() != null && list.getAdapter().getItemCount() == 5 && list.getChildCount() > 0, 5000));
        // The spinner's first selection may reload once more: let that settle before filtering.
        Host.runUntil(() -> false, 500);
        // The list must be back at 5 with the spinner stopped once that possible reload is done.
        assertTrue(Host.runUntil(() -> !swipe.isRefreshing() && list.getAdapter().getItemCount() == 5, 5000));
        // 5 entries: the prompt at index 0 plus 4 categories.
        assertEquals(5, categories.getAdapter().getCount());
        assertEquals("Seleccione tipo de evento", categories.getAdapter().getItem(0).toString());

        Calendar from = Calendar.getInstance();
        // The default range runs from today shifted by the start month offset to today shifted by
        // the end month offset, both formatted by Helpers.formatDate.
        from.add(Calendar.MONTH, params.getEventsFilterDefaultStartMonthOffset());
        Calendar to = Calendar.getInstance();
        to.add(Calendar.MONTH, params.getEventsFilterDefaultEndMonthOffset());
        assertEquals(Helpers.formatDate(from.getTime()), ((EditText) events.findViewById(R.id.events_search_wrapper_dates_from_input)).getText().toString());
        assertEquals(Helpers.formatDate(to.getTime()), ((EditText) events.findViewById(R.id.events_search_wrapper_dates_to_input)).getText().toString());

        View card = list.getChildAt(1);
        assertEquals("Concierto de jazz", text(card, R.id.events_title));
        assertEquals("Casa de la Cultura", text(card, R.id.events_location));
        assertTrue(text(card, R.id.events_duration).contains("desde las 19:00 hasta las 21:00"));

        // Index 3 counts the prompt at 0, so it is the third real category.
        categories.setSelection(3); // Teatro
        boolean teatro = Host.runUntil(() -> titles(list).equals("Festival de teatro"), 5000);
        assertTrue("the list shows " + titles(list), teatro);
        categories.setSelection(0);
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == 5, 5000));

        SearchView search = events.findViewById(R.id.events_search_input);
        // Each query is submitted, because the second argument is true, and the list reloads.
        // Clearing the query without submitting must still bring all 5 events back.
        search.setQuery("taller cerámica", true);
        assertTrue(Host.runUntil(() -> titles(list).equals("Taller de cerámica"), 5000));
        search.setQuery("la plaza", true);
        assertTrue(Host.runUntil(() -> titles(list).equals("Mercadillo navideño"), 5000));
        search.setQuery("", false);
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == 5, 5000));

        events.findViewById(R.id.events_search_wrapper_dates_from_input).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar picked = Calendar.getInstance();
        // Moves the start date to 15 days from today, which leaves two events in range.
        picked.add(Calendar.DAY_OF_MONTH, 15);
        DatePicker datePicker = picker.getDatePicker();
        datePicker.updateDate(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Host.runUntil(() -> titles(list).equals("Festival de teatro|Taller de cerámica"), 5000));

        // Only the newest filter's answer is listed, also when an older one comes after it (the stub
        // restarts, so the older request needs a new connection while the newer answer is stored).
        stub.stop();
        stub = CouncilStub.start();
        // Submitting and then clearing at once puts two filter requests in flight, and the later
        // one answers first.
        search.setQuery("taller", true);
        search.setQuery("", false);
        assertTrue(Host.runUntil(() -> !swipe.isRefreshing() && list.getAdapter().getItemCount() >= 2, 5000));
        // Gives a late answer up to 1 s to add items; the list must still show only the two events
        // of the date range.
        Host.runUntil(() -> list.getAdapter().getItemCount() > 2, 1000);
        assertEquals("Festival de teatro|Taller de cerámica", titles(list));

        list.getChildAt(0).findViewById(R.id.events_card).performClick();
        WrapperFragmentActivity detail = Host.openNext();
        assertEquals("Festival de teatro", text(detail.getWindow().getDecorView(), R.id.event_title));

        // A rebuilt view keeps the range and lists each event once.
        Host.rebuild(events);
        RecyclerView relisted = events.findViewById(R.id.events_recycler_view);
        // After the rebuild the date filter is still applied, so only the same two events show.
        assertTrue(Host.runUntil(() -> titles(relisted).equals("Festival de teatro|Taller de cerámica"), 5000));
        Host.runUntil(() -> relisted.getAdapter().getItemCount() > 2, 1000);
        assertEquals("Festival de teatro|Taller de cerámica", titles(relisted));
    }

    @Test
    public void answersDueForRefreshAreListedOnce() throws Exception {
        // Kept so the finally block can put it back, since params is static and shared with the
        // other tests.
        String refresh = params.REQUEST_CACHE_HIT_REFRESH_DURATION;
        params.REQUEST_CACHE_HIT_REFRESH_DURATION = "0"; // a stored answer is shown, then fetched again
        try {
            MainActivity main = Host.startMain(null, false);
            // On the second opening the stored answer is shown and then fetched again, and the
            // list must hold 3 items, not 6.
            for (int open = 0; open < 2; open++) {
                Helpers.showFragment(main, new ContentFragment(SectionsEnum.NOTICIAS, params.STRUCTURE_KEYS_NOTICIAS, "40621"));
                RecyclerView news = Host.openNext().findViewById(R.id.content_recycler_view);
                assertTrue(Host.runUntil(() -> news.getAdapter().getItemCount() == 3, 5000));
                // Waits up to 1 s for a duplicate append that must not happen.
                Host.runUntil(() -> news.getAdapter().getItemCount() > 3, 1000);
                assertEquals(3, news.getAdapter().getItemCount());
            }

            main.findViewById(R.id.footer_menu_agenda).performClick();
            WrapperFragmentActivity agenda = Host.openNext();
            RecyclerView events = agenda.findViewById(R.id.events_recycler_view);
            SwipeRefreshLayout swipe = agenda.findViewById(R.id.events_swipe_container);
            assertTrue(Host.runUntil(() -> events.getAdapter().getItemCount() == 5 && !swipe.isRefreshing(), 5000));
            ((SwipeRefreshLayout.OnRefreshListener) agenda.getSupportFragmentManager().findFragmentById(R.id.activity_wrapper_layout)).onRefresh();
            assertTrue(Host.runUntil(() -> events.getAdapter().getItemCount() == 5 && !swipe.isRefreshing(), 5000));
            Host.runUntil(() -> events.getAdapter().getItemCount() > 5, 1000);
            assertEquals(5, events.getAdapter().getItemCount());
        } finally {
            params.REQUEST_CACHE_HIT_REFRESH_DURATION = refresh;
        }
    }

    @Test
    public void notificationSettingsStoreAndSubscribeEachCategory() throws Exception {
        // With the second argument true, the next screen opened is the notification settings that
        // this test reads.
        Host.startMain(null, true);
        WrapperFragmentActivity settings = Host.openNext();
        RecyclerView list = settings.findViewById(R.id.notifications_recycler_view);
        assertTrue(Host.runUntil(() -> list.getAdapter().getItemCount() == 10, 5000));
        SharedPreferences news = prefs("ASAC.ColladoVillalba_Notification_News_Categories");
        SharedPreferences events = prefs("ASAC.ColladoVillalba_Notification_Events_Categories");
        assertTrue(news.getBoolean("JournalArticle_40623", false));
        // Reads false even with true as the default, so the first-load flag was stored as false.
        assertFalse(news.getBoolean("user_categories_first_load_40617", true));
        assertTrue(events.getBoolean("CalendarBooking_39911", false));
        // The events preferences hold 5 entries.
        assertEquals(5, events.getAll().size());

        // The sections come in the order their answers arrive: find Deportes under the events one.
        String section = "";
        boolean toggled = false;
        // Visits the rows one by one and scrolls each into view so it gets a view holder. Header
        // rows set the current section, and switch rows are matched against it.
        for (int i = 0; i < list.getAdapter().getItemCount() && !toggled; i++) {
            list.scrollToPosition(i);
            int position = i;
            Host.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 1000);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // SwitchCompat is itself a TextView subclass, so this check must come before the
            // TextView cast below.
            if (row instanceof SwitchCompat) {
                toggled = section.equals("Categorías de eventos") && ((SwitchCompat) row).getText().toString().equals("Deportes");
                if (toggled) {
                    row.performClick();
                }
            } else {
                section = ((TextView) row).getText().toString();
            }
        }
        assertTrue(toggled);
        // Toggling Deportes stores false for its category and logs an unsubscribe from its topic,
        // while the news categories stay on.
        assertFalse(events.getBoolean("CalendarBooking_39911", true));
        assertTrue(news.getBoolean("JournalArticle_40621", false));
        assertTrue(ShadowLog.getLogsForTag("ASAC.ColladoVillalba").stream()
                .anyMatch(log -> log.msg.equals("Firebase UNsubscribe to topic: CalendarBooking_39911")));

        // A rebuilt view lists each section once.
        Host.rebuild(settings);
        RecyclerView rebuilt = settings.findViewById(R.id.notifications_recycler_view);
        // Waits up to 2 s for duplicate sections, which must not appear.
        Host.runUntil(() -> rebuilt.getAdapter().getItemCount() > 10, 2000);
        assertEquals(10, rebuilt.getAdapter().getItemCount());

        // Answers that come after the screen is gone change nothing.
        showAndRemove(settings, new NotificationsFragment(), R.id.activity_wrapper_layout);
    }

    @Test
    public void pushLinksOpenTheirDetail() throws Exception {
        // The extras a push would carry; startMain must open the article's detail from them.
        Intent article = new Intent().putExtra("type", "com.liferay.journal.model.JournalArticle")
                .putExtra("subTypeId", "6024410").putExtra("articleId", "50003");
        Host.startMain(article, false);
        assertTrue(Host.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        assertEquals("Nueva programación cultural de invierno",
                text(Host.openNext().getWindow().getDecorView(), R.id.content_title));

        Intent booking = new Intent().putExtra("type", "com.liferay.calendar.model.CalendarBooking")
                .putExtra("calendarBookingId", "60002");
        Host.startMain(booking, false);
        assertTrue(Host.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        assertEquals("Carrera popular", text(Host.openNext().getWindow().getDecorView(), R.id.event_title));

        // A booking push without calendarBookingId must open nothing.
        Host.startMain(new Intent().putExtra("type", "com.liferay.calendar.model.CalendarBooking"), false);
        Host.runUntil(() -> false, 1000);
        assertNull(Host.nextStarted());
    }

    @Test
    public void weatherPanelShowsTheFeedAndKeepsItForTheNextStart() throws Exception {
        MainActivity main = Host.startMain(null, false);
        TextView max = main.findViewById(R.id.weather_max);
        assertTrue(Host.runUntil(() -> max.getText().toString().equals("14\u00ba"), 5000));
        int hour = new Date().getHours();
        String[] current = {"4", "11", "13", "6"};
        // The stub's current temperature depends on the quarter of the day: hour 14 gives 14 / 6 =
        // 2, so "13º" is expected.
        assertEquals(current[hour / 6] + "\u00ba", text(main.getWindow().getDecorView(), R.id.weather_temperature));
        assertEquals("3\u00ba", text(main.getWindow().getDecorView(), R.id.weather_min));
        assertTrue(Host.runUntil(() -> ((ImageView) main.findViewById(R.id.weather_icon)).getDrawable() != null, 5000));

        // An answer that comes after the panel is gone changes nothing.
        showAndRemove(main, new WeatherFragment(), R.id.weather_fragment_container);

        // With the stub stopped, the next start must show the values kept from the last answer.
        stub.stop();
        try {
            MainActivity next = Host.startMain(null, false);
            assertEquals("14\u00ba", text(next.getWindow().getDecorView(), R.id.weather_max));
            assertEquals(current[hour / 6] + "\u00ba", text(next.getWindow().getDecorView(), R.id.weather_temperature));
        } finally {
            // Started again in finally so later tests and stopStub have a server.
            stub = CouncilStub.start();
        }
    }

    /** Shows the fragment, takes it off before its answers come, then lets them come. */
    private static void showAndRemove(FragmentActivity screen, Fragment fragment, int container) throws InterruptedException {
        FragmentManager fragments = screen.getSupportFragmentManager();
        fragments.beginTransaction().add(container, fragment).commitNow();
        // commitNow has already run the add; this also runs any transactions the fragment queued
        // while it was being created.
        fragments.executePendingTransactions();
        fragments.beginTransaction().remove(fragment).commitNow();
        // A 1 s wait lets the removed fragment's answers arrive; an exception they raise fails the
        // calling test.
        Host.runUntil(() -> false, 1000);
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The titles of the list's items, read from their bound rows (not from rows still animating out). */
    private static String titles(RecyclerView list) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // "?" marks a position with no bound row, so a list still laying out never equals the
            // expected titles.
            titles.append(i > 0 ? "|" : "").append(row == null ? "?" : text(row.itemView, R.id.events_title));
        }
        return titles.toString();
    }
}
