/*
 * Data binding for a layout whose pen image shows the view model's penImageDrawable LiveData.
 * Three dirty bits mark what changed: 1 for a LiveData change, 2 for a new view model, 4 for
 * invalidateAll. setViewModel, onFieldChange and invalidateAll set bits and request a rebind.
 * executeBindings takes and clears the bits under the lock, re-registers the LiveData and applies
 * its current drawable.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.airbnb.lottie.LottieAnimationView;

public final class PenSetupCompleteBinding extends com.freestylelibre.app.br.databinding.FragmentInsulinPenSetupCompleteBinding {
    /**
     * Maps untagged view ids to slots 2 to 5 of the six-slot array from mapBindings; slots 0 and 1
     * come from the views' binding tags.
     */
    public static final SparseIntArray ID_INDEX_MAP = new SparseIntArray();
    /**
     * Starts with every bit set, so the binding counts as pending until the first executeBindings.
     */
    public long dirtyFlags = -1L;

    static {
        ID_INDEX_MAP.put(com.freestylelibre.app.br.R.id.novo_insulinPenSetupComplete_imagePenAnimation, 2);
        ID_INDEX_MAP.put(com.freestylelibre.app.br.R.id.novo_insulinPenSetupComplete_textTitle, 3);
        ID_INDEX_MAP.put(com.freestylelibre.app.br.R.id.novo_insulinPenSetupComplete_buttonDone, 4);
        ID_INDEX_MAP.put(com.freestylelibre.app.br.R.id.novo_insulinPenSetupComplete_textMessage, 5);
    }

    public PenSetupCompleteBinding(final DataBindingComponent bindingComponent, final View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, null, PenSetupCompleteBinding.ID_INDEX_MAP));
    }

    private PenSetupCompleteBinding(final DataBindingComponent bindingComponent, final View view, final Object[] views) {
        super(bindingComponent, view, (Button) views[4], (ImageView) views[1], (LottieAnimationView) views[2]);
        ((ConstraintLayout) views[0]).setTag(null);
        this.penImage.setTag(null);
        view.setTag(com.freestylelibre.app.br.R.id.dataBinding, (Object)this);
        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized (this) {
            // Reading and clearing under the lock means marks made after this point trigger
            // another pass rather than being lost.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final PenSetupCompleteViewModel r = this.viewModel;
        long n;
        // Any of the three bits triggers the image update, so a new view model, a LiveData change
        // or invalidateAll each re-read the drawable.
        final long n2 = n = (flags & 0x7L);
        Drawable d = null;
        if (n2 != 0L) {
            LiveData<Drawable> liveData;
            if (r != null) {
                liveData = r.penImageDrawable;
            }
            else {
                liveData = null;
            }
            // Registering at local field 0 on every pass, even with null, replaces the previous
            // LiveData. A swapped view model's old LiveData therefore stops reaching
            // onFieldChange.
            this.updateLiveDataRegistration(0, liveData);
            n = n2;
            if (liveData != null) {
                d = liveData.getValue();
                n = n2;
            }
        }
        if (n != 0L) {
            BindingAdapters.setImageDrawable(this.penImage, d);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return 0L != this.dirtyFlags;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigns bit 4 instead of OR-ing it, which is enough because any set bit rebinds
            // everything.
            this.dirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(final int n, final Object o, final int n2) {
        boolean changed = false;
        if (n != 0) {
            return false;
        }
        // Only field id 0 from local field 0, the LiveData registered in executeBindings, sets bit
        // 1; all other notifications return false.
        if (n2 == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final boolean setVariable(final int n, final Object o) {
        boolean b = true;
        // Only variable id 16 is accepted, routed to setViewModel; other ids return false and
        // change nothing.
        if (16 != n) {
            b = false;
        }
        else {
            this.setViewModel((PenSetupCompleteViewModel)o);
        }
        return b;
    }

    @Override
    public final void setViewModel(final PenSetupCompleteViewModel r) {
        this.viewModel = r;
        synchronized (this) {
            // Bit 2 forces the next pass to re-register the new model's LiveData before the
            // property change is announced and a rebind requested.
            this.dirtyFlags |= 2L;
        }
        this.notifyPropertyChanged(16);
        this.requestRebind();
    }
}
