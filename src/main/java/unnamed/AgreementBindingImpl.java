/*
 * Binds an agreement screen's views to an AgreementViewModel and routes its three button clicks
 * back to that view model. A long dirty mask records what changed: bits 0 to 7 mark the view
 * model's LiveData fields, which are registered under local ids 0 to 7. Bit 0x100 marks a new view
 * model, and 0x200 marks a full invalidation. setVariable, onFieldChange and invalidateAll set
 * bits and ask for a rebind; executeBindings then takes the mask and refreshes only the views
 * whose masks overlap it. The included checkbox binding gets the same lifecycle owner,
 * invalidation and execution as this one.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.freestylelibre.app.br.R;
import com.torvodor.app.agreements.models.AgreementModel;

public final class AgreementBindingImpl extends FragmentWebViewBinding implements DeleteClickListener.Listener {
    /**
     * Describes the one included layout; the static block fills it in.
     */
    public static final ViewDataBinding.IncludedLayouts includes;
    public static final SparseIntArray sViewsWithIds;
    /**
     * Guarded by synchronized(this); executeBindings reads and zeroes it in one step.
     */
    public long mDirtyFlags;
    /**
     * Click callbacks whose ids 1, 2 and 3 come back as sourceId in _internalCallbackOnClick.
     */
    public final DeleteClickListener mCallback1;
    public final DeleteClickListener mCallback2;
    public final DeleteClickListener mCallback3;

    public AgreementBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Nine slots cover indices 0 to 8. Slot 0 is the root, 1 to 6 are views found by
        // mapBindings, 7 is the included checkbox layout, and 8 is the WebView listed in
        // sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, AgreementBindingImpl.includes, AgreementBindingImpl.sViewsWithIds));
    }

    private AgreementBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (Button) bindings[6], (LinearLayout) bindings[4], (LinearLayout) bindings[0], (ImageButton) bindings[2], (AgreementsBinding) bindings[7], (WebView) bindings[8], (Button) bindings[5], (TextView) bindings[3], (TextView) bindings[1]);
        // Starts with all bits set. invalidateAll at the end narrows the mask to 0x200, which
        // makes the first executeBindings attach the click listeners.
        this.mDirtyFlags = -1L;
        // Drops the tags that mapBindings used to locate these views.
        this.continueButton.setTag(null);
        this.checkboxRow.setTag(null);
        this.titleRow.setTag(null);
        this.infoButton.setTag(null);
        ViewDataBinding checkboxInclude = this.checkboxInclude;
        // Registers the include as a contained binding so it follows this binding's rebinds.
        if(checkboxInclude != null) {
            this.setContainedBinding(checkboxInclude);
        }
        this.acceptButton.setTag(null);
        this.messageText.setTag(null);
        this.extraText.setTag(null);
        // Stores this binding on the root so the view can be mapped back to it.
        root.setTag(R.id.dataBinding, this);
        // Created before invalidateAll, so they already exist when the first executeBindings
        // attaches them.
        this.mCallback3 = new DeleteClickListener(this, 3);
        this.mCallback1 = new DeleteClickListener(this, 1);
        this.mCallback2 = new DeleteClickListener(this, 2);
        this.invalidateAll();
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The include needs the same owner so its own LiveData observers follow that lifecycle.
        this.checkboxInclude.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Only id 31, the view model, is accepted; any other id returns false to say it was not
        // handled.
        if(31 == variableId) {
            this.mViewModel = (AgreementViewModel) variable;
            synchronized(this) {
                // 0x100 is inside every field mask used in executeBindings, so a new view model
                // refreshes every LiveData-backed value.
                this.mDirtyFlags |= 0x100L;
            }
            this.notifyPropertyChanged(31);
            this.requestRebind();
            return true;
        }
        return false;
    }

    /**
     * Receives clicks from the three callbacks: 1 from the info button, 2 from the accept button
     * and 3 from the continue button, as wired in executeBindings. Every branch does nothing when
     * no view model is set.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        boolean z = true;
        switch(sourceId) {
            // The flag ends false only when a view model exists, so onDone runs only in that case.
            case 1: {
                AgreementViewModel viewModel = this.mViewModel;
                if(viewModel != null) {
                    z = false;
                }
                if(!z) {
                    viewModel.onDone();
                    return;
                }
                return;
            }
            case 2:
                AgreementViewModel viewModel1 = this.mViewModel;
                if(viewModel1 == null) {
                    z = false;
                }
                if(z) {
                    // The accept button always submits with false.
                    viewModel1.submitAgreement(false);
                }
                return;
            case 3: {
                AgreementViewModel viewModel2 = this.mViewModel;
                if((viewModel2 != null ? 1 : 0) != 0) {
                    viewModel2.getClass();
                    Intrinsics.checkNotNullParameter(view, "v");
                    AgreementType agreementType = null;
                    // Reads the current agreement type for each check. A null model gives a null
                    // type, which matches none of the named types.
                    AgreementModel novoModel = viewModel2.agreementModel.getValue();
                    // The checks run in order. The first two types submit with true at once. Terms
                    // of use and privacy notice also submit with true, but only while loadingLive
                    // holds TRUE. HIPAA submits with pendingFlag. Every other case, including no
                    // model, sets the acceptance-statement dialog event. For example,
                    // PRIVACY_NOTICE with loading false fails its test, fails the HIPAA check and
                    // reaches the dialog.
                    if((novoModel != null ? novoModel.type : null) != AgreementType.NOVO) {
                        AgreementModel rweModel = viewModel2.agreementModel.getValue();
                        if((rweModel != null ? rweModel.type : null) != AgreementType.RWE) {
                            AgreementModel termsModel = viewModel2.agreementModel.getValue();
                            if((termsModel != null ? termsModel.type : null) != AgreementType.TERMS_OF_USE || !Intrinsics.areEqual(viewModel2.loadingLive.getValue(), Boolean.TRUE)) {
                                AgreementModel privacyModel = viewModel2.agreementModel.getValue();
                                if((privacyModel != null ? privacyModel.type : null) != AgreementType.PRIVACY_NOTICE || !Intrinsics.areEqual(viewModel2.loadingLive.getValue(), Boolean.TRUE)) {
                                    AgreementModel hipaaModel = viewModel2.agreementModel.getValue();
                                    if((hipaaModel != null ? hipaaModel.type : agreementType) == AgreementType.HIPAA) {
                                        viewModel2.submitAgreement(viewModel2.pendingFlag);
                                        return;
                                    }
                                    // The dialog's callback is a DialogCallback with id 1 on the
                                    // same view model; the event is set here, not shown directly.
                                    viewModel2.dialogEvent.set(new DialogBoxData(null, null, R.string.termsOfUseAcceptanceStatement, R.string.cancel, null, R.string.ok, null, null, null, new DialogCallback(1, viewModel2), 0, null));
                                    return;
                                }
                            }
                        }
                    }
                    viewModel2.submitAgreement(true);
                    return;
                }
                break;
            }
        }
    }

    /**
     * Copies and zeroes the mask under the lock, so changes that arrive during the pass set fresh
     * bits and get another pass instead of being lost. Each LiveData is registered again under its
     * local id before it is read, so observation follows the current view model's field.
     */
    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        AgreementViewModel viewModel = this.mViewModel;
        int acceptButtonVisibility;
        String text;
        int infoButtonVisibility;
        boolean isChecked;
        String subtitle;
        int extraTextVisibility;
        boolean isStandAlone;
        // 0x3F7 is the union of every field mask below. If no field bit, 0x100 or 0x200 is set,
        // every value keeps its default.
        if((0x3F7L & dirtyFlags) != 0L) {
            if((dirtyFlags & 0x301L) != 0L) {
                MutableLiveData<Boolean> enabledField = viewModel != null ? viewModel.enabled : null;
                this.updateLiveDataRegistration(0, enabledField);
                boolean isEnabled = ViewDataBinding.safeUnbox(enabledField != null ? enabledField.getValue() : null);
                if((dirtyFlags & 0x301L) != 0L) {
                    // Bits from 0x1000 upward exist only in this local copy and record which
                    // branch a value took; of these, only 0x80000 is read later.
                    dirtyFlags |= (isEnabled ? 0x2000L : 0x1000L);
                }
                // The accept button is hidden (8 is GONE) while enabled is true and shown
                // otherwise; an unset or null value unboxes to false.
                acceptButtonVisibility = isEnabled ? 8 : 0;
            }
            else {
                acceptButtonVisibility = 0;
            }
            if((dirtyFlags & 0x302L) != 0L) {
                MutableLiveData<String> textField = viewModel != null ? viewModel.text : null;
                this.updateLiveDataRegistration(1, textField);
                text = textField != null ? textField.getValue() : null;
            }
            else {
                text = null;
            }
            if((dirtyFlags & 0x304L) != 0L) {
                MutableLiveData<Boolean> acceptedField = viewModel != null ? viewModel.accepted : null;
                this.updateLiveDataRegistration(2, acceptedField);
                boolean isAccepted = ViewDataBinding.safeUnbox(acceptedField != null ? acceptedField.getValue() : null);
                if((dirtyFlags & 0x304L) != 0L) {
                    dirtyFlags |= (isAccepted ? 0x8000L : 0x4000L);
                }
                // The info button shows only while accepted is true.
                infoButtonVisibility = isAccepted ? 0 : 8;
            }
            else {
                infoButtonVisibility = 0;
            }
            if((dirtyFlags & 0x310L) != 0L) {
                MutableLiveData<Boolean> checkedField = viewModel != null ? viewModel.checked : null;
                this.updateLiveDataRegistration(4, checkedField);
                isChecked = ViewDataBinding.safeUnbox(checkedField != null ? checkedField.getValue() : null);
            }
            else {
                isChecked = false;
            }
            if((dirtyFlags & 0x320L) != 0L) {
                MutableLiveData<String> subtitleField = viewModel != null ? viewModel.subtitle : null;
                this.updateLiveDataRegistration(5, subtitleField);
                subtitle = subtitleField != null ? subtitleField.getValue() : null;
            }
            else {
                subtitle = null;
            }
            if((dirtyFlags & 0x340L) != 0L) {
                MutableLiveData<Boolean> extraTextVisibleField = viewModel != null ? viewModel.visible : null;
                this.updateLiveDataRegistration(6, extraTextVisibleField);
                boolean extraTextVisible = ViewDataBinding.safeUnbox(extraTextVisibleField != null ? extraTextVisibleField.getValue() : null);
                if((dirtyFlags & 0x340L) != 0L) {
                    dirtyFlags |= (extraTextVisible ? 0x20000L : 0x10000L);
                }
                // The extra text shows only while visible is true.
                extraTextVisibility = extraTextVisible ? 0 : 8;
            }
            else {
                extraTextVisibility = 0;
            }
            if((dirtyFlags & 0x380L) != 0L) {
                MutableLiveData<Boolean> standAloneField = viewModel != null ? viewModel.standAlone : null;
                this.updateLiveDataRegistration(7, standAloneField);
                isStandAlone = ViewDataBinding.safeUnbox(standAloneField != null ? standAloneField.getValue() : null);
                if((dirtyFlags & 0x380L) != 0L) {
                    dirtyFlags |= (isStandAlone ? 0x80000L : 0x40000L);
                }
            }
            else {
                isStandAlone = false;
            }
        }
        else {
            acceptButtonVisibility = 0;
            text = null;
            infoButtonVisibility = 0;
            isChecked = false;
            subtitle = null;
            extraTextVisibility = 0;
            isStandAlone = false;
        }

        boolean requiresUserInputUnboxed;
        // requiresUserInput is read only when standAlone was true in this pass, which 0x80000
        // marks.
        if((dirtyFlags & 0x80000L) != 0L && viewModel != null) {
            requiresUserInputUnboxed = viewModel.requiresUserInput;
        }
        else {
            requiresUserInputUnboxed = false;
        }

        // the checkbox row is shown only when stand-alone and user input is required
        int requiresUserInputVisibility;
        if((dirtyFlags & 0x380L) != 0L) {
            // When standAlone is false, requiresUserInput was never read and stays false, so the
            // visibility below is 8.
            if(!isStandAlone) {
                requiresUserInputUnboxed = false;
            }

            if((dirtyFlags & 0x380L) != 0L) {
                dirtyFlags |= (requiresUserInputUnboxed ? 0x800L : 0x400L);
            }

            requiresUserInputVisibility = requiresUserInputUnboxed ? 0 : 8;
        }
        else {
            requiresUserInputVisibility = 0;
        }

        if((dirtyFlags & 0x310L) != 0L) {
            // The continue button is enabled exactly while checked is true.
            this.continueButton.setEnabled(isChecked);
        }

        if((dirtyFlags & 0x200L) != 0L) {
            // Listeners are attached only on a full invalidation (0x200), not on field or
            // view-model changes.
            this.continueButton.setOnClickListener(this.mCallback3);
            this.infoButton.setOnClickListener(this.mCallback1);
            this.acceptButton.setOnClickListener(this.mCallback2);
        }

        if((dirtyFlags & 0x320L) != 0L) {
            // The continue button's text comes from subtitle, while text goes to messageText
            // below.
            BindingAdapters.setText(this.continueButton, subtitle);
        }

        if((dirtyFlags & 0x380L) != 0L) {
            this.checkboxRow.setVisibility(requiresUserInputVisibility);
        }

        if((dirtyFlags & 0x304L) != 0L) {
            this.infoButton.setVisibility(infoButtonVisibility);
        }

        if((dirtyFlags & 0x301L) != 0L) {
            this.acceptButton.setVisibility(acceptButtonVisibility);
        }

        if((dirtyFlags & 0x302L) != 0L) {
            BindingAdapters.setText(this.messageText, ((CharSequence) text));
        }

        if((dirtyFlags & 0x340L) != 0L) {
            this.extraText.setVisibility(extraTextVisibility);
        }
        // Runs on every pass, so the include's own pending changes are applied even when this mask
        // was empty.
        ViewDataBinding.executeBindingsOn(this.checkboxInclude);
    }

    /**
     * Reports pending work if either this mask or the include has any; the lock is released before
     * the include is asked.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if(this.mDirtyFlags != 0L) {
                return true;
            }
        }

        if(this.checkboxInclude.hasPendingBindings()) {
            return true;
        }

        return false;
    }

    /**
     * Assigns instead of ORing, which drops any field bits. That is enough because 0x200 alone
     * passes every mask and also attaches the listeners.
     */
    @Override
    public final void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 0x200L;
        }

        this.checkboxInclude.invalidateAll();
        this.requestRebind();
    }

    /**
     * Local field id N sets bit 1<<N, so 0 gives 1 and 7 gives 0x80. Only fieldId 0, a change of
     * the whole LiveData value, counts; any other pair returns false and causes no rebind.
     */
    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                if(fieldId != 0) {
                    return false;
                }

                synchronized(this) {
                    this.mDirtyFlags |= 1L;
                }

                return true;
            case 1:
                if(fieldId != 0) {
                    return false;
                }

                synchronized(this) {
                    this.mDirtyFlags |= 2L;
                }

                return true;
            case 2:
                if(fieldId != 0) {
                    return false;
                }

                synchronized(this) {
                    this.mDirtyFlags |= 4L;
                }

                return true;
            case 3:
                if(fieldId != 0) {
                    return false;
                }

                synchronized(this) {
                    this.mDirtyFlags |= 8L;
                }

                return true;
            case 4:
                if(fieldId != 0) {
                    return false;
                }

                synchronized(this) {
                    this.mDirtyFlags |= 16L;
                }

                return true;
            case 5:
                if(fieldId != 0) {
                    return false;
                }

                synchronized(this) {
                    this.mDirtyFlags |= 0x20L;
                }

                return true;
            case 6:
                if(fieldId != 0) {
                    return false;
                }

                synchronized(this) {
                    this.mDirtyFlags |= 0x40L;
                }

                return true;
            case 7:
                if(fieldId != 0) {
                    return false;
                }

                synchronized(this) {
                    this.mDirtyFlags |= 0x80L;
                }

                return true;
            default:
                return false;
        }
    }

    static {
        // Nine slots, matching mapBindings; the root at index 0 places the checkbox layout in slot
        // 7.
        includes = new ViewDataBinding.IncludedLayouts(9);
        String[] includedLayoutNames = {"view_agreement_checkbox"};
        includes.setIncludes(0, includedLayoutNames, new int[]{7}, new int[]{R.layout.view_agreement_checkbox});
        sViewsWithIds = new SparseIntArray();
        // Slot 8 is the WebView passed to the superclass.
        sViewsWithIds.put(R.id.contentRegular, 8);
    }
}
