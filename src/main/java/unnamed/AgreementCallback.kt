package unnamed

/** Told when loading or refreshing the agreements has finished or failed. */
interface AgreementCallback {
    fun onSuccess()

    fun onError(e: Throwable)
}
