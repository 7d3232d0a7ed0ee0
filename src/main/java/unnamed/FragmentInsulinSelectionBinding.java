/*
 * Declares the insulin selection dialog's title, subtitle, two buttons and list for a subclass,
 * plus its DialogViewModel variable. The setter is abstract and the getter returns the protected
 * field, so getViewModel reflects only what a subclass setter stored.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** The generated abstract binding of layout fragment_insulin_selection: its bound views and variables. */
public abstract class FragmentInsulinSelectionBinding extends ViewDataBinding {
    public final TextView titleView;
    public final Button primaryButton;
    public final Button secondaryButton;
    public final RecyclerView insulinSelectionRecyclerView;
    public final TextView subtitleView;
    @Nullable
    protected DialogViewModel viewModel;

    protected FragmentInsulinSelectionBinding(Object bindingComponent, View root, TextView titleView, Button primaryButton, Button secondaryButton, RecyclerView insulinSelectionRecyclerView, TextView subtitleView) {
        // Reserves nine local observable-field ids. Any registration the subclass makes must use
        // an id from 0 to 8, since each id indexes a fixed-size table.
        super(bindingComponent, root, 9);
        this.titleView = titleView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.insulinSelectionRecyclerView = insulinSelectionRecyclerView;
        this.subtitleView = subtitleView;
    }

    public abstract void setViewModel(@Nullable DialogViewModel viewModel);

    @Nullable
    public DialogViewModel getViewModel() {
        return viewModel;
    }

    public static FragmentInsulinSelectionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.fragment_insulin_selection, root, attachToRoot);
    }

    public static FragmentInsulinSelectionBinding inflate(LayoutInflater inflater) {
        // No parent is given, so root layout params from the layout are not applied until the view
        // is attached.
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.fragment_insulin_selection, null, false);
    }

    public static FragmentInsulinSelectionBinding bind(View view) {
        return DataBindingUtil.bind(view);
    }
}
