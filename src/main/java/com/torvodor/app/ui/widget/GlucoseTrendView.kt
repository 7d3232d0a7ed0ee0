/*
 * Shows one glucose reading as a value text, a units text with a trend-arrow icon tinted to the
 * units text colour, and an optional non-actionable warning icon. The public setters take current
 * glucose, sensor glucose or a manual reading. They copy the value, arrow and non-actionable flag
 * into private fields, and some also set the unit and the range status. refreshDrawableState is
 * overridden to re-render the texts and icons from those fields, and each setter calls it. A value
 * of -1.0 marks that no reading has been set. The content description reports the same state as a
 * JSON string.
 */
package com.torvodor.app.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TrendArrow
import com.freestylelibre.app.br.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.torvodor.app.core.App
import com.torvodor.app.database.ManualBgEntity
import java.text.DecimalFormatSymbols
import org.joda.time.DateTime
import org.json.JSONException
import org.json.JSONObject
import unnamed.ArrayUtils
import unnamed.DrawableTints
import unnamed.DrawableUtils
import unnamed.FlowUtils
import unnamed.GlucoseConstants
import unnamed.GlucoseFormatter
import unnamed.GlucoseRangeStatus
import unnamed.GlucoseReading
import unnamed.GlucoseUnit
import unnamed.Logger2
import unnamed.UserProfile

/**
 * Returns null when context is null or the arrow is NOT_DETERMINED, because that case maps to 0
 * and takeIf drops it. The tint is the units view's current text colour, or android.R.color.white
 * when the units view is null.
 */
private fun TrendArrow.getDrawable(context: Context?, units: TextView?): Drawable? =
    context?.let { ctx ->
        val textColor = units?.currentTextColor
                ?: android.R.color.white
        (when (this) {
            TrendArrow.RISING_QUICKLY -> R.drawable.ic_trace_arrow_high_black_16dp
            TrendArrow.RISING -> R.drawable.ic_trace_arrow_going_high_black_16dp
            TrendArrow.STABLE -> R.drawable.ic_trace_arrow_stable_black_16dp
            TrendArrow.FALLING -> R.drawable.ic_trace_arrow_going_low_black_16dp
            TrendArrow.FALLING_QUICKLY -> R.drawable.ic_trace_arrow_low_black_16dp
            TrendArrow.NOT_DETERMINED -> 0
        }).takeIf { it != 0 }?.let { icon ->
            DrawableUtils.getDrawable(ctx, icon)?.apply {
                DrawableTints.Impl.setTint(this, textColor)
            }
        }
    }

