package unnamed;

import java.util.concurrent.TimeUnit;

// Stands in for the crash-reporting library's blocking event logger (not available here).
/** Logs events and waits for them in the given time unit. */
public class BlockingEventLogger {
    public final OriginEventLogger logger;
    public final TimeUnit unit;

    /**
     * No event is logged or awaited by this stub.
     */
    public BlockingEventLogger(OriginEventLogger logger, TimeUnit unit) {
        this.logger = logger;
        this.unit = unit;
    }
}
