/*
 * Base of the generated binding for one tutorial page layout. The constructor fills the four view
 * fields, and setViewModel is left to a subclass. inflate goes through DataBindingUtil, which
 * builds the binding for the layout id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.freestylelibre.app.br.R;

/** Binding of fragment_automatic_glucose_tutorial: one tutorial page (title, text, image or animation). */
public abstract class ViewDataBindingBase extends ViewDataBinding {
    public final TextView titleView;
    public final TextView messageView;
    public final ImageView imageView;
    public final LottieAnimationView animationView;
    public TutorialPage tutorialPage;

    protected ViewDataBindingBase(Object bindingComponent, View root, TextView titleView, TextView messageView,
            ImageView imageView, LottieAnimationView animationView) {
        // The third argument is the number of local observable fields the binding tracks; there
        // are none here.
        super(bindingComponent, root, 0);
        this.titleView = titleView;
        this.messageView = messageView;
        this.imageView = imageView;
        this.animationView = animationView;
    }

    public abstract void setViewModel(TutorialPage viewModel);

    public static ViewDataBindingBase inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The generic return casts the result to this type, so the layout must bind to a subclass
        // of this class or a ClassCastException follows.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_automatic_glucose_tutorial, parent, attachToParent);
    }
}
