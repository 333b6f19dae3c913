/*
 * Parses a Volley response body as a JSON array and attaches a cache entry from
 * Helpers.generateCacheEntry instead of one derived from the response headers. The charset comes
 * from the Content-Type header and defaults to PROTOCOL_CHARSET. Decoding and JSON errors reach
 * the error listener as a ParseError.
 */
package as.asac.colladovillalba.global.Request;

import as.asac.colladovillalba.global.Helpers;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array request whose responses are cached for the app's own durations
 * (Helpers.generateCacheEntry), whatever the server's cache headers say.
 */
public class CachedJsonArrayRequest extends JsonArrayRequest {

    public CachedJsonArrayRequest(int method, String url, JSONArray jsonRequest,
                                  Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // A body that is valid JSON but not an array, such as an object, throws JSONException
            // here and also becomes a ParseError.
            return Response.success(new JSONArray(json), Helpers.generateCacheEntry(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
