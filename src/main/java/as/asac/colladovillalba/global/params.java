/*
 * Central app configuration held entirely in static fields: endpoint URLs built on BASE_HOST, date
 * patterns and text templates, map and cache defaults, weather lookup paths, preference names, and
 * a URL plus injected-script pair for each redirect section. Many settings are non-final Strings
 * with one-line getters that parse the current text on every call, so code can overwrite a field
 * and the getter reflects it, while text that won't parse makes the getter throw. Templates carry
 * %s or %d placeholders for String.format. URLs concatenated from BASE_HOST are fixed at class
 * initialization, so reassigning BASE_HOST later leaves them unchanged.
 */
package as.asac.colladovillalba.global;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Has no instance members; every setting is read and written through the class itself.
 */
public class params {

    //App configuration parameters//

    //Basic info
    public static final String BASE_HOST = "https://www.colladovillalba.es";

    /**
     * PREFS_NAME and LOG_TAG hold equal text but are separate constants, so changing one does not
     * change the other.
     */
    public static final String PREFS_NAME = "ASAC.ColladoVillalba";
    public static final String LOG_TAG = "ASAC.ColladoVillalba";

    /**
     * A Spanish-language, Spain-region locale; patterns with EEEE or MMMM format to Spanish day
     * and month names when used with it.
     */
    public static final Locale LOCALE = new Locale("es", "ES");

    /**
     * The groupId here, 39207, is repeated in several web-service URLs below, so a different site
     * group has to be changed in each of them.
     */
    public static final String URL_PARAMS = params.BASE_HOST + "/o/asac-web-services/ws/config?groupId=39207";

    //Date and time
    public static String JOURNAL_ARTICLE_DATE_FIELD_FORMAT_FROM = "yyyy-MM-dd";
    /**
     * Parses a 14-digit timestamp with no separators, four digits of year then two each for month,
     * day, hour, minute and second.
     */
    public static String JOURNAL_ARTICLE_DATE_FORMAT_FROM = "yyyyMMddHHmmss";
    /**
     * Zone used when reading those timestamps, so they are taken as offset zero.
     */
    public static String JOURNAL_ARTICLE_DATE_FORMAT_FROM_TIMEZONE = "GMT+0";
    /**
     * The quoted ' a las ' is literal text, so output reads as the date, the words "a las", then
     * the time.
     */
    public static String JOURNAL_ARTICLE_DATE_FORMAT_TO = "dd/MM/yyyy' a las 'HH:mm:ss";
    public static String DATE_FORMAT_TO_TIMEZONE = "Europe/Madrid";
    /**
     * Unlike the zone names above, this is a final TimeZone object and cannot be reassigned.
     */
    public final static TimeZone TIME_ZONE_UTC = TimeZone.getTimeZone("UTC");

    public static String CALENDAR_BOOKING_DATE_FORMAT_FULL = "dd/MM/yyyy HH:mm";
    public static String CALENDAR_BOOKING_DATE_FORMAT_DATE = "dd/MM/yyyy";
    public static String CALENDAR_BOOKING_DATE_FORMAT_TIME = "HH:mm";
    /**
     * Takes three arguments in order: date, start time, end time.
     */
    public static String CALENDAR_BOOKING_DURATION_TEMPLATE_SAMEDAY = "El %s, desde las %s hasta las %s";
    public static String CALENDAR_BOOKING_DURATION_TEMPLATE_SAMEDAY_ALLDAY = "El %s, Todo el d\u00eda";
    /**
     * Takes four arguments: start date, start time, end date, end time.
     */
    public static String CALENDAR_BOOKING_DURATION_TEMPLATE_BETWEEN_DATES = "Desde el %s a las %s hasta el %s a las %s";
    /**
     * Takes two arguments, start date and end date, with no times for all-day spans.
     */
    public static String CALENDAR_BOOKING_DURATION_TEMPLATE_BETWEEN_DATES_ALLDAY = "Desde el %s hasta el %s";

    /**
     * EEEE gives the full weekday name and MMMM the full month name; 'de' is literal text.
     */
    public static String WEATHER_TODAY_DATE_FORMAT = "EEEE, dd 'de' MMMM 'de' yyyy";

