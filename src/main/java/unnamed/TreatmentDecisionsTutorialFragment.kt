/*
 * Settings page for the treatment-decisions tutorial, holding a Boolean value. initialize pulls
 * the settings, session store, alarm scheduler and setting saver from the component. onViewCreated
 * sets the value to true and binds the tutorial layout. observeChanges returns a handle that calls
 * saveSetting, which writes the current value through settingSaver, so initialize must run before
 * any save.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.settings.BaseSettingFragment

class TreatmentDecisionsTutorialFragment : BaseSettingFragment<Boolean>()
{
    lateinit var settingSaver: ObservableValue<Boolean>

    override fun initialize(component: ComponentHolder?)
    {
        // A null component leaves every dependency unset, and settingSaver then throws
        // UninitializedPropertyAccessException on first use; a holder that isn't an AppComponent
        // makes the cast throw.
        component?.let {
            val settingsComponent = it as AppComponent
            settings = settingsComponent.settingsProvider.get()
            sessionStore = settingsComponent.sensorSessionProvider.get()
            alarmScheduler = settingsComponent.alarmSchedulerProvider.get()
            settingSaver = settingsComponent.settingSaverProvider.get()
        }
    }

    /**
     * The JvmName keeps the property's getter from clashing with the getTitleRes() override, which
     * has the same JVM signature.
     */
    @get:JvmName("titleText")
    val titleRes: Int
        get() = R.string.treatmentDecisions

    override fun observeChanges(): ar2<Boolean> {
        return ar2.k(this::saveSetting)
    }

    @get:JvmName("setupTitleText")
    val setupTitleRes: Int
        get() = R.string.treatmentDecisionsTest

    fun isValidValue(value: Any?): Boolean {
        // True for any non-null Boolean; a non-null value of another type throws
        // ClassCastException from the cast.
        return (value as Boolean?) != null
    }

    fun onValueSaved(value: Any?) {
        val booleanValue: Boolean? = value as Boolean?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedState: Bundle?): View? {
        super.onCreateView(inflater, container, savedState)

        return inflater.inflate(R.layout.fragment_core_tutorial, container, false)
    }

    override fun onViewCreated(view: View, savedState: Bundle?)
    {
        super.onViewCreated(view, savedState)
        // The value is set to true before binding, so a later saveSetting stores true.
        setValue(true)
        bindViewHolder(TutorialHolder(O(), view, null, null, null, null),
                TutorialElements(), ErrorDialogData(R.string.treatmentDecisions, R.drawable.glucose_test_graphic, R.string.treatmentDecisionsTest))
    }

    override fun getTitleRes(): Int = titleRes

    override fun getSetupTitleRes(): Int = setupTitleRes

    /**
     * These overrides delegate to the untyped helpers above.
     */
    override fun isValueValid(newValue: Boolean?): Boolean = isValidValue(newValue)

    override fun applyValue(newValue: Boolean?) = onValueSaved(newValue)

    /** Stores that the page was seen (the page's value) and reports the save as done. */
    fun saveSetting(): Boolean {
        settingSaver.set(value)
        return true
    }

    fun bindViewHolder(holder: TutorialHolder, elements: TutorialElements, data: ErrorDialogData) = holder.bind(elements, data)

    companion object
}
