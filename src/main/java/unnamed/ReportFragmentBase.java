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
            analytics = settings;
            initialized = true;
        }
        U = false;
        i0(context);
    }

    public abstract void initialize(ComponentHolder component);

    // ---- The fragment's own members under the short names the scan and report screens call. ----

    /** The arguments, as read by the screens' {@link #j0} step (taken when the fragment is created). */
    public android.os.Bundle z;
    /** The same arguments (the name the scan error handler reads). */
    public android.os.Bundle extras;
    /** Set by a screen when its lifecycle step has run to its end. */
    public boolean X;
    /** The event logger, the same one as {@link #settings}. */
    public SettingsStore analytics;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        z = getArguments();
        extras = z;
        j0(savedInstanceState);
    }

    /** The screen's own creation step, run after the fragment is created. */
    public void j0(android.os.Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        onResume2();
        s0();
    }

    /** The chart screens' own steps under their short names: i0 attach, k0 create view, s0 resume, q0 pause, n0 detach. */
    public void i0(Context context) {
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
                                          android.os.Bundle savedInstanceState) {
        return k0(inflater, container, savedInstanceState);
    }

    public android.view.View k0(android.view.LayoutInflater inflater, android.view.ViewGroup container,
                                android.os.Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void s0() {
    }

    @Override
    public void onPause() {
        q0();
        super.onPause();
    }

    public void q0() {
    }

    public void n0() {
    }

    /** Set while the fragment is detached from its activity: report labels are then empty. */
    public boolean U;

    /** The screen's own resume step. */
    public void onResume2() {
    }

    @Override
    public void onDestroy() {
        l0();
        super.onDestroy();
    }

    /** The screen's own clean-up step, run before the fragment is destroyed. */
    public void l0() {
    }

    @Override
    public void onDetach() {
        v0();
        n0();
        U = true;
        super.onDetach();
    }

    /** The screen's own step when it leaves its activity (still attached while it runs). */
    public void v0() {
    }

    public androidx.fragment.app.FragmentActivity L() {
        return getActivity();
    }

    public androidx.fragment.app.FragmentActivity z0() {
        return requireActivity();
    }

    public androidx.fragment.app.FragmentActivity getHostActivity() {
        return getActivity();
    }

    public android.content.res.Resources S() {
        return getResources();
    }

    public Context O() {
        return getContext();
    }

    public Context B0() {
        return requireContext();
    }

    public Context getHostContext() {
        return requireContext();
    }

    public String T(int resId) {
        return getString(resId);
    }

    public String U(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    public void G0(android.content.Intent intent) {
        startActivity(intent);
    }
}
