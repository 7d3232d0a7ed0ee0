/*
 * Two suspend lambdas start the pen wizard from the benefits screen. BenefitsCoroutine forwards
 * its scope to BenefitsLoader, which reads the stored consent flag. It then launches
 * InsulinPenWizardActivity, which asks for consent only when the flag is not set.
 */
package unnamed

import android.content.Intent
import com.torvodor.app.ui.insulinpens.InsulinPenBenefitsActivity
import com.torvodor.app.ui.insulinpens.InsulinPenWizardActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * "Add pen" on the benefits screen: the pen wizard, which first asks for the pen data-privacy
 * consent when the user has not accepted it yet.
 */
class BenefitsLoader(private val activity: InsulinPenBenefitsActivity, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A missing preferences object or a missing key counts as not accepted, because comparing
        // with true turns null into false.
        val accepted = CommonUtils2.openPreferences(activity, false)?.getBoolean("did_user_accept_novo", false) == true
        val intent = Intent(activity, InsulinPenWizardActivity::class.java)
            .putExtra(InsulinPenWizardActivity.EXTRA_ASK_CONSENT, !accepted)
        CommonUtils.startActivityLogged(intent, activity, 2)
    }
}

/** Runs the benefits screen's start action. */
class BenefitsCoroutine(private val loader: BenefitsLoader, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loader(scope)
}
