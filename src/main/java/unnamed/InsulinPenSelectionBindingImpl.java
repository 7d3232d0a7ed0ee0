/*
 * Binds the insulin pen selection layout without binding expressions. The constructor maps seven
 * views into slots and passes four of them to the superclass. setVariable accepts id 14 without
 * storing the value, and executeBindings only clears the dirty mask.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.freestylelibre.app.br.R;

public final class InsulinPenSelectionBindingImpl extends com.freestylelibre.app.br.databinding.FragmentInsulinPenSelectionBinding {
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    public InsulinPenSelectionBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots: slot 0 is the root LinearLayout and slots 1 to 6 come from sViewsWithIds;
        // no layouts are included.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, InsulinPenSelectionBindingImpl.sViewsWithIds));
    }

    private InsulinPenSelectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 5, 6, 3 and 2 go to the superclass; slots 4 and 1 are only cast here.
        super(bindingComponent, root, ((Button) bindings[5]), (Button) bindings[6], (RecyclerView) bindings[3], (ProgressBar) bindings[2]);
        // invalidateAll below replaces this with 2, so one pass is still pending after
        // construction.
        this.mDirtyFlags = -1L;
        LinearLayout buttonRow = (LinearLayout) bindings[4];
        TextView topText = (TextView) bindings[1];
        ((LinearLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        this.invalidateAll();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Id 14 is reported as handled; any other id returns false.
        if(14 == variableId) {
            PenSelectionViewModel viewModel = (PenSelectionViewModel) variable;
            return true;
        }
        return false;
    }

    /**
     * A pass only clears the mask; after it, hasPendingBindings reports false until invalidateAll
     * runs again.
     */
    @Override
    public final void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    public final void onBindingsExecuted() {
    }

    /**
     * No observables are registered, so a field change never marks this binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        // The slot numbers here must match the casts in the private constructor.
        sViewsWithIds = new SparseIntArray();
        InsulinPenSelectionBindingImpl.sViewsWithIds.put(R.id.topText, 1);
        InsulinPenSelectionBindingImpl.sViewsWithIds.put(R.id.novo_insulinPenSelection_progressBar, 2);
        InsulinPenSelectionBindingImpl.sViewsWithIds.put(R.id.insulinPenSelection_recyclerView, 3);
        InsulinPenSelectionBindingImpl.sViewsWithIds.put(R.id.insulinPenSelection_buttonRow, 4);
        InsulinPenSelectionBindingImpl.sViewsWithIds.put(R.id.insulinPenSelection_buttonNext_blue, 5);
        InsulinPenSelectionBindingImpl.sViewsWithIds.put(R.id.insulinPenSelection_buttonNext_grey, 6);
    }
}
