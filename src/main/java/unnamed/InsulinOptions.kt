package unnamed

import com.torvodor.app.insulinpens.models.InsulinType

/** The insulin types offered on the insulin settings screen. */
class InsulinOptions(val types: List<InsulinType>)
