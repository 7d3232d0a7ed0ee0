/*
 * Holds the account options layout's single recycler view for its generated binding; the 0 passed
 * up means no observable fields are tracked.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** Views of fragment_account_options. */
public abstract class ViewDataBindingBase3 extends ViewDataBinding {
    public final RecyclerView recyclerView;

    protected ViewDataBindingBase3(DataBindingComponent component, View root, RecyclerView recyclerView) {
        super(component, root, 0);
        this.recyclerView = recyclerView;
    }
}
