/*
 * Only the timeout and the encoder are kept; this stub has no method that sends a request or reads
 * a response.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.net.URL;

// Stands in for the event-transport library's HTTP backend (not available here).
/** Sends encoded event batches to an upload URL. */
public class HttpTransportBackend {
    /** Writes a request body. */
    public interface DataEncoder {
        void encode(Writer writer, Object body) throws IOException, DataEncodingException;
    }

    public static final class HttpRequest {
        public final URL url;
        public final Object body;
        public final String apiKey;

        public HttpRequest(URL url, Object body, String apiKey) {
            this.url = url;
            this.body = body;
            this.apiKey = apiKey;
        }
    }

    public static final class HttpResponse {
        public final int code;
        public final URL redirectUrl;
        public final long nextRequestMillis;

        public HttpResponse(int code, URL redirectUrl, long nextRequestMillis) {
            this.code = code;
            this.redirectUrl = redirectUrl;
            this.nextRequestMillis = nextRequestMillis;
        }
    }

    public final int readTimeout;
    public final DataEncoder dataEncoder;

    public HttpTransportBackend(int readTimeout, DataEncoder dataEncoder) {
        this.readTimeout = readTimeout;
        this.dataEncoder = dataEncoder;
    }
}
