/*
 * Abstract binding for the agreement sheet that holds final references to its buttons, layouts,
 * list and text views. Subclasses pass these views in already inflated. The viewModel field is
 * public and mutable, and other code assigns it.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** Views and variable of agreement_bottom_sheet (the terms of use / privacy notice sheet). */
public abstract class BottomSheetBindingBase extends ViewDataBinding {
    public final Button acceptRegular;
    public final LinearLayout bottomSheetRoot;
    public final Button rejectButton;
    public final LinearLayout testAgreementLayout;
    public final RecyclerView recyclerViewBottomSheetItems;
    public final TextView privacyNoticeTitleView;
    public final TextView testAgreementDescView;
    /**
     * The constructor does not set it, so it stays null until assigned.
     */
    public AgreementsViewModel viewModel;

    protected BottomSheetBindingBase(DataBindingComponent component, View root, Button acceptRegular,
            LinearLayout bottomSheetRoot, Button rejectButton, LinearLayout testAgreementLayout,
            RecyclerView recyclerViewBottomSheetItems, TextView privacyNoticeTitleView, TextView testAgreementDescView) {
        // ViewDataBinding takes the third argument as the number of local fields it observes, here
        // 4.
        super(component, root, 4);
        this.acceptRegular = acceptRegular;
        this.bottomSheetRoot = bottomSheetRoot;
        this.rejectButton = rejectButton;
        this.testAgreementLayout = testAgreementLayout;
        this.recyclerViewBottomSheetItems = recyclerViewBottomSheetItems;
        this.privacyNoticeTitleView = privacyNoticeTitleView;
        this.testAgreementDescView = testAgreementDescView;
    }
}
