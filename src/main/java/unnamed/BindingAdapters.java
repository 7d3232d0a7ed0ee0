/*
 * Static view setters for data bindings. Both setHtmlText forms end in setText, which skips
 * TextView.setText when the new text matches what the view already shows.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

/** The view setters the hand-written data bindings call. */
public final class BindingAdapters {
    private BindingAdapters() {
    }

    /** Sets the text unless it is already shown, so cursor and selection stay. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        // The same reference, or null against an empty view, counts as unchanged, so clearing a
        // view that is already empty does nothing.
        if (text == old || (text == null && old.length() == 0)) {
            return;
        }
        // Spanned text is compared through its own equals. Any other text is compared by
        // characters only, so a String with the shown characters returns early even when the view
        // holds spans.
        if (text instanceof Spanned ? text.equals(old) : text != null && text.toString().contentEquals(old)) {
            return;
        }
        view.setText(text);
    }

    public static void setHtmlText(TextView view, String html) {
        // A null string is passed on as null rather than being parsed.
        setText(view, html == null ? null : HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    /** Html text the binding has already parsed. */
    public static void setHtmlText(TextView view, Spanned html) {
        setText(view, html);
    }

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
