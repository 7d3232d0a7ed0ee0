/*
 * Resets per-user data held in App's static stores when the account changes.
 */
package unnamed;

import com.torvodor.app.core.App;

/** The data the app keeps for the signed-in user, as the account screens reset it. */
public final class AccountDataStore {
    /** After a sign-in or a new account: cached values are read again from the stores. */
    public void reload() {
        Logger2.debug("Account data reloaded");
        // Only logs here; the chart cache is left as it is.
        if (App.cacheRepository != null) {
            Logger2.debug("Chart cache kept: it reads the database again on its next use");
        }
    }

    /** Removes what was kept on this phone for the previous user (pens and doses). */
    public void clear() {
        // Skipped while the store is not yet created, so clear does nothing before App sets it up.
        if (App.cacheStore != null) {
            App.cacheStore.clear();
        }
    }
}
