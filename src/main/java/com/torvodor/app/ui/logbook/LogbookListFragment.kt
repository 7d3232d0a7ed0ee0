/*
 * Shows the logbook one day at a time, with a back arrow shown while the day is later than 89 days
 * before today, a forward arrow shown while it is before today, a date bar that opens a calendar,
 * and buttons that open a time picker for adding a note or a manual reading. onCreate and onResume
 * set today. onViewCreated binds the views and restores the shown day from saved state, or falls
 * back to today. onResume starts a load on the IO dispatcher through LogbookDataLoader, and
 * updateLogbookDisplay builds the list for selectedDate from logbookEntries. buildEntries merges
 * notes and manual readings into one ordered map, and resolveTime picks the zone for a newly
 * chosen time.
 */
package com.torvodor.app.ui.logbook

import android.app.AlertDialog
import android.os.Build
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import com.torvodor.app.database.ManualBgEntity
import com.torvodor.app.database.NoteEntity
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import java.util.ArrayList
import java.util.TreeSet
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import unnamed.AppComponent
import unnamed.AppSession
import unnamed.CalendarPickerDialogFragment
import unnamed.ClickDispatcher
import unnamed.ClickHandler
import unnamed.ClickRouter
import unnamed.ComponentHolder
import unnamed.UserProfile
import unnamed.LogbookRecord
import unnamed.SettingsStore
import unnamed.DateFormatter
import unnamed.DateUtils
import unnamed.DialogUtils
import androidx.core.graphics.drawable.DrawableCompat
import unnamed.EntryPredicate
import unnamed.EntryTimeComparator
import unnamed.LoadingFragment
import unnamed.LogbookDataLoader
import unnamed.LogbookEntry
import unnamed.LogbookEntryMap
import unnamed.LogbookItemClickListener
import unnamed.LogbookListAdapter
import unnamed.Logger
import unnamed.MultiClickListener
import unnamed.ScreenClickListener
import unnamed.LogbookAction
import unnamed.ReloadAction
import unnamed.SensorSession
import unnamed.TimeZoneChangeEntry
import unnamed.ViewClickListener

/**
 * Acts as its own coroutine scope through mainScope, and receives calendar picks through
 * onDateSelected.
 */
class LogbookListFragment : LoadingFragment(), CoroutineScope, CalendarPickerDialogFragment.DateSelectionListener {
    /**
     * Backs coroutineContext, and onDestroy cancels it through the CoroutineScope.cancel
     * extension; the load in onResume runs in lifecycleScope instead.
     */
    val mainScope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = this.mainScope.coroutineContext

    /**
     * Source of the current time for today and for the picker's starting time.
     */
    var timeFunctions: TimeOsFunctions? = null
    var appSession: AppSession? = null
    /**
     * Filled from the glucose-thresholds provider and handed to the list adapter in
     * updateLogbookDisplay.
     */
    var logbookClickHandler: UserProfile? = null
    @JvmField var analytics: SettingsStore? = null
    var sensorSession: SensorSession? = null
    var backButton: ImageButton? = null
    var forwardButton: ImageButton? = null
    var dateBar: View? = null
    var dateText: TextView? = null
    var logbookList: ListView? = null
    var emptyView: View? = null
    var noteButton: ImageButton? = null
    var noteButtonWithText: Button? = null
    var bgButton: ImageButton? = null
    /**
     * Each assignment also copies the value into currentDateTime, so the calendar sees the same
     * today that the arrow limits use.
     */
    var today: DateTime? = null
        set(value) { field = value; currentDateTime = value }

    // The names the date-bar calendar (ClickRouter case 14) reads: today and the dates that have entries.
    @JvmField var currentDateTime: DateTime? = null
    @JvmField var entryDates: unnamed.EntryDateHolder? = null
    @JvmField var selectedDate: LocalDate? = null
    /**
     * Each assignment rebuilds entryDates from the new map's entriesByDate, and assigning null
     * clears entryDates as well.
     */
    var logbookEntries: LogbookEntryMap? = null
        set(value) { field = value; entryDates = value?.let { unnamed.EntryDateHolder(it.entriesByDate) } }
    /**
     * Both dialogs are dismissed in onDestroy when they are set.
     */
    var dialog: AlertDialog? = null
    var secondaryDialog: AlertDialog? = null
    
