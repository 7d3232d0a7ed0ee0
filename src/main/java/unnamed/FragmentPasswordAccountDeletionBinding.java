/*
 * Adds the password field and the delete button to PlainLayoutBinding, looking both up by id after
 * the superclass has taken the root.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.DataBindingComponent;

import com.freestylelibre.app.br.R;

/** Binding of fragment_password_account_deletion: the password that confirms the deletion and its button. */
public final class FragmentPasswordAccountDeletionBinding extends PlainLayoutBinding {
    public final EditText password;
    public final Button deleteAccountButton;

    public FragmentPasswordAccountDeletionBinding(DataBindingComponent component, View root) {
        super(component, root);
        // Null if the layout lacks this id; the field keeps it as is.
        password = root.findViewById(R.id.password);
        deleteAccountButton = root.findViewById(R.id.deleteAccountButton);
    }
}
