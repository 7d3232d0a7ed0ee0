/*
 * Translates error categories into Android string and drawable resource ids for an error's
 * message, title and icon, with 0 standing for no resource. Most choices are fixed, but a few
 * messages also read live state: feature toggle 22, App.streamingActive and the caller's
 * showEarlyStartup flag. ErrorResources applies the same maps to an ErrorCode through its
 * category, gives SAS_UNEXPECTED its own title, and turns ids into text through the application
 * context, yielding null where the id is 0. The detail line comes from the code's eventLogId, not
 * its category.
 */
package unnamed

import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import unnamed.AppError.ErrorCategory

/**
 * Every branch returns a real string id, and a null or unlisted category falls to
 * errorMsgUnexpected, so this never returns 0. The result can change between calls with the same
 * arguments, because some branches read toggle and streaming state at call time.
 */
fun getErrorMessageRes(category: ErrorCategory?, showEarlyStartup: Boolean): Int =
    when (category) {
        ErrorCategory.ARF_SENSOR_EXPIRED -> R.string.sensorExpiredContent
        ErrorCategory.ARF_SENSOR_COLD -> R.string.error_sensor_too_cold_msg
        ErrorCategory.ARF_SENSOR_HOT -> R.string.error_sensor_too_hot_msg
        ErrorCategory.ARF_SENSOR_TERMINATED -> R.string.error_sensor_terminated_msg
        ErrorCategory.SUCCESS_SENSOR_CONTAMINATED -> R.string.error_sensor_removed_msg
        ErrorCategory.ERROR_SENSOR_NOT_ACTIVE -> R.string.error_sensor_not_active_msg
        // With toggle 22 enabled the generic late-join text is used, and otherwise the standard
        // already-started message. The title does not follow this toggle.
        ErrorCategory.ERROR_SENSOR_ALREADY_STARTED -> if (!App.featureToggles.isEnabled(22)) {
            R.string.error_sensor_already_started_msg
        } else {
            R.string.sensorAlreadyStartedLatejoinGeneric
        }

        ErrorCategory.ERROR_SENSOR_INCOMPATIBLE -> R.string.error_sensor_incompatible_msg
        ErrorCategory.ERROR_SENSOR_INSERTION_FAILURE -> R.string.error_sensor_insertion_failure_msg
        ErrorCategory.ERROR_SENSOR_IN_WARMUP -> R.string.error_sensor_inwarmup_msg
        // This category has its own message but shares the transmission title with
        // ERROR_SENSOR_COMM.
        ErrorCategory.PROBABLY_OTHER_NFC_APP_INSTALLED -> R.string.errorOtherNfcInstalled
        ErrorCategory.ERROR_SENSOR_COMM -> R.string.error_sensor_transmission_msg
        // While App.streamingActive is true, the streaming wording of the temporary-problem
        // message is chosen.
        ErrorCategory.ERROR_SENSOR_TEMPORARY_PROBLEM -> if (!App.streamingActive) {
            R.string.error_sensor_temporary_problem_msg
        } else {
            R.string.streaming_error_sensor_temporary_problem_msg
        }

        ErrorCategory.ERROR_SENSOR_CORRUPT -> R.string.error_sensor_corrupt_msg
        // If showEarlyStartup is false, the reading-unavailable text is used whatever the
        // streaming state. If it is true and streaming is active, the result is
        // streaming_earlySensorStartupTimeRemaining.
        ErrorCategory.EARLY_SENSOR_WARMUP ->
            if (showEarlyStartup) {
                if (!App.streamingActive) {
                    R.string.earlySensorStartupTimeRemaining
                } else {
                    R.string.streaming_earlySensorStartupTimeRemaining
                }
            } else {
                R.string.glucoseReadingUnavailable
            }

        ErrorCategory.ERROR_PEN_CONFIGURATION_ISSUE -> R.string.novo_error_scanFailed_message
        ErrorCategory.ERROR_PEN_UNSUPPORTED_DEVICE -> R.string.novo_error_incompatibleNovoPen_message
        ErrorCategory.ERROR_PEN_LIMIT_REACHED -> R.string.novo_insulinPenSettings_novoLimitReachedDescription
        ErrorCategory.ERROR_APPKEY_INVALID -> R.string.invalidAppKeyErrorMessage
        ErrorCategory.ERROR_DOMAIN_INVALID -> R.string.invalidNetworkDomainErrorMessage
        ErrorCategory.ERROR_AUTHENTICATION -> R.string.authenticationFailure
        ErrorCategory.ERROR_NETWORKING -> R.string.networkingErrorMessage
        ErrorCategory.ERROR_VERSION_CHECK -> R.string.errorVersionCheckFailed
        ErrorCategory.ERROR_LICENSE_CHECK -> R.string.licenseCheckFailed
        ErrorCategory.ERROR_GENERIC -> R.string.defaultNetworkErrorMessage
        ErrorCategory.ERROR_NON_EXISTENT_USER -> R.string.nonExistentUserErrorMessage
        ErrorCategory.ERROR_INVALID_PASSWORD -> R.string.invalidPasswordErrorMessage
        ErrorCategory.ERROR_INVALID_EMAIL -> R.string.invalidEmailAddressErrorMessage
        ErrorCategory.ERROR_INVALID_LOGIN -> R.string.invalidLoginErrorMessage
        ErrorCategory.ERROR_INVALID_REGISTRATION -> R.string.invalidRegistrationErrorMessage
        ErrorCategory.ERROR_INVALID_PROFESSIONAL_ACCOUNT -> R.string.invalidProfileUpdatePassword
        ErrorCategory.ERROR_ACCOUNT_ALREADY_REGISTERED -> R.string.accountAlreadyRegisteredErrorMessage
        ErrorCategory.ERROR_PROFESSIONAL_ACCOUNT_ALREADY_REGISTERED -> R.string.professionalAccountAlreadyRegisteredErrorMessage
        ErrorCategory.ERROR_PASSWORD_LOCKOUT -> R.string.passwordLockout_message
        ErrorCategory.ERROR_INVALID_ACCOUNT_REGION -> R.string.invalidAccountRegionErrorMessage
        ErrorCategory.ERROR_SERVER_NOT_FOUND -> R.string.serverNotFoundErrorMessage
        ErrorCategory.ERROR_PAGE_NOT_FOUND -> R.string.pageNotFoundErrorMessage
        ErrorCategory.ERROR_INTERNAL_SERVER_ERROR -> R.string.internalServerErrorMessage
        ErrorCategory.ERROR_REQUEST_TIMEOUT -> R.string.requestTimeoutErrorMessage
        ErrorCategory.ERROR_SERVICE_UNAVAILABLE -> R.string.serviceUnavailableErrorMessage
        // Both pen categories show the same replace-now message, and they share a title and icon
        // as well.
        ErrorCategory.ERROR_INSULIN_PEN_EXPIRED_OR_USED,
        ErrorCategory.ERROR_INSULIN_PEN_REPLACE_NOW -> R.string.novo_error_replaceNow_message
        ErrorCategory.ERROR_INSULIN_PEN_EXPIRING_SOON -> R.string.novo_error_replaceSoon_message
        ErrorCategory.ERROR_INSULIN_DOSE_BUTTON_FAILED -> R.string.novo_error_doseButton_message
        ErrorCategory.ERROR_INSULIN_DOSE_MEMORY_TECHNICAL,
        ErrorCategory.ERROR_INSULIN_DOSE_MEMORY_FAULT -> R.string.novo_error_doseMemoryTechnical_messagePrimary
        ErrorCategory.ERROR_INSULIN_DOSE_MEMORY,
        ErrorCategory.ERROR_INSULIN_DOSE_MEMORY_LOST -> R.string.novo_error_doseMemory_message
        ErrorCategory.ERROR_INSULIN_DOSE_IN_PROGRESS -> R.string.novo_error_doseInProgress_message
        else -> R.string.errorMsgUnexpected
    }

