/*
 * Binds a color name and a drawable onto a text view inside a card using Android data binding.
 * Each setter records its change as a bit in mDirtyFlags and requests a rebind. executeBindings
 * later reads and clears those bits under the lock and updates only the affected parts of the text
 * view. invalidateAll sets a separate bit that makes both values apply again.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.freestylelibre.app.br.R;

public final class CardTextDrawableBinding extends ListItemInsulinPenColorBinding {

    /**
     * Gives the radio view slot 2 so mapBindings stores it in the bindings array alongside the
     * root and text view.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Bit 1 marks the drawable, bit 2 the name and bit 4 a full rebind; the constructor's
     * invalidateAll replaces the initial -1 with 4.
     */
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.item_insulinPenColorSelection_radio, 2);
    }

    public CardTextDrawableBinding(DataBindingComponent component, View view) {
        // The count 3 covers slots 0 (card root), 1 (text) and 2 (radio).
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, null, sViewsWithIds));
    }

    private CardTextDrawableBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, (TextView) bindings[1]);
        ImageView radioView = (ImageView) bindings[2];
        this.colorText.setTag(null);
        ((CardView) bindings[0]).setTag(null);
        view.setTag(R.id.dataBinding, this);
        // Forces the first executeBindings to apply both values.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        // Id 27 is the drawable and 26 the name; any other id returns false, telling the caller
        // this layout has no such variable.
        if (27 == i) {
            setColorDrawable((Drawable) obj);
        } else if (26 != i) {
            return false;
        } else {
            setColorName((String) obj);
        }
        return true;
    }

    @Override
    public final void setColorName(String str) {
        this.colorName = str;
        // Synchronized so a change made while executeBindings reads and clears the flags is not
        // lost.
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(26);
        requestRebind();
    }

    @Override
    public final void setColorDrawable(Drawable drawable) {
        this.colorDrawable = drawable;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(27);
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long j;
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        Drawable drawable = this.colorDrawable;
        String str = this.colorName;
        // Mask 5 (bits 1 and 4) means a drawable change or full rebind, and mask 6 (bits 2 and 4)
        // means a name change or full rebind. For example, after only setColorName the flags are
        // 2, so only the text is updated.
        long j2 = 5L & j;
        if ((j & 6L) != 0L) {
            BindingAdapters.setText(this.colorText, str);
        }
        if (j2 != 0L) {
            TextView textView = this.colorText;
            if (drawable != null) {
                // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
                // intrinsic size first; a null drawable skips this.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            // Replace only the bottom compound drawable
            Drawable[] compoundDrawables = textView.getCompoundDrawables();
            textView.setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], drawable);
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
        // No observable fields are registered, so field changes never dirty this binding.
        return false;
    }
}
