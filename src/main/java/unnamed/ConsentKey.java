package unnamed;

/** An agreement document as App keys the agreement versions by it (see com.torvodor.app.core.AgreementDocument). */
public interface ConsentKey {
}
