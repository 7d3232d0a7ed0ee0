// The app part of CommonUtils.kt: CommonUtils.kt also carries library code merged in by the
// decompiler (kotlin-reflect, kotlinx-serialization, Tink helpers, material elevation, okhttp
// converters) whose internal types are not served; that file is left out of the build and this
// one builds.
package unnamed

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.text.SpannableString
import android.text.format.DateFormat
import android.text.style.RelativeSizeSpan
import android.util.Base64
import android.util.Patterns
import android.util.Size
import android.util.SizeF
import android.view.View
import androidx.activity.OnBackPressedDispatcher
import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.nfc.results.PenDose
import com.torvodor.app.agreements.models.AgreementModel
import com.torvodor.app.core.App
import com.torvodor.app.ui.agreements.AgreementBottomSheetActivity
import kotlinx.serialization.KSerializer
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.interfaces.ECPublicKey
import java.text.NumberFormat
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.ArrayDeque
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.SortedSet
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Matcher
import java.util.regex.Pattern

/** App helpers: logged activity starts, number and email parsing, dose and time texts. */
class CommonUtils {

    companion object Codes {
        @JvmStatic
        fun getViewStyleId(styleId: Int, view: View): Int {
            // The style attribute is resolved against the view's theme.
            // MaterialAttributes.resolveOrThrow throws IllegalArgumentException when the attribute
            // is not set, instead of returning a default.
            return com.google.android.material.resources.MaterialAttributes.resolveOrThrow(view, styleId)
        }

        /** Whether a colour is light (luminance above one half); transparent black is not. */
        @JvmStatic
        fun isLightColor(color: Int): Boolean =
            color != 0 && androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5

        @JvmStatic
        fun isValidEmail(sequence: CharSequence): Boolean {
            // Characters up to ' ', including control characters, are trimmed from both ends
            // before matching.
            return Patterns.EMAIL_ADDRESS.matcher(sequence.toString().trim { it <= ' ' }).matches()
        }

        @JvmStatic
        fun logIntent(intent: Intent?, direction: Int, from: String, requestCode: Int) {
            // Each direction value gets its own log tag; a direction of 1 logs under LOG_INTENT_1.
            val logTag = "LOG_INTENT_$direction"
            // The extras are read only from a present intent. A null intent, or one without
            // extras, gives the text [null].
            val extras = "[${intent?.getExtras()}]"
            // The source comes from ActivityType.fromIntent and is read only when the intent is
            // present.
            val source: kotlin.String? = intent?.let { ActivityType.fromIntent(it).name }

            // A null intent is logged at error level and nothing else is written. Otherwise one
            // info entry lists the caller, source, intent, extras and request code, and an empty
            // caller is written as none given.
            if (intent == null) {
                Logger2.tag(logTag).error("Intent is null.")
            } else {
                Logger2.tag(logTag).info(
                        ("Caller Activity: ${if (from.isNotEmpty()) from else "none given"}\nActivity Source: $source\nIntent: $intent\nExtras: $extras\nRequest Code: $requestCode").trimIndent())
            }
        }

        @JvmStatic
        fun parseDouble(value: String): Double? {
            // The default locale's format is used, so separators follow that locale; in US English
            // "1,234.5" gives 1234.5. The whole string must be consumed: "12abc" and "" give null.
            val numberFormat = NumberFormat.getInstance()
            // parse moves this position past the characters it consumed. When parsing fails, parse
            // returns null.
            val parsePosition = ParsePosition(0)
            val result = numberFormat.parse(value, parsePosition)
            // Comparing the position with the length is what rejects trailing text.
            // NumberFormat.parse stops at the first character it cannot use and still returns the
            // number read up to there.
            return if (result != null && parsePosition.index == value.length) result.toDouble() else null
        }

        @JvmStatic
        fun startActivityLogged(intent: Intent?, activity: Activity?, direction: Int) {
            // With a null activity, nothing is logged or started. The request code is logged as
            // -1.
            if (intent != null) {
                if (activity != null) {
                    val caller = activity.localClassName
                    logIntent(intent, direction, caller, -1)
                    // startActivity can throw ActivityNotFoundException when no screen handles the
                    // intent. That exception is not caught here, and the log entry has already
                    // been written by then.
                    activity.startActivity(intent)
                }
            } else {
                Logger2.info("intent is null - not starting")
            }
        }

        @JvmStatic
        fun sha256OfFiles(list: List<File>): String {
            // All files feed one digest in list order, so reordering the list changes the hash.
            // The 32-byte digest encodes to 43 characters without padding.
            val instance = MessageDigest.getInstance("SHA256")
            // Files are read in 8 KiB chunks, so memory use stays the same whatever the file size.
            val block = ByteArray(8192)
            for (file in list) {
                // A file that cannot be opened throws FileNotFoundException here, and the method
                // ends without returning a hash.
                val stream: InputStream = FileInputStream(file)
                try {
                    var read: Int
                    do {
                        read = stream.read(block)
                        // A read may return 0; only positive counts are hashed, and -1 ends the
                        // file.
                        if (read > 0) {
                            instance.update(block, 0, read)
                        }
                    } while (read != -1)
                } catch (e: Throwable) {
                    try {
                        stream.close()
                    } catch (e2: Throwable) {
                        // the original failure is rethrown below
                    }
                    throw e
                }
                // Each file is closed before the next is opened, so at most one stream is open at
                // a time.
                stream.close()
            }
            // 11 = URL_SAFE | NO_WRAP | NO_PADDING
            return Base64.encodeToString(instance.digest(), 11)
        }

        @JvmStatic
        fun toBundle(vararg pairs: Pair<Any?, Any?>): Bundle {
            // Branch order matters. Bundle is Parcelable, so it must be tested first. A String is
            // a CharSequence, so it goes through putCharSequence. Arrays are Serializable, so the
            // Array branch must come before the Serializable branch. A null value is stored as a
            // null String, and a key that is not a String fails the cast with ClassCastException.
            val bundle = Bundle(pairs.size)
            for (pair in pairs) {
                val k = pair.first as String
                // Branches are tested top to bottom and the first match wins. So an Int goes
                // through putInt even though a boxed Int is also Serializable.
                when (val v = pair.second) {
                    null -> bundle.putString(k, null as String?)
                    is Boolean -> bundle.putBoolean(k, v as Boolean)
                    is Byte -> bundle.putByte(k, v as Byte)
                    is Char -> bundle.putChar(k, v as Char)
                    is Double -> bundle.putDouble(k, v as Double)
                    is Float -> bundle.putFloat(k, v as Float)
                    is Int -> bundle.putInt(k, v as Int)
                    is Long -> bundle.putLong(k, v as Long)
                    is Short -> bundle.putShort(k, v as Short)
                    is Bundle -> bundle.putBundle(k, v as Bundle)
                    is CharSequence -> bundle.putCharSequence(k, v as CharSequence)
                    is Parcelable -> bundle.putParcelable(k, v as Parcelable)
                    is BooleanArray -> bundle.putBooleanArray(k, v as BooleanArray)
                    is ByteArray -> bundle.putByteArray(k, v as ByteArray)
                    is CharArray -> bundle.putCharArray(k, v as CharArray)
                    is DoubleArray -> bundle.putDoubleArray(k, v as DoubleArray)
                    is FloatArray -> bundle.putFloatArray(k, v as FloatArray)
                    is IntArray -> bundle.putIntArray(k, v as IntArray)
                    is LongArray -> bundle.putLongArray(k, v as LongArray)
                    is ShortArray -> bundle.putShortArray(k, v as ShortArray)
                    is Array<*> -> {
                        // The declared element type decides the branch, not the runtime types of
                        // the elements. So arrayOf<Any>("a") throws IllegalArgumentException,
                        // because Object is neither Parcelable, CharSequence nor Serializable.
                        val elementType = v::class.java.componentType!!
                        // Element types are tested with Parcelable first and String before
                        // CharSequence. An array of any other Serializable element type is stored
                        // whole through putSerializable.
                        if (Parcelable::class.java.isAssignableFrom(elementType)) {
                            bundle.putParcelableArray(k, v as Array<Parcelable>)
                        } else if (String::class.java.isAssignableFrom(elementType)) {
                            bundle.putStringArray(k, v as Array<String>)
                        } else if (CharSequence::class.java.isAssignableFrom(elementType)) {
                            bundle.putCharSequenceArray(k, v as Array<CharSequence>)
                        } else if (Serializable::class.java.isAssignableFrom(elementType)) {
                            bundle.putSerializable(k, v as Serializable)
                        } else {
                            val canonicalName = elementType.canonicalName
                            throw IllegalArgumentException("Illegal value array type $canonicalName for key \"$k\"")
                        }
                    }
                    is Serializable -> bundle.putSerializable(k, v as Serializable)
                    is IBinder -> bundle.putBinder(k, v)
                    is Size -> bundle.putSize(k, v)
                    is SizeF -> bundle.putSizeF(k, v)
                    else -> {
                        // canonicalName is null for anonymous and local classes, so the message
                        // can read null for those.
                        val canonicalName = v.javaClass.canonicalName
                        throw IllegalArgumentException("Illegal value type $canonicalName for key \"$k\"")
                    }
                }
            }
            return bundle
        }

        @JvmStatic
        fun closeWithSuppressed(closeable: Closeable?, e: Throwable?) {
            // With no pending error a close failure propagates. Otherwise it is attached to e as
            // suppressed.
            if (closeable != null) {
                if (e == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (e3: Throwable) {
                        // The close failure is kept on e but not thrown, so the caller is still
                        // responsible for rethrowing e.
                        e.addSuppressed(e3)
                    }
                }
            }
        }

        @JvmStatic
        fun launchDoseUpload(scope: androidx.lifecycle.LifecycleCoroutineScope, serial: String, dose: PenDose?, logId: String?, requestId: String?) {
            // The upload runs in the given lifecycle scope through CoroutineLauncher. The task
            // takes the dose before the serial, which is the reverse of this method's parameter
            // order.
            CoroutineLauncher.launch(scope, null, PenDoseUploadTask(dose, serial, logId, requestId, null), 3)
        }

        @JvmStatic
        fun formatTimeWithAmPm(date: Date, context: Context): SpannableString {
            var spannableString: SpannableString
            // The 24-hour branch formats HH:mm with no meridiem and no span, so 14:05 stays 14:05
            // at full size.
            if (DateFormat.is24HourFormat(context)) {
                spannableString = SpannableString(org.apache.commons.lang3.time.FastDateFormat.getInstance("HH:mm", null as java.util.TimeZone?, Locale.getDefault()).format(date))
            } else {
                var locale: Locale? = Locale.getDefault()
                val timeStyle: Int = 3
                if (locale == null) {
                    locale = Locale.getDefault()
                }
                // Only this instance's pattern is used, to find where the locale puts the
                // meridiem. The displayed text comes from the h:mm and a formats below.
                val timestamp = org.apache.commons.lang3.time.FastDateFormat.getTimeInstance(timeStyle, locale)
                val time = org.apache.commons.lang3.time.FastDateFormat.getInstance("h:mm", null as java.util.TimeZone?, Locale.getDefault())
                val meridiem = org.apache.commons.lang3.time.FastDateFormat.getInstance("a", null as java.util.TimeZone?, Locale.getDefault())
                val amPm: String = timestamp.pattern
                spannableString = SpannableString("")
                if (amPm.startsWith("a")) {
                    val meridiemString: String = meridiem.format(date)
                    spannableString = SpannableString(meridiemString + ' ' + time.format(date))
                    // The meridiem text is compiled as a pattern and searched across the whole
                    // string, so every occurrence gets the span, not only the leading one.
                    val matcher1: Matcher = Pattern.compile(meridiemString).matcher(spannableString)
                    while (matcher1.find()) {
                        // The meridiem text is drawn at half size. The flag 18 is
                        // SPAN_INCLUSIVE_INCLUSIVE, and every occurrence found is spanned.
                        spannableString.setSpan(RelativeSizeSpan(0.5f), matcher1.start(), matcher1.end(), 18)
                    }
                }
                // When the pattern both starts with "a" and matches here, this layout replaces the
                // one built above. If neither branch matches, the result stays empty.
                if (amPm.endsWith("a") || amPm.startsWith("HH:mm")) {
                    // In US English the short time pattern ends with a. So 14:05 gives 2:05 pm,
                    // with the meridiem lowercased and drawn at half size.
                    val meridiemString2: String = meridiem.format(date).lowercase(Locale.getDefault())
                    spannableString = SpannableString(time.format(date) + ' ' + meridiemString2)
                    val matcher2: Matcher = Pattern.compile(meridiemString2).matcher(spannableString)
                    while (matcher2.find()) {
                        spannableString.setSpan(RelativeSizeSpan(0.5f), matcher2.start(), matcher2.end(), 18)
                    }
                }
            }
            return spannableString
        }

        @JvmStatic
        fun localizeBrandName(context: Context?, s: String?): String? {
            // Maps between the localized and base forms of the "not listed" brand. The localized
            // form becomes the base string, the base form becomes the localized one, and any other
            // value comes back unchanged. With a null context, s is returned as is.
            if (s == (if (context != null) context.getString(R.string.novo_insulinPenList_insulinBrand_not_listed) else null)) {
                if (context != null) {
                    return AppUtils.getBaseString(context, R.string.novo_insulinPenList_insulinBrand_not_listed)
                }
            } else {
                if (s != (if (context != null) AppUtils.getBaseString(
                                    context,
                                    R.string.novo_insulinPenList_insulinBrand_not_listed
                                )
                            else null)) {
                    return s
                }
                if (context != null) {
                    return context.getString(AppUtils.findStringResId(context, s))
                }
            }
            return null
        }

        @JvmStatic
        fun toOneBasedIndex(i: Int): Int {
            // 0..6 map to 1..7; every other value maps to 0.
            return when (i) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                5 -> 6
                6 -> 7
                else -> 0
            }
        }
    }
}
