/*
 * Data binding for simple_list_item with one variable, the item. setItem or setVariable marks the
 * binding dirty and schedules a rebind. executeBindings then copies the item's title, value, value
 * visibility and tap action onto the views. dirtyFlags records whether a rebind is pending and is
 * read and written under the binding's own monitor.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.freestylelibre.app.br.R;

/**
 * Binding of layout simple_list_item: a title and an optional value; a tap runs the item's action.
 * Dirty bits: 1 the item, 2 everything.
 */
public class SimpleListItemBinding extends ViewDataBinding {
    public final TextView titleText;
    public final TextView valueText;
    @Nullable
    private SimpleListItem item;
    private long dirtyFlags = -1L;

    public SimpleListItemBinding(DataBindingComponent bindingComponent, View root) {
        // Asks for three mapped views; the private constructor reads slot 1 as the title and slot
        // 2 as the value.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, (SparseIntArray) null));
    }

    private SimpleListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.titleText = (TextView) bindings[1];
        this.valueText = (TextView) bindings[2];
        ((View) bindings[0]).setTag(null);
        // Tagging the root with this binding under R.id.dataBinding is how the data binding
        // library finds the existing binding for a view.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    public static SimpleListItemBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.simple_list_item, null, false);
    }

    public void setItem(@Nullable SimpleListItem item) {
        this.item = item;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        // 21 is the variable id this binding accepts in setVariable.
        notifyPropertyChanged(21);
        requestRebind();
    }

    @Nullable
    public SimpleListItem getItem() {
        return item;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // False tells the caller that this layout has no such variable.
        if (variableId != 21) {
            return false;
        }
        setItem((SimpleListItem) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void executeBindings() {
        synchronized (this) {
            // Every bit is cleared and every view is rebound, whichever bit was set.
            dirtyFlags = 0L;
        }
        SimpleListItem current = item;
        BindingAdapters.setText(titleText, current != null ? current.title : null);
        BindingAdapters.setText(valueText, current != null ? current.value : null);
        // A null item hides the value. Otherwise the item's own visibility applies, even when its
        // value is null.
        valueText.setVisibility(current != null ? current.valueVisibility : View.GONE);
        Object action = current != null ? current.action : null;
        // A null action clears any listener that a reused row still had. An action of an
        // unrecognised type leaves the row clickable but doing nothing.
        getRoot().setOnClickListener(action == null ? null : view -> {
            if (action instanceof View.OnClickListener) {
                ((View.OnClickListener) action).onClick(view);
            } else if (action instanceof kotlin.jvm.functions.Function1) {
                ((kotlin.jvm.functions.Function1<Object, Object>) action).invoke(view);
            } else if (action instanceof kotlin.jvm.functions.Function0) {
                ((kotlin.jvm.functions.Function0<Object>) action).invoke();
            }
        });
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }
}
