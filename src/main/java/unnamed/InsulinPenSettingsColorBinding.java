/*
 * Data binding for the insulin pen color settings layout. It maps nine views into an array, passes
 * two buttons, the progress bar and the recycler view to its base class, and tags the root with
 * itself. It binds no expressions: executeBindings only clears the dirty flags, and setVariable
 * accepts the view model id without storing the value. As a result the dirty-flag methods only
 * track whether a rebind was requested.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.freestylelibre.app.br.R;

public final class InsulinPenSettingsColorBinding extends FragmentInsulinPenSettingsColorBinding {

    /**
     * Maps view ids to slots in the array that mapBindings returns. Slot 0 is the root
     * ConstraintLayout, which has no entry here.
     */
    public static final SparseIntArray viewIdIndex = new SparseIntArray();

    /**
     * -1 sets every bit, so hasPendingBindings reports true until the first executeBindings.
     * invalidateAll resets it to 2.
     */
    public long dirtyFlags = -1L;

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void invalidateAll() {
        // The flags are guarded by this lock because executeBindings and hasPendingBindings read
        // them under the same lock.
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean handled;
        // Id 15 is reported as handled even though the cast value is not kept. A
        // non-IPSettingsViewModel value throws ClassCastException.
        if (15 == variableId) {
            IPSettingsViewModel viewModel = (IPSettingsViewModel) variable;
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public final void setViewModel() {}

    public InsulinPenSettingsColorBinding(DataBindingComponent component, View root) {
        // 9 is the slot count, which matches the indices 0 to 8 used in the private constructor.
        this(component, root, ViewDataBinding.mapBindings(component, root, 9,
                null, viewIdIndex));
    }

    private InsulinPenSettingsColorBinding(DataBindingComponent component,
                                          final View root,
                                          Object[] bindings) {
        // Slots 6, 8, 3 and 4 must hold these view types, as registered in the static block.
        super(component, root, ((Button) bindings[6]),
                ((Button) bindings[8]), ((ProgressBar) bindings[3]),
                ((RecyclerView) bindings[4]));
        final LinearLayout buttonRow = (LinearLayout) bindings[5];
        final Space space = (Space) bindings[7];
        final TextView toolbar = (TextView) bindings[1];
        final TextView toptext = (TextView) bindings[2];
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Marks the binding dirty and schedules the first rebind.
        this.invalidateAll();
    }

    static {
        viewIdIndex.put(R.id.insulinPenSettingsColor_toolbar, 1);
        viewIdIndex.put(R.id.topText, 2);
        viewIdIndex.put(R.id.insulinPenSettingsColor_progressBar, 3);
        viewIdIndex.put(R.id.insulinPenSettingsColor_recyclerView, 4);
        viewIdIndex.put(R.id.insulinPenSettingsColor_buttonRow, 5);
        viewIdIndex.put(R.id.insulinPenSettingsColor_buttonNext_blue, 6);
        viewIdIndex.put(R.id.insulinPenSettingsColor_button_space, 7);
        viewIdIndex.put(R.id.insulinPenSettingsColor_buttonNext_grey, 8);
    }
}
