package as.asac.colladovillalba.models;

/**
 * The weather panel's values: the sky status code and the current, maximum and minimum
 * temperatures. Kept as JSON (Gson) in the preferences as the cache.
 */
public class WeatherInfoModel {

    private String status = "";
    private String current = "";
    private String max = "";
    private String min = "";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }
}
