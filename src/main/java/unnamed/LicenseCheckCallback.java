/*
 * Implementers get one call carrying both codes; errorCode matters when the status is -1.
 */
package unnamed;

/** Receives the licence check's answer: status 0 = licensed, -1 = refused or failed (see errorCode). */
public interface LicenseCheckCallback {
    void onLicenseCheckResult(int statusCode, int errorCode);
}
