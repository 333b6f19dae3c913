/*
 * Static helpers shared by the screens. showFragment starts WrapperFragmentActivity and puts the
 * fragment in a static UUID-keyed buffer so that only the key travels in the intent; the receiver
 * recovers the instance with popFragmentFromBuffer. Other groups read document and image lists
 * from a JSON "fields" object, parse and format dates with the formats and zones in params, move
 * Google Maps cameras, and build Volley cache entries whose lifetimes come from params. Favorite
 * sections are flags in one SharedPreferences file keyed by SectionsEnum.getEnumName(). Search
 * matching, phone and host extraction and certificate fingerprints complete the set.
 */
package as.asac.colladovillalba.global;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.SslCertificate;
import android.os.Build;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import as.asac.colladovillalba.R;
import as.asac.colladovillalba.WrapperFragmentActivity;
import as.asac.colladovillalba.fragments.WebViewFragment;
import as.asac.colladovillalba.models.ContentImageModel;
import as.asac.colladovillalba.models.DocumentLibraryItemModel;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.text.DateFormat;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"deprecation", "unused"})
public final class Helpers {

    // Holds fragments between showFragment and the code that reads the intent extra; an entry
    // stays here until popFragmentFromBuffer is called with its key.
    private static final Map<String,Fragment> FragmentBuffer = new HashMap<>();

    public static String pushFragmentToBuffer(Fragment fragment) {
        // A random UUID gives each push its own key, and only this short string goes into the
        // Intent, never the Fragment object.
        String uuid = UUID.randomUUID().toString();

        FragmentBuffer.put(uuid, fragment);

        return uuid;
    }

    public static Fragment popFragmentFromBuffer(String uuid) {
        // Get followed by remove makes each key single-use: a second pop, or an unknown key,
        // returns null.
        Fragment fragment = FragmentBuffer.get(uuid);

        FragmentBuffer.remove(uuid);

        return fragment;
    }

    public static JSONArray getDocumentsDataFromJSON(JSONObject json) throws JSONException {
        JSONArray documents = new JSONArray();

        // A missing "fields" object or "Documento" array gives an empty array instead of an
        // exception.
        if(json.has("fields")) {
            JSONObject fields = json.getJSONObject("fields");

            if(fields.has("Documento")) {
                JSONArray docs = fields.getJSONArray("Documento");

                for(int i=0; i<docs.length(); i++) {
                    // Entries whose runtime class is String are skipped; any other value that is
                    // not an object, such as a number, makes getJSONObject throw JSONException.
                    if(!docs.get(i).getClass().getSimpleName().equals("String")) {
                        documents.put(docs.getJSONObject(i));
                    }
                }
            }
        }

        return documents;
    }

    public static ArrayList<DocumentLibraryItemModel> getDocumentsLibraryItemFromJSON(JSONObject json) throws JSONException {
        return getDocumentsLibraryItemFromJSON(json,"Documento");
    }

    public static ArrayList<DocumentLibraryItemModel> getDocumentsLibraryItemFromJSON(JSONObject json, String id) throws JSONException {
        ArrayList<DocumentLibraryItemModel> items = new ArrayList<>();

        if(json.has("fields")) {
            JSONObject fields = json.getJSONObject("fields");

            // id picks which array under "fields" is read, so the same parsing serves any
            // document-list field; an absent key gives an empty list.
            if(fields.has(id)) {
                JSONArray docs = fields.getJSONArray(id);

                for(int i=0; i<docs.length(); i++) {
                    if(!docs.get(i).getClass().getSimpleName().equals("String")) {
                        JSONObject doc = docs.getJSONObject(i);
                        DocumentLibraryItemModel dlitem = new DocumentLibraryItemModel();

                        // name is optional, but title and path are read with getString, so an
                        // entry without either throws JSONException and no list is returned.
                        if(doc.has("name")) {
                            dlitem.setName(doc.getString("name"));
                        }

                        dlitem.setTitle(doc.getString("title"));
                        dlitem.setPath(doc.getString("path"));

                        items.add(dlitem);
                    }
                }
            }
        }

        return items;
    }

    public static JSONArray getGalleryDataFromJSON(JSONObject json) throws JSONException {
        JSONArray gallery = new JSONArray();

        if(json.has("fields")) {
            JSONObject fields = json.getJSONObject("fields");

            // Same filtering as getDocumentsDataFromJSON, applied to the "Imagen" array.
            if(fields.has("Imagen")) {
                JSONArray images = fields.getJSONArray("Imagen");

                for(int i=0; i<images.length(); i++) {
                    if(!images.get(i).getClass().getSimpleName().equals("String")) {
                        gallery.put(images.getJSONObject(i));
                    }
                }
            }
        }

        return gallery;
    }

