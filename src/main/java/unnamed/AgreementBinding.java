/*
 * Data binding for the agreement-accept layout, with no bound variables. A static table gives five
 * view ids the slots 1 to 5. The public constructor has ViewDataBinding.mapBindings fill a
 * six-slot array from the inflated view, and the private constructor passes the two buttons and
 * the WebView from that array to the superclass. The dirty flag is the only state: invalidateAll
 * sets it and requests a rebind, executeBindings clears it, and hasPendingBindings reports whether
 * it is non-zero.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public final class AgreementBinding extends IpAgreementAcceptBinding {
	public static final SparseIntArray sViewsWithIds;
	/**
	 * Starts at -1, so a fresh binding reports pending bindings until executeBindings first runs.
	 */
	public long mDirtyFlags = -1L;

	static {
		(sViewsWithIds = new SparseIntArray()).put(com.freestylelibre.app.br.R.id.topText, 1);
		sViewsWithIds.put(com.freestylelibre.app.br.R.id.contentRegular, 2);
		sViewsWithIds.put(com.freestylelibre.app.br.R.id.bottomBar, 3);
		sViewsWithIds.put(com.freestylelibre.app.br.R.id.declineRegular, 4);
		sViewsWithIds.put(com.freestylelibre.app.br.R.id.acceptRegular, 5);
	}

	public AgreementBinding(final DataBindingComponent bindingComponent, final View view) {
		this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, null, AgreementBinding.sViewsWithIds));
	}

	private AgreementBinding(final DataBindingComponent bindingComponent, final View view, final Object[] bindings) {
		// The indices follow the static table: 5 is the accept button, 2 the WebView content and 4
		// the decline button. Slots 1 and 3 are mapped but not handed on.
		super(bindingComponent, view, (Button) bindings[5], (WebView) bindings[2], (Button) bindings[4]);
		((LinearLayout) bindings[0]).setTag(null);
		// Tagging the root with this binding lets data binding find the binding again from the
		// view.
		view.setTag(com.freestylelibre.app.br.R.id.dataBinding, this);
		this.invalidateAll();
	}

	@Override
	public final void executeBindings() {
		synchronized (this) {
			this.mDirtyFlags = 0L;
		}
	}

	@Override
	public final boolean hasPendingBindings() {
		synchronized (this) {
			return this.mDirtyFlags != 0L;
		}
	}

	@Override
	public final void invalidateAll() {
		synchronized (this) {
			this.mDirtyFlags = 1L;
		}
		this.requestRebind();
	}

	@Override
	public final boolean setVariable(int variableId, final Object value) {
		return true;
	}

	@Override
	protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
