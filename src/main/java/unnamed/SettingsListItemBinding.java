/*
 * Abstract binding for settings_list_item: the constructor keeps the title, subtitle and root
 * views. The static helpers inflate or bind through DataBindingUtil, which returns the concrete
 * generated subclass. That subclass implements setViewModel, and getMViewModel returns whatever it
 * stored in the protected field.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** The generated abstract binding of layout settings_list_item: its bound views and variables. */
public abstract class SettingsListItemBinding extends ViewDataBinding {
    public final TextView title;
    public final TextView subtitle;
    /** The row's root view (getRoot()). */
    public final View mRoot;
    @Nullable
    protected SettingsItem mViewModel;

    protected SettingsListItemBinding(Object bindingComponent, View root, TextView title, TextView subtitle) {
        // Zero means this binding tracks no observable fields.
        super(bindingComponent, root, 0);
        this.title = title;
        this.subtitle = subtitle;
        // mRoot is the same view passed to the base as root.
        this.mRoot = root;
    }

    public abstract void setViewModel(@Nullable SettingsItem mViewModel);

    @Nullable
    public SettingsItem getMViewModel() {
        return mViewModel;
    }

    public static SettingsListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.settings_list_item, root, attachToRoot);
    }

    public static SettingsListItemBinding inflate(LayoutInflater inflater) {
        // With no parent, the XML layout params of the layout's root are not applied until the
        // view is added to a parent.
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.settings_list_item, null, false);
    }

    public static SettingsListItemBinding bind(View view) {
        return DataBindingUtil.bind(view);
    }
}
