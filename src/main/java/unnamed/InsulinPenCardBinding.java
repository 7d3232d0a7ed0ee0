/*
 * Binds four values of an insulin pen list card (icon, subtitle, summary and value text) to their
 * views, tracking which changed in a bit mask. Each setter stores its value, sets its own bit,
 * notifies observers and asks for a rebind. executeBindings then takes and clears the mask under a
 * lock and updates only the views whose bit, or the full-refresh bit, is set. invalidateAll sets
 * only the full-refresh bit, so the next pass rewrites all four views.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.freestylelibre.app.br.R;

public final class InsulinPenCardBinding extends ListItemInsulinPenBinding {

    /**
     * Maps layout view ids to slots in the array built by mapBindings, here slots 5 to 10; the
     * remaining slots up to the size of 11 are filled from the other views in the tree.
     */
    public static final android.util.SparseIntArray sViewIdMap = new android.util.SparseIntArray();
    static {
        sViewIdMap.put(R.id.layout_penDetails, 5);
        sViewIdMap.put(R.id.imageButton_insulinPen_settings, 6);
        sViewIdMap.put(R.id.bar_insulinPen, 7);
        sViewIdMap.put(R.id.text_insulinPen_insulin_header, 8);
        sViewIdMap.put(R.id.imageButton_insulinPen_info, 9);
        sViewIdMap.put(R.id.text_insulinPen_lastScan_header, 10);
    }

    /**
     * Pending-change bits: 0x1 icon, 0x4 subtitle, 0x8 summary, 0x10 value and 0x20 full refresh.
     * It starts as all ones, which the constructor replaces with 0x20 through invalidateAll.
     */
    public long mDirtyFlags = -1L;

    public InsulinPenCardBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 11, null, sViewIdMap));
    }

    /**
     * Slot 0 is the root card; slots 1 to 4 hold the value, icon, subtitle and summary views.
     * Their tags are cleared, and the root is tagged with this binding so the binding can be found
     * from the view.
     */
    private InsulinPenCardBinding(DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, (ImageButton) objArr[9], (ImageButton) objArr[6], (ImageView) objArr[2], (ConstraintLayout) objArr[5], (TextView) objArr[3], (TextView) objArr[4], (TextView) objArr[1]);
        iconView.setTag(null);
        ((CardView) objArr[0]).setTag(null);
        subtitleText.setTag(null);
        summaryText.setTag(null);
        valueText.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final boolean setVariable(int id, Object value) {
        if (8 == id) {
            setIcon((android.graphics.drawable.Drawable) value);
        } else if (29 == id) {
            this.label = (String) value;
        } else if (10 == id) {
            setSubtitle((String) value);
        } else if (22 == id) {
            setSummary((String) value);
        } else if (28 == id) {
            setValue((String) value);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final void setIcon(android.graphics.drawable.Drawable drawable) {
        this.icon = drawable;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        requestRebind();
    }

    @Override
    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        requestRebind();
    }

    @Override
    public final void setSummary(String summary) {
        this.summary = summary;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(22);
        requestRebind();
    }

    @Override
    public final void setValue(String value) {
        this.value = value;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(28);
        requestRebind();
    }

    @Override
    public final void setLabel(String label) {
        this.label = label;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable drawable = this.icon;
        String subtitle = this.subtitle;
        String summary = this.summary;
        String value = this.value;
        long dirtyFlags2 = dirtyFlags & 0x24;
        long dirtyFlags3 = dirtyFlags & 0x28;
        long dirtyFlags4 = dirtyFlags & 0x30;
        if ((dirtyFlags & 0x21) != 0) {
            BindingAdapters.setImageDrawable(iconView, drawable);
        }
        if (dirtyFlags2 != 0) {
            BindingAdapters.setText(subtitleText, subtitle);
        }
        if (dirtyFlags3 != 0) {
            BindingAdapters.setText(summaryText, summary);
        }
        if (dirtyFlags4 != 0) {
            BindingAdapters.setText(valueText, value);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int mBindingComponentLocalId) {
        return false;
    }
}
