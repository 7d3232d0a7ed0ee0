/*
 * Data binding for an agreement screen. It turns the view model's loading, review and error
 * LiveData flags into a checked state and view visibilities, and routes clicks from three views
 * back into the view model. Setting the view model, or a change in an observed LiveData, sets bits
 * in mDirtyFlags and requests a rebind. executeBindings then reads and clears that mask under the
 * lock and touches only the views whose bits are set. Clicks arrive through three
 * DeleteClickListener instances, and handleClick tells them apart by their source ids 1 to 3.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.MutableLiveData;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torvodor.app.agreements.models.AgreementModel;

public final class AgreementsBinding extends AgreementsBindingBase
    implements DeleteClickListener.Listener {

  /**
   * Bit mask of pending updates: 0x1 loading changed, 0x2 review changed, 0x4 error changed, 0x8
   * view model replaced and 0x10 full rebind. It starts at -1 so every bit is set until the
   * constructor calls invalidateAll.
   */
  public long mDirtyFlags = -1L;

  /**
   * Each listener carries its own source id (2, 3 or 1), so the single handleClick can tell which
   * view was clicked.
   */
  public final DeleteClickListener mCallback2;

  public final DeleteClickListener mCallback3;

  public final DeleteClickListener mCallback1;

  public AgreementsBinding(DataBindingComponent component, View root) {
    // Six views are mapped from the inflated layout, and their array positions fix which view
    // becomes which field in the super constructor.
    this(component, root, ViewDataBinding.mapBindings(component, root, 6, null, null));
  }

  private AgreementsBinding(DataBindingComponent component, View root, Object[] bindings) {
    super(component, root, (LinearLayout) bindings[0], (CheckBox) bindings[1],
        (TextView) bindings[2], (RadioButton) bindings[5], (RadioButton) bindings[4],
        (RadioGroup) bindings[3]);
    this.mboundView0.setTag(null);
    this.rootLayout.setTag(null);
    this.section.setTag(null);
    this.error.setTag(null);
    this.success.setTag(null);
    this.viewGroup.setTag(null);
    root.setTag(com.freestylelibre.app.br.R.id.dataBinding, this);
    // listeners
    mCallback2 = new DeleteClickListener(this, 2);
    mCallback3 = new DeleteClickListener(this, 3);
    mCallback1 = new DeleteClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        // Only 0x10 is needed, because every test in executeBindings includes that bit, so a full
        // invalidation refreshes all views and listeners.
        mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public final boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
      // 31 is the only variable id this binding accepts; any other id is reported back as not set.
      if (31 == variableId) {
        setViewModel((AgreementViewModel) variable);
      }
      else {
        variableSet = false;
      }
      return variableSet;
  }

  @Override
  public final void setViewModel(AgreementViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      // 0x8 is part of each value mask (0x19, 0x1a, 0x1c), so a new view model refreshes loading,
      // review and error together but does not reattach the click listeners.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(31);
    super.requestRebind();
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // Flags are copied and cleared inside the lock, so bits set by changes during the pass stay
      // in place for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    AgreementViewModel viewModel = mViewModel;
    boolean loadingChecked;
    int reviewVisibility;
    int errorVisibility;

    // Values are read only when a view-model bit or the full-rebind bit is set; otherwise the
    // defaults below are used and every later test fails, so no view is touched.
    if ((dirtyFlags & 0x1fL) != 0) {
        if ((dirtyFlags & 0x19L) != 0) {
            MutableLiveData<Boolean> viewModelLoading;
            if (viewModel != null) {
                viewModelLoading = viewModel.loading;
            } else {
                viewModelLoading = null;
            }
            J(0, viewModelLoading);
            // A null view model, LiveData or value unboxes to false, so the button ends up
            // unchecked.
            loadingChecked = ViewDataBinding.safeUnbox(viewModelLoading != null ? viewModelLoading.getValue() : null);
        } else {
            loadingChecked = false;
        }
        long reviewFlags = dirtyFlags & 0x1aL;
        int gone = 8;
        if (reviewFlags != 0) {
            MutableLiveData<Boolean> viewModelReview;
            if (viewModel != null) {
                viewModelReview = viewModel.review;
            } else {
                viewModelReview = null;
            }
            J(1, viewModelReview);
            boolean review = ViewDataBinding.safeUnbox(viewModelReview != null ? viewModelReview.getValue() : null);
            if (reviewFlags != 0) {
                dirtyFlags |= review ? 0x100L : 0x80L;
            }
            if (!review) {
                // Review false hides the root layout and the section (8 is View.GONE); true shows
                // them (0 is View.VISIBLE).
                reviewVisibility = 8;
            } else {
                reviewVisibility = 0;
            }
        } else {
            reviewVisibility = 0;
        }
        long errorFlags = dirtyFlags & 0x1cL;
        if (errorFlags != 0) {
            MutableLiveData<Boolean> viewModelError;
            if (viewModel != null) {
                viewModelError = viewModel.error;
            } else {
                viewModelError = null;
            }
            J(2, viewModelError);
            boolean error = ViewDataBinding.safeUnbox(viewModelError != null ? viewModelError.getValue() : null);
            if (errorFlags != 0) {
                dirtyFlags |= error ? 0x40L : 0x20L;
            }
            // Error true shows the view group and false hides it; for example a null error value
            // unboxes to false and gives 8.
            errorVisibility = error ? 0 : gone;
        } else {
            errorVisibility = 0;
        }
    } else {
        errorVisibility = 0;
        loadingChecked = false;
        reviewVisibility = 0;
    }
    // Listeners are attached only on a full invalidation, since the three listener instances are
    // final.
    if ((dirtyFlags & 0x10L) != 0) {
        this.rootLayout.setOnClickListener(mCallback1);
        this.error.setOnClickListener(mCallback3);
        this.success.setOnClickListener(mCallback2);
    }
    if ((dirtyFlags & 0x1aL) != 0) {
        this.rootLayout.setVisibility(reviewVisibility);
        this.section.setVisibility(reviewVisibility);
    }
    if ((dirtyFlags & 0x19L) != 0) {
        CompoundButton button = this.rootLayout;
        // setChecked is called only when the new value differs from the button's current state.
        if (button.isChecked() != loadingChecked) {
            button.setChecked(loadingChecked);
        }
    }
    if ((dirtyFlags & 0x1cL) != 0) {
        this.viewGroup.setVisibility(errorVisibility);
    }
  }

  @Override
  protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    boolean changed = false;
    // localFieldId is the index given with each LiveData in executeBindings: 0 for loading, 1 for
    // review, 2 for error. Only fieldId 0 marks the matching bit, and any other id returns false.
    if (localFieldId != 0) {
      if (localFieldId != 1) {
        if (localFieldId != 2) {
          return false;
        }
        MutableLiveData errorValue = (MutableLiveData) object;
        if (fieldId == 0) {
          synchronized (this) {
            mDirtyFlags |= 0x4L;
            changed = true;
          }
        }
        return changed;
      }
      MutableLiveData reviewValue = (MutableLiveData) object;
      if (fieldId == 0) {
        synchronized (this) {
          mDirtyFlags |= 0x2L;
          changed = true;
        }
      }
      return changed;
    }
    MutableLiveData loadingValue = (MutableLiveData) object;
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
        changed = true;
      }
    }
    return changed;
  }

  // Listener Stub Implementations
  @Override
  public final void handleClick(int sourceId, View view) {
    // Id 1 belongs to the listener set on rootLayout.
    if (sourceId == 1) {
      AgreementViewModel viewModel = mViewModel;
      if (viewModel != null) {
        AgreementModel model = viewModel.agreementModel.getValue();
        // For agreement types other than terms of use and privacy notice, scrollToTopLive receives
        // the negation of checked; a null checked counts as true, so it receives false.
        if ((model != null ? model.agreementType : null) != AgreementType.TERMS_OF_USE) {
          AgreementModel model1 = viewModel.agreementModel.getValue();
          if ((model1 != null ? model1.agreementType : null) != AgreementType.PRIVACY_NOTICE) {
            Boolean checked = viewModel.checked.getValue();
            viewModel.scrollToTopLive.setValue(!(checked == null ? Boolean.TRUE : checked));
          }
        }
        Boolean loading = viewModel.loading.getValue();
        // checkedLive is set to the negation of loading, with null treated as true; for example,
        // loading false gives true and null gives false.
        viewModel.checkedLive.setValue(!(loading == null ? Boolean.TRUE : loading));
      }
    } else if (sourceId == 2) {
      AgreementViewModel viewModel = mViewModel;
      if (viewModel != null) {
        viewModel.scrollToTopLive.setValue(Boolean.TRUE);
        viewModel.pendingFlag = true;
      }
    } else if (sourceId == 3) {
      AgreementViewModel viewModel = mViewModel;
      if (viewModel != null) {
        viewModel.scrollToTopLive.setValue(Boolean.TRUE);
        viewModel.pendingFlag = false;
      }
    }
  }
}