    public static ContentImageModel getContentImageFromJSON(JSONObject json) throws JSONException {
        ContentImageModel image = new ContentImageModel();

        // Each size is set only when its key exists and the value is non-empty; otherwise the
        // model keeps whatever default it has for that size.
        if(json.has("image") && json.getString("image").length() > 0) {
            image.setFull(json.getString("image"));
        }

        if(json.has("imageThumbnail1") && json.getString("imageThumbnail1").length() > 0) {
            image.setThumbnail1(json.getString("imageThumbnail1"));
        }

        if(json.has("imageThumbnail2") && json.getString("imageThumbnail2").length() > 0) {
            image.setThumbnail2(json.getString("imageThumbnail2"));
        }

        if(json.has("imageThumbnail3") && json.getString("imageThumbnail3").length() > 0) {
            image.setThumbnail3(json.getString("imageThumbnail3"));
        }

        return image;
    }

    public static String getDurationForEventItem(JSONObject json) throws JSONException {
        SimpleDateFormat dateFormat = new SimpleDateFormat(params.CALENDAR_BOOKING_DATE_FORMAT_FULL, params.LOCALE);
        dateFormat.setTimeZone(TimeZone.getTimeZone(params.DATE_FORMAT_TO_TIMEZONE));

        DateFormat dateDateFormat = new SimpleDateFormat(params.CALENDAR_BOOKING_DATE_FORMAT_DATE, params.LOCALE);
        dateDateFormat.setTimeZone(TimeZone.getTimeZone(params.DATE_FORMAT_TO_TIMEZONE));

        DateFormat dateTimeFormat = new SimpleDateFormat(params.CALENDAR_BOOKING_DATE_FORMAT_TIME, params.LOCALE);
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone(params.DATE_FORMAT_TO_TIMEZONE));

        // startTime and endTime are epoch milliseconds.
        Date startDate = new Date(json.getLong("startTime"));
        Date endDate = new Date(json.getLong("endTime"));

        String dur;

        // Same day means both instants format to the same date string in
        // params.DATE_FORMAT_TO_TIMEZONE, not in the device zone. This picks one of four
        // templates: the same-day all-day one gets only the date, the same-day timed one gets
        // date, start time and end time, and the two multi-day ones get two dates or date and time
        // for each end.
        if(dateDateFormat.format(startDate).equals(dateDateFormat.format(endDate))) {
            if(json.getBoolean("allDay")) {
                dur = String.format(params.CALENDAR_BOOKING_DURATION_TEMPLATE_SAMEDAY_ALLDAY,dateDateFormat.format(startDate));
            } else {
                dur = String.format(
                        params.CALENDAR_BOOKING_DURATION_TEMPLATE_SAMEDAY,
                        dateDateFormat.format(startDate),
                        dateTimeFormat.format(startDate),
                        dateTimeFormat.format(endDate)
                );
            }
        } else {
            if(json.getBoolean("allDay")) {
                // Argument order must match the template placeholders: start date, then end date,
                // with each time right after its date in the timed variant.
                dur = String.format(params.CALENDAR_BOOKING_DURATION_TEMPLATE_BETWEEN_DATES_ALLDAY,dateDateFormat.format(startDate),dateDateFormat.format(endDate));
            } else {
                dur = String.format(
                        params.CALENDAR_BOOKING_DURATION_TEMPLATE_BETWEEN_DATES,
                        dateDateFormat.format(startDate),
                        dateTimeFormat.format(startDate),
                        dateDateFormat.format(endDate),
                        dateTimeFormat.format(endDate)
                );
            }
        }

