package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public final class AgreementBinding extends IpAgreementAcceptBinding {
	public static final SparseIntArray sViewsWithIds;
	/**
	 * Starts at -1, with all bits set. The constructor then sets it to 1 through q().
	 */
	public long mDirtyFlags = -1L;

	static {
		(sViewsWithIds = new SparseIntArray()).put(com.freestylelibre.app.br.R.id.topText, 1);
		sViewsWithIds.put(com.freestylelibre.app.br.R.id.contentRegular, 2);
		sViewsWithIds.put(com.freestylelibre.app.br.R.id.bottomBar, 3);
		sViewsWithIds.put(com.freestylelibre.app.br.R.id.declineRegular, 4);
		sViewsWithIds.put(com.freestylelibre.app.br.R.id.acceptRegular, 5);
	}

	public AgreementBinding(final BindingComponent bindingComponent, final View view) {
		this(bindingComponent, view, ViewDataBinding.u(bindingComponent, view, 6, null, AgreementBinding.sViewsWithIds));
	}

	private AgreementBinding(final BindingComponent bindingComponent, final View view, final Object[] bindings) {
		// The indexes match the table above: 5 is acceptRegular, 2 is contentRegular and 4 is
		// declineRegular.
		super(bindingComponent, view, (Button) bindings[5], (WebView) bindings[2], (Button) bindings[4]);
		((LinearLayout) bindings[0]).setTag(null);
		view.setTag(com.freestylelibre.app.br.R.id.dataBinding, this);
		this.q();
	}

	@Override
	public final void e() {
		synchronized (this) {
			this.mDirtyFlags = 0L;
		}
	}

	@Override
	public final boolean m() {
		synchronized (this) {
			return this.mDirtyFlags != 0L;
		}
	}

	@Override
	public final void q() {
		synchronized (this) {
			this.mDirtyFlags = 1L;
		}
		this.C();
	}

	@Override
	public final boolean I(final int variableId, final Object value) {
		return true;
	}

	@Override
	public final boolean y(final int localFieldId, final int fieldId, final Object object) {
		return false;
	}
}
