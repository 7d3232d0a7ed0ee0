/*
 * Exposes a view's accessibility-heading flag as a Boolean property keyed by the heading tag id,
 * with HeadingApi doing the reads and writes.
 */
package unnamed;

import android.view.View;

import com.freestylelibre.app.br.R;

public final class AccessibilityHeadingTag extends AccessibilityHelper.AccessibilityAction {

    public AccessibilityHeadingTag() {
        super(R.id.tag_accessibility_heading, Boolean.class, 0, 28);
    }

    @Override
    public final Object getValue(View host) {
        return AccessibilityHelper.HeadingApi.isAccessibilityHeading(host);
    }

    @Override
    public final void setValue(View host, Object value) {
        AccessibilityHelper.HeadingApi.setAccessibilityHeading(host, (Boolean) value);
    }

    @Override
    public final boolean valuesDiffer(Object oldValue, Object newValue) {
        // A change is reported only when booleansEqual finds the old and new flags unequal.
        return !AccessibilityHelper.AccessibilityAction.booleansEqual((Boolean) oldValue, (Boolean) newValue);
    }
}
