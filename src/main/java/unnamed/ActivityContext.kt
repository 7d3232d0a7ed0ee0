package unnamed

/** The screen a dialog or fragment belongs to. */
typealias ActivityContext = androidx.fragment.app.FragmentActivity
