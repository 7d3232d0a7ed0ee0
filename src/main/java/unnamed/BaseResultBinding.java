/*
 * Abstract data binding for the insulin pen scan result screen. It keeps the next button and the
 * dose icon and label, and holds a PenScanResultViewModel that the generated subclass's
 * setViewModel sets. Instances come from the static inflate and bind methods through
 * DataBindingUtil.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** The generated abstract binding of layout fragment_insulin_pen_scan_result: its bound views and variables. */
public abstract class BaseResultBinding extends ViewDataBinding {
    public final Button nextButton;
    public final ImageView doseIcon;
    public final TextView doseLabel;
    @Nullable
    protected PenScanResultViewModel viewModel;

    protected BaseResultBinding(Object bindingComponent, View root, Button nextButton, ImageView doseIcon, TextView doseLabel) {
        // Reserves three local observable field slots for the generated subclass.
        super(bindingComponent, root, 3);
        this.nextButton = nextButton;
        this.doseIcon = doseIcon;
        this.doseLabel = doseLabel;
    }

    public abstract void setViewModel(@Nullable PenScanResultViewModel viewModel);

    @Nullable
    public PenScanResultViewModel getViewModel() {
        return viewModel;
    }

    public static BaseResultBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // root supplies the layout parameters even when the view is not attached to it.
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.fragment_insulin_pen_scan_result, root, attachToRoot);
    }

    public static BaseResultBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.fragment_insulin_pen_scan_result, null, false);
    }

    public static BaseResultBinding bind(View view) {
        // A view from a different binding layout makes the inferred cast to BaseResultBinding
        // throw ClassCastException.
        return DataBindingUtil.bind(view);
    }
}
