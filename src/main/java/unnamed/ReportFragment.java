/*
 * Serves as the base for report screens: a subclass supplies the layout, the data observable and
 * bindData, and this class wires the shared views, loads data reactively and shares the report as
 * a PNG. onViewCreated finds the views and copies them into the fields the share listener reads,
 * and onResume2 builds the pipeline from selectedPeriod, currentDate and dataEnabled. Each request
 * shows the loading state, rebinds the share button and switches to the newest data result, which
 * updateDaysOfData2 binds. shareReport draws a title plus the report view into a bitmap, writes it
 * to a cleared cache folder and offers it through a send chooser. onResume2 reads views found in
 * onViewCreated, so it relies on running after it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.freestylelibre.app.br.R;
import com.torvodor.app.database.TorvoDorReportsFileProvider;
import com.torvodor.app.services.EventLogService;
import com.torvodor.app.ui.widget.LoadingLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Period;

import androidx.core.content.FileProvider;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Base class for report fragments.
 */
public abstract class ReportFragment extends ReportFragmentBase {

    // ---------- Report periods ----------------------------------------------

    private static final Period NO_DAYS = Period.days(0);
    /**
     * ONE_DAY is also the fallback period for any radio id that periodForTimeId does not match.
     */
    public static final Period ONE_DAY = Period.days(1);
    public static final Period SEVEN_DAYS = Period.days(7);
    public static final Period FOURTEEN_DAYS = Period.days(14);
    public static final Period THIRTY_DAYS = Period.days(30);
    public static final Period NINETY_DAYS = Period.days(90);

    // ---------- Streams and subscriptions -----------------------------------

    public final ValueSubject<DateTime> currentDate = new ValueSubject<>(null);
    /**
     * Each period pushed here becomes one DataRequest through createSelectedPeriodStream;
     * onResume2 pushes the checked radio button's period.
     */
    public final ValueSubject<Period> selectedPeriod = new ValueSubject<>(null);
    /**
     * Starts true, so requests pass the gate in onResume2 until something pushes false; a false
     * value turns each later period into an empty stream and no chart load starts.
     */
    public final ValueSubject<Boolean> dataEnabled =
            ValueSubject.withDefault(true);

    /**
     * Root of the inflated layout; shareReport measures and draws it into the bitmap, so it must
     * have been set by onCreateView before a share runs.
     */
    public View reportView;
    /**
     * Both subscriptions are disposed before being replaced in onResume2 and again in
     * onDestroyView, so a repeated resume does not leave a second live pipeline.
     */
    public Disposable chartSubscription;
    public Disposable summarySubscription;

    // ---------- Dependencies ------------------------------------------------

    public SensorSession preferences;
    public DataManager statsRepository;
    public ReportRepository reportRepository;
    public SettingsStore eventTracker;

    // ---------- Views -------------------------------------------------------

    public TextView dateHeader;
    public RadioGroup timeGroup;
    public TextView daysOfDataView;
    public LoadingLayout chartLoadingView;
    public ImageView infoButton;

    public ImageView shareButton;
    public View statsShareAndInfoBar;
    public LinearLayout timeBar;
    public TextView notEnoughDataView;
    public TextView chartSummaryView;

    public ImageButton exitButton;
    public ImageButton forwardButton;

    public ReportFragment() {
        // Gives currentDate the construction time as its value, so the first request built from a
        // period already has an end date.
        setCurrentDate(new DateTime());
    }

