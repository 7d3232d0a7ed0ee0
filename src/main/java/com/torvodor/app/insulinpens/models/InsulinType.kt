/*
 * Describes one insulin choice for pen set-up, built from a string resource: the resource's entry
 * name becomes name and its localized text becomes type. Category links the three supported types
 * to their resources and keys. Variant turns every category into an InsulinType for the current
 * locale, and Options wraps that list in InsulinOptions. resIdOf and fromResId convert between
 * stored names and resource ids.
 */
package com.torvodor.app.insulinpens.models

import android.content.Context
import com.freestylelibre.app.br.R
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import unnamed.InsulinOptions

/**
 * An insulin type: [name] is the string-resource entry name stored with pens and doses
 * (e.g. "rapidActingInsulin"), [type] its localized text.
 */
@Parcelize
@Serializable
data class InsulinType(
    override val name: String,
    val type: String,
    override val image: String = ""
) : Pen() {
    val displayName: String get() = type

    /**
     * With a context, reads the text again from the resource named by name, so a stored type shows
     * in the current language. Without a context it falls back to the stored type text.
     */
    fun getDisplayName(context: Context?): String =
        context?.let { it.getString(resIdOf(it, name)) } ?: type

    /** The brand lists are grouped by category: rapid, long and other insulin. */
    /** The category of this type (its brand list). */
    val category: Category? get() = Category.values().firstOrNull { it.key == name }

    enum class Category(private val stringRes: Int, val key: String) {
        RAPID_ACTING(R.string.rapidActingInsulin, "rapidActingInsulin"),
        LONG_ACTING(R.string.longActingInsulin, "longActingInsulin"),
        OTHER(R.string.novo_insulin_type_otherInsulin, "novo_insulin_type_otherInsulin");

        /**
         * fromResId returns null only for a null context, an id of 0 or R.string.blank. A
         * category's own resource is none of these.
         */
        fun toInsulinType(context: Context): InsulinType = fromResId(context, stringRes)!!
    }

    object Variant {
        /**
         * The list follows the declaration order of Category: rapid, long, then other.
         */
        fun supportedTypes(context: Context): List<InsulinType> = Category.values().map { it.toInsulinType(context) }
    }

    object Options {
        fun fromContext(context: Context): InsulinOptions = InsulinOptions(Variant.supportedTypes(context))
    }

    companion object {
        /** The type for a string resource id, or null for any id that is not one of the types. */
        @JvmStatic
        fun fromResId(context: Context?, resId: Int): InsulinType? {
            // R.string.blank is treated like 0, so a blank selection yields no type.
            if (context == null || resId == 0 || resId == R.string.blank) return null
            // getResourceEntryName returns the bare name without package or type, e.g.
            // "rapidActingInsulin" for R.string.rapidActingInsulin.
            return InsulinType(context.resources.getResourceEntryName(resId), context.getString(resId))
        }

        /** The string resource id of a stored type name; 0 when unknown. */
        @JvmStatic
        fun resIdOf(context: Context?, name: String?): Int =
            if (context == null || name.isNullOrEmpty()) 0
            else context.resources.getIdentifier(name, "string", context.packageName)
    }
}
