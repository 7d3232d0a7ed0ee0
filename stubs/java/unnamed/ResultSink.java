package unnamed;

// Stands in for the services library's task completion source (not available here).
/** Receives a task's result or failure. */
public class ResultSink {
    public Object result;
    public Exception exception;

    /**
     * A second call overwrites; the library throws.
     */
    public void setResult(Object result) {
        this.result = result;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
