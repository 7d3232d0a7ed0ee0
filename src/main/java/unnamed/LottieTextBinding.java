/*
 * Binds a LottieModel to a layout with two texts and an animation inside a scroll view. setModel
 * stores the model, sets dirty bit 1 and schedules a rebind, and invalidateAll sets bit 2.
 * executeBindings takes and clears the flags under the lock. If either bit is set, it pushes the
 * model's texts, animation resource and repeat mode into the views.
 */
package unnamed;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.freestylelibre.app.br.R;

public final class LottieTextBinding extends BaseBinding {

    /**
     * -1 marks every bit dirty, so the first executeBindings applies the model.
     */
    public long dirtyFlags = -1L;

    public LottieTextBinding(BindingComponent component, View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 4, null, null));
    }

    /** The form the binder mapper calls, with the library's component type. */
    public LottieTextBinding(androidx.databinding.DataBindingComponent component, View root) {
        // Any component that is not a BindingComponent, including null, is passed on as null.
        this(component instanceof BindingComponent ? (BindingComponent) component : null, root);
    }

    private LottieTextBinding(BindingComponent component, View root, Object[] bindings) {
        super(component, root, (TextView) bindings[3], (TextView) bindings[2], (LottieAnimationView) bindings[1]);
        this.primaryText.setTag(null);
        this.secondaryText.setTag(null);
        this.animationView.setTag(null);
        ((ScrollView) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        this.invalidateAll();
    }

    @Override
    public final void setModel(LottieModel viewModel) {
        this.model = viewModel;
        synchronized (this) {
            // ORing keeps any bit already set by a pending invalidateAll.
            this.dirtyFlags |= 1L;
        }

        // 21 is the same id that setVariable accepts for the model.
        this.notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long flags;
        synchronized (this) {
            // The flags are read and cleared together, so a change made during binding sets new
            // bits and triggers another pass.
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        LottieModel currentModel = this.model;
        String primaryText = null;
        String secondaryText = null;
        int animationRes = 0;
        boolean repeat = false;
        // The mask 3 covers bit 1 from setModel and bit 2 from invalidateAll.
        boolean dirty = (flags & 3L) != 0L;
        // With a null model the views still receive null texts, resource 0 and a repeat count of
        // 1.
        if (dirty && currentModel != null) {
            secondaryText = currentModel.secondaryText;
            animationRes = currentModel.animationRes;
            primaryText = currentModel.primaryText;
            repeat = currentModel.repeat;
        }

        if (dirty) {
            BindingAdapters.setText(this.primaryText, primaryText);
            BindingAdapters.setText(this.secondaryText, secondaryText);
            // -1 repeats indefinitely. Otherwise the animation repeats once.
            this.animationView.setRepeatCount(repeat ? -1 : 1);
            this.animationView.setAnimation(animationRes);
        }

    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }

        super.requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        boolean result;
        // Only id 21 is accepted. A non-LottieModel value throws ClassCastException.
        if (21 == variableId) {
            this.setModel((LottieModel) value);
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public final boolean y(int localFieldId, int fieldId, Object object) {
        return false;
    }
}
