/*
 * Serves one pager page per string in a JSON array, handing each string to
 * GalleryItemFragment.getInstance; the page count is the array's length, read fresh on each call.
 */
package as.asac.colladovillalba.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import as.asac.colladovillalba.fragments.GalleryItemFragment;

import org.json.JSONArray;
import org.json.JSONException;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

    private final JSONArray gallery;

    public GalleryPagerAdapter(FragmentManager fm, JSONArray gallery) {
        super(fm);
        this.gallery = gallery;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            return GalleryItemFragment.getInstance(gallery.getString(position));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only if reading the entry throws JSONException, after the exception is printed;
        // the pager then gets null as the page.
        return null;
    }

    @Override
    public int getCount() {
        return gallery.length();
    }
}
