/*
 * Binds an item view model to a root layout, an icon and an HTML body text. Setting the view model
 * or invalidating sets bits in dirtyFlags and requests a rebind. executeBindings then takes and
 * clears those bits under the lock and pushes background colour, visibilities, icon and text to
 * the views. A null view model hides the whole root, a null icon hides the icon, and a null text
 * shows empty HTML.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.freestylelibre.app.br.R;

public final class ItemBinding
extends BannerBinding {
/**
 * Bit 1 means the view model changed and bit 2 means a full rebind; the constructor starts it at
 * -1 so every bit reads as pending.
 */
public long dirtyFlags;
public final ConstraintLayout rootToBeHidden;

public ItemBinding(DataBindingComponent bC, View v) {
	this(bC, v, ViewDataBinding.mapBindings(bC, v, 3, null, null));
}

private ItemBinding(DataBindingComponent bC, View v, Object[] objectArr) {
	super(v, (ImageView)objectArr[1], (TextView)objectArr[2], bC);
	this.dirtyFlags = -1L;
	this.rootToBeHidden = (ConstraintLayout)objectArr[0];
	this.rootToBeHidden.setTag(null);
	this.iconImage.setTag(null);
	this.bodyText.setTag(null);
	v.setTag(R.id.dataBinding, this);
	this.invalidateAll();
}

@Override
public final boolean onFieldChange(int n, Object obj, int n2) {
	return false;
}

@Override
public final void executeBindings() {
	long l;
	synchronized (this) {
		l = this.dirtyFlags;
		this.dirtyFlags = 0L;
	}
	ItemViewModel itemViewModel2 = this.viewModel;
	// Nonzero when bit 1 or bit 2 was pending; otherwise no view is touched.
	long changed = l & 3L;
	Spanned textGet = null;
	// first holds the icon visibility, then whether the text is set
	int status = 0;
	int visibleItemViewModel;
	Drawable viewModelIconGet;
	String viewModelTextGet;
	int visibleIconHasValue;
	int iconHasValue;
	if (changed != 0L) {
		if (itemViewModel2 != null) {
			visibleItemViewModel = itemViewModel2.color;
			viewModelIconGet = itemViewModel2.icon;
			viewModelTextGet = itemViewModel2.text;
		} else {
			viewModelIconGet = null;
			viewModelTextGet = null;
			visibleItemViewModel = 0;
		}
		int textHasValue = 1;
		int viewModelHasValue;
		if (itemViewModel2 != null) {
			viewModelHasValue = 1;
		} else {
			viewModelHasValue = 0;
		}
		if (changed != 0L) {
			// Bits 4 to 128 are only recorded in the local copy to note which way each null check
			// went; of these only bit 32, text present, is read later.
			l |= viewModelHasValue != 0 ? 8L : 4L;
		}
		int iconNotNull;
		if (viewModelIconGet != null) {
			iconNotNull = 1;
		} else {
			iconNotNull = 0;
		}
		if (viewModelTextGet == null) {
			textHasValue = 0;
		}
		// Root visibility is 0 (visible) with a view model and 8 (gone) without one.
		visibleIconHasValue = viewModelHasValue != 0 ? 0 : 8;
		if ((l & 3L) != 0L) {
			l |= iconNotNull != 0 ? 128L : 64L;
		}
		if ((l & 3L) != 0L) {
			if (textHasValue != 0) {
				l |= 32L;
			} else {
				l |= 16L;
			}
		}
		if (iconNotNull == 0) {
			status = 8;
		}
		iconHasValue = status;
		status = textHasValue;
	} else {
		viewModelIconGet = null;
		viewModelTextGet = null;
		visibleIconHasValue = 0;
		iconHasValue = 0;
		visibleItemViewModel = 0;
	}
	// Text is parsed as HTML only when present. For example, a view model with text and no icon
	// sets bit 32 and status 1, so the text is parsed, while the icon visibility becomes 8.
	Spanned viewModelTextGetForConversion = (32L & l) != 0L ? Html.fromHtml(viewModelTextGet) : null;
	long rebind = l & 3L;
	if (rebind != 0L) {
		textGet = status != 0 ? viewModelTextGetForConversion : Html.fromHtml("");
	}
	if (rebind != 0L) {
		this.rootToBeHidden.setBackground(new ColorDrawable(visibleItemViewModel));
		this.rootToBeHidden.setVisibility(visibleIconHasValue);
		BindingAdapters.setImageDrawable(this.iconImage, viewModelIconGet);
		this.iconImage.setVisibility(iconHasValue);
		BindingAdapters.setHtmlText(this.bodyText, textGet);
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
		// Value 2 falls within the mask 3 that executeBindings checks, so the next pass rewrites
		// every view.
		this.dirtyFlags = 2L;
	}
	this.requestRebind();
}

@Override
public final boolean setVariable(int n, Object obj) {
	// Only variable id 1, the view model, is accepted; any other id returns false.
	boolean bl = true;
	switch (n) {
	    case 1: {
	        this.setViewModel((ItemViewModel)obj);
	        return bl;
	    }
	}
	bl = false;
	return bl;
}

@Override
public final void setViewModel(ItemViewModel viewModel) {
	this.viewModel = viewModel;
	synchronized (this) {
		this.dirtyFlags |= 1L;
	}
	this.notifyPropertyChanged(1);
	this.requestRebind();
}

}
