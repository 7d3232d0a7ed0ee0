/*
 * HelpSource gives each help row its visibility, its title and its click intent.
 * AgreementHelpSource takes these from the app-wide agreement manager. shouldDisplay is checked on
 * every call, so the row follows changes to the agreement settings.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.torvodor.app.core.App
import com.torvodor.app.ui.agreements.AgreementBottomSheetActivity

/** An extra row of the help list. */
interface HelpSource {
    fun shouldDisplay(): Boolean

    fun getTitleResId(): Int

    fun getClickIntent(context: Context): Intent?
}

/** A help row that shows one agreement document, listed while the agreement is known and enabled. */
class AgreementHelpSource(private val type: AgreementType, private val titleRes: Int) : HelpSource {
    /**
     * The ?. chain gives null when the manager, the agreement or its settings are missing, and ==
     * true turns that null into false.
     */
    override fun shouldDisplay(): Boolean = App.agreementManager?.getAgreement(type)?.settings?.enabled == true

    override fun getTitleResId(): Int = titleRes

    /**
     * A context that is not an Activity is passed on as null.
     */
    override fun getClickIntent(context: Context): Intent? =
        AgreementBottomSheetActivity.createStandAloneIntent(context as? Activity, type)
}
