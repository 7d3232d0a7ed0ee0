/*
 * Shows one logbook entry: a glucose reading, the note linked to it, and a chart around its day,
 * with the chart fragment kept in step. onCreate copies the intent's reading and note extras into
 * both this activity and LogbookChartFragment. It then fills the glucose views, the note views and
 * the header time before pointing the chart at selectedTime. Taps on the chart come back through
 * onGlucoseSelected and onNoteSelected, which swap the shown reading or note and look up its match
 * on an IO coroutine. selectedNote lives in the companion, so every instance shares it.
 */
package com.torvodor.app.ui.logbook

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.CurrentGlucose
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose
import com.freestylelibre.app.br.R
import com.torvodor.app.database.NoteEntity
import com.torvodor.app.ui.charts.components.llLineChart.LLLineChartView
import com.torvodor.app.ui.widget.GlucoseStateLayout
import com.torvodor.app.ui.widget.GlucoseTrendView
import com.torvodor.app.ui.widget.mpchart.datadecorators.NoteBalloonFrame
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import unnamed.AlarmSettingsBase
import unnamed.AppComponent
import unnamed.AppSession
import unnamed.Logger2 as AppLogger
import unnamed.ClickDispatcher
import unnamed.ComponentHolder
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.DateFormatter
import unnamed.GlucoseRangeStatus
import unnamed.UserProfile
import androidx.fragment.app.FragmentActivity
import unnamed.NoteHelpers
import unnamed.NoteBalloonPresenter
import unnamed.NoteTextUtils
import unnamed.ReminderFragment
import unnamed.SensorSession

class LogbookDetailActivity : AlarmSettingsBase(), ReminderFragment.GlucoseListener {
    /**
     * Supplies the target range and glucose units used for the range status and the trend view.
     */
    var glucoseSettings: UserProfile? = null
    var appSession: AppSession? = null
    // Base slots under this screen's injection names (not read here).
    @JvmField var clock: Any? = null
    @JvmField var crashReporter: Any? = null
    @JvmField var resultLiveData: Any? = null
    @JvmField var timeFormatter: Any? = null
    /**
     * Attached to each note before its text is built, and again after the note is reloaded.
     */
    var noteFormatter: SensorSession? = null
    var stateLayout: GlucoseStateLayout? = null
    var trendView: GlucoseTrendView? = null
    var dateView: TextView? = null
    var noteDateView: TextView? = null
    var timeView: TextView? = null
    var noteTimeView: TextView? = null
    var naiIcon: ImageView? = null
    var noteDescriptionView: TextView? = null
    var noteButton: Button? = null
    var noteHeader: ViewGroup? = null
    var balloonFrame: NoteBalloonFrame? = null
    var chartFragment: LogbookChartFragment? = null
    /**
     * True after create or resume until the first chart callback; while it is true, onNoteSelected
     * skips reloading the note from the store.
     */
    var firstLoad = true
    @JvmField var selectedTime: DateTime? = null
    @JvmField var realTimeGlucose: RealTimeGlucose<DateTime>? = null
    @JvmField var currentGlucose: CurrentGlucose<DateTime>? = null
    var headerTitleView: TextView? = null

    val buttonClickListener = ClickDispatcher(9, this)

    /**
     * The holder is cast without a null check, so a null or non-AppComponent holder throws here.
     * Slots filled with a provider rather than its get() value (resultLiveData, launchIntent,
     * networkStateSource, statusMap, resumeFlag, glucoseUnitSource) hold the provider itself.
     */
    override fun injectDependencies(c: ComponentHolder?) {
        val component = c as AppComponent

        primaryPreferences = component.primaryPreferencesProvider.get()
        secondaryPreferences = component.secondaryPreferencesProvider.get()
        analytics = component.analyticsProvider.get()
        crashReporter = component.crashReporterProvider.get()
        layoutWrapper = component.layoutWrapperProvider.get()
        resultLiveData = component.resultLiveDataProvider
        featureChecker = component.featureCheckerProvider.get()
        pendingRequestCode = component.pendingRequestCodeProvider.get()
        pendingMockRequestCode = component.pendingMockRequestCodeProvider.get()
        lastPauseTime = component.lastPauseTimeProvider.get()
        launchIntent = component.launchIntentProvider
        networkStateSource = component.networkStateSourceProvider
        statusMap = component.statusMapProvider
        sessionFlag = component.sessionFlagProvider.get()
        resumeFlag = component.resumeFlagProvider
        lastStartTime = component.lastStartTimeProvider.get()
        lastStopTime = component.lastStopTimeProvider.get()
        glucoseUnitSource = component.glucoseUnitSourceProvider
        sensorStateHolder = component.sensorSessionProvider.get()
        component.alarmManagerProvider.get()
        preferences = component.preferencesProvider.get()
        penSession = component.penSessionProvider.get()
        foregroundService = component.foregroundServiceProvider.get()
        clock = component.alarmSchedulerProvider.get()
        timeFormatter = component.foregroundServiceProvider.get()
        glucoseSettings = component.glucoseSettingsProvider.get()
        noteFormatter = component.sensorSessionProvider.get()
        appSession = component.appDatabaseProvider.get()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.logbook_detail_activity)

