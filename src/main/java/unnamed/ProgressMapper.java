/*
 * Maps a progress bar position to a float value, chosen by kind.
 */
package unnamed;

import io.reactivex.functions.Function;

/** Turns a bar position into a value. Kind 7: the serving size (range start plus 0.5 g a step). */
public final class ProgressMapper implements Function<Integer, Float> {
    public final int kind;

    public ProgressMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Float apply(Integer progress) {
        switch (kind) {
            case 7:
                // The range start is read on every call; with a start of 10, position 4 gives 12.
                return ConfigHolder.Config.carbohydrateExchangeRange.start + progress * 0.5F;
            default:
                throw new IllegalArgumentException("ProgressMapper kind " + kind);
        }
    }
}
