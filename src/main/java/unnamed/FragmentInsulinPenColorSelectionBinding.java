/*
 * Abstract base for the pen color selection layout. DataBindingUtil inflates or binds the layout
 * and returns the concrete generated class, which implements updateModel and the variable
 * handling. This class holds the two next buttons, the color list and the PenColorViewModel.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** The generated abstract binding of layout fragment_insulin_pen_color_selection: its bound views and variables. */
public abstract class FragmentInsulinPenColorSelectionBinding extends ViewDataBinding {
    public final Button insulinPenColorSelectionButtonNextBlue;
    public final Button insulinPenColorSelectionButtonNextGrey;
    public final RecyclerView insulinPenColorSelectionRecyclerView;

    protected FragmentInsulinPenColorSelectionBinding(Object bindingComponent, View root, Button insulinPenColorSelectionButtonNextBlue, Button insulinPenColorSelectionButtonNextGrey, RecyclerView insulinPenColorSelectionRecyclerView) {
        // The 0 tells the binding base that this layout tracks no observable fields of its own.
        super(bindingComponent, root, 0);
        this.insulinPenColorSelectionButtonNextBlue = insulinPenColorSelectionButtonNextBlue;
        this.insulinPenColorSelectionButtonNextGrey = insulinPenColorSelectionButtonNextGrey;
        this.insulinPenColorSelectionRecyclerView = insulinPenColorSelectionRecyclerView;
    }

    @Nullable
    protected PenColorViewModel viewModel;

    public void setViewModel(@Nullable PenColorViewModel viewModel) {
        this.viewModel = viewModel;
        // Stores the model locally, then passes it through setVariable under id 11 so the concrete
        // binding can apply it.
        setVariable(11, viewModel);
    }

    @Nullable
    public PenColorViewModel getViewModel() {
        return viewModel;
    }

    public abstract void updateModel();

    public static FragmentInsulinPenColorSelectionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // attachToRoot true adds the layout to root at once; false only uses root for layout
        // parameters.
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.fragment_insulin_pen_color_selection, root, attachToRoot);
    }

    public static FragmentInsulinPenColorSelectionBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not applied until the caller adds the
        // view to a container.
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.fragment_insulin_pen_color_selection, null, false);
    }

    public static FragmentInsulinPenColorSelectionBinding bind(View view) {
        // view must be the root of an inflated fragment_insulin_pen_color_selection layout.
        return DataBindingUtil.bind(view);
    }
}