/**
 * Unlike the message map, this returns 0, meaning no title, for every account and network category
 * and for null or unlisted categories. ErrorResources.text turns that 0 into a null title.
 */
fun getErrorTitleRes(category: ErrorCategory?): Int =
    when (category) {
        ErrorCategory.ARF_SENSOR_EXPIRED -> R.string.error_sensor_expired_title
        ErrorCategory.ARF_SENSOR_COLD -> R.string.error_sensor_too_cold_title
        ErrorCategory.ARF_SENSOR_HOT -> R.string.error_sensor_too_hot_title
        ErrorCategory.ARF_SENSOR_TERMINATED -> R.string.error_sensor_terminated_title
        ErrorCategory.SUCCESS_SENSOR_CONTAMINATED -> R.string.error_sensor_removed_title
        ErrorCategory.ERROR_SENSOR_NOT_ACTIVE -> R.string.error_sensor_not_active_title
        ErrorCategory.ERROR_SENSOR_ALREADY_STARTED -> R.string.error_sensor_already_started_title
        ErrorCategory.ERROR_SENSOR_INCOMPATIBLE -> R.string.error_sensor_incompatible_title
        ErrorCategory.ERROR_SENSOR_INSERTION_FAILURE -> R.string.error_sensor_insertion_failure_title
        ErrorCategory.ERROR_SENSOR_IN_WARMUP -> R.string.error_sensor_inwarmup_title
        ErrorCategory.ERROR_SENSOR_CORRUPT -> R.string.error_sensor_corrupt_title
        ErrorCategory.PROBABLY_OTHER_NFC_APP_INSTALLED,
        ErrorCategory.ERROR_SENSOR_COMM -> R.string.error_sensor_transmission_title

        // These two share one title, though their messages differ and the early-warmup message
        // depends on showEarlyStartup.
        ErrorCategory.ERROR_SENSOR_TEMPORARY_PROBLEM,
        ErrorCategory.EARLY_SENSOR_WARMUP -> R.string.error_sensor_temporary_problem_title

        ErrorCategory.ERROR_PEN_CONFIGURATION_ISSUE -> R.string.novo_error_scanFailed_title
        ErrorCategory.ERROR_PEN_UNSUPPORTED_DEVICE -> R.string.novo_error_incompatibleNovoPen_title
        ErrorCategory.ERROR_PEN_LIMIT_REACHED -> R.string.novo_insulinPenSettings_novoLimitReached
        // From here through ERROR_SERVICE_UNAVAILABLE every category yields 0, the same as the
        // else branch.
        ErrorCategory.ERROR_APPKEY_INVALID -> 0
        ErrorCategory.ERROR_DOMAIN_INVALID -> 0
        ErrorCategory.ERROR_AUTHENTICATION -> 0
        ErrorCategory.ERROR_NETWORKING -> 0
        ErrorCategory.ERROR_VERSION_CHECK -> 0
        ErrorCategory.ERROR_LICENSE_CHECK -> 0
        ErrorCategory.ERROR_GENERIC -> 0
        ErrorCategory.ERROR_NON_EXISTENT_USER -> 0
        ErrorCategory.ERROR_INVALID_PASSWORD -> 0
        ErrorCategory.ERROR_INVALID_EMAIL -> 0
        ErrorCategory.ERROR_INVALID_LOGIN -> 0
        ErrorCategory.ERROR_INVALID_REGISTRATION -> 0
        ErrorCategory.ERROR_INVALID_PROFESSIONAL_ACCOUNT -> 0
        ErrorCategory.ERROR_ACCOUNT_ALREADY_REGISTERED -> 0
        ErrorCategory.ERROR_PROFESSIONAL_ACCOUNT_ALREADY_REGISTERED -> 0
        ErrorCategory.ERROR_PASSWORD_LOCKOUT -> 0
        ErrorCategory.ERROR_INVALID_ACCOUNT_REGION -> 0
        ErrorCategory.ERROR_SERVER_NOT_FOUND -> 0
        ErrorCategory.ERROR_PAGE_NOT_FOUND -> 0
        ErrorCategory.ERROR_INTERNAL_SERVER_ERROR -> 0
        ErrorCategory.ERROR_REQUEST_TIMEOUT -> 0
        ErrorCategory.ERROR_SERVICE_UNAVAILABLE -> 0
        ErrorCategory.ERROR_INSULIN_PEN_EXPIRED_OR_USED,
        ErrorCategory.ERROR_INSULIN_PEN_REPLACE_NOW -> R.string.novo_error_replaceNow_title
        ErrorCategory.ERROR_INSULIN_PEN_EXPIRING_SOON -> R.string.novo_error_replaceSoon_title
        ErrorCategory.ERROR_INSULIN_DOSE_BUTTON_FAILED -> R.string.novo_error_doseButton_title
        ErrorCategory.ERROR_INSULIN_DOSE_MEMORY_TECHNICAL,
        ErrorCategory.ERROR_INSULIN_DOSE_MEMORY_FAULT -> R.string.novo_error_doseMemoryTechnical_title
        ErrorCategory.ERROR_INSULIN_DOSE_MEMORY,
        ErrorCategory.ERROR_INSULIN_DOSE_MEMORY_LOST -> R.string.novo_error_doseMemory_title
        ErrorCategory.ERROR_INSULIN_DOSE_IN_PROGRESS -> R.string.novo_error_doseInProgress_title
        else -> 0
    }

