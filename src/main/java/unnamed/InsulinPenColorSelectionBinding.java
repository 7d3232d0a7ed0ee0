/*
 * Binds a pen-color selection layout. The constructor maps six view slots, passes the two next
 * buttons and the recycler view to the parent binding and marks everything dirty, but no data is
 * ever written to the views. setVariable accepts variable id 11 and reports it as handled, and
 * executeBindings only clears the dirty bits, so the views are left in whatever state the layout
 * and other code set.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class InsulinPenColorSelectionBinding extends FragmentInsulinPenColorSelectionBinding {

    /**
     * Maps view ids to slots 1 to 5 of the 6-slot bindings array; slot 0 is the root LinearLayout.
     */
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();
    public long dirtyFlags = -1L;

    static {
        viewIdToIndex.put(com.freestylelibre.app.br.R.id.topText, 1);
        viewIdToIndex.put(com.freestylelibre.app.br.R.id.insulinPenColorSelection_recyclerView, 2);
        viewIdToIndex.put(com.freestylelibre.app.br.R.id.insulinPenColorSelection_buttonRow, 3);
        viewIdToIndex.put(com.freestylelibre.app.br.R.id.insulinPenColorSelection_buttonNext_blue, 4);
        viewIdToIndex.put(com.freestylelibre.app.br.R.id.insulinPenColorSelection_buttonNext_grey, 5);
    }

    public InsulinPenColorSelectionBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, null, viewIdToIndex));
    }

    private InsulinPenColorSelectionBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slots 4 and 5 are the blue and grey next buttons and slot 2 is the recycler view, in the
        // parent's parameter order; the casts fail if the layout's view types differ.
        super(bindingComponent, view, (Button) bindings[4], (Button) bindings[5], (RecyclerView) bindings[2]);
        ((LinearLayout) bindings[0]).setTag(null);
        view.setTag(com.freestylelibre.app.br.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final boolean setVariable(int n, Object obj) {
        // Only variable id 11 is recognized; any other id returns false.
        if (11 != n) {
            return false;
        }
        PenColorViewModel model = (PenColorViewModel) obj;
        return true;
    }

    @Override
    public final void updateModel() {
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // Clears the bits without touching any view, so hasPendingBindings returns false after
            // each pass.
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Sets bit 2 and requests a rebind; the pass that follows only clears the bit again.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int n, Object obj, int n2) {
        return false;
    }
}
