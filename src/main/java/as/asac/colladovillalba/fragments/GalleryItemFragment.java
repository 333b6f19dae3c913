/*
 * Displays one gallery image whose URL travels in the fragment arguments, so it is available again
 * when the fragment is recreated. getInstance builds the fragment with those arguments, and
 * Picasso loads the image while a progress bar stays visible until the load succeeds.
 */
package as.asac.colladovillalba.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import as.asac.colladovillalba.R;

import com.squareup.picasso.Picasso;

public class GalleryItemFragment extends Fragment {

    private String gallery_item_url;

    ProgressBar gallery_progress;

    public static GalleryItemFragment getInstance(String gallery_item_url) {
        GalleryItemFragment galleryitem_fragment = new GalleryItemFragment();

        Bundle args = new Bundle();
        args.putString("gallery_item_url", gallery_item_url);
        galleryitem_fragment.setArguments(args);

        return galleryitem_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails if the fragment was created without arguments, which is why instances are built
        // through getInstance.
        this.gallery_item_url = getArguments().getString("gallery_item_url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery_item, container, false);
        gallery_item_url  = getArguments().getString("gallery_item_url");

        gallery_progress = rootView.findViewById(R.id.gallery_progress);
        gallery_progress.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView gallery_image = view.findViewById(R.id.gallery_item_image);

        // A width of 1200 with height 0 keeps the aspect ratio, and onlyScaleDown leaves smaller
        // images as they are; a 3000x2000 image becomes 1200x800 while an 800x600 one stays
        // 800x600.
        Picasso.get().load(gallery_item_url).resize(1200, 0).onlyScaleDown().into(gallery_image, new com.squareup.picasso.Callback.EmptyCallback(){
            @Override
            public void onSuccess()  {
                gallery_progress.setVisibility(View.GONE);
            }

        });
    }
}
