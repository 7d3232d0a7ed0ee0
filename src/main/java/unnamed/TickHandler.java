/*
 * Implemented by TickCollector, which counts ticks, and by TickDrawer, which draws them.
 */
package unnamed;

/** One pass over the time-axis ticks: gets each tick's time, length and x index. */
public interface TickHandler {
    void draw(Object time, int length, int index);
}
