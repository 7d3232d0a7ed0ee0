/*
 * Runs one deferred action, chosen by kind, against target, which each case casts to its own type.
 * The actions are finishing a license check with either an error dialog or the next screen, and
 * building the insulin pen scan progress dialog.
 */
package unnamed;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.common.LicenseCheckActivity;
import com.torvodor.app.ui.insulinpens.InsulinPenWizardActivity;

import java.util.Collections;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(kind) {
            case 0: {
                ((ReactiveHolder) target).getClass();
                Collections.emptyList();
                throw null;
            }
            case 1: {
                LicenseCheckActivity licenseCheckActivity = ((LicenseCheckActivity) target);
                int flags = LicenseCheckActivity.DEFAULT_FLAG;
                // The progress dialog is dismissed only while the activity is not finishing.
                if (!licenseCheckActivity.isFinishing()) {
                    licenseCheckActivity.progressDialog3.dismiss();
                }
                // A status of -1 leads to an error dialog: error codes -4 and -1 show the
                // communication error, and any other code shows the invalid-license error.
                if (licenseCheckActivity.statusCode == -1) {
                    int errorCode_internal = licenseCheckActivity.errorCode;
                    ErrorCodes genericError = new ErrorCodes(ErrorCodes.ErrorCode.SYS_INVALID_LICENSE);
                    if(errorCode_internal == -4 || errorCode_internal == -1) {
                        licenseCheckActivity.showLicenseError(new ErrorCodes(ErrorCodes.ErrorCode.SYS_COMMUNICATION));
                    }
                    else {
                        licenseCheckActivity.showLicenseError(genericError);
                    }
                }
                else {
                    // For any other status the result subject is set to false and the next screen
                    // starts. nextIntentSupplier.get() is called twice, once for the log and once
                    // for the launch.
                    licenseCheckActivity.licenseResultSubject.set(Boolean.FALSE);

                    Logger2.debug("StartingActivity: %s", licenseCheckActivity.nextIntentSupplier.get());
                    licenseCheckActivity.startActivity(licenseCheckActivity.nextIntentSupplier.get());
                }
                break;
            }
            case 2: {
                InsulinPenWizardActivity activity = (InsulinPenWizardActivity) this.target;
                InsulinPenWizardActivity.Launcher launcher = InsulinPenWizardActivity.Companion;
                NullChecks.checkParam(activity, "this$0");
                // The dialog is only built and stored in scanDialog here; this case never shows
                // it.
                activity.scanDialog = AlertDialogs.createProgressDialogWithDefaults(activity, R.string.novo_insulinPenScan_progress, 24).create();
                break;

            }
            // Any other kind does nothing.
            default: {
                break;
            }
        }
    }

}
