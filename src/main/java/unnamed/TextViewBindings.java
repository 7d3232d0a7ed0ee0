/*
 * textChanges wraps the view in a TextChangeObservable; setText writes only a text that differs
 * from the current one.
 */
package unnamed;

import android.widget.TextView;

/** Sets a bound text only when it changed, so the cursor and layout are not disturbed needlessly. */
public final class TextViewBindings {
    private TextViewBindings() {
    }

    /** The view's text as a stream, starting with the current text. */
    public static TextChangeObservable textChanges(TextView view) {
        return new TextChangeObservable(view);
    }

    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        // Skips the write when the reference is the same, when null meets empty text, or when the
        // characters match; spans are ignored, so a restyled "abc" over a plain "abc" is not
        // applied.
        if (text == old || (text == null && old.length() == 0) || (text != null && text.toString().equals(old.toString()))) {
            return;
        }
        view.setText(text);
    }
}
