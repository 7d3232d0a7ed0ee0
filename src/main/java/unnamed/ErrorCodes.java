package unnamed;

import unnamed.AppError.ErrorCategory;

/** An app failure carrying its error code; the code decides the dialog shown and the event logged. */
public class ErrorCodes extends RuntimeException {

    /** The failures the app reports, each shown as a category and logged under its name. */
    public enum ErrorCode {
        SAS_SENSOR_NOT_ACTIVE(360, ErrorCategory.ERROR_SENSOR_NOT_ACTIVE),
        SAS_SENSOR_TRANSMISSION_ERROR(361, ErrorCategory.ERROR_SENSOR_COMM),
        SAS_SENSOR_TERMINATED(365, ErrorCategory.ARF_SENSOR_TERMINATED),
        SAS_SENSOR_RESPONSE_CORRUPT(362, ErrorCategory.ERROR_SENSOR_CORRUPT),
        SAS_SENSOR_IN_WARMUP(363, ErrorCategory.ERROR_SENSOR_IN_WARMUP),
        SAS_SENSOR_EXPIRED(364, ErrorCategory.ARF_SENSOR_EXPIRED),
        SAS_SENSOR_HOT(367, ErrorCategory.ARF_SENSOR_HOT),
        SAS_SENSOR_COLD(368, ErrorCategory.ARF_SENSOR_COLD),
        SAS_SENSOR_TEMPORARY_PROBLEM(373, ErrorCategory.ERROR_SENSOR_TEMPORARY_PROBLEM),
        SAS_SENSOR_INSERTION_FAILURE(369, ErrorCategory.ERROR_SENSOR_INSERTION_FAILURE),
        SAS_SENSOR_REMOVED(366, ErrorCategory.SUCCESS_SENSOR_CONTAMINATED),
        SAS_SENSOR_NOT_COMPATIBLE(370, ErrorCategory.ERROR_SENSOR_INCOMPATIBLE),
        SAS_SENSOR_EARLY_ATTENUATION(371, ErrorCategory.EARLY_SENSOR_WARMUP),
        SAS_SENSOR_ALREADY_STARTED(372, ErrorCategory.ERROR_SENSOR_ALREADY_STARTED),
        SAS_UNEXPECTED(374, ErrorCategory.ERROR_GENERIC),
        SENSOR_OTHER_NFC_APPS_INTERFERING(375, ErrorCategory.PROBABLY_OTHER_NFC_APP_INSTALLED),
        ACTIVATE_SENSOR_IN_BACKGROUND(376, ErrorCategory.ERROR_SENSOR_NOT_ACTIVE),
        NS_DUPLICATE_PROFESSIONAL_ACCOUNT(204, ErrorCategory.ERROR_PROFESSIONAL_ACCOUNT_ALREADY_REGISTERED),
        NS_DUPLICATE_USER(203, ErrorCategory.ERROR_ACCOUNT_ALREADY_REGISTERED),
        NS_INVALID_APP_KEY(205, ErrorCategory.ERROR_APPKEY_INVALID),
        NS_INVALID_DOMAIN(206, ErrorCategory.ERROR_DOMAIN_INVALID),
        NS_INVALID_PASSWORD(207, ErrorCategory.ERROR_INVALID_PASSWORD),
        NS_INVALID_REGION_UNSUPPORTED(208, ErrorCategory.ERROR_INVALID_ACCOUNT_REGION),
        NS_INVALID_REGISTRATION(209, ErrorCategory.ERROR_INVALID_REGISTRATION),
        NS_INVALID_TOKEN(201, ErrorCategory.ERROR_AUTHENTICATION),
        NS_INVALID_USER(210, ErrorCategory.ERROR_INVALID_LOGIN),
        NS_INVALID_USER_NAME(211, ErrorCategory.ERROR_INVALID_EMAIL),
        NS_INVALID_VERSION(202, ErrorCategory.ERROR_VERSION_CHECK),
        NS_LOCKED_OUT(212, ErrorCategory.ERROR_PASSWORD_LOCKOUT),
        NS_UNEXPECTED(200, ErrorCategory.ERROR_GENERIC),
        NS_USER_DOES_NOT_EXIST(213, ErrorCategory.ERROR_NON_EXISTENT_USER),
        NETWORK_UNREACHABLE(220, ErrorCategory.ERROR_NETWORKING),
        ST_CRC_CORRUPTED(1001, ErrorCategory.ERROR_INSULIN_DOSE_MEMORY_FAULT),
        ST_RECOVERABLE_ERR(1002, ErrorCategory.ERROR_INSULIN_DOSE_MEMORY_TECHNICAL),
        ST_BIG_DOSE(1003, ErrorCategory.ERROR_INSULIN_DOSE_MEMORY),
        ST_DOSE_IN_PROGRESS(1004, ErrorCategory.ERROR_INSULIN_DOSE_IN_PROGRESS),
        ST_EXP_END_OF_LIFE(1005, ErrorCategory.ERROR_INSULIN_PEN_EXPIRED_OR_USED),
        ST_INTERRUPTED_DOSE(1006, ErrorCategory.ERROR_INSULIN_DOSE_BUTTON_FAILED),
        ST_SENSOR_ERR(1007, ErrorCategory.ERROR_INSULIN_DOSE_MEMORY_LOST),
        ST_UNRECOVERABLE_ERR(1008, ErrorCategory.ERROR_INSULIN_PEN_REPLACE_NOW),
        ST_WARNING_EOL(1009, ErrorCategory.ERROR_INSULIN_PEN_EXPIRING_SOON),
        SYS_COMMUNICATION(501, ErrorCategory.ERROR_NETWORKING),
        SYS_INVALID_LICENSE(502, ErrorCategory.ERROR_LICENSE_CHECK),
        PEN_SCAN_FAILED(1010, ErrorCategory.ERROR_PEN_CONFIGURATION_ISSUE),
        PEN_UNSUPPORTED_DEVICE(1011, ErrorCategory.ERROR_PEN_UNSUPPORTED_DEVICE),
        PEN_LIMIT_REACHED(1012, ErrorCategory.ERROR_PEN_LIMIT_REACHED),
        SYS_UNEXPECTED(500, ErrorCategory.ERROR_GENERIC);

        /** Number stored in the event log. */
        public final int code;
        public final ErrorCategory category;
        /** What the event log records for this failure (its number). */
        public final int logName;

        ErrorCode(int code, ErrorCategory category) {
            this.code = code;
            this.category = category;
            this.logName = code;
        }

        /** The failure with this event-log number, or null. */
        public static ErrorCode fromCode(int code) {
            for (ErrorCode c : values()) {
                if (c.code == code) {
                    return c;
                }
            }
            return null;
        }
    }

    public final ErrorCode code;

    public ErrorCodes(ErrorCode code) {
        super(code.name());
        this.code = code;
    }

    public ErrorCodes(ErrorCode code, Throwable cause) {
        super(code.name(), cause);
        this.code = code;
    }

    public ErrorCategory getCategory() {
        return code.category;
    }
}
