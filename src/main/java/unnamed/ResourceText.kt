/*
 * A Kotlin object of helpers, exposed to Java through @JvmStatic and @JvmField, that read strings,
 * pixel sizes and device facts from a Context. Most helpers accept a null context and return a
 * neutral result instead of failing: dpToPx returns the raw dp, resolve returns null, and the
 * sensor check returns false. The remaining helpers forward to AlarmScheduler, the app's feature
 * toggles or the NFC adapter.
 */
package unnamed

import android.content.Context
import android.util.TypedValue

/** Reads texts and sizes from resources for dialogs and screens. */
object ResourceText {

    /** White space runs (see [TextPatterns.DEFAULT]). */
    @JvmField
    val pattern: java.util.regex.Pattern = TextPatterns.DEFAULT

    /** Same as [pattern]. */
    @JvmField
    val PATTERN: java.util.regex.Pattern = pattern

    /** Whether the sensor with this serial can stream (see [AlarmScheduler.isSerialConfigured]). */
    @JvmStatic
    fun isStreamingSerial(serial: String?): Boolean = AlarmScheduler.isSerialConfigured(serial)

    /** Converts density-independent pixels to whole pixels of the context's display. */
    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int {
        // Without a context there are no display metrics, so the dp value comes back unscaled and
        // truncated: 12.7 gives 12.
        val metrics = context?.resources?.displayMetrics ?: return dp.toInt()
        // applyDimension multiplies by the display density, and toInt truncates toward zero
        // instead of rounding. For example, 10 dp at density 2.625 gives 26.25 and then 26.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics).toInt()
    }

    /** Whether the app runs with a second-generation (streaming) sensor. */
    @JvmStatic
    fun isLibre2App(context: Context?): Boolean = context != null && AlarmScheduler.isLibre2(context)

    /** The platform the web pages are told the app runs on. */
    @JvmStatic
    fun getAppPlatform(context: Context?): String =
        "Android " + android.os.Build.VERSION.RELEASE + (context?.let { " " + it.packageName } ?: "")

    /** Same as [resolve], arguments the other way round (the result screen's form). */
    @JvmStatic
    fun get(resId: Int, context: Context?): String? = resolve(context, resId)

    /** The string with this id, or null for id 0 or no context. */
    @JvmStatic
    fun resolve(context: Context?, resId: Int): String? =
        if (resId == 0 || context == null) null else context.getString(resId)

    /** Title and message texts of a dialog; an id of 0 gives null for that part. */
    @JvmStatic
    fun resolveRange(titleId: Int, messageId: Int, context: Context?): Pair<String?, String?> =
        Pair(resolve(context, titleId), resolve(context, messageId))

    /**
     * Whether the not-compatible dialog also offers "Learn more", which leads to the alarm
     * settings: only when the app has its alarm feature (toggle 82).
     */
    @JvmStatic
    fun supportsRichDialog(): Boolean = com.torvodor.app.core.App.featureToggles.isEnabled(82)

    /** Whether NFC is switched on, so another app could be taking the tag. */
    @JvmStatic
    fun isNfcForegroundActive(context: Context): Boolean =
        android.nfc.NfcAdapter.getDefaultAdapter(context)?.isEnabled == true
}
