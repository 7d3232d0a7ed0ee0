/*
 * Binds a SoundItem to a radio button: the item's title becomes the button text, and the selected
 * flag of its SelectableState sets the checked state. Changes to the item and full invalidations
 * are tracked as bits in mDirtyFlags. The item's SelectableState is also registered as observable
 * slot 0, so a change to it sets bit 1 through onFieldChange and causes the checked state to be
 * bound again.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.freestylelibre.app.br.R;

public final class RadioItemBinding extends RadioItemBindingBase {

    /**
     * Bit 1 marks a selection-state change, bit 2 a new item and bit 4 a full rebind; the
     * constructor's invalidateAll replaces the initial -1 with 4.
     */
    public long mDirtyFlags = -1L;

    public RadioItemBinding(DataBindingComponent component, View view) {
        // Two slots: 0 is the ConstraintLayout root and 1 the radio button, so no extra id map is
        // needed.
        this(component, view, ViewDataBinding.mapBindings(component, view, 2, null, null));
    }

    private RadioItemBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, (RadioButton) bindings[1]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.itemRadioText.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        // 31 is the only variable id handled here.
        if (31 != i) {
            return false;
        }
        setItem((SoundItem) obj);
        return true;
    }

    @Override
    public final void setItem(SoundItem soundItem) {
        this.item = soundItem;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(31);
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long j;
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        SoundItem soundItem = this.item;
        // Mask 7 matches any change, so the selection is read again when either the item or its
        // state changed. The title, under mask 6, is read again only for a new item or a full
        // rebind.
        long j2 = 7L & j;
        boolean z = false;
        SelectableState selectableState = null;
        String str = null;
        if (j2 != 0L) {
            str = (j & 6L) != 0L && soundItem != null ? soundItem.title : null;
            if (soundItem != null) {
                selectableState = soundItem.selection;
            }
            // Registering on every pass moves observation to the current item's state, and a null
            // state unregisters the old one.
            updateRegistration(0, selectableState);
            if (selectableState != null) {
                // z stays false when the item or its state is null, so the button is then
                // unchecked.
                z = selectableState.selected;
            }
        }
        if (j2 != 0L) {
            CompoundButton button = this.itemRadioText;
            if (button.isChecked() != z) {
                button.setChecked(z);
            }
        }
        if ((j & 6L) != 0L) {
            BindingAdapters.setText(this.itemRadioText, str);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        boolean z = false;
        if (i != 0) {
            return false;
        }
        SelectableState selectableState = (SelectableState) obj;
        // An i2 of 0 is the whole-object change id; it sets bit 1 and returns true so the library
        // schedules a rebind, while other property ids return false.
        if (i2 == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
                z = true;
            }
        }
        return z;
    }
}
