/*
 * Data binding for a settings list row that copies a SettingsItem's title, subtitle, subtitle
 * visibility and icon visibility into the views and forwards row clicks to the item's clickEvent.
 * setViewModel marks the row dirty and requests a rebind, and executeBindings refreshes every
 * bound view when either bit is set. onFieldChange never reports a change, so later edits inside
 * an item show only after the item is set again or the binding is invalidated.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public final class ListItemBinding extends SettingsListItemBinding  {

  /**
   * Bit 0x1 means a new item was set and 0x2 means full invalidation. The value -1 keeps every bit
   * set until the constructor calls invalidateAll.
   */
  public long mDirtyFlags = -1L;

  public final LinearLayout mboundView0;

  public final ImageView icon;

  /**
   * Created lazily on the first bind with an item and reused afterwards; only the item it points
   * to changes.
   */
  public ListItemBinding.ClickHandler mClickHandlerNullCheck;

  public ListItemBinding(DataBindingComponent component, View root) {
    this(component, root, ViewDataBinding.mapBindings(component, root, 4, null, null));
  }

  private ListItemBinding(DataBindingComponent component, View root, Object[] bindings) {
    super(component, root, (TextView) bindings[1], (TextView) bindings[2]);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.icon = (ImageView) bindings[3];
    this.icon.setTag(null);
    this.title.setTag(null);
    this.subtitle.setTag(null);
    root.setTag(com.freestylelibre.app.br.R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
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
      if (21 == variableId) {
        setViewModel((SettingsItem) variable);
      }
      else {
        variableSet = false;
      }
      return variableSet;
  }

  @Override
  public final void setViewModel(SettingsItem viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(21);
    super.requestRebind();
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    SettingsItem viewModel = mViewModel;
    long rebindFlags = dirtyFlags & 0x3L;
    int viewModelIconVisibility = 0;
    ListItemBinding.ClickHandler clickHandler;
    int viewModelSubtitleVisibility;
    String viewModelSubtitle;
    String viewModelTitle;

    // With a null item, the title and subtitle are cleared, the subtitle and icon are made visible
    // (0) and the row's click listener is removed.
    if (rebindFlags != 0 && viewModel != null) {
        viewModelTitle = viewModel.title;
        viewModelSubtitleVisibility = viewModel.subtitleVisibility;
        viewModelSubtitle = viewModel.subtitle;
        clickHandler = this.mClickHandlerNullCheck;
        if (clickHandler == null) {
            clickHandler = new ListItemBinding.ClickHandler();
            this.mClickHandlerNullCheck = clickHandler;
        }
        // Retargeting the shared handler means a click reaches the most recently bound item.
        clickHandler.value = viewModel;
        viewModelIconVisibility = viewModel.iconVisibility;
    } else {
        viewModelTitle = null;
        viewModelSubtitle = null;
        clickHandler = null;
        viewModelSubtitleVisibility = 0;
    }
    if (rebindFlags != 0) {
        this.mboundView0.setOnClickListener(clickHandler);
        this.icon.setVisibility(viewModelIconVisibility);
        BindingAdapters.setText(this.title, viewModelTitle);
        BindingAdapters.setText(this.subtitle, viewModelSubtitle);
        this.subtitle.setVisibility(viewModelSubtitleVisibility);
    }
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No field change triggers a rebind here; only setViewModel and invalidateAll do.
    return false;
  }

  public static final class ClickHandler implements View.OnClickListener {
      public SettingsItem value;

      @Override
      public final void onClick(View view) {
          SettingsItem value = this.value;
          // value is set before the handler is attached, so it is non-null whenever the row can be
          // clicked.
          value.clickEvent.setValue(view);
      }
  }
}
