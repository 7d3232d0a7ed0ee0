/*
 * Collects unrelated helpers as static members of a companion object, and gives the class five
 * single-method interface implementations and one suspending consent check. The static helpers
 * cover byte and buffer XOR and comparison, file hashing, argument and bounds checks, color math
 * and view elevation, Bundle building, intent logging, time formatting, and Kotlin reflection
 * support for inline classes. The reflection helpers form one chain: getUnderlyingType finds a
 * receiver type, kotlinTypeToClass and toJavaClass map it to a Java class only for inline classes,
 * and getUnboxMethod then finds the unbox method. Shared state sits only in outside objects: the
 * scratch array in ColorHelper.TEMP_ARRAY and the date pattern and format caches that
 * formatTimeWithAmPm reads and fills. None of the companion functions relies on calls made in a
 * set order.
 */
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
import androidx.lifecycle.LifecycleCoroutineScopeImpl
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

/**
 * Declares no fields of its own, so every instance has the same behaviour; the interface methods
 * below each return a value built fresh on each call or read from elsewhere.
 */
class CommonUtils() : ValueProvider, BodyConverter, TaskContinuation, InstanceConstructor, DefaultValueSource {

    /**
     * Runs the no-arg constructor and then checks that the key's public point w lies on the key's
     * own curve. The object is created only if that check returns normally.
     */
    constructor(key: ECPublicKey) : this() {
        EllipticCurveChecks.checkPointOnCurve(key.w, key.params.curve)
    }

