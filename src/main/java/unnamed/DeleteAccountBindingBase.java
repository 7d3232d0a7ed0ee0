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
    public NetworkErrorViewModel viewModel;

    protected DeleteAccountBindingBase(DataBindingComponent component, View root, Button deleteButton, EditText passwordInput) {
        super(component, root, 2);
        this.deleteButton = deleteButton;
        this.passwordInput = passwordInput;
    }
}
