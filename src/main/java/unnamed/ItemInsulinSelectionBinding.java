/*
 * Binds one insulin-selection list row and shows its title string in the row's TextView.
 * setTitleText (also reached through setVariable with id 9) stores the text, sets dirty bit 1 and
 * requests a rebind; invalidateAll sets bit 2. executeBindings clears the mask under the instance
 * lock and writes the stored title to the view whenever either bit was set.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.freestylelibre.app.br.R;

public final class ItemInsulinSelectionBinding extends ListItemInsulinSelectionBinding {
    public static final SparseIntArray viewIdIndexMap;
    public long dirtyFlags;

    static {
        viewIdIndexMap = new SparseIntArray();
        // The radio view has no binding expression and takes slot 2; slots 0 and 1 are the card
        // root and the title.
        viewIdIndexMap.put(R.id.item_insulinSelection_radio, 2);
    }

    public ItemInsulinSelectionBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, viewIdIndexMap));
    }

    private ItemInsulinSelectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (TextView) bindings[1]);
        this.dirtyFlags = -1L;
        this.title.setTag(null);
        ((CardView) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // 9 is the title text variable id; the value is cast to String, so any other type throws
        // ClassCastException.
        if (9 != variableId) {
            return false;
        }
        setTitleText((String) variable);
        return true;
    }

    @Override
    public final void setTitleText(String titleText) {
        this.titleText = titleText;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(9);
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        String titleText = this.titleText;
        // Mask 3 covers both bits, so the title is rewritten after a text change or a full
        // invalidation; a null title is passed through to BindingAdapters.setText unchanged.
        if ((3 & dirtyFlags) != 0) {
            BindingAdapters.setText(this.title, titleText);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int i) {
        return false;
    }
}
