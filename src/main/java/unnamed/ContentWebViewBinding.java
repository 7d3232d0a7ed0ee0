package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.freestylelibre.app.br.R;

public final class ContentWebViewBinding extends ContentWebViewBindingBase
{
	public static final SparseIntArray sViewsWithIds = new SparseIntArray();
	/**
	 * -1 marks every bit dirty until q resets the flags.
	 */
	public long mDirtyFlags = -1L;

	static
	{
		sViewsWithIds.put(R.id.scrollView, 1);
		sViewsWithIds.put(R.id.contentRegular, 2);
	}

	public ContentWebViewBinding(BindingComponent bindingComponent, View root)
	{
		// Three views are collected: index 0 is the root layout, and indexes 1 and 2 come from
		// sViewsWithIds. Index 2 is the WebView handed to the base class.
		this(bindingComponent, root, ViewDataBinding.u(bindingComponent, root, 3, null, sViewsWithIds));
	}

	private ContentWebViewBinding(BindingComponent bindingComponent, View root, Object[] bindings)
	{
		super(bindingComponent, root, (WebView) bindings[2]);
		// initialize components
		((LinearLayout) bindings[0]).setTag(null);
		root.setTag(R.id.dataBinding, this);
		q();
	}

	@Override
	public final void q()
	{
		synchronized (this) {
			mDirtyFlags = 0x1L;
		}
		C();
	}

	@Override
	public final boolean m()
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
	public final boolean I(int variableId, Object variable)
	{
		// Reports every variable id as handled, although this binding stores no variables.
		return true;
	}

	@Override
	public final boolean y(int localFieldId, int fieldId, Object object)
	{
		return false;
	}

	@Override
	public final void e()
	{
		synchronized (this) {
			// Only clears the flags; there are no values to push to views.
			mDirtyFlags = 0L;
		}
	}
}
