/*
 * Supplies one of three objects chosen by index: the system notification manager for 0, the
 * privacy notice agreement for 1 and the terms of use agreement for any other value, building a
 * new agreement object on each request.
 */
package unnamed;

import android.app.NotificationManager;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.AgreementDocument;

public final class ServiceProvider implements Provider2 {
    /** 0 = notification manager, 1 = privacy notice agreement, otherwise terms of use agreement. */
    public final int index;
    public final AppModule owner;

    public ServiceProvider(AppModule owner, int index) {
        this.index = index;
        this.owner = owner;
    }

    public final AgreementInfo createAgreementInfo() {
        // Only index 1 selects the privacy notice; every other index, 0 included when called
        // directly, yields the terms of use document.
        switch (index) {
            case 1:
                owner.getClass();
                AgreementDocument.Companion.getClass();
                return new AgreementDocument(2, R.string.privacyNoticeTitle,
                        R.string.privacyNoticeAcceptanceStatement,
                        R.string.agreementUpdateReviewPn, 0, 112);
            default:
                owner.getClass();
                AgreementDocument.Companion.getClass();
                return new AgreementDocument(1, R.string.termsOfUseTitle,
                        R.string.termsOfUseAcceptanceStatement,
                        R.string.agreementUpdateReviewTou, 0, 112);
        }
    }

    @Override
    public final Object get() {
        switch (index) {
            case 0: {
                NotificationManager manager =
                        (NotificationManager) owner.context.getSystemService("notification");
                FlowUtils.checkProvided(manager);
                return manager;
            }
            case 1:
                return createAgreementInfo();
            default:
                return createAgreementInfo();
        }
    }
}
