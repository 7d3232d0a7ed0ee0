// Stand-in for the licensing server (outside code that cannot be had). It answers every licence
// request with a refusal: no package, key, device or date is ever licensed.
package stubs.licensing;

/** The licensing server as the app's licence check reaches it. */
public final class LicensingServer {
    /** The server's answer codes. */
    public static final int LICENSED = 0;
    public static final int NOT_LICENSED = 1;

    private LicensingServer() {
    }

    /** One answer; the nonce of the request is echoed back so the caller can match it. */
    public static final class Response {
        public final int code;
        public final long nonce;
        public final String packageName;

        Response(int code, long nonce, String packageName) {
            this.code = code;
            this.nonce = nonce;
            this.packageName = packageName;
        }
    }

    /** Asks whether the package is licensed on this installation: always refused. */
    public static Response check(String packageName, String installationId, long nonce) {
        return new Response(NOT_LICENSED, nonce, packageName);
    }
}
