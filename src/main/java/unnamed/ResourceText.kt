package unnamed

import android.content.Context
import android.util.TypedValue

/** Reads texts and sizes from resources for dialogs and screens. */
object ResourceText {

    /** Converts density-independent pixels to whole pixels of the context's display. */
    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int {
        val metrics = context?.resources?.displayMetrics ?: return dp.toInt()
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics).toInt()
    }

    /** The string with this id, or null for id 0 or no context. */
    @JvmStatic
    fun resolve(context: Context?, resId: Int): String? =
        if (resId == 0 || context == null) null else context.getString(resId)

    /** Title and message texts of a dialog; an id of 0 gives null for that part. */
    @JvmStatic
    fun resolveRange(titleId: Int, messageId: Int, context: Context?): Pair<String?, String?> =
        Pair(resolve(context, titleId), resolve(context, messageId))
}
