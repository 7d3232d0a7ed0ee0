/*
 * A mutable holder of three consent stamps with a getter for each. They are Long rather than long,
 * so null can mean unknown, distinct from 0.
 */
package unnamed;

/** The consent states the server keeps per account: above 0 accepted, 0 rejected, null unknown. */
public final class Consents {
    public Long hipaa;
    public Long rwe;
    public Long novo;

    public Long getHipaa() {
        return hipaa;
    }

    public Long getRwe() {
        return rwe;
    }

    public Long getNovo() {
        return novo;
    }
}
