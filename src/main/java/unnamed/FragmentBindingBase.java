/*
 * Abstract data binding holding two buttons and a view model. The 0 passed to super means no
 * observable fields are tracked, and assigning viewModel triggers no rebind.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Views and variable of fragment_delete_account_info. */
public abstract class FragmentBindingBase extends ViewDataBinding {
    public final Button noButton;
    public final Button yesButton;
    public DeleteAccountInfoViewModel viewModel;

    protected FragmentBindingBase(DataBindingComponent component, View root, Button noButton, Button yesButton) {
        super(component, root, 0);
        this.noButton = noButton;
        this.yesButton = yesButton;
    }
}
