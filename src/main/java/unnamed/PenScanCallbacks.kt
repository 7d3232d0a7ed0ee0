package unnamed

/** The actions a pen scan's result sheet offers: open the logbook, open the insulin settings. */
class PenScanCallbacks(@JvmField val logbookAction: Any?, @JvmField val insulinAction: Any?)
