/*
 * Data binding for the pen scan result screen. It observes three data fields of the view model and
 * pushes the pen icon, a title built from the pen label, and the visibility of the content or the
 * error views into the layout. A bit mask records what is stale: 1 is the icon, 2 the visibility,
 * 4 the label, 8 a new view model and 16 a full refresh. Setters and field changes OR in bits and
 * request a rebind. executeBindings takes the mask and zeroes it under the lock before it reads
 * the model.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public final class PenScanResultBinding extends BaseResultBinding {
    /**
     * Maps view ids to their slot in the bound views array, for views that have ids but no binding
     * tags; the static block fills it.
     */
    public static final SparseIntArray bindingIds = new SparseIntArray();
	public long dirtyFlags;
    public final LinearLayout container;
    /** The "already in your list" image and text: shown only while the content is hidden. */
    public final View errorImage;
    public final View errorText;

    public PenScanResultBinding(DataBindingComponent component, View view) {
        // 8 is the number of view slots in the array.
        this(component, view, ViewDataBinding.mapBindings(component, view, 8, null, bindingIds));
    }

    private PenScanResultBinding(DataBindingComponent component, View view, Object[] objects) {
        super(component, view, (Button) objects[5], (ImageView) objects[1], (TextView) objects[2]);
		// All bits start set, and invalidateAll then replaces the mask with 16.
		this.dirtyFlags = -1L;
		((ConstraintLayout) objects[0]).setTag(null);
        this.container = (LinearLayout) objects[3];
		this.container.setTag(null);
        this.errorImage = (View) objects[6];
        this.errorText = (View) objects[7];
		this.doseIcon.setTag(null);
		this.doseLabel.setTag(null);
		view.setTag(com.freestylelibre.app.br.R.id.dataBinding, this);
		this.invalidateAll();
	}

    static {
        bindingIds.put(com.freestylelibre.app.br.R.id.novo_insulinPenScanResult_imageCheckMark, 4);
        bindingIds.put(com.freestylelibre.app.br.R.id.novo_insulinPenScanResult_buttonNext, 5);
        bindingIds.put(com.freestylelibre.app.br.R.id.novo_insulinPenScanResult_imageError, 6);
        bindingIds.put(com.freestylelibre.app.br.R.id.novo_insulinPenScanResult_textError, 7);
	}

	@Override
	public final boolean setVariable(int variableId, Object object) {
		boolean handled = false;
		// Variable id 12 is the view model; any other id is reported as not handled.
		if(12 == variableId) {
			this.setViewModel(((PenScanResultViewModel)object));
			handled = true;
		}

		return handled;
	}

	@Override
	public final void setViewModel(final PenScanResultViewModel viewModel) {
		this.viewModel = viewModel;
		synchronized(this) {
			this.dirtyFlags |= 8L;
		}

		this.notifyPropertyChanged(12);
		this.requestRebind();
	}

	@Override
    public final void executeBindings() {
        long flags;
		synchronized(this) {
			flags = this.dirtyFlags;
			this.dirtyFlags = 0L;
		}

		PenScanResultViewModel model = this.viewModel;
		int visibility = 0;
		String title = null;
		Drawable drawable = null;

		// Each mask joins a field bit with 8 and 16: 25 is the icon, 26 the visibility, 28 the
		// label and 31 any of them.
		if((31L & flags) != 0L) {
			if((25L & flags) != 0L) {
                ObservableData<Drawable> icon = null;
				if(model != null) {
					icon = model.penIcon;
				}

				// Slot 0 is pointed at the current icon data, so its later changes reach
				// onFieldChange with localFieldId 0.
				this.updateRegistration(0, icon);
				if(icon != null) {
					drawable = icon.getValue();
				}
			}

			long visibilityFlags = flags & 26L;
			if(visibilityFlags != 0L) {
                ObservableData<Boolean> visible = null;
				if(model != null) {
					visible = model.contentVisible;
				}

				this.updateRegistration(1, visible);
				// Null data or a null value unboxes to false, which hides the content.
				boolean isVisible = ViewDataBinding.safeUnbox(visible != null ? visible.getValue() : null);
				if(visibilityFlags != 0L) {
					flags |= (!isVisible ? 32L : 64L);
				}

				if(!isVisible) {
					// 8 is View.GONE; otherwise visibility stays 0, which is View.VISIBLE.
					visibility = 8;
				}
			}

			if((28L & flags) != 0L) {
                ObservableData<String> name = null;
				if(model != null) {
					name = model.penLabel;
				}

				this.updateRegistration(2, name);
				String penLabel = (name != null ? name.getValue() : null);
				// The label is the format argument of the title string, and with no model, null is
				// passed.
				title = this.doseLabel.getResources().getString(com.freestylelibre.app.br.R.string.novo_insulinPenScan_newPenAdded_title, penLabel);
			}
		}

		if((flags & 26L) != 0L) {
			this.container.setVisibility(visibility);
			// The error image and text take the opposite visibility: 0 when the content is 8, and
			// 8 otherwise.
			this.errorImage.setVisibility(visibility == 8 ? 0 : 8);
			this.errorText.setVisibility(visibility == 8 ? 0 : 8);
		}

		if((flags & 25L) != 0L) {
			BindingAdapters.setImageDrawable(this.doseIcon, drawable);
		}

		if((flags & 28L) != 0L) {
			BindingAdapters.setText(this.doseLabel, title);
		}
	}

	@Override
	public final boolean hasPendingBindings() {
		synchronized(this) {
            boolean pending = false;
			if(this.dirtyFlags != 0L) {
				pending = true;
			}

			return pending;
		}
	}

	@Override
	public final void invalidateAll() {
		synchronized(this) {
			// This replaces the mask instead of ORing into it; bit 16 alone passes all three
			// section tests (25, 26 and 28).
			this.dirtyFlags = 16L;
		}

		this.requestRebind();
	}

	@Override
	public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		boolean changed = false;
		switch(localFieldId) {
			case 0: {
				ObservableData iconData = (ObservableData)object;
				// Only field id 0 marks the icon dirty; any other id falls through and returns
				// false.
				if(fieldId == 0) {
					synchronized(this) {
						this.dirtyFlags |= 1L;
						changed = true;
						return changed;
					}
				}

				break;
			}

			case 1: {
				ObservableData visibleData = (ObservableData)object;
				if(fieldId == 0) {
					synchronized(this) {
						this.dirtyFlags |= 2L;
						changed = true;
						return changed;
					}
				}

				break;
			}

			case 2: {
				ObservableData labelData = (ObservableData)object;
				if(fieldId == 0) {
					synchronized(this) {
						this.dirtyFlags |= 4L;
						changed = true;
						return changed;
					}
				}

				break;
			}
		}

		return changed;
	}
}