        stateLayout = findViewById(R.id.scanResultState)
        trendView = findViewById(R.id.scanResultTrend)
        dateView = findViewById(R.id.scanResultDate)
        noteDateView = findViewById(R.id.noteDate)
        timeView = findViewById(R.id.scanResultTime)
        noteTimeView = findViewById(R.id.noteTime)
        naiIcon = findViewById(R.id.ic_nai)
        noteDescriptionView = findViewById(R.id.lbdetail_note_description)
        noteButton = findViewById(R.id.lbdetail_note_btn)
        findViewById<LLLineChartView>(R.id.glucose_line_chart)
        noteHeader = findViewById(R.id.notedetail_header)
        balloonFrame = findViewById(R.id.note_balloon_frame)
        headerTitleView = findViewById(R.id.noteHeaderTitle)

        // Both panels start hidden, and updateGlucoseViews then shows exactly one of them.
        noteHeader?.visibility = View.GONE
        stateLayout?.visibility = View.GONE

        noteButton?.setOnClickListener(buttonClickListener)
        setupActionBar()

        // This is null when the layout holds no LogbookChartFragment at that id, and every later
        // chartFragment call is then skipped.
        val fragment = supportFragmentManager.findFragmentById(R.id.lbdetail_chart)
        chartFragment = fragment as? LogbookChartFragment

        // Each reading is stored on both the activity and the fragment, so the chart highlights
        // the same reading that the panels describe.
        if (intent.hasExtra("com.freestylelibre.app.br.extras.REALTIME_GLUCOSE")) {
            val glucose = intent.getParcelableExtra<RealTimeGlucose<DateTime>>(
                "com.freestylelibre.app.br.extras.REALTIME_GLUCOSE"
            )
            realTimeGlucose = glucose
            chartFragment?.realTimeGlucose = glucose
        }

        if (intent.hasExtra("com.freestylelibre.app.br.extras.CURRENT_GLUCOSE")) {
            val glucose = intent.getParcelableExtra<CurrentGlucose<DateTime>>(
                "com.freestylelibre.app.br.extras.CURRENT_GLUCOSE"
            )
            currentGlucose = glucose
            chartFragment?.currentGlucose = glucose
        }

        // Without a NOTE extra, selectedNote keeps whatever value the companion already held.
        if (intent.hasExtra("com.freestylelibre.app.br.extras.NOTE")) {
            // API 33 and later use the typed getParcelableExtra, while older releases fall back to
            // the deprecated untyped one.
            selectedNote = if (Build.VERSION.SDK_INT >= 33) {
                intent.getParcelableExtra("com.freestylelibre.app.br.extras.NOTE", NoteEntity::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<NoteEntity?>("com.freestylelibre.app.br.extras.NOTE")
            }
            chartFragment?.note = selectedNote
        }

        val realTime = realTimeGlucose
        // The icon appears only for a real-time reading that is not actionable; this check does
        // not look at a current reading.
        if (realTime != null && !realTime.isActionable) {
            naiIcon?.visibility = View.VISIBLE
        }

        // updateHeaderTime must run before selectDate, because it sets the selectedTime that the
        // chart is moved to. With no reading and no note, selectedTime stays null and the chart
        // keeps its date.
        updateGlucoseViews()
        updateNoteViews(selectedNote)
        updateHeaderTime()
        chartFragment?.selectDate(selectedTime)
    }

