package unnamed;

/** The sensor-life notification last shown; its code travels in the notification's intents. */
public enum SensorNotificationType {
    NONE(0),
    WARMUP(1),
    READY(2),
    EXPIRES_3DAYS(3),
    EXPIRES_1DAY(4),
    EXPIRES_1HOUR(5),
    EXPIRED(6),
    TERMINATED(7);

    public final int code;

    SensorNotificationType(int code) {
        this.code = code;
    }
}
