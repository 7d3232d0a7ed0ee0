/*
 * A plain holder of the pens to show, each carrying its doses.
 */
package unnamed

import com.torvodor.app.insulinpens.models.PenInfo

/** The pens shown in the pen list, each with the doses read from it. */
class PenListState(val pens: List<Pen>) {
    class Pen(val doses: List<PenInfo>)
}
