/*
 * Binds one colour row: a TextView plus two variables, the colour's name and its drawable.
 * DataBindingUtil inflates or binds the layout and returns the concrete subclass, which implements
 * the two abstract setters. The getters read the protected fields back and return null until those
 * are set.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** The generated abstract binding of layout list_item_insulin_pen_color_selection: its bound views and variables. */
public abstract class ListItemInsulinPenColorBinding extends ViewDataBinding {
    public final TextView colorText;
    @Nullable
    protected String colorName;
    @Nullable
    protected Drawable colorDrawable;

    protected ListItemInsulinPenColorBinding(Object bindingComponent, View root, TextView colorText) {
        super(bindingComponent, root, 0);
        this.colorText = colorText;
    }

    public abstract void setColorName(@Nullable String colorName);

    @Nullable
    public String getColorName() {
        return colorName;
    }

    /**
     * The drawable exists only as a variable, with no ImageView field, so the layout decides where
     * it appears.
     */
    public abstract void setColorDrawable(@Nullable Drawable colorDrawable);

    @Nullable
    public Drawable getColorDrawable() {
        return colorDrawable;
    }

    public static ListItemInsulinPenColorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.list_item_insulin_pen_color_selection, root, attachToRoot);
    }

    public static ListItemInsulinPenColorBinding inflate(LayoutInflater inflater) {
        // A parentless inflate: the row is not attached, so the caller adds it.
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.list_item_insulin_pen_color_selection, null, false);
    }

    public static ListItemInsulinPenColorBinding bind(View view) {
        // view must be the root of this layout.
        return DataBindingUtil.bind(view);
    }
}
