/*
 * Abstract data-binding base holding the included banner binding, the action-bar binding and the
 * banner view model; a generated subclass supplies field-change handling and setViewModel. Both
 * framework entry points are redirected: onFieldChange goes to the abstract form with reordered
 * arguments, and setLifecycleOwner goes to the LifecycleHost overload.
 */
package unnamed;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

/** Base of the activity_ktbase binding: the included banner, the action bar and the banner model. */
public abstract class SettingsActivityBase extends ViewDataBinding {
    public final BannerBinding bannerBinding;
    @Nullable
    public final ActionBarBinding actionBar;
    @Nullable
    protected ItemViewModel viewModel;

    protected SettingsActivityBase(DataBindingComponent component, View root, BannerBinding bannerBinding,
            @Nullable ActionBarBinding actionBar) {
        // One observed field: the included banner.
        super(component, root, 1);
        this.bannerBinding = bannerBinding;
        this.actionBar = actionBar;
    }

    public abstract boolean onFieldChange(int localFieldId, int fieldId, Object object);

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return onFieldChange(localFieldId, fieldId, object);
    }

    public abstract void setViewModel(@Nullable ItemViewModel viewModel);

    @Nullable
    public ItemViewModel getViewModel() {
        return viewModel;
    }

    public void setLifecycleOwner(@Nullable LifecycleHost lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // A null or LifecycleHost owner passes through unchanged. Any other owner is wrapped in a
        // lambda that returns its lifecycle, which compiles only because LifecycleHost has a
        // single abstract method of that shape.
        setLifecycleOwner(lifecycleOwner == null || lifecycleOwner instanceof LifecycleHost
                ? (LifecycleHost) lifecycleOwner : lifecycleOwner::getLifecycle);
    }
}