/**
 * Only sensor expiry, termination, contamination, heat, cold and the listed pen and dose
 * categories get an icon. Every other category, and null, gives 0.
 */
fun getErrorIconRes(category: ErrorCategory?): Int =
    when (category) {
        ErrorCategory.ARF_SENSOR_EXPIRED,
        ErrorCategory.ARF_SENSOR_TERMINATED,
        ErrorCategory.SUCCESS_SENSOR_CONTAMINATED -> R.drawable.ic_dialog_warning
        ErrorCategory.ERROR_INSULIN_PEN_EXPIRED_OR_USED,
        ErrorCategory.ERROR_INSULIN_PEN_REPLACE_NOW,
        ErrorCategory.ERROR_INSULIN_PEN_EXPIRING_SOON,
        ErrorCategory.ERROR_INSULIN_DOSE_BUTTON_FAILED,
        ErrorCategory.ERROR_INSULIN_DOSE_MEMORY,
        ErrorCategory.ERROR_INSULIN_DOSE_MEMORY_LOST,
        ErrorCategory.ERROR_INSULIN_DOSE_MEMORY_TECHNICAL,
        ErrorCategory.ERROR_INSULIN_DOSE_MEMORY_FAULT,
        ErrorCategory.ERROR_INSULIN_DOSE_IN_PROGRESS -> R.drawable.ic_insulin_pen_error_icon

        ErrorCategory.ARF_SENSOR_HOT -> R.drawable.ic_sensor_hot
        ErrorCategory.ARF_SENSOR_COLD -> R.drawable.ic_sensor_cold
        else -> 0
    }