    /**
     * Returning to the screen hides both panels again until the next chart callback calls
     * updateGlucoseViews, and it resets firstLoad.
     */
    override fun onResume() {
        super.onResume()
        noteHeader?.visibility = View.GONE
        stateLayout?.visibility = View.GONE
        firstLoad = true
    }

    /**
     * A real-time reading wins over a current one. Either one fills the range status and the trend
     * view, shows the state panel and hides the note header. Without glucose settings both bounds
     * become 0.0 and the unit defaults to milligrams per decilitre, so a reading of 120 is judged
     * against a range of 0.0 to 0.0. With neither reading, the note header is shown instead.
     */
    fun updateGlucoseViews() {
        val realTime = realTimeGlucose
        if (realTime != null) {
            val value = realTime.glucoseValue
            val low = glucoseSettings?.targetMin?.get()?.toDouble() ?: 0.0
            val high = glucoseSettings?.targetMax?.get()?.toDouble() ?: 0.0
            val unit = glucoseSettings?.glucoseUnits()
            val status = GlucoseRangeStatus.fromReading(value, low, high, unit ?: unnamed.GlucoseUnit.MG_PER_DECILITER)
            stateLayout?.setGlucoseState(status)
            trendView?.setSensorGlucose(realTimeGlucose, glucoseSettings)
            noteHeader?.visibility = View.GONE
            stateLayout?.visibility = View.VISIBLE
            return
        }

        val current = currentGlucose
        if (current != null) {
            val value = current.glucoseValue
            val low = glucoseSettings?.targetMin?.get()?.toDouble() ?: 0.0
            val high = glucoseSettings?.targetMax?.get()?.toDouble() ?: 0.0
            val unit = glucoseSettings?.glucoseUnits()
            val status = GlucoseRangeStatus.fromReading(value, low, high, unit ?: unnamed.GlucoseUnit.MG_PER_DECILITER)
            stateLayout?.setGlucoseState(status)
            trendView?.setCurrentGlucose(currentGlucose, glucoseSettings)
            noteHeader?.visibility = View.GONE
            stateLayout?.visibility = View.VISIBLE
            return
        }

        noteHeader?.visibility = View.VISIBLE
        stateLayout?.visibility = View.GONE
    }

    /**
     * Takes the time from the current reading first, then the real-time reading, then the note;
     * this is the reverse of updateGlucoseViews, where a real-time reading wins. A note time is
     * the UTC instant moved into the note's own zone, and Joda treats a null zone id as the
     * default zone. Only a time taken from the note is written into the note header views.
     * Otherwise the reading views get selectedTime, even when nothing was set and the time stayed
     * unchanged.
     */
    fun updateHeaderTime() {
        var showNoteHeader = false
        when {
            currentGlucose != null -> selectedTime = currentGlucose!!.timestampLocal
            realTimeGlucose != null -> selectedTime = realTimeGlucose!!.timestampLocal
            selectedNote != null -> {
                showNoteHeader = true
                val selected = DateTime(selectedNote!!.timestampUTC)
                selectedTime = selected.withZone(DateTimeZone.forID(selectedNote?.timeZoneLocal))
            }
        }

        if (showNoteHeader) {
            setDateTimeText(noteDateView, noteTimeView, selectedTime)
        } else {
            setDateTimeText(dateView, timeView, selectedTime)
        }
    }

