package unnamed;

import androidx.core.app.ActivityCompat;
import android.app.Activity;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.common.BaseActivity;

import java.util.Collections;

/**
 * Runs one of several small tasks selected by {@code id}. Task 0 recreates an activity through
 * the support library's recreate, which handles the older API levels.
 */
public final class ActivityRecreateTask implements Runnable {

    public final int id;
    public final Object target;

    public ActivityRecreateTask(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override public void run() {
        switch (id) {
            case 0: {
                // Recreates the activity the way the support library does on every API level.
                ActivityCompat.recreate((Activity) target);
                return;
            }
            case 1: {
                target.getClass();
                Collections.emptyList();
                throw null;
            }
            case 2: {
                // The shown dialog is kept on the activity so the activity can reach it later.
                BaseActivity activity = (BaseActivity) target;
                activity.progressDialog = AlertDialogs.createProgressDialogWithDefaults(activity,
                        R.string.novo_insulinPenScan_progress).show();
                return;
            }
            case 3:
                return;
            case 4:
                return;
        }
    }

}
