/*
 * Shows one fragment in its own activity: the launching intent carries a string key under
 * params.FRAGMENT, and onCreate uses that key to get the fragment from the Helpers buffer and
 * place it in the wrapper layout.
 */
package as.asac.colladovillalba;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import as.asac.colladovillalba.global.Helpers;
import as.asac.colladovillalba.global.params;

public class WrapperFragmentActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrapper_fragment);
        String fragmentId = getIntent().getStringExtra(params.FRAGMENT);
        Fragment fragment = Helpers.popFragmentFromBuffer(fragmentId);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container first, so only the buffered
        // fragment is shown.
        fragmentTransaction.replace(R.id.activity_wrapper_layout, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }
}