    /**
     * Only an editable note is described. A null or non-editable note turns the button into
     * add-note and blanks the description, leaving the header title and colours as they were.
     */
    fun updateNoteViews(entity: NoteEntity?) {
        if (entity != null && entity.isEditable()) {
            noteFormatter?.let { entity.setSensorSession(it) }
            noteButton?.text = getString(R.string.editNote)

            val noteHtml = NoteTextUtils.buildNoteText(R.string.logbookDetailSeparator, this, entity, false)
            val noteText = HtmlCompat.fromHtml(noteHtml, HtmlCompat.FROM_HTML_MODE_COMPACT)
            AppLogger.debug("noteHtml=$noteHtml")
            AppLogger.debug("noteString=$noteText")
            noteDescriptionView?.text = noteText

            // The title is chosen in this order. A priming dose shows the priming label in the
            // priming colours. A dose without delivery errors is formatted with the final flag
            // true, and any other dose with the flag false. A note without a pen dose gets the
            // plain note title and keeps the colours set by an earlier call.
            val headerText = if (entity.penDoseEntity != null) {
                val doseEntity = entity.penDoseEntity
                val primeNote = doseEntity?.prime == true
                val formattedDose = when {
                    primeNote -> {
                        setNoteTextColors(true)
                        SpannableString(getString(R.string.novo_injection_prime)).apply {
                            setSpan(RelativeSizeSpan(1.0f), 0, length, 17)
                        }
                    }
                    entity.penDoseEntity != null && !entity.penDoseEntity!!.hasDeliveryErrors() -> {
                        setNoteTextColors(false)
                        SpannableString(entity.penDoseEntity?.let {
                            NoteHelpers.formatInsulinDose(it.value, this, true)
                        })
                    }
                    else -> {
                        setNoteTextColors(false)
                        SpannableString(entity.penDoseEntity?.let {
                            NoteHelpers.formatInsulinDose(it.value, this, false)
                        })
                    }
                }
                formattedDose
            } else {
                getString(R.string.note)
            }
            headerTitleView?.text = headerText
        } else {
            noteButton?.text = getString(R.string.addNote)
            noteDescriptionView?.text = ""
        }
    }

    /**
     * Priming uses a white_grey background with black text, and anything else uses a
     * theme_glucose_na background with white text. The background goes on the note_detail layout
     * inside noteHeader and is skipped when that layout is absent.
     */
    fun setNoteTextColors(isPriming: Boolean) {
        val rootView = noteHeader?.findViewById<LinearLayout>(R.id.note_detail)
        val backgroundColor = if (isPriming) R.color.white_grey else R.color.theme_glucose_na
        val textColor = if (isPriming) R.color.black else R.color.white

        rootView?.setBackgroundColor(getColor(backgroundColor))
        headerTitleView?.setTextColor(getColor(textColor))
        noteDateView?.setTextColor(getColor(textColor))
        noteTimeView?.setTextColor(getColor(textColor))
    }

    /**
     * Picking a reading drops the shown note first, so no stale note sits beside the new reading
     * while the lookup runs. A real-time reading clears the current one, and vice versa. A reading
     * of any other type fails the safe cast, which leaves both readings and the timestamp null.
     * The date and time are written at once, and updateSelectedTime then finds the reading's note
     * off the main thread.
     */
    override fun onGlucoseSelected(sensorReading: SensorGlucose<*>) {
        selectedNote = null
        chartFragment?.note = null

        val timestamp = if (sensorReading is RealTimeGlucose<*>) {
            @Suppress("UNCHECKED_CAST")
            val realTime = sensorReading as RealTimeGlucose<DateTime>
            currentGlucose = null
            realTimeGlucose = realTime
            chartFragment?.realTimeGlucose = realTime
            realTime.timestampLocal
        } else {
            realTimeGlucose = null
            @Suppress("UNCHECKED_CAST")
            val current = sensorReading as? CurrentGlucose<DateTime>
            currentGlucose = current
            chartFragment?.currentGlucose = current
            current?.timestampLocal
        }

        updateGlucoseViews()
        setDateTimeText(dateView, timeView, timestamp)
        lifecycleScope.launch(Dispatchers.IO) {
            updateSelectedTime(timestamp)
        }
        firstLoad = false
    }

    override fun onNoteSelected(noteBalloonPresenter: NoteBalloonPresenter) {
        balloonFrame?.setReferenceView(noteBalloonPresenter)

        // Keeps the previous note if the tapped balloon still lists it; otherwise takes the first
        // listed note, or null when the list is empty. The note's readings replace both current
        // ones, so a note without readings switches the screen to the note header.
        val allNotes = noteBalloonPresenter.noteSource.notes
        selectedNote = if (!allNotes.contains(selectedNote)) {
            if (allNotes.isNotEmpty()) allNotes[0] else null
        } else {
            selectedNote
        }
        realTimeGlucose = selectedNote?.realTimeGlucose
        currentGlucose = selectedNote?.currentGlucose

        updateGlucoseViews()
        updateNoteViews(selectedNote)
        updateHeaderTime()

        // The first callback after create or resume shows the note as passed in, and later
        // callbacks reload it from the store.
        if (!firstLoad) {
            lifecycleScope.launch(Dispatchers.IO) {
                reloadNote(noteBalloonPresenter)
            }
        }
        firstLoad = false
    }

