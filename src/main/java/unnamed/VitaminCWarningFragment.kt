/*
 * Shows a vitamin C warning page in the settings flow and records that the user acknowledged it.
 * initialize pulls the dependencies from the app component, and onViewCreated sets the result to
 * true at once. Saving writes that value to the acknowledgement provider and emits true, and any
 * non-null result counts as valid.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.settings.BaseSettingFragment

class VitaminCWarningFragment : ResultSettingFragment<Boolean>() {

    /**
     * Assigned only when initialize gets a non-null component; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var warningAcknowledged: ValueProvider<Boolean>

    override fun getTitleRes() = R.string.blank

    override fun getSetupTitleRes() = R.string.blank

    override fun initialize(component: ComponentHolder?) {
        // A null component leaves all four dependencies unset.
        if (component != null) {
            val appComponent = component as AppComponent
            settings = appComponent.settings.get()
            sessionStore = appComponent.sessionStore.get()
            alarmScheduler = appComponent.alarmScheduler.get()
            warningAcknowledged = appComponent.vitaminCWarningAcknowledged.get()
        }
    }

    override fun observeChanges(): ValueStream<Boolean> {
        // Save stores the acknowledgement and reports it saved, so the page closes.
        return ValueStream.create {
            // value is the result stored through setValue, which onViewCreated sets to true.
            warningAcknowledged.set(value)
            it.onNext(true)
            it.onComplete()
        }
    }

    override fun isValidResult(result: Boolean?): Boolean = result != null

    /**
     * Nothing happens here; the acknowledgement is stored in observeChanges.
     */
    override fun onResult(result: Boolean?) {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // super is still called, but the view it returns is dropped in favour of the warning
        // layout.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_vitamin_c_warning, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setValue(true)
    }
}
