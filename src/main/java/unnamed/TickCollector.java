/*
 * Each draw ignores its arguments and adds one, so after a pass count equals initialCount plus the
 * number of ticks.
 */
package unnamed;

/** Measuring pass for ticks: ticks take no room, so the pass only counts them. */
public final class TickCollector implements TickHandler {
    public int count;

    public TickCollector(int initialCount) {
        this.count = initialCount;
    }

    @Override
    public void draw(Object time, int length, int index) {
        count++;
    }
}
