/*
 * Declares the agreement sheet's views, the included checkbox binding and an AgreementViewModel
 * for a subclass. Clicks from bound views enter through handleClick, which passes the source id
 * and the view straight to the subclass's _internalCallbackOnClick.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Views and variable of fragment_agreement_bottom_sheet_web_view (one agreement's document sheet). */
public abstract class FragmentWebViewBinding extends ViewDataBinding {
    public final Button continueButton;
    public final LinearLayout checkboxRow;
    public final LinearLayout titleRow;
    public final ImageButton infoButton;
    /**
     * The included layout's own binding, so its views are reached through this object, not through
     * fields here.
     */
    public final AgreementsBinding checkboxInclude;
    public final WebView contentRegular;
    public final Button acceptButton;
    public final TextView messageText;
    public final TextView extraText;
    public AgreementViewModel mViewModel;

    protected FragmentWebViewBinding(DataBindingComponent component, View root, Button continueButton, LinearLayout checkboxRow,
            LinearLayout titleRow, ImageButton infoButton, AgreementsBinding checkboxInclude, WebView contentRegular,
            Button acceptButton, TextView messageText, TextView extraText) {
        // Reserves eight local field ids, 0 to 7, for the subclass's observable registrations.
        super(component, root, 8);
        this.continueButton = continueButton;
        this.checkboxRow = checkboxRow;
        this.titleRow = titleRow;
        this.infoButton = infoButton;
        this.checkboxInclude = checkboxInclude;
        this.contentRegular = contentRegular;
        this.acceptButton = acceptButton;
        this.messageText = messageText;
        this.extraText = extraText;
    }

    /** Handles a click on the bound view with the given binding id. */
    public abstract void _internalCallbackOnClick(int sourceId, View view);

    /** Click callbacks of the bound views arrive here (see DeleteClickListener). */
    public void handleClick(int sourceId, View view) {
        // sourceId is passed on unchanged; the subclass decides which view it names.
        _internalCallbackOnClick(sourceId, view);
    }
}
