/*
 * Abstract data binding for the pen bottom-sheet scan layout. It holds the close button, icon,
 * root layout, item list and label views, and exposes an icon drawable and a label text whose
 * setters the generated subclass implements. The static inflate and bind methods get instances
 * through DataBindingUtil.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** The generated abstract binding of layout layout_novopen_bottomsheet_scan: its bound views and variables. */
public abstract class BaseContentBinding extends ViewDataBinding {
    public final ImageButton closeButton;
    public final ImageView iconView;
    public final ConstraintLayout rootLayout;
    public final RecyclerView recyclerViewBottomSheetItems;
    public final TextView labelView;
    @Nullable
    protected Drawable iconDrawable;
    @Nullable
    protected String labelText;

    protected BaseContentBinding(Object bindingComponent, View root, ImageButton closeButton, ImageView iconView, ConstraintLayout rootLayout, RecyclerView recyclerViewBottomSheetItems, TextView labelView) {
        // The binding tracks no local observable fields.
        super(bindingComponent, root, 0);
        this.closeButton = closeButton;
        this.iconView = iconView;
        this.rootLayout = rootLayout;
        this.recyclerViewBottomSheetItems = recyclerViewBottomSheetItems;
        this.labelView = labelView;
    }

    public abstract void setIconDrawable(@Nullable Drawable iconDrawable);

    @Nullable
    public Drawable getIconDrawable() {
        // Null until a setter implementation stores a value.
        return iconDrawable;
    }

    public abstract void setLabel(@Nullable String labelText);

    @Nullable
    public String getLabelText() {
        return labelText;
    }

    public static BaseContentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The view is attached to root only when attachToRoot is true; otherwise root still
        // supplies the layout parameters.
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.layout_novopen_bottomsheet_scan, root, attachToRoot);
    }

    public static BaseContentBinding inflate(LayoutInflater inflater) {
        // With no parent, the root view's layout attributes get no parent LayoutParams until it is
        // added somewhere.
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.layout_novopen_bottomsheet_scan, null, false);
    }

    public static BaseContentBinding bind(View view) {
        // The return type is inferred as BaseContentBinding, so a view from a different binding
        // layout fails with ClassCastException.
        return DataBindingUtil.bind(view);
    }
}
