/*
 * Holds the dismiss signal in a value holder that starts at false, for other code to set and read.
 */
package unnamed;

import androidx.fragment.app.Fragment;

/** The sensor tutorial page; signalDismiss turns true when the tutorial is dismissed (CallbackDispatcher case 7). */
public class SensorTutorialFragment extends Fragment {
    public final ValueHolder<Boolean> signalDismiss = new ValueHolder<>(Boolean.FALSE);
}
