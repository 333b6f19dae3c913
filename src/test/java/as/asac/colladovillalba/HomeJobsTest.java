/*
 * Drives MainActivity under Robolectric, with native graphics, through the home jobs that need no
 * server answers: each grid section and the footer link opening its web page, that page's scripts,
 * link hand-off and certificate prompt, favourites stored and listed in the drawer, the
 * first-start reset, and the notification channel and topic request. Each test sets up the
 * providers, starts MainActivity through Host, follows the app's started intents with
 * Host.openNext, and runs the main looper with Host.runUntil where the app finishes work later.
 * tap sends a real touch pair to the grid, and drawnUntil draws frames while it waits on the
 * drawer.
 */
package as.asac.colladovillalba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.http.SslError;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import as.asac.colladovillalba.adapters.RecyclerViewSectionsAdapter;
import as.asac.colladovillalba.fragments.NotificationsFragment;
import as.asac.colladovillalba.global.Helpers;
import as.asac.colladovillalba.global.SectionsEnum;
import as.asac.colladovillalba.global.params;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's jobs that need no server: web sections, favourites and drawer, first start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {

    @Before
    public void startHost() {
        Host.startProviders();
    }

    @Test
    public void everyWebSectionOpensItsPage() throws Exception {
        MainActivity main = Host.startMain(null, false);
        RecyclerView grid = main.findViewById(R.id.rv_sections_menu);
        // The grid's rows are attached after layout passes, so the looper runs for up to 2 s until
        // all nine are there.
        Host.runUntil(() -> grid.getChildCount() == 9, 2000);
        // The order must match params.MAIN_MENU_SECTIONS, since entry i is checked against the
        // section at index i.
        String[] urls = {params.URL_ACTIVIDADES_DEPORTIVAS, params.URL_PADRON_MUNICIPAL, params.URL_CITA_PREVIA,
                params.URL_IMPUESTOS, params.URL_TELEFONOS_INTERES, params.URL_RESERVA_INSTALACIONES,
                params.URL_INCIDENCIAS, params.URL_EMPLEO, params.URL_PORTAL};
        for (int i = 0; i < 9; i++) {
            // The tap goes through the RecyclerView's own touch handling at the row's centre,
            // rather than calling the row's click listener.
            tap(grid, grid.getChildAt(i));
            assertWebSection(Host.openNext(), params.MAIN_MENU_SECTIONS.get(i).getTitle(), urls[i]);
        }
        main.findViewById(R.id.footer_menu_sede).performClick();
        // The footer link opens the same wrapper screen, with its own title and URL.
        WrapperFragmentActivity sede = assertWebSection(Host.openNext(), "Sede electrónica", params.URL_SEDE);

        sede.findViewById(R.id.back_container).performClick();
        // The header's back control finishes the wrapper activity instead of opening another
        // screen.
        assertTrue(sede.isFinishing());

        ((RecyclerViewSectionsAdapter) grid.getAdapter()).clear();
        // clear() is the adapter's own method, so the cast is needed; afterwards the adapter
        // reports no items.
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void webPageRunsItsScriptsAndHandsOnOtherLinks() throws Exception {
        MainActivity main = Host.startMain(null, false);
        RecyclerView grid = main.findViewById(R.id.rv_sections_menu);
        Host.runUntil(() -> grid.getChildCount() == 9, 2000);
        // Index 3 is the Impuestos section, going by the urls order above.
        tap(grid, grid.getChildAt(3)); // Impuestos
        WebView page = Host.openNext().findViewById(R.id.web_view);
        // The shadow gives the client the page installed, so its callbacks are called directly and
        // nothing is loaded over the network.
        WebViewClient client = shadowOf(page).getWebViewClient();

        client.onPageStarted(page, params.URL_IMPUESTOS, null);
        // Starting a page evaluates the shared start script.
        assertEquals(params.GLOBAL_START_JAVASCRIPT, shadowOf(page).getLastEvaluatedJavascript());
        client.onPageFinished(page, params.URL_IMPUESTOS);
        // Finishing it evaluates the section's own script last and hides the progress bar beside
        // the WebView.
        assertEquals(params.JS_IMPUESTOS, shadowOf(page).getLastEvaluatedJavascript());
        assertEquals(View.GONE, ((View) page.getParent()).findViewById(R.id.web_view_progress).getVisibility());

        // A link on the council site returns false, so the WebView loads it itself and no activity
        // is started.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://www.colladovillalba.es/tramites"));
        assertNull(Host.nextStarted());
        // A tel: link returns true and is handed out as an ACTION_VIEW intent with the same data.
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:918567400"));
        Intent call = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:918567400", call.getDataString());

        X509Certificate other;
        // The certificate comes from the build's stub output, so the error carries a real X.509
        // certificate that does not belong to the page's host.
        try (InputStream in = new FileInputStream("target/stub/stub.crt")) {
            other = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        // A shadowed handler is used so that wasProceedCalled can report whether the client
        // proceeded.
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        client.onReceivedSslError(page, handler, new SslError(SslError.SSL_UNTRUSTED, other, "https://example.org/"));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The client asks first: the dialog is showing and the load has not proceeded yet.
        assertFalse(shadowOf(handler).wasProceedCalled());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button leads to proceed, possibly on a later looper pass, so the check
        // waits up to 1 s; runUntil returns the condition's last value.
        assertTrue(Host.runUntil(() -> shadowOf(handler).wasProceedCalled(), 1000));
    }

    @Test
    public void favouritesAreMarkedAndListedInTheDrawer() throws Exception {
        MainActivity main = Host.startMain(null, false);
        // EMPLEO is marked before IMPUESTOS; the drawer order checked below differs from this.
        for (SectionsEnum section : new SectionsEnum[]{SectionsEnum.EMPLEO, SectionsEnum.IMPUESTOS}) {
            Helpers.showFragment(main, section);
            WrapperFragmentActivity page = Host.openNext();
            page.findViewById(R.id.fav_container).performClick();
            ImageView star = page.findViewById(R.id.header_fav);
            // getCreatedFromResId tells which drawable resource the star now shows, here the
            // filled one.
            assertEquals(R.drawable.section_fav_icon_fill, shadowOf(star.getDrawable()).getCreatedFromResId());
        }
        // Favourites live in their own preferences file, one true boolean per section, keyed by
        // the enum's name.
        SharedPreferences favs = RuntimeEnvironment.getApplication().getSharedPreferences("ASAC.ColladoVillalba_FavSections", Context.MODE_PRIVATE);
        assertTrue(favs.getBoolean("EMPLEO", false));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.toggle_wraper).performClick();
        // drawnUntil keeps drawing frames for up to 3 s until the drawer reports itself open.
        assertTrue(drawnUntil(main, () -> drawer.isDrawerOpen(GravityCompat.START)));
        NavigationView nav = main.findViewById(R.id.drawer_nav);
        // Item 1 of the drawer menu is the favourites group, and its submenu holds one entry per
        // marked section.
        SubMenu favourites = nav.getMenu().getItem(1).getSubMenu();
        assertEquals("Favoritos", nav.getMenu().getItem(1).getTitle().toString());
        assertEquals(2, favourites.size());
        // Impuestos is listed before Empleo although Empleo was marked first, so the list does not
        // follow marking order.
        assertEquals("Impuestos", favourites.getItem(0).getTitle().toString());
        assertEquals("Empleo", favourites.getItem(1).getTitle().toString());

        MenuItem empleo = favourites.getItem(1);
        // performIdentifierAction stands for a tap on the drawer entry with that id.
        nav.getMenu().performIdentifierAction(empleo.getItemId(), 0);
        WebView page = Host.openNext().findViewById(R.id.web_view);
        assertEquals(params.URL_EMPLEO, shadowOf(page).getLastLoadedUrl());

        // The notifications entry opens a wrapper activity hosting NotificationsFragment.
        nav.getMenu().performIdentifierAction(R.id.nav_motificaciones, 0);
        assertTrue(Host.openNext().getSupportFragmentManager().findFragmentById(R.id.activity_wrapper_layout) instanceof NotificationsFragment);

        // The first back closes the open drawer and leaves the activity running; only the second
        // back finishes it.
        main.onBackPressed();
        assertTrue(drawnUntil(main, () -> !drawer.isDrawerOpen(GravityCompat.START)));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstStartResetsPreferencesAndOpensNotificationSettings() {
        SharedPreferences favs = RuntimeEnvironment.getApplication().getSharedPreferences("ASAC.ColladoVillalba_FavSections", Context.MODE_PRIVATE);
        // A favourite is stored before the first start, to see whether the reset removes it.
        favs.edit().putBoolean("EMPLEO", true).commit();
        // With firstStart true, Host does not write the first-start flag, so MainActivity meets a
        // first start.
        Host.startMain(null, true);
        assertFalse(favs.contains("EMPLEO"));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("ASAC.ColladoVillalba", Context.MODE_PRIVATE)
                .getBoolean("PREFS_FIRST_START_KEY", false));
        assertTrue(Host.openNext().getSupportFragmentManager().findFragmentById(R.id.activity_wrapper_layout) instanceof NotificationsFragment);

        // The second start runs with the flag already true from the first, so it is not a first
        // start: the favourite survives and no screen is opened.
        favs.edit().putBoolean("EMPLEO", true).commit();
        Host.startMain(null, true);
        assertTrue(favs.getBoolean("EMPLEO", false));
        assertNull(Host.nextStarted());
    }

    @Test
    public void startRegistersTheChannelAndAsksForTheTestTopic() throws Exception {
        MainActivity main = Host.startMain(null, false);
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        // The channel is looked up by its id string, and must exist straight after start.
        assertNotNull(notifications.getNotificationChannel("ASAC.ColladoVillalba_ANDROID_FBM"));
        SharedPreferences topics = FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        // Firebase keeps pending topic operations in its own preferences under this key; the
        // looper runs for up to 5 s until the queue names the TEST topic.
        assertTrue(Host.runUntil(() -> topics.getString("topic_operation_queue", "").contains("S!TEST"), 5000));
    }

    /**
     * Checks a wrapper screen's title, the URL its WebView loaded last and that JavaScript is
     * enabled; it returns the activity so a caller can go on using it.
     */
    private static WrapperFragmentActivity assertWebSection(WrapperFragmentActivity activity, String title, String url) {
        assertEquals(title, ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        WebView page = activity.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        return activity;
    }

    /** Runs the looper and draws the screen's frames, as the device does, until the condition holds. */
    private static boolean drawnUntil(MainActivity activity, BooleanSupplier condition) throws InterruptedException {
        View screen = activity.getWindow().getDecorView();
        // One bitmap the size of the window's decor view is reused for every frame drawn while
        // polling.
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        return Host.runUntil(() -> {
            screen.draw(new Canvas(frame));
            return condition.getAsBoolean();
        }, 3000);
    }

    /** A finger's tap on a row of the list. */
    private static void tap(RecyclerView list, View row) {
        // The row's left and top are relative to its parent, the list, so the centre is in the
        // list's coordinates, as dispatchTouchEvent expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down with the same down time, well short of a long
        // press, so the list sees a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
