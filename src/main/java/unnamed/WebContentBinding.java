/*
 * Binding for a layout with a scroll view and a web view that has no variables to bind, so it only
 * maps the views and tracks whether an invalidation is pending.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

import com.freestylelibre.app.br.R;

public final class WebContentBinding
extends InstructionForUseBinding {
public static final SparseIntArray sViewsWithIds;
public long dirtyFlags;

static {
	SparseIntArray sparseIntArray = new SparseIntArray();
	(sViewsWithIds = sparseIntArray).put(R.id.scrollView, 1);
	// Slot 1 is the scroll view and slot 2 the web view handed to the superclass; slot 0 is the
	// root layout.
	sparseIntArray.put(R.id.contentRegular, 2);
}

public WebContentBinding(DataBindingComponent bC, View v) {
	this(bC, v, ViewDataBinding.mapBindings(bC, v, 3, null, sViewsWithIds));
}

private WebContentBinding(DataBindingComponent bC, View v, Object[] objectArr) {
	super(bC, v, (WebView) objectArr[2]);
	this.dirtyFlags = -1L;
	((LinearLayout)objectArr[0]).setTag(null);
	v.setTag(R.id.dataBinding, this);
	this.invalidateAll();
}

@Override
protected final boolean onFieldChange(int n, Object obj, int n2) {
	return false;
}

@Override
public final void executeBindings() {
	synchronized (this) {
		// With nothing to bind, running the bindings only clears the pending flag set by
		// invalidateAll.
		this.dirtyFlags = 0L;
	}
}

@Override
public final boolean hasPendingBindings() {
	synchronized (this) {
		if (this.dirtyFlags != 0L) {
			return true;
		}
		return false;
	}
}

@Override
public final void invalidateAll() {
	synchronized (this) {
		this.dirtyFlags = 1L;
	}
	this.requestRebind();
}

@Override
public final boolean setVariable(int n, Object obj) {
	// Accepts any variable id without storing its value.
	return true;
}

}
