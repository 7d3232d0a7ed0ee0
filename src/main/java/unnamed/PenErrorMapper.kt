package unnamed

import com.freestylelibre.penabstractionservice.constants.PenDoseErrors
import com.novonordisk.digitalhealth.novopen.sdk.Communication

/** Picks the dose error a dialog explains from a dose's raw errors. */
object PenErrorMapper {
    /**
     * The first raw error that is a known pen dose error, as the scan sheet also shows the first;
     * null when there is none.
     */
    @JvmStatic
    fun map(rawErrors: List<Communication.Error>): PenDoseErrors? = rawErrors.firstNotNullOfOrNull { it as? PenDoseErrors }
}
