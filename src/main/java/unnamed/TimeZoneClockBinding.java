/*
 * Binds a TimeZoneChange to a message text view. The short zone names at the old and new times and
 * the formatted time are filled into an HTML string resource, which is shown as styled text.
 * Setting the change sets bit 1 of mDirtyFlags and invalidateAll sets bit 2. executeBindings
 * rebuilds the message when either bit is set.
 */
package unnamed;

import android.text.Html;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.freestylelibre.app.br.R;

import org.joda.time.DateTime;

public final class TimeZoneClockBinding extends TimeZoneClockBindingBase {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long mDirtyFlags = -1L;

    static {
        // Gives the clock icon slot 2 so mapBindings stores it, though only slots 0 and 1 go to
        // the superclass.
        sViewsWithIds.put(R.id.tz_clock_icon, 2);
    }

    public TimeZoneClockBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 3, null, sViewsWithIds));
    }

    private TimeZoneClockBinding(DataBindingComponent component, View view, Object[] bindings) {
        super(component, view, (LinearLayout) bindings[0], (TextView) bindings[1]);
        ImageView clockIcon = (ImageView) bindings[2];
        this.timeZoneClock.setTag(null);
        this.timeZoneMsg.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final boolean setVariable(int i, Object obj) {
        if (30 != i) {
            return false;
        }
        setTimeZoneChange((TimeZoneChange) obj);
        return true;
    }

    @Override
    public final void setTimeZoneChange(TimeZoneChange timeZoneChange) {
        this.timeZoneChange = timeZoneChange;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(30);
        requestRebind();
    }

    @Override
    protected final void executeBindings() {
        String str;
        Spanned spanned;
        long j;
        String str2;
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        TimeZoneChange timeZoneChange = this.timeZoneChange;
        String str3 = null;
        // Mask 3 matches a new change (1) or a full rebind (2); for example, flags of 2 after
        // invalidateAll reformat the message from the current field.
        if ((j & 3L) != 0L) {
            if (timeZoneChange != null) {
                DateTime dateTime = timeZoneChange.fromTime;
                // getShortName is taken at each instant, so a zone with daylight saving yields the
                // abbreviation in force at fromTime and at toTime respectively.
                str3 = dateTime.getZone().getShortName(dateTime.getMillis());
                DateTime dateTime2 = timeZoneChange.toTime;
                str2 = dateTime2.getZone().getShortName(dateTime2.getMillis());
                str = timeZoneChange.formattedTime();
            } else {
                str2 = null;
                str = null;
            }
            // With a null change all three format arguments are null, but the message is still
            // formatted and displayed.
            spanned = Html.fromHtml(this.timeZoneMsg.getResources().getString(R.string.timeZoneChangeMessage, str3, str2, str));
        } else {
            spanned = null;
        }
        if ((j & 3L) != 0L) {
            this.timeZoneMsg.setText(spanned);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }
}
