/*
 * Data binding for the pen name screen, with three variables: the fragment, the new name and the
 * current name. Each setter ORs its own dirty bit and requests a rebind. executeBindings takes a
 * snapshot of the flags, clears them, and then updates only the views whose bits are set. Bit 0x8
 * means invalidate-all and is part of every mask, so the first pass after construction sets every
 * view. The two click listeners are reused across rebinds and forward to whichever fragment was
 * bound last.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsNameFragment;

/**
 * Data binding for the insulin pen name settings screen.
 */
public final class IPSettingsNameBinding extends FragmentInsulinPenSettingsNameBinding
{
	/**
	 * Views reached by id rather than by binding tag, each mapped to its slot (5 to 8) in the
	 * nine-slot array.
	 */
	public static final SparseIntArray sViewsWithIds = new SparseIntArray();
	/**
	 * Cached across rebinds. It is created only once and then pointed at the current fragment.
	 */
	public IPSettingsNameBinding.SaveClickListener
			  mFragmentOnClickSaveAndroidViewViewOnClickListener;
	public IPSettingsNameBinding.CancelClickListener
			  mFragmentOnClickCancelAndroidViewViewOnClickListener;
	/**
	 * -1 sets every bit until invalidateAll assigns 0x8 in the constructor.
	 */
	public long mDirtyFlags = -1L;

	static
	{
		sViewsWithIds.put(R.id.topText_ipNameSetting, 5);
		sViewsWithIds.put(R.id.label_currentName, 6);
		sViewsWithIds.put(R.id.label_newName, 7);
		sViewsWithIds.put(R.id.text_newName, 8);
	}

	public IPSettingsNameBinding(DataBindingComponent bindingComponent, View root)
	{
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
	}

	private IPSettingsNameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings)
	{
		super(bindingComponent, root
				, (Button) bindings[3]
				, (Button) bindings[4]
				, (TextView) bindings[2]
				, (EditText) bindings[8]
				, (TextView) bindings[1]
		);
		// initialize components
		this.cancelButton.setTag(null);
		this.saveButton.setTag(null);
		((ConstraintLayout) bindings[0]).setTag(null);
		this.currentNameView.setTag(null);
		this.newNameEdit.setTag(null);
		root.setTag(R.id.dataBinding, this);
		invalidateAll();
	}

	@Override
	public void invalidateAll()
	{
		synchronized (this) {
			// 0x8 is included in the 0x9, 0xc and 0xa masks, so one invalidation rebinds the
			// listeners and both text views.
			mDirtyFlags = 0x8L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings()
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
	public boolean setVariable(int variableId, Object variable)
	{
		boolean variableSet = true;
		// Ids 2, 3 and 4 are the same ids the setters pass to notifyPropertyChanged. Any other id
		// returns false, which tells the caller this binding does not hold that variable.
		if (4 == variableId)
		{
			setFragment((IPSettingsNameFragment) variable);
		}
		else if (3 == variableId)
		{
			setNewName((String) variable);
		}
		else if (2 == variableId)
		{
			setCurrentName((String) variable);
		}
		else
		{
			variableSet = false;
		}
		return variableSet;
	}

	@Override
	public final void setCurrentName(String CurrentName)
	{
		this.currentName = CurrentName;
		synchronized (this) {
			// Bit 0x4 is tested by mask 0xc (0x4 | 0x8) to update the current-name view.
			mDirtyFlags |= 0x4L;
		}
		notifyPropertyChanged(2);
		requestRebind();
	}

	@Override
	public final void setNewName(String NewName)
	{
		this.newName = NewName;
		synchronized (this) {
			// Bit 0x2 is tested by mask 0xa (0x2 | 0x8) to update the new-name field.
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(3);
		requestRebind();
	}

	@Override
	public final void setFragment(IPSettingsNameFragment Fragment)
	{
		this.fragment = Fragment;
		synchronized (this) {
			// Bit 0x1 is tested by mask 0x9 (0x1 | 0x8), which rewires both buttons.
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(4);
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
	{
		return false;
	}

	@Override
	protected void executeBindings()
	{
		long dirtyFlags;
		synchronized (this) {
			// The flags are copied and cleared under the lock. A setter that runs during the view
			// updates then sets a fresh bit and requests another pass, so its change is not lost.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		IPSettingsNameFragment fragment = this.fragment;
		String newName = this.newName;
		String currentName = this.currentName;
		IPSettingsNameBinding.CancelClickListener fragmentOnClickCancelAndroidViewViewOnClickListener = null;
		IPSettingsNameBinding.SaveClickListener fragmentOnClickSaveAndroidViewViewOnClickListener = null;

		if ((dirtyFlags & 0x9L) != 0) {
			// With a null fragment both listener locals stay null, and the setOnClickListener
			// calls below then set null listeners on both buttons.
			if (fragment != null) {
				// read fragment::onClickCancel
				if (mFragmentOnClickCancelAndroidViewViewOnClickListener == null) {
					mFragmentOnClickCancelAndroidViewViewOnClickListener = new IPSettingsNameBinding.CancelClickListener();
				}
				fragmentOnClickCancelAndroidViewViewOnClickListener = mFragmentOnClickCancelAndroidViewViewOnClickListener;
				// The same listener object is kept and only its target changes, so each button
				// keeps one listener instance for the life of the binding.
				fragmentOnClickCancelAndroidViewViewOnClickListener.fragment = fragment;
				// read fragment::onClickSave
				if (mFragmentOnClickSaveAndroidViewViewOnClickListener == null) {
					mFragmentOnClickSaveAndroidViewViewOnClickListener = new IPSettingsNameBinding.SaveClickListener();
				}
				fragmentOnClickSaveAndroidViewViewOnClickListener = mFragmentOnClickSaveAndroidViewViewOnClickListener;
				fragmentOnClickSaveAndroidViewViewOnClickListener.fragment = fragment;
			}
		}
		if ((dirtyFlags & 0x9L) != 0) {
			this.cancelButton.setOnClickListener(fragmentOnClickCancelAndroidViewViewOnClickListener);
			this.saveButton.setOnClickListener(fragmentOnClickSaveAndroidViewViewOnClickListener);
		}
		if ((dirtyFlags & 0xcL) != 0) {
			BindingAdapters.setText(this.currentNameView, currentName);
		}
		if ((dirtyFlags & 0xaL) != 0) {
			BindingAdapters.setText(this.newNameEdit, newName);
		}
	}

	public static final class CancelClickListener implements View.OnClickListener {
		public IPSettingsNameFragment fragment;

		@Override
		public final void onClick(View view)
		{
			// Calls the fragment assigned during the last rebind that had a non-null fragment.
			this.fragment.onClickCancel(view);
		}
	}

	public static final class SaveClickListener implements View.OnClickListener {
		public IPSettingsNameFragment fragment;

		@Override
		public final void onClick(View view)
		{
			this.fragment.onClickSave(view);
		}
	}
}
