/*
 * An immutable pair of a delivery type and a disabled flag, both set once in the constructor.
 */
package unnamed;

/** How alarms reach the user: type {@link #TYPE_STREAMING} is automatic readings; disabled while no sensor streams. */
public final class AlarmEvent {
    public static final int TYPE_STREAMING = 3;
    public final int type;
    public final boolean disabled;

    public AlarmEvent(int type, boolean disabled) {
        this.type = type;
        this.disabled = disabled;
    }
}
