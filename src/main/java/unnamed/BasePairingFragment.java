/*
 * Fragment base for pairing steps; each instance holds its own mutable Boolean holder, which
 * starts at false.
 */
package unnamed;

import androidx.fragment.app.Fragment;

/** Base of the pen pairing steps; records that the login screen was started from a step (CallbackDispatcher case 5). */
public class BasePairingFragment extends Fragment {
    public final ValueHolder<Boolean> loginActivityStarted = new ValueHolder<>(Boolean.FALSE);
}
