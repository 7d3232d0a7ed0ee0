/*
 * Binds a layout whose root is a LinearLayout containing a RecyclerView: the constructor finds
 * both views once, passes the list to the base class and marks everything pending. No binding
 * expressions are evaluated, so the dirty-flag word only moves between pending and clear.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.freestylelibre.app.br.R;

public final class AccountOptionsBinding extends ViewDataBindingBase3 {

    /**
     * Maps the list's view id to slot 1 of the array that mapBindings fills; the root takes slot
     * 0, hence the count of 2.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.fragment_account_options_list, 1);
    }

    public long mDirtyFlags;

    public AccountOptionsBinding(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 2, null, sViewsWithIds));
    }

    private AccountOptionsBinding(DataBindingComponent dataBindingComponent, View view, Object[] arrobject) {
        super(dataBindingComponent, view, (RecyclerView) arrobject[1]);
        this.mDirtyFlags = -1;
        ((LinearLayout) arrobject[0]).setTag(null);
        view.setTag(R.id.dataBinding, (Object) this);
        // The -1 set above is replaced by 2 here, and a rebind is requested.
        this.invalidateAll();
    }

    @Override
    public final boolean setVariable(int n, Object object) {
        // Only variable id 31 is accepted and reported as set; a value of the wrong type fails the
        // cast with ClassCastException.
        if (31 != n) return false;
        n = 1;
        AccountOptionsViewModel accountOptionsViewModel = (AccountOptionsViewModel) object;
        return n != 0;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
            return;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            long l = this.mDirtyFlags;
            if (l == 0L) return false;
            return true;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 2 is the only dirty bit used; any nonzero value keeps hasPendingBindings true until
            // executeBindings clears it.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int n, Object object, int n2) {
        return false;
    }
}
