/*
 * Binds an alarm entity and its list view holder to a swipeable reminder row. setVariable stores
 * the alarm (id 21) or the holder (id 7), sets a dirty bit under a lock and schedules a rebind.
 * executeBindings later takes and clears those bits and updates only the groups they cover. The
 * alarm bit drives the time, label, repeat icon and switch; the holder bit wires the click,
 * checked and swipe listeners and hands the holder to the included trashcan binding. invalidateAll
 * sets bit 4, which counts as a change to both groups.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.torvodor.app.database.AlarmEntity;
import com.torvodor.app.ui.reminders.ReminderListActivity;

import org.joda.time.LocalTime;

public final class AlarmItemBinding extends ReminderAlarmItemBinding {

    /**
     * Sized 8 to match the 8 slots that mapBindings fills for this layout.
     */
    public static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(8);
    public final TrashcanBinding trashcanBinding;
    public final LinearLayout alarmRow;
    public final TextView timeText;
    public final TextView labelText;
    public final ImageView repeatIcon;
    public final SwitchCompat enabledSwitch;
    public AlarmCheckedListener checkedListener;
    public SimpleSwipeListener swipeListener;
    public AlarmClickListener clickListener;
    /**
     * Bits: 1 means the alarm changed, 2 the holder changed, 4 a full invalidate. The initial -1
     * is replaced with 4 by the constructor's invalidateAll.
     */
    public long dirtyFlags = -1L;

    static {
        String[] layouts = {"trashcan"};
        // Marks the view in slot 1 as holding the included trashcan layout, whose binding is
        // placed in slot 7.
        INCLUDES.setIncludes(1, layouts, new int[]{7}, new int[]{com.freestylelibre.app.br.R.layout.trashcan});
    }

    public AlarmItemBinding(DataBindingComponent bindingComponent, View view) {
        // mapBindings walks the inflated view tree and returns the 8 views and included bindings,
        // indexed by the slot numbers used below.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 8, INCLUDES, null));
    }

    private AlarmItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view,

                (SwipeLayout) bindings[1]
        );
        ((LinearLayout) bindings[0]).setTag(null);
        this.trashcanBinding = (TrashcanBinding) bindings[7];
        // Link the included trashcan layout to this binding
        setContainedBinding(trashcanBinding);
        this.alarmRow = (LinearLayout) bindings[2];
        this.alarmRow.setTag(null);
        this.timeText = (TextView) bindings[3];
        this.timeText.setTag(null);
        this.labelText = (TextView) bindings[4];
        this.labelText.setTag(null);
        this.repeatIcon = (ImageView) bindings[5];
        this.repeatIcon.setTag(null);
        this.enabledSwitch = (SwitchCompat) bindings[6];
        this.enabledSwitch.setTag(null);
        swipeLayout.setTag(null);
        // Storing this binding on the root view lets the data binding library look it up again
        // from the view.
        view.setTag(com.freestylelibre.app.br.R.id.dataBinding, this);
        // Sets bit 4 and schedules the first full bind.
        invalidateAll();
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner owner) {
        super.setLifecycleOwner(owner);
        // The included trashcan binding is given the same lifecycle owner as this row.
        trashcanBinding.setLifecycleOwner(owner);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returning false for any id other than 21 or 7 tells the caller that this layout has no
        // such variable.
        if (21 == variableId) {
            alarm = (AlarmEntity) value;
            // executeBindings reads and clears dirtyFlags under the same lock, so a bit set here
            // is never dropped between the two steps.
            synchronized (this) {
                dirtyFlags |= 1;
            }
            notifyPropertyChanged(21);
            super.requestRebind();
        } else if (7 != variableId) {
            return false;
        } else {
            holder = (ReminderListAdapter.AlarmViewHolder) value;
            synchronized (this) {
                dirtyFlags |= 2;
            }
            notifyPropertyChanged(7);
            super.requestRebind();
        }
        return true;
    }

    @Override
    public void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        AlarmEntity alarmEntity = alarm;
        ReminderListAdapter.AlarmViewHolder alarmViewHolder = holder;
        // Mask 5 is alarm changed (1) or full invalidate (4).
        long alarmFlags = flags & 5L;
        int iconVisibility = 0;
        AlarmClickListener rowClickListener = null;
        boolean enabled;
        String label;
        String time;
        if (alarmFlags != 0L) {
            boolean repeating;
            LocalTime alarmTime;
            // A null alarm yields empty texts, an unchecked switch and, because repeating is
            // false, a hidden repeat icon.
            if (alarmEntity != null) {
                enabled = alarmEntity.enabled;
                label = alarmEntity.label;
                repeating = alarmEntity.isRepeating();
                alarmTime = alarmEntity.alarmTime;
            } else {
                enabled = false;
                repeating = false;
                alarmTime = null;
                label = null;
            }
            if (alarmFlags != 0L) {
                // Bits 16 and 8 record which branch was taken, on the local copy only.
                flags |= repeating ? 16L : 8L;
            }
            if (!repeating) {
                // 8 is View.GONE, so one-off alarms hide the repeat icon; repeating alarms keep 0,
                // VISIBLE.
                iconVisibility = 8;
            }
            time = DateFormatter.formatTime(getRoot().getContext(), alarmTime, 1);
        } else {
            enabled = false;
            time = null;
            label = null;
        }
        // Mask 6 is holder changed (2) or full invalidate (4).
        long holderFlags = 6L & flags;
        AlarmCheckedListener switchListener;
        SimpleSwipeListener newSwipeListener;
        // The listener objects are created once and then reused; only their item is pointed at the
        // current holder, so a recycled row reports to its new holder.
        if (holderFlags != 0L && alarmViewHolder != null) {
            switchListener = checkedListener;
            if (switchListener == null) {
                switchListener = new AlarmCheckedListener();
                checkedListener = switchListener;
            }
            switchListener.item = alarmViewHolder;
            rowClickListener = clickListener;
            if (rowClickListener == null) {
                rowClickListener = new AlarmClickListener();
                clickListener = rowClickListener;
            }
            rowClickListener.item = alarmViewHolder;
            newSwipeListener = alarmViewHolder.swipeHelper;
        } else {
            // With no holder both listeners stay null, so the setters below detach whatever was
            // attached before.
            switchListener = null;
            newSwipeListener = null;
        }
        if (holderFlags != 0L) {
            trashcanBinding.setReminderHolder(alarmViewHolder);
            this.alarmRow.setOnClickListener(rowClickListener);
            this.enabledSwitch.setOnCheckedChangeListener(switchListener);
            // Replace the previously bound swipe listener with the holder's one
            SwipeLayout layout = swipeLayout;
            SimpleSwipeListener oldSwipeListener = swipeListener;
            if (layout != null) {
                if (oldSwipeListener != null) {
                    layout.removeSwipeListener(oldSwipeListener);
                }
                if (newSwipeListener != null) {
                    layout.addSwipeListener(newSwipeListener);
                }
            }
        }
        if ((flags & 5L) != 0L) {
            this.timeText.setText(time);
            this.labelText.setText(label);
            this.repeatIcon.setVisibility(iconVisibility);
            SwitchCompat switchCompat = this.enabledSwitch;
            // The checked listener was attached earlier in this pass, so a state change made here
            // is also delivered to AlarmCheckedListener.
            if (switchCompat.isChecked() != enabled) {
                switchCompat.setChecked(enabled);
            }
        }
        if ((flags & 4L) != 0L) {
            // Bit 4 is set only by invalidateAll, so swiping is enabled on the first full bind.
            swipeLayout.setSwipeEnabled(true);
        }
        if (holderFlags != 0L) {
            // Kept so the next holder change can remove this listener from the swipe layout.
            swipeListener = newSwipeListener;
        }
        // The included trashcan binding runs its own pending updates after this row's.
        executeBindingsOn(trashcanBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in the included binding counts as pending for this row too.
        if (trashcanBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: bit 4 falls inside both the alarm mask 5 and the holder
            // mask 6, so every group is rebuilt.
            dirtyFlags = 4;
        }
        trashcanBinding.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object value, int id) {
        // The layout observes no observable fields, so field changes never request a rebind.
        return false;
    }

    /**
     * Toggling the switch writes enabled into the holder's entity in place, starts UpdateAlarmTask
     * through the holder adapter's updater when there is one, and then refreshes the activity's
     * reminder list; item must already have been set by executeBindings.
     */
    public static final class AlarmCheckedListener implements CompoundButton.OnCheckedChangeListener {
        public ReminderListAdapter.AlarmViewHolder item;

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            ReminderListAdapter.AlarmViewHolder viewHolder = this.item;
            Logger2.info("enableChanged-alarm");
            viewHolder.adapter.analytics.event("didToggle_alarm").send();
            // The holder's item is cast to AlarmEntity, so this listener is only for alarm rows.
            AlarmEntity alarmEntity = (AlarmEntity) viewHolder.item;
            alarmEntity.enabled = isChecked;
            ReminderService updater = viewHolder.adapter.updater;
            // Without an updater the new state lives only in the in-memory entity, but the list is
            // still refreshed.
            if (updater != null) {
                Context context = compoundButton.getContext();
                updater.launchInScope(new UpdateAlarmTask(alarmEntity, updater, context));
            }
            Logger2.debug("checkChanged");
            viewHolder.adapter.host.activity.refreshReminders();
        }
    }

    public static final class AlarmClickListener implements View.OnClickListener {
        public ReminderListAdapter.AlarmViewHolder item;

        @Override
        public void onClick(View view) {
            // Every row click goes to the holder, which opens the reminder configuration.
            item.openReminderConfig();
        }
    }
}
