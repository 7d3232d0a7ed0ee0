/*
 * A read-only snapshot of alarm settings and streaming state, filled in one constructor call;
 * three of its fields are derived there rather than passed.
 */
package unnamed;

/** A snapshot of the alarm settings and of whether alarms can reach the user. */
public final class AlarmsState {
    public final ReadingValue lowAlarm;
    public final ReadingValue highAlarm;
    public final boolean signalOff;
    public final StreamingErrorType errorType;
    /** The same state as errorType, under the name the chart screens read. */
    public final StreamingErrorType streamingError;
    public final boolean hasError;
    public final boolean hasBluetoothConnectPermission;
    public final AlarmEvent event;

    public AlarmsState(ReadingValue lowAlarm, ReadingValue highAlarm, boolean signalOff,
                       StreamingErrorType errorType, boolean streamingError, AlarmEvent event) {
        this.lowAlarm = lowAlarm;
        this.highAlarm = highAlarm;
        this.signalOff = signalOff;
        this.errorType = errorType;
        // The streamingError field repeats errorType, while the boolean constructor parameter
        // named streamingError fills hasError.
        this.streamingError = errorType;
        this.hasError = streamingError;
        // Only BLUETOOTH_CONNECT_IS_DISABLED makes this false; any other error type, null
        // included, counts as granted.
        this.hasBluetoothConnectPermission = errorType != StreamingErrorType.BLUETOOTH_CONNECT_IS_DISABLED;
        this.event = event;
    }
}
