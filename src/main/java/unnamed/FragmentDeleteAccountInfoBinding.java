/*
 * Binds the delete-account info screen by wiring its yes and no buttons to listeners that call
 * back into handleClick, which posts navigation commands on the bound view model. The dirty mask
 * is guarded by locking the instance. Bit 1 marks a new view model and bit 2 marks the listener
 * wiring requested by invalidateAll. executeBindings reads and clears the mask and attaches the
 * listeners only when bit 2 is set. A view model change alone touches no view, because handleClick
 * reads the field at click time.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.freestylelibre.app.br.R;

public final class FragmentDeleteAccountInfoBinding extends FragmentBindingBase implements DeleteClickListener.Listener {
    /**
     * Maps views that have no binding expression to their slots in the array built by mapBindings;
     * slots 0 to 2 hold the root layout and the two buttons.
     */
    public static final SparseIntArray viewIdIndexMap = new SparseIntArray();
    public long localDirtyFlags;
    public final DeleteClickListener noClickListener;
    public final DeleteClickListener yesClickListener;

    static {
        viewIdIndexMap.put(R.id.scrollView2, 3);
        viewIdIndexMap.put(R.id.fragment_delete_account_title, 4);
        viewIdIndexMap.put(R.id.fragment_delete_account_warning1, 5);
        viewIdIndexMap.put(R.id.bottomBar, 6);
    }

    public FragmentDeleteAccountInfoBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills an array of 7 slots, covering the three bound views plus the four
        // mapped ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, viewIdIndexMap));
    }

    private FragmentDeleteAccountInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (Button) bindings[2], (Button) bindings[1]);
        // -1 sets every bit for the moment; invalidateAll at the end of the constructor replaces
        // it with 2.
        this.localDirtyFlags = -1L;
        this.yesButton.setTag(null);
        this.noButton.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Tagging the root with this binding lets the data binding library find the existing
        // binding for this view.
        root.setTag(R.id.dataBinding, this);
        // Action codes 1 and 2 come back to handleClick and tell the no and yes buttons apart.
        this.noClickListener = new DeleteClickListener(this, 1);
        this.yesClickListener = new DeleteClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // 31 is the variable id of the view model; any other id returns false so the caller knows
        // the variable is not part of this layout.
        if (31 != variableId) {
            return false;
        }
        this.viewModel = (DeleteAccountInfoViewModel) variable;
        synchronized (this) {
            this.localDirtyFlags |= 1L;
        }
        notifyPropertyChanged(31);
        requestRebind();
        return true;
    }

    @Override
    public final void handleClick(int action, View v) {
        // Action 1 (no) logs and posts NavigateBack(0); action 2 (yes) posts a NavigateTo for the
        // delete-account destination; with no view model bound, or with any other action code, the
        // click does nothing.
        boolean noViewModel = true;
        switch (action) {
            case 1:
                NavigationViewModel viewModel = this.viewModel;
                if (viewModel != null) {
                    noViewModel = false;
                }
                if (!noViewModel) {
                    Logger2.info("onNoTapped for account deletion");
                    viewModel.navigationEvents.post(new NavigationCommand.NavigateBack(0));
                    return;
                }
                return;
            case 2:
                NavigationViewModel viewModel2 = this.viewModel;
                if (viewModel2 != null) {
                    noViewModel = false;
                }
                if (!noViewModel) {
                    Logger2.info("onYesTapped for account deletion");
                    EventStream<NavigationCommand> events = viewModel2.navigationEvents;
                    NavAction navAction = new NavAction(R.id.action_deleteAccountInfoFragment_to_deleteAccountFragment);
                    events.post(new NavigationCommand.NavigateTo(navAction));
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.localDirtyFlags;
            this.localDirtyFlags = 0L;
        }
        // Only bit 2 matters here, so listeners are attached on the first bind after construction
        // and after any full invalidation; a view-model-only change skips it.
        if ((2 & dirtyFlags) != 0) {
            this.yesButton.setOnClickListener(this.yesClickListener);
            this.noButton.setOnClickListener(this.noClickListener);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including bit 1 alone, counts as pending work.
            if (this.localDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing drops a pending bit 1, which no expression here depends
            // on.
            this.localDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object obj, int i) {
        // No observable fields are bound, so field changes never request a rebind.
        return false;
    }
}
