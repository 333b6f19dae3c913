/*
 * Shows a gallery JSON array as full-screen pages in a ViewPager, with GalleryPagerAdapter
 * building one page per image. The array must be set through setGallery before the view is
 * created, since onCreateView reads its length. Left and right arrows step one page within the
 * adapter's bounds, and the page listener hides each arrow at its end; the close button finishes
 * the host activity.
 */
package as.asac.colladovillalba.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import as.asac.colladovillalba.R;
import as.asac.colladovillalba.adapters.GalleryPagerAdapter;
import as.asac.colladovillalba.global.params;

import org.json.JSONArray;

public class GalleryFragment extends Fragment {

    ViewPager gallery_pager;
    JSONArray gallery;

    ImageView close_button_image;
    ImageView arrow_left_button_image;
    ImageView arrow_right_button_image;

    FragmentStatePagerAdapter gallery_pager_adapter;

    /**
     * Must run before onCreateView, which calls gallery.length() and passes the array to the pager
     * adapter.
     */
    public void setGallery(JSONArray gallery_json_array){
        this.gallery = gallery_json_array;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);

        // Initialize views
        gallery_pager = view.findViewById(R.id.gallery_pager);
        close_button_image = view.findViewById(R.id.close_button_image);
        arrow_left_button_image = view.findViewById(R.id.arrow_left_button_image);
        arrow_right_button_image = view.findViewById(R.id.arrow_right_button_image);

        close_button_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(params.LOG_TAG, "Close Event Detail Gallery Click");
                getActivity().finish();
            }
        });

        arrow_left_button_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(params.LOG_TAG, "Previous Image Detail Gallery Click");
                // Checked so the left arrow does nothing on the first page.
                if(gallery_pager.getCurrentItem() > 0) {
                    gallery_pager.setCurrentItem(gallery_pager.getCurrentItem() - 1);
                }
            }
        });

        arrow_right_button_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(params.LOG_TAG, "Next Image Detail Gallery Click");
                // Stops at the last page; with 4 images the highest index reachable is 3.
                if(gallery_pager.getCurrentItem() < gallery_pager.getAdapter().getCount()-1) {
                    gallery_pager.setCurrentItem(gallery_pager.getCurrentItem() + 1);
                }
            }
        });

        // Sets the arrows for page 0 before any page change: left hidden, and right hidden too
        // when there is only one image.
        arrow_left_button_image.setVisibility(View.INVISIBLE);
        if(gallery.length() == 1){
            arrow_right_button_image.setVisibility(View.INVISIBLE);
        }

        gallery_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position == 0) {
                    arrow_left_button_image.setVisibility(View.INVISIBLE);
                } else {
                    arrow_left_button_image.setVisibility(View.VISIBLE);
                }

                // For example, with 3 images position 2 hides the right arrow and positions 0 and
                // 1 show it.
                if(position == gallery_pager.getAdapter().getCount()-1) {
                    arrow_right_button_image.setVisibility(View.INVISIBLE);
                } else {
                    arrow_right_button_image.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /** Initialize Gallery Images */
        gallery_pager_adapter = new GalleryPagerAdapter(getChildFragmentManager(), gallery);
        gallery_pager.setAdapter(gallery_pager_adapter);

        return view;
    }
}
