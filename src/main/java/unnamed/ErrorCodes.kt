/*
 * Turns failures into one app error type. ErrorCodes is a RuntimeException whose message is its
 * ErrorCode name, built from a code, from a category or, through fromThrowable, from any
 * throwable. ErrorCode pairs each error with the AppError category used for display and with an
 * event-log id. ErrorCategory repeats the names and resolves back to ErrorCode by name, and
 * fromCode goes from a logged id back to the constant. Callers depend on both the constant order
 * and the names, so new constants belong at the end and names must stay identical in both enums.
 */
package unnamed

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorAlreadyStartedException
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorEarlyAttenuationException
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorExpiredException
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorInWarmupException
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorInsertionFailureException
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorNotActiveException
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorNotCompatibleException
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorRemovedException
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorResponseCorruptException
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorRfTransmissionErrorException
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorTemperatureTooHighException
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorTemperatureTooLowException
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorTemporaryProblemException
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorTerminatedException
import java.io.IOException
import unnamed.AppError.ErrorCategory

/** An error the app shows: its [code] picks the dialog (AppSettingsManager) and the texts (ErrorResources). */
class ErrorCodes @JvmOverloads constructor(@JvmField val code: ErrorCode, cause: Throwable? = null) :
    RuntimeException(code.name, cause) {

    /** An error of [code] whose cause is described by [detail]. */
    constructor(code: ErrorCode, detail: String) : this(code, IllegalStateException(detail))

    /**
     * Every error the app knows, with what it is shown as and its event-log id. The order is
     * fixed: LoginErrorHandler branches by ordinal (12 locked out, 21 device change) and
     * AppSettingsManager.showNetworkErrorDialog picks the dialog by ordinal (13 already
     * registered, 14 professional account already registered, 20/21 sign in again, 22 reset:
     * the account no longer exists).
     */
    enum class ErrorCode(@JvmField val category: AppError.ErrorCategory?, @JvmField val eventLogId: Int) {
        // Event-log ids do not follow declaration order: NS_LOCKED_OUT (ordinal 12) logs 519 and
        // NS_INVALID_VERSION (ordinal 19) logs 512. An id therefore has to be looked up with
        // fromCode, never derived from an ordinal. The ids cover 500 to 543 with none repeated, so
        // each id maps back to exactly one constant. A null category (here, SAS_UNEXPECTED and the
        // pen dose errors) means there is no AppError category.
        SYS_UNEXPECTED(null, 500),
        SYS_COMMUNICATION(AppError.ErrorCategory.ERROR_NETWORKING, 501),
        SYS_INVALID_LICENSE(AppError.ErrorCategory.ERROR_LICENSE_CHECK, 502),
        NETWORK_UNREACHABLE(AppError.ErrorCategory.ERROR_NETWORKING, 503),
        SAS_UNEXPECTED(null, 504),
        SAS_SENSOR_EXPIRED(AppError.ErrorCategory.ARF_SENSOR_EXPIRED, 505),
        SAS_SENSOR_COLD(AppError.ErrorCategory.ARF_SENSOR_COLD, 506),
        SAS_SENSOR_HOT(AppError.ErrorCategory.ARF_SENSOR_HOT, 507),
        SAS_SENSOR_TERMINATED(AppError.ErrorCategory.ARF_SENSOR_TERMINATED, 508),
        SAS_SENSOR_REMOVED(AppError.ErrorCategory.SUCCESS_SENSOR_CONTAMINATED, 509),
        SAS_SENSOR_NOT_ACTIVE(AppError.ErrorCategory.ERROR_SENSOR_NOT_ACTIVE, 510),
        NS_UNEXPECTED(AppError.ErrorCategory.ERROR_GENERIC, 511),
        NS_LOCKED_OUT(AppError.ErrorCategory.ERROR_PASSWORD_LOCKOUT, 519),
        NS_DUPLICATE_USER(AppError.ErrorCategory.ERROR_ACCOUNT_ALREADY_REGISTERED, 513),
        NS_DUPLICATE_PROFESSIONAL_ACCOUNT(AppError.ErrorCategory.ERROR_PROFESSIONAL_ACCOUNT_ALREADY_REGISTERED, 514),
        NS_INVALID_APP_KEY(AppError.ErrorCategory.ERROR_APPKEY_INVALID, 515),
        NS_INVALID_DOMAIN(AppError.ErrorCategory.ERROR_DOMAIN_INVALID, 516),
        NS_INVALID_REGISTRATION(AppError.ErrorCategory.ERROR_INVALID_REGISTRATION, 517),
        NS_INVALID_REGION_UNSUPPORTED(AppError.ErrorCategory.ERROR_INVALID_ACCOUNT_REGION, 518),
        NS_INVALID_VERSION(AppError.ErrorCategory.ERROR_VERSION_CHECK, 512),
        NS_INVALID_USER(AppError.ErrorCategory.ERROR_INVALID_LOGIN, 520),
        NS_INVALID_TOKEN(AppError.ErrorCategory.ERROR_AUTHENTICATION, 522),
        NS_USER_DOES_NOT_EXIST(AppError.ErrorCategory.ERROR_NON_EXISTENT_USER, 524),
        NS_INVALID_USER_NAME(AppError.ErrorCategory.ERROR_INVALID_EMAIL, 523),
        NS_INVALID_PASSWORD(AppError.ErrorCategory.ERROR_INVALID_PASSWORD, 521),
        SAS_SENSOR_ALREADY_STARTED(AppError.ErrorCategory.ERROR_SENSOR_ALREADY_STARTED, 525),
        SAS_SENSOR_NOT_COMPATIBLE(AppError.ErrorCategory.ERROR_SENSOR_INCOMPATIBLE, 526),
        SAS_SENSOR_INSERTION_FAILURE(AppError.ErrorCategory.ERROR_SENSOR_INSERTION_FAILURE, 527),
        SAS_SENSOR_IN_WARMUP(AppError.ErrorCategory.ERROR_SENSOR_IN_WARMUP, 528),
        SAS_SENSOR_TRANSMISSION_ERROR(AppError.ErrorCategory.ERROR_SENSOR_COMM, 529),
        SAS_SENSOR_TEMPORARY_PROBLEM(AppError.ErrorCategory.ERROR_SENSOR_TEMPORARY_PROBLEM, 530),
        SAS_SENSOR_RESPONSE_CORRUPT(AppError.ErrorCategory.ERROR_SENSOR_CORRUPT, 531),
        SAS_SENSOR_EARLY_ATTENUATION(AppError.ErrorCategory.EARLY_SENSOR_WARMUP, 532),
        SENSOR_OTHER_NFC_APPS_INTERFERING(AppError.ErrorCategory.PROBABLY_OTHER_NFC_APP_INSTALLED, 533),
        ACTIVATE_SENSOR_IN_BACKGROUND(AppError.ErrorCategory.ERROR_SENSOR_NOT_ACTIVE, 534),
        ST_CRC_CORRUPTED(AppError.ErrorCategory.ERROR_SENSOR_CORRUPT, 535),
        ST_RECOVERABLE_ERR(AppError.ErrorCategory.ERROR_SENSOR_COMM, 536),
        // Pen dose errors, matched by name to the pen library's dose error constants for the event log.
        ST_BIG_DOSE(null, 537),
        ST_DOSE_IN_PROGRESS(null, 538),
        ST_EXP_END_OF_LIFE(null, 539),
        ST_INTERRUPTED_DOSE(null, 540),
        ST_SENSOR_ERR(null, 541),
        ST_UNRECOVERABLE_ERR(null, 542),
        ST_WARNING_EOL(null, 543);

        /** The event-log id under the name the scan error handler reads. */
        @JvmField
        val logName: Int = eventLogId

        /** The event-log id under the name the event log screen reads. */
        @JvmField
        val code: Int = eventLogId

        // fromCode scans entries linearly by eventLogId. fromCode(512) gives NS_INVALID_VERSION,
        // and an id with no constant, such as 999, gives null, which callers must handle.
        companion object {
            /** The error with this event-log id, or null. */
            @JvmStatic
            fun fromCode(code: Int): ErrorCode? = entries.firstOrNull { it.eventLogId == code }
        }
    }

    /** The same codes under the name the sensor and account code throw them by; [code] is the one it stands for. */
    enum class ErrorCategory {
        /**
         * Declared in a different order from ErrorCode (NS_INVALID_VERSION is at ordinal 12 here,
         * NS_LOCKED_OUT at 19), so ordinals cannot be carried between the two enums; only names
         * link them. There is no entry for the pen dose codes from ST_BIG_DOSE on.
         */
        SYS_UNEXPECTED, SYS_COMMUNICATION, SYS_INVALID_LICENSE, NETWORK_UNREACHABLE, SAS_UNEXPECTED,
        SAS_SENSOR_EXPIRED, SAS_SENSOR_COLD, SAS_SENSOR_HOT, SAS_SENSOR_TERMINATED, SAS_SENSOR_REMOVED,
        SAS_SENSOR_NOT_ACTIVE, NS_UNEXPECTED, NS_INVALID_VERSION, NS_DUPLICATE_USER,
        NS_DUPLICATE_PROFESSIONAL_ACCOUNT, NS_INVALID_APP_KEY, NS_INVALID_DOMAIN, NS_INVALID_REGISTRATION,
        NS_INVALID_REGION_UNSUPPORTED, NS_LOCKED_OUT, NS_INVALID_USER, NS_INVALID_PASSWORD, NS_INVALID_TOKEN,
        NS_INVALID_USER_NAME, NS_USER_DOES_NOT_EXIST, SAS_SENSOR_ALREADY_STARTED, SAS_SENSOR_NOT_COMPATIBLE,
        SAS_SENSOR_INSERTION_FAILURE, SAS_SENSOR_IN_WARMUP, SAS_SENSOR_TRANSMISSION_ERROR,
        SAS_SENSOR_TEMPORARY_PROBLEM, SAS_SENSOR_RESPONSE_CORRUPT, SAS_SENSOR_EARLY_ATTENUATION,
        SENSOR_OTHER_NFC_APPS_INTERFERING, ACTIVATE_SENSOR_IN_BACKGROUND, ST_CRC_CORRUPTED,
        ST_RECOVERABLE_ERR;

        /**
         * valueOf matches by exact name on every read, so SAS_SENSOR_COLD.code is
         * ErrorCode.SAS_SENSOR_COLD. Renaming a constant in only one of the enums makes this throw
         * IllegalArgumentException.
         */
        val code: ErrorCode get() = ErrorCode.valueOf(name)
    }

    /**
     * Builds the error from the category's code; as in the primary constructor, the cause defaults
     * to null.
     */
    @JvmOverloads constructor(category: ErrorCategory, cause: Throwable? = null) : this(category.code, cause)

    /**
     * Branches are tried top to bottom and the first match wins. An ErrorCodes keeps its own code,
     * each listed sensor exception gets its SAS_ code before the IOException test, and any
     * IOException reads as NETWORK_UNREACHABLE.
     */
    companion object {
        /** What the app shows for any failure: its own code, a sensor failure, no network, else unexpected. */
        @JvmStatic
        fun fromThrowable(error: Throwable?): ErrorCode = when (error) {
            is ErrorCodes -> error.code
            is SensorExpiredException -> ErrorCode.SAS_SENSOR_EXPIRED
            is SensorTerminatedException -> ErrorCode.SAS_SENSOR_TERMINATED
            is SensorRemovedException -> ErrorCode.SAS_SENSOR_REMOVED
            is SensorTemperatureTooLowException -> ErrorCode.SAS_SENSOR_COLD
            is SensorTemperatureTooHighException -> ErrorCode.SAS_SENSOR_HOT
            is SensorNotActiveException -> ErrorCode.SAS_SENSOR_NOT_ACTIVE
            is SensorAlreadyStartedException -> ErrorCode.SAS_SENSOR_ALREADY_STARTED
            is SensorNotCompatibleException -> ErrorCode.SAS_SENSOR_NOT_COMPATIBLE
            is SensorInsertionFailureException -> ErrorCode.SAS_SENSOR_INSERTION_FAILURE
            is SensorInWarmupException -> ErrorCode.SAS_SENSOR_IN_WARMUP
            is SensorRfTransmissionErrorException -> ErrorCode.SAS_SENSOR_TRANSMISSION_ERROR
            is SensorTemporaryProblemException -> ErrorCode.SAS_SENSOR_TEMPORARY_PROBLEM
            is SensorResponseCorruptException -> ErrorCode.SAS_SENSOR_RESPONSE_CORRUPT
            is SensorEarlyAttenuationException -> ErrorCode.SAS_SENSOR_EARLY_ATTENUATION
            is IOException -> ErrorCode.NETWORK_UNREACHABLE
            // A null throwable, or one with no further cause, ends as SYS_UNEXPECTED. Any other
            // throwable is unwrapped one cause at a time, so a RuntimeException wrapping an
            // IOException yields NETWORK_UNREACHABLE. The identity check stops a throwable that
            // names itself as its cause from recursing forever.
            null -> ErrorCode.SYS_UNEXPECTED
            else -> if (error.cause != null && error.cause !== error) fromThrowable(error.cause) else ErrorCode.SYS_UNEXPECTED
        }
    }
}
