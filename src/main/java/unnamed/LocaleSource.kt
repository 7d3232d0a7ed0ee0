/*
 * A single-method contract that returns the locale string.
 */
package unnamed

/** Gives the locale that agreement documents are fetched and accepted in. */
interface LocaleSource {
    fun getLocale(): String
}