@SuppressLint("Recycle")
class GlucoseTrendView @JvmOverloads constructor(context: Context? = null,
                                                 attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * -1.0 means no reading. refreshDrawableState leaves the texts unchanged while the value is
     * -1.0.
     */
    private var glucoseValue = -1.0
    private var trendArrow = TrendArrow.NOT_DETERMINED
    private var nonActionable = false
    var glucoseState: GlucoseRangeStatus? = null
    /**
     * The setter redraws at once, so profile-driven unit changes inside the setters cause an extra
     * refresh before glucoseState is assigned.
     */
    var glucoseUnit: GlucoseUnit = GlucoseUnit.MG_PER_DECILITER
        set(value) {
            field = value
            refreshDrawableState()
        }

    /**
     * This is true only when the inflated layout is glucose_trend_small. On other layouts, the
     * decimal part of the value is drawn smaller.
     */
    private val smallLayout: Boolean

    private val layoutResId: Int

    private val valueView: TextView?
    private val unitsView: TextView?
    private val nonActionableIcon: FloatingActionButton?

    init {
        // Attribute index 0 is read as the layout to inflate and defaults to the small layout.
        // With a null context, layoutResId is 0.
        val array: TypedArray? = context?.obtainStyledAttributes(attrs, ArrayUtils.GLUCOSE_TREND_VIEW_ATTRS, defStyleAttr, 0)
        if (array == null) {
            layoutResId = 0
        } else {
            layoutResId = array.getResourceId(0, R.layout.glucose_trend_small)
            array.recycle()
        }
        // The layout is inflated into this view. Any of the three children may be absent and then
        // stay null, which is why refreshDrawableState checks for null.
        View.inflate(context, layoutResId, this)
        valueView = findViewById(R.id.value)
        unitsView = findViewById(R.id.units)
        nonActionableIcon = findViewById(R.id.nonactionable_icon)

        // In the layout editor, the view shows a fixed sample: 101.0, rising, with the
        // non-actionable flag set.
        if (isInEditMode) {
            glucoseValue = 101.0
            trendArrow = TrendArrow.RISING
            nonActionable = true
        }

        smallLayout = layoutResId == R.layout.glucose_trend_small
    }

    /**
     * Builds {"GlucoseTrendView": {glucoseValue, glucoseUnits, arrow, isNonActionable}}, with the
     * flag as the string "true" or "false". The outer put runs only after the inner object is
     * complete, so if a JSONException is thrown it is logged and the result is "{}".
     */
    override fun getContentDescription(): CharSequence {
        return JSONObject().apply {
            try {
                JSONObject().apply {
                    put("glucoseValue", GlucoseFormatter.formatGlucose(glucoseValue, glucoseUnit))
                    put("glucoseUnits", resources.getString(GlucoseFormatter.getUnitsStringRes(glucoseUnit)))
                    put("arrow", getTrendArrowContentDescription())
                    put("isNonActionable", nonActionable.toString())
                }.let { put("GlucoseTrendView", it) }
            } catch (ex: JSONException) {
                Logger2.logError(ex)
            }
            }.toString()

    }

    /**
     * glucoseUnit is left unchanged here. The redraw inside setSensorGlucose happens before
     * glucoseState is assigned, so the view is redrawn again after it.
     */
    fun setCurrentGlucose(currentGlucose: CurrentGlucose<DateTime>?) {
        // A null argument changes nothing and does not redraw.
        currentGlucose?.run {
            GlucoseReading(this).let { reading ->
                GlucoseConstants.GlucoseInformation(reading).run {
                    setSensorGlucose(this)
                    glucoseState = evaluateAlarm()
                    refreshDrawableState()
                }
            }
        }
    }

    /**
     * The cast throws ClassCastException for any SensorGlucose that is not a RealTimeGlucose. The
     * redraw at the end runs even when glucose is null.
     */
    fun setSensorGlucose(glucose: SensorGlucose<*>?, profile: UserProfile?) {
        glucose?.run {
            GlucoseReading(glucose as RealTimeGlucose).let { reading ->
                GlucoseConstants.GlucoseInformation(reading, profile).run {
                    setSensorGlucose(this)
                    if (profile != null) {
                        updateFromUserProfile(profile)
                        // The unit's setter redraws here, and glucoseState is assigned after that.
                        // The closing refreshDrawableState shows the final state.
                        glucoseUnit = profile.glucoseUnits
                    }
                    glucoseState = evaluateAlarm()
                }
            }
        }
        refreshDrawableState()
    }

    /**
     * Unlike the other profile overload, the profile is not passed to GlucoseInformation. It is
     * applied afterward through updateFromUserProfile. A null reading skips everything, including
     * the redraw.
     */
    fun setCurrentGlucose(currentGlucose: CurrentGlucose<DateTime>?, profile: UserProfile?) {
        currentGlucose?.run {
            GlucoseReading(this).let { reading ->
                GlucoseConstants.GlucoseInformation(reading).run {
                    setSensorGlucose(this)
                    if (profile != null) {
                        updateFromUserProfile(profile)
                        glucoseUnit = profile.glucoseUnits
                    }
                    glucoseState = evaluateAlarm()
                    refreshDrawableState()
                }
            }
        }
    }

    /**
     * Only the value, arrow and flag change. glucoseState and glucoseUnit keep whatever earlier
     * setters left in them.
     */
    fun setSensorGlucose(glucose: SensorGlucose<*>?) {
        glucose?.run {
            GlucoseReading(glucose as RealTimeGlucose).let { reading ->
                GlucoseConstants.GlucoseInformation(reading, null).run {
                    setSensorGlucose(this)
                }
            }
        }
    }

    /**
     * A manual reading clears the arrow, so no trend icon is drawn, and it clears the warning.
     * glucoseState is left as it was, so a stale LOW or HIGH state still decides the text.
     */
    fun setManualBg(mb: ManualBgEntity?) {
        mb?.run {
            glucoseValue = value
            trendArrow = TrendArrow.NOT_DETERMINED
            nonActionable = false
            refreshDrawableState()
        }
    }

    private fun setSensorGlucose(glucoseInformation: GlucoseConstants.GlucoseInformation) {
        glucoseInformation.sensorGlucose.run {
            // Inside run, the bare names resolve to the sensor glucose's properties. The qualified
            // this@GlucoseTrendView is needed to write the view's own fields instead of
            // reassigning the same values.
            this@GlucoseTrendView.glucoseValue = glucoseValue
            this@GlucoseTrendView.trendArrow = trendArrow
            this@GlucoseTrendView.nonActionable = isNonActionable
            refreshDrawableState()
        }
    }

    private fun getTrendArrowContentDescription() =
        when (trendArrow) {
            TrendArrow.RISING_QUICKLY -> "Rising Quickly"
            TrendArrow.RISING -> "Rising"
            TrendArrow.STABLE -> "Stable"
            TrendArrow.FALLING -> "Falling"
            TrendArrow.FALLING_QUICKLY -> "Falling Quickly"
            // The else branch covers a trendArrow that is not one of the listed constants.
            TrendArrow.NOT_DETERMINED -> "Not Determined"
            else -> {
                "Trend Arrow not Set"
            }
        }

    private fun getTrendDrawable() = trendArrow.getDrawable(context, unitsView)

    /**
     * This runs on every state refresh, including framework-driven ones. Without both text views
     * nothing is drawn, and units are hidden until a branch shows them.
     */
    override fun refreshDrawableState() {
        super.refreshDrawableState()
        val valueView = this.valueView
        val unitsView = this.unitsView
        if (valueView == null|| unitsView == null) {
            return
        }
        unitsView.visibility = View.GONE
        // There are three cases: a range status is set; no status but a reading exists; neither,
        // in which case only the icon and sizing are updated.
        when{
            glucoseState != null -> {
                if (nonActionableIcon != null){
                    nonActionableIcon.visibility = View.GONE
                }
                // low and high states show a label instead of the value
                val (text, visibility) = when (glucoseState){
                    // LOW and HIGH replace the number with a label. Their View.GONE keeps the
                    // units and the arrow icon hidden.
                    GlucoseRangeStatus.LOW -> resources.getString(R.string.low) to View.GONE
                    GlucoseRangeStatus.HIGH -> resources.getString(R.string.high) to View.GONE
                    else -> {
                        var glucoseText: CharSequence = GlucoseFormatter.formatGlucose(glucoseValue, glucoseUnit)
                        if (!smallLayout) {
                            // show the decimal part in a smaller font
                            val separator = DecimalFormatSymbols.getInstance().decimalSeparator
                            // For example, "5.6" with '.' as the locale's separator gives sepLoc 1
                            // and renders "5<small>.6</small>". Text without the separator, such
                            // as a whole mg/dL value, is left as it is.
                            val sepLoc = glucoseText.indexOf(separator, 0, false)
                            if (sepLoc >= 0) {
                                glucoseText = Html.fromHtml(
                                    java.lang.String.format("%s<small>%s</small>", glucoseText.substring(0, sepLoc), glucoseText.substring(sepLoc)),
                                    Html.FROM_HTML_MODE_LEGACY)
                            }
                        }
                        glucoseText to View.VISIBLE
                    }
                }

                // Even with a status set, a missing reading leaves valueView's earlier text in
                // place.
                if (glucoseValue == -1.0) {
                    unitsView.visibility = View.GONE
                } else {
                    // display the text
                    valueView.text = text
                    unitsView.setText(GlucoseFormatter.getUnitsStringRes(glucoseUnit))
                    unitsView.setCompoundDrawablesWithIntrinsicBounds(null, getTrendDrawable(), null, null)
                    unitsView.visibility = visibility
                }
            }
            // The thresholds are compared against glucoseValue as stored, whatever glucoseUnit is.
            // With the defaults, 38.0 shows the low label and 410.0 shows the high label, and
            // units stay hidden in both cases.
            glucoseValue != -1.0 -> { //glucoseState = null
                var lowThreshold = 40
                var highThreshold = 400
                if (App.featureToggles != null) {
                    // A null from either toggle keeps the default bound.
                    lowThreshold = App.featureToggles?.getIntValue(53) ?: lowThreshold
                    highThreshold = App.featureToggles?.getIntValue(54) ?: highThreshold
                }
                when{
                    glucoseValue < lowThreshold -> valueView.setText(R.string.low)
                    glucoseValue > highThreshold -> valueView.setText(R.string.high)
                    else -> {
                        valueView.text = GlucoseFormatter.formatGlucose(glucoseValue, glucoseUnit)
                        unitsView.setText(GlucoseFormatter.getUnitsStringRes(glucoseUnit))
                        unitsView.setCompoundDrawablesWithIntrinsicBounds(null, getTrendDrawable(), null, null)
                        unitsView.visibility = View.VISIBLE
                    }
                }
            }
        }

        // if this is a non-actionable reading, warn the user by displaying the icon
        nonActionableIcon?.run {
            // This runs after every branch, so the warning icon that was hidden in the status
            // branch is shown again whenever nonActionable is set.
            if (nonActionable) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        // Sizing runs last, so it works on the text that was just assigned.
        FlowUtils.applyTextSizing(valueView, false)
        FlowUtils.applyTextSizing(unitsView, false)
    }
}
