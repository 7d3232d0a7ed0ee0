/*
 * Lists the reasons a sensor read can give no glucose value. Each reason carries the icon and
 * message resources the banner shows and the text the event log writes. Occurrence pairs a reason
 * with the time it happened and a wait in milliseconds. LastException is the same record with the
 * reason repeated as condition, in the form the home screen reads it.
 */
package unnamed;

import com.freestylelibre.app.br.R;

/**
 * Why the last sensor read gave no reading, stored by ordinal (AppSettingsManager), so the order
 * must stay. Each reason has its banner icon and message and its event-log text.
 */
public enum AlarmReason {
    /**
     * A resource id of 0 stands for none: NONE has no icon and no message, and IN_WARMUP has a
     * message but no icon.
     */
    NONE(0, 0),
    NOT_ACTIVE(R.drawable.ic_dialog_warning, R.string.error_sensor_not_active_msg),
    IN_WARMUP(0, R.string.error_sensor_inwarmup_msg),
    EXPIRED(R.drawable.ic_dialog_warning, R.string.sensorExpiredContent),
    TERMINATED(R.drawable.ic_dialog_warning, R.string.error_sensor_terminated_msg),
    REMOVED(R.drawable.ic_dialog_warning, R.string.error_sensor_removed_msg),
    TEMP_HIGH(R.drawable.ic_sensor_hot, R.string.error_sensor_too_hot_msg),
    TEMP_LOW(R.drawable.ic_sensor_cold, R.string.error_sensor_too_cold_msg),
    TEMPORARY_PROBLEM(R.drawable.ic_dialog_warning, R.string.error_sensor_temporary_problem_msg),
    INSERTION_FAILURE(R.drawable.ic_dialog_warning, R.string.error_sensor_insertion_failure_msg),
    RESPONSE_CORRUPT(R.drawable.ic_dialog_warning, R.string.error_sensor_corrupt_msg),
    TRANSMISSION_ERROR(R.drawable.ic_dialog_warning, R.string.error_sensor_transmission_msg),
    NOT_COMPATIBLE(R.drawable.ic_dialog_warning, R.string.error_sensor_incompatible_msg),
    EARLY_ATTENUATION(R.drawable.ic_dialog_warning, R.string.glucoseReadingUnavailable),
    ALREADY_STARTED(R.drawable.ic_dialog_warning, R.string.error_sensor_already_started_msg);

    public final int iconRes;
    public final int messageRes;
    /** The text the event log shows for this reason. */
    public final int reasonCode;

    AlarmReason(int iconRes, int messageRes) {
        this.iconRes = iconRes;
        this.messageRes = messageRes;
        // reasonCode is always the message resource, so the event log and the banner show the same
        // text for a reason.
        this.reasonCode = messageRes;
    }

    /** One stored occurrence: the reason, when it happened and how long to wait (ms). */
    public static class Occurrence implements java.io.Serializable {
        /**
         * As a Serializable record, Java serialization writes the reason by its constant name and
         * the two longs as they are, so the names and field types decide what older stored records
         * read back into.
         */
        public final AlarmReason reason;
        public final long timestamp;
        public final long timeToWait;

        public Occurrence(AlarmReason reason, long timestamp, long timeToWait) {
            this.reason = reason;
            this.timestamp = timestamp;
            this.timeToWait = timeToWait;
        }
    }

    /** The last stored occurrence as the home screen reads it; condition is its reason. */
    public static final class LastException extends Occurrence {
        /**
         * Always the same constant as reason; it is set from the one constructor argument.
         */
        public final AlarmReason condition;

        public LastException(AlarmReason reason, long timestamp, long timeToWait) {
            super(reason, timestamp, timeToWait);
            this.condition = reason;
        }
    }
}
