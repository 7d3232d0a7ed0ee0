/*
 * A binding base whose 1, passed to ViewDataBinding, reserves one local field id for an observed
 * value.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Base of agreement_accept_regular (a document with accept and decline and the included accept box). */
public abstract class AgreementScreenBinding extends ViewDataBinding {
    protected AgreementScreenBinding(DataBindingComponent component, View root) {
        super(component, root, 1);
    }
}
