/*
 * Unit checks of the helpers and the request class that the screens rest on: event duration text
 * in the Madrid zone, start of day, phone extraction, documents and gallery taken from an
 * article's fields, the cache entry a request builds, and the fragment buffer. Each test calls the
 * app's code directly on built JSON or bytes. Only the cache test changes shared state, a params
 * field, and it restores the field in finally.
 */
package as.asac.colladovillalba;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import as.asac.colladovillalba.global.Helpers;
import as.asac.colladovillalba.global.Request.CachedJsonArrayRequest;
import as.asac.colladovillalba.global.params;

import com.android.volley.Cache;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static final long TEN_JUNE_19H = 1781110800000L; // 10/06/2026 19:00 in Madrid
    /**
     * One hour in milliseconds; the duration cases below add 2, 27 and 48 of these to the 19:00
     * start.
     */
    private static final long HOUR = 3600000L;

    @Test
    public void eventDurationReadsInMadridTime() throws Exception {
        // Same day with times: one date, then both times; 19:00 + 2 h gives 21:00.
        assertEquals("El 10/06/2026, desde las 19:00 hasta las 21:00",
                Helpers.getDurationForEventItem(event(TEN_JUNE_19H, TEN_JUNE_19H + 2 * HOUR, false)));
        assertEquals("El 10/06/2026, Todo el d\u00eda",
                Helpers.getDurationForEventItem(event(TEN_JUNE_19H, TEN_JUNE_19H + 2 * HOUR, true)));
        // 19:00 + 27 h crosses midnight and ends at 22:00 the next day, so both dates and both
        // times are written.
        assertEquals("Desde el 10/06/2026 a las 19:00 hasta el 11/06/2026 a las 22:00",
                Helpers.getDurationForEventItem(event(TEN_JUNE_19H, TEN_JUNE_19H + 27 * HOUR, false)));
        // All day over 48 h gives just the first and last dates, two days apart, with no times.
        assertEquals("Desde el 10/06/2026 hasta el 12/06/2026",
                Helpers.getDurationForEventItem(event(TEN_JUNE_19H, TEN_JUNE_19H + 48 * HOUR, true)));
    }

    @Test
    public void startOfDayIsMidnightToTheMillisecond() {
        // The extra 123 ms checks that milliseconds are cleared together with hours, minutes and
        // seconds.
        assertEquals(1781049600000L, Helpers.getStartOfDay(new Date(TEN_JUNE_19H + 123)).getTime()); // 10/06/2026 00:00 UTC
    }

    @Test
    public void phoneIsTheNumberInTheTextOrNull() {
        // Spaces inside the number are dropped and the leading + is kept.
        assertEquals("+34918567800", Helpers.extractPhone("Tel. +34 918 56 78 00"));
        assertNull(Helpers.extractPhone("Consultar en el ayuntamiento"));
    }

    @Test
    public void detailDocumentsAndGallerySkipStringEntries() throws Exception {
        // Documento holds an object, then a bare string; Imagen holds a string, then two objects.
        JSONObject detail = new JSONObject().put("fields", new JSONObject()
                .put("Documento", new JSONArray().put(new JSONObject().put("title", "Bases").put("path", "/d/bases.pdf")).put(""))
                .put("Imagen", new JSONArray().put("").put(new JSONObject().put("path", "/d/1.png")).put(new JSONObject().put("path", "/d/2.png"))));
        JSONArray documents = Helpers.getDocumentsDataFromJSON(detail);
        // Only object entries are kept: one document and two images, the second being "/d/2.png".
        assertEquals(1, documents.length());
        assertEquals("/d/bases.pdf", documents.getJSONObject(0).getString("path"));
        JSONArray gallery = Helpers.getGalleryDataFromJSON(detail);
        assertEquals(2, gallery.length());
        assertEquals("/d/2.png", gallery.getJSONObject(1).getString("path"));

        // Empty or missing fields give an empty array rather than an exception.
        assertEquals(0, Helpers.getDocumentsDataFromJSON(new JSONObject().put("fields", new JSONObject())).length());
        assertEquals(0, Helpers.getGalleryDataFromJSON(new JSONObject()).length());
    }

    @Test
    public void cachedRequestKeepsEveryAnswerForTheAppsDurations() throws Exception {
        // The server says no-cache, yet the request still builds a cache entry from its own
        // durations.
        NetworkResponse noCache = new NetworkResponse(200, body(), false, 0, Arrays.asList(
                new Header("Cache-Control", "no-cache"), new Header("Date", "Thu, 17 Dec 2026 10:00:00 GMT")));
        String refresh = params.REQUEST_CACHE_HIT_REFRESH_DURATION;
        // The refresh duration is a String field in params; it is set to 60 000 ms here and
        // restored in finally, so other tests see the usual value.
        params.REQUEST_CACHE_HIT_REFRESH_DURATION = "60000";
        try {
            long before = System.currentTimeMillis();
            Response<JSONArray> response = new Parser().parse(noCache);
            // Reading the clock before and after the parse brackets the parse's own clock reading,
            // so the ttl bounds allow for time passing.
            long after = System.currentTimeMillis();

            assertEquals("b", response.result.getJSONObject(0).getString("value"));
            Cache.Entry entry = response.cacheEntry;
            assertNotNull(entry);
            assertArrayEquals(body(), entry.data);
            // softTtl is parse time + 60 000 ms, and ttl is parse time + 604 800 000 ms, which is
            // seven days.
            assertTrue(entry.softTtl >= before + 60000 && entry.softTtl <= after + 60000);
            assertTrue(entry.ttl >= before + 604800000L && entry.ttl <= after + 604800000L);
            // The server date is the Date header in epoch milliseconds.
            assertEquals(1797501600000L, entry.serverDate);
        } finally {
            params.REQUEST_CACHE_HIT_REFRESH_DURATION = refresh;
        }
    }

    @Test
    public void bufferedFragmentPopsOnce() {
        Fragment fragment = new Fragment();
        String key = Helpers.pushFragmentToBuffer(fragment);
        assertSame(fragment, Helpers.popFragmentFromBuffer(key));
        // A pop hands back the same instance and removes it, so a second pop with the key gives
        // null.
        assertNull(Helpers.popFragmentFromBuffer(key));
    }

    private static JSONObject event(long start, long end, boolean allDay) throws Exception {
        return new JSONObject().put("startTime", start).put("endTime", end).put("allDay", allDay);
    }

    private static byte[] body() {
        return "[{\"key\":\"a\",\"value\":\"b\"}]".getBytes(StandardCharsets.UTF_8);
    }

    /** Reaches the request's own parsing, as Volley's dispatcher does. */
    private static final class Parser extends CachedJsonArrayRequest {
        /**
         * The listeners do nothing because the request is never queued; only its parsing is
         * called.
         */
        Parser() {
            super(Request.Method.GET, "https://www.colladovillalba.es/", null, response -> { }, error -> { });
        }

        Response<JSONArray> parse(NetworkResponse response) {
            return parseNetworkResponse(response);
        }
    }
}
