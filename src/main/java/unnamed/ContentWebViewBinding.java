/*
 * Data binding for a layout whose only bound view is a WebView. The constructor maps the inflated
 * hierarchy into a three-slot array, passes the WebView in slot 2 to the superclass, and marks the
 * binding dirty. No variables or observable fields are stored here, so a rebind only clears the
 * dirty flag.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.freestylelibre.app.br.R;

public final class ContentWebViewBinding extends ContactNovoPenSupportBinding
{
	/**
	 * Maps the ids of the scroll view and the WebView to their slots in the array that mapBindings
	 * fills. Slot 0 holds the root LinearLayout.
	 */
	public static final SparseIntArray sViewsWithIds = new SparseIntArray();
	/**
	 * Starts at -1 so every bit is set until invalidateAll assigns its value in the constructor.
	 */
	public long mDirtyFlags = -1L;

	static
	{
		sViewsWithIds.put(R.id.scrollView, 1);
		sViewsWithIds.put(R.id.contentRegular, 2);
	}

	public ContentWebViewBinding(DataBindingComponent bindingComponent, View root)
	{
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
	}

	private ContentWebViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
	{
		super(bindingComponent, root, (WebView) bindings[2]);
		// initialize components
		((LinearLayout) bindings[0]).setTag(null);
		root.setTag(R.id.dataBinding, this);
		invalidateAll();
	}

	@Override
	public final void invalidateAll()
	{
		synchronized (this) {
			// 0x1 is the only flag this binding uses. Any nonzero value is what hasPendingBindings
			// reports as pending work.
			mDirtyFlags = 0x1L;
		}
		requestRebind();
	}

	@Override
	public final boolean hasPendingBindings()
	{
		synchronized (this) {
			if (mDirtyFlags != 0)
			{
				return true;
			}
			return false;
		}
	}

	@Override
	public final boolean setVariable(int variableId, Object variable)
	{
		return true;
	}

	@Override
	protected final boolean onFieldChange(int localFieldId, Object object, int fieldId)
	{
		return false;
	}

	@Override
	public final void executeBindings()
	{
		synchronized (this) {
			mDirtyFlags = 0L;
		}
	}
}
