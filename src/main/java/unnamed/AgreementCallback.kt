/*
 * onSuccess defaults to onComplete, so an implementer may override either one; onError has no
 * default and must always be written.
 */
package unnamed

/** Told when loading or refreshing the agreements has finished or failed. */
interface AgreementCallback {
    fun onSuccess() = onComplete()

    /** Same as [onSuccess], under the name the periodic check uses. */
    fun onComplete() {}

    fun onError(e: Throwable)
}
