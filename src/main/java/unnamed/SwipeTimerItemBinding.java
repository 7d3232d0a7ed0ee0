package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.daimajia.swipe.SwipeLayout;
import com.freestylelibre.app.br.R;

/**
 * Row binding that includes a trashcan binding. Bit 1 marks a new list type and bit 2 a full
 * rebind. The included binding keeps its own flags.
 */
public final class SwipeTimerItemBinding extends SwipeItemBindingBase {

    public final TrashcanBinding trashcan;

    public final ImageView timerIcon;

    public final TextView timerText;

    /**
     * Four bindings in total. The trashcan layout is included under root 0 and lands in slot 3,
     * matching the count passed to u().
     */
    public static final ViewDataBinding.e sIncludes = new ViewDataBinding.e(4);
    public long mDirtyFlags = -1L;

    static {
        String[] layoutNames = {"trashcan"};
        sIncludes.a(0, new int[]{3}, new int[]{R.layout.trashcan}, layoutNames);
    }

    @Override
    public final void G(LifecycleHost lifecycleHost) {
        super.G(lifecycleHost);
        // The same argument is also passed to the included binding.
        this.trashcan.G(lifecycleHost);
    }

    @Override
    public final boolean I(int i, Object obj) {
        if (21 != i) {
            return false;
        }
        this.listType = (ReminderListAdapter.ReminderListType) obj;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        d(21);
        C();
        return true;
    }

    @Override
    public final void e() {
        String str;
        Drawable drawable;
        long j;
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ReminderListAdapter.ReminderListType reminderListType = this.listType;
        boolean z = false;
        long j2 = j & 3L;
        if (j2 != 0L) {
            // Only TIMERS selects the timer text and icon. Any other value, null included, shows
            // reminders with the alarm icon.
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
            str = this.timerText.getResources().getString(z ? R.string.timers : R.string.reminders);
            if (z) {
                drawable = DrawableLoader.getDrawable(this.timerIcon.getContext(), R.drawable.ic_timer_default);
            } else {
                drawable = DrawableLoader.getDrawable(this.timerIcon.getContext(), R.drawable.icon_alarm);
            }
        } else {
            str = null;
            drawable = null;
        }
        if ((j & 3L) != 0L) {
            ArrayUtils.setImageDrawable(this.timerIcon, drawable);
            BindingAdapters.setText(this.timerText, str);
        }
        if ((j & 2L) != 0L) {
            // Runs only with bit 2, set by the full rebind in q(), so swiping is disabled from the
            // first bind.
            this.swipeLayout.setSwipeEnabled(false);
        }
        // The included binding is processed after this row's own views.
        this.trashcan.f();
    }

    @Override
    public final boolean m() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // The row counts as pending if either its own flags or the trashcan's are non-zero.
        if (this.trashcan.m()) {
            return true;
        }
        return false;
    }

    @Override
    public final void q() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        // A full rebind also resets the included binding.
        this.trashcan.q();
        C();
    }

    @Override
    public final boolean y(int i, int i2, Object obj) {
        return false;
    }

    public SwipeTimerItemBinding(BindingComponent component, View view) {
        this(component, view, ViewDataBinding.u(component, view, 4, sIncludes, null));
    }

    private SwipeTimerItemBinding(BindingComponent component, View view, Object[] bindings) {
        super(component, view, (SwipeLayout) bindings[0]);
        this.trashcan = (TrashcanBinding) bindings[3];
        if (this.trashcan != null) {
            this.trashcan.E = this;
        }
        this.timerIcon = (ImageView) bindings[1];
        this.timerIcon.setTag(null);
        this.timerText = (TextView) bindings[2];
        this.timerText.setTag(null);
        this.swipeLayout.setTag(null);
        view.setTag(R.id.dataBinding, this);
        q();
    }
}
