/*
 * Sends agreement logging to Logger2 under one tag. log and info both write at INFO and debug
 * writes at DEBUG. error always passes a throwable, and builds one from the message when none is
 * given.
 */
package unnamed

/** Logger handed to the agreement classes; writes through [Logger2] under the tag "Agreements". */
open class LogSink {
    fun log(message: String) = Logger2.tag(TAG).log(message)

    fun debug(message: String) = Logger2.tag(TAG).debug(message)

    fun info(message: String) = Logger2.tag(TAG).log(message)

    fun error(message: String, error: Throwable?) = Logger2.tag(TAG).logException(error ?: Exception(message), message)

    companion object {
        const val TAG = "Agreements"
    }
}
