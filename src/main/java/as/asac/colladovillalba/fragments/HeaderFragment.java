/*
 * Draws the top bar of a screen: a title, a back area that finishes the activity and a favourite
 * toggle for one section. The title comes from a constructor or setTitle and is read once when the
 * view is built. The favourite state is read and written through Helpers, and setSectionEnum
 * refreshes the icon when the view already exists. Without a section the favourite area is hidden
 * but still keeps its space.
 */
package as.asac.colladovillalba.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import as.asac.colladovillalba.R;
import as.asac.colladovillalba.global.Helpers;
import as.asac.colladovillalba.global.SectionsEnum;
import as.asac.colladovillalba.global.params;

public class HeaderFragment extends Fragment {

    private String title;

    private SectionsEnum section_enum;

    private ImageView header_fav;
    private ConstraintLayout fav_container;
    private ConstraintLayout back_container;

    public HeaderFragment(){
        super();
    }

    public HeaderFragment(String title){
        super();
        this.title = title;
    }
    public HeaderFragment(SectionsEnum section_enum){
        super();
        this.section_enum = section_enum;
        // The title is taken from the section, so headers built this way need no separate setTitle
        // call.
        this.title = section_enum.getTitle();
    }

    /**
     * Only affects a view built afterwards; an existing title text is not updated.
     */
    public void setTitle(String parameter_title) {
        this.title = parameter_title;
    }
    public void setSectionEnum(SectionsEnum section_enum) {
        this.section_enum = section_enum;

        // header_fav is null until onCreateView runs; before that only the field changes and the
        // icon is chosen when the view is built.
        if(header_fav != null) {
            if(Helpers.isSectionEnumFav(section_enum)){
                header_fav.setImageResource(R.drawable.section_fav_icon_fill);
            } else {
                header_fav.setImageResource(R.drawable.section_fav_icon);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_header, container, false);
        TextView t = rootView.findViewById(R.id.header_title);
        t.setText(this.title);

        /** Initialize Back Container */
        back_container = rootView.findViewById(R.id.back_container);
        ImageView header_back = rootView.findViewById(R.id.header_back);
        back_container.setOnClickListener((View v) -> {
                getActivity().finish();
        });

        /** Initialize Fav Container */
        fav_container = rootView.findViewById(R.id.fav_container);
        header_fav = rootView.findViewById(R.id.header_fav);
        // With no section there is nothing to store, so the click handler is never set and the
        // area is hidden below.
        if(this.section_enum != null) {
            if(Helpers.isSectionEnumFav(this.section_enum)){
                header_fav.setImageResource(R.drawable.section_fav_icon_fill);
            }
            fav_container.setOnClickListener((View v) -> {
                    Log.i(params.LOG_TAG, String.format("Toggle fav %s", section_enum));
                    // The state is read again on each click, so the icon and the stored value flip
                    // together from whatever Helpers reports.
                    if(Helpers.isSectionEnumFav(this.section_enum)){
                        header_fav.setImageResource(R.drawable.section_fav_icon);
                        Helpers.setSectionEnumFav(this.section_enum, false);
                    } else {
                        header_fav.setImageResource(R.drawable.section_fav_icon_fill);
                        Helpers.setSectionEnumFav(this.section_enum, true);
                    }
            });
        } else {
            // INVISIBLE rather than GONE keeps the area's space, so the rest of the header layout
            // does not shift.
            fav_container.setVisibility(View.INVISIBLE);
        }


        return rootView;
    }
}
