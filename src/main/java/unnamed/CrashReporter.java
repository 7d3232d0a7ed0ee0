/*
 * Sends reported failures to the app log. One instance is created when the class loads and is
 * shared through getInstance. logException forwards to recordException, so both write the same
 * Logger2 error.
 */
package unnamed;

/**
 * Stand-in for the crash-reporting service (a host service that cannot be had): failures that
 * would be sent are written to the app log instead.
 */
public final class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable error) {
        Logger2.error(error, "Reported failure");
    }

    public void logException(Throwable error) {
        recordException(error);
    }
}
