/*
 * Immutable holder: the three values are fixed at construction, so a changed banner needs a new
 * instance.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * What a singleton banner shows: its background colour, an optional icon and a text given as HTML.
 * The banner stays hidden while no model is set.
 */
public class ItemViewModel {
    public final int color;
    @Nullable
    public final Drawable icon;
    @Nullable
    public final String text;

    /**
     * icon and text may be null, while color has no null state.
     */
    public ItemViewModel(int color, @Nullable Drawable icon, @Nullable String text) {
        this.color = color;
        this.icon = icon;
        this.text = text;
    }
}
