/*
 * Keeps a single Volley RequestQueue for the process, created on the first getInstance call from
 * that context's application context, so the queue holds no reference to a passed Activity. Later
 * calls ignore their context argument.
 */
package as.asac.colladovillalba.global.Request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley RequestQueue.
 */
public class RequestQueueManager {

    private static RequestQueueManager instance;

    private final RequestQueue requestQueue;

    private RequestQueueManager(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueManager(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
