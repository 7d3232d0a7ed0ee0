/*
 * Bundles several unrelated callbacks into one class. Each interface method casts the stored
 * target to the object it works on, and apply and run also branch on the type code given at
 * construction. A picked time opens manual glucose entry, a latch event counts down a
 * CountDownLatch, and apply builds a stats request, loads realtime glucose or builds a reminder
 * label. accept starts an agreement load behind a loading dialog, run dismisses dialogs or
 * serializes log data, and get forwards to a Provider. The creator must pair type and target
 * correctly, because a mismatched target fails its cast with a ClassCastException.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.ResultFilter;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType;
import com.freestylelibre.app.br.R;
import com.google.gson.Gson;
import com.torvodor.app.agreements.models.AgreementModel;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.agreements.webview.AgreementBottomSheetWebViewFragment;
import com.torvodor.app.ui.logbook.LogbookListFragment;
import com.torvodor.app.ui.notes.ManualBgEntryActivity;
import com.torvodor.app.ui.setup.NameAndBirthDateActivity;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Period;

public final class ActionHandler2
    implements Listener.ListenerCallback,
               Supplier,
               Observer,
               Task,
               TimePickerDialog
               .OnTimeSetListener,
               Consumer {

    /**
     * Chooses the branch in apply (8 and 7, anything else falls to the reminder path) and in run
     * (4 and 6, anything else falls to the log path); the other callbacks ignore it.
     */
    public final int type;
    /**
     * The object every callback acts on; its runtime class must match the cast in whichever method
     * is invoked.
     */
    public final Object target;

    public ActionHandler2(final int type, final Object target) {
        this.type = type;
        this.target = target;
    }

    /** The picked time opens the manual blood glucose entry at that time of the shown day. */
    @Override
    public final void onTimeSet(final TimePickerDialog view, final int hour, final int minute, final int second) {
        // Seconds from the picker are dropped; only hour and minute reach d.
        d(hour, minute);
    }

    /**
     * Turns hour and minute into a DateTime on the fragment's day through resolveTime, then starts
     * ManualBgEntryActivity from the fragment with that DateTime as an extra, logging the intent
     * first.
     */
    public final void d(final int hour, final int minute) {
        final LogbookListFragment frag = (LogbookListFragment) this.target;
        final LogbookListFragment.Companion companion =
            LogbookListFragment.Companion;

        Preconditions.checkNotNull(frag, "this$0");

        final DateTime dateTime = frag.resolveTime(hour, minute);
        final Context host = frag.getActivity();

        final Intent makeABgExperienced;
        {
            Pattern p = ManualBgEntryActivity.numberPattern;
            final Intent intent = new Intent (
                host,
                ManualBgEntryActivity.class
            );

            // Joda DateTime is Serializable, so this stores the value through the Serializable
            // putExtra overload.
            intent.putExtra("com.freestylelibre.app.br.extras.DATE_TIME",
                            dateTime);
            makeABgExperienced = intent;
        }

        Logger2.debug("StartingActivity: %s", (Object)makeABgExperienced);
        frag.startActivity(makeABgExperienced);
    }

    @Override
    public final Object handle(final Event2 event) {
        // Ignores the event itself; each call releases exactly one count, so a latch created with
        // count N lets its waiters through after N events. The method always returns null.
        CountDownLatch latch = (CountDownLatch)target;
        ExecutorService threadPool = TaskExecutors.DEFAULT;

        latch.countDown();
        return null;
    }

    @Override
    public final Object apply(final Object arg) {
        final Object target = this.target;
        final Object lpt = arg;

        // Types 8 and 7 have their own cases; every other value uses the reminder-label path after
        // the switch.
        switch (this.type) {
            case 8: {
                final BaseStatsFragment frag =
                    (BaseStatsFragment) target;
                final Period period = (Period) lpt;
                final Period defaultPeriod =
                    BaseStatsFragment.DEFAULT_PERIOD;

                frag.getClass();
                // Type 8: the argument must be a Period, and the request is anchored on the
                // current clock time and tagged with the fragment's dataType.
                final DataRequest dataRequest =
                    new DataRequest(
                        null,
                        new DateTime(Clock.currentTimeMillis()),
                        period,
                        1,
                        frag.dataType
                    );

                return dataRequest;
            }
            case 7: {
                final SensorSession session =
                    (SensorSession) target;
                // Type 7: target must be a SensorSession and the argument a DataRequest.
                final DataRequest request =
                    (DataRequest) lpt;

                Logger2.info(
                    "Loading realtime gl" +
                    "ucose from %s to %s",
                    request.toDateTime(request.start),
                    request.toDateTime(request.end)
                );

                DateTime from = request.toDateTime(request.start);
                DateTime to = request.toDateTime(request.end);
                // Passed as the count limit to the one-sided queries, so they are effectively
                // unbounded.
                int max = Integer.MAX_VALUE;
                TimestampType ts = request.getTimestampType();

                List<RealTimeGlucose<DateTime>> result = null;
                // With both bounds the Between query is used. If the start is missing, Before runs
                // with the end; otherwise After runs with the start. For example, a request with
                // no start and an end at 10:00 returns the selected readings before 10:00.
                if (from != null && to != null) {
                    result =
                        session.getRealTimeGlucoseBetween(
                            from,
                            to,
                            ts,
                            ResultFilter.ONLY_SELECTED
                        );
                }
                else {
                    if (from == null) {
                        result =
                            session.getRealTimeGlucoseBefore(
                                to,
                                ts,
                                max,
                                ResultFilter.ONLY_SELECTED
                            );
                    }
                    else {
                        result =
                            session.getRealTimeGlucoseAfter(
                                from,
                                ts,
                                max,
                                ResultFilter.ONLY_SELECTED
                            );
                    }
                }

                Logger2.info(
                    "Loaded %d realtime glu" +
                    "cose readings",
                    result.size()
                );

                return result;
            }
        }

        // Fallback for all other types: target must be a ReminderFragment and the argument a
        // DataRequest; the result is a label built from the title and the formatted range.
        final ReminderFragment frag = (ReminderFragment)
            target;
        final DataRequest request = (DataRequest) lpt;
        final int id = frag.getTitleRes();
        // Returns the empty string when the fragment has no title resource (id 0) or when its U
        // flag is set.
        if (id == 0 ||
            frag.U) {
            return "";
        }

        final String ret;
        {
            final String title = frag.getString(id);
            final String removedMinus;
            {
                final Pattern minusPattern = frag.DASH_SEPARATOR_PATTERN ;
                final Matcher minusMatcher =
                    minusPattern.matcher(frag.formatRange(request));
                // quoteReplacement stops '$' and '\' in the replacement from being read as group
                // references.
                final String repl = Matcher.quoteReplacement("-");
                removedMinus =
                    minusMatcher.replaceAll(repl);
            }
            final String removedSlash;
            {
                final Pattern slashSepPattern = frag.SLASH_SEPARATOR_PATTERN ;
                final Matcher matcherSepSlash =
                    slashSepPattern.matcher(removedMinus);
                final String repl = Matcher.quoteReplacement("/");
                removedSlash =
                    matcherSepSlash.replaceAll(repl);
            }

            // Joins title and normalized range with an underscore. Spaces, then slashes, are then
            // replaced by underscores as far as SPACE_PATTERN and SLASH_PATTERN match them.
            final String sampleTemplate = "%s_%s";
            final String sample =
                String.format(
                    sampleTemplate,
                    title,
                    removedSlash
            );
            final Pattern patternSpace = frag.SPACE_PATTERN ;
            final String removedSpaces =
                patternSpace.matcher(sample).replaceAll("_");
            final Pattern pattern = frag.SLASH_PATTERN ;

            // This runs after the slash normalization above, so a '/' produced there is replaced
            // here too wherever SLASH_PATTERN matches it.
            ret = pattern.matcher(removedSpaces).replaceAll("_");
        }

        return ret;
    }

    @Override
    public final void accept(final Object object) {
        final AgreementBottomSheetWebViewFragment frag =
            (AgreementBottomSheetWebViewFragment) target;
        final AgreementModel model = (AgreementModel)
            object;
        final int sheetState = AgreementBottomSheetWebViewFragment.DEFAULT_STATE;
        Preconditions.checkNotNull(frag, "this$0");

        // A null model does nothing: no dialog and no load.
        if (model != null) {
            final Context loadingContext = frag.getContext();
            final Context appContext = frag.getContext();
            final String loadingMsg;
            {
                if (appContext != null) {
                    // The dialog message is the loading string, or null when the fragment has no
                    // context.
                    loadingMsg = appContext.getString(R.string.loading);
                }
                else {
                    loadingMsg =
                        (String) null;
                }
            }

            // This four-argument show makes an indeterminate dialog that the user cannot cancel.
            final ProgressDialog progressDialog =
                ProgressDialog.show(loadingContext,
                                    (CharSequence) null,
                                    loadingMsg, true);

            // The dialog goes to the callback together with the fragment and model; this method
            // never dismisses it.
            final AgreementLoadCallback loadCallback =
                new AgreementLoadCallback(progressDialog,
                    frag,
                    model
                );

            final AgreementChecker checker =
                App.agreementManager;
            final boolean mbAcStatus = checker.isReady();

            // If the agreement manager is not ready, the callback is deferred until it is.
            // Otherwise the manager is refreshed and onSuccess runs immediately on the calling
            // thread.
            if (!mbAcStatus) {
                checker.runWhenReady(loadCallback);
            }
            else {
                checker.refresh();
                loadCallback.onSuccess();
            }
        }
    }

    @Override
    public void run() {
        // Type 4 dismisses a ProgressDialog target, and type 6 dismisses the activity's
        // progressDialog through DialogUtils. Every other type treats the target as a
        // LogFileManager.
        switch(this.type) {
            case 4: { final ProgressDialog progressDialog =
                           (ProgressDialog)this.target;
                       progressDialog.dismiss(); break;
                    }
            case 6: { final NameAndBirthDateActivity activity;
                      activity = (NameAndBirthDateActivity) target ;

                      DialogUtils.dismiss(activity.progressDialog,
                                    "doOnTerminate()"); break;
                    }
            default:
                final LogFileManager mgr =
                    (LogFileManager) target;
                final LogFileManager.Companion companion =
                    LogFileManager.Companion;
                Preconditions.checkNotNull(mgr, "this$0");

                try {
                    // lets the compiler accept the NoSuchFieldException handler below
                    if (false) {
                        throw (NoSuchFieldException) null;
                    }
                    new Gson().toJson(mgr.data);

                }
                catch (NoSuchFieldException e) {
                    Logger2.debug(
                        "caught no such field exception " +
                        e + " continuing"
                    );
                }

                break;
        }
    }

    @Override
    public final Object get() {
        // Calls provide on the Provider target each time; nothing is cached here.
        return ((Provider) target).provide();
    }

}
