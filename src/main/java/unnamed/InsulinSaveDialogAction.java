/*
 * Button callback for the insulin-save dialog. When the flag given at construction is true, it
 * leaves the brand screen: in mode three it finishes the pen list activity with the fragment's
 * scan results, and otherwise it pops back to the settings fragment. When the flag is false, it
 * shows an error dialog on the fragment. The dialog arguments are not used.
 */
package unnamed;

import com.torvodor.app.ui.insulinpens.InsulinPenListActivity;
import com.torvodor.app.ui.insulinpens.selection.insulin.brand.IPInsulinBrandSelectionFragment;

public final class InsulinSaveDialogAction implements kotlin.jvm.functions.Function2<android.content.DialogInterface, Integer, kotlin.Unit> {

    /**
     * True leads to one of the two leave paths, false to the error dialog.
     */
    public final boolean $isBrandFromSettings;
    public final IPInsulinBrandSelectionFragment $this_apply;
    public final InsulinPenListActivity $activity;

    public InsulinSaveDialogAction(boolean isBrandFromSettings, IPInsulinBrandSelectionFragment fragment, InsulinPenListActivity activity) {
        this.$isBrandFromSettings = isBrandFromSettings;
        this.$this_apply = fragment;
        this.$activity = activity;
    }

    @Override
    public final kotlin.Unit invoke(android.content.DialogInterface dialog, Integer which) {
        if ($isBrandFromSettings) {
            if ($this_apply.isModeThree()) {
                InsulinPenListActivity insulinPenListActivity = $activity;
                // With no activity, the mode-three path does nothing.
                if (insulinPenListActivity != null) {
                    insulinPenListActivity.finishWithScanResults($this_apply.getScanResults());
                }
            } else {
                // inclusive is false, so IPSettingsFragment stays on the stack and becomes the top
                // destination.
                androidx.navigation.fragment.NavHostFragment.findNavController($this_apply).popBackStack(com.freestylelibre.app.br.R.id.IPSettingsFragment, false);
            }
        } else {
            IPInsulinBrandSelectionFragment iPInsulinBrandSelectionFragment = $this_apply;
            // The built dialog is stored on the fragment. Its single button only dismisses it.
            iPInsulinBrandSelectionFragment.setAlertDialog(AlertDialogs.createOkDialog(iPInsulinBrandSelectionFragment.requireActivity(),
                    "Error storing new insulin", "Please try again or with a different pen",
                    com.freestylelibre.app.br.R.drawable.ic_modal_caution, (d, w) -> {
                        d.dismiss();
                        return kotlin.Unit.INSTANCE;
                    }).build());
        }
        return kotlin.Unit.INSTANCE;
    }

}
