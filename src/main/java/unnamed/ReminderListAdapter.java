/*
 * RecyclerView adapter over a mixed list of timers, alarms and header entries. The class of each
 * entry picks its row type and holder. Binding a row sets the holder's item, pushes the item
 * (variable 21) and the holder (variable 7) into the row's data binding, and registers the row's
 * swipe layout with the swipe tracker under its position. removeItem lets the delete listener take
 * a row out of the list. Holders are inner classes, so each one can reach the adapter and its
 * host.
 */
package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.freestylelibre.app.br.R;
import com.torvodor.app.database.AlarmEntity;
import com.torvodor.app.database.TimerEntity;
import com.torvodor.app.ui.reminders.ReminderConfigActivity;
import com.torvodor.app.ui.reminders.ReminderListActivity;

import java.util.ArrayList;

public final class ReminderListAdapter extends SwipeListAdapter {
    /**
     * Gives holders and listeners access to the reminder list activity.
     */
    public final ReminderListActivity.HostCallbacks host;
    /** Analytics events of the rows. */
    public final SettingsStore analytics;
    /** Stores rows switched on or off. */
    public final ReminderService updater;
    /**
     * An entry that is neither a TimerEntity nor an AlarmEntity, null included, is shown as a
     * header row.
     */
    public ArrayList items = new ArrayList<>();

    public ReminderListAdapter(ReminderListActivity.HostCallbacks host, SettingsStore analytics, ReminderService updater) {
        this.host = host;
        // A new adapter starts with nothing open.
        swipeTracker.shownLayouts.clear();
        // -1 marks that no row is open.
        swipeTracker.openPosition = -1;
        this.analytics = analytics;
        this.updater = updater;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types 1 (timer), 2 (alarm) and 0 (anything else, a header) must match the switch in
        // onCreateViewHolder.
        if (this.items.get(position) instanceof TimerEntity) {
            return 1;
        }
        // For example, an AlarmEntity gives 2, while a String or null gives 0.
        return this.items.get(position) instanceof AlarmEntity ? 2 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 1:
                return new TimerViewHolder(inflater, parent);
            case 2:
                return new AlarmViewHolder(inflater, parent);
        }
        // Type 0 and any unknown type both get a header holder.
        return new HeaderViewHolder(inflater, parent);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // All three holder classes extend ReminderViewHolder, so this cast holds.
        ReminderViewHolder h = (ReminderViewHolder) holder;
        // The item is set before binding, so the holder and the binding see the same entry.
        h.item = this.items.get(position);

        View view = h.itemView;
        ViewDataBinding binding = DataBindingUtil.getBinding(view);
        if (binding != null) {
            // Each executePendingBindings applies the value at once, so the row shows its new item
            // and holder before it is drawn.
            binding.setVariable(21, h.item);
            binding.executePendingBindings();
            binding.setVariable(7, h);
            binding.executePendingBindings();
        } else {
            Logger.warn("not setting views and executing pending bindings - binding is null");
        }
        // Every row layout, header included, must contain a view with id swipe, or binding throws.
        SwipeLayout swipeLayout = view.findViewById(R.id.swipe);
        if (swipeLayout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }
        // The tracker is keyed by adapter position, so positions must stay current after any
        // removal.
        swipeTracker.bind(swipeLayout, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        ReminderViewHolder h = (ReminderViewHolder) holder;
        ViewDataBinding binding = DataBindingUtil.getBinding(h.itemView);
        if (binding != null) {
            // Clearing the holder variable and the item drops the recycled row's references to
            // them. Without a binding, item is left as it was.
            binding.setVariable(7, null);
            binding.executePendingBindings();
            h.item = null;
        } else {
            Logger.warn("not setting views and executing pending bindings - binding is null");
        }
    }

    /** Drops a deleted row and closes every open row, since positions shift. */
    public void removeItem(Object item, SwipeLayout swipeLayout) {
        // The layout leaves the tracker even when the item is not found.
        swipeTracker.shownLayouts.remove(swipeLayout);
        int index = items.indexOf(item);
        // An item that is not in the list leaves items and notifications untouched.
        if (index < 0) {
            return;
        }
        items.remove(index);
        notifyItemRemoved(index);
        // Later rows shift down by one. For example, removing index 2 moves the former index 3 to
        // 2, and those rows are rebound so the tracker positions match again.
        notifyItemRangeChanged(index, items.size());
        swipeTracker.closeAll();
    }

    public enum ReminderListType {
        TIMERS, ALARMS
    }

    public final class HeaderViewHolder extends ReminderViewHolder {
        public HeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
            // Header rows use their own layout, but that layout still needs the swipe view
            // required by onBindViewHolder.
            super(DataBindingUtil.inflate(inflater, R.layout.reminder_list_header, parent, false));
        }
    }

    public final class TimerViewHolder extends SwipeableReminderViewHolder {
        public TimerViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(DataBindingUtil.inflate(inflater, R.layout.reminder_list_timer, parent, false));
        }
    }

    public final class AlarmViewHolder extends SwipeableReminderViewHolder {
        public AlarmViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(DataBindingUtil.inflate(inflater, R.layout.reminder_list_alarm, parent, false));
        }
    }

    public abstract class SwipeableReminderViewHolder extends ReminderViewHolder {
        public SimpleSwipeListener swipeHelper = new SimpleSwipeListener();

        public SwipeableReminderViewHolder(ViewDataBinding dataBinding) {
            super(dataBinding);
        }

        /**
         * Opens the config screen for the row's timer or alarm, both under the same REMINDER
         * extra.
         */
        public final void openReminderConfig() {
            // A header entry or a null item gives no intent, so nothing starts.
            ReminderListActivity activity = host.activity;
            Object item = this.item;
            Intent intent;
            if (item instanceof TimerEntity) {
                intent = new Intent(activity, ReminderConfigActivity.class)
                        .putExtra("com.freestylelibre.app.br.extras.REMINDER", (TimerEntity) item);
            } else if (item instanceof AlarmEntity) {
                intent = new Intent(activity, ReminderConfigActivity.class)
                        .putExtra("com.freestylelibre.app.br.extras.REMINDER", (AlarmEntity) item);
            } else {
                intent = null;
            }
            if (intent != null) {
                // The config screen is started with request code 1.
                activity.startActivityForResult(intent, 1);
            }
        }
    }

    public abstract class ReminderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Captures the enclosing adapter, so code that has only a holder can still reach the list
         * and its host.
         */
        public final ReminderListAdapter adapter = ReminderListAdapter.this;

        public ReminderViewHolder(ViewDataBinding itemBinding) {
            super(itemBinding.getRoot());
        }

        /**
         * Set in onBindViewHolder and cleared in onViewRecycled.
         */
        public Object item;
    }
}
