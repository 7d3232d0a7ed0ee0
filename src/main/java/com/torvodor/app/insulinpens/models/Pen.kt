/*
 * Common base for pen set-up list items. Each item supplies a name and an image string, and
 * getIdentifier defaults to the name unless a subclass overrides it.
 */
package com.torvodor.app.insulinpens.models

import android.os.Parcelable

/** An item of the pen set-up lists (pen model, colour, insulin type or brand). */
abstract class Pen : Parcelable {
    abstract val name: String
    abstract val image: String

    open fun getIdentifier(): String = name
}
