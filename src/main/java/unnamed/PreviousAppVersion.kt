package unnamed

/** The app version that ran before this one (name and code as stored at its last start). */
data class PreviousAppVersion(val name: String, val code: Int)
