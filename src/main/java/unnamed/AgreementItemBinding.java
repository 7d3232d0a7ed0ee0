/*
 * Data binding for one agreement row: it puts a model's title and description into two text views
 * and routes taps on the details area to the model's onClick callback. Setting the model or
 * invalidating marks dirty bits under the object lock and requests a rebind; executeBindings later
 * swaps the bits out and applies them.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import kotlin.jvm.internal.Intrinsics;

import com.freestylelibre.app.br.R;

public final class AgreementItemBinding extends AgreementItemBindingBase {

    /**
     * Maps layout ids of views without binding expressions to their slots in the nine-entry
     * bindings array filled by mapBindings.
     */
    public static final SparseIntArray sViewsWithIds;

    public AgreementClickListener mClickHandler;
    /**
     * Bit 1 marks a new view model and bit 2 a full invalidation; the constructor's invalidateAll
     * overwrites the initial -1 with 2, which still forces the first bind.
     */
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_cb_agreement, 4);
        sViewsWithIds.put(R.id.item_agreement, 5);
        sViewsWithIds.put(R.id.itemLayout, 6);
        sViewsWithIds.put(R.id.item_button_bottomSheet_view, 7);
        sViewsWithIds.put(R.id.item_button_bottomSheet_view_arrow, 8);
    }

    public AgreementItemBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(
                bindingComponent,
                view, 9, null, sViewsWithIds));
    }

    private AgreementItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view,
                (ImageButton) bindings[8],
                (CheckBox) bindings[4],
                (TextView) bindings[1],
                (LinearLayout) bindings[6],
                (TextView) bindings[2],
                (LinearLayout) bindings[3]);
        // The layout tags mapBindings used to locate these views are cleared once the views are
        // captured.
        this.titleText.setTag(null);
        this.descriptionText.setTag(null);
        ((LinearLayout) bindings[0]).setTag(null);
        this.detailsLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Only variable id 21, the view model, is accepted; any other id returns false so the
        // caller knows it was not handled.
        if (21 == variableId) {
            setViewModel((AgreementItemModel) variable);
            return true;
        } else return false;
    }

    @Override
    public final void setViewModel(AgreementItemModel ViewModel) {
        this.mViewModel = ViewModel;
        // Dirty bits change under the same lock executeBindings uses to read and reset them, so a
        // concurrent set is not lost.
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(21);
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        String agreementTitleString = null;
        AgreementClickListener viewModelOnClickAndroidViewViewOnClickListener = null;
        String agreementDescriptionString = null;
        AgreementItemModel viewModel = this.mViewModel;

        long dirtyBits = dirtyFlags & 3L;
        // With no model, the strings and listener stay null, so a rebind clears both texts and
        // removes the click listener.
        if ((dirtyBits != 0L) && (viewModel != null)) {
            agreementTitleString = viewModel.title;
            // One listener instance is created lazily and reused; only its model reference is
            // updated on each bind.
            if (mClickHandler == null) {
                viewModelOnClickAndroidViewViewOnClickListener = new AgreementClickListener();
                mClickHandler = viewModelOnClickAndroidViewViewOnClickListener;
            } else {
                viewModelOnClickAndroidViewViewOnClickListener = mClickHandler;
            }
            viewModelOnClickAndroidViewViewOnClickListener.viewModel = viewModel;
            agreementDescriptionString = viewModel.description;
        }
        if (dirtyBits != 0L) {
            BindingAdapters.setText(this.titleText, agreementTitleString);
            BindingAdapters.setText(this.descriptionText, agreementDescriptionString);
            this.detailsLayout.setOnClickListener(viewModelOnClickAndroidViewViewOnClickListener);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int index) {
        return false;
    }

    public static final class AgreementClickListener implements View.OnClickListener {
        public AgreementItemModel viewModel;

        @Override
        public final void onClick(View view) {
            // Throws if no model is set; executeBindings attaches the listener only after storing
            // a model in it.
            viewModel.getClass();
            Intrinsics.checkNotNullParameter(view, "v");
            viewModel.onClick.invoke(view);
        }
    }
}
