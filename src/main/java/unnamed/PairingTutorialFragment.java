/*
 * Adds a holder to the pairing step that starts as false, so readers see false until the dismiss
 * has been signalled.
 */
package unnamed;

/** The pairing tutorial step; signalDismiss turns true when the tutorial is dismissed (CallbackDispatcher case 6). */
public class PairingTutorialFragment extends BasePairingFragment {
    public final ValueHolder<Boolean> signalDismiss = new ValueHolder<>(Boolean.FALSE);
}
