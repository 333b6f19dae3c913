/*
 * Shows today's date and a weather summary (status icon, current, maximum and minimum
 * temperature), first from a SharedPreferences cache and then from an XML feed fetched with
 * Volley. A successful response is read with XPath expressions chosen by the current six-hour
 * block. Its non-empty values are merged into the cached model, which is saved and redrawn, and
 * then the next fetch is scheduled on a main-looper Handler. Pause, stop and destroy each cancel
 * pending refreshes, and onResume posts one again, so periodic refresh runs only while the
 * fragment is resumed.
 */
package as.asac.colladovillalba.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import as.asac.colladovillalba.R;
import as.asac.colladovillalba.global.Helpers;
import as.asac.colladovillalba.global.Request.RequestQueueManager;
import as.asac.colladovillalba.global.params;
import as.asac.colladovillalba.models.WeatherInfoModel;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.StringReader;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

public class WeatherFragment extends Fragment {
    /**
     * This is captured when the fragment is created, for the date label, and again at each
     * response, so getPeriod and getHour follow the time of that refresh.
     */
    Date current_date = Calendar.getInstance().getTime();
    TextView weather_day_text, weather_temperature, weather_max, weather_min;
    ImageView weather_icon;
    /**
     * Every scheduled refresh goes through this handler, so removeCallbacksAndMessages(null)
     * cancels all of them at once.
     */
    Handler refresh_handler = new Handler(Looper.getMainLooper());

    public WeatherFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_wheather, container, false);

        weather_day_text = v.findViewById(R.id.weather_day_text);
        weather_icon = v.findViewById(R.id.weather_icon);
        weather_temperature = v.findViewById(R.id.weather_temperature);
        weather_max = v.findViewById(R.id.weather_max);
        weather_min = v.findViewById(R.id.weather_min);

        // The label uses the creation time and is not rewritten by later refreshes, even though
        // current_date changes.
        weather_day_text.setText(Helpers.formatDate(current_date, params.WEATHER_TODAY_DATE_FORMAT));

        // Load cached data
        this.loadWeatherInfo();

        // Fetch fresh data
        this.updateWeatherInfo();

        return v;
    }

    /**
     * Draws whatever the cache holds; before the first save, that is the values of a newly
     * constructed WeatherInfoModel.
     */
    private void loadWeatherInfo() {
        WeatherInfoModel weather_info = this.getWeatherInfo();
        String weather_icon_url = String.format(params.WEATHER_URL_STATUS_ICON, weather_info.getStatus());
        Picasso.get().load(weather_icon_url).into(weather_icon);
        weather_temperature.setText(String.format(params.WEATHER_TEMPERATURE_DISPLAY_TEMPLATE, weather_info.getCurrent()));
        weather_max.setText(String.format(params.WEATHER_TEMPERATURE_DISPLAY_TEMPLATE, weather_info.getMax()));
        weather_min.setText(String.format(params.WEATHER_TEMPERATURE_DISPLAY_TEMPLATE, weather_info.getMin()));
    }

    /**
     * Fetches the XML feed; on success the cache is updated and the screen redrawn before another
     * fetch is scheduled. On failure the cached values stay on screen.
     */
    private void updateWeatherInfo() {
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, params.getUrlWeatherXml(),
                response -> {
                    // The fragment may be detached when the response arrives.
                    if (getContext() == null) return;
                    // Updated before getPeriod and getHour run, so the XPath picks the block for
                    // the moment of this response rather than the creation time.
                    current_date = Calendar.getInstance().getTime();
                    try {
                        String weather_status = evaluateXpath(response, String.format(params.WEATHER_XPATH_STATUS, this.getPeriod()));
                        String weather_current = evaluateXpath(response, String.format(params.WEATHER_XPATH_TEMPERATURE_CURRENT, this.getHour()));
                        String weather_max = evaluateXpath(response, params.WEATHER_XPATH_TEMPERATURE_MAX);
                        String weather_min = evaluateXpath(response, params.WEATHER_XPATH_TEMPERATURE_MIN);

                        // Starting from the cached model means any value the feed lacks keeps its
                        // previous cached value instead of being blanked.
                        WeatherInfoModel weather_info = this.getWeatherInfo();

                        // An XPath evaluation that matches no node yields an empty string, so
                        // these checks keep the old value in that case.
                        if (weather_status != null && weather_status.length() > 0) {
                            weather_info.setStatus(weather_status);
                        }
                        if (weather_current != null && weather_current.length() > 0) {
                            weather_info.setCurrent(weather_current);
                        }
                        if (weather_max != null && weather_max.length() > 0) {
                            weather_info.setMax(weather_max);
                        }
                        if (weather_min != null && weather_min.length() > 0) {
                            weather_info.setMin(weather_min);
                        }
                        // Store the new values
                        this.saveWeatherInfo(weather_info);
                        // Update display values on screen
                        this.loadWeatherInfo();

                        // Schedule the next refresh while the fragment is shown; onResume schedules
                        // it again after a pause.
                        if (isResumed()) {
                            // Clearing first leaves exactly one pending refresh, so the refresh
                            // posted by onResume and this one do not both survive and create two
                            // parallel chains.
                            this.refresh_handler.removeCallbacksAndMessages(null);
                            this.refresh_handler.postDelayed(this::updateWeatherInfo, params.WEATHER_REFRESH_RATE);
                        }
                    } catch (XPathExpressionException e) {
                        e.printStackTrace();
                        Log.e(params.LOG_TAG, e.toString());
                        // No refresh is scheduled on this path, so periodic updates wait until the
                        // next onResume posts one.
                        Toast.makeText(getContext(), getContext().getString(R.string.error_loading_elements), Toast.LENGTH_LONG).show();
                    }
                }, error -> {
            // Failed to fetch data, use cached data
            error.printStackTrace();
            Log.e(params.LOG_TAG, error.toString());
            // Volley may deliver the error after the fragment is detached, when no context exists
            // for the toast.
            if (getContext() != null) {
                Toast.makeText(getContext(), getContext().getString(R.string.error_loading_elements), Toast.LENGTH_LONG).show();
            }
        });

