/*
 * Wraps the scan-help layout for data binding without any variables. The public constructor maps
 * two view slots from the root and hands them to the private one. That constructor keeps slot 1 as
 * the help text, clears slot 0's tag and tags the root with this binding. Every variable and
 * field-change hook answers false, so the text changes only through helpText.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.freestylelibre.app.br.R;

/** Binding of layout fragment_insulin_pen_scan_help: the how-to-scan text; it has no variables. */
public class FragmentInsulinPenScanHelpBinding extends ViewDataBinding {
    public final TextView helpText;

    public FragmentInsulinPenScanHelpBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, null));
    }

    private FragmentInsulinPenScanHelpBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.helpText = (TextView) bindings[1];
        ((View) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
    }

    public static FragmentInsulinPenScanHelpBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_insulin_pen_scan_help, null, false);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Rejects every variable id, so binding a variable from a layout or from code has no
        // effect here.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }
}
