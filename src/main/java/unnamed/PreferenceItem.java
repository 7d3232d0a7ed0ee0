package unnamed;

/** An agreement document as the base screens hold it (see com.torvodor.app.core.AgreementDocument). */
public interface PreferenceItem {
}
