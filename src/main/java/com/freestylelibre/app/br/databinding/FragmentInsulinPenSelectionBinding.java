/*
 * Holds the pen selection screen's views (two next buttons, the pen list and a progress bar) and
 * its view model. A concrete subclass does the layout-specific binding, and setViewModel is how
 * the model reaches it.
 */
package com.freestylelibre.app.br.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.PenSelectionViewModel;

/** The generated abstract binding of layout fragment_insulin_pen_selection: the pen models list. */
public abstract class FragmentInsulinPenSelectionBinding extends ViewDataBinding {
    public final Button insulinPenSelectionButtonNextBlue;
    public final Button insulinPenSelectionButtonNextGrey;
    public final RecyclerView insulinPenSelectionRecyclerView;
    public final ProgressBar novoInsulinPenSelectionProgressBar;
    @Nullable
    protected PenSelectionViewModel viewModel;

    protected FragmentInsulinPenSelectionBinding(Object bindingComponent, View root, Button buttonNextBlue,
            Button buttonNextGrey, RecyclerView recyclerView, ProgressBar progressBar) {
        // No observable local fields are tracked by this binding, hence the count of 0.
        super(bindingComponent, root, 0);
        this.insulinPenSelectionButtonNextBlue = buttonNextBlue;
        this.insulinPenSelectionButtonNextGrey = buttonNextGrey;
        this.insulinPenSelectionRecyclerView = recyclerView;
        this.novoInsulinPenSelectionProgressBar = progressBar;
    }

    public void setViewModel(@Nullable PenSelectionViewModel viewModel) {
        // The field is stored before setVariable runs, so getViewModel returns the model whatever
        // setVariable does with it.
        this.viewModel = viewModel;
        setVariable(14, viewModel);
    }

    @Nullable
    public PenSelectionViewModel getViewModel() {
        return viewModel;
    }
}
