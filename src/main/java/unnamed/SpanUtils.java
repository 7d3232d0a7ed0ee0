package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/** Span helpers for tutorial texts. */
public final class SpanUtils {
    private SpanUtils() {
    }

    /**
     * Colours every part of the text from an {@code open} character to the next {@code close}
     * character (both included). Text with no such pair is returned unchanged.
     */
    public static SpannableString colorSubstring(SpannableString text, int color, int open, int close) {
        String s = text.toString();
        int start = s.indexOf(open);
        while (start >= 0) {
            int end = s.indexOf(close, start + 1);
            if (end < 0) break;
            text.setSpan(new ForegroundColorSpan(color), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = s.indexOf(open, end + 1);
        }
        return text;
    }
}
