/*
 * Binds an insulin pen list item: setDrawable stores the icon, marks it dirty and asks for a
 * rebind, and executeBindings then sets it on penIcon through BindingAdapters. Bit 1 of the dirty
 * mask marks the drawable and bit 2 a full invalidation, and the mask is read and cleared under a
 * lock.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.freestylelibre.app.br.R;

public final class ItemInsulinPenBinding extends ListItemInsulinPenSelectionBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        // The radio image has an id but no binding, so it fills slot 2 of the three that
        // mapBindings fills.
        sViewsWithIds.put(R.id.item_insulinPenSelection_radio, 2);
    }

    public ItemInsulinPenBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ItemInsulinPenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (ImageView) bindings[1]);
        ImageView itemInsulinPenSelectionRadio = (ImageView) bindings[2];
        this.penIcon.setTag(null);
        ((CardView) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        Drawable drawable = this.drawable;
        // 3 covers both the drawable bit and the full-invalidation bit, so the icon is also set on
        // the first bind, even while the drawable is still null.
        if ((dirtyFlags & 3) != 0) {
            BindingAdapters.setImageDrawable(this.penIcon, drawable);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object obj, int i) {
        // No observable fields are registered, so field changes never cause a rebind.
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        // Only variable id 27 is accepted. It goes through setDrawable so that the dirty bit and
        // the property notification are also handled.
        if (27 == variableId) {
            setDrawable((Drawable) value);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(27);
        requestRebind();
    }
}
