/*
 * Inflates the pen settings about layout and looks up its settings list and forget-pen button
 * once, in the constructor, so callers read them as plain fields. getRoot returns the inflated
 * view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBinding;
import com.freestylelibre.app.br.R;

/** View binding of layout insulin_pen_settings_about. */
public final class InsulinPenSettingsAboutBinding implements ViewBinding {
    private final View root;
    public final android.widget.LinearLayout settingsList;
    public final android.widget.Button forgetPenButton;

    private InsulinPenSettingsAboutBinding(View root) {
        this.root = root;
        this.settingsList = root.findViewById(R.id.insulinPenSettingsAbout_list);
        this.forgetPenButton = root.findViewById(R.id.insulinPenSettingsAbout_forgetPen);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static InsulinPenSettingsAboutBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the caller must add getRoot() to a container, and the XML
        // root's layout params are dropped.
        return new InsulinPenSettingsAboutBinding(inflater.inflate(R.layout.insulin_pen_settings_about, null, false));
    }
}
