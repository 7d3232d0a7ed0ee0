/*
 * Fills extents with one pixel range per label, in the order the labels arrive.
 */
package unnamed;

import java.util.List;

/** Measuring pass: records the pixel extent of each label without drawing. */
public final class LabelCollector implements LabelHandler {
    public final TimeAxisRenderer renderer;
    public final List<RangeValues> extents;

    public LabelCollector(TimeAxisRenderer renderer, List<RangeValues> extents) {
        this.renderer = renderer;
        this.extents = extents;
    }

    @Override
    public void handle(String label, float x) {
        // Half the text width goes on each side of x, so a 40 px label at x = 100 spans 80 to 120.
        float half = renderer.axisLabelPaint.measureText(label) / 2f;
        extents.add(RangeValues.of(x - half, x + half));
    }
}
