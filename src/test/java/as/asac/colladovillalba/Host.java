package as.asac.colladovillalba;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * The host's part that Android does and Robolectric doesn't: starting the manifest's content
 * providers before the app's activities run, and letting the main looper run.
 */
final class Host {

    private Host() {
    }

    static void startProviders() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "as.asac.colladovillalba.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "as.asac.colladovillalba.com.squareup.picasso");
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }
}
