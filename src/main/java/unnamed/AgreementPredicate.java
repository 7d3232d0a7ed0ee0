/*
 * Tests objects according to kind; only kind 1 is defined.
 */
package unnamed;

import com.torvodor.app.agreements.models.AgreementModel;

import java.util.function.Predicate;

/** Tests on agreements, by kind. Kind 1: the agreement is in force and not accepted in its current version. */
public final class AgreementPredicate implements Predicate<Object> {
    public final int kind;

    public AgreementPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(Object value) {
        // kind is checked on each test call, not in the constructor, so an unknown kind fails only
        // when tested, with IllegalArgumentException.
        switch (kind) {
            case 1: {
                // A null value gives false; a value that is not an AgreementModel throws
                // ClassCastException at this cast.
                AgreementModel agreement = (AgreementModel) value;
                return agreement != null && agreement.settings.enabled && !agreement.isAccepted();
            }
            default:
                throw new IllegalArgumentException("AgreementPredicate kind " + kind);
        }
    }
}
