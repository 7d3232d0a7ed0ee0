/*
 * Data binding for a bottom sheet header with an icon and a label; the close button and the item
 * list are bound only as plain views. Bit 1 marks a new icon, bit 2 a new label and bit 4 a full
 * refresh. Each setter stores its value, sets its bit, notifies its property and requests a
 * rebind. executeBindings takes and zeroes the mask before writing the dirty views. No observable
 * fields are registered, so onFieldChange always returns false.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public final class ReminderBinding extends BaseContentBinding {
    public static final SparseIntArray bindingIds = new SparseIntArray();
	public long dirtyFlags;

    public ReminderBinding(DataBindingComponent component, View view) {
        // The 5 slots are the root, icon, label, close button and list.
        this(component, view, ViewDataBinding.mapBindings(component, view, 5, null, bindingIds));
    }

    private ReminderBinding(DataBindingComponent component, View view, Object[] objects) {
        super(component, view, (ImageButton) objects[3], (ImageView) objects[1],
                (ConstraintLayout) objects[0], (RecyclerView) objects[4], (TextView) objects[2]);
		this.dirtyFlags = -1L;
		this.iconView.setTag(null);
		this.rootLayout.setTag(null);
		this.labelView.setTag(null);
		view.setTag(com.freestylelibre.app.br.R.id.dataBinding, this);
		this.invalidateAll();
	}

    static {
        bindingIds.put(com.freestylelibre.app.br.R.id.button_bottomSheet_close, 3);
        bindingIds.put(com.freestylelibre.app.br.R.id.recyclerView_bottomSheet_items, 4);
	}

	@Override
	public final boolean setVariable(int variableId, Object object) {
		boolean handled = false;
		// Ids 27 and 28 are the icon and the label; the casts throw if a value of the wrong type
		// is passed.
		if(27 == variableId) {
			this.setIconDrawable(((Drawable)object));
			handled = true;
		}
		else if(28 == variableId) {
			this.setLabel(((String)object));
			handled = true;
		}

		return handled;
	}

	@Override
	public final void setIconDrawable(final Drawable drawable) {
		this.iconDrawable = drawable;
		synchronized(this) {
			this.dirtyFlags |= 1L;
		}

		this.notifyPropertyChanged(27);
		this.requestRebind();
	}

	@Override
	public final void setLabel(final String label) {
		this.labelText = label;
		synchronized(this) {
			this.dirtyFlags |= 2L;
		}

		this.notifyPropertyChanged(28);
		this.requestRebind();
	}

	@Override
    public final void executeBindings() {
		long flags;
		synchronized(this) {
			flags = this.dirtyFlags;
			this.dirtyFlags = 0L;
		}

		Drawable drawable = this.iconDrawable;
		String label = this.labelText;

		// 5 means the icon or a full refresh, and 6 means the label or a full refresh; for
		// example, after invalidateAll the mask 4 passes both tests.
		long labelFlags = flags & 6L;
		if((5L & flags) != 0L) {

			this.iconView.setImageDrawable(drawable);
		}

		if(labelFlags != 0L) {
			labelView.setText(label);
		}
	}

	@Override
	public final boolean hasPendingBindings() {
		synchronized(this) {

			boolean hasPending = false;
			if(this.dirtyFlags != 0L) {
				hasPending = true;
			}

			return hasPending;
		}
	}

	@Override
	public final void invalidateAll() {
		synchronized(this) {
			// Bit 4 alone is enough to refresh both views on the next pass.
			this.dirtyFlags = 4L;
		}

		this.requestRebind();
	}

	@Override
	protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
