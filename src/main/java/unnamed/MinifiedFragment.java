/*
 * Maps three Fragment lifecycle callbacks onto overridable hooks that do nothing by default. j0
 * runs after super.onCreate and x0 after super.onViewStateRestored, so subclasses see the base
 * fragment already set up. l0 runs before super.onDestroy, while the fragment is still whole.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A fragment whose screens override the short step names: j0 (created), x0 (view state restored,
 * the view exists), l0 (before destroy).
 */
public abstract class MinifiedFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        j0(savedInstanceState);
    }

    public void j0(Bundle savedInstanceState) {
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        x0(savedInstanceState);
    }

    public void x0(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        l0();
        super.onDestroy();
    }

    public void l0() {
    }
}