    companion object Codes {
        /**
         * Attribute id arrays handed over as plain int arrays; their element order is the index
         * order that any code reading them by position depends on.
         */
        @JvmField val coordinatorAttrs = intArrayOf(R.attr.keylines, R.attr.statusBarBackground)
        @JvmField val layoutParamsAttrs = intArrayOf(android.R.attr.layout_gravity, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline)
        /**
         * secondary, tertiary and primary are three separate instances made by the no-arg
         * constructor; since the class holds no state, they differ only by identity.
         */
        @JvmField val secondary: CommonUtils = CommonUtils()
        @JvmField val tertiary: CommonUtils = CommonUtils()
        @JvmField val primary: CommonUtils = CommonUtils()

        @JvmField val sharedHelper = NewInfoClickListenerHolder()

        @JvmStatic
        fun getViewStyleId(styleId: Int, view: View): Int {
            // Delegates with the view's own context and the canonical name of the view's runtime
            // class.
            return ThemeAttributes.resolveOrThrow(styleId, view.getContext(), view.javaClass.getCanonicalName())
        }

        @JvmStatic
        fun <T : Any> nullableSerializer(receiver: KSerializer<T>): KSerializer<*> {
            // Wraps only a serializer whose descriptor is not already nullable, so a serializer
            // that is already nullable comes back unchanged and is never wrapped twice.
            return if (!receiver.descriptor.isNullable) NullableSerializer(receiver) else receiver
        }

        @JvmStatic
        fun getUnboxMethod(c: Class<*>, descriptor: CallableMemberDescriptor): Method {
            try {
                // Looks the method up among the class's declared methods only, by its exact name.
                // A missing method is reported as ReflectionInternalError, naming both the class
                // and the calling descriptor.
                return c.getDeclaredMethod("unbox-impl")
            } catch (e: NoSuchMethodException) {
                throw ReflectionInternalError("No unbox method found in inline class: " + c + " (calling " + descriptor + ")");
            }
        }

        @JvmStatic
        fun isAllowedMember(callableMemberDescriptor: CallableMemberDescriptor): Boolean {
            // Returns false at once when the name is not listed. It returns true when the member's
            // fully qualified name is in ignoredClasses and the member has no value parameters. In
            // every other case it requires a built-in member with at least one overridden
            // descriptor that passes this same test, recursing up the override chain.
            return if (!AbstractLazyTypeEraser.ALLOWED_SIGNATURES.contains(callableMemberDescriptor.name)) {
                false
            } else if (!AbstractLazyTypeEraser.ignoredClasses.contains(DescriptorUtils.fqNameOrNull(callableMemberDescriptor)) || !callableMemberDescriptor.valueParameters.isEmpty()) {
                BuiltInsChecks.isBuiltIn(callableMemberDescriptor) && callableMemberDescriptor.overriddenDescriptors.let { overridden ->
                    !overridden.isEmpty() && overridden.any { isAllowedMember(it) }
                }
            } else {
                true
            }
        }

        @JvmStatic
        fun hasComparator(iterable: Iterable<*>, comparator: Comparator<*>): Boolean {
            // Maps the iterable to its comparator and compares with ==. A SortedSet with a null
            // comparator counts as NaturalOrder.INSTANCE. Any other iterable type returns false
            // directly from inside the when, without comparing.
            return comparator == when (iterable) {
                is SortedSet<*> -> (iterable as SortedSet<*>).comparator() ?: NaturalOrder.INSTANCE
                is OrderedIterable<*> -> (iterable as OrderedIterable<*>).comparator()
                else -> return false
            }
        }

        @JvmStatic
        fun isLightColor(color: Int): Boolean {
            // A color value of 0 is treated as not light without converting it; for other values
            // the alpha channel is ignored.
            if (color == 0) {
                return false
            } else {
                // Reuses the array held in ColorHelper.TEMP_ARRAY and creates and stores a new
                // 3-element array only when none is held yet.
                val xyz = ColorHelper.TEMP_ARRAY.get() ?: DoubleArray(3).also { ColorHelper.TEMP_ARRAY.set(it) }
                val red = Color.red(color)
                val green = Color.green(color)
                val blue = Color.blue(color)
                if (xyz.size != 3) {
                    throw IllegalArgumentException("outXyz must have a length of 3.")
                }
                // sRGB to linear components
                val redScaled = red / 255.0
                // Each channel is scaled to 0..1 and linearised with the sRGB transfer curve.
                // Mid-grey 128 gives 128/255 = 0.50196, then ((0.50196+0.055)/1.055)^2.4 ≈ 0.216.
                val redLinear = if (redScaled < 0.04045) redScaled / 12.92 else Math.pow((redScaled + 0.055) / 1.055, 2.4)
                val greenScaled = green / 255.0
                val greenLinear = if (greenScaled < 0.04045) greenScaled / 12.92 else Math.pow((greenScaled + 0.055) / 1.055, 2.4)
                val blueScaled = blue / 255.0
                val blueLinear = if (blueScaled < 0.04045) blueScaled / 12.92 else Math.pow((blueScaled + 0.055) / 1.055, 2.4)
                // Applies the standard linear-sRGB to CIE XYZ matrix and scales to 0..100. White
                // gives Y = (0.2126+0.7152+0.0722)*100 = 100, so 1.0 > 0.5 is light. Mid-grey
                // gives Y ≈ 21.6, so 0.216 is not light.
                xyz[0] = (0.1805 * blueLinear + (0.3576 * greenLinear + 0.4124 * redLinear)) * 100.0
                xyz[1] = (0.0722 * blueLinear + (0.7152 * greenLinear + 0.2126 * redLinear)) * 100.0
                xyz[2] = (blueLinear * 0.9505 + (greenLinear * 0.1192 + redLinear * 0.0193)) * 100.0
                // the Y component is the luminance
                return xyz[1] / 100.0 > 0.5
            }
        }

        @JvmStatic
        fun isValidEmail(sequence: CharSequence): Boolean {
            // Trims every character with a code at or below space from both ends before matching,
            // so leading or trailing whitespace and control characters do not cause a rejection.
            return Patterns.EMAIL_ADDRESS.matcher(sequence.toString().trim { it <= ' ' }).matches()
        }

        @JvmStatic
        fun wrapArray(array: Array<Any>): ArrayElementIterator<Any> {
            return ArrayElementIterator(array)
        }

        @JvmStatic fun blendColorAlpha(alpha: Float, color: Int, baseColor: Int): Int {
            // Scales baseColor's own alpha by the factor with rounding and composites that over
            // color. A base alpha of 200 with factor 0.5 gives round(100.0) = 100.
            return ColorHelper.compositeColors(ColorHelper.setAlphaComponent(baseColor, Math.round(Color.alpha(baseColor) * alpha)), color)
        }

        @JvmStatic
        fun logIntent(intent: Intent?, direction: Int, from: String, requestCode: Int) {
            // The log tag carries the direction name, so incoming and outgoing intents land under
            // different tags.
            val logTag = "LOG_INTENT_${IntentDirection.nameOf(direction)}"
            val extras = "[${intent?.getExtras()}]"
            // Computed before the null check through a safe call, so a null intent yields a null
            // source instead of failing here.
            val source: kotlin.String? = intent?.let { ActivitySource.fromIntent(it).name }

            if (intent == null) {
                AppLog.tag(logTag).error("Intent is null.")
            } else {
                // An empty caller name is logged as "none given". The extras string is built from
                // the bundle's own text form and wrapped in brackets.
                AppLog.tag(logTag).info(
                        ("Caller Activity: ${if (from.isNotEmpty()) from else "none given"}\nActivity Source: $source\nIntent: $intent\nExtras: $extras\nRequest Code: $requestCode").trimIndent())
            }
        }

        @JvmStatic
        fun emitIfFirstError(observer: EventObserver, e: Throwable, integer: AtomicInteger, errors: ErrorAccumulator) {
            // Only an error that tryAddError accepts counts. Of those, only the first one, seen
            // while the counter is still 0, calls terminate, because getAndIncrement returns the
            // old value and every later accepted error reads 1 or more.
            if (errors.tryAddError(e)) {
                if (integer.getAndIncrement() == 0) {
                    errors.terminate(observer)
                }
            }
        }

        @JvmStatic
        fun parseDouble(value: String): Double? {
            // Uses the default locale's number format, so the decimal and grouping symbols follow
            // the device locale.
            val numberFormat = NumberFormat.getInstance()
            val parsePosition = ParsePosition(0)
            val result = numberFormat.parse(value, parsePosition)
            // The whole string must be consumed: for "12abc" parsing stops at index 2, not 5, so
            // the result is null. A string with no parsable prefix also gives null, because parse
            // returns null.
            return if (result != null && parsePosition.index == value.length) result.toDouble() else null
        }

        @JvmStatic
        fun selectEnum(set: Set<Any?>, a: Enum<*>, b: Enum<*>, currentEnum: Any?, preferA: Boolean): Any? {
            // With preferA set, a is picked over b when both are in set. For set {a} with
            // currentEnum b the result is null; for set {b} with currentEnum b it is b; with no
            // currentEnum the picked element is returned.
            return if (preferA) {
                val e = when {
                    set.contains(a) -> a
                    set.contains(b) -> b
                    else -> null
                }

                when {
                    e == a && currentEnum == b -> null
                    currentEnum != null -> currentEnum
                    else -> e
                }
            } else {
                // Otherwise currentEnum is merged into set and a value is returned only if exactly
                // one element remains. For set {a} with currentEnum a the result is a; with
                // currentEnum b the set becomes {a, b}, so the result is null.
                val possibly = if (currentEnum != null) (set + currentEnum).toSet() else set
                possibly.singleOrNull()
            }
        }

        @JvmStatic
        fun singletonSet(member: Any?): Set<Any?> = Collections.singleton(member)

        @JvmStatic
        fun setOf(vararg elements: Any?): Set<Any?> {
            // Returns the shared empty set for zero arguments; otherwise toSet drops duplicates.
            return if (elements.size > 0) elements.toSet() else emptySet()
        }

        @JvmStatic
        fun setBackgroundElevation(view: View, elevation: Float) {
            val background = view.background

            // Views whose background is not an ElevatedShapeDrawable are left unchanged.
            if (background is ElevatedShapeDrawable) {
                background.setElevation(elevation)
            }
        }

        @JvmStatic
        fun updateElevation(view: View) {
            val background = view.getBackground()

            if (background is ElevatedShapeDrawable) {
                updateElevationFor(view, background)
            }
        }

        @JvmStatic
        fun updateElevationFor(view: View, background: ElevatedShapeDrawable) {
            val overlayProvider = background.drawableState.elevationOverlayProvider
            // Does nothing unless the drawable has an overlay provider with the theme elevation
            // overlay enabled.
            if (overlayProvider != null && overlayProvider.themeElevationOverlayEnabled) {
                var elevationAbsolute = 0.0f
                // Walks up through every ancestor that is a View and sums their elevations; the
                // walk stops at the first parent that is not a View.
                var ancestor = view.getParent()

                while (ancestor is View) {
                    elevationAbsolute += ViewCompatHelper.Api21Impl.getElevation(ancestor as View)
                    ancestor = ancestor.getParent()
                }

                val state = background.drawableState
                // Stores the total and calls refreshElevation only when the summed value differs
                // from the stored one.
                if (state.parentAbsoluteElevation != elevationAbsolute) {
                    state.parentAbsoluteElevation = elevationAbsolute
                    background.refreshElevation()
                }
            }
        }

        @JvmStatic
        fun startActivityLogged(intent: Intent?, activity: Activity?, direction: Int) {
            // A null intent is logged and skipped. A null activity skips both logging and
            // starting, without any log line.
            if (intent != null) {
                if (activity != null) {
                    val caller = activity.localClassName
                    // Logs with request code -1, since no result is requested, and uses the
                    // activity's local class name as the caller.
                    logIntent(intent, direction, caller, -1)
                    activity.startActivity(intent)
                }
            } else {
                AppLog.info("intent is null - not starting")
            }
        }

        @JvmStatic
        fun throwIfFailure(value: Any?) {
            // Rethrows the exception held in a Failure; any other value, null included, passes
            // through silently.
            if (value is ResultValue.Failure) {
                throw value.exception
            }
        }

        @JvmStatic
        fun hexDigitValue(c: Char, startIndex: Int): Int {
            // Character.digit with radix 16 yields 0..15 for hex digits in either case and -1
            // otherwise, which is turned into a DecodingException that reports the given index.
            val it = Character.digit(c, 16)

            if (it == -1) {
                throw DecodingException("Illegal hexadecimal character " + c + " at index " + startIndex);
            } else {
                return it
            }
        }

        @JvmStatic
        fun toJavaClass(ze: DeclarationDescriptor?): Class<*>? {
            // Returns a Java class only for inline class descriptors; every other descriptor, and
            // null, gives null. A failed lookup for an inline class throws instead of returning
            // null.
            if (ze is ClassDescriptor && InlineClassChecks.isInlineClass(ze)) {
                return (JavaClassLookup.toJavaClass(ze) ?: throw ReflectionInternalError("Class object for the class " + ze.name + " cannot be found (classId=" + DescriptorUtils.classId(ze) + ')')) as Class<*>
            } else {
                return null
            }
        }

        @JvmStatic
        fun kotlinTypeToClass(k: KotlinType): Class<*>? {
            return toJavaClass(k.typeConstructor.declarationDescriptor)
        }

        @JvmStatic
        fun loadClassOrNull(loader: ClassLoader, fqName: String): Class<*>? {
            return try {
                // Passes false for initialization, so loading does not run the class's static
                // initializers; a missing class gives null.
                Class.forName(fqName, false, loader)
            } catch (e: ClassNotFoundException) {
                null
            }
        }

        @JvmStatic
        fun checkPositive(`val`: Int, argName: String) {
            if (`val` <= 0) {
                throw IllegalArgumentException("$argName > 0 required but it was ${`val`}")
            }
        }

        @JvmStatic
        fun xorBuffers(out: ByteBuffer, in1: ByteBuffer, in2: ByteBuffer, len: Int) {
            // All lengths are checked before anything is written, so a rejected call leaves the
            // buffers unchanged. On success each of the three buffers has its position advanced by
            // len.
            if (len < 0 || in1.remaining() < len || in2.remaining() < len || out.remaining() < len) {
                throw IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.")
            }
            for (i in 0 until len) {
                out.put((in1.get().toInt() xor in2.get().toInt()).toByte())
            }
        }

        @JvmStatic
        fun xorArraysAtOffsets(x: ByteArray, offsetX: Int, offsetY: Int, y: ByteArray, len: Int): ByteArray {
            // Writing the test as size - len < offset keeps offset + len within the array without
            // adding the two. With size 10 and len 4, offset 6 passes and offset 7 fails.
            if (len < 0 || x.size - len < offsetX || y.size - len < offsetY) {
                throw IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.")
            }
            val res = ByteArray(len)
            for (i in 0 until len) {
                res[i] = (x[i + offsetX].toInt() xor y[i + offsetY].toInt()).toByte()
            }
            return res
        }

        @JvmStatic
        fun childFqName(n: FqNameUnsafe, s: String): FqName {
            return n.child(Name.identifier(s)).toSafe()
        }

        @JvmStatic
        fun xorArrays(x: ByteArray, y: ByteArray): ByteArray {
            if (x.size != y.size) {
                throw IllegalArgumentException("The lengths of x and y should match.")
            }
            // Equal lengths are required first, then the whole of both arrays is XORed from offset
            // 0.
            return xorArraysAtOffsets(x, 0, 0, y, x.size)
        }

        @JvmStatic
        fun addBackCallback(onBackPressedDispatcher: OnBackPressedDispatcher, owner: LifecycleHost?, onBackPressed: BackPressedHandler) {
            // The handler is wrapped in a callback object, and that object is what gets
            // registered.
            val callback: BackPressedCallback = BackPressedLambdaCallback(onBackPressed, true)

            // With an owner, the dispatcher's lifecycle-aware overload is used. Without one, the
            // callback goes straight into the dispatcher's list, and a Cancellable tied to it is
            // attached so it can later be taken off that list.
            if (owner != null) {
                onBackPressedDispatcher.addCallback(owner, callback)
            } else {
                onBackPressedDispatcher.onBackPressedCallbacks.add(callback)
                callback.cancellables.add(onBackPressedDispatcher.Cancellable(callback))
            }
        }

        @JvmStatic
        fun regionEquals(x: ByteArray, offsetX: Int, offsetY: Int, y: ByteArray, len: Int): Boolean {
            // Returns at the first differing byte, and returns true when len is 0.
            for (i in 0 until len) {
                if (x[i + offsetX] != y[i + offsetY]) return false
            }
            return true
        }

        @JvmStatic
        fun sha256OfFiles(list: List<File>): String {
            // Feeds every file, in list order, into one digest, so the result is the hash of the
            // files' contents joined end to end; an empty list hashes empty input.
            val instance = MessageDigest.getInstance("SHA256")
            val block = ByteArray(8192)
            for (file in list) {
                val stream: InputStream = FileInputStream(file)
                try {
                    var read: Int
                    // Reads 8 KB blocks until read returns -1, and updates only with the bytes
                    // actually read.
                    do {
                        read = stream.read(block)
                        if (read > 0) {
                            instance.update(block, 0, read)
                        }
                    } while (read != -1)
                } catch (e: Throwable) {
                    // On a read failure the stream is closed and the original exception is
                    // rethrown, even if closing also fails.
                    try {
                        stream.close()
                    } catch (e2: Throwable) {
                        // the original failure is rethrown below
                    }
                    throw e
                }
                stream.close()
            }
            // 11 = URL_SAFE | NO_WRAP | NO_PADDING
            return Base64.encodeToString(instance.digest(), 11)
        }

        @JvmStatic
        fun toBundle(vararg pairs: ValuePair): Bundle {
            // The pair count is used only as the Bundle's initial capacity.
            val bundle = Bundle(pairs.size)
            for (pair in pairs) {
                // Every key must be a String; any other key type fails this cast.
                val k = pair.first as String
                when (val v = pair.second) {
                    // Branch order decides the stored type. A String matches CharSequence, so it
                    // is stored with putCharSequence. A value that is both Parcelable and
                    // Serializable takes the Parcelable branch. Primitive arrays are handled
                    // before the generic Array branch, and arrays before the plain Serializable
                    // branch. A null value is stored as a null string.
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
                        // Picks the put method from the array's runtime element type, not its
                        // declared type. An Array<Any> holding only strings therefore falls to the
                        // Serializable case or the error.
                        val elementType = v::class.java.componentType!!
                        if (Parcelable::class.java.isAssignableFrom(elementType)) {
                            bundle.putParcelableArray(k, v as Array<Parcelable>)
                        } else if (String::class.java.isAssignableFrom(elementType)) {
                            bundle.putStringArray(k, v as Array<String>)
                        } else if (CharSequence::class.java.isAssignableFrom(elementType)) {
                            bundle.putCharSequenceArray(k, v as Array<CharSequence>)
                        } else if (Serializable::class.java.isAssignableFrom(elementType)) {
                            // An array whose elements are Serializable is stored as a single
                            // Serializable value, since Java arrays are themselves Serializable.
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
                        // Any type not matched above is rejected, with the value's class name and
                        // the key in the message.
                        val canonicalName = v.javaClass.canonicalName
                        throw IllegalArgumentException("Illegal value type $canonicalName for key \"$k\"")
                    }
                }
            }
            return bundle
        }

        @JvmStatic
        fun checkArgument(z: Boolean) {
            if (!z) {
                throw IllegalArgumentException();
            }
        }

        @JvmStatic
        fun checkNonNegative(limit: Int) {
            if (limit < 0) {
                throw IllegalArgumentException();
            }
        }

        @JvmStatic
        fun checkNonNegativeNamed(limit: Int, message: String) {
            if (limit < 0) {
                throw IllegalArgumentException("$message cannot be negative but was: $limit");
            }
        }

        @JvmStatic
        fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
            // The infix or binds tighter than <, so (offset or byteCount) < 0 is true if either
            // value is negative, because the OR of two longs has its sign bit set exactly when one
            // of them does. The later checks keep offset within size and byteCount within what
            // remains.
            if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
                throw ArrayIndexOutOfBoundsException(
                    "size=$size offset=$offset byteCount=$byteCount"
                )
            }
        }

        @JvmStatic
        fun closeWithSuppressed(closeable: Closeable?, e: Throwable?) {
            if (closeable != null) {
                // Without a pending error, an exception from close propagates. With one, a close
                // failure is attached to that error as suppressed and not thrown.
                if (e == null) {
                    closeable.close()
                } else {
                    try {
                        closeable.close()
                    } catch (e3: Throwable) {
                        ThrowableCompat.addSuppressed(e, e3)
                    }
                }
            }
        }

        @JvmStatic
        fun unboxValue(o: Any?, descriptor: CallableMemberDescriptor): Any? {
            // Reading the underlying property of an inline class already yields the raw value, so
            // it is returned unchanged.
            if (descriptor is PropertyDescriptor && InlineClassChecks.isUnderlyingPropertyOfInlineClass(descriptor)) {
                return o
            }
            val k: KotlinType? = getUnderlyingType(descriptor)
            val kotlinTypeToClass = if (k != null) kotlinTypeToClass(k) else null
            // Calls the unbox method reflectively only when the receiver type maps to an inline
            // class; otherwise the value is returned as given.
            return if (kotlinTypeToClass != null) getUnboxMethod(kotlinTypeToClass, descriptor).invoke(o) else o
        }

        @JvmStatic
        fun withAlpha(i: Int, alpha: Int): Int {
            // Multiplies the existing alpha by the given one on a 0..255 scale with integer
            // division. An existing alpha of 100 with alpha 128 gives 12800/255 = 50.
            return ColorHelper.setAlphaComponent(i, Color.alpha(i) * alpha / 255)
        }

        // Expands type parameters and inline classes to the type they are represented by.
        @JvmStatic
        fun findUnderlyingType(kotlinType: TypeMarker, visited: HashSet<Any?>): TypeMarker? {
            val typeCheckerContext = SimpleTypeContext.INSTANCE
            val typeConstructor = TypeSystemOps.Defaults.typeConstructor(typeCheckerContext, kotlinType)

            // The visited set stops expansion on a cycle: reaching a type constructor a second
            // time returns null. Callers need a fresh set for each top-level query.
            if (!visited.add(typeConstructor)) {
                return null
            }

            val typeParameter = TypeSystemOps.Defaults.typeParameterClassifier(typeConstructor)
            if (typeParameter != null) {
                // A type parameter expands to its representative upper bound. If the original use
                // was marked nullable and the expansion is not nullable, the result is made
                // nullable.
                val expandedBound = findUnderlyingType(TypeSystemOps.Defaults.representativeUpperBound(typeParameter), visited) ?: return null
                return if (!TypeSystemOps.Defaults.isNullableType(expandedBound) && typeCheckerContext.isMarkedNullable(kotlinType)) typeCheckerContext.makeNullable(expandedBound) else expandedBound
            }

            if (!TypeSystemOps.Defaults.isInlineClass(typeConstructor)) {
                return kotlinType
            }
            val underlyingType = TypeSystemOps.Defaults.underlyingType(kotlinType) ?: return null
            val expandedUnderlying = findUnderlyingType(underlyingType, visited) ?: return null
            // A nullable inline type whose expansion is itself nullable, or is a primitive simple
            // type, is returned as the inline type itself. So a nullable inline class over Int
            // stays as it is, while one over String becomes String?.
            if (TypeSystemOps.Defaults.isNullableType(kotlinType)) {
                if (TypeSystemOps.Defaults.isNullableType(expandedUnderlying) || expandedUnderlying is SimpleTypeMarker && TypeSystemOps.Defaults.isPrimitiveType(expandedUnderlying)) {
                    return kotlinType
                }
                return typeCheckerContext.makeNullable(expandedUnderlying)
            }
            return expandedUnderlying
        }

        @JvmStatic
        fun concatenate(vararg arrays: ByteArray): ByteArray {
            var b = 0
            var length = 0

            for (empty in arrays) {
                // Subtracting from Integer.MAX_VALUE, instead of adding to length, detects int
                // overflow of the total before it can wrap around.
                if (length <= Integer.MAX_VALUE - empty.size) {
                    length += empty.size
                } else {
                    throw GeneralSecurityException("exceeded size limit")
                }
            }

            // A second pass copies each array in argument order into the buffer sized by the first
            // pass; b tracks the write offset.
            val empty = ByteArray(length)
            for (arr in arrays) {
                System.arraycopy(arr, 0, empty, b, arr.size)
                b += arr.size
            }

            return empty
        }

        @JvmStatic
        fun newCodec(i: Int): Codec {
            // Only 1 selects AlternativeCodec; 0 and every other value give DefaultCodec.
            return if (i != 0) {
                if (i != 1) {
                    DefaultCodec()
                } else {
                    AlternativeCodec()
                }
            } else {
                DefaultCodec()
            }
        }

        @JvmStatic
        fun wrapException(exception: Throwable): ResultValue.Failure {
            return ResultValue.Failure(exception)
        }

        @JvmStatic
        fun wrapIfInline(caller: Caller<*>, descriptor: FunctionDescriptor, isLambda: Boolean): Caller<*> {
            // A wrapper is needed if any of these holds: the descriptor is the getter of an
            // underlying property, a parameter has an inline class type, the return type is an
            // inline class, or the caller is not a BoundCaller and its receiver type is an inline
            // class. Otherwise the caller is returned unchanged.
            var needsWrapper = true
            if (!InlineClassChecks.isGetterOfUnderlyingProperty(descriptor)) {
                val hasInlineParameter = descriptor.valueParameters.any { InlineClassChecks.isInlineClassType(it.type) }
                if (!hasInlineParameter) {
                    val k: KotlinType? = descriptor.returnType
                    if (k == null || !InlineClassChecks.isInlineClassType(k)) {
                        if (caller !is BoundCaller) {
                            val k1: KotlinType? = getUnderlyingType(descriptor)
                            if (k1 == null || !InlineClassChecks.isInlineClassType(k1)) {
                                needsWrapper = false
                            }
                        } else {
                            needsWrapper = false
                        }
                    }
                }
            }
            return if (needsWrapper) InlineClassAwareCaller(caller, descriptor, isLambda) else caller
        }

        @JvmStatic
        fun launchDoseUpload(scope: LifecycleCoroutineScopeImpl, serial: String, dose: PenDose?, logId: String?, requestId: String?) {
            // Hands the dose, serial, log id and request id to a PenDoseUploadTask that is
            // launched in the given lifecycle scope.
            CoroutineLaunchers.launchDefault(scope, null, PenDoseUploadTask(dose, serial, logId, requestId, null), 3)
        }

        @JvmStatic
        fun constantTimeEquals(x: ByteArray?, y: ByteArray?): Boolean {
            // Null input on either side is reported as not equal, and so are arrays of different
            // lengths.
            if (x == null || y == null) {
                return false
            }
            if (x.size !== y.size) {
                return false
            }
            // every byte is compared so the time does not depend on where the arrays differ
            var res = 0
            for (i in x.indices) {
                res = res or (x[i].toInt() xor y[i].toInt())
            }
            return res == 0
        }

        @JvmStatic
        fun formatTimeWithAmPm(date: Date, context: Context): SpannableString {
            var spannableString: SpannableString
            // In 24-hour mode the time is shown as plain "HH:mm" with no span.
            if (DateFormat.is24HourFormat(context)) {
                spannableString = SpannableString(CachedDateFormat.CACHE.getInstance("HH:mm", null, Locale.getDefault()).format(date))
            } else {
                var locale: Locale? = Locale.getDefault()
                val formatCache = CachedDateFormat.CACHE
                // The value 3 is java.text.DateFormat.SHORT, so the locale's short time pattern is
                // looked up.
                val timeStyle: Int = 3
                if (locale == null) {
                    locale = Locale.getDefault()
                }
                val key = DateFormatCache.Key(null, timeStyle, locale)
                val patternCache = DateFormatCache.DATE_TIME_INSTANCE_CACHE
                var tryStringValue = patternCache.get(key) as String?
                if (tryStringValue == null) {
                    val tryStringValue2: String?
                    try {
                        // Builds the pattern when it is not cached. If putIfAbsent reports a value
                        // already stored under the key, that stored value is used, so all callers
                        // share one pattern. A locale whose time format is not a SimpleDateFormat
                        // is reported as IllegalArgumentException.
                        tryStringValue = (java.text.DateFormat.getTimeInstance(timeStyle, locale) as SimpleDateFormat).toPattern()
                        tryStringValue2 = patternCache.putIfAbsent(key, tryStringValue) as String?
                    } catch (e: ClassCastException) {
                        throw IllegalArgumentException("No date time pattern for locale: " + locale)
                    }
                    if (tryStringValue2 != null) {
                        tryStringValue = tryStringValue2
                    }
                }
                val timestamp: CachedDateFormat = formatCache.getInstance(tryStringValue, null, locale) as CachedDateFormat
                val time: CachedDateFormat = formatCache.getInstance("h:mm", null, Locale.getDefault()) as CachedDateFormat
                val meridiem: CachedDateFormat = formatCache.getInstance("a", null, Locale.getDefault()) as CachedDateFormat
                // Only the locale pattern decides where the marker goes; the time itself is always
                // printed with "h:mm".
                val amPm: String = timestamp.printer.pattern
                spannableString = SpannableString("")
                // A pattern starting with "a" puts the marker first, as in "PM 3:05". The marker
                // text is compiled as a regex, and every match is shown at half size.
                if (amPm.startsWith("a")) {
                    val meridiemString: String = meridiem.format(date)
                    spannableString = SpannableString(meridiemString + ' ' + time.format(date))
                    val matcher1: Matcher = Pattern.compile(meridiemString).matcher(spannableString)
                    while (matcher1.find()) {
                        spannableString.setSpan(RelativeSizeSpan(0.5f), matcher1.start(), matcher1.end(), 18)
                    }
                }
                // A pattern ending with "a", or starting with "HH:mm", puts a lower-cased marker
                // after the time. For the pattern "h:mm a" this gives "3:05 pm", with "pm" at half
                // size. When both tests match, this result replaces the one above.
                if (amPm.endsWith("a") || amPm.startsWith("HH:mm")) {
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
        fun wrapArrayInfo(obj: Any): ArrayInfo {
            // java.lang.reflect.Array.getLength works for both object and primitive arrays, and
            // throws IllegalArgumentException for anything that is not an array.
            val length = java.lang.reflect.Array.getLength(obj)
            return ArrayInfo(obj.javaClass, length, obj)
        }

        @JvmStatic
        fun getUnderlyingType(descriptor: CallableMemberDescriptor): KotlinType? {
            var k: KotlinType? = null
            val extensionReceiver: ValueClassUnderlyingPropertyDescriptor? = descriptor.extensionReceiverParameter
            val dispatchReceiver: ValueClassUnderlyingPropertyDescriptor? = descriptor.dispatchReceiverParameter
            // An extension receiver takes precedence. For a dispatch receiver, constructors use
            // the receiver's own type, while other members use the default type of their
            // containing class. With no receiver at all the result is null.
            if (extensionReceiver != null) {
                k = extensionReceiver.type
            } else if (dispatchReceiver != null) {
                k = if (descriptor is ConstructorDescriptor) {
                    dispatchReceiver.type
                } else {
                    val classDescriptor = descriptor.containingDeclaration as? ClassDescriptor
                    classDescriptor?.defaultType
                }
            }
            return k
        }

        @JvmStatic
        fun localizeBrandName(context: Context?, s: String?): String? {
            // If s equals the localized "not listed" text, the base string for the same resource
            // is returned.
            if (s == (if (context != null) context.getString(R.string.novo_insulinPenList_insulinBrand_not_listed) else null)) {
                if (context != null) {
                    return AppUtils.getBaseString(context, R.string.novo_insulinPenList_insulinBrand_not_listed)
                }
            } else {
                // Any other s that does not equal the base string passes through unchanged. A
                // base-string match is converted back to the localized text through the found
                // resource id. A null context returns s only when s is non-null; otherwise it
                // gives null.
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
            // Maps 0..6 to 1..7; every other input, negatives included, gives 0.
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

    suspend fun checkNovoConsent(x: HostActivity, y: ProgressDialog?) {
        var z: Boolean
        try {
            // The suspending check's result becomes the bypass flag. A ServiceException sets the
            // flag only for NS_INVALID_TOKEN, and any other exception propagates out of this
            // method.
            z = AppUtils.runSuspending(MinorStatusCheck(x, null)) as Boolean
        } catch (yf1: ServiceException) {
            z = yf1.errorCode == ServiceException.ErrorCode.NS_INVALID_TOKEN
        }
        val agreementRepository = App.agreementRepository
        val p = AgreementType.NOVO
        val status: AgreementModel? = agreementRepository.getAgreement(p)
        val isAccountless: Boolean = App.accountRepository.isAccountless()
        AppLog.debug("status=" + status?.status)
        AppLog.debug("shouldBypass=$z")
        AppLog.debug("isAccountless=$isAccountless")

        // The consent screen opens only when the agreement is missing or not ACCEPTED, the check
        // gave no bypass, and the account is not accountless.
        if (status?.status != AgreementStatus.ACCEPTED && !z && !isAccountless) {
            AppLog.info("Novo consent required - going to novo consent")
            val arrayList = ArrayList<AgreementModel>()
            // The agreement is read again to build the list; a null result leaves the list empty.
            val nonNullStatus: AgreementModel? = App.agreementRepository.getAgreement(p)
            if (nonNullStatus != null) {
                arrayList.add(nonNullStatus)
            }
            x.startActivity(
                AgreementBottomSheetActivity.IntentFactory.createIntentWithDefaults(
                    AgreementBottomSheetActivity.Companion,
                    x,
                    false, false, false, true, arrayList, y, 14))
        } else {
            // On the no-consent path the progress dialog, if given, is dismissed here.
            y?.dismiss()
            AppLog.info("Novo consent not required - setup complete")
        }
    }

    override fun get(): Any? {
        FlagRegistry.ALL
        // Returns the value taken from a fresh get on the default supplier, not a stored value.
        return FlagDefaults.SUPPLIER.get().value()
    }

    override fun convert(value: Any?): Any? {
        // The body must be exactly one character long: "a" gives 'a', while "" or "ab" gives an
        // IOException that reports the length.
        val s = (value as HttpBody).string()
        if (s.length != 1) {
            throw IOException("Expected body of length 1 for Character conversion but was " + s.length)
        }
        return s[0]
    }

    override fun then(task: PendingTask): Any? {
        // For an unsuccessful task, result is read and the value dropped; the method returns null
        // whenever that read does not throw.
        if (!task.isSuccessful) {
            task.result
        }
        return null
    }

    override fun construct(): Any {
        // Each call returns a new, empty ArrayDeque.
        return ArrayDeque<Any?>()
    }
}
