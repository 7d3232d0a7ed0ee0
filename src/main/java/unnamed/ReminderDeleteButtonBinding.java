package unnamed;

import android.os.Parcelable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.daimajia.swipe.SwipeLayout;
import com.torvodor.app.ui.reminders.ReminderListActivity;

import java.util.HashSet;

/**
 * Binds the delete button of a swipeable reminder row to its holder.
 */
public final class ReminderDeleteButtonBinding extends ReminderSwipeActionsBinding {

    public ReminderDeleteButtonBinding.DeleteReminderClickListener clickListener;
    public long mDirtyFlags = -1L;
    public final ImageButton deleteButton;

    public ReminderDeleteButtonBinding(BindingComponent bindingComponent, View view) {
        // There are two slots: 0 is the root layout and 1 the delete button.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, view, 2,
                null,
                null);
        super(view, bindingComponent);
        ((LinearLayout) bindings[0]).setTag(null);
        deleteButton = (ImageButton) bindings[1];
        deleteButton.setTag(null);
        view.setTag(com.freestylelibre.app.br.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ReminderListAdapter.SwipeableReminderViewHolder reminderHolder = this.reminderHolder;

        ReminderDeleteButtonBinding.DeleteReminderClickListener reminderViewModelDeleteReminder = null;

        // One listener object is reused across passes and only retargeted. With no holder the
        // button gets a null listener, so clicks do nothing.
        if (((dirtyFlags & 0x3L) != 0) && (reminderHolder != null)) {
            if (clickListener == null) {
                clickListener = new ReminderDeleteButtonBinding.DeleteReminderClickListener();
            }
            clickListener.reminderViewHolder = reminderHolder;
            reminderViewModelDeleteReminder = clickListener;
        }
        // Bit 0x1 comes from setReminderHolder and 0x2 from invalidateAll.
        if ((dirtyFlags & 0x3L) != 0) {
            deleteButton.setOnClickListener(reminderViewModelDeleteReminder);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean y(int localFieldId, int fieldId, Object localFieldObject) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 7 is the holder variable id, the same one the adapter sets on bind and clears
        // afterwards.
        if (7 == variableId) {
            setReminderHolder((ReminderListAdapter.SwipeableReminderViewHolder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setReminderHolder(ReminderListAdapter.SwipeableReminderViewHolder reminderHolder) {
        this.reminderHolder = reminderHolder;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        requestRebind();
    }

    public static final class DeleteReminderClickListener implements View.OnClickListener {
        public ReminderListAdapter.SwipeableReminderViewHolder reminderViewHolder;

        @Override
        public void onClick(View v) {
            // Requires a holder from the last binding pass, and its item must be a Parcelable.
            ReminderListAdapter.SwipeableReminderViewHolder holder = reminderViewHolder;
            ReminderHost host = holder.this$0$.host;
            Object item = holder.item;
            ReminderListActivity activity = ((ReminderListActivity.HostCallbacks) host).this$0;
            ReminderListModel model = activity.reminderModel;
            Parcelable parcelable = (Parcelable) item;
            model.launch(new DeleteReminderTask(parcelable, model, activity, null));
            SwipeTracker tracker = holder.this$0$.swipeTracker;
            SwipeLayout swipeLayout = (SwipeLayout) holder.itemView.findViewById(com.freestylelibre.app.br.R.id.swipe);
            // Taken out of the shown set, so the loop below no longer reaches this row's layout.
            tracker.shownLayouts.remove(swipeLayout);

            // drop the item from the list and close every open swipe layout
            int index = holder.this$0$.items.indexOf(holder.item);
            // The index is read first because indexOf returns -1 once the item is removed. An item
            // already missing from the list also gives -1.
            holder.this$0$.items.remove(holder.item);
            holder.this$0$.a_4.f(index, 1);
            ReminderListAdapter adapter = holder.this$0$;
            int size = adapter.items.size();
            adapter.a_4.d(index, size, null);
            SwipeTracker listTracker = holder.this$0$.swipeTracker;
            // Positions shift after the removal, so the open state is reset: the set in mode 2,
            // the single position otherwise.
            if (listTracker.mode == 2) {
                listTracker.openPositions.clear();
            } else {
                listTracker.openPosition = -1;
            }
            for (SwipeLayout shownLayout : (HashSet<SwipeLayout>) listTracker.shownLayouts) {
                shownLayout.c(true, true);
            }
        }
    }
}
