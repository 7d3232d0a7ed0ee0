/*
 * Binds the settings screen layout, whose root holds a toolbar, an included banner layout and a
 * fragment container, and passes its view model down to the banner binding. dirtyFlags records a
 * banner change (1), a new view model (2) and a full invalidation (4). executeBindings forwards
 * the view model only for bits 2 or 4, but always lets the banner run its own pending bindings.
 * Invalidation, pending-binding checks and the lifecycle owner all cascade to the banner so both
 * bindings stay in step.
 */
package unnamed;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.freestylelibre.app.br.R;

public final class SettingsActivityBinding
extends SettingsActivityBase {
 public static final ViewDataBinding.IncludedLayouts sIncludes;
 public static final SparseIntArray sViewsWithIds;
 public long dirtyFlags;

static {
	ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(4);
	// The singleton_banner layout is included inside the root at index 0 and stored in binding
	// slot 2.
	includes.setIncludes(0, new String[]{"singleton_banner"}, new int[]{2}, new int[]{R.layout.singleton_banner});
	sIncludes = includes;
	sViewsWithIds = new SparseIntArray();
	// Slot 1 is the toolbar and slot 3 the fragment host; the private constructor reads these
	// indices from the mapped array.
	sViewsWithIds.put(R.id.activity_settings_actionbar, 1);
	sViewsWithIds.put(R.id.settings_host_fragment, 3);
}

public SettingsActivityBinding(BindingComponent bC, View v) {
	this(bC, v, ViewDataBinding.mapBindings(bC, v, 4, sIncludes, sViewsWithIds)); }

public SettingsActivityBinding(DataBindingComponent bC, View v) {
	this(bC, v, ViewDataBinding.mapBindings(bC, v, 4, sIncludes, sViewsWithIds));
}

private SettingsActivityBinding(DataBindingComponent bC, View v, Object[] objectArr) {
	// A missing toolbar gives a null action bar binding instead of a failed cast.
	super(bC, v, (BannerBinding)objectArr[2], objectArr[1] != null ? new ActionBarBinding((Toolbar)objectArr[1], (Toolbar)objectArr[1]) : null);
	BannerBinding banner = (BannerBinding)objectArr[2];
	Object toolbarView = objectArr[1];
	ActionBarBinding actionBar;
	if (toolbarView != null) {
		Toolbar toolbar = (Toolbar)(View)toolbarView;
		actionBar = new ActionBarBinding(toolbar, toolbar);
	} else {
		actionBar = null;
	}
	FragmentContainerView hostFragment = (FragmentContainerView)objectArr[3];
	this.dirtyFlags = -1L;
	ViewDataBinding binding = this.bannerBinding;
	if (binding != null) {
		// Registering the banner as a contained binding lets its changes reach onFieldChange as
		// field id 0.
		setContainedBinding(binding);
	}
	((LinearLayout)objectArr[0]).setTag(null);
	v.setTag(R.id.dataBinding, this);
	this.invalidateAll();
}

@Override
public final boolean onFieldChange(int n, int n2, Object obj) {
	boolean changed = false;
	if (n != 0) {
		return false;
	}
	BannerBinding bannerBinding = (BannerBinding)obj;
	// Only property id 0 of the banner sets bit 1; any other property id is ignored and reports no
	// change.
	if (n2 == 0) {
		synchronized (this) {
			this.dirtyFlags |= 1L;
			changed = true;
		}
	}
	return changed;
}

@Override
public final void executeBindings() {
	long l;
	ItemViewModel itemViewModel;
	synchronized (this) {
		l = this.dirtyFlags;
		this.dirtyFlags = 0L;
	}
	itemViewModel = this.viewModel;
	if ((6L & l) != 0x0L) {
		this.bannerBinding.setViewModel(itemViewModel);
	}
	this.bannerBinding.executeBindingsIfNecessary();
}

@Override
public final void invalidateAll() {
	synchronized (this) {
		this.dirtyFlags = 4L;
	}
	this.bannerBinding.invalidateAll();
	this.requestRebind();
}

@Override
public final boolean setVariable(int n, Object obj) {
	boolean bl = true;
	if (1 == n) {
		this.setViewModel((ItemViewModel)obj);
	} else {
		bl = false;
	}
	return bl;
}

@Override
public final void setViewModel(ItemViewModel viewModel) {
	this.viewModel = viewModel;
	synchronized (this) {
		this.dirtyFlags |= 2L;
	}
	this.notifyPropertyChanged(1);
	this.requestRebind();
}

@Override
public final boolean hasPendingBindings() {
	synchronized (this) {
		if (this.dirtyFlags != 0x0L) {
			return true;
		}
	}
	if (this.bannerBinding.hasPendingBindings()) return true;
	return false;
}

@Override
public final void setLifecycleOwner(LifecycleHost lifecycleOwner) {
	super.setLifecycleOwner(lifecycleOwner);
	this.bannerBinding.setLifecycleOwner(lifecycleOwner);
}

}