    companion object {
        /**
         * Adds a NoteEntity wrapping each manual reading to the caller's notes set, so the set
         * passed in is changed. As a TreeSet it drops any wrapper that compares equal to an
         * element already present, and it yields the entries in its own order. requireContext
         * throws if the fragment is not attached when a time-zone-change entry is needed.
         */
        @JvmStatic
        fun buildEntries(
            outerThis: LogbookListFragment,
            notes: TreeSet<NoteEntity>,
            manualBgs: List<ManualBgEntity>
        ): LogbookEntryMap {
            for (manualBg in manualBgs) {
                val note = NoteEntity(manualBg)
                notes.add(note)
            }

            var previousNote: NoteEntity? = null
            val result = LogbookEntryMap()
            for (entityToInsert in notes) {
                Logger.info("Inserting note id ${entityToInsert.noteId} with time ${entityToInsert.getTimestamp()} (TZ ${entityToInsert.timeZoneLocal})")
                // A change entry goes before an entry only when DateUtils.compare of the two
                // timestamps is nonzero. For notes A, B and C, where only B and C differ, the
                // result is A, B, change(B,C), C. The first note never gets a change entry.
                if (previousNote != null && DateUtils.compare(previousNote.getTimestamp(), entityToInsert.getTimestamp()) != 0) {
                    Logger.info("Inserting TZ changed entry")
                    val entry = TimeZoneChangeEntry(previousNote, entityToInsert, outerThis.requireContext())
                    result.add(LogbookEntry<LogbookRecord>(entry))
                }
                result.add(LogbookEntry<LogbookRecord>(entityToInsert))
                previousNote = entityToInsert
            }
            return result
        }
    }

    override fun injectDependencies(component: ComponentHolder) {
        // Any other component type fails this cast with a ClassCastException.
        val appComponent = component as AppComponent
        this.analytics = appComponent.preferencesProvider.get()
        this.timeFunctions = appComponent.timeFunctionsProvider.get()
        this.appSession = appComponent.appDatabaseProvider.get()
        this.logbookClickHandler = appComponent.glucoseThresholdsProvider.get()
        this.sensorSession = appComponent.sensorSessionProvider.get()
    }

