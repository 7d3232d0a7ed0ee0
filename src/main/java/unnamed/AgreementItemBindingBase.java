/*
 * Holds the views of one agreement sheet row and the AgreementItemModel behind it; setViewModel is
 * left to subclasses.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Views and variable of list_item_agreement_bottomsheet. */
public abstract class AgreementItemBindingBase extends ViewDataBinding {
    public final ImageButton itemButtonBottomSheetViewArrow;
    public final CheckBox itemCbAgreement;
    public final TextView titleText;
    public final LinearLayout itemLayout;
    public final TextView descriptionText;
    public final LinearLayout detailsLayout;
    /**
     * A public field, so generated subclass code can read it; it is null until assigned.
     */
    public AgreementItemModel mViewModel;

    protected AgreementItemBindingBase(DataBindingComponent component, View root, ImageButton itemButtonBottomSheetViewArrow,
            CheckBox itemCbAgreement, TextView titleText, LinearLayout itemLayout, TextView descriptionText,
            LinearLayout detailsLayout) {
        // The 0 tells ViewDataBinding that this row has no local field ids, so it registers no
        // LiveData or observable fields for observation.
        super(component, root, 0);
        this.itemButtonBottomSheetViewArrow = itemButtonBottomSheetViewArrow;
        this.itemCbAgreement = itemCbAgreement;
        this.titleText = titleText;
        this.itemLayout = itemLayout;
        this.descriptionText = descriptionText;
        this.detailsLayout = detailsLayout;
    }

    public abstract void setViewModel(AgreementItemModel viewModel);
}
