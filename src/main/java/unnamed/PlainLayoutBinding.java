/*
 * Subclasses pass in their root view; the constructor registers this binding on it, and every
 * binding hook reports no variables and no pending work.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of layout bindings without binding variables or observed fields: the views are looked up
 * once and filled by the callers, so a binding pass has nothing to apply.
 */
public abstract class PlainLayoutBinding extends ViewDataBinding {
    protected PlainLayoutBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        // The root's plain tag is cleared before this binding is stored under the data binding tag
        // id, so the view keeps no other tag.
        root.setTag(null);
        root.setTag(com.freestylelibre.app.br.R.id.dataBinding, this);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
