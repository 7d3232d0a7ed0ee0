/*
 * Speaks glucose readings aloud through one shared TextToSpeech engine. buildSpokenResult turns a
 * value, unit and trend into a sentence, using fixed Lo and Hi strings outside thresholds read
 * from feature toggles, and otherwise a trend-specific template filled with the formatted value
 * and spoken unit words. speakGlucose speaks that sentence only when the setting reads ON, queues
 * it behind any pending speech, and may queue a reminder to check blood glucose. The lateinit
 * fields must be assigned before speakGlucose is called, or it throws.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Bundle
import android.speech.tts.TextToSpeech
import androidx.annotation.StringRes
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TrendArrow
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import java.util.Locale

object TextToSpeechHelper {

    lateinit var textToSpeech: TextToSpeech
    lateinit var resources: Resources
    lateinit var appContext: Context
    lateinit var isTTSEnabled: ObservableValue<TextToSpeechSetting>

    //region  TTS
    @JvmStatic
    fun buildSpokenResult(
        resources: Resources,
        glucose: Double,
        glucoseUnit: GlucoseUnit,
        trendArrow: TrendArrow
    ): String {

        // Comparisons are strict, so a value exactly at either threshold is spoken normally.
        if (glucose < App.featureToggles.getDouble(53))
            return resources.getString(R.string.spokenLo)

        if (glucose > App.featureToggles.getDouble(54))
            return resources.getString(R.string.spokenHi)

        // Pick the right resource string based on the trend arrow received
        @StringRes val resourceId = when (trendArrow) {
            TrendArrow.FALLING_QUICKLY -> R.string.resultWithTrendFallingQuickly
            TrendArrow.FALLING -> R.string.resultWithTrendFalling
            TrendArrow.STABLE -> R.string.resultWithTrendStable
            TrendArrow.RISING -> R.string.resultWithTrendRising
            TrendArrow.RISING_QUICKLY -> R.string.resultWithTrendRisingQuickly
            else -> R.string.resultWithTrendNotDetermined
        }

        // The unit when has no else, so a new GlucoseUnit constant will not compile until it is
        // handled here.
        val glucoseLevel = GlucoseFormatter.formatGlucose(glucose, glucoseUnit)
        val units = when (glucoseUnit) {
            GlucoseUnit.MG_PER_DECILITER -> resources.getString(R.string.spokenMgDl)
            GlucoseUnit.MMOL_PER_LITER -> resources.getString(R.string.spokenMmolL)
            // The approximate mmol/L unit is spoken with the mmol/L wording too.
            GlucoseUnit.MMOL_PER_LITER_APPROXIMATE -> resources.getString(R.string.spokenMmolL)
        }

        // The template takes the formatted value first and the unit words second.
        return resources.getString(resourceId, glucoseLevel, units)
    }

    @JvmStatic
    fun speakGlucose(glucose: Double, unit: GlucoseUnit, trendArrow: TrendArrow, checkOnDemandReading: Boolean) {

        // Relies on the setting's string form being exactly "ON"; anything else speaks nothing.
        if (isTTSEnabled.get().toString() == "ON") {

            val speechInput = buildSpokenResult(resources, glucose, unit, trendArrow)

            val ttsAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setLegacyStreamType(AudioManager.STREAM_SYSTEM)
                .build()

            textToSpeech.setAudioAttributes(ttsAttributes)
            textToSpeech.setLanguage(Locale.getDefault())

            val params: Bundle? = Bundle()
            params?.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 0.7f);
            // QUEUE_ADD appends after speech already queued instead of interrupting it.
            textToSpeech.speak(
                speechInput,
                TextToSpeech.QUEUE_ADD,
                null,
                ""
            )

            // Readings without the on-demand flag get the reminder, queued after the result with a
            // 200 ms pause.
            if(!checkOnDemandReading) {
                // This is to check the blood glucose once the reading has been delivered. A preset delay is set before this sentence is spoken.
                textToSpeech.playSilentUtterance(200, TextToSpeech.QUEUE_ADD, null)
                textToSpeech.speak(
                    resources.getString(R.string.checkBloodGlucoseMessage),
                    TextToSpeech.QUEUE_ADD,
                    null,
                    ""
                )
            }

        }
    }
    //endregion
}
