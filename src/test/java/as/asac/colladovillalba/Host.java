package as.asac.colladovillalba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part that Android does and Robolectric doesn't: starting the manifest's content
 * providers before the app's activities run, handing a started activity's intent on, and letting
 * the main looper run.
 */
final class Host {

    private Host() {
    }

    static void startProviders() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "as.asac.colladovillalba.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "as.asac.colladovillalba.com.squareup.picasso");
    }

    /** Starts MainActivity as Android launches it; not as a first start unless asked. */
    static MainActivity startMain(Intent intent, boolean firstStart) {
        if (!firstStart) {
            RuntimeEnvironment.getApplication().getSharedPreferences("ASAC.ColladoVillalba", Context.MODE_PRIVATE)
                    .edit().putBoolean("PREFS_FIRST_START_KEY", true).commit();
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The intent of the activity that the app started last, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the WrapperFragmentActivity that the app asked for, as Android would. */
    static WrapperFragmentActivity openNext() {
        Intent next = nextStarted();
        assertNotNull("no activity was started", next);
        assertEquals(WrapperFragmentActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WrapperFragmentActivity.class, next).setup().get();
    }

    /** Takes the screen's fragment off and puts it back, so that its view is built again. */
    static void rebuild(WrapperFragmentActivity screen) {
        Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.activity_wrapper_layout);
        screen.getSupportFragmentManager().beginTransaction().detach(shown).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(shown).commitNow();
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
