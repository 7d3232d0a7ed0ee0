package unnamed

import java.io.IOException

/** The agreements could not be stored: the device is out of space. */
class InsufficientStorageException(message: String) : IOException(message)