    //Webview
    public static String URL_DETAIL_FORCE_HTTPS = "true";
    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case; any other text, or
     * null, gives false rather than an error.
     */
    public static Boolean getUrlDetailForceHttps() { return Boolean.parseBoolean(URL_DETAIL_FORCE_HTTPS); }

    //Map
    public static String BASE_LAT = "42.3407833";
    /**
     * Double.parseDouble throws NumberFormatException for non-numeric text and
     * NullPointerException for null.
     */
    public static Double getBaseLat() { return Double.parseDouble(BASE_LAT); }
    public static String BASE_LNG = "-3.7040117";
    public static Double getBaseLng() { return Double.parseDouble(BASE_LNG); }
    /**
     * Kept as an int, so it has no parsing getter.
     */
    public static int UTM_ZONE = 30;
    public static String BASE_ZOOM = "13.0";
    /**
     * The text "13.0" is parsed to 13.0f on each call.
     */
    public static float getBaseZoom() { return Float.parseFloat(BASE_ZOOM); }

    //Request Cache Config
    public static String REQUEST_CACHE_HIT_REFRESH_DURATION = "3600000";
    /**
     * Read as milliseconds, matching the one-hour note on WEATHER_REFRESH_RATE: 3600000 is one
     * hour. Integer.parseInt throws on text beyond int range, above 2147483647.
     */
    public static int getRequestCacheHitRefreshDuration() { return Integer.parseInt(REQUEST_CACHE_HIT_REFRESH_DURATION); }
    public static String REQUEST_CACHE_EXPIRE_DURATION = "604800000";
    /**
     * 604800000 milliseconds is seven days, still well inside int range.
     */
    public static int getRequestCacheExpireDuration() { return Integer.parseInt(REQUEST_CACHE_EXPIRE_DURATION); }

    //WebSearch
    public static String URL_SEARCH_TEMPLATE = params.BASE_HOST + "/buscador?q=%s";

    //PhoneExtract
    public static String REGEX_EXTRACT_PHONE_NUMBER = "(\\+\\d{2})?\\d{9}";

    //Notifications
    public static final String NOTIFICATIONS_CHANNEL_ID = "ASAC.ColladoVillalba_ANDROID_FBM";
    public static final String NOTIFICATIONS_CHANNEL_NAME = "ASAC.ColladoVillalba.ORG_ANDROID_FBM::Foreground notification channel";
    public static final String NOTIFICATIONS_CHANNEL_DESCRIPTION = "ASAC.ColladoVillalba.ORG_ANDROID_FBM::Notification channel for notifications recived when the APP is in use, in foreground.";

    //Sede electronica certificate fingerprint, SHA-256.
    public static final String SEDE_CERTIFICATE_FINGERPRINT = "ff8e3bad847307da36c3e48b1442543976ba262608fa65352bd40caf981bec0c";
    public static final String SEDE_URL_HOST = "sedeelectronica.ayto-colladovillalba.org";

    //tabs
    public static final String FRAGMENT = "fragment";

    //Weather
    public static String WEATHER_URL_XML = "https://www.aemet.es/xml/municipios/localidad_%s.xml";
    /**
     * Reads WEATHER_LOCALIDAD_CODE at call time, so declaring it below the method is fine. With
     * "28047" the %s becomes 28047, giving a localidad_28047.xml file name.
     */
    public static String getUrlWeatherXml() { return String.format(params.WEATHER_URL_XML, params.WEATHER_LOCALIDAD_CODE); }
    public static String WEATHER_LOCALIDAD_CODE = "28047";
    /**
     * XPath picking, in the first dia element, the estado_cielo child whose periodo attribute
     * equals the formatted value.
     */
    public static String WEATHER_XPATH_STATUS = "//dia[1]/estado_cielo[@periodo='%s']";
    /**
     * The %s takes the sky-state value to build an icon image URL.
     */
    public static String WEATHER_URL_STATUS_ICON = params.BASE_HOST + "/o/ayto-collado-villalba-theme/images/aemet/%s.png";
    /**
     * Selects, within the first temperatura of the first dia, the dato whose hora attribute
     * matches the formatted hour.
     */
    public static String WEATHER_XPATH_TEMPERATURE_CURRENT = "//dia[1]/temperatura[1]/dato[@hora='%s']";
    public static String WEATHER_XPATH_TEMPERATURE_MAX = "//dia[1]/temperatura[1]/maxima[1]";
    public static String WEATHER_XPATH_TEMPERATURE_MIN = "//dia[1]/temperatura[1]/minima[1]";
    /**
     * Appends the character U+00BA after the value, so "21" becomes "21º".
     */
    public static String WEATHER_TEMPERATURE_DISPLAY_TEMPLATE = "%s\u00ba";
    /**
     * An int rather than parsed text, so it has no getter.
     */
    public static int WEATHER_REFRESH_RATE = 3600000;//1 hour;

