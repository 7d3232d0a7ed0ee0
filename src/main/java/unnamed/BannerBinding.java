/*
 * Abstract data binding for a banner with an icon and a text. The generated subclass implements
 * setViewModel, and the getter returns the protected field.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/** Base of the singleton_banner binding: an icon and a text on a coloured strip. */
public abstract class BannerBinding extends ViewDataBinding {
    public final ImageView iconImage;
    public final TextView bodyText;
    @Nullable
    protected ItemViewModel viewModel;

    /**
     * The component is the last parameter here but the first one ViewDataBinding takes.
     */
    protected BannerBinding(View root, ImageView iconImage, TextView bodyText, Object component) {
        // No observed fields: the banner is rebound only when its model is replaced.
        super(component, root, 0);
        this.iconImage = iconImage;
        this.bodyText = bodyText;
    }

    public abstract void setViewModel(@Nullable ItemViewModel viewModel);

    @Nullable
    public ItemViewModel getViewModel() {
        return viewModel;
    }

    /** Runs this banner's pending bindings now (also when it is contained in another binding). */
    public void executeBindingsIfNecessary() {
        executeBindingsOn(this);
    }
}
