/*
 * Represents a pen colour by its resource key and localized name, and picks the pen picture for a
 * colour. Preset lists the three known colours. getPenDrawable matches a colour against each
 * preset's localized text (ignoring case) or its key, then chooses a drawable from the colour and
 * the model.
 */
package com.torvodor.app.insulinpens.models

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.freestylelibre.app.br.R
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/** A pen colour: [key] is its string-resource entry name, [colorName] the localized name. */
@Parcelize
@Serializable
data class PenColor(
    val key: String,
    val colorName: String,
    override val image: String = ""
) : Pen() {
    /**
     * name returns the localized colorName, so the inherited getIdentifier depends on the current
     * language.
     */
    override val name: String get() = colorName
    val nameKey: String get() = key

    /**
     * Resolves key to a resource id at runtime, so the text follows the current locale.
     */
    fun getString(context: Context): String = context.getString(context.resources.getIdentifier(key, "string", context.packageName))

    enum class Preset(val id: String, val stringRes: Int) {
        BLUE("novo_color_blue", R.string.novo_color_blue),
        SILVER("novo_color_silver", R.string.novo_color_silver),
        RED("novo_color_red", R.string.novo_color_red);

        fun toPenColor(context: Context): PenColor = PenColor(id, context.getString(stringRes))
    }

    companion object {
        /**
         * The pen picture for a colour (by localized name) on a model (by its display name):
         * the Echo Plus has its own pictures, every other model uses the NovoPen 6 ones.
         */
        @JvmStatic
        fun getPenDrawable(context: Context?, colorName: String?, penName: String?): Drawable? {
            if (context == null || colorName == null) return null
            // Accepts either form, so both "novo_color_red" and the localized red text reach RED.
            // Anything else returns null.
            val preset = Preset.values().firstOrNull { context.getString(it.stringRes).equals(colorName, true) || it.id == colorName }
                ?: return null
            // The model is recognized only by exact equality with the localized Echo Plus name. A
            // name stored in another language is treated as a non-Echo model.
            val echo = penName == context.getString(R.string.novo_insulinPenSelection_novoPenEchoPlus)
            // RED always gives the Echo picture and SILVER always gives the NovoPen 6 picture;
            // only BLUE depends on the model.
            val res = when (preset) {
                Preset.RED -> R.drawable.pen_echo_red
                Preset.SILVER -> R.drawable.pen_novopen6_silver
                Preset.BLUE -> if (echo) R.drawable.pen_echo_blue else R.drawable.pen_novopen6_blue
            }
            return ContextCompat.getDrawable(context, res)
        }
    }
}
