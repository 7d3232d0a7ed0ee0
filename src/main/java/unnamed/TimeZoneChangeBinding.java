/*
 * Data binding that renders a TimeZoneChange variable into one TextView as HTML-formatted text.
 * Setting the variable marks dirty bit 1 and invalidateAll sets bit 2. executeBindings takes and
 * clears the flags under the lock and rebuilds the message whenever either bit is set.
 */
package unnamed;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.freestylelibre.app.br.R;

import org.joda.time.DateTime;

public final class TimeZoneChangeBinding extends TimeZoneChangeBindingBase {

    public long dirtyFlags = -1L;

    public TimeZoneChangeBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings is asked for a single slot, and slot 0 becomes the text view.
        super(bindingComponent, root, (TextView) ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null)[0]);
        this.textView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean z;
        // Id 30 is the only variable accepted; any other id returns false and leaves the flags
        // alone.
        if (30 == variableId) {
            this.timeZoneChange = (TimeZoneChange) variable;
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            notifyPropertyChanged(30);
            requestRebind();
            z = true;
        } else {
            z = false;
        }
        return z;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Replaces the flags rather than ORing into them, which also discards the initial -1.
            // Bit 2 alone still satisfies mask 3 in executeBindings.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected final boolean onFieldChange(int index, Object boundObservable, int fieldId) {
        // No observables are registered, so field changes never mark anything dirty.
        return false;
    }

    @Override
    public final void executeBindings() {
        Spanned spanned;
        long flags;
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        TimeZoneChange timeZoneChange = this.timeZoneChange;
        if ((flags & 3) != 0L) {
            String oldTimeZone = null;
            String newTimeZone = null;
            String newTimeZone2 = null;
            // With a null variable the three format arguments stay null, and the message is still
            // formatted with them.
            if (timeZoneChange != null) {
                DateTime dateTime = timeZoneChange.fromTime;
                // Each zone's short name is taken at that DateTime's own instant, so a zone with
                // daylight saving yields the abbreviation in force at that moment.
                oldTimeZone = dateTime.getZone().getShortName(dateTime.getMillis());
                DateTime dateTime2 = timeZoneChange.toTime;
                newTimeZone = dateTime2.getZone().getShortName(dateTime2.getMillis());
                newTimeZone2 = timeZoneChange.formattedTime();
            }
            // The formatted resource string is parsed by Html.fromHtml, so any markup in it
            // becomes styled spans.
            spanned = Html.fromHtml(this.textView.getResources().getString(R.string.timeZoneChangeMessage, oldTimeZone, newTimeZone, newTimeZone2));
        } else {
            spanned = null;
        }
        if ((flags & 3) != 0L) {
            this.textView.setText(spanned);
        }
    }
}
