/*
 * One click listener type for several screens, selected by kind, with target cast to the screen
 * that kind expects.
 */
package unnamed;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsHelpFragment;

/** Row taps of fragment screens, by kind. Kind 3: pen help, contact support for this pen. */
public final class FragmentClickAction implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public FragmentClickAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 3: {
                IPSettingsHelpFragment fragment = (IPSettingsHelpFragment) target;
                // The help fragment's own arguments are forwarded unchanged, so the
                // contact-support screen receives the same pen details.
                NavHostFragment.findNavController(fragment)
                        .navigate(R.id.action_IPSettingsHelpFragment_to_ContactSupport, fragment.getArguments());
                return;
            }
            default:
                // Any other kind throws, with the kind number in the message, instead of ignoring
                // the tap.
                throw new IllegalArgumentException("FragmentClickAction kind " + kind);
        }
    }
}
