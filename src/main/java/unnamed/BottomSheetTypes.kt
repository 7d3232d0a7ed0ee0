/*
 * Maps Home's sheet numbers onto constants by ordinal plus one, so 1 gives NO_SHEET and 5 gives
 * NEW_INFO.
 */
package unnamed

/** Home's bottom sheets; Home passes them as the numbers 1-5 (1 = none, 2 = the requested scan result). */
enum class BottomSheetTypes {
    NO_SHEET,
    SUCCESSFUL_SCAN,
    STREAMING_SENSOR_ACTIVATION,
    LATE_JOIN_TO_SHARING,
    NEW_INFO;

    companion object {
        @JvmStatic
        fun fromInt(type: Int): BottomSheetTypes = values()[type - 1]

        @JvmStatic
        fun debugName(type: Int): String = fromInt(type).name

        @JvmStatic
        fun displayName(type: Int): String = debugName(type)
    }
}
