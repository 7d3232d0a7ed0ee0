/*
 * Declares the views and the view-model variable of the pen colour screen, and a subclass does the
 * binding. Callers get an instance through inflate or bind and then pass the view model to
 * setViewModel, which stores it before asking the subclass to rebind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** The generated abstract binding of layout fragment_insulin_pen_settings_color: its bound views and variables. */
public abstract class FragmentInsulinPenSettingsColorBinding extends ViewDataBinding {
    public final Button insulinPenSettingsColorButtonNextBlue;
    public final Button insulinPenSettingsColorButtonNextGrey;
    public final ProgressBar insulinPenSettingsColorProgressBar;
    public final RecyclerView insulinPenSettingsColorRecyclerView;

    protected FragmentInsulinPenSettingsColorBinding(Object bindingComponent, View root, Button insulinPenSettingsColorButtonNextBlue, Button insulinPenSettingsColorButtonNextGrey, ProgressBar insulinPenSettingsColorProgressBar, RecyclerView insulinPenSettingsColorRecyclerView) {
        super(bindingComponent, root, 0);
        this.insulinPenSettingsColorButtonNextBlue = insulinPenSettingsColorButtonNextBlue;
        this.insulinPenSettingsColorButtonNextGrey = insulinPenSettingsColorButtonNextGrey;
        this.insulinPenSettingsColorProgressBar = insulinPenSettingsColorProgressBar;
        this.insulinPenSettingsColorRecyclerView = insulinPenSettingsColorRecyclerView;
    }

    /**
     * Null until setViewModel is called; inflate and bind never set it.
     */
    @Nullable
    protected IPSettingsViewModel viewModel;

    public void setViewModel(@Nullable IPSettingsViewModel viewModel) {
        this.viewModel = viewModel;
        // Must follow the assignment: the rebind takes no argument, so this field is the only
        // place it can read the new model from. Reversing the two lines would rebind with the old
        // one.
        setViewModel();
    }

    /** Rebinds after the view model changed. */
    public abstract void setViewModel();

    /**
     * With attachToRoot false the parent only supplies layout params; with true the inflated view
     * is added to root.
     */
    public static FragmentInsulinPenSettingsColorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.fragment_insulin_pen_settings_color, root, attachToRoot);
    }

    public static FragmentInsulinPenSettingsColorBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.fragment_insulin_pen_settings_color, null, false);
    }

    public static FragmentInsulinPenSettingsColorBinding bind(View view) {
        return DataBindingUtil.bind(view);
    }
}
