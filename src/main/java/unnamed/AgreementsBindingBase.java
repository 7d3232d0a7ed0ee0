/*
 * Holds the accept box, its section text and the two-choice consent group, together with their
 * AgreementViewModel. setViewModel is left to subclasses, and J registers observed LiveData.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Views and variable of view_agreement_checkbox (the accept box and the consent choice). */
public abstract class AgreementsBindingBase extends ViewDataBinding {
    public final LinearLayout mboundView0;
    public final CheckBox rootLayout;
    public final TextView section;
    public final RadioButton success;
    public final RadioButton error;
    public final RadioGroup viewGroup;
    public AgreementViewModel mViewModel;

    protected AgreementsBindingBase(DataBindingComponent component, View root, LinearLayout mboundView0, CheckBox rootLayout,
            TextView section, RadioButton success, RadioButton error, RadioGroup viewGroup) {
        // The 3 reserves three local field ids for observed values, so J is only valid with ids 0
        // to 2.
        super(component, root, 3);
        this.mboundView0 = mboundView0;
        this.rootLayout = rootLayout;
        this.section = section;
        this.success = success;
        this.error = error;
        this.viewGroup = viewGroup;
    }

    public abstract void setViewModel(AgreementViewModel viewModel);

    /** Observes {@code liveData} under the local field id (the binding is redone when it changes). */
    protected final boolean J(int localFieldId, androidx.lifecycle.LiveData<?> liveData) {
        // Registering an id again with another LiveData replaces the earlier one; passing null
        // stops observing under that id.
        return updateLiveDataRegistration(localFieldId, liveData);
    }
}