    /**
     * Builds the time on the selected date, taking the time zone of the first
     * logbook entry that follows it.
     */
    fun resolveTime(hourOfDay: Int, minuteOfHour: Int): DateTime? {
        // A null zone makes Joda use the default zone, so this is the shown day at the chosen time
        // in the device's current zone.
        var noteDate: DateTime? = dateTimeAt(hourOfDay, minuteOfHour, null)
        val noteDateLocal: LocalDate? = noteDate?.toLocalDate()
        // This is true when no logbook date is later than the note's local date and no entry on
        // that date comes after the note. In that case the note keeps the current zone.
        val noteAfterEntries = this.logbookEntries?.let { entries ->
            entries.entriesByDate.keys.sorted().none { it != null && it.isAfter(noteDateLocal) } &&
                entries.entriesFor(noteDateLocal).none { entry ->
                    entry?.dateTime?.isAfter(noteDate) == true
                }
        } ?: false
        if (noteAfterEntries) {
            Logger.warn("Note is after all entries, using current TZ")
            return noteDate
        }

        // Zoneless wall-clock time. Each entry's own local time is compared with it, so entries
        // kept in other zones are ranked by their local clocks.
        val defaultMinute = selectedDate?.toLocalDateTime(LocalTime(hourOfDay, minuteOfHour))
        val allEntryTimes = ArrayList<DateTime>()

        // Gathers entry times from the day before, the shown day and the day after, then from the
        // first logbook date past that window, so a later entry is found even after days with no
        // entries.
        this.logbookEntries?.entriesFor(this.selectedDate?.minusDays(1))?.forEach { logEntry ->
            val dateTime = logEntry?.dateTime
            if (dateTime != null) allEntryTimes.add(dateTime)
        }

        this.logbookEntries?.entriesFor(this.selectedDate)?.forEach { logEntry ->
            val dateTime = logEntry?.dateTime
            if (dateTime != null) allEntryTimes.add(dateTime)
        }

        this.logbookEntries?.entriesFor(this.selectedDate?.plusDays(1))?.forEach { logEntry ->
            val dateTime = logEntry?.dateTime
            if (dateTime != null) allEntryTimes.add(dateTime)
        }

        val nextEntryDate = this.logbookEntries?.let { logbook ->
            logbook.entriesByDate.keys.sorted().firstOrNull { it != null && it.isAfter(this.selectedDate?.plusDays(1)) }
        }

        if (nextEntryDate != null) {
            this.logbookEntries?.entriesFor(nextEntryDate)?.forEach { logEntry ->
                val dateTime = logEntry?.dateTime
                if (dateTime != null) allEntryTimes.add(dateTime)
            }
        }

        allEntryTimes.sortWith(EntryTimeComparator())
        // Example: the shown day is 10 March and the time 14:30, with entries at 09:00 on 10 March
        // and at 08:00 on 12 March in zone X. The first entry after the chosen time is the 12
        // March one, so the result is 10 March 14:30 in zone X.
        val nextEntryAfter = allEntryTimes.firstOrNull { it.toLocalDateTime().isAfter(defaultMinute) }
        // With no later entry, the note keeps the default-zone time.
        return if (nextEntryAfter != null) dateTimeAt(hourOfDay, minuteOfHour, nextEntryAfter.zone) else noteDate
    }

    /**
     * Returns null when no day is selected.
     */
    fun dateTimeAt(hourOfDay: Int, minuteOfHour: Int, timeZone: DateTimeZone?): DateTime? {
        return try {
            this.selectedDate?.toDateTime(LocalTime(hourOfDay, minuteOfHour), timeZone)
        } catch (e: IllegalArgumentException) {
            // The fallback adds elapsed milliseconds to the start of the shown day in the default
            // zone; for 14:30 that is 14·3,600,000 + 30·60,000 = 52,200,000 ms.
            val defaultDate = this.selectedDate?.toDateTimeAtStartOfDay()
            defaultDate?.plusMillis(hourOfDay * 60 * 60 * 1000 + minuteOfHour * 60 * 1000)
        }
    }

    fun showTimePicker(listener: TimePickerDialog.OnTimeSetListener) {
        val functions = this.timeFunctions
        val currentTime = LocalTime(functions?.getCurrentTime())
        val timePickerDialog = TimePickerDialog.newInstance(listener, currentTime.hourOfDay, currentTime.minuteOfHour, DateFormat.is24HourFormat(requireActivity()))
        // The picker opens at the current time, and only while the fragment is added.
        timePickerDialog.isCancelable = true
        if (this.isAdded) {
            timePickerDialog.show(this.parentFragmentManager, "time_picker")
        }
    }

    // The shown day: a field for the day-step listeners that read it directly, and accessors for the others.
    fun getSelectedDate(): LocalDate? = selectedDate

    /** True while the fragment is added, so dialogs can be shown from it. */
    fun d0(): Boolean = isAdded

    fun setSelectedDate(date: LocalDate?) {
        selectedDate = date
    }

    /** The add-note buttons: the time picker, whose choice opens a note at that time of the shown day. */
    fun startAddNote(listener: TimePickerDialog.OnTimeSetListener) = showTimePicker(listener)

    /**
     * Opens the note picker with a listener built from the action's kind and this fragment.
     */
    fun runAction(action: ReloadAction) = startAddNote(LogbookAction(action.kind, this))