    /* ---------------------------------------------------------------------- */
    /* ----------  Lifecycle handling  ----------------------------------- */
    /* ---------------------------------------------------------------------- */

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ReminderFragment.GlucoseChartListener) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false: the container only supplies layout parameters and the fragment
        // framework adds the returned view itself.
        reportView = inflater.inflate(getLayoutId(), container, false);

        return reportView;
    }

    @Override
    public void onDestroyView() {
        SubscriptionUtils.dispose(chartSubscription);
        SubscriptionUtils.dispose(summarySubscription);
        super.onDestroyView();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume2() {
        Logger2.info("LLReportFragment:onResume() resuming: " + getHostActivity().toString());
        onBeforeResume();

        if (chartLoadingView != null) {
            chartLoadingView.setRetryAction(new CallbackDispatcher(12, this));
        }

        // Requests are rebuilt whenever dataEnabled or the selected period changes. The work runs
        // on the background scheduler and results arrive on the main thread, where views are
        // touched.
        // A request passes only while data is enabled.
        Observable<DataRequest> dataRequests =
                Observable.combineLatest(
                        dataEnabled,
                        createSelectedPeriodStream(),
                        (enabled, request) -> enabled ? Observable.just(request) : Observable.<DataRequest>empty())
                        .concatMap(request -> request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainScheduler.get());

        // Start a stream for chart data: each request shows the loading state, then its result
        // (computed off the main thread) replaces any earlier one.
        Observable<ReportResult> chartData = dataRequests
                .doOnNext(request -> {
                    // showLoading disables the share button, and updateRequest then binds it to
                    // this request, so once the result brings the state back to NORMAL a share
                    // captures the newly chosen period.
                    showLoading(this);
                    updateRequest(request);
                })
                .switchMap(request -> createDataObservable(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(MainScheduler.get()));
        // Dropping the old subscription first keeps two chart streams from binding results into
        // the same views.
        SubscriptionUtils.dispose(chartSubscription);
        // Results go to updateDaysOfData2 and errors to onChartError; by RxJava rules an error
        // ends this subscription, so later periods load only after the next onResume2 subscribes
        // again.
        chartSubscription = chartData.subscribe(result -> updateDaysOfData2(this, result), e -> onChartError(this, e));
        // Start a stream for the date header
        if (dateHeader != null) {
            Typeface typeface =
                    Typeface.createFromAsset(getHostActivity().getAssets(),
                            "fonts/SourceSansPro-Semibold.ttf");
            dateHeader.setTypeface(typeface);
            dateHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.text_size_report_header));
            SubscriptionUtils.dispose(summarySubscription);
            // The header subscribes to dataRequests on its own, so the combineLatest chain runs
            // once for each subscriber and the header text follows the same periods as the chart.
            summarySubscription = dataRequests.map(this::getReportHeader).subscribe(dateHeader::setText, e -> Logger2.error(e, "header"));
        }

        if (timeGroup != null) {
            timeGroup.setOnCheckedChangeListener(new TimeGroupListener(this));
            // Pushed after both subscriptions exist, so both receive this period; for example, a
            // checked time14 button gives FOURTEEN_DAYS and one 14-day request ending at
            // currentDate.
            selectedPeriod.push(periodForTimeId(timeGroup.getCheckedRadioButtonId()));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // With a null view every view field stays null; most later uses check for null before
        // touching them.
        if (view != null) {
            exitButton = view.findViewById(R.id.exit_button);
            forwardButton = view.findViewById(R.id.forward_button);
            view.findViewById(R.id.dateBar);
            dateHeader = view.findViewById(R.id.date_header);
            timeGroup = view.findViewById(R.id.time_group);
            daysOfDataView = view.findViewById(R.id.days_of_data);
            chartLoadingView = view.findViewById(R.id.chartLoadingView);
            shareButton = view.findViewById(R.id.share);
            timeBar = view.findViewById(R.id.stats_time_bar);
            statsShareAndInfoBar = view.findViewById(R.id.stats_share_and_info_bar);
            notEnoughDataView = view.findViewById(R.id.not_enough_data);
            chartSummaryView = view.findViewById(R.id.chart_summary);
            infoButton = view.findViewById(R.id.info);
        }
        if (infoButton != null) {
            infoButton.setOnClickListener(new ClickRouter(20, this));
        }
        // Copies the views into the names the share listener reads; filePrefix holds the string
        // resource id from getFileNamePrefix, 0 by default.
        toolbarView = statsShareAndInfoBar;
        statsTimeBar = timeBar;
        daysOfDataText = daysOfDataView;
        actionView = shareButton;
        footerView = timeGroup;
        filePrefix = getFileNamePrefix();
    }

    // The names the share listener (ReportShareClickListener) reads: the bars hidden while the
    // report is captured, the file-name prefix, the titles and the output folder.
    public View toolbarView;
    public View statsTimeBar;
    public TextView daysOfDataText;
    public ImageView actionView;
    public View footerView;
    public int filePrefix;

    public final void applyRequest(DataRequest request) {
        updateRequest(request);
    }

    public int getInfoTitleRes() {
        return getTitleResId();
    }

    public int getReportTitleRes() {
        // Gives the file-name prefix resource, the same id shareReport uses as the report name in
        // the share subject.
        return getFileNamePrefix();
    }

    public final void setVisibilityOf(int visibility, View view) {
        setViewVisibility(visibility, view);
    }

    public final File getOutputDir() {
        return getReportsDirectory();
    }

    public int getSubtitleResId() {
        return 0;
    }

    public int getHeaderResId() {
        return 0;
    }

    /**
     * Besides the title text, this id decides which analytics event shareReport sends; an id
     * matching none of its cases sends no event.
     */
    public int getTitleResId() {
        return 0;
    }

    /**
     * Inflated by onCreateView into reportView.
     */
    public abstract int getLayoutId();

    public int getFileNamePrefix() {
        return 0;
    }

    /* Called at the start of onResume() */
    public void onBeforeResume() {

    }

    /* ---------------------------------------------------------------------- */
    /* ---------- Data methods  ------------------------------------------ */
    /* ---------------------------------------------------------------------- */
    public abstract Observable<ReportResult> createDataObservable(DataRequest request);

    /**
     * Called on the main thread by updateDaysOfData2 after the label and NORMAL state are set and
     * before the not-enough-data view is settled.
     */
    public abstract void bindData(ReportResult result);

    /** One request per chosen period, ending at the current date. */
    public Observable<DataRequest> createSelectedPeriodStream() {
        // currentDate is read only when a period arrives, so setCurrentDate by itself builds no
        // request; a new date takes effect at the next period change.
        return selectedPeriod.map(period -> new DataRequest(null, currentDate.getValue(), period, 1, TimeZoneMode.LOCAL));
    }

    /* ---------------------------------------------------------------------- */
    /* ---------- Helper methods  --------------------------------------------- */
    /* ---------------------------------------------------------------------- */

    private static final Pattern PATTERN_ELLIPTICAL_HYPHEN =
            Pattern.compile(" - ", Pattern.LITERAL);
    /**
     * Pattern.LITERAL makes the spaced separators match as plain text; the space and slash
     * patterns below contain no regex metacharacters, so they match literally as well.
     */
    private static final Pattern PATTERN_ELLIPTICAL_SLASH =
            Pattern.compile(" / ", Pattern.LITERAL);
    private static final Pattern PATTERN_SPACE = Pattern.compile(" ");
    private static final Pattern PATTERN_SLASH = Pattern.compile("/");
    /** The same patterns under the names the share-file-name builder uses. */
    public static final Pattern TO_DASH_PATTERN = PATTERN_ELLIPTICAL_HYPHEN;
    public static final Pattern TO_SLASH_PATTERN = PATTERN_ELLIPTICAL_SLASH;
    public static final Pattern TO_UNDERSCORE_PATTERN = PATTERN_SPACE;
    public static final Pattern UNDERSCORE_CLEANUP_PATTERN = PATTERN_SLASH;

    /** The date range of a request as the report header shows it. */
    public String getDateRangeText(DataRequest request) {
        return getReportHeader(request);
    }

    public static Period periodForTimeId(int id) {
        switch (id) {
            case R.id.time7:
                return SEVEN_DAYS;
            case R.id.time14:
                return FOURTEEN_DAYS;
            case R.id.time30:
                return THIRTY_DAYS;
            case R.id.time90:
                return NINETY_DAYS;
            // Covers any unlisted id, including the -1 RadioGroup returns when no button is
            // checked, which all give a one-day period.
            default:
                return ONE_DAY;
        }
    }

    /** Sharing captures the report of this request. */
    public final void updateRequest(DataRequest request) {
        // A new listener for each request, so a share always uses the request of the chart
        // currently shown.
        if (shareButton != null) shareButton.setOnClickListener(new ReportShareClickListener(2, this, request));
    }

    /** Sets the dependencies every report page uses from the object graph. */
    public final void injectReportDependencies(AppComponent component) {
        // shareReport tracks its analytics through settings, so this must run before a report is
        // shared.
        settings = component.analyticsProvider.get();
        sessionStore = component.sensorSessionProvider.get();
        alarmScheduler = component.alarmSettingsProvider.get();
        preferences = component.sensorSessionProvider.get();
        statsRepository = component.statsRepositoryProvider.get();
        reportRepository = component.reportRepositoryProvider.get();
        eventTracker = component.analyticsProvider.get();
    }

    public final void setCurrentDate(DateTime newDate) {
        Logger2.info("========== Setting currentDate to %s", newDate);
        currentDate.push(newDate);
    }

    public static void updateDaysOfData2(ReportFragment event, ReportResult data) {
        Logger2.info("updateDaysOfData():");
        // Only a DaysOfDataLabel updates the days-of-data text; with any other label the view
        // keeps the state setLoadingState left, which is hidden after LOADING.
        if (data.getLabel() instanceof DaysOfDataLabel) {
            DaysOfDataLabel label = (DaysOfDataLabel) data.getLabel();
            event.daysOfDataView.setText(label.text);
            event.daysOfDataView.setTextColor(label.color);
            event.daysOfDataView.setVisibility(View.VISIBLE);
        }
        // Setting NORMAL first enables sharing; the stats check below then overrides the share
        // button and the not-enough-data view when stats are missing.
        event.setLoadingState(LoadingLayout.LoadingState.NORMAL);
        event.bindData(data);
        // With null stats the share button ends disabled and the notice is shown; with stats
        // present the notice is hidden and sharing stays enabled from NORMAL.
        if (data.getStats() == null) { // Not enough data to show stats
            if (event.shareButton != null) {
                event.shareButton.setEnabled(false);
            }
            if (event.notEnoughDataView != null) {
                event.notEnoughDataView.setVisibility(View.VISIBLE);
            }
        } else {
            if (event.notEnoughDataView != null) {
                event.notEnoughDataView.setVisibility(View.GONE);
            }
        }
    }

    public static void onChartError(ReportFragment event, Throwable e) {
        Logger2.error(e, "Error updating chart");
        // The ERROR state hides the days-of-data text and disables sharing through
        // setLoadingState.
        event.setLoadingState(LoadingLayout.LoadingState.ERROR);
    }

    public void setLoadingState(final LoadingLayout.LoadingState state) {
        final LoadingLayout.LoadingState good = LoadingLayout.LoadingState.NORMAL;
        if (chartLoadingView != null) {
            chartLoadingView.setState(state);
        }
        // The days-of-data text is hidden for LOADING and ERROR and left as it is for NORMAL.
        if (daysOfDataView != null && state != good) {
            daysOfDataView.setVisibility(View.GONE);
        }
        if (shareButton != null) {
            // Sharing is possible only in the NORMAL state, so a report still loading or failed
            // cannot be captured.
            shareButton.setEnabled(state == good);
        }
        if (notEnoughDataView != null) {
            notEnoughDataView.setVisibility(state == good ? View.VISIBLE : View.GONE);
        }
    }

    public static void showError(ReportFragment event) {
        event.setLoadingState(LoadingLayout.LoadingState.ERROR);
    }
    public static void showLoading(ReportFragment event) {
        event.setLoadingState(LoadingLayout.LoadingState.LOADING);
    }

    /** A new request is on its way: the chart shows the loading state until its result comes. */
    public static void refreshReport(ReportFragment event) {
        showLoading(event);
    }

    // -------------------- Report sharing. -----------------------------------

    public static void shareReport(ReportFragment event, DataRequest data) {
        // Each known report title sends its own analytics event before capturing.
        int titleResId = event.getTitleResId();
        switch(titleResId) {
            case R.string.a1c_info_title:
                event.settings.track("didPress_reports_share_estimatedA1c").send();
                break;
            case R.string.average_glucose_info_title:
                event.settings.track("didPress_reports_share_averageGlucose").send();
                break;
            case R.string.daily_info_title:
                event.settings.track("didPress_reports_share_dailyGraph").send();
                break;
            case R.string.daily_patterns_info_title:
                event.settings.track("didPress_reports_share_dailyPatterns").send();
                break;
            case R.string.low_glucose_info_title:
                event.settings.track("didPress_reports_share_lowGlucoseEvents").send();
                break;
            case R.string.sensor_usage_info_title:
                event.settings.track("didPress_reports_share_sensorUsage").send();
                break;
            case R.string.time_in_target_info_title:
                event.settings.track("didPress_reports_share_timeInTarget").send();
                break;
        }

        // Hidden so the captured image leaves out the share, info and time controls; INVISIBLE
        // keeps their space, so the layout does not shift before drawing.
        event.setViewVisibility(View.INVISIBLE, event.statsShareAndInfoBar);
        event.setViewVisibility(View.INVISIBLE, event.timeGroup);

        // Re-measures and lays out the root with EXACTLY its current size at the origin, so the
        // drawn image matches the on-screen size.
        int spec = View.MeasureSpec.EXACTLY;
        final int width = event.reportView.getWidth();
        final int height = event.reportView.getHeight();
        int w = View.MeasureSpec.makeMeasureSpec(width, spec);
        int h = View.MeasureSpec.makeMeasureSpec(height, spec);
        event.reportView.measure(w, h);
        event.reportView.layout(0, 0, width, height);

        LayoutInflater inflater =
                (LayoutInflater) event.getHostActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Create a temp view to determine its height with dynamic text
        TextView dummyView =
                (TextView) inflater.inflate(R.layout.screenshot_title, null);
        dummyView.setText(event.getTitleResId());
        // AT_MOST width lets the title text wrap to the report width, and UNSPECIFIED height lets
        // the measured height grow to fit however many lines it needs.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(event.reportView.getWidth(),
                View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        dummyView.measure(widthSpec,heightSpec);
        // Create a fixed title view based on width and supplied text
        TextView titleView = (TextView) inflater.inflate(R.layout.screenshot_title, null);
        // Laying out the second title view with the measured height is what gives
        // titleView.getHeight() its value for the bitmap size and the canvas shift.
        titleView.layout(0, 0, event.reportView.getWidth(), dummyView.getMeasuredHeight());
        titleView.setText(event.getTitleResId());

        // Title view height was not known until now
        int totalH = height + titleView.getHeight();

        // The height is the report height plus the title height, for example 1600 + 120 = 1720 px;
        // the new bitmap is transparent, so it is painted white first.
        Bitmap bitmap = Bitmap.createBitmap(width, totalH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        titleView.draw(canvas);
        // Shifts drawing down by the title height so the report appears below the title instead of
        // over it.
        canvas.translate(0, titleView.getHeight());
        event.reportView.draw(canvas);

        // Restored before the file is written, so the controls come back even when saving or
        // sharing fails.
        event.setViewVisibility(View.VISIBLE, event.timeGroup);
        event.setViewVisibility(View.VISIBLE, event.statsShareAndInfoBar);

        try {
            // getReportsDirectory clears the folder before the file is created, so only the newest
            // share image stays in it; createTempFile puts a random part between the prefix and
            // the .png suffix.
            File file = File.createTempFile(event.getFileNamePrefix()
                    + TorvoDorReportsFileProvider.FILE_NAME_SUFFIX,
                    ".png",
                    event.getReportsDirectory());
            FileOutputStream output = new FileOutputStream(file);
            // PNG is lossless, so the quality value has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.flush();
            output.close();

            // Package up the bitmap into a URI and use an intent to
            // share it.
            Uri uri = FileUriProvider.forAuthority(event.getHostContext(),
                            "com.freestylelibre.app.br.fileprovider")
                    .getUriForFile(file);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // The subject combines the report name with the header date range of the shared
            // request.
            String subject = event.getString(R.string.reportShareSubjectFormat,
                    event.getString(event.getFileNamePrefix()), event.getReportHeader(data));
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.setType("image/png");
            // The read grant lets the receiving app open the content URI without holding its own
            // permission for the provider.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent chooserIntent = Intent.createChooser(shareIntent,
                    event.getString(R.string.sendChooserTitle));
            Logger2.debug("StartingActvity: %s", chooserIntent);
            event.startActivity(chooserIntent);
        } catch (Throwable t) {
            // Any failure, from file writing to starting the chooser, ends here: it shows the
            // generic unexpected-error dialog and logs event code 500.
            Logger2.error(t, "Unable to share report");
            ErrorCodes.ErrorCode errorCode = ErrorCodes.ErrorCode.SYS_UNEXPECTED;
            int messageId =
                    ErrorResources.getErrorMessageRes(errorCode, false);
            AlertDialogs.createDialogFromResources(event.getHostActivity(),
                            0,
                            messageId,
                            0,
                            AppUtil.OK_BUTTON)
                    .show();
            EventLogService.logEvent(event.getHostActivity(), 500);
        }
    }

    public final void setViewVisibility(int visibility, View view) {
        if (view != null) {
            view.getVisibility();
            view.setVisibility(visibility);
        }
    }

    /**
     * Returns the reports folder under the cache dir; if the folder exists, every file in it is
     * deleted, so each call leaves it empty. getOutputDir also goes through here, so asking for
     * the folder clears it as well.
     */
    private File getReportsDirectory() {
        File reportDir = null;

        File cacheDir = getHostContext().getCacheDir();

        reportDir = new File(cacheDir.getPath() + "/" + "reports" + "/");
        if (!reportDir.exists()) {
            reportDir.mkdir();
        } else {
            // listFiles gives null when the folder cannot be read, and in that case nothing is
            // deleted.
            File[] cachedContent = reportDir.listFiles();
            if (cachedContent != null) {
                for (File file : cachedContent) {
                    file.delete();
                }
            }
        }
        return reportDir;
    }
}
