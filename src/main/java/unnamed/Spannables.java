package unnamed;

import android.text.SpannableString;

import androidx.core.text.HtmlCompat;

/** Notification texts written in simple HTML. */
public final class Spannables {
    private Spannables() {
    }

    public static SpannableString fromHtml(int flags, String html) {
        return new SpannableString(HtmlCompat.fromHtml(html, flags));
    }
}