    public static final String PREFS_WEATHER_CACHE_KEY = "PREFS_WEATHER_CACHE_KEY";

    //WebView JavaScript
    public static String GLOBAL_START_JAVASCRIPT = "var style = document.createElement('style');style.innerHTML = '.cc_dialog{display:none;}';document.getElementsByTagName('head')[0].appendChild(style);";
    /**
     * Uses jQuery's $, so it depends on the page having jQuery; once the DOM is ready it removes
     * .cc_dialog elements, which GLOBAL_START_JAVASCRIPT already hides with an injected style
     * rule.
     */
    public static String GLOBAL_JAVASCRIPT = "$(document).ready(function(){$('.cc_dialog').remove()});";

    //Share
    public static String SHARED_TEXT_TEMPLATE = "%s";

    //Content reference
    public static String REGEX_URL_SCHEMA_VALID = "^https?:";

    //Preferences
    public static final String PREFS_PARAMS_NAME = "ASAC.ColladoVillalba_Params";
    /**
     * Each PREFS_*_NAME value is distinct, keeping these stored sets apart.
     */
    public static final String PREFS_FAVSECTIONS_NAME = "ASAC.ColladoVillalba_FavSections";
    public static final String PREFS_NOTIFICATION_NEWS_CATEGORIES_NAME = "ASAC.ColladoVillalba_Notification_News_Categories";
    public static final String PREFS_NOTIFICATION_EVENTS_CATEGORIES_NAME = "ASAC.ColladoVillalba_Notification_Events_Categories";
    /**
     * A key name, not a preferences file name like the constants above.
     */
    public static final String PREFS_FIRST_START_KEY = "PREFS_FIRST_START_KEY";

    //Main menu sections
    public static ArrayList<SectionsEnum> MAIN_MENU_SECTIONS = new ArrayList<>(Arrays.asList(
            SectionsEnum.ACTIVIDADES_DEPORTIVAS,
            SectionsEnum.PADRON_MUNICIPAL,
            SectionsEnum.CITA_PREVIA,
            SectionsEnum.IMPUESTOS,
            SectionsEnum.TELEFONOS_INTERES,
            SectionsEnum.RESERVA_INSTALACIONES,
            SectionsEnum.INCIDENCIAS,
            SectionsEnum.EMPLEO,
            SectionsEnum.PORTAL
    ));

    //Default publication values.
    public static String URL_DEFAULT = params.BASE_HOST + "/error";
    public static String JS_DEFAULT = "";

    //Detail and share templates.
    public static String URL_DETAIL_ALT = params.BASE_HOST + "/buscador?p_p_id=com_liferay_portal_search_web_search_results_portlet_SearchResultsPortlet_INSTANCE_uPT166mnblbT&p_p_lifecycle=0&p_p_state=pop_up&p_p_mode=view&_com_liferay_portal_search_web_search_results_portlet_SearchResultsPortlet_INSTANCE_uPT166mnblbT_mvcPath=/view_content.jsp&_com_liferay_portal_search_web_search_results_portlet_SearchResultsPortlet_INSTANCE_uPT166mnblbT_assetEntryId=%s&_com_liferay_portal_search_web_search_results_portlet_SearchResultsPortlet_INSTANCE_uPT166mnblbT_type=content";
    public static String URL_SHARE_ALT = params.BASE_HOST + "/buscador?p_p_id=com_liferay_portal_search_web_search_results_portlet_SearchResultsPortlet_INSTANCE_uPT166mnblbT&p_p_lifecycle=0&p_p_state=maximized&p_p_mode=view&_com_liferay_portal_search_web_search_results_portlet_SearchResultsPortlet_INSTANCE_uPT166mnblbT_mvcPath=/view_content.jsp&_com_liferay_portal_search_web_search_results_portlet_SearchResultsPortlet_INSTANCE_uPT166mnblbT_assetEntryId=%s&_com_liferay_portal_search_web_search_results_portlet_SearchResultsPortlet_INSTANCE_uPT166mnblbT_type=content";

