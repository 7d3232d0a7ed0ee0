package unnamed;

/** An agreement document as the DI graph hands it out (ServiceProvider slots 1 and 2). */
public interface AgreementInfo {
}
