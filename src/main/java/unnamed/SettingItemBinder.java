/*
 * Binds a settings-list row from an ArrayAdapter of SettingsItem. apply reads the item at the
 * position it is given and fills the holder's title and summary views. It then wires the row's
 * click to start the intent that createIntent builds for that item.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;

import com.torvodor.app.ui.settings.SettingsActivity;
import com.torvodor.app.ui.settings.SettingsItem;
import com.torvodor.app.ui.settings.SettingsListActivity;

/**
 * Binds one row of the settings list: the setting's title and current summary; a click opens
 * SettingsActivity with the setting's page (extras "fragment" = page class, "title").
 */
public final class SettingItemBinder implements TriFunction<SettingsListActivity, Integer, SettingsListActivity.SettingItemViewHolder, Void> {
    public final ArrayAdapter<SettingsItem> adapter;
    public final int position;

    public SettingItemBinder(ArrayAdapter<SettingsItem> adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public Void apply(SettingsListActivity activity, Integer position, SettingsListActivity.SettingItemViewHolder holder) {
        // ArrayAdapter.getItem throws IndexOutOfBoundsException for a position outside the
        // adapter.
        SettingsItem item = adapter.getItem(position);
        holder.binding.title.setText(item.getTitle());
        String summary = item.getSummary(activity);
        holder.binding.subtitle.setText(summary);
        // A null or empty summary uses GONE, so the subtitle takes no space instead of leaving a
        // blank line.
        holder.binding.subtitle.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        holder.binding.mRoot.setOnClickListener(view -> activity.startActivity(createIntent(activity, item)));
        return null;
    }

    /** The intent that opens the page of a setting. */
    public static Intent createIntent(android.content.Context context, SettingsItem item) {
        // getTargetClass must not return null; its fully qualified class name is what goes into
        // the extra.
        return new Intent(context, SettingsActivity.class)
                .putExtra("fragment", item.getTargetClass().getName())
                .putExtra("title", item.getTitle());
    }
}
