package unnamed;

// Stands in for a library's result-code holder whose read was merged into TaskRunnable.
/** The last result code a library call reported. */
public final class ResultCodes {
    public static int lastCode;

    private ResultCodes() {
    }
}
