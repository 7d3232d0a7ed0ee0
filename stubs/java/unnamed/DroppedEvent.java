package unnamed;

// Stands in for the event-transport library's dropped-event reasons (not available here).
/** Why events were dropped from the local store. */
public final class DroppedEvent {
    public enum Reason { REASON_UNKNOWN, MESSAGE_TOO_OLD, CACHE_FULL, PAYLOAD_TOO_BIG, MAX_RETRIES_REACHED }

    private DroppedEvent() {
    }
}
