/*
 * Runs one of several small callbacks chosen by kind. Each one casts the untyped source to the
 * type that kind expects, then returns a value or performs one side effect. If the kind and source
 * disagree, the cast throws ClassCastException. Kinds 1 to 4 look up a host, activity or view
 * model from a fragment, 0 flattens doses, 5 posts a navigation command and 6 compares glucose
 * readings. Any other kind clears a fragment's refresh flag.
 */
package unnamed

import android.content.Intent
import androidx.navigation.fragment.NavHostFragment
import com.freestylelibre.app.br.R
import com.torvodor.app.insulinpens.models.PenInfo
import com.torvodor.app.ui.agreements.webview.AgreementBottomSheetWebViewFragment
import com.torvodor.app.ui.common.AppConfigurationDownloadActivity
import com.torvodor.app.ui.insulinpens.InsulinPenWizardActivity
import com.torvodor.app.ui.insulinpens.selection.color.IPColorSelectionFragment
import com.torvodor.app.ui.insulinpens.selection.insulin.type.IPInsulinTypeSelectionFragment
import com.torvodor.app.ui.insulinpens.setupcomplete.IPSetupCompleteFragment

class WizardCallbackTask(private val kind: Int, private val source: Any) : Action<Any?> {
    override fun get(): Any? =
        when (kind) {

            1 -> {
                val v = source as AgreementBottomSheetWebViewFragment
                val i = AgreementBottomSheetWebViewFragment.DEFAULT_INDEX
                // The cast below throws if main_content is missing or is not a NavHostFragment.
                // Kinds 2 and 4 use as? and yield null instead.
                v.requireActivity().supportFragmentManager.findFragmentById(R.id.main_content) as NavHostFragment
            }
            2 -> {
                val v = source as IPColorSelectionFragment
                val i = IPColorSelectionFragment.defaultIndex
                v.activity as? InsulinPenWizardActivity
            }
            3 -> {
                val v = source as IPInsulinTypeSelectionFragment
                val i = IPInsulinTypeSelectionFragment.DEFAULT_RESULT
                InsulinTypeSelectionViewModel(v.requireContext())
            }
            4 -> {
                val v = source as IPSetupCompleteFragment
                val i = IPSetupCompleteFragment.DEFAULT_POSITION
                v.activity as? InsulinPenWizardActivity
            }
            0 -> {
                val ins = source as PenListState
                // Gathers every pen's doses into one list in pen order. No pens gives an empty
                // list.
                val c = ArrayList<PenInfo>()
                for (t in ins.pens) {
                    CollectionUtils.addAllTo(t.doses, c)
                }
                ListUtils.toList(c)
            }
            5 -> {
                val v = source as NetworkErrorViewModel
                v._openNetworkSettingsEvent.set(
                    NavigationCommand.StartActivity(
                        AppConfigurationDownloadActivity::class,
                        true,
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
                        4
                    )
                )
            }
            6 -> {
                val v = source as GlucoseState
                val current = v.currentGlucose
                val last = v.lastGlucose
                // True when a current reading exists and there is either no last reading or the
                // current one is not older. With current at 200 and last at 100 the result is
                // true. With no current reading it is false.
                !(current == null || last != null && current.timestampLocal < last.timestampLocal)
            }
            else -> {
                (source as StreamingInformationFragment).refreshPending = false
                // Unit keeps the branch's result a value, as get must return one.
                Unit
            }
        }
}
