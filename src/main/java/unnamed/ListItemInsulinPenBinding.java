/*
 * Pen setters forward to the abstract card-variable setters that the concrete subclass implements,
 * so the pen getters read back those same variables. Only setPenName also writes a view directly.
 * Dose count and last scan bypass variables altogether: their setters write the TextViews, and
 * getDoseCount reads the text back from its view.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.freestylelibre.app.br.R;

/**
 * The generated abstract binding of layout list_item_insulin_pen: one pen card. The pen name is
 * the card's label, the serial number its value, the insulin its summary; the dose count and last
 * scan rows are plain views.
 */
public abstract class ListItemInsulinPenBinding extends ViewDataBinding {
    public final ImageButton infoButton;
    public final ImageButton settingsButton;
    public final ImageView iconView;
    public final ConstraintLayout detailsLayout;
    public final TextView subtitleText;
    public final TextView summaryText;
    public final TextView valueText;
    public final TextView penNameText;
    public final TextView doseCountText;
    public final TextView lastScanText;
    public final View scanButton;
    /**
     * Card variables, null until their setters run.
     */
    @Nullable
    protected Drawable icon;
    @Nullable
    protected String label;
    @Nullable
    protected String subtitle;
    @Nullable
    protected String summary;
    @Nullable
    protected String value;

    protected ListItemInsulinPenBinding(Object bindingComponent, View root, ImageButton infoButton,
            ImageButton settingsButton, ImageView iconView, ConstraintLayout detailsLayout,
            TextView subtitleText, TextView summaryText, TextView valueText) {
        super(bindingComponent, root, 0);
        this.infoButton = infoButton;
        this.settingsButton = settingsButton;
        this.iconView = iconView;
        this.detailsLayout = detailsLayout;
        this.subtitleText = subtitleText;
        this.summaryText = summaryText;
        this.valueText = valueText;
        // These four views are looked up by id rather than passed in, so each field is null when
        // the root has no view with that id.
        this.penNameText = root.findViewById(R.id.text_insulinPen_name);
        this.doseCountText = root.findViewById(R.id.text_insulinPen_doseCount);
        this.lastScanText = root.findViewById(R.id.text_insulinPen_lastScan);
        this.scanButton = root.findViewById(R.id.button_insulinPen_scan);
    }

    public abstract void setIcon(@Nullable Drawable icon);

    public abstract void setLabel(@Nullable String label);

    public abstract void setSubtitle(@Nullable String subtitle);

    public abstract void setSummary(@Nullable String summary);

    public abstract void setValue(@Nullable String value);

    @Nullable
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Reads label, which setPenName fills through setLabel; it is null until a name is set.
     */
    @Nullable
    public String getPenName() {
        return label;
    }

    public void setPenName(@Nullable String penName) {
        // Sets both the label variable the card binds and the name TextView, which is written at
        // once.
        setLabel(penName);
        BindingAdapters.setText(penNameText, penName);
    }

    @Nullable
    public String getPenSerialNumber() {
        return value;
    }

    /**
     * Sets only the value variable, which getPenSerialNumber reads back.
     */
    public void setPenSerialNumber(@Nullable String serialNumber) {
        setValue(serialNumber);
    }

    @Nullable
    public String getInsulinType() {
        return summary;
    }

    public void setInsulinType(@Nullable String insulinType) {
        setSummary(insulinType);
    }

    /**
     * Reads the view's current text, since no variable holds the count.
     */
    public String getDoseCount() {
        return doseCountText.getText().toString();
    }

    public void setDoseCount(@Nullable String doseCount) {
        BindingAdapters.setText(doseCountText, doseCount);
    }

    /**
     * No getter pairs with this setter; the shown text lives only in lastScanText.
     */
    public void setLastScanText(@Nullable String text) {
        BindingAdapters.setText(lastScanText, text);
    }

    public static ListItemInsulinPenBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // attachToRoot false leaves adding the card to the caller, as a list adapter needs.
        return DataBindingUtil.inflate(inflater, R.layout.list_item_insulin_pen, root, attachToRoot);
    }
}
