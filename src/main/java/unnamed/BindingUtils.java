/*
 * Inflates layouts and wraps the result in data-binding objects through one shared
 * DataBinderMapperImpl. When the layout is attached to a parent, inflateBinding records the
 * parent's child count before inflating, and bindViews then binds only the children added after
 * that count. Otherwise bindView binds the root that inflate returns. inflateInsulinPenSettings
 * uses that second path for one layout.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.ViewDataBinding;

import com.freestylelibre.app.br.R;

public final class BindingUtils {
	public static DataBinderMapperImpl sMapper;
	static {
		BindingUtils.sMapper = new DataBinderMapperImpl();
	}

	public static <T extends ViewDataBinding> T bindView(final BindingComponent bindingComponent, final View view, final int n) {
		return (T)BindingUtils.sMapper.b(bindingComponent, view, n);
	}

	public static <T extends ViewDataBinding> T bindViews(final BindingComponent bindingComponent, final ViewGroup viewGroup, final int n, final int n2) {
		final int childCount = viewGroup.getChildCount();
		// This is the number of children the inflate added. For example, a parent with 2 children
		// before and 3 after gives 1, so only the last child is bound; a layout that added 3
		// children gives an array of 3 starting at index n.
		final int n3 = childCount - n;
		if (n3 == 1) {
			return bindView(bindingComponent, viewGroup.getChildAt(childCount - 1), n2);
		}
		final View[] array = new View[n3];
		while (true) {
			for (int i = 0; i < n3; ++i) {
				array[i] = viewGroup.getChildAt(i + n);
			}
			return (T)BindingUtils.sMapper.c(bindingComponent, array, n2);
		}
	}

	public static <T extends ViewDataBinding> T inflateBinding(final LayoutInflater layoutInflater, final int n, final ViewGroup viewGroup, final boolean b, final BindingComponent bindingComponent) {
		int n2 = 0;
		boolean b2;
		// Only when attaching to a non-null parent does inflate return the parent instead of the
		// layout root, so only then are the new children found by counting.
		if (viewGroup != null && b) {
			b2 = true;
		}
		else {
			b2 = false;
		}
		if (b2) {
			// This count must be read before inflate runs, or the added children could not be told
			// apart from the ones already there.
			n2 = viewGroup.getChildCount();
		}
		final View inflate = layoutInflater.inflate(n, viewGroup, b);
		if (b2) {
			return bindViews(bindingComponent, viewGroup, n2, n);
		}
		return bindView(bindingComponent, inflate, n);
	}

	public static ViewDataBinding inflateInsulinPenSettings(LayoutInflater layoutInflater, ViewGroup viewGroup) {
		// attachToParent is false, so the inflated root itself is bound and no binding component
		// is supplied.
		return inflateBinding(layoutInflater, R.layout.fragment_insulin_pen_settings_insulin, viewGroup, false, null);
	}
}
