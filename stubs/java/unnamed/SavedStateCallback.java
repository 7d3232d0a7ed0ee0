package unnamed;

import android.os.Bundle;

// Stands in for a library's saved-state callback merged into the dispatchers (not available here).
/** Writes state into a bundle before it is saved. */
public interface SavedStateCallback {
    void onSaveState(Bundle bundle);
}
