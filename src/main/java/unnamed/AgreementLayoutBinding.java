/*
 * Builds the view binding for the agreement screen. It maps nine view slots, one of which is an
 * included checkbox layout whose child binding this class holds. Lifecycle owner, invalidation,
 * pending checks and execution are all passed on to that child. The class declares no variables or
 * expressions of its own, so its dirty flag only records that a rebind is pending.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public final class AgreementLayoutBinding extends AgreementScreenBinding {

    /**
     * Nine matches the slot count given to mapBindings. The include is declared on slot 1, the
     * LinearLayout that hosts it, and its binding lands in slot 2.
     */
    public static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(9);
    public static final SparseIntArray VIEWS_WITH_IDS;
    public final AgreementsBinding agreementCheckboxBinding;
    /**
     * Starts at -1 (all bits set) until the constructor's invalidateAll sets it to 0x1.
     */
    public long mDirtyFlags = -1L;

    static {
        String[] includedLayouts = {"view_agreement_checkbox"};
        INCLUDES.setIncludes(1, includedLayouts, new int[]{2}, new int[]{com.freestylelibre.app.br.R.layout.view_agreement_checkbox});
        SparseIntArray sparseIntArray = new SparseIntArray();
        VIEWS_WITH_IDS = sparseIntArray;
        // Slots 3 to 8 are filled by id lookup, but this constructor reads only slots 0 to 2.
        sparseIntArray.put(com.freestylelibre.app.br.R.id.topText, 3);
        sparseIntArray.put(com.freestylelibre.app.br.R.id.scrollView, 4);
        sparseIntArray.put(com.freestylelibre.app.br.R.id.contentRegular, 5);
        sparseIntArray.put(com.freestylelibre.app.br.R.id.bottomBar, 6);
        sparseIntArray.put(com.freestylelibre.app.br.R.id.declineRegular, 7);
        sparseIntArray.put(com.freestylelibre.app.br.R.id.acceptRegular, 8);
    }

    public AgreementLayoutBinding(DataBindingComponent bindingComponent, View view) {
        // mapBindings fills the slot array first, and the private constructor then takes its
        // values out.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 9, INCLUDES, VIEWS_WITH_IDS));
    }

    private AgreementLayoutBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view);
        ((LinearLayout) bindings[0]).setTag(null);
        ((LinearLayout) bindings[1]).setTag(null);
        // Slot 2 holds the child binding created for the included checkbox layout.
        agreementCheckboxBinding = (AgreementsBinding) bindings[2];
        if (agreementCheckboxBinding != null) {
            setContainedBinding(agreementCheckboxBinding);
        }
        // Stores this binding on the root view under the dataBinding id tag, so it can be found
        // again from the view.
        view.setTag(com.freestylelibre.app.br.R.id.dataBinding, this);
        // Marks this binding and the child dirty and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child uses the same owner, so its observers follow the same lifecycle as this
        // screen.
        agreementCheckboxBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // With no expressions of its own, clearing the flag and running the child's pending
            // bindings is the whole pass.
            mDirtyFlags = 0L;
        }
        ViewDataBinding.executeBindingsOn(agreementCheckboxBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A rebind is pending if either this binding or the child still has work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (agreementCheckboxBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough, since no variables exist to track separately.
            mDirtyFlags = 0x1L;
        }
        agreementCheckboxBinding.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object localFieldObject, int fieldId) {
        // No observable fields are bound, so no change ever triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports true for any variable id, even though nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

}
