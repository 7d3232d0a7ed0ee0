/*
 * Run as an RxJava Action, it unbinds a service connection from the activity that owns it; run
 * does not look at kind.
 */
package unnamed;

import com.torvodor.app.ui.common.DataMigrationActivity;

import io.reactivex.functions.Action;

/** Kind 2: the migration copy finished (either way), so the older app's service is unbound. */
public final class ServiceAction implements Action {
    public final int kind;
    public final Object target;

    public ServiceAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Any other target type throws ClassCastException when the action runs, not when it is
        // built.
        DataMigrationActivity.MigrationDialogListener connection = (DataMigrationActivity.MigrationDialogListener) target;
        connection.activity.unbindService(connection);
    }
}
