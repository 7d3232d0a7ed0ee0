/*
 * Inflates a data-binding layout through DataBindingUtil, with the binding type chosen by the
 * caller.
 */
package unnamed.compat;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

/** Data-binding inflation under the name generated code calls. */
public final class ViewDataBinding {
    private ViewDataBinding() {
    }

    /** Inflates a data-binding layout and returns its binding. */
    public static <T extends androidx.databinding.ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        // bindingComponent must be null or a DataBindingComponent, or the cast throws
        // ClassCastException. Because the result type is unchecked, a wrong type fails only where
        // the caller assigns it.
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, (DataBindingComponent) bindingComponent);
    }
}
