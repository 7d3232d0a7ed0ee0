/*
 * Base binding for the generic dialog box layout. It holds the header image, the button row, the
 * two texts and the three buttons that are passed in, plus the data that fills them. Two fields
 * are aliases of those views, and content reaches the binding through the abstract setter.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/** Binding of the fragment_abbott_dialog layout, filled from a {@link DialogBoxData}. */
public abstract class DialogBoxBinding extends ViewDataBinding {
    public final ImageView headerImage;
    public final LinearLayout buttonsLayout;
    public final TextView subtitleView;
    public final Button secondaryButton;
    public final Button primaryButton;
    public final Button tertiaryButton;
    public final TextView titleView;
    /** The same views under the names the generated binding uses. */
    public final Button singleButton;
    public final TextView titleText;
    public DialogBoxData dialogBoxData;

    protected DialogBoxBinding(Object bindingComponent, View root, ImageView headerImage, LinearLayout buttonsLayout,
            TextView subtitleView, Button secondaryButton, Button primaryButton, Button tertiaryButton, TextView titleView) {
        // The 0 means the binding tracks no observed local fields.
        super(bindingComponent, root, 0);
        this.headerImage = headerImage;
        this.buttonsLayout = buttonsLayout;
        this.subtitleView = subtitleView;
        this.secondaryButton = secondaryButton;
        this.primaryButton = primaryButton;
        this.tertiaryButton = tertiaryButton;
        this.titleView = titleView;
        // singleButton and tertiaryButton are the same Button object, so a change made through
        // either name affects the other; the same holds for titleText and titleView.
        this.singleButton = tertiaryButton;
        this.titleText = titleView;
    }

    /**
     * The declared way to hand content to the binding; how it reaches the views is up to the
     * subclass.
     */
    public abstract void setDialogBoxData(DialogBoxData dialogBoxData);
}
