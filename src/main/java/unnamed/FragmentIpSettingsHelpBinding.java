/*
 * Plain view binding of the pen settings help screen: inflate builds the layout without a parent,
 * and the constructor finds the progress bar and the help list once by id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBinding;
import com.freestylelibre.app.br.R;

/** View binding of layout fragment_ip_settings_help. */
public final class FragmentIpSettingsHelpBinding implements ViewBinding {
    private final View root;
    public final android.widget.ProgressBar novoInsulinPenSettingsHelpProgressBar;
    public final android.widget.LinearLayout helpList;

    private FragmentIpSettingsHelpBinding(View root) {
        this.root = root;
        // Either field stays null if the layout has no view with that id; nothing checks for it
        // here.
        this.novoInsulinPenSettingsHelpProgressBar = root.findViewById(R.id.novo_insulinPenSettingsHelp_progressBar);
        this.helpList = root.findViewById(R.id.insulinPenSettingsHelp_list);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static FragmentIpSettingsHelpBinding inflate(LayoutInflater inflater) {
        return new FragmentIpSettingsHelpBinding(inflater.inflate(R.layout.fragment_ip_settings_help, null, false));
    }
}
