/*
 * Binds one logbook row for a note and takes one of two paths. Pen-dose notes show a prime label,
 * an error state or a formatted dose, always with no glucose state and no warning. Other notes
 * show the subtitle and a glucose range state, computed from the reading against the profile's
 * target thresholds. Thresholds and unit are read once at construction, and every bind ends with
 * executePendingBindings so the row shows the new values right away.
 */
package unnamed

import android.content.Context
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.ViewGroup
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose
import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.constants.PenDoseErrors
import com.torvodor.app.database.NoteEntity
import androidx.databinding.DataBindingUtil

class LogbookItemViewHolder(
    val context: Context,
    inflater: LayoutInflater,
    parent: ViewGroup,
    thresholds: UserProfile?,
    val subtitle: String
) : LogbookListAdapter.ViewHolder<NoteEntity, LogbookItemBinding>(
    DataBindingUtil.inflate(inflater, R.layout.logbook_list_item, parent, false)
) {
    /**
     * A missing profile or target falls back to 0 for both bounds, with mg/dL as the unit.
     */
    var lowThreshold = thresholds?.targetMin?.get() ?: 0F
    var highThreshold = thresholds?.targetMax?.get() ?: 0F
    var unit = thresholds?.glucoseUnits() ?: GlucoseUnit.MG_PER_DECILITER

    override fun bind(item: LogbookEntry<LogbookRecord>) {
        // range is never reassigned on the pen-dose path, so that path always binds NONE.
        var range = GlucoseRangeStatus.NONE
        // A null record is allowed; it takes the non-pen path with no reading and no warning.
        val note : NoteEntity? = item.record as NoteEntity?
        val penDoseEntity = note?.penDoseEntity

        binding.setShowDivider(false)

        if (penDoseEntity != null) {
            // Only the recoverable and CRC-corrupted error codes trigger this state, which turns
            // the divider on and blanks the label.
            val shouldShowPrimaryButton = penDoseEntity.getErrors().any {
                    errorCode ->
                errorCode == PenDoseErrors.ST_RECOVERABLE_ERR || errorCode ==
                        PenDoseErrors.ST_CRC_CORRUPTED
            }

            if (shouldShowPrimaryButton) {
                binding.setShowDivider(true)
                binding.setLabelText("")
            } else if (penDoseEntity.prime) {
                binding.setLabelText(context.getString(R.string.novo_injection_prime))
            } else {
                val title = SpannableString(
                    NoteHelpers.formatInsulinDose(
                        penDoseEntity.value,
                        context,
                        !penDoseEntity.isPenUsable()
                    )
                )
                binding.setLabelText(title.toString())
                binding.setGlucoseState(range)
            }

            binding.setNoteEntity(note)
            binding.setGlucoseUnit(unit)
            // Set again after the three label branches, so every pen-dose outcome ends with NONE
            // and the warning hidden.
            binding.setGlucoseState(range)
            binding.setShowWarning(false)
        } else {
            // currentGlucose wins when both readings are set.
            val sensorGlucose = note?.run { currentGlucose ?: realTimeGlucose }

            binding.setNoteEntity(note)
            binding.setGlucoseUnit(unit)
            binding.setLabelText(subtitle)

            if (sensorGlucose == null) {
                range = GlucoseRangeStatus.NONE
                binding.setGlucoseState(range)
            } else {
                // The Float bounds are widened to Double; for example, bounds of 70 and 180 with
                // unit mg/dL are passed as 70.0 and 180.0.
                range = GlucoseRangeStatus.fromReading(sensorGlucose.glucoseValue, lowThreshold.toDouble(),
                    highThreshold.toDouble(), unit
                )
                binding.setGlucoseState(range)
            }

            // Only a RealTimeGlucose can be non-actionable; any other reading type, or no reading,
            // counts as actionable, so no warning is shown.
            val isActionable: Boolean = (sensorGlucose as? RealTimeGlucose)?.isActionable
                ?: true

            // Non-actionable readings show the secondary view
            binding.setShowWarning(!isActionable)
        }

        binding.executePendingBindings()
    }
}
