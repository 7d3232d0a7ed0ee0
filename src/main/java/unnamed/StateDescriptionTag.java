/*
 * An accessibility property kept as a view tag under tag_state_description. Values are read and
 * written as text, and two values count as different only when TextUtils.equals finds them
 * unequal.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.freestylelibre.app.br.R;

public final class StateDescriptionTag extends AccessibilityHelper.AccessibilityAction {
	public StateDescriptionTag(Class type) {
		super(R.id.tag_state_description, type, 64, 30);
	}

	@Override
	public final Object getValue(View view) {
		return AccessibilityHelper.ViewAccessibilityCompat.getTagValue(view);
	}

	@Override
	public final void setValue(View view, Object value) {
		AccessibilityHelper.ViewAccessibilityCompat.setTagValue(view, (CharSequence)value);
	}

	@Override
	public final boolean valuesDiffer(Object oldValue, Object newValue) {
		// XOR with true negates the equality result. Two nulls are equal, so replacing null with
		// null reports no change.
		return TextUtils.equals((CharSequence)oldValue, (CharSequence)newValue) ^ true;
	}
}
