package as.asac.colladovillalba.global;

import android.app.Application;
import android.content.Context;

/**
 * The application. Its context is what code without one of its own reads resources and
 * preferences from.
 */
public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
