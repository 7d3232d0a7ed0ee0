package unnamed;

import android.view.View;

import com.torvodor.app.ui.common.DataMigrationActivity;

import io.reactivex.functions.Consumer;

/**
 * Success and subscribe callbacks picked by kind. Kind 0: the migration copy succeeded, so the
 * migration is finished. Kind 2: the page's "can save" value enables or disables the Next button.
 * Kind 4: the download started, so its progress dialog (if any) is shown.
 */
public final class SuccessHandler implements Consumer<Object> {
    public final int kind;
    public final Object target;

    public SuccessHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 0:
                ((DataMigrationActivity.MigrationDialogListener) target).activity.finishMigration();
                return;
            case 2:
                ((View) target).setEnabled(Boolean.TRUE.equals(value));
                return;
            default:
                if (target != null) {
                    ((AlertDialogs.GenericDialog) target).show();
                }
        }
    }
}
