/*
 * Base binding for the delete-account form. It holds the delete button, the password field, the
 * layout around that field and the error view model. The layout is looked up in the root by id
 * rather than passed in like the other views.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Views and variable of fragment_delete_account. */
public abstract class DeleteAccountBindingBase extends ViewDataBinding {
    public final Button deleteButton;
    public final EditText passwordInput;
    /** The layout around the password field; it shows the invalid-password error. */
    public final com.google.android.material.textfield.TextInputLayout passwordLayout;
    public NetworkErrorViewModel viewModel;

    protected DeleteAccountBindingBase(DataBindingComponent component, View root, Button deleteButton, EditText passwordInput) {
        // The 2 is the count of observed local fields this binding tracks.
        super(component, root, 2);
        this.deleteButton = deleteButton;
        this.passwordInput = passwordInput;
        // findViewById returns null if the root has no view with this id, so passwordLayout can be
        // null.
        this.passwordLayout = root.findViewById(com.freestylelibre.app.br.R.id.fragment_delete_account_inputLayout);
    }
}
