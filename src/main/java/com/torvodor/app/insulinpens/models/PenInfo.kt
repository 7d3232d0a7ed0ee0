/*
 * Describes a pen model in the set-up lists and supplies its picture by passing its colour and
 * display name to PenColor.getPenDrawable. PenModel builds the two known models from their string
 * resources for the current locale.
 */
package com.torvodor.app.insulinpens.models

import android.content.Context
import android.graphics.drawable.Drawable
import com.freestylelibre.app.br.R
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * A pen model: [name] is its display name, [model] the string-resource entry name of that name,
 * [color] the colour picked during set-up out of [colors].
 */
@Parcelize
@Serializable
data class PenInfo(
    override val name: String,
    val model: String,
    var color: PenColor? = null,
    var colors: List<PenColor> = emptyList(),
    override val image: String = ""
) : Pen() {
    val label: String get() = name

    /** The picture of this model in its colour (blue when none is picked yet). */
    fun getPenDrawable(context: Context?): Drawable? =
        PenColor.getPenDrawable(context, color?.key ?: PenColor.Preset.BLUE.id, name)

    fun createDrawable(context: Context?): Drawable? = getPenDrawable(context)

    enum class PenModel(private val nameRes: Int) {
        NOVOPEN_6(R.string.novo_insulinPenSelection_novoPen6),
        NOVOPEN_ECHO_PLUS(R.string.novo_insulinPenSelection_novoPenEchoPlus);

        // name receives the localized text and model the resource entry name; color and colors
        // keep their defaults of null and an empty list.
        fun toPenInfo(context: Context): PenInfo =
            PenInfo(context.getString(nameRes), context.resources.getResourceEntryName(nameRes))
    }
}
