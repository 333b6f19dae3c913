/*
 * Checks, under Robolectric, the screens the app builds from one calendar-booking record: the
 * event detail's calendar, share, document and map controls, the hiding of its location block when
 * the record has none, and the image gallery's paging. Each test shows an EventsDetailFragment
 * from a freshly started MainActivity, takes the intent that this queued, and builds the
 * WrapperFragmentActivity from it through Host. Each click that leaves the screen is read back as
 * the next started intent, so the assertions take those intents in the order the clicks made them.
 * event() builds the shared record with the fixed START and END times.
 */
package as.asac.colladovillalba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import as.asac.colladovillalba.fragments.EventsDetailFragment;
import as.asac.colladovillalba.global.Helpers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The event detail's actions and the gallery, on an event as the calendar booking service gives it. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

    private static final long START = 1781118000000L; // 10/06/2026 21:00 in Madrid
    /**
     * Two hours later: 2 × 3 600 000 ms = 7 200 000 ms after START, which the calendar intent's
     * end-time extra must match to the millisecond.
     */
    private static final long END = START + 2 * 3600000L;

    @Before
    public void startHost() {
        // The Firebase and Picasso providers must be set up before MainActivity starts, or the
        // app's start-up calls into them would find them uninitialised.
        Host.startProviders();
    }

    @Test
    public void eventDetailAddsToCalendarSharesOpensDocumentsAndShowsTheMap() throws Exception {
        MainActivity main = Host.startMain(null, false);
        Helpers.showFragment(main, new EventsDetailFragment(event()));
        // The controller is kept, not only the activity, so that the detail screen can be driven
        // through pause, stop and destroy at the end.
        ActivityController<WrapperFragmentActivity> controller =
                Robolectric.buildActivity(WrapperFragmentActivity.class, Host.nextStarted()).setup();
        WrapperFragmentActivity detail = controller.get();

        // The record has a place name, an address and coordinates, so both the location block and
        // the map are shown; the next test is the opposite case.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.location_wrapper).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.event_map).getVisibility());

        detail.findViewById(R.id.add_calendar_button_image).performClick();
        Intent insert = Host.nextStarted();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        assertEquals("Concierto de jazz", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(START, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(END, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        // The default passed here is true, so a missing all-day extra would fail this check as
        // well as a wrong value.
        assertFalse(insert.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true));
        assertEquals("Casa de la Cultura", insert.getCharSequenceExtra(CalendarContract.Events.EVENT_LOCATION).toString());
        // The record's description is HTML, so the calendar gets it with the tags stripped; trim
        // drops whitespace the conversion leaves around the text.
        assertEquals("Concierto de jazz.", insert.getStringExtra(CalendarContract.Events.DESCRIPTION).trim());
        // The record's recurrence has an RRULE line and an EXDATE line, and only the rule's value,
        // without its "RRULE:" prefix, is expected in this extra.
        assertEquals("FREQ=WEEKLY;COUNT=4", insert.getStringExtra(CalendarContract.Events.RRULE));

        detail.findViewById(R.id.share_button_image).performClick();
        // Sharing goes through a chooser, so the intent with the text is the one wrapped in
        // EXTRA_INTENT.
        Intent share = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // The record's shareURL uses http while the shared text uses https, so the detail changes
        // the scheme before sharing.
        assertEquals("https://www.colladovillalba.es/agenda/-/evento/60001", share.getStringExtra(Intent.EXTRA_TEXT));

        LinearLayout documents = detail.findViewById(R.id.documents_container);
        // The row's title is the path segment that names the file, not the last segment of the
        // path, which follows it.
        assertEquals("programa.pdf", ((TextView) documents.getChildAt(0).findViewById(R.id.document_title)).getText().toString());
        documents.getChildAt(0).performClick();
        // The document's relative path from the record is opened on the site's https origin.
        assertEquals("https://www.colladovillalba.es/documents/39207/0/programa.pdf/8d0b7f52", Host.nextStarted().getDataString());

        // The map's lifecycle is forwarded through to the end.
        controller.pause().stop().destroy();
    }

    @Test
    public void eventWithoutLocationHidesTheLocationAndTheMap() throws Exception {
        JSONObject event = event();
        // Blanking these three keys is enough to hide both views, even though latitude and
        // longitude are still in the record.
        for (String key : new String[]{"addressName", "location", "address"}) {
            event.put(key, "");
        }
        Helpers.showFragment(Host.startMain(null, false), new EventsDetailFragment(event));
        // openNext fails unless the started intent targets WrapperFragmentActivity, and only then
        // builds and sets it up.
        WrapperFragmentActivity detail = Host.openNext();
        assertEquals(View.GONE, detail.findViewById(R.id.location_wrapper).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.event_map).getVisibility());
    }

    @Test
    public void galleryPagesThroughTheImages() throws Exception {
        Helpers.showFragment(Host.startMain(null, false), new EventsDetailFragment(event()));
        // The gallery button starts a second wrapper activity, which is built in turn from the
        // next started intent.
        Host.openNext().findViewById(R.id.gallery_button_image).performClick();
        WrapperFragmentActivity gallery = Host.openNext();
        ViewPager pager = gallery.findViewById(R.id.gallery_pager);
        View left = gallery.findViewById(R.id.arrow_left_button_image);
        View right = gallery.findViewById(R.id.arrow_right_button_image);
        // The record lists three gallery paths, hence three pages.
        assertEquals(3, pager.getAdapter().getCount());
        // On the first page the left arrow is INVISIBLE, not GONE, so it keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());

        right.performClick();
        right.performClick();
        // The condition never holds, so this only runs the main looper for about 200 ms, in 50 ms
        // idles, to let the pager settle after two moves from page 0 to page 2.
        Host.runUntil(() -> false, 200);
        assertEquals(2, pager.getCurrentItem());
        // On the last page the arrows swap: left shown, right hidden.
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.INVISIBLE, right.getVisibility());
        left.performClick();
        // One click back moves from page 2 to page 1, read straight away without running the
        // looper.
        assertEquals(1, pager.getCurrentItem());

        // A rebuilt view shows its pages again.
        Host.rebuild(gallery);
        // Detaching and attaching the fragment builds a new view, so the pager is looked up again
        // rather than reusing the old reference.
        ViewPager rebuilt = gallery.findViewById(R.id.gallery_pager);
        Host.runUntil(() -> false, 200);
        // ViewPager keeps one page on each side by default, so with page 1 of three current, all
        // three pages are children.
        assertEquals(3, rebuilt.getChildCount()); // the current page and both neighbours

        gallery.findViewById(R.id.close_button_image).performClick();
        assertTrue(gallery.isFinishing());
    }

    /**
     * The times are stored as numbers; the three gallery paths give the gallery's pages and the
     * one documents path gives the single document row.
     */
    private static JSONObject event() throws Exception {
        return new JSONObject()
                .put("calendarBookingId", "60001")
                .put("title", "Concierto de jazz")
                .put("description", "<p>Concierto <b>de jazz</b>.</p>")
                .put("startTime", START)
                .put("endTime", END)
                .put("allDay", false)
                .put("addressName", "Casa de la Cultura")
                .put("location", "Casa de la Cultura")
                .put("address", "Calle Real 1;28400 Collado Villalba")
                .put("latitude", "40.6339")
                .put("longitude", "-4.0048")
                .put("shareURL", "http://www.colladovillalba.es/agenda/-/evento/60001")
                .put("imageThumbnail3", "")
                .put("gallery", new JSONArray().put("/documents/39207/0/galeria-1.png")
                        .put("/documents/39207/0/galeria-2.png").put("/documents/39207/0/evento.png"))
                .put("documents", new JSONArray().put("/documents/39207/0/programa.pdf/8d0b7f52"))
                .put("recurrence", "RRULE:FREQ=WEEKLY;COUNT=4\nEXDATE:20260617T190000");
    }
}
