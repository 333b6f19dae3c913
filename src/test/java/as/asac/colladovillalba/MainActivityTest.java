/*
 * Checks that on a first start the home grid fills with nine sections, the first labelled
 * "Actividades deportivas" and the last "Portal".
 */
package as.asac.colladovillalba;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void startHost() {
        Host.startProviders();
    }

    @Test
    public void homeGridShowsTheNineSections() throws Exception {
        MainActivity activity = Host.startMain(null, true);
        RecyclerView grid = activity.findViewById(R.id.rv_sections_menu);
        // Rows are attached after layout passes, so the looper runs for up to 2 s until the ninth
        // row appears.
        Host.runUntil(() -> grid.getChildCount() == 9, 2000);

        assertEquals(9, grid.getChildCount());
        assertEquals("Actividades deportivas",
                ((TextView) grid.getChildAt(0).findViewById(R.id.main_menu_item_text)).getText().toString());
        assertEquals("Portal",
                ((TextView) grid.getChildAt(8).findViewById(R.id.main_menu_item_text)).getText().toString());
    }
}