    //Web content.
    public static String URL_CONTENT_PAGED = params.BASE_HOST + "/o/asac-web-services/ws/journalArticles?groupIds=39207&ddmStructureKeys=%s&cur=%d&delta=%d&order=publishDate_sortable&orderReverse=true&fields=Descripcion,Documento,Imagen&assetCategoryIds=%s";
    /**
     * Appends the pop_up state to an existing content URL given as %s.
     */
    public static String URL_CONTENT_DETAIL = "%s?p_p_state=pop_up";
    public static String URL_CONTENT_SHARED = "%s";
    /**
     * The %s is a path appended straight onto BASE_HOST, so it must start with a slash;
     * imageThumbnail=1 marks the small version, unlike URL_CONTENT_IMAGE_FULL.
     */
    public static String URL_CONTENT_IMAGE = params.BASE_HOST + "%s?imageThumbnail=1";
    public static String URL_CONTENT_IMAGE_FULL = params.BASE_HOST + "%s";
    public static String URL_CONTENT_DOCUMENT = params.BASE_HOST + "%s";
    public static String URL_CONTENT_GALLERY = params.BASE_HOST + "%s";

    //Redirect sections
    public static String URL_ACTIVIDADES_DEPORTIVAS = "https://" + params.SEDE_URL_HOST + "/portal/literal.do?opc_id=10011&ent_id=1&idioma=1&js&ent_id=1";
    public static String JS_ACTIVIDADES_DEPORTIVAS = "";

    /**
     * Same text as URL_SEDE, but the two are separate fields.
     */
    public static String URL_PADRON_MUNICIPAL = "https://" + params.SEDE_URL_HOST + "/portal/entidades.do?ent_id=1&idioma=1";
    public static String JS_PADRON_MUNICIPAL = "";

    public static String URL_CITA_PREVIA = "https://web.ayto-colladovillalba.org/citasWebVillalba/citas.php";
    public static String JS_CITA_PREVIA = "";

    public static String URL_IMPUESTOS = "https://www.colladovillalba.es/impuestos-empresario-aut%C3%B3nomo-y-de-la-empresa?p_p_id=com_liferay_journal_content_web_portlet_JournalContentPortlet_INSTANCE_uQnGFLnQGTcH&p_p_state=pop_up";
    /**
     * Once ready, adds a device-width viewport meta tag and sets the portlet body to hide
     * horizontal overflow, with 20px side padding.
     */
    public static String JS_IMPUESTOS = "$(document).ready(function(){$('head').append('<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">');$('.portlet-body').css('overflow-x','hidden').css('padding','0 20px');});";

    public static String URL_TELEFONOS_INTERES = "https://www.colladovillalba.es/telefonos-de-interes?p_p_id=com_liferay_site_navigation_menu_web_portlet_SiteNavigationMenuPortlet_INSTANCE_sBFberpK6LMt&p_p_state=pop_up";
    /**
     * Same viewport and overflow changes as JS_IMPUESTOS, without the extra padding.
     */
    public static String JS_TELEFONOS_INTERES = "$(document).ready(function(){$('head').append('<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">');$('.portlet-body').css('overflow-x','hidden');});";

    public static String URL_RESERVA_INSTALACIONES = "https://serviciosonline.ayto-colladovillalba.org/CronosWeb/Login";
    public static String JS_RESERVA_INSTALACIONES = "";

    public static String URL_INCIDENCIAS = "https://www.colladovillalba.es/tr%C3%A1mites/-/asset_publisher/TLRUXUglj7Y4/content/incidencias-v%25C3%25ADa-p%25C3%25BAblica?_com_liferay_asset_publisher_web_portlet_AssetPublisherPortlet_INSTANCE_TLRUXUglj7Y4_assetEntryId=450702&_com_liferay_asset_publisher_web_portlet_AssetPublisherPortlet_INSTANCE_TLRUXUglj7Y4_redirect=https%3A%2F%2Fwww.colladovillalba.es%2Ftr%25C3%25A1mites%3Fp_p_id%3Dcom_liferay_asset_publisher_web_portlet_AssetPublisherPortlet_INSTANCE_TLRUXUglj7Y4%26p_p_lifecycle%3D0%26p_p_state%3Dnormal%26p_p_mode%3Dview%26_com_liferay_asset_publisher_web_portlet_AssetPublisherPortlet_INSTANCE_TLRUXUglj7Y4_cur%3D0%26p_r_p_resetCur%3Dfalse%26_com_liferay_asset_publisher_web_portlet_AssetPublisherPortlet_INSTANCE_TLRUXUglj7Y4_assetEntryId%3D450702";
    /**
     * Once the DOM is ready, removes the listed heading, banner, title, author, date, footer,
     * scroll-button and column elements by id or class.
     */
    public static String JS_INCIDENCIAS = "$(document).ready(function(){$('#heading-page, #banner-wrapper, .component-title.h4, .metadata-author, .date-wrapper, #footer, #scroll-btn, #column-1').remove();});";

