/*
 * An immutable value that pairs a consent stamp with its ConsentResponseUploadJob.ConsentType;
 * both fields are final and are set only by the constructor.
 */
package unnamed;

import com.torvodor.app.jobs.ConsentResponseUploadJob;

/** One consent answer to send: the accepted stamp (0 = declined) and which consent it is. */
public final class ConsentUpdate {
    public final long value;
    public final ConsentResponseUploadJob.ConsentType type;

    public ConsentUpdate(long value, ConsentResponseUploadJob.ConsentType type) {
        this.value = value;
        this.type = type;
    }
}
