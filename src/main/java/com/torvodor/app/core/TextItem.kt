/*
 * A plain class with fields visible to Java; unlike a data class it compares by identity, so items
 * with equal values are still different.
 */
package com.torvodor.app.core

/**
 * A prompt with a title and up to three answers (string resources, 0 = none), e.g. the HIPAA
 * authorization question; [type] tells which agreement prompt it is.
 */
class TextItem(
    @JvmField val type: Int,
    @JvmField val titleRes: Int,
    @JvmField val positiveRes: Int,
    @JvmField val neutralRes: Int,
    @JvmField val negativeRes: Int,
    @JvmField val flags: Int,
) {
    companion object
}
