/*
 * Deactivates the pen off the main thread, then either schedules an upload and returns to the pen
 * list or shows an error. The file also holds a copy-on-tap row action.
 */
package unnamed

import android.content.DialogInterface
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import com.torvodor.app.core.App
import com.torvodor.app.jobs.DataUploadJob
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsAboutFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** "Forget pen" confirmed: the pen is no longer one of the user's pens; back to the pen list. */
class ForgetPenListener(private val fragment: IPSettingsAboutFragment, private val view: View) : (DialogInterface, Int) -> Unit {
    override fun invoke(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // The device id is read before launching, on the calling thread, so the coroutine works
        // with a fixed value.
        val deviceId = IPSettingsAboutFragment.getPenInfo(fragment).deviceId
        fragment.lifecycleScope.launch {
            // A missing repository yields null, which fails the == true test and takes the error
            // path, just as false does.
            val done = withContext(Dispatchers.IO) { App.cacheRepository?.deactivatePen(deviceId) } == true
            if (done) {
                DataUploadJob.scheduleUpload(view.context)
                // inclusive false keeps the pen list itself as the visible screen. If the fragment
                // is destroyed first, lifecycleScope cancels the coroutine and neither branch
                // runs.
                NavHostFragment.findNavController(fragment).popBackStack(com.freestylelibre.app.br.R.id.insulinPenListFragment, false)
            } else {
                fragment.showForgetPenError(view)
            }
        }
    }
}

/** A value row of the about screen: a tap copies the value. */
class CopyDetailAction(private val fragment: IPSettingsAboutFragment, private val label: String, private val value: String?) :
        (View) -> Unit {
    override fun invoke(view: View) {
        // A null value makes the tap do nothing.
        if (value != null) fragment.copyToClipboard(label, value)
    }
}
