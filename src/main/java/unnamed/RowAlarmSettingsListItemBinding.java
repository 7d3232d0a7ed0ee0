/*
 * A hand-written view binding for one alarm row. The constructor looks up four TextViews once, and
 * setItem copies a MenuItemKey's texts into them. inflate builds the row from the layout and wraps
 * it without a DataBindingComponent.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.freestylelibre.app.br.R;

/** Binding of row_alarm_settings_list_item: one alarm row (title, on/off, threshold, tone). */
public final class RowAlarmSettingsListItemBinding extends PlainLayoutBinding {
    private final View root;
    private final TextView title;
    private final TextView status;
    private final TextView threshold;
    private final TextView setting;
    private MenuItemKey item;

    public RowAlarmSettingsListItemBinding(DataBindingComponent component, View root) {
        super(component, root);
        this.root = root;
        title = root.findViewById(R.id.alarmRowTitle);
        status = root.findViewById(R.id.alarmRowStatus);
        threshold = root.findViewById(R.id.alarmRowThreshold);
        setting = root.findViewById(R.id.alarmRowSetting);
    }

    public static RowAlarmSettingsListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new RowAlarmSettingsListItemBinding(null, inflater.inflate(R.layout.row_alarm_settings_list_item, parent, attach));
    }

    public MenuItemKey getItem() {
        return item;
    }

    /**
     * item must be non-null, since every line below dereferences it.
     */
    public void setItem(MenuItemKey item) {
        this.item = item;
        // Only the title is resolved through the row's Context; the other three texts are read as
        // ready-made field values.
        title.setText(item.getTitle(root.getContext()));
        status.setText(item.statusText);
        threshold.setText(item.thresholdText);
        // A null threshold uses GONE, so the view takes no space at all. Setting VISIBLE
        // explicitly undoes a GONE left by an earlier setItem on the same binding.
        threshold.setVisibility(item.thresholdText == null ? View.GONE : View.VISIBLE);
        setting.setText(item.settingText);
    }
}