/** The texts of an error code: its category's title, message and icon, plus the code as detail. */
object ErrorResources {
    /**
     * An id of 0 short-circuits to null without calling getString. Any other id is resolved
     * through the application context, so App.appComponent must be ready first.
     */
    private fun text(res: Int): String? =
        if (res == 0) null else com.torvodor.app.core.App.appComponent.application().getString(res)

    /** A sensor read that failed in a way no category names still gets a title: the generic scan error one. */
    @JvmStatic
    fun getErrorTitleRes(code: ErrorCodes.ErrorCode): Int =
        if (code == ErrorCodes.ErrorCode.SAS_UNEXPECTED) R.string.error_sensor_transmission_title else getErrorTitleRes(code.category)

    /**
     * The message follows code.category alone, with no special case like the title's. Because the
     * argument is an ErrorCategory, the call resolves to the top-level function rather than back
     * to this overload.
     */
    @JvmStatic
    fun getErrorMessageRes(code: ErrorCodes.ErrorCode, showEarlyStartup: Boolean): Int =
        getErrorMessageRes(code.category, showEarlyStartup)

    /**
     * It delegates by category too, so a code whose category has no icon gets 0.
     */
    @JvmStatic
    fun getErrorIconRes(code: ErrorCodes.ErrorCode): Int = getErrorIconRes(code.category)

    /**
     * Null whenever the title id is 0, for example for any network or account category.
     */
    @JvmStatic
    fun getTitle(code: ErrorCodes.ErrorCode): String? = text(getErrorTitleRes(code))

    /**
     * The message map never yields 0, so text() always goes to getString here.
     */
    @JvmStatic
    fun getMessage(code: ErrorCodes.ErrorCode, showEarlyStartup: Boolean): String? =
        text(getErrorMessageRes(code, showEarlyStartup))

    /**
     * Returns exactly what getDetail returns.
     */
    @JvmStatic
    fun getDetails(code: ErrorCodes.ErrorCode): String? = getDetail(code)

    /**
     * It fills errorCodeDetail with code.eventLogId, so the result depends only on the code and
     * never on its category.
     */
    @JvmStatic
    fun getDetail(code: ErrorCodes.ErrorCode): String? =
        com.torvodor.app.core.App.appComponent.application().getString(R.string.errorCodeDetail, code.eventLogId)
}
