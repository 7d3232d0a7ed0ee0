/*
 * Concrete binding for a timer row. The constructor maps the view tree into six slots, setVariable
 * records which variable changed as a dirty bit, and executeBindings updates only the views that
 * depend on the changed bits. The included trashcan binding follows the row's lifecycle owner, its
 * invalidation and its pending state.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.daimajia.swipe.SwipeLayout;
import com.torvodor.app.database.TimerEntity;

/**
 * Binding for a timer row inside a SwipeLayout (name and duration), with the trashcan included
 * in slot 5. Dirty bits: timer 0x1, holder 0x2, full rebind 0x4.
 */
public final class ReminderListTimerBinding extends ReminderTimerItemBinding {
    public static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(6);
    public final TrashcanBinding trashcanBinding;
    public final LinearLayout timerRow;
    public final TextView labelText;
    public final TextView durationText;
    private long dirtyFlags = -1L;

    static {
        // The include sits inside view slot 1, the swipe layout, and its binding lands in slot 5.
        INCLUDES.setIncludes(1, new String[]{"trashcan"}, new int[]{5}, new int[]{com.freestylelibre.app.br.R.layout.trashcan});
    }

    public ReminderListTimerBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 6, INCLUDES, null));
    }

    private ReminderListTimerBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, (SwipeLayout) bindings[1]);
        ((LinearLayout) bindings[0]).setTag(null);
        trashcanBinding = (TrashcanBinding) bindings[5];
        setContainedBinding(trashcanBinding);
        timerRow = (LinearLayout) bindings[2];
        timerRow.setTag(null);
        labelText = (TextView) bindings[3];
        labelText.setTag(null);
        durationText = (TextView) bindings[4];
        durationText.setTag(null);
        swipeLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner owner) {
        super.setLifecycleOwner(owner);
        trashcanBinding.setLifecycleOwner(owner);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId == 21) {
            timer = (TimerEntity) value;
            mark(1);
            notifyPropertyChanged(21);
        } else if (variableId == 7) {
            holder = (ReminderListAdapter.TimerViewHolder) value;
            mark(2);
            notifyPropertyChanged(7);
        } else {
            // An unknown id returns false, so the caller can tell that the variable does not
            // belong to this layout.
            return false;
        }
        // Schedules executeBindings instead of running it, so several sets in a row are bound
        // once.
        requestRebind();
        return true;
    }

    private synchronized void mark(long bit) {
        dirtyFlags |= bit;
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = dirtyFlags;
            // The flags are read and cleared under the lock, so a variable set during binding
            // marks a bit for the next pass.
            dirtyFlags = 0;
        }
        TimerEntity t = timer;
        ReminderListAdapter.TimerViewHolder h = holder;
        // Mask 5 means the timer or a full rebind: setting only the timer gives flags 1, which
        // redraws the texts but not the click listener.
        if ((flags & 5L) != 0L) {
            labelText.setText(t == null ? null : t.label);
            durationText.setText(t == null || t.duration == null ? null
                    : TimeUtilsKt.formatDuration(getRoot().getContext(), t.duration));
        }
        if ((flags & 6L) != 0L) {
            trashcanBinding.setReminderHolder(h);
            // The listener captures this holder, and a null holder removes any listener.
            timerRow.setOnClickListener(h == null ? null : v -> h.openReminderConfig());
        }
        if ((flags & 4L) != 0L) {
            // Swiping is switched on only in a full pass, bit 4.
            swipeLayout.setSwipeEnabled(true);
        }
        // The trashcan's own pending bindings run in the same pass.
        executeBindingsOn(trashcanBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return trashcanBinding.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is part of both masks 5 and 6, so the next pass redraws everything.
            dirtyFlags = 4;
        }
        trashcanBinding.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever requests a rebind.
        return false;
    }
}
