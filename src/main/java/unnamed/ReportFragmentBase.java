package unnamed;

import android.content.Context;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.alarms.AlarmSettings;

import java.time.format.DateTimeFormatter;
import java.time.format.DecimalStyle;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Base for report screens. Dependencies are injected once, on the first i0 call.
 */
public abstract class ReportFragmentBase extends androidx.fragment.app.Fragment
{
    public SettingsStore settings;
    public SensorSession sessionStore;
    public AlarmSettings alarmScheduler;
    public boolean        initialized = false;

    public final String getReportHeader(DataRequest request) {

        if (isDetached()) return "";

        DateTime start = request.getStart();
        // Any start within hour 0 moves back one minute, so a start of 00:00 becomes 23:59 of the
        // day before.
        if (start.getHourOfDay() == 0 )
            start = start.minusMillis(60*1000);
        DateTime end = request.getEnd();
        int beginningfmt = R.string.reportHeaderDayOnlyFormat;
        int endingfmt = R.string.reportHeaderFullDateFormat;
        // Pattern choice: across years, both ends show month and year; across months, both show
        // the month; within a month, the first shows only the day.
        if (start.getYear() != end.getYear()) {
            beginningfmt = R.string.reportHeaderShortMonthFullFormat;
            endingfmt    = R.string.reportHeaderShortMonthFullFormat;
        }
        else if (start.getMonthOfYear() != end.getMonthOfYear()) {
            beginningfmt = R.string.reportHeaderShortMonthFormat;
            endingfmt    = R.string.reportHeaderShortMonthFullFormat;
        }
        else if (start.getDayOfMonth() == end.getDayOfMonth()) {
            // A range within a single day collapses to one full date.
            return DateTimeFormatter.ofPattern(getString(R.string.reportHeaderFullDateFormat)).withLocale(Locale.getDefault()).withDecimalStyle(DecimalStyle.of(Locale.getDefault())).format(java.time.LocalDate.of(start.getYear(), start.getMonthOfYear(), start.getDayOfMonth()).atStartOfDay(start.getZone().toTimeZone().toZoneId()));
        }
        Locale current = Locale.getDefault();
        final java.time.format.DateTimeFormatter beginningFmt = java.time.format.DateTimeFormatter.ofPattern(getString(beginningfmt), current).withDecimalStyle(java.time.format.DecimalStyle.of(current));
        final java.time.format.DateTimeFormatter endingFmt = java.time.format.DateTimeFormatter.ofPattern(getString(endingfmt), current).withDecimalStyle(java.time.format.DecimalStyle.of(current));
        return getString(R.string.reportHeaderDateRangeFormat,
                beginningFmt.format(java.time.LocalDate.of(start.getYear(), start.getMonthOfYear(), start.getDayOfMonth()).atStartOfDay(start.getZone().toTimeZone().toZoneId())),
                endingFmt.format(java.time.LocalDate.of(end.getYear(), end.getMonthOfYear(), end.getDayOfMonth()).atStartOfDay(end.getZone().toTimeZone().toZoneId()))
        );
    }



    /**
     * The initialized flag is never reset, so initialize runs once per instance even if i0 is
     * called again.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!initialized) {
            initialize(App.appComponent);
            initialized = true;
        }
    }

    public abstract void initialize(ComponentHolder component);
}
