/*
 * Binds an agreements bottom sheet layout to an AgreementsViewModel, showing its privacy notice
 * title and text and its test agreement description, hiding the test agreement layout when needed,
 * and handling the reject button. A 64-bit dirty mask holds the shared state: setVariable,
 * onFieldChange and invalidateAll set bits, and executeBindings reads the mask, clears it and
 * refreshes only the views whose bits are set. The four LiveData values are observed through
 * updateLiveDataRegistration slots 0 to 3, so a change in one of them marks only its own bit.
 * Reject clicks reach handleClick, which picks the reject dialog text from the view model's update
 * state.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.freestylelibre.app.br.R;

public final class BottomSheetBinding extends BottomSheetBindingBase implements DeleteClickListener.Listener {
    /**
     * Views that have an id but no binding expression, mapped to the slots from 6 to 10 of the
     * 11-slot array that mapBindings fills.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Bit 1 is the privacy notice title, 2 test agreement visibility, 4 test agreement
     * description, 8 privacy notice text, 16 the viewModel variable and 32 a full invalidation. It
     * starts at all ones until the constructor's invalidateAll sets it to 32.
     */
    public long mDirtyFlags = -1L;
    public final TextView mboundView2;
    /**
     * Constructed with this binding as its listener and id 1, and attached to the reject button in
     * executeBindings.
     */
    public final DeleteClickListener mcallback16;

    static {
        sViewsWithIds.put(R.id.topText, 6);
        sViewsWithIds.put(R.id.recyclerView_bottomSheet_items, 7);
        sViewsWithIds.put(R.id.item_button_bottomSheet_view_arrow, 8);
        sViewsWithIds.put(R.id.bottomBar, 9);
        sViewsWithIds.put(R.id.acceptRegular, 10);
    }

    public BottomSheetBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    private BottomSheetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 0 to 5 are the views that carry binding tags in the layout, and slots 6 to 10 come
        // from sViewsWithIds.
        super(bindingComponent, root, (Button) bindings[10], (LinearLayout) bindings[0], (Button) bindings[5], (LinearLayout) bindings[3], (RecyclerView) bindings[7], (TextView) bindings[1], (TextView) bindings[2]);
        LinearLayout bottomBar = (LinearLayout) bindings[9];
        ImageButton itemButtonBottomSheetViewArrow = (ImageButton) bindings[8];
        TextView topText = (TextView) bindings[6];
        // Clearing the tags that mapBindings used to find these views leaves them free for other
        // use.
        this.bottomSheetRoot.setTag(null);
        this.rejectButton.setTag(null);
        this.testAgreementLayout.setTag(null);
        this.mboundView2 = (TextView) bindings[4];
        this.mboundView2.setTag(null);
        this.testAgreementDescView.setTag(null);
        this.privacyNoticeTitleView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Created after the views are mapped and before invalidateAll, so the first
        // executeBindings has a listener to attach.
        this.mcallback16 = new DeleteClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        String privacyNoticeText;
        String privacyNoticeTitle;
        int testAgreementBtnVisibility;
        String testAgreementDescText;
        // Takes and clears the mask under the same lock the setters use, so bits set during the
        // rebind stay in the mask for the next pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        AgreementsViewModel viewModel = this.viewModel;
        // 63 covers bits 1 to 32, so every branch below is skipped when nothing is dirty.
        if ((dirtyFlags & 63) != 0) {
            int i = 0;
            // Each mask is one LiveData bit plus 16 and 32. Setting the view model (16) re-reads
            // and re-registers all four values, while a change to one value refreshes only its own
            // view. For example, a description change sets 4, which matches 52 only.
            if ((dirtyFlags & 49) != 0) {
                LiveValue titleData = viewModel != null ? viewModel.privacyNoticeTitle : null;
                updateLiveDataRegistration(0, titleData);
                privacyNoticeTitle = titleData != null ? (String) titleData.getValue() : null;
            } else {
                privacyNoticeTitle = null;
            }
            long visibilityDirty = dirtyFlags & 50;
            if (visibilityDirty != 0) {
                LiveValue visibleData = viewModel != null ? viewModel.testAgreementVisible : null;
                updateLiveDataRegistration(1, visibleData);
                // safeUnbox turns a missing view model or a null value into false, so the layout
                // becomes hidden.
                boolean visible = ViewDataBinding.safeUnbox(visibleData != null ? (Boolean) visibleData.getValue() : null);
                if (visibilityDirty != 0) {
                    dirtyFlags |= visible ? 128L : 64L;
                }
                if (!visible) {
                    // 4 is View.INVISIBLE; the default 0 is View.VISIBLE.
                    i = 4;
                }
            }
            if ((dirtyFlags & 52) != 0) {
                LiveValue descriptionData = viewModel != null ? viewModel.testAgreementDescription : null;
                updateLiveDataRegistration(2, descriptionData);
                testAgreementDescText = descriptionData != null ? (String) descriptionData.getValue() : null;
            } else {
                testAgreementDescText = null;
            }
            if ((dirtyFlags & 56) != 0) {
                LiveValue textData = viewModel != null ? viewModel.privacyNoticeText : null;
                updateLiveDataRegistration(3, textData);
                privacyNoticeText = textData != null ? (String) textData.getValue() : null;
            } else {
                privacyNoticeText = null;
            }
            testAgreementBtnVisibility = i;
        } else {
            testAgreementDescText = null;
            privacyNoticeText = null;
            privacyNoticeTitle = null;
            testAgreementBtnVisibility = 0;
        }
        // Bit 32 is set only by invalidateAll, so the listener is attached on a full rebind and
        // not on each value change.
        if ((dirtyFlags & 32) != 0) {
            this.rejectButton.setOnClickListener(this.mcallback16);
        }
        if ((dirtyFlags & 50) != 0) {
            this.testAgreementLayout.setVisibility(testAgreementBtnVisibility);
        }
        if ((dirtyFlags & 56) != 0) {
            BindingAdapters.setText(this.mboundView2, privacyNoticeText);
        }
        if ((dirtyFlags & 52) != 0) {
            BindingAdapters.setText(this.testAgreementDescView, testAgreementDescText);
        }
        if ((dirtyFlags & 49) != 0) {
            BindingAdapters.setText(this.privacyNoticeTitleView, privacyNoticeTitle);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object obj, int i) {
        LiveData liveData;
        switch (localFieldId) {
            case 0:
                liveData = (LiveData) obj;
                if (i == 0) {
                    synchronized (this) {
                        this.mDirtyFlags |= 1;
                    }
                    return true;
                }
                return false;
            case 1:
                liveData = (LiveData) obj;
                if (i == 0) {
                    synchronized (this) {
                        this.mDirtyFlags |= 2;
                    }
                    return true;
                }
                return false;
            case 2:
                liveData = (LiveData) obj;
                if (i == 0) {
                    synchronized (this) {
                        this.mDirtyFlags |= 4;
                    }
                    return true;
                }
                return false;
            case 3:
                liveData = (LiveData) obj;
                if (i == 0) {
                    synchronized (this) {
                        this.mDirtyFlags |= 8;
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public final boolean setVariable(int variableId, Object value) {
        // Only variable id 31 is handled. It stores the view model, marks bit 16 and asks for a
        // rebind. Other ids return false so the caller knows the variable does not belong to this
        // layout.
        if (31 == variableId) {
            this.viewModel = (AgreementsViewModel) value;
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            notifyPropertyChanged(31);
            requestRebind();
            return true;
        }
        return false;
    }

    @Override
    public final void handleClick(int i, View view) {
        AgreementsViewModel viewModel = this.viewModel;
        if (!(viewModel != null)) {
            return;
        }
        if (java.util.Objects.equals(viewModel.isUpdate, Boolean.TRUE)) {
            String title = viewModel.updateTitle.getValue();
            int testisLoadedAgreement = R.string.privacyNoticeTermsOfUseRejectStatement;
            // The reject statement depends on which agreement is being updated
            if (java.util.Objects.equals(title, viewModel.context.getString(R.string.termsOfUseUpdateTitle))) {
                testisLoadedAgreement = R.string.termsOfUseRejectStatement;
            } else if (java.util.Objects.equals(title, viewModel.context.getString(R.string.privacyNoticeUpdateTitle))) {
                testisLoadedAgreement = R.string.privacyNoticeRejectStatement;
            }
            viewModel.showRejectDialog(new AgreementAction(0, viewModel), testisLoadedAgreement);
            return;
        }
        viewModel.showRejectDialog(viewModel.rejectAction, R.string.privacyNoticeTermsOfUseRejectStatement);
    }
}
