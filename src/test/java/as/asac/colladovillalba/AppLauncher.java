package as.asac.colladovillalba;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.CouncilStub;

/**
 * Starts the app in its host, Robolectric, as the README's start command: MainActivity as Android
 * launches it, with the stub server (stubs/) answering for the council and the weather feed, then
 * prints what the home screen shows and saves it to target/home-screen.png.
 * Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        CouncilStub stub = CouncilStub.start();
        try {
            show();
        } finally {
            stub.stop();
        }
    }

    private void show() throws Exception {
        Host.startProviders();
        MainActivity activity = Host.startMain(null, true);
        RecyclerView grid = activity.findViewById(R.id.rv_sections_menu);
        TextView temperature = activity.findViewById(R.id.weather_temperature);
        ImageView icon = activity.findViewById(R.id.weather_icon);
        Host.runUntil(() -> temperature.getText().length() > 1 && icon.getDrawable() != null, 5000);

        System.out.println("Home screen sections:");
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.main_menu_item_text)).getText());
        }
        System.out.println("Footer: " + text(activity, R.id.footer_menu_sede_text) + " | "
                + text(activity, R.id.footer_menu_noticias_text) + " | " + text(activity, R.id.footer_menu_agenda_text));
        System.out.println("Weather: " + text(activity, R.id.weather_day_text) + " " + text(activity, R.id.weather_temperature)
                + " max " + text(activity, R.id.weather_max) + " min " + text(activity, R.id.weather_min));

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/home-screen.png");
    }

    private static CharSequence text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
