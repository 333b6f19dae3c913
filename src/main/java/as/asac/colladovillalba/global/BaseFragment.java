/*
 * Base fragment that remembers the SectionsEnum it was built for, from the constructor or
 * setSectionEnum, and keeps the Context it is attached to for subclasses.
 */
package as.asac.colladovillalba.global;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    protected Context base_context;
    protected SectionsEnum section_enum;

    public BaseFragment(SectionsEnum section_enum) {
        super();
        this.section_enum = section_enum;
    }

    public BaseFragment() {
        super();
    }

    public void setSectionEnum(SectionsEnum section_enum) {
        this.section_enum = section_enum;
    }

    @Override
    public void onAttach(@NonNull Context base_context) {
        super.onAttach(base_context);

        // base_context is null until onAttach runs, so subclass code that reads it earlier gets
        // null.
        this.base_context = base_context;
    }
}
