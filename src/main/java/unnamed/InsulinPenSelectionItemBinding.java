/*
 * Binds one row of the insulin brand list, which shows an insulin name. setVariable routes
 * variable id 18 to setInsulinName. Bit 0x1 marks a changed name and bit 0x2 marks a full
 * invalidation, and executeBindings writes the text when either bit is set.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public final class InsulinPenSelectionItemBinding extends ListItemInsulinBrandSelectionBinding {

    /**
     * Only the radio button is found by id, in slot 2. The name TextView is slot 1 and goes to the
     * superclass.
     */
    public static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        VIEWS_WITH_IDS.put(com.freestylelibre.app.br.R.id.item_insulinPenInsulinSelection_radio, 2);
    }

    public InsulinPenSelectionItemBinding(DataBindingComponent bindingComponent, View view) {
        // Three slots: 0 is the root ConstraintLayout, 1 is the name text, 2 is the radio button.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, null, VIEWS_WITH_IDS));
    }

    private InsulinPenSelectionItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, (TextView) bindings[1]);
        insulinNameText.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        view.setTag(com.freestylelibre.app.br.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Flags are copied and cleared under the lock. A setter that runs after this point
            // sets a new bit and requests another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String tvInsulinPenInsulinSelectionInsulinName = insulinName;

        // 0x3 covers both bits. After construction the flags are 0x2, and 0x2 & 0x3 is nonzero, so
        // the text is written even while the name is still null.
        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdapters.setText(insulinNameText, tvInsulinPenInsulinSelectionInsulinName);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object localFieldObject, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any id other than 18 returns false, telling the caller the variable is not part of this
        // layout.
        if (18 == variableId) {
            setInsulinName((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setInsulinName(String tvInsulinPenInsulinSelectionInsulinName) {
        this.insulinName = tvInsulinPenInsulinSelectionInsulinName;
        synchronized (this) {
            // OR keeps any pending invalidation bit that has not yet been consumed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        requestRebind();
    }

}
