/*
 * Plain view binding: inflate creates the layout with no parent, and the private constructor looks
 * up the progress bar and the settings list by id once.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBinding;
import com.freestylelibre.app.br.R;

/** View binding of layout fragment_insulin_pen_settings. */
public final class FragmentInsulinPenSettingsBinding implements ViewBinding {
    private final View root;
    public final android.widget.ProgressBar novoInsulinPenSettingsProgressBar;
    public final android.widget.LinearLayout settingsList;

    private FragmentInsulinPenSettingsBinding(View root) {
        this.root = root;
        // findViewById gives null if the inflated layout lacks this id, and the field keeps that
        // null.
        this.novoInsulinPenSettingsProgressBar = root.findViewById(R.id.novo_insulinPenSettings_progressBar);
        this.settingsList = root.findViewById(R.id.insulinPenSettings_list);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static FragmentInsulinPenSettingsBinding inflate(LayoutInflater inflater) {
        return new FragmentInsulinPenSettingsBinding(inflater.inflate(R.layout.fragment_insulin_pen_settings, null, false));
    }
}
