/*
 * Binds the plain title row that InsulinBrandSelectionAdapter inflates for each brand. Its holder
 * calls setTitleText with the brand name and then executePendingBindings. getTitleText reads the
 * protected field back and is null until set.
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

/** The generated abstract binding of layout list_item_insulin_selection: its bound views and variables. */
public abstract class ListItemInsulinSelectionBinding extends ViewDataBinding {
    public final TextView title;
    @Nullable
    protected String titleText;

    protected ListItemInsulinSelectionBinding(Object bindingComponent, View root, TextView title) {
        super(bindingComponent, root, 0);
        this.title = title;
    }

    public abstract void setTitleText(@Nullable String titleText);

    @Nullable
    public String getTitleText() {
        return titleText;
    }

    public static ListItemInsulinSelectionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The adapter calls this with its RecyclerView and attachToRoot false.
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.list_item_insulin_selection, root, attachToRoot);
    }

    public static ListItemInsulinSelectionBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.list_item_insulin_selection, null, false);
    }

    public static ListItemInsulinSelectionBinding bind(View view) {
        // Wraps an inflated root of this layout in its binding.
        return DataBindingUtil.bind(view);
    }
}
