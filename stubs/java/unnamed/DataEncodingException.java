package unnamed;

// Stands in for the event-transport library's encoding failure (not available here).
/** The request body could not be encoded. */
public class DataEncodingException extends Exception {
    public DataEncodingException(String message) {
        super(message);
    }
}
