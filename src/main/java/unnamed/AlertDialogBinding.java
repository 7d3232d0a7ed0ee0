/*
 * Binds a DialogBoxData object onto a dialog layout. The constructors map the inflated views into
 * an array, pass seven of them to the parent binding and mark everything dirty. setDialogBoxData
 * stores the data, sets dirty bit 1 and requests a rebind. executeBindings then reads and clears
 * the dirty bits under the object lock and, when bit 1 or 2 was set, sets the visibility of the
 * header icon, title, button areas and root layout from the data. All pending-change state is one
 * long, always read and written inside synchronized blocks.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public final class AlertDialogBinding extends DialogBoxBinding {

    /**
     * Maps view ids to slots 6 to 12 of the 13-slot array filled by mapBindings; the constructor
     * reads slots 6, 9 and 11 from these ids.
     */
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();
    /**
     * Pending-change bits: bit 1 means the dialog data changed and bit 2 means a full
     * invalidation. It starts at -1 (all bits set) and the constructor's invalidateAll replaces it
     * with 2; higher bits are only ever set on a local copy in executeBindings.
     */
    public long dirtyFlags = -1L;
    public final LinearLayout rootLayout;

    static {
        viewIdToIndex.put(com.freestylelibre.app.br.R.id.abbott_dialog_message, 6);
        viewIdToIndex.put(com.freestylelibre.app.br.R.id.abbott_dialog_double_btn_parent_layout, 7);
        viewIdToIndex.put(com.freestylelibre.app.br.R.id.ll_alertDialog_header_cancel, 8);
        viewIdToIndex.put(com.freestylelibre.app.br.R.id.abbott_dialog_negative_btn, 9);
        viewIdToIndex.put(com.freestylelibre.app.br.R.id.ll_alertDialog_middleBar, 10);
        viewIdToIndex.put(com.freestylelibre.app.br.R.id.abbott_dialog_positive_btn, 11);
        viewIdToIndex.put(com.freestylelibre.app.br.R.id.abbot_dialog_single_btn_layout, 12);
    }

    public AlertDialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // 13 is the size of the bindings array, one more than the highest slot index 12 in
        // viewIdToIndex.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 13, null, viewIdToIndex));
    }

    private AlertDialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The slots must match the parent constructor's parameter types in order, or these casts
        // throw ClassCastException.
        super(bindingComponent, view, (ImageView) bindings[2], (LinearLayout) bindings[4], (TextView) bindings[6], (Button) bindings[9], (Button) bindings[11], (Button) bindings[5], (TextView) bindings[3]);
        this.headerImage.setTag(null);
        this.buttonsLayout.setTag(null);
        this.singleButton.setTag(null);
        this.titleText.setTag(null);
        ((LinearLayout) bindings[0]).setTag(null);
        this.rootLayout = (LinearLayout) bindings[1];
        this.rootLayout.setTag(null);
        // Stores this binding on the root view under the dataBinding id.
        view.setTag(com.freestylelibre.app.br.R.id.dataBinding, this);
        // Runs a first pass with null data, which hides the icon, the title, the single button and
        // the root layout and shows the two-button layout.
        invalidateAll();
    }

    @Override
    public final boolean setVariable(int n, Object obj) {
        // Only variable id 24 is handled; any other id returns false and changes nothing.
        if (24 != n) {
            return false;
        }
        setDialogBoxData((DialogBoxData) obj);
        return true;
    }

    @Override
    public final void setDialogBoxData(DialogBoxData dialogBoxData) {
        this.dialogBoxData = dialogBoxData;
        // The field is written before the lock, but the dirty bit is set under it so the
        // read-and-clear in executeBindings can't lose it.
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(24);
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirty;
        synchronized (this) {
            // Reading and clearing together under the lock means a setter that runs during a pass
            // sets its bit again and gets its own pass.
            dirty = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        DialogBoxData data = this.dialogBoxData;
        // Only bits 1 and 2 lead to view updates; for example the constructor's value 2 gives
        // changed 2, so the full update runs.
        long changed = dirty & 3L;
        String description = null;
        int singleButtonVisibility = 0;
        int color;
        int buttonsVisibility;
        int iconVisibility;
        int titleVisibility;
        if (changed != 0L) {
            Object singleAction;
            Integer title;
            if (data != null) {
                singleAction = data.singleButtonAction;
                color = data.iconColor;
                title = data.titleRes;
                description = data.iconDescription;
            } else {
                singleAction = null;
                title = null;
                color = 0;
            }
            boolean noSingleAction = singleAction == null;
            boolean hasSingleAction = singleAction != null;
            boolean hasColor = color != 0;
            // A null title resource counts as 0, which later hides the title.
            int titleValue = title == null ? 0 : title.intValue();
            // The bits from 4 to 512 only record which branch each choice took on the local copy
            // and are never stored back into dirtyFlags.
            if (changed != 0L) {
                dirty |= noSingleAction ? 32L : 16L;
            }
            if ((dirty & 3L) != 0L) {
                dirty |= hasSingleAction ? 128L : 64L;
            }
            if ((dirty & 3L) != 0L) {
                dirty |= hasColor ? 512L : 256L;
            }
            // The two button areas are mutually exclusive: with a single action the two-button
            // layout gets GONE (8) and the single button VISIBLE (0); without one it is the
            // reverse.
            buttonsVisibility = noSingleAction ? 0 : 8;
            singleButtonVisibility = hasSingleAction ? 0 : 8;
            // A color of 0 hides the header icon; any other value shows it and becomes its
            // background color below.
            iconVisibility = hasColor ? 0 : 8;
            boolean hasTitle = titleValue != 0;
            if ((dirty & 3L) != 0L) {
                dirty |= hasTitle ? 8L : 4L;
            }
            // This one value drives both the title text and rootLayout.
            titleVisibility = hasTitle ? 0 : 8;
        } else {
            // These values are never used, since the block below is skipped when neither bit 1 nor
            // bit 2 is set.
            titleVisibility = 0;
            color = 0;
            buttonsVisibility = 0;
            iconVisibility = 0;
        }
        if ((dirty & 3L) != 0L) {
            // setContentDescription is only called from API level 4 onward.
            if (android.os.Build.VERSION.SDK_INT >= 4) {
                this.headerImage.setContentDescription(description);
            }
            // A new ColorDrawable is built on each pass; with color 0 it is transparent, and the
            // icon is hidden in that case anyway.
            ArrayUtils.setBackground(this.headerImage, new ColorDrawable(color));
            this.headerImage.setVisibility(iconVisibility);
            this.buttonsLayout.setVisibility(buttonsVisibility);
            this.singleButton.setVisibility(singleButtonVisibility);
            this.titleText.setVisibility(titleVisibility);
            this.rootLayout.setVisibility(titleVisibility);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is set, including the initial -1 before the first invalidation.
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces all bits with 2 instead of OR-ing; that still triggers the full update,
            // because executeBindings tests bits 1 and 2.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int n, Object obj, int n2) {

        // Always returns false, so no field change ever requests a rebind.
        return false;
    }
}