    /** The add-reading button: the same picker, whose choice opens the manual reading screen. */
    fun shouldHideFragmentForParentalSettings(listener: TimePickerDialog.OnTimeSetListener) = showTimePicker(listener)

    /** The day-step buttons reload the list under these names. */
    fun reloadLogbook() = updateLogbookDisplay()

    fun refreshList() = updateLogbookDisplay()

    fun updateLogbookDisplay() {
        val selected = this.selectedDate
        // The back arrow shows only while the day is after today minus 89 days. With today on 100
        // days after some origin, a day of 12 shows it, and a day of 11 hides it.
        val before = selected != null && selected.isAfter(this.today?.minusDays(89)?.toLocalDate())

        val selected2 = this.selectedDate
        // The forward arrow shows only for days before today, so it is hidden on today.
        val after = selected2 != null && selected2.isBefore(this.today?.toLocalDate())

        this.backButton?.visibility = if (before) View.VISIBLE else View.INVISIBLE
        this.forwardButton?.visibility = if (after) View.VISIBLE else View.INVISIBLE

        Logger.info("Showing logbook today (${this.today?.toLocalDate()}) forward arrow $after, backward arrow $before")

        // A mutable copy, so the filtering below leaves the stored map unchanged.
        val displayedEntries = this.logbookEntries?.let {
            it.entriesFor(this.selectedDate).toMutableList()
        }

        try {
            // Failures from the filter are logged, not thrown, and the list is still shown with
            // whatever the copy holds.
            displayedEntries?.removeIf(EntryPredicate(1))
            displayedEntries?.forEach {
                val metadata = it?.record as? NoteEntity
                metadata?.setSensorSession(this.sensorSession)
            }
        } catch (e: NullPointerException) {
            Logger.error(e, "Error removing entry from logbook - filter is null")
        } catch (e: UnsupportedOperationException) {
            Logger.error(e, "Error removing entry from logbook - element(s) cannot be removed from collection")
        }

        // Counts from the unfiltered map, so that the log line shows how many entries the filter
        // removed.
        val sizeBefore = this.logbookEntries?.let { it.entriesByDate[this.selectedDate]?.size ?: 0 }
        Logger.debug("Showing logbook for ${this.selectedDate} (size before $sizeBefore and after ${displayedEntries?.size} filtering)")
        this.logbookList?.adapter = LogbookListAdapter(requireActivity(), displayedEntries?.let { ArrayList(it) }, this.logbookClickHandler)

        // When logbookEntries is still null, displayedEntries is null, so the list stays visible
        // and the empty view stays hidden.
        val showEmpty = displayedEntries != null && displayedEntries.isEmpty()
        this.logbookList?.visibility = if (showEmpty) View.GONE else View.VISIBLE
        this.emptyView?.visibility = if (showEmpty) View.VISIBLE else View.GONE
        this.dateText?.text = DateFormatter.formatDate(requireActivity(), this.selectedDate, 20)

        // Needs setLayout to have run in onViewCreated first.
        if (this.contentView == null) {
            throw IllegalStateException("Content view must be initialized before")
        } else {
            // The progress view is hidden and the content shown only on the first display after
            // loading; later calls skip this block.
            if (this.loading) {
                this.finishInitialLoad()
                this.progressView.visibility = View.GONE
                this.contentView?.visibility = View.VISIBLE
                this.loading = false
            }
            // Pairs with the setLoading(false, true) call made in onResume before the load starts.
            this.setLoading(true, true)
        }
    }

