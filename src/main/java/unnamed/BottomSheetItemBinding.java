/*
 * Binds one bottom-sheet list row to a SheetItem view model through Android data binding.
 * setViewModel and invalidateAll set bits in dirtyFlags and request a rebind. executeBindings
 * later copies and clears those bits under the object lock. When bit 1 or bit 2 was set, it copies
 * the item's title, subtitle, icon, enabled flag and error flag into the six mapped views. One
 * ItemClickListener is created lazily and is pointed at the current item on each rebind, so a
 * click on the row reaches that item's listener.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.freestylelibre.app.br.R;

public final class BottomSheetItemBinding extends ListItemNovoOpenBottomsheetScanBinding {

    /**
     * Starts at -1, so every bit reads as pending until the constructor's invalidateAll replaces
     * it with 2. Bit 1 marks a new view model and bit 2 a full invalidation.
     */
    public long dirtyFlags = -1;
    public BottomSheetItemBinding.ItemClickListener itemClickListener;

    public final LinearLayout rootLayout;
    public final View divider;

    public BottomSheetItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects six views by index: 0 root layout, 1 icon, 2 subtitle, 3 title, 4
        // action button, 5 divider. The private constructor casts them in that order.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, null));
    }

    private BottomSheetItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (ImageButton) bindings[4],
                (TextView) bindings[3],
                (ImageView) bindings[1],
                (TextView) bindings[2]);
        this.actionButton.setTag(null);
        this.titleText.setTag(null);
        this.iconView.setTag(null);
        this.subtitleText.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.divider = (View) bindings[5];
        this.divider.setTag(null);
        // Tags the root with this binding so the row view can be mapped back to it; invalidateAll
        // then schedules the first full bind.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding observes no fields of the view model, so a field change never triggers a
        // rebind by itself.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        boolean assigned = true;
        // Only variable id 21 is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (21 == variableId) {
            setViewModel((SheetItem) value);
        } else {
            assigned = false;
        }
        return assigned;
    }

    @Override
    public final void setViewModel(SheetItem viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 1l;
        }
        notifyPropertyChanged(21);
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags_internal;
        // Copying and clearing the flags in one locked block means a setViewModel that arrives
        // during the bind sets a new bit and schedules another pass.
        synchronized (this) {
            dirtyFlags_internal = this.dirtyFlags;
            dirtyFlags = 0;
        }
        SheetItem viewModel = this.viewModel;
        String subtitle = null;
        String title = null;
        BottomSheetItemBinding.ItemClickListener clickListener = null;
        Drawable icon = null;
        int bgColor = 0;
        int emptyVisibility = 0;
        boolean errorsVisibility = false;
        int statusVisibility = 0;
        boolean sheetItemEnabled = false;
        boolean sheetItemError = false;

        boolean isVisible = ((dirtyFlags_internal & 3) != 0);

        if (isVisible) {
            // With a null view model every value keeps its default: the action button becomes
            // GONE, texts and icon are cleared, the click listener is removed, and the row stays
            // clickable.
            if (viewModel != null) {
                sheetItemEnabled = viewModel.enabled;
                clickListener = this.itemClickListener;

                if (clickListener == null) {
                    clickListener = new BottomSheetItemBinding.ItemClickListener();
                    this.itemClickListener = clickListener;
                }

                // Pointing the shared listener at the current item keeps a reused row from
                // reporting clicks for an earlier item.
                clickListener.item = viewModel;
                sheetItemError = viewModel.hasError;
                title = viewModel.title;
                subtitle = viewModel.subtitle;
                icon = viewModel.icon;
            }

            if (isVisible) {
                if (sheetItemEnabled) {
                    dirtyFlags_internal |= 128;
                } else{
                    dirtyFlags_internal |= 64;
                }
            }

            // A row whose title equals the errors-found string resource is made non-clickable
            // below, even though the click listener is still set.
            boolean isTitleError = this.rootLayout.getResources().getString(
                    R.string.novo_insulinPenScan_bottomSheet_errors_found).equals(title);

            bgColor = ViewDataBinding.getColorFromResource(this.rootLayout, sheetItemError ? R.color.bottomSheetItemBackgroundError : R.color.bottomSheetItemBackgroundDefault);
            // 0 and 8 are View.VISIBLE and View.GONE, so the action button shows only for an
            // enabled item.
            emptyVisibility = sheetItemEnabled ? 0 : 8;
            if ((dirtyFlags_internal & 3) != 0) {
                if (sheetItemError) {
                    dirtyFlags_internal |= 8 | 32;
                } else {
                    dirtyFlags_internal |= 4 | 16;
                }
            }

            // An item with hasError true gets 8 (GONE) for both the subtitle and the divider.
            statusVisibility =sheetItemError ? 8 : 0 ;

            if ((dirtyFlags_internal & 3) != 0) {
                if (isTitleError) {
                    dirtyFlags_internal |= 512;
                } else {
                    dirtyFlags_internal |= 256;
                }
            }

            errorsVisibility = isTitleError ? false : true;
        }

        if ((dirtyFlags_internal & 3) != 0) {
            this.actionButton.setVisibility(emptyVisibility);
            BindingAdapters.setText(this.titleText, title);
            BindingAdapters.setImageDrawable(this.iconView, icon);
            BindingAdapters.setText(this.subtitleText, subtitle);
            this.subtitleText.setVisibility(statusVisibility);

            Drawable drawable = new ColorDrawable(Integer.valueOf(bgColor));
            this.rootLayout.setBackground(drawable);
            this.rootLayout.setOnClickListener(clickListener);
            this.rootLayout.setClickable(errorsVisibility);

            this.divider.setVisibility(statusVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so any pending bit 1 is replaced by bit 2, which
            // executeBindings handles the same way.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    public static final class ItemClickListener implements View.OnClickListener {
        public SheetItem item;

        @Override
        public final void onClick(View v) {
            SheetItem item = this.item;
            // getClass() throws NullPointerException if no item was ever assigned. requireNonNull
            // then rejects a null view with the message "v".
            item.getClass();
            java.util.Objects.requireNonNull(v, "v");
            item.listener.onItemClick(v);
        }
    }
}
