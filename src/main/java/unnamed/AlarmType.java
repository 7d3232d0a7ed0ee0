/*
 * Names each glucose alarm kind with a fixed integer code that intents carry; fromCode turns a
 * code back into the kind.
 */
package unnamed;

/** The glucose alarm kinds; {@link #code} travels in intents as NOTIFICATION_TYPE. */
public enum AlarmType implements EnumIndexLookup {
    NONE(0),
    ALARMS_UNAVAILABLE(1),
    HIGH_GLUCOSE(2),
    LOW_GLUCOSE(3),
    FIX_LOW_GLUCOSE(4),
    SIGNAL_LOSS(5);

    /** Names the sound files use for the same kinds. */
    public static final AlarmType LOW = LOW_GLUCOSE;
    /**
     * The aliases are the same enum constants, so LOW == LOW_GLUCOSE holds.
     */
    public static final AlarmType HIGH = HIGH_GLUCOSE;
    public static final AlarmType SERIOUS_LOW = FIX_LOW_GLUCOSE;

    public final int code;
    /** The code under the name the notification trampoline uses. */
    public final int value;

    AlarmType(int code) {
        this.code = code;
        this.value = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getKey() {
        // The key is the constant's name, so renaming a constant changes the key it reports.
        return name();
    }

    /** The kind with this code, or null. */
    public static AlarmType fromCode(int code) {
        // A linear scan of the six kinds: code 3 gives LOW_GLUCOSE, while a code no kind has, such
        // as 9, gives null, which callers must check.
        for (AlarmType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