    override fun onDateSelected(selection: CalendarPickerDialogFragment.SelectedDate) {
        this.selectedDate = selection.date
        Logger.info("Moving logbook display to ${this.selectedDate}")
        this.updateLogbookDisplay()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view lookups below read this.view after the layout is set, and skip every lookup if
        // it is null.
        this.setLayout(R.layout.logbook_list_fragment)

        val fragmentView = this.view
        if (fragmentView != null) {
            this.backButton = fragmentView.findViewById(R.id.backButton)
            this.forwardButton = fragmentView.findViewById(R.id.forwardButton)
            this.dateBar = fragmentView.findViewById(R.id.logbook_datebar)
            this.dateText = fragmentView.findViewById(R.id.logbook_date_text)
            this.logbookList = fragmentView.findViewById(R.id.logbook_list)
            this.emptyView = fragmentView.findViewById(R.id.logbook_empty)
            this.noteButton = fragmentView.findViewById(R.id.logbook_note_btn)
            this.noteButtonWithText = fragmentView.findViewById(R.id.logbook_note_btn_with_text)
            this.bgButton = fragmentView.findViewById(R.id.logbook_bg_btn)
        }

        this.noteButton?.setOnClickListener(ClickHandler(9, this))
        this.noteButtonWithText?.setOnClickListener(ClickDispatcher(10, this))
        this.bgButton?.setOnClickListener(MultiClickListener(11, this))

        // With the toggle on, the two icon buttons replace the note button that has text.
        if (App.featureToggles.isEnabled(2)) {
            this.bgButton?.visibility = View.VISIBLE
            this.noteButton?.visibility = View.VISIBLE
            this.noteButtonWithText?.visibility = View.GONE
        }

        val textColor = this.dateText?.currentTextColor
        // mutate gives each arrow its own drawable state, so tinting it to the date text colour
        // does not change other users of the same drawable.
        if (textColor != null) {
            this.backButton?.drawable?.let { drawable ->
                DrawableCompat.setTint(drawable.mutate(), textColor)
            }
            this.forwardButton?.drawable?.let { drawable ->
                DrawableCompat.setTint(drawable.mutate(), textColor)
            }
        }

        // API 33 added the typed getSerializable; older releases use the untyped call and a safe
        // cast, which yields null for a wrong type.
        val savedDate = if (Build.VERSION.SDK_INT >= 33) {
            savedInstanceState?.getSerializable("ARG_LOGBOOK_DATE", LocalDate::class.java)
        } else {
            savedInstanceState?.getSerializable("ARG_LOGBOOK_DATE") as? LocalDate
        }

        this.selectedDate = savedDate
        // today is set in onCreate, which runs before this method, so a first launch opens on
        // today.
        if (this.selectedDate == null) {
            this.selectedDate = this.today?.toLocalDate()
        }

        this.dateText?.text = DateFormatter.formatDate(requireActivity(), this.selectedDate, 20)
        this.logbookList?.setOnItemClickListener(LogbookItemClickListener(this))

        // Back and forward get separate listener types, each given this fragment.
        this.dateBar?.setOnClickListener(ClickRouter(14, this))
        this.backButton?.setOnClickListener(ViewClickListener(11, this))
        this.forwardButton?.setOnClickListener(ScreenClickListener(7, this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onResume sets it again, so the arrow limits follow the current day after the fragment
        // has been paused.
        this.today = DateUtils.now(this.timeFunctions)
        Logger.debug("onCreate for today %s", this.today?.toLocalDate())
    }

    override fun onDestroy() {
        val dialogToClose = this.dialog
        if (dialogToClose != null) {
            DialogUtils.dismissSafely(dialogToClose)
        }

        val secondaryDialogToClose = this.secondaryDialog
        if (secondaryDialogToClose != null) {
            DialogUtils.dismissSafely(secondaryDialogToClose)
        }

        // Cancels mainScope before the fragment is torn down.
        this.cancel("Calling onDestroy()")
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        this.today = DateUtils.now(this.timeFunctions)
        lifecycleScope.launch {
            setLoading(false, true)
            Logger.debug("Loading logbook data")
            // The loader object is passed as the suspend block and runs on the IO dispatcher,
            // inside lifecycleScope.
            withContext(Dispatchers.IO, LogbookDataLoader(this@LogbookListFragment))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back under the same key in onViewCreated.
        outState.putSerializable("ARG_LOGBOOK_DATE", this.selectedDate)
    }
}
