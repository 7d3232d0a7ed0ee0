// The app part of CommonHelpers.kt: CommonHelpers.kt also carries library code merged in by the
// decompiler (kotlin-reflect type mapping, kotlinx-coroutines and lifecycle internals) whose
// internal types are not served; that file is left out of the build and this one builds.
@file:JvmName("CommonHelpersKt")

package unnamed

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.nfc.results.PenData
import com.torvodor.app.insulinpens.models.PenColor
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.concurrent.CancellationException

/** Static helpers the Java screens call as CommonHelpers.x(...). */
class CommonHelpers {
    companion object {
        /** Fills a tutorial page's views from its data (the call the tutorial pages make). */
        @JvmStatic
        fun bindViewHolder(views: TutorialViews, elements: TutorialElements, data: ErrorDialogData) = views.bind(elements, data)

        /** Whether a field holds any non-blank text. */
        @JvmStatic
        fun hasText(text: CharSequence?): Boolean = !text.isNullOrBlank()

        /** The localized text of the string resource named [key]; null when there is none. */
        @JvmStatic
        fun getLocalizedString(context: android.content.Context, key: String?): String? {
            // A null key skips the lookup. getIdentifier returns 0 for an unknown name, so 0 marks
            // "not found" in both cases and getString is never called with it.
            val id = if (key == null) 0 else context.resources.getIdentifier(key, "string", context.packageName)
            return if (id == 0) null else context.getString(id)
        }

        /** Marks a screen launch with its kind, the launching screen and the request code it answers. */
        @JvmStatic
        fun addLaunchExtras(intent: android.content.Intent, launchType: Int, caller: String?, requestCode: Int): android.content.Intent =
            intent.putExtra("launch_type", launchType).putExtra("launched_from", caller).putExtra("request_code", requestCode)

        /** The coroutine scope tied to a screen's (or fragment's) lifecycle. */
        @JvmStatic
        fun lifecycleScope(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope

        /**
         * Gives the same result as lifecycleScope(owner), under another name.
         */
        @JvmStatic
        fun getLifecycleScope(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope

        /**
         * Gives the same result as lifecycleScope(owner), under a third name.
         */
        @JvmStatic
        fun scopeOf(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope

        /** A main-thread scope with its own supervisor job, cancelled by its owner. */
        @JvmStatic
        fun createDefaultScope(): DefaultScope = DispatcherProvider.createMainScope("DefaultScope")

        /**
         * Forwards to findChildViewById, so the view passed in is never itself a match.
         */
        @JvmStatic
        fun findChildView(id: Int, view: View?): View? = findChildViewById(id, view)

        /** The report pages' names for [unnamed.createPageHeader] and for rounding to a whole number. */
        @JvmStatic
        fun createPageHeader(context: Context, pageModel: PageModel, pageKey: String?): PageHeader =
            unnamed.createPageHeader(context, pageModel, pageKey)

        /**
         * Math.round on a Double rounds half up, so 2.5 gives 3 and -2.5 gives -2, and NaN gives
         * 0. Unlike roundToIntVerifying, this method does no NaN check and no clamping.
         */
        @JvmStatic
        fun roundDoubleToInt(value: Double): Int = Math.round(value).toInt()
    }
}

fun playAfterMaxDuration(set: AnimatorSet, animList: ArrayList<Animator>) {
    // A no-op animator spanning the longest child is put first so the set lasts at least that long.
    var maxDuration: Long = 0
    // The durations are read before the placeholder is inserted, so the placeholder never counts
    // toward its own length.
    for (i in animList.indices) {
        val anim = animList[i]
        val duration = anim.startDelay + anim.duration
        maxDuration = Math.max(maxDuration, duration)
    }
    // Animating from 0 to 0 changes nothing; the animator only takes up time in the set.
    val placeholderAnim = ValueAnimator.ofInt(0, 0)
    placeholderAnim.duration = maxDuration
    // Changes the caller's list by inserting at index 0. Delays count toward the length: 300ms
    // after a 100ms delay plus a 250ms animation gives 400ms. An empty list gives a 0ms
    // placeholder.
    animList.add(0, placeholderAnim)

    // playTogether starts every child, including the placeholder, at the same moment, and each
    // child's own startDelay still applies on top of that.
    set.playTogether(animList)
}

fun Double.roundToIntVerifying(): Int {
    // NaN throws here instead of reaching Math.round, which would turn it into 0.
    if (isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
    // Clamped before rounding because Math.round(Double) returns a Long and toInt() would wrap.
    // For example, 3e9 gives Int.MAX_VALUE. Infinities clamp the same way.
    if (this > Int.MAX_VALUE) return Int.MAX_VALUE
    if (this < Int.MIN_VALUE) return Int.MIN_VALUE
    // Within range, values round half up: 2.5 gives 3 and -2.5 gives -2.
    return Math.round(this).toInt()
}

fun Float.roundToIntVerifying(): Int {
    // NaN throws here instead of reaching Math.round, which would turn it into 0.
    if (isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
    // Math.round(Float) already returns an Int and saturates at the Int range.
    return Math.round(this)
}

/**
 * A null name falls back to the blank string's id without any lookup. An unknown name gives 0 from
 * getIdentifier, and callers such as insulinLabel treat 0 as "not found".
 */
fun Context._stringResId(name: String?): Int =
    if (name == null) R.string.blank else resources.getIdentifier(name, "string", packageName)

/**
 * Indexes 0..5 map to 1..6, and any other index maps to 1. For example, 2 gives 3 and -1 gives 1.
 */
fun indexToValue(index: Int): Int {
    val values = intArrayOf(1, 2, 3, 4, 5, 6)
    for (value in values) {
        // A linear search, so the result is index + 1 exactly when index is in 0..5.
        if (value - 1 == index) return value
    }
    return 1
}

fun createPageHeader(context: Context, pageModel: PageModel, pageKey: String?): PageHeader {
    // The format string receives the available days first and the required days second, in that
    // order.
    val headerText = String.format(
        context.resources.getString(R.string.days_of_data),
        pageModel.availableDays,
        pageModel.requiredDays
    )
    // Red when fewer days are available than required, such as 3 of 5. Equal or more shows dark
    // gray.
    val headerColor = if (pageModel.availableDays < pageModel.requiredDays)
        androidx.core.content.ContextCompat.getColor(context, R.color.red_dark)
    else
        Color.DKGRAY

    return PageHeader(
        pageModel,
        headerText,
        headerColor,
        pageKey
    )
}

/**
 * Copies until read returns -1. Neither this stream nor out is closed here, so the caller must
 * close both. A read that returns 0 writes nothing and the loop goes on.
 */
fun InputStream.copyStream(out: FileOutputStream) {
    val buffer = ByteArray(8192) //2^13
    var length: Int = read(buffer)
    while(length >= 0) {
        out.write(buffer, 0, length)
        length = read(buffer)
    }
}

fun formatDoseUnits(
    dose: Float,
    context: Context,
    isError: Boolean
): SpannableString {
    val text = if (isError)
        // When isError is true, the dose value is ignored and the error text appears in its place.
        // Both branches end with the units text.
        SpannableString(context.getString(R.string.novo_dose_error) + " " + context.getString(R.string.novo_injection_units))
    else
        SpannableString("${AppUtil.formatOneDecimal(dose.toDouble())} ${context.getString(R.string.novo_injection_units)}")
    // Shrinks the last two characters to 60% size.
    text.setSpan(RelativeSizeSpan(0.6f), text.length - 2, text.length, 17)
    return text
}

/**
 * Searches the children only, not the view itself, and returns the first match in child order. A
 * non-ViewGroup view gives null.
 */
fun findChildViewById(id: Int, view: View?): View? {
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            // Calling findViewById on a child searches that child and all of its descendants. A
            // miss moves on to the next child, and the first hit returns at once, so child order
            // decides which match wins, not depth.
            return child.findViewById(id) ?: continue
        }
    }
    return null
}

fun Context.getResourceEntryNameOrNull(id: Int): String? = when (id) {
    // Id 0 is never a valid resource, so it returns null instead of reaching getResourceEntryName.
    0 -> null
    else -> resources.getResourceEntryName(id)
}

fun PenData?.insulinLabel(context: Context?, insulinType: String,
                          insulinBrand: String): String? {
    // The left-to-right mark keeps the parenthesized brand in order inside right-to-left text. A
    // null context gives null.
    val resId = context?._stringResId(insulinType) ?: 0
    // A null context and a missing string resource both end here with null.
    if (resId == 0) return null
    return context?.getString(resId)?.let { name ->
        "$name \u200E (${CommonUtils.localizeBrandName(context, insulinBrand)})"
    }
}

fun PenData.getPenColorDrawable(context: Context?): Drawable? {
    // colorResName names a string resource, and the text of that resource is the colour name
    // handed on to PenColor.
    val resId = if (context != null) context._stringResId(colorResName) else 0
    var drawable: Drawable? = null
    // A drawable is built only when the color name resolves to a string resource. A null context
    // gives null.
    if (resId != 0) {
        val colorName = context?.getString(resId)
        // PenColor picks the drawable from the localized colour text and the pen's model name.
        drawable = PenColor.getPenDrawable(context, colorName, modelName)
    }
    return drawable
}

/**
 * True only for codes 2, 3 and 7; every other value, including unknown ones, is false.
 */
fun isSpecialStatus(status: Int): Boolean = status == 2 || status == 7 || status == 3

/**
 * A status never replaces itself. Statuses 1, 7, 8 and any value not listed are never replaced.
 */
fun shouldReplaceStatus(current: Int, next: Int): Boolean {
    // Status 5 gives way to any other value.
    if (current == 5 && next != 5) {
        return true
    }
    // Status 6 gives way to anything except 6 and 5. For example, 6 then 4 returns true, while 6
    // then 5 returns false.
    if (current == 6 && next != 6 && next != 5) {
        return true
    }
    // Status 4 gives way to any other value, even 5 or an unknown code.
    if (current == 4 && next != 4) {
        return true
    }
    // Status 3 gives way only to 2, 7, 1 or 8. For example, 3 then 4 returns false.
    if (current == 3 && (next == 2 || next == 7 || next == 1 || next == 8)) {
        return true
    }
    // Status 2 gives way only to 1 or 8, and any other current value ends here as false.
    return current == 2 && (next == 1 || next == 8)
}
