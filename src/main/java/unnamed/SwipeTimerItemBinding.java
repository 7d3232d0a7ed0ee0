/*
 * Binds a swipe-row header whose icon and text depend on a reminder list type. TIMERS shows the
 * timer icon and timers text; any other value, including null, shows the alarm icon and reminders
 * text. It embeds the included trashcan binding and forwards to it the lifecycle owner,
 * pending-binding checks, invalidation and execution. A new list type sets bit 1 of mDirtyFlags.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.daimajia.swipe.SwipeLayout;
import com.freestylelibre.app.br.R;

public final class SwipeTimerItemBinding extends ReminderHeaderItemBinding {

    /**
     * Included trashcan binding, registered as a contained binding so it belongs to this row.
     */
    public final TrashcanBinding trashcan;

    public final ImageView timerIcon;

    public final TextView timerText;

    /**
     * Four bindings in total. The trashcan layout is included under root 0 and lands in slot 3,
     * matching the count passed to mapBindings().
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(4);
    /**
     * Bit 1 marks a list type change and bit 2 a full rebind; the constructor's invalidateAll
     * replaces the initial -1 with 2.
     */
    public long mDirtyFlags = -1L;

    static {
        String[] layoutNames = {"trashcan"};
        sIncludes.setIncludes(0, layoutNames, new int[]{3}, new int[]{R.layout.trashcan});
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleHost) {
        super.setLifecycleOwner(lifecycleHost);
        // Forwarded so the included trashcan binding uses the same lifecycle owner as this one.
        this.trashcan.setLifecycleOwner(lifecycleHost);
    }

    @Override
    public final boolean setVariable(int i, Object obj) {
        if (21 != i) {
            return false;
        }
        // 21 is the only accepted id; the field is assigned directly here rather than through a
        // separate setter.
        this.listType = (ReminderListAdapter.ReminderListType) obj;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(21);
        requestRebind();
        return true;
    }

    @Override
    protected final void executeBindings() {
        String str;
        Drawable drawable;
        long j;
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ReminderListAdapter.ReminderListType reminderListType = this.listType;
        boolean z = false;
        // Mask 3 matches a list type change (1) or a full rebind (2), so the icon and text are
        // recomputed in either case. For example, after invalidateAll the flags are 2, and 2 & 3
        // is nonzero, so the views are set from the current list type.
        long j2 = j & 3L;
        if (j2 != 0L) {
            if (reminderListType == ReminderListAdapter.ReminderListType.TIMERS) {
                z = true;
            }
            if (j2 != 0L) {
                if (z) {
                    j = j | 8L | 32L;
                } else {
                    j = j | 4L | 16L;
                }
            }
            // Strings and drawables are loaded through the views' own resources and context.
            str = this.timerText.getResources().getString(z ? R.string.timers : R.string.reminders);
            if (z) {
                drawable = AppCompatResources.getDrawable(this.timerIcon.getContext(), R.drawable.ic_timer_default);
            } else {
                drawable = AppCompatResources.getDrawable(this.timerIcon.getContext(), R.drawable.icon_alarm);
            }
        } else {
            str = null;
            drawable = null;
        }
        if ((j & 3L) != 0L) {
            this.timerIcon.setImageDrawable(drawable);
            this.timerText.setText(str);
        }
        if ((j & 2L) != 0L) {
            // Runs only with bit 2, set by the full rebind in invalidateAll(), so swiping is disabled from the
            // first bind.
            this.swipeLayout.setSwipeEnabled(false);
        }
        // The trashcan's bindings run after this layout's own, every time this method runs.
        executeBindingsOn(this.trashcan);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the included binding also counts as pending here, even when this
        // binding's own flags are clear.
        if (this.trashcan.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        // The child is invalidated too, so a full rebind refreshes the whole row.
        this.trashcan.invalidateAll();
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    public SwipeTimerItemBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 4, sIncludes, null));
    }

    private SwipeTimerItemBinding(DataBindingComponent component, View view, Object[] bindings) {
        // Slot 0 is the SwipeLayout root given to the superclass; slots 1 and 2 hold the icon and
        // text.
        super(component, view, (SwipeLayout) bindings[0]);
        this.trashcan = (TrashcanBinding) bindings[3];
        setContainedBinding(this.trashcan);
        this.timerIcon = (ImageView) bindings[1];
        this.timerIcon.setTag(null);
        this.timerText = (TextView) bindings[2];
        this.timerText.setTag(null);
        this.swipeLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }
}
