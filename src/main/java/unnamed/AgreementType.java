/*
 * Each type carries its document name on the host. AgreementFilter and AgreementChecker use
 * ordinals, so reordering the constants changes the sort order and which types count as the first
 * two.
 */
package unnamed;

/**
 * The agreements and consents. The order matters: screens branch on the ordinal (0 privacy notice,
 * 1 terms of use; 2 to 4 the consents that are uploaded).
 */
public enum AgreementType {
    PRIVACY_NOTICE("privacy"),
    TERMS_OF_USE("terms"),
    HIPAA("hipaa"),
    RWE("rwe"),
    NOVO("novo");

    /** File name of the document on the agreement host. */
    public final String document;

    AgreementType(String document) {
        this.document = document;
    }
}
