/*
 * Precompiled patterns; PATTERN has no anchors, so find() picks "1.2.3" out of "v1.2.3", and
 * groups 1 to 3 hold the three numbers.
 */
package unnamed;

import java.util.regex.Pattern;

/** Shared text patterns: white space runs (DEFAULT) and a version number "x.y.z" (PATTERN). */
public final class TextPatterns {
    public static final Pattern DEFAULT = Pattern.compile("\\s+");
    public static final Pattern PATTERN = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)");

    private TextPatterns() {
    }
}
