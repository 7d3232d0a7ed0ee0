/*
 * Binds the scan image and status text to a PenScanViewModel's two observable values. Each change
 * sets bits in dirtyFlags under the binding's lock. executeBindings takes and clears those bits,
 * re-subscribes to the model's current observables and redraws only the views whose bits are set.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.freestylelibre.app.br.R;

/**
 * Binding of layout fragment_insulin_pen_scan: the scan picture and the status text of a
 * {@link PenScanViewModel}. Dirty bits: 1 drawable, 2 status text, 4 view model, 8 everything.
 */
public class FragmentInsulinPenScanBinding extends ViewDataBinding {
    /**
     * Gives the image and status views binding slots 1 and 2; slot 0 is the root, hence the three
     * slots passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.image_insulinPenScan, 1);
        sViewsWithIds.put(R.id.text_insulinPenScan_status, 2);
    }

    public final ImageView scanImage;
    public final TextView statusText;
    @Nullable
    private PenScanViewModel viewModel;
    /**
     * Starts with all bits set; the constructor's invalidateAll then narrows it to 8.
     */
    private long dirtyFlags = -1L;

    public FragmentInsulinPenScanBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private FragmentInsulinPenScanBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observable fields watched: slot 0 for the drawable and slot 1 for the
        // status text.
        super(bindingComponent, root, 2);
        this.scanImage = (ImageView) bindings[1];
        this.statusText = (TextView) bindings[2];
        ((View) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    public void setViewModel(@Nullable PenScanViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 4L;
        }
        notifyPropertyChanged(31);
        requestRebind();
    }

    @Nullable
    public PenScanViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId != 31) {
            // Any other id returns false, telling the caller this binding has no such variable.
            return false;
        }
        setViewModel((PenScanViewModel) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            // Field slot 0 (the drawable) sets bit 1; any other slot, here only the status, sets
            // bit 2.
            dirtyFlags |= localFieldId == 0 ? 1L : 2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            // Taking and clearing the flags under the lock means a change arriving during binding
            // sets fresh bits for the next pass instead of being lost.
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        PenScanViewModel model = viewModel;
        ObservableData<Drawable> drawable = model != null ? model.getDrawable() : null;
        ObservableData<String> status = model != null ? model.getStatusText() : null;
        updateRegistration(0, drawable);
        updateRegistration(1, status);
        // 13 is 8|4|1, so the image redraws on invalidateAll, on a new model or on a drawable
        // change. Example: if only the status changed, flags is 2, and 2 & 13 is 0, so the image
        // is skipped, while 2 & 14 rebinds the text.
        if ((flags & 13L) != 0L) {
            BindingAdapters.setImageDrawable(scanImage, drawable != null ? drawable.get() : null);
        }
        if ((flags & 14L) != 0L) {
            BindingAdapters.setText(statusText, status != null ? status.get() : null);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces all bits with 8, which both masks in executeBindings include, so the next
            // pass redraws both views.
            dirtyFlags = 8L;
        }
        requestRebind();
    }
}
