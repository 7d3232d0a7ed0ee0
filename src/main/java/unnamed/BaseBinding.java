/*
 * Abstract binding for a tutorial page with two texts and a Lottie animation. The generated
 * subclass supplies setModel and the field-change handler y.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

/** Base of the Lottie tutorial page binding: the two texts, the animation view and the bound model. */
public abstract class BaseBinding extends ViewDataBinding {
    public final TextView primaryText;
    public final TextView secondaryText;
    public final LottieAnimationView animationView;
    public LottieModel model;

    protected BaseBinding(BindingComponent component, View root, TextView primaryText, TextView secondaryText,
                          LottieAnimationView animationView) {
        // The last argument is the number of local observable fields, here none.
        super(component, root, 0);
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.animationView = animationView;
    }

    public abstract void setModel(LottieModel model);

    /** Observed field change (the binding observes no fields). */
    public abstract boolean y(int localFieldId, int fieldId, Object object);

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Reorders the arguments: onFieldChange passes object before fieldId, while y takes
        // fieldId before object.
        return y(localFieldId, fieldId, object);
    }
}
