package unnamed

import java.io.IOException

/** The agreement host could not be reached or gave no usable answer. */
class AgreementNetworkException(message: String, cause: Throwable? = null) : IOException(message, cause)