    public static String URL_EMPLEO = "https://colladovillalba.portalemp.com/";
    public static String JS_EMPLEO = "";

    public static String URL_PORTAL = params.BASE_HOST + "/";
    public static String JS_PORTAL = "";

    public static String URL_SEDE = "https://" + params.SEDE_URL_HOST + "/portal/entidades.do?ent_id=1&idioma=1";
    public static String JS_SEDE = "";

    //News
    public static String STRUCTURE_KEYS_NOTICIAS = "6024410";
    public static String URL_NEWS_CATEGORIES = params.BASE_HOST + "/o/asac-web-services/ws/assetVocabulary?vocabularyId=40617";
    /**
     * %d needs an integer argument; passing a String makes String.format throw
     * IllegalFormatConversionException.
     */
    public static String URL_NEWS_DETAIL_WS = params.BASE_HOST + "/o/asac-web-services/ws/journalArticle?groupId=39207&articleId=%d&fields=Descripcion,Documento,Imagen";

    //Events
    public static String URL_EVENTS = params.BASE_HOST + "/o/asac-web-services/ws/calendarBookings?groupIds=39207&calendarIds=40615,287675,289451,290412,297889,298510,299498,303268,306098,308440,311680,313657,315807,317847&startTime=%s&endTime=%s&categoryIds=%s&keywords=%s";
    /**
     * Mirrors the content templates: pop_up state appended to an event URL.
     */
    public static String URL_EVENTS_DETAIL = "%s?p_p_state=pop_up";
    public static String URL_EVENTS_SHARED = "%s";
    /**
     * Thumbnail variant; URL_EVENTS_IMAGE_FULL takes the same path without the flag.
     */
    public static String URL_EVENTS_IMAGE = params.BASE_HOST + "%s?imageThumbnail=1";
    public static String URL_EVENTS_IMAGE_FULL = params.BASE_HOST + "%s";
    public static String URL_EVENTS_DOCUMENT = params.BASE_HOST + "%s";
    /**
     * Uses a different vocabularyId from the news categories URL.
     */
    public static String URL_EVENTS_CATEGORIES = params.BASE_HOST + "/o/asac-web-services/ws/assetVocabulary?vocabularyId=39909";


    public static String EVENTS_FILTER_DEFAULT_START_MONTH_OFFSET = "0";
    /**
     * The text "0" parses to 0; EVENTS_FILTER_DEFAULT_END_MONTH_OFFSET gives 2 the same way.
     */
    public static int getEventsFilterDefaultStartMonthOffset() { return Integer.parseInt(EVENTS_FILTER_DEFAULT_START_MONTH_OFFSET); }
    public static String EVENTS_FILTER_DEFAULT_END_MONTH_OFFSET = "2";
    public static int getEventsFilterDefaultEndMonthOffset() { return Integer.parseInt(EVENTS_FILTER_DEFAULT_END_MONTH_OFFSET); }
    public static String EVENTS_FILTER_MAX_DAY_RANGE = "364";
    /**
     * Parses "364" to 364; non-numeric text makes the call throw NumberFormatException.
     */
    public static int getEventsFilterMaxDayRange() { return Integer.parseInt(EVENTS_FILTER_MAX_DAY_RANGE); }
    /**
     * %d takes the numeric calendar booking id, like the article id in URL_NEWS_DETAIL_WS.
     */
    public static String URL_EVENTS_DETAIL_WS = params.BASE_HOST + "/o/asac-web-services/ws/calendarBooking?groupId=39207&calendarBookingId=%d";
}
