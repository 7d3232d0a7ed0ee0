/*
 * Holds the "N of M days" text and the colour it is drawn in, both fixed at construction.
 */
package unnamed;

/** The "N of M days" text and its colour (red when days are missing). */
public class DaysOfDataLabel {
    public final String text;
    public final int color;

    public DaysOfDataLabel(String text, int color) {
        this.text = text;
        this.color = color;
    }
}