        return dur;
    }


    public static Date getPublishDateFromString(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(params.JOURNAL_ARTICLE_DATE_FORMAT_FROM, params.LOCALE);
        dateFormat.setTimeZone(TimeZone.getTimeZone(params.JOURNAL_ARTICLE_DATE_FORMAT_FROM_TIMEZONE));

        // On ParseException the stack trace is printed and this Date, created at the moment of the
        // call, is returned, so a failed parse looks like "now" to the caller.
        Date pd = new Date();

        try {
            pd = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return pd;
    }

    public static Date getFieldDateFromString(String date) {
        // Same fallback as getPublishDateFromString, but using the field date format; both methods
        // parse in the same time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(params.JOURNAL_ARTICLE_DATE_FIELD_FORMAT_FROM, params.LOCALE);
        dateFormat.setTimeZone(TimeZone.getTimeZone(params.JOURNAL_ARTICLE_DATE_FORMAT_FROM_TIMEZONE));

        Date pd = new Date();

        try {
            pd = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return pd;
    }

    public static String getPublishDateFormated(String date) {
        SimpleDateFormat dateFormatFrom = new SimpleDateFormat(params.JOURNAL_ARTICLE_DATE_FORMAT_FROM, params.LOCALE);
        dateFormatFrom.setTimeZone(TimeZone.getTimeZone(params.JOURNAL_ARTICLE_DATE_FORMAT_FROM_TIMEZONE));

        // No zone is set on the output format, so the text comes out in the device default zone; a
        // failed parse returns "".
        SimpleDateFormat dateFormatTo = new SimpleDateFormat(params.JOURNAL_ARTICLE_DATE_FORMAT_TO, params.LOCALE);

        String formated = "";

        try {
            formated = dateFormatTo.format(dateFormatFrom.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formated;
    }

    public static String formatFullDate(Date date) {
        return formatDate(date, params.CALENDAR_BOOKING_DATE_FORMAT_FULL);
    }

    public static String formatDate(Date date) {
        return formatDate(date, params.CALENDAR_BOOKING_DATE_FORMAT_DATE);
    }

    public static String formatDate(Date date, String format) {
        // A new SimpleDateFormat is built on each call because instances of that class are not
        // thread-safe; output is always in params.DATE_FORMAT_TO_TIMEZONE.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, params.LOCALE);
        dateFormat.setTimeZone(TimeZone.getTimeZone(params.DATE_FORMAT_TO_TIMEZONE));
        return dateFormat.format(date);
    }

    public static Date getStartOfDay(Date date) {
        // params.TIME_ZONE_UTC is a TimeZone, so this goes straight to the TimeZone overload.
        return getStartOfDay(date, params.TIME_ZONE_UTC);
    }

    public static Date getStartOfDay(Date date, String timeZoneUtc) {
        // TimeZone.getTimeZone returns GMT for an unknown ID, so a bad string lands on GMT and
        // never triggers the null fallback.
        return getStartOfDay(date, TimeZone.getTimeZone(timeZoneUtc));
    }

    // A null zone falls back to params.TIME_ZONE_UTC. Hour, minute, second and millisecond are
    // zeroed in the given zone, so one instant can map to different days in different zones.
    public static Date getStartOfDay(Date date, TimeZone timeZoneUtc) {
        if(timeZoneUtc == null) timeZoneUtc = params.TIME_ZONE_UTC;

        Calendar calendar = Calendar.getInstance(timeZoneUtc);
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }

    // Modifies and returns the caller's own Calendar, working in that calendar's zone instead of
    // creating a new one.
    public static Calendar getStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar;
    }

    public static Date getEndOfDay(Date date) {
        return getEndOfDay(date, params.TIME_ZONE_UTC);
    }

    public static Date getEndOfDay(Date date, String timeZoneUtc) {
        return getEndOfDay(date, TimeZone.getTimeZone(timeZoneUtc));
    }

    // Milliseconds keep the input value: 10:15:30.250 becomes 23:59:59.250 of the same day in the
    // given zone, with null again falling back to params.TIME_ZONE_UTC.
    public static Date getEndOfDay(Date date, TimeZone timeZoneUtc) {
        if(timeZoneUtc == null) timeZoneUtc = params.TIME_ZONE_UTC;

        Calendar calendar = Calendar.getInstance(timeZoneUtc);
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        return calendar.getTime();
    }

    public static Calendar getEndOfDay(Calendar calendar) {
        // Changes the passed Calendar in place, like getStartOfDay(Calendar), and also leaves its
        // milliseconds unchanged.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        return calendar;
    }


    public static void setMapLatLng(GoogleMap googleMap) {
        // Centres on the base coordinates from params without animation.
        setMapLatLng(googleMap,new LatLng(params.getBaseLat(),params.getBaseLng()),false);
    }

    public static void setMapLatLng(GoogleMap googleMap, Marker marker) {
        // Follows a marker with an animated camera move.
        setMapLatLng(googleMap, marker.getPosition(), true);
    }

    public static void setMapLatLng(GoogleMap googleMap, LatLng latLng, boolean animate) {
        // A null map is ignored, so callers may invoke this before the map has been delivered.
        if(googleMap != null) {
            if(animate) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
            } else {
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        }
    }

    public static LatLngBounds getBoundForMarkers(Collection<Marker> markers) {
        // LatLngBounds.Builder.build throws IllegalStateException when no point was included, so
        // an empty collection fails here.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for(Marker marker : markers) {
            builder.include(marker.getPosition());
        }

        return builder.build();
    }


    public static int JSONArrayIndexOf(JSONArray jsonArray, String value) throws JSONException {
        int foundIndex = -1;

        // The loop never breaks, so the last match wins: ["a","b","a"] searched for "a" gives 2;
        // no match gives -1.
        for(int i=0; i<jsonArray.length(); i++) {
            if(jsonArray.getString(i).equals(value)) {
                foundIndex = i;
            }
        }

        return foundIndex;
    }

    public static int JSONArrayIndexOf(JSONArray JArray, Object value) throws JSONException {
        int foundIndex = -1;

        for(int i=0; i<JArray.length(); i++) {
            // == compares references, so only the very same object matches; an equal but distinct
            // object such as a new JSONObject does not.
            if(JArray.get(i) == value) {
                foundIndex = i;
            }
        }

        return foundIndex;
    }

    public static void JSONARRAYInsert(JSONArray JArray, int index, String value) throws JSONException {
        // Shifts elements from the end toward index, and put at length appends, so the array grows
        // by one. Inserting "x" at 1 into ["a","b","c"] writes "c" at 3, then "b" at 2, then "x"
        // at 1, giving ["a","x","b","c"].
        for(int i = JArray.length(); i > index ; i--){
            JArray.put(i,JArray.getString(i-1));
        }

        JArray.put(index,value);
    }

    public static void JSONARRAYInsert(JSONArray JArray, int index, Object value) throws JSONException {
        // Same shift as the String version, but elements are moved with get, so they keep their
        // original types.
        for(int i = JArray.length(); i > index ; i--){
            JArray.put(i,JArray.get(i-1));
        }

        JArray.put(index,value);
    }


    public static Cache.Entry generateCacheEntry(NetworkResponse response) {
        // Headers parsed from the response are kept, but softTtl and ttl are replaced by fixed
        // durations from params. In Volley, an entry before softTtl is served from cache, one
        // between softTtl and ttl is served and then refreshed, and one after ttl is fetched
        // again, whatever Cache-Control said.
        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);

        if (cacheEntry == null) {
            // parseCacheHeaders returns null when headers forbid caching, such as no-store; an
            // empty entry is created so the response is cached anyway.
            cacheEntry = new Cache.Entry();
        }

        long now = System.currentTimeMillis();

        cacheEntry.data = response.data;
        cacheEntry.softTtl = now + params.getRequestCacheHitRefreshDuration();
        cacheEntry.ttl = now + params.getRequestCacheExpireDuration();

        String headerValue;

        // The Date header becomes serverDate and Last-Modified becomes lastModified, which Volley
        // uses for conditional requests on refresh.
        headerValue = response.headers.get("Date");

        if (headerValue != null) {
            cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        headerValue = response.headers.get("Last-Modified");

        if (headerValue != null) {
            cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        cacheEntry.responseHeaders = response.headers;

        return cacheEntry;
    }


    // ------------------------------------------ fragments ------------------------------------------

    public static WebViewFragment getWebViewFragment(String url, String js, String title) {
        return getWebViewFragment(url,js,title,false,null);
    }

    public static WebViewFragment getWebViewFragment(String url, String js, String title, SectionsEnum sectionEnum) {
        return getWebViewFragment(url,js,title,false,sectionEnum);
    }

    // Every setting goes onto a new instance through setters; the shorter overloads pass
    // hideWhileLoading false, and the three-argument one a null section.
    public static WebViewFragment getWebViewFragment(String url, String js, String title, boolean hideWhileLoading, SectionsEnum sectionEnum) {
        WebViewFragment wv_fragment = new WebViewFragment();

        wv_fragment.setUrl(url);
        wv_fragment.setJs(js);
        wv_fragment.setTitle(title);
        wv_fragment.setHideWhileLoading(hideWhileLoading);
        wv_fragment.setSectionEnum(sectionEnum);

        return wv_fragment;
    }

    public static void showFragment(Context context, SectionsEnum sectionEnum) {
        // sectionEnum.getFragment() builds a new fragment each time, so each call opens a fresh
        // screen.
        showFragment(context,sectionEnum.getFragment());
    }

    public static void showFragment(Context context, Fragment fragment) {
        // A null fragment shows the generic error toast instead of starting the activity;
        // otherwise only the buffer key is sent, under params.FRAGMENT.
        if(fragment != null) {
            Intent intent = new Intent(context, WrapperFragmentActivity.class);
            intent.putExtra(params.FRAGMENT,Helpers.pushFragmentToBuffer(fragment));
            context.startActivity(intent);
        } else {
            Toast.makeText(context,context.getString(R.string.error_generico),Toast.LENGTH_LONG).show();
        }
    }


    public static boolean isSectionEnumFav(SectionsEnum se) {
        boolean isFav = false;

        // Flags live in the preferences file named by params.PREFS_FAVSECTIONS_NAME under each
        // constant's name; a missing key counts as not favorite.
        SharedPreferences favSectionsStorage = App.getContext().getSharedPreferences(params.PREFS_FAVSECTIONS_NAME,Context.MODE_PRIVATE);

        if(favSectionsStorage.getBoolean(se.getEnumName(),false)) {
            isFav = true;
        }

        return isFav;
    }

    public static void setSectionEnumFav(SectionsEnum se, boolean fav) {
        // commit() writes synchronously and blocks until the change is stored, unlike apply();
        // unfavoriting stores false instead of removing the key.
        App.getContext().getSharedPreferences(params.PREFS_FAVSECTIONS_NAME,Context.MODE_PRIVATE).edit().putBoolean(se.getEnumName(),fav).commit();
    }

    public static ArrayList<SectionsEnum> getSectionsFavs() {
        ArrayList<SectionsEnum> favs = new ArrayList<>();

        // The result follows the declaration order of SectionsEnum, not the order in which
        // favorites were set, with one preferences lookup per constant.
        for(SectionsEnum se : SectionsEnum.values()) {
            if(isSectionEnumFav(se)) {
                favs.add(se);
            }
        }

        return favs;
    }

    public static boolean shouldOverrideUrlLoading(String url) {
        // Returns true when no part of the URL matches params.REGEX_URL_SCHEMA_VALID; find()
        // accepts a match anywhere in the string. The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(params.REGEX_URL_SCHEMA_VALID);

        return !pattern.matcher(url).find();
    }

    public static boolean matchTextBySearchTerm(String text, String searchTerm) {
        boolean match = true;

        // A null search term matches every text.
        if(searchTerm != null) {
            text = prepareSearchText(text);
            searchTerm = prepareSearchText(searchTerm);

            // boolean: has all terms
            String[] textSearchTerms = searchTerm.split(" ");

            for(String term : textSearchTerms) {
                if(term.length() > 0) {
                    if (!text.contains(term)) {
                        match = false;
                    }
                }
            }
        }

        return match;
    }

    public static String prepareSearchText(String text) {
        if(text != null) {
            // Locale.ROOT keeps lowercasing independent of the device language. NFD then splits
            // accented letters into base letter plus combining mark, and the regex removes the
            // marks, so "Álvarez" becomes "alvarez" and "ñ" becomes "n".
            text = text.trim().toLowerCase(Locale.ROOT);
            text = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
        }

        return text;
    }

    public static String extractPhone(String phone) {
        // Keeps only digits and plus signs before matching: (555) 123-4567 becomes 5551234567.
        // Null when no part matches.
        phone = phone.replaceAll("[^0-9+]", "");

        String extracted = null;
        Pattern p = Pattern.compile(params.REGEX_EXTRACT_PHONE_NUMBER);
        Matcher m = p.matcher(phone);

        // Only the first match of params.REGEX_EXTRACT_PHONE_NUMBER in the cleaned string is
        // returned.
        if (m.find()) extracted = m.group();

        return extracted;
    }

    public static String getUrlHost(String url) {
        String host = null;

        // A string that is not a valid URL prints the exception and returns null instead of
        // throwing.
        try {
            URL _url = new URL(url);
            host = _url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return host;
    }


    public static String getCertificateFingerprint(SslCertificate sslCertificate) {
        String fingerprint = null;

        try {
            // SslCertificate.getX509Certificate exists only from API 29, so older devices always
            // get null. The SHA-256 of the DER encoding is written as two lowercase hex digits per
            // byte, 64 characters in all; either caught exception also returns null.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
                byte[] der = sslCertificate.getX509Certificate().getEncoded();
                byte[] digest = sha256.digest(der);

                StringBuilder hexString = new StringBuilder();

                for (byte b : digest) {
                    hexString.append(String.format("%02x", b));
                }

                fingerprint = hexString.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }

        return fingerprint;
    }

}
