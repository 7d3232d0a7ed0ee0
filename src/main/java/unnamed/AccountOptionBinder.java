/*
 * Binds one row of the account options list. It sets the title of the AccountOption at the given
 * position, hides the subtitle and sends a row click to a SettingsItemClickHandler for that
 * position.
 */
package unnamed;

import android.view.View;
import android.widget.ArrayAdapter;

import com.torvodor.app.ui.settings.SettingsListActivity;

/** Binds one account option row: its title; a click goes through SettingsItemClickHandler. */
public final class AccountOptionBinder implements TriFunction<SettingsListActivity, Integer, SettingsListActivity.SettingItemViewHolder, Void> {
    public final ArrayAdapter<SettingsListActivity.AccountOption> adapter;
    public final int position;

    public AccountOptionBinder(ArrayAdapter<SettingsListActivity.AccountOption> adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public Void apply(SettingsListActivity activity, Integer position, SettingsListActivity.SettingItemViewHolder holder) {
        // Uses the position passed to apply, not the one stored in the constructor.
        SettingsListActivity.AccountOption option = adapter.getItem(position);
        holder.binding.title.setText(option.titleRes);
        // The subtitle text is cleared as well as hidden, so a row reused from one that had a
        // subtitle shows none.
        holder.binding.subtitle.setText(null);
        holder.binding.subtitle.setVisibility(View.GONE);
        SettingsItemClickHandler handler = new SettingsItemClickHandler(activity, position);
        holder.binding.mRoot.setOnClickListener(handler::invoke);
        return null;
    }
}
