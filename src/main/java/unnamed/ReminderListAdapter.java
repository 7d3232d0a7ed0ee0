package unnamed;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBinderMapperImpl;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.freestylelibre.app.br.R;
import com.torvodor.app.database.AlarmEntity;
import com.torvodor.app.database.TimerEntity;
import com.torvodor.app.ui.reminders.ReminderConfigActivity;
import com.torvodor.app.ui.reminders.ReminderListActivity;

import java.util.ArrayList;

/**
 * One list holds timers, alarms and header rows. Timer and alarm rows are swipeable and share a
 * single swipe tracker.
 */
public final class ReminderListAdapter extends SwipeListAdapter {
    public ReminderCallback callback;
    public final ReminderHost host;
    public final ReminderListModel viewModel;
    public ArrayList items = new ArrayList<>();

    @Override
    public void resolveSwipeLayout() {
    }

    public ReminderListAdapter(ReminderListActivity.HostCallbacks host, ReminderCallback callback, ReminderListModel viewModel) {
        this.host = host;
        SwipeTracker tracker = swipeTracker;
        // Mode 1 keeps one open row in openPosition, while mode 2 uses the openPositions set, as
        // the delete handler shows. Both are reset so a new adapter starts with nothing open.
        tracker.mode = 1;
        tracker.openPositions.clear();
        tracker.shownLayouts.clear();
        tracker.openPosition = -1;
        this.callback = callback;
        this.viewModel = viewModel;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types 1 (timer), 2 (alarm) and 0 (anything else, a header) must match the switch in l.
        if (this.items.get(position) instanceof TimerEntity) {
            return 1;
        }
        return this.items.get(position) instanceof AlarmEntity ? 2 : 0;
    }

    @Override
    public RecyclerView.ViewHolder l(int viewType, RecyclerView parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type other than 1 or 2 gets a header holder.
        switch (viewType) {
            case 1:
                return new TimerViewHolder(inflater, parent);
            case 2:
                return new AlarmViewHolder(inflater, parent);
        }
        return new HeaderViewHolder(inflater, parent);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReminderViewHolder h = (ReminderViewHolder) holder;
        // The item is stored before binding, so the holder's click handlers act on the current
        // row.
        h.item = this.items.get(position);

        int t;
        View view = h.itemView;
        DataBinderMapperImpl mapper = BindingUtil.mapper;
        ViewDataBinding binding = ViewDataBinding.getBinding(view);
        if (binding != null) {
            // 21 is the item variable and 7 the holder variable. Each set is followed by an
            // immediate pass so the row shows its new data before it is drawn.
            binding.setVariable(21, h.item);
            binding.executePendingBindings();
            binding.setVariable(7, h);
            binding.executePendingBindings();
        } else {
            Logger.warn("not setting views and executing pending bindings - binding is null");
        }
        RecyclerSwipeTracker tracker = swipeTracker;
        View itemView = h.itemView;
        RecyclerView.Adapter adp = tracker.adapter;
        // Without a tracker adapter the id stays -1 (View.NO_ID). findViewById then returns null
        // and the exception below is thrown.
        if (adp != null) {
            SwipeLayoutProvider swipeAdapterW = (SwipeLayoutProvider) adp;
            swipeAdapterW.resolveSwipeLayout();
            t = R.id.swipe;
        } else {
            t = -1;
        }

        SwipeTracker.LayoutPositionListener simpleLstener = new SwipeTracker.LayoutPositionListener(tracker, position);
        SwipeLayout swipeLayout = itemView.findViewById(t);
        if (swipeLayout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        } else {
            // A recycled view keeps its listener pair under the swipe id tag. Attaching only when
            // the tag is missing stops listeners from piling up across rebinds.
            if (swipeLayout.getTag(t) == null) {
                SwipeTracker.SwipePositionListener itemManger = new SwipeTracker.SwipePositionListener(tracker, position);
                swipeLayout.B.add(itemManger);
                if (swipeLayout.K == null) {
                    swipeLayout.K = new ArrayList<>();
                }
                swipeLayout.K.add(simpleLstener);
                swipeLayout.setTag(t, new SwipeTracker.ListenerPair(itemManger, simpleLstener));
                // Recorded so the delete handler can reach every shown layout.
                tracker.shownLayouts.add(swipeLayout);
            } else {
                // the layout already carries its listeners; only move them to the new position
                SwipeTracker.ListenerPair tagPair = (SwipeTracker.ListenerPair) swipeLayout.getTag(t);
                tagPair.second.position = position;
                tagPair.first.position = position;
            }
        }
    }

