/*
 * Runs on the version check's result: it marks the version as checked, clears the invalid-version
 * flag, opens the activity's next intent and finishes the activity. The kind and the Boolean
 * received are not read.
 */
package unnamed;

import com.torvodor.app.core.App;
import com.torvodor.app.ui.common.VersionCheckActivity;

import io.reactivex.functions.Consumer;

/** Kind 0: the server accepted this version; the gate is passed and the next screen opens. */
public final class VersionCheckHandler implements Consumer<Boolean> {
    public final int kind;
    public final Object target;

    public VersionCheckHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Boolean accepted) {
        VersionCheckActivity activity = (VersionCheckActivity) target;
        // Both flags are written before the next screen starts, so it already sees them.
        App.appComponent.versionCheckedProvider.get().set(Boolean.TRUE);
        App.appComponent.accountRepositoryProvider.get().invalidVersionFlag.set(Boolean.FALSE);
        Logger2.debug("StartingActvity: %s", activity.nextIntentSupplier.get());
        activity.startActivity(activity.nextIntentSupplier.get());
        activity.finish();
    }
}
