/*
 * Data binding base for one bottom-sheet list row with an action button, title, subtitle and icon,
 * which a generated subclass fills from a SheetItem through setViewModel. Callers get an instance
 * from one of the static inflate or bind methods. Each of these goes through DataBindingUtil,
 * which picks the concrete binding class by the layout's id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/** The generated abstract binding of layout list_item_novopen_bottomsheet_scan: its bound views and variables. */
public abstract class ListItemNovoOpenBottomsheetScanBinding extends ViewDataBinding {
    public final ImageButton actionButton;
    public final TextView titleText;
    public final ImageView iconView;
    public final TextView subtitleText;
    /**
     * Holds the item last passed to setViewModel. It is protected so the subclass can store it
     * there, and it stays null until the first call.
     */
    @Nullable
    protected SheetItem viewModel;

    protected ListItemNovoOpenBottomsheetScanBinding(Object bindingComponent, View root, ImageButton actionButton, TextView titleText, ImageView iconView, TextView subtitleText) {
        // The 0 tells the base class that this layout has no observable local fields to track.
        super(bindingComponent, root, 0);
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.iconView = iconView;
        this.subtitleText = subtitleText;
    }

    public abstract void setViewModel(@Nullable SheetItem viewModel);

    @Nullable
    public SheetItem getViewModel() {
        return viewModel;
    }

    /**
     * With attachToRoot false the row gets root's layout params but is not added to it, which
     * suits adapter rows that the list attaches itself.
     */
    public static ListItemNovoOpenBottomsheetScanBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.list_item_novopen_bottomsheet_scan, root, attachToRoot);
    }

    /**
     * With no parent, the layout params declared on the row's root element are not applied.
     */
    public static ListItemNovoOpenBottomsheetScanBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, com.freestylelibre.app.br.R.layout.list_item_novopen_bottomsheet_scan, null, false);
    }

    public static ListItemNovoOpenBottomsheetScanBinding bind(View view) {
        return DataBindingUtil.bind(view);
    }
}
