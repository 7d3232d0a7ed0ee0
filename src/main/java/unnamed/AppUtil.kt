/*
 * Holds shared constants and static helpers: empty arrays, attribute-id sets for preference and
 * fragment widgets, several instances of this class that each serve as a small interface adapter,
 * intents for the web view screen, token-clearing routines, a dialog builder, number formatting,
 * serial-descriptor builders and binary searches over sorted primitive arrays. The companion
 * helpers don't depend on one another, except that buildSerialDescriptorWithDefaults delegates to
 * buildSerialDescriptor. The instance methods keep no state: each reads a value from elsewhere,
 * casts and reads a count, returns its input, does nothing, or throws.
 */
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import com.torvodor.app.core.App
import com.torvodor.app.ui.common.WebViewActivity
import java.text.DecimalFormat
import java.util.LinkedHashSet
import kotlinx.serialization.descriptors.SerialDescriptor

open class AppUtil : ValueProvider, ValueConverter, ClassDescriptorListener, IntMapper, TagLogger {

	companion object {
		/**
		 * AppUtil has no instance fields, so the instances created in this companion differ only
		 * in which interface their callers reach them through.
		 */
		@JvmField
		val VALUE_PROVIDER = AppUtil()

		@JvmField
		val NO_DECISION = NamedSymbol("NO_DECISION")

		@JvmField
		val EMPTY_INT_ARRAY = IntArray(0)

		@JvmField
		val EMPTY_LONG_ARRAY = LongArray(0)

		@JvmField
		val EMPTY_OBJECT_ARRAY = arrayOfNulls<Any>(0)

		@JvmField
		val INDEX_MARKER = IndexMarker(5)

		@JvmField
		val LEVEL_MARKER = LevelMarker(1)

		// Attribute sets of the preference and fragment widgets
		@JvmField
		val CHECK_BOX_PREFERENCE = intArrayOf(android.R.attr.summaryOn, android.R.attr.summaryOff,
			android.R.attr.disableDependentsState, com.freestylelibre.app.br.R.attr.disableDependentsState,
			com.freestylelibre.app.br.R.attr.summaryOff, com.freestylelibre.app.br.R.attr.summaryOn)

		@JvmField
		val DIALOG_PREFERENCE = intArrayOf(android.R.attr.dialogTitle, android.R.attr.dialogMessage, android.R.attr.dialogIcon,
			android.R.attr.positiveButtonText, android.R.attr.negativeButtonText, android.R.attr.dialogLayout,
			com.freestylelibre.app.br.R.attr.dialogIcon, com.freestylelibre.app.br.R.attr.dialogLayout,
			com.freestylelibre.app.br.R.attr.dialogMessage, com.freestylelibre.app.br.R.attr.dialogTitle,
			com.freestylelibre.app.br.R.attr.negativeButtonText, com.freestylelibre.app.br.R.attr.positiveButtonText)

		@JvmField
		val EDIT_TEXT_PREFERENCE = intArrayOf(com.freestylelibre.app.br.R.attr.useSimpleSummaryProvider)

		@JvmField
		val LIST_PREFERENCE = intArrayOf(android.R.attr.entries, android.R.attr.entryValues,
			com.freestylelibre.app.br.R.attr.entries, com.freestylelibre.app.br.R.attr.entryValues,
			com.freestylelibre.app.br.R.attr.useSimpleSummaryProvider)

		@JvmField
		val MULTI_SELECT_LIST_PREFERENCE = intArrayOf(android.R.attr.entries, android.R.attr.entryValues,
			com.freestylelibre.app.br.R.attr.entries, com.freestylelibre.app.br.R.attr.entryValues)

		@JvmField
		val PREFERENCE = intArrayOf(android.R.attr.icon, android.R.attr.persistent, android.R.attr.enabled,
			android.R.attr.layout, android.R.attr.title, android.R.attr.selectable, android.R.attr.key,
			android.R.attr.summary, android.R.attr.order, android.R.attr.widgetLayout, android.R.attr.dependency,
			android.R.attr.defaultValue, android.R.attr.shouldDisableView, android.R.attr.fragment,
			android.R.attr.singleLineTitle, android.R.attr.iconSpaceReserved,
			com.freestylelibre.app.br.R.attr.allowDividerAbove, com.freestylelibre.app.br.R.attr.allowDividerBelow,
			com.freestylelibre.app.br.R.attr.defaultValue, com.freestylelibre.app.br.R.attr.dependency,
			com.freestylelibre.app.br.R.attr.enableCopying, com.freestylelibre.app.br.R.attr.enabled,
			com.freestylelibre.app.br.R.attr.fragment, com.freestylelibre.app.br.R.attr.icon,
			com.freestylelibre.app.br.R.attr.iconSpaceReserved, com.freestylelibre.app.br.R.attr.isPreferenceVisible,
			com.freestylelibre.app.br.R.attr.key, com.freestylelibre.app.br.R.attr.layout,
			com.freestylelibre.app.br.R.attr.order, com.freestylelibre.app.br.R.attr.persistent,
			com.freestylelibre.app.br.R.attr.selectable, com.freestylelibre.app.br.R.attr.shouldDisableView,
			com.freestylelibre.app.br.R.attr.singleLineTitle, com.freestylelibre.app.br.R.attr.summary,
			com.freestylelibre.app.br.R.attr.title, com.freestylelibre.app.br.R.attr.widgetLayout)

		@JvmField
		val PREFERENCE_GROUP = intArrayOf(android.R.attr.orderingFromXml,
			com.freestylelibre.app.br.R.attr.initialExpandedChildrenCount,
			com.freestylelibre.app.br.R.attr.orderingFromXml)

		@JvmField
		val PREFERENCE_IMAGE_VIEW = intArrayOf(android.R.attr.maxWidth, android.R.attr.maxHeight,
			com.freestylelibre.app.br.R.attr.maxHeight, com.freestylelibre.app.br.R.attr.maxWidth)

		@JvmField
		val SEEK_BAR_PREFERENCE = intArrayOf(android.R.attr.layout, android.R.attr.max,
			com.freestylelibre.app.br.R.attr.adjustable, com.freestylelibre.app.br.R.attr.min,
			com.freestylelibre.app.br.R.attr.seekBarIncrement, com.freestylelibre.app.br.R.attr.showSeekBarValue,
			com.freestylelibre.app.br.R.attr.updatesContinuously)

		/**
		 * SWITCH_PREFERENCE and SWITCH_PREFERENCE_COMPAT list the same ten ids in the same order,
		 * and CHECK_BOX_PREFERENCE holds six of those ten.
		 */
		@JvmField
		val SWITCH_PREFERENCE = intArrayOf(android.R.attr.summaryOn, android.R.attr.summaryOff,
			android.R.attr.disableDependentsState, android.R.attr.switchTextOn, android.R.attr.switchTextOff,
			com.freestylelibre.app.br.R.attr.disableDependentsState, com.freestylelibre.app.br.R.attr.summaryOff,
			com.freestylelibre.app.br.R.attr.summaryOn, com.freestylelibre.app.br.R.attr.switchTextOff,
			com.freestylelibre.app.br.R.attr.switchTextOn)

		@JvmField
		val SWITCH_PREFERENCE_COMPAT = intArrayOf(android.R.attr.summaryOn, android.R.attr.summaryOff,
			android.R.attr.disableDependentsState, android.R.attr.switchTextOn, android.R.attr.switchTextOff,
			com.freestylelibre.app.br.R.attr.disableDependentsState, com.freestylelibre.app.br.R.attr.summaryOff,
			com.freestylelibre.app.br.R.attr.summaryOn, com.freestylelibre.app.br.R.attr.switchTextOff,
			com.freestylelibre.app.br.R.attr.switchTextOn)

		@JvmField
		val FRAGMENT = intArrayOf(android.R.attr.name, android.R.attr.id, android.R.attr.tag)

		/**
		 * Same as FRAGMENT without the id attribute.
		 */
		@JvmField
		val FRAGMENT_CONTAINER_VIEW = intArrayOf(android.R.attr.name, android.R.attr.tag)

		@JvmField
		val VALUE_CONVERTER = AppUtil()

		@JvmField
		val INT_MAPPER = AppUtil()

		// XZ stream header and footer magic bytes
		@JvmField
		val XZ_HEADER_MAGIC = byteArrayOf(-3, 55, 122, 88, 90, 0)

		@JvmField
		val XZ_FOOTER_MAGIC = byteArrayOf(89, 90)

		@JvmField
		val TAG_LOGGER = AppUtil()

		@JvmField
		val DESCRIPTOR_LISTENER = AppUtil()

		@JvmStatic
		fun fromView(view: View?): EventStreamWrapper<*> {
			// A null view fails here with a named NullPointerException rather than failing later
			// inside the event source.
			if (view == null) throw NullPointerException("view == null")
			val stream = EventStream.create(ViewEventSource(view))
			return EventStreamWrapper(stream)
		}

		@JvmStatic
		fun clearUserToken(context: Context, isEncryption: Boolean) {
			// The in-memory token is cleared and the stored account is reset to null before the
			// preference entry is removed, so both are gone even when no editor can be obtained.
			App.cachedUserToken = null
			AccountStore.saveAccount(context, null)

			// isEncryption selects which preference store the token key is removed from; when no
			// editor comes back, the stored key is left as it is.
			val prefEditor = PreferenceStore.getEditor(context, isEncryption)

			if (prefEditor != null) {
				prefEditor.remove("KEY_USER_TOKEN")?.apply()
			}
		}

		@JvmStatic
		fun clearPreviousToken(context: Context) {
			// Always uses the store selected by true, unlike clearUserToken, which lets the caller
			// choose.
			val prefEditor = PreferenceStore.getEditor(context, true)

			if (prefEditor != null) {
				prefEditor.remove("KEY_USER_TOKEN_PREVIOUS")?.apply()
			}
		}

		@JvmStatic
		fun scanSensorIntent(context: Context): Intent {
			// The three intent builders all target WebViewActivity and differ only in the action
			// string and, for the pen guide, the flags.
			return Intent(context, WebViewActivity::class.java).setAction("scanSensor")
		}

		@JvmStatic
		fun applySensorIntent(context: Context): Intent {
			return Intent(context, WebViewActivity::class.java).setAction("applySensor")
		}

		@JvmStatic
		fun insulinPenGuideIntent(context: Context): Intent {
			// FLAG_ACTIVITY_CLEAR_TOP makes an existing instance of the activity in the task come
			// to the front and finishes the activities above it, rather than stacking a new copy.
			return Intent(context, WebViewActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setAction("showInsulinPenUserGuide")
		}

		@JvmStatic
		@JvmOverloads
		fun showInfoDialog(po: AlertDialogs.GenericDialog, show: Boolean = true): AlertDialog {
			// The dialog can be dismissed only through its own controls: it isn't cancelable, it
			// ignores touches outside, and keys pass through DialogKeyListener.
			val builder = AlertDialog.Builder(po.activity)
			builder.setCancelable(false)
			builder.setOnKeyListener(
				DialogKeyListener())

			builder.setView(po.customView)

			val alertDialog = builder.create()

			// The listeners are attached to the created dialog rather than the builder, since both
			// need the dialog instance itself.
			alertDialog.setOnShowListener(
				DialogShowListener(po, alertDialog))
			alertDialog.setOnDismissListener(
				DialogDismissListener(po, alertDialog))
			alertDialog.setCanceledOnTouchOutside(false)
			// With show false, the caller gets a fully configured dialog and decides when to
			// display it; @JvmOverloads gives Java callers a one-argument form that shows it at
			// once.
			if (show) alertDialog.show()

			DebugLog.log("""
                    Showing dialog with info:
                    title = ${po.title}
                    message = ${po.message}
                    custom view = ${po.customView}
                """.trimIndent())

			// Storing the dialog on po lets the code that owns po dismiss or inspect it later.
			po.alertDialog = alertDialog

			return alertDialog
		}

		@JvmStatic
		fun formatOneDecimal(dose: Double): String {
			// Uses the default locale, so grouping and decimal marks follow it; with at most one
			// and at least zero fraction digits, 2.0 becomes "2" and 1.46 becomes "1.5".
			val decimalFormat = DecimalFormat()
				decimalFormat.maximumFractionDigits = 1
				decimalFormat.minimumFractionDigits = 0
			return decimalFormat.format(dose)
		}

		@JvmStatic
		fun buildSerialDescriptorWithDefaults(serialName: String, kind: SerialKindType, vararg typeParameters: SerialDescriptor) : BuiltSerialDescriptor =
			buildSerialDescriptor(serialName, kind, *typeParameters) {
				// Do nothing
			}

		@JvmStatic
		fun buildClassSerialDescriptor(serialName: String, vararg typeParameters: SerialDescriptor, builderAction: DescriptorBuilder.() -> Unit): BuiltSerialDescriptor {
			require(!serialName.isBlank()) { "Blank serial names are prohibited" }
			val builder = DescriptorBuilder(serialName)
			builder.builderAction()
			// The element count is read from the builder after builderAction has run, so it counts
			// exactly the elements the action added.
			return BuiltSerialDescriptor(serialName, StructureKindType.ClassKind, builder.elementNames.size, typeParameters.toList(), builder)
		}

		@JvmStatic
		fun buildSerialDescriptor(serialName: String, kind: SerialKindType, vararg typeParameters: SerialDescriptor, builderAction: DescriptorBuilder.() -> Unit): BuiltSerialDescriptor {
			require(!serialName.isBlank()) { "Blank serial names are prohibited" }
			// Class descriptors must go through buildClassSerialDescriptor, which sets the class
			// kind itself.
			require(kind != StructureKindType.ClassKind) { "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead" }
			val builder = DescriptorBuilder(serialName)
			builder.builderAction()
			return BuiltSerialDescriptor(serialName, kind, builder.elementNames.size, typeParameters.toList(), builder)
		}

		@JvmStatic
		fun binarySearchInts(size: Int, value: Int, array: IntArray): Int {
			var high = size - 1
			var low = 0
			while (low <= high) {
				// ushr keeps the midpoint non-negative even if low + high overflows Int.
				val mid = (low + high) ushr 1
				val midValue = array[mid]
				if (midValue < value) {
					low = mid + 1
				} else if (midValue > value) {
					high = mid - 1
				} else {
					return mid
				}
			}
			return low.inv()
		}

		@JvmStatic
		fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
			var high = size - 1
			var low = 0
			while (low <= high) {
				val mid = (low + high) ushr 1
				val midValue = array[mid]
				if (midValue < value) {
					low = mid + 1
				} else if (midValue > value) {
					high = mid - 1
				} else {
					return mid
				}
			}
			return low.inv()
		}

		// Constant-time copy of the ten limbs of src into dest when flag is 1; dest stays as it is when flag is 0
		@JvmStatic
		fun conditionalMove(dest: LongArray, src: LongArray, flag: Int) {
			// A flag of 1 gives a mask with all bits set, so the and keeps the whole xor
			// difference and the result takes src's bits; a flag of 0 gives a zero mask, so the
			// difference is dropped.
			val mask = -flag
			for (index in 0 until 10) {
				val current = dest[index]
				dest[index] = (current.toInt() xor ((current.toInt() xor src[index].toInt()) and mask)).toLong()
			}
		}
	}

	override fun provide(): Any {
		val defaults = DefaultValues.ENTRIES
		// Reads the current settings value and hands it back as an Int.
		return SettingsHolder.INSTANCE.getSettings().getValue().toInt()
	}

	override fun convert(value: Any?): Any {
		// Throws if value is null or is not a CountedItem.
		return (value as CountedItem).getCount()
	}

	override fun onClassDescriptor(classDescriptor: ClassDescriptorInfo) {
	}

	fun intersectTypes(types: LinkedHashSet<*>): ResolvedType {
		// Always throws, so the declared return type is never produced.
		throw AssertionError("There should be no intersection type in existing descriptors, but found: ${types.joinToString()}")
	}

	/**
	 * Identity mapping: every input comes back unchanged.
	 */
	override fun map(value: Int): Int {
		return value
	}

	override fun log(tag: String, message: String) {
	}

	override fun onDescriptor(descriptor: ClassDescriptorInfo) {}
}
