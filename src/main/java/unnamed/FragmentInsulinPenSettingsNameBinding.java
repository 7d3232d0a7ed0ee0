/*
 * Declares the rename screen's views and its three variables for a subclass: the current name, the
 * new name, and the IPSettingsNameFragment that handles the screen. The setters are abstract and
 * the getters only return the protected fields. A getter therefore sees a value only after a
 * subclass setter has stored it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsNameFragment;

/** The generated abstract binding of layout fragment_insulin_pen_settings_name: its bound views and variables. */
public abstract class FragmentInsulinPenSettingsNameBinding extends ViewDataBinding {
    public final Button cancelButton;
    public final Button saveButton;
    public final TextView currentNameView;
    public final EditText newNameEdit;
    public final TextView titleView;
    /**
     * Nullable, so readers of getCurrentName, getNewName and getFragment must handle null until a
     * setter has stored a value.
     */
    @Nullable
    protected String currentName;
    @Nullable
    protected String newName;
    @Nullable
    protected IPSettingsNameFragment fragment;

    /**
     * Zero observable-field slots: none of the variables is watched, so a new value only shows
     * after its setter is called again.
     */
    protected FragmentInsulinPenSettingsNameBinding(Object bindingComponent, View root, Button cancelButton, Button saveButton, TextView currentNameView, EditText newNameEdit, TextView titleView) {
        super(bindingComponent, root, 0);
        this.cancelButton = cancelButton;
        this.saveButton = saveButton;
        this.currentNameView = currentNameView;
        this.newNameEdit = newNameEdit;
        this.titleView = titleView;
    }

    public abstract void setCurrentName(@Nullable String currentName);

    @Nullable
    public String getCurrentName() {
        return currentName;
    }

    public abstract void setNewName(@Nullable String newName);

    @Nullable
    public String getNewName() {
        return newName;
    }

    public abstract void setFragment(@Nullable IPSettingsNameFragment fragment);

    @Nullable
    public IPSettingsNameFragment getFragment() {
        return fragment;
    }

    /**
     * attachToRoot decides whether the inflated view is added to root or only takes layout params
     * from it.
     */
    public static FragmentInsulinPenSettingsNameBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.fragment_insulin_pen_settings_name, root, attachToRoot);
    }

    public static FragmentInsulinPenSettingsNameBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.fragment_insulin_pen_settings_name, null, false);
    }

    public static FragmentInsulinPenSettingsNameBinding bind(View view) {
        return DataBindingUtil.bind(view);
    }
}