    /**
     * The note written for the picked reading (if any) becomes the shown note.
     */
    suspend fun updateSelectedTime(time: DateTime?) {
        selectedTime = time
        val session = appSession ?: return
        val realTime = realTimeGlucose
        val current = currentGlucose
        val note = when {
            realTime != null -> session.findNoteForRealTimeGlucose(realTime)
            current != null -> session.findNoteForCurrentGlucose(current)
            else -> null
        }
        withContext(Dispatchers.Main) {
            selectedNote = note
            chartFragment?.note = note
            updateNoteViews(note)
        }
    }

    /** Reads the shown note again from the store, as it may have been edited meanwhile. */
    suspend fun reloadNote(noteBalloonPresenter: NoteBalloonPresenter) {
        // The store is queried by the shown note's UTC timestamp. A missing note or a null result
        // leaves the screen unchanged.
        val shown = selectedNote ?: return
        val stored = appSession?.getNoteAt(DateTime(shown.timestampUTC)) ?: return
        noteFormatter?.let { stored.setSensorSession(it) }
        withContext(Dispatchers.Main) {
            selectedNote = stored
            chartFragment?.note = stored
            updateNoteViews(stored)
        }
    }

    /**
     * A null time hands null date and time parts to DateFormatter.
     */
    fun setDateTimeText(dateTextView: TextView?, timeTextView: TextView?, time: DateTime?) {
        dateTextView?.text = DateFormatter.format(this, time?.toLocalDate(), 98322)
        timeTextView?.text = DateFormatter.format(this, time?.toLocalTime(), 1)
    }

    /**
     * Only request 102 is handled. Result 100 clears the note and closes the screen unless a
     * real-time reading is shown. Result 101 with a NOTE extra replaces the note in both the
     * activity and the fragment. Any 102 result, including other codes, then refreshes the chart
     * and the note views.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 102) {
            if (resultCode == 100) {
                selectedNote = null
                if (realTimeGlucose == null) {
                    finish()
                }
            }

            if (resultCode == 101 && data != null && data.hasExtra("com.freestylelibre.app.br.extras.NOTE")) {
                selectedNote = if (Build.VERSION.SDK_INT >= 33) {
                    data.getParcelableExtra("com.freestylelibre.app.br.extras.NOTE", NoteEntity::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    data.getParcelableExtra<NoteEntity?>("com.freestylelibre.app.br.extras.NOTE")
                }
                chartFragment?.note = selectedNote
            }

            chartFragment?.requestRefresh()
            updateNoteViews(selectedNote)
        }
    }

    companion object {
        /**
         * Held in the companion, so it is shared by all instances and kept across screen
         * recreation while the process lives. A later onCreate without a NOTE extra reuses it.
         */
        @JvmField
        var selectedNote: NoteEntity? = null

        /** The name the pen bottom sheet uses for [newIntent]; it reopens the screen from its host. */
        @JvmStatic
        fun createIntent(activity: FragmentActivity?, note: NoteEntity?): Intent = newIntent(activity!!, note)

        /**
         * A null note yields an intent with no extras. A note's readings travel alongside it so
         * that onCreate can show them; each reading is cast to Parcelable, and the cast throws if
         * it is not one.
         */
        @JvmStatic
        fun newIntent(activity: FragmentActivity, note: NoteEntity?): Intent {
            return Intent(activity, LogbookDetailActivity::class.java).apply {
                if (note != null) {
                    putExtra("com.freestylelibre.app.br.extras.NOTE", note)
                    note.realTimeGlucose?.let {
                        putExtra("com.freestylelibre.app.br.extras.REALTIME_GLUCOSE", it as android.os.Parcelable)
                    }
                    note.currentGlucose?.let {
                        putExtra("com.freestylelibre.app.br.extras.CURRENT_GLUCOSE", it as android.os.Parcelable)
                    }
                }
            }
        }
    }
}
