/*
 * Holds the setup complete screen's views (continue button, pen image, Lottie animation) and its
 * view model. The static methods create the binding either by inflating the layout through
 * DataBindingUtil or by binding a view that is already inflated, and each returns the concrete
 * binding DataBindingUtil picks for this layout.
 */
package com.freestylelibre.app.br.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.airbnb.lottie.LottieAnimationView;
import unnamed.PenSetupCompleteViewModel;

/** The generated abstract binding of layout fragment_insulin_pen_setup_complete: its bound views and variables. */
public abstract class FragmentInsulinPenSetupCompleteBinding extends ViewDataBinding {
    public final Button continueButton;
    public final ImageView penImage;
    public final LottieAnimationView animationView;
    @Nullable
    protected PenSetupCompleteViewModel viewModel;

    protected FragmentInsulinPenSetupCompleteBinding(Object bindingComponent, View root, Button continueButton, ImageView penImage, LottieAnimationView animationView) {
        // One observable field slot is reserved for this binding.
        super(bindingComponent, root, 1);
        this.continueButton = continueButton;
        this.penImage = penImage;
        this.animationView = animationView;
    }

    /**
     * Left to the concrete binding, which must also assign viewModel for getViewModel to return
     * it.
     */
    public abstract void setViewModel(@Nullable PenSetupCompleteViewModel viewModel);

    @Nullable
    public PenSetupCompleteViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Inflates with a parent so the layout params fit it; attachToRoot decides whether the view is
     * added to that parent right away.
     */
    public static FragmentInsulinPenSetupCompleteBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.fragment_insulin_pen_setup_complete, root, attachToRoot);
    }

    /**
     * Inflates without a parent, so the caller adds the root view itself.
     */
    public static FragmentInsulinPenSetupCompleteBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.fragment_insulin_pen_setup_complete, null, false);
    }

    /**
     * The view must come from fragment_insulin_pen_setup_complete, since the result is cast to
     * this binding type.
     */
    public static FragmentInsulinPenSetupCompleteBinding bind(View view) {
        return DataBindingUtil.bind(view);
    }
}