    @Override
    public void p(RecyclerView.ViewHolder holder) {
        // Clears the holder variable and drops the item, so the binding no longer points at this
        // row.
        ReminderViewHolder h = (ReminderViewHolder) holder;
        View view = h.itemView;
        DataBinderMapperImpl mapper = BindingUtil.mapper;
        ViewDataBinding binding = ViewDataBinding.getBinding(view);
        if (binding != null) {
            binding.setVariable(7, null);
            binding.executePendingBindings();
            h.item = null;
        } else {
            Logger.warn("not setting views and executing pending bindings - binding is null");
        }
    }

    public enum ReminderListType {
        TIMERS, ALARMS;

        ReminderListType() {
        }
    }

    public final class HeaderViewHolder extends ReminderViewHolder {
        public HeaderViewHolder(LayoutInflater inflater, RecyclerView parent) {
            int i = ReminderHeaderItemBinding.MARKER;
            DataBinderMapperImpl mapper = BindingUtil.mapper;
            super((ReminderHeaderItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.reminder_list_header, parent, false, null));
        }
    }

    public final class TimerViewHolder extends SwipeableReminderViewHolder {
        public TimerViewHolder(LayoutInflater inflater, RecyclerView parent) {
            int i = ReminderTimerItemBinding.MARKER;
            DataBinderMapperImpl mapper = BindingUtil.mapper;
            super((ReminderTimerItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.reminder_list_timer, parent, false, null));
        }
    }

    public final class AlarmViewHolder extends SwipeableReminderViewHolder {
        public AlarmViewHolder(LayoutInflater inflater, RecyclerView parent) {
            int i = ReminderAlarmItemBinding.MARKER;
            DataBinderMapperImpl mapper = BindingUtil.mapper;
            super((ReminderAlarmItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.reminder_list_alarm, parent, false, null));
        }
    }

    public abstract class SwipeableReminderViewHolder extends ReminderViewHolder {
        public com.daimajia.swipe.a swipeHelper = new com.daimajia.swipe.a();

        public SwipeableReminderViewHolder(ViewDataBinding dataBinding) {
            super(dataBinding);
        }

        /**
         * Opens the config screen for the row's timer or alarm, both under the same REMINDER
         * extra. The host must be ReminderListActivity.HostCallbacks or the cast fails.
         */
        public final void openReminderConfig() {
            ReminderHost host = ReminderListAdapter.this.host;
            Object item = this.item;
            ReminderListActivity.HostCallbacks callbacks = (ReminderListActivity.HostCallbacks) host;
            Intent intent;
            if (item instanceof TimerEntity) {
                ReminderListActivity activity = callbacks.this$0;
                TimerEntity entity = (TimerEntity) item;
                int i = ReminderConfigActivity.MARKER;
                intent = new Intent(activity, ReminderConfigActivity.class)
                        .putExtra("com.freestylelibre.app.br.extras.REMINDER", entity);
            } else if (item instanceof AlarmEntity) {
                ReminderListActivity activity = callbacks.this$0;
                AlarmEntity entity = (AlarmEntity) item;
                int i = ReminderConfigActivity.MARKER;
                intent = new Intent(activity, ReminderConfigActivity.class)
                        .putExtra("com.freestylelibre.app.br.extras.REMINDER", entity);
            } else {
                intent = null;
            }
            ActivityLauncher.start(intent, callbacks.this$0, 1);
        }
    }

    public abstract class ReminderViewHolder extends RecyclerView.ViewHolder {
        public ReminderViewHolder(ViewDataBinding itemBinding) {
            super(itemBinding.y_2);
        }

        public Object item;
    }
}
