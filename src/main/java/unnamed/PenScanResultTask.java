/*
 * Reacts on the given activity to the outcome of a pen scan, choosing one of three results from
 * the pen count and whether a new pen was found. A new pen with ten or more pens already counted
 * shows a limit-reached dialog, and a new pen below that limit queues a prompt asking to add it.
 * No new pen shows a scan-failed dialog. Both dialogs are kept in the activity's errorDialog
 * field.
 */
package unnamed;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.services.EventLogService;
import com.torvodor.app.ui.common.BaseActivity;

public final class PenScanResultTask implements Runnable {

    public final BaseActivity activity;
    public final Integer penCount;
    public final boolean foundNewPen;

    public PenScanResultTask(BaseActivity activity, Integer penCount, boolean foundNewPen) {
        this.activity = activity;
        this.penCount = penCount;
        this.foundNewPen = foundNewPen;
    }

    @Override
    public final void run() {
        BaseActivity activity = this.activity;
        Integer penCount = this.penCount;
        boolean foundNewPen = this.foundNewPen;
        // penCount is unboxed, so a null count throws. Example: 10 pens and a new pen gives the
        // limit dialog; 9 and a new pen gives the prompt; any count without a new pen gives the
        // failure dialog.
        if (penCount.intValue() >= 10 && foundNewPen) {
            EventLogService.logEvent(activity, 1012);
            activity.errorDialog = AlertDialogs.createMessageDialog(activity,
                    activity.getString(R.string.novo_insulinPenSettings_novoLimitReached),
                    activity.getString(R.string.novo_insulinPenSettings_novoLimitReachedDescription),
                    R.drawable.ic_modal_caution, LimitReachedAction.INSTANCE).show();
        } else if (foundNewPen) {
            String title = activity.getString(R.string.novo_insulinPenSettings_newPenFound);
            String message = activity.getString(R.string.novo_insulinPenSettings_wouldYouLikeToAddAPen);
            AlertQueue alertQueue = App.alertQueue;
            TaskScope scope = activity.mainScope;
            NewPenPrompt prompt = new NewPenPrompt(activity, title, message);
            // The add-pen prompt is not shown here; it is wrapped in a job that goes through the
            // shared App.alertQueue, launched on the activity's main scope.
            CoroutineLauncher.launch(scope, null, new AlertQueueJob(alertQueue, prompt, null), 3);
        } else {
            EventLogService.logEvent(activity, 1010);
            activity.errorDialog = AlertDialogs.createMessageDialog(activity,
                    activity.getString(R.string.novo_error_scanFailed_title),
                    activity.getString(R.string.novo_error_scanFailed_message),
                    R.drawable.ic_modal_caution, null).show();
        }
    }
}