// Add the request to the RequestQueue.
        RequestQueueManager.getInstance(getContext()).addToRequestQueue(stringRequest);
    }

    /**
     * When nothing is cached, the default is a newly built model serialized and parsed back, so
     * every call returns a separate object that callers can change.
     */
    private WeatherInfoModel getWeatherInfo() {
        SharedPreferences prefs = getContext().getSharedPreferences(params.PREFS_NAME, Context.MODE_PRIVATE);
        String weatherInfo = prefs.getString(params.PREFS_WEATHER_CACHE_KEY, new Gson().toJson(new WeatherInfoModel()));
        return new Gson().fromJson(weatherInfo, WeatherInfoModel.class);
    }

    /**
     * commit writes synchronously, so the loadWeatherInfo call that follows reads the values just
     * saved.
     */
    private WeatherInfoModel saveWeatherInfo(WeatherInfoModel weatherInfoModel) {
        SharedPreferences prefs = getContext().getSharedPreferences(params.PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(params.PREFS_WEATHER_CACHE_KEY, new Gson().toJson(weatherInfoModel)).commit();
        return weatherInfoModel;
    }

    /**
     * Each call parses the whole XML source again; one response is parsed four times, once per
     * value.
     */
    private String evaluateXpath(String xmlSource, String xpathTemplate) throws XPathExpressionException {
        InputSource iSource = new InputSource(new StringReader(xmlSource));
        XPath xpath = XPathFactory.newInstance().newXPath();
        XPathExpression expr = xpath.compile(xpathTemplate);
        // evaluate without a return type gives the string value of the result.
        return (String) expr.evaluate(iSource);
    }

    /**
     * Maps the hour to a six-hour block label; for example, hour 14 falls in 12 <= hour < 18 and
     * gives "12-18".
     */
    private String getPeriod() {
        Map<Integer, String> periodTemplate = new HashMap<>();
        periodTemplate.put(0, "00-06");
        periodTemplate.put(1, "06-12");
        periodTemplate.put(2, "12-18");
        periodTemplate.put(3, "18-24");

        String period = "00-24"; // Default value;
        int hour = current_date.getHours();
        period = 0 <= hour && hour < 6 ? periodTemplate.get(0) : period;
        period = 6 <= hour && hour < 12 ? periodTemplate.get(1) : period;
        period = 12 <= hour && hour < 18 ? periodTemplate.get(2) : period;
        period = 18 <= hour && hour < 24 ? periodTemplate.get(3) : period;
        return period;
    }

    /**
     * Gives the end of the current six-hour block; for example, hour 14 gives "18" and hour 20
     * gives "24".
     */
    private String getHour() {
        Map<Integer, String> hourTemplate = new HashMap<>();
        hourTemplate.put(0, "06");
        hourTemplate.put(1, "12");
        hourTemplate.put(2, "18");
        hourTemplate.put(3, "24");

        String hour = "06"; // Default value
        int hourNow = current_date.getHours();
        hour = 0 <= hourNow && hourNow < 6 ? hourTemplate.get(0) : hour;
        hour = 6 <= hourNow && hourNow < 12 ? hourTemplate.get(1) : hour;
        hour = 12 <= hourNow && hourNow < 18 ? hourTemplate.get(2) : hour;
        hour = 18 <= hourNow && hourNow < 24 ? hourTemplate.get(3) : hour;
        return hour;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the weather refresh
        refresh_handler.removeCallbacksAndMessages(null);
    }

    /**
     * This also runs on the first resume, so besides the fetch started in onCreateView another
     * follows after WEATHER_REFRESH_RATE.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Restart the weather refresh that onPause stopped
        refresh_handler.postDelayed(this::updateWeatherInfo, params.WEATHER_REFRESH_RATE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the weather refresh
        refresh_handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop the weather refresh
        refresh_handler.removeCallbacksAndMessages(null);
    }
}
