/*
 * Binds a pen picture row: penIcon and a drawable variable. The concrete subclass implements
 * setDrawable, and getDrawable returns the protected field, which is null until a drawable is set.
 * inflate and bind go through DataBindingUtil, which returns the binding for this layout.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** The generated abstract binding of layout list_item_insulin_pen_selection: its bound views and variables. */
public abstract class ListItemInsulinPenSelectionBinding extends ViewDataBinding {
    public final ImageView penIcon;
    /**
     * Nullable, so a row can be bound without a picture.
     */
    @Nullable
    protected Drawable drawable;

    protected ListItemInsulinPenSelectionBinding(Object bindingComponent, View root, ImageView penIcon) {
        super(bindingComponent, root, 0);
        this.penIcon = penIcon;
    }

    public abstract void setDrawable(@Nullable Drawable drawable);

    @Nullable
    public Drawable getDrawable() {
        return drawable;
    }

    public static ListItemInsulinPenSelectionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.list_item_insulin_pen_selection, root, attachToRoot);
    }

    public static ListItemInsulinPenSelectionBinding inflate(LayoutInflater inflater) {
        // With a null parent nothing is attached, so the caller adds the root itself.
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.list_item_insulin_pen_selection, null, false);
    }

    public static ListItemInsulinPenSelectionBinding bind(View view) {
        return DataBindingUtil.bind(view);
    }
}
