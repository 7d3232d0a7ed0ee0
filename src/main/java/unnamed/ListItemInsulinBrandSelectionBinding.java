/*
 * Binds the insulin brand row's name TextView and an insulinName variable. DataBindingUtil
 * inflates or binds the layout and returns the concrete subclass, which implements setInsulinName.
 * getInsulinName returns the protected field, which this class never writes itself.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** The generated abstract binding of layout list_item_insulin_brand_selection: its bound views and variables. */
public abstract class ListItemInsulinBrandSelectionBinding extends ViewDataBinding {
    public final TextView insulinNameText;
    /**
     * Null until a name is set, so getInsulinName can return null.
     */
    @Nullable
    protected String insulinName;

    protected ListItemInsulinBrandSelectionBinding(Object bindingComponent, View root, TextView insulinNameText) {
        super(bindingComponent, root, 0);
        this.insulinNameText = insulinNameText;
    }

    public abstract void setInsulinName(@Nullable String insulinName);

    @Nullable
    public String getInsulinName() {
        return insulinName;
    }

    public static ListItemInsulinBrandSelectionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.list_item_insulin_brand_selection, root, attachToRoot);
    }

    public static ListItemInsulinBrandSelectionBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the caller adds the root view to a container itself.
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.list_item_insulin_brand_selection, null, false);
    }

    public static ListItemInsulinBrandSelectionBinding bind(View view) {
        // view must be the root of this layout; DataBindingUtil returns the binding for it.
        return DataBindingUtil.bind(view);
    }
}
