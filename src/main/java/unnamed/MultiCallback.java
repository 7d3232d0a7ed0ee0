/*
 * One object implementing several callback interfaces for different screens. In accept and apply,
 * kind picks the branch and target is cast to that branch's type. The other callbacks ignore kind
 * and cast target to their one expected type. accept handles failed runtime checks, event-log
 * lists, version-check errors and chart errors. apply builds report headers, note entities or
 * report data streams. The remaining callbacks wire crash analytics, copy migrated databases,
 * forward day-picker pages and consume one-shot events.
 */
package unnamed;

import android.app.Notification;
import android.graphics.BitmapFactory;
import android.view.View;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TrendArrow;
import com.torvodor.app.ui.common.DataMigrationActivity;
import com.torvodor.app.ui.common.VersionCheckActivity;
import com.torvodor.app.ui.help.EventLogActivity;
import com.torvodor.app.ui.notes.NotesEntryActivity;
import com.torvodor.app.ui.scanresult.ScanResultActivity;
import com.torvodor.app.ui.widget.LoadingLayout;
import com.wdullaer.materialdatetimepicker.GravitySnapHelper;
import com.wdullaer.materialdatetimepicker.date.DayPickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.joda.time.Minutes;
import org.joda.time.Period;

public final class MultiCallback implements LazyValue.Listener, DataMigrationActivity.MigrationCallback, ValueConsumer, ValueMapper, ValueObserver, GravitySnapHelper.SnapListener, ErrorConsumer {
	public final Object target;
	public final int kind;

	public MultiCallback(int kind, Object target) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void accept(final Object o) {
		switch (this.kind) {
			// A notification is posted only when the checks failed and a real-time reading exists.
			// Its text argument is the formatted value, a space, the unit label, a space, then the
			// trend arrow.
			case 2: {
				final ScanResultActivity activity = (ScanResultActivity)this.target;
				final Boolean passed = (Boolean)o;
				final Minutes timeout = ScanResultActivity.TIMEOUT_DURATION;
				Logger2.verbose("View Runtime Checks complete, result = %b", passed);
				if (!passed && activity.realTimeGlucose != null) {
					final int iconRes = DialogUtils.getNotificationIconRes(activity);
					final NotificationBuilder builder = new NotificationBuilder(activity, "sensorStatusChannelId");
					builder.setContentTitle(activity.getString(com.freestylelibre.app.br.R.string.vrcFailedTitle));
					final Object[] formatArgs = new Object[1];
					final StringBuilder sb = new StringBuilder()
							.append(GlucoseFormatter.formatValue(Double.valueOf(activity.realTimeGlucose.getGlucoseValue()), activity.glucoseStateProvider)).append(" ")
							.append(activity.getString(GlucoseFormatter.unitLabelRes(activity.glucoseStateProvider))).append(" ");
					final TrendArrow trendArrow = activity.realTimeGlucose.getTrendArrow();
					String arrow;
					// Each known trend maps to one arrow character. An unknown trend gives an
					// empty string, so the text ends with the trailing space.
					switch (trendArrow) {
						case RISING_QUICKLY: {
							arrow = "\u2191";
							break;
						}
						case RISING: {
							arrow = "\u2197";
							break;
						}
						case STABLE: {
							arrow = "\u2192";
							break;
						}
						case FALLING: {
							arrow = "\u2198";
							break;
						}
						case FALLING_QUICKLY: {
							arrow = "\u2193";
							break;
						}
						default: {
							arrow = "";
							break;
						}
					}
					formatArgs[0] = sb.append(arrow).toString();
					builder.setContentText(activity.getString(com.freestylelibre.app.br.R.string.vrcFailedText, formatArgs));
					builder.setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), iconRes));
					// The small icon is set directly on the wrapped notification, and
					// applyDefaults runs after the priority is set and before build.
					builder.notification.icon = com.freestylelibre.app.br.R.drawable.ic_error_white_24dp;
					builder.priority = 4;
					builder.applyDefaults();
					final Notification notification = builder.build();
					new NotificationHelper(activity).post("VrcFailure", notification);
				}
				return;
			}
			case 1: {
				final EventLogActivity activity = (EventLogActivity)this.target;
				final Collection collection = (List)o;
				final int defaultCode = EventLogActivity.DEFAULT_CODE;
				// Items passing filter 1 are grouped by key and only the first of each group is
				// kept; all items passing filter 2 are kept. For example, three filter-1 items
				// sharing one key give one row.
				final Map map = (Map)collection.stream().filter(new ListFilterPredicate2(1)).collect(Collectors.groupingBy(new GroupingKeyFunction(2)));
				final List list = (List)collection.stream().filter(new ListFilterPredicate(2)).collect(Collectors.toList());
				final ArrayList firstItems = new ArrayList<>();
				for (final List group : (Collection<List>)map.values()) {
					firstItems.add((EventItem)group.get(0));
				}
				list.addAll(firstItems);
				// Sorting ascending and then reversing gives descending order. An empty result
				// hides the list and shows the empty view (8 is GONE, 0 is VISIBLE).
				list.sort(Comparator.comparing(new ComparatorKeyFunction(0)));
				Collections.reverse(list);
				activity.eventList.setAdapter(new EventLogActivity.EventAdapter(activity, list));
				activity.eventList.setVisibility(list.isEmpty() ? 8 : 0);
				activity.emptyView.setVisibility(!list.isEmpty() ? 8 : 0);
				return;
			}
			case 0: {
				final VersionCheckActivity activity = (VersionCheckActivity)this.target;
				final Throwable t = (Throwable)o;
				final int defaultFlag = VersionCheckActivity.DEFAULT_FLAG;
				final ErrorCodes.ErrorCode code = ErrorCodes.Companion.fromThrowable(t);
				// Only the invalid-version error gets the OK/Cancel confirm dialog; every other
				// error goes to the default network-error dialog.
				if (code == ErrorCodes.ErrorCode.NS_INVALID_VERSION) {
					final DialogActionListener positiveListener = new DialogActionListener(1, activity);
					AlertDialogs.createConfirmDialog(activity, ErrorResources.getTitle(code), ErrorResources.getMessage(code, false), ErrorResources.getDetail(code), com.freestylelibre.app.br.R.string.ok, com.freestylelibre.app.br.R.string.cancel, positiveListener, new DialogDismissListener(2, activity)).show();
				}
				else {
					AppSettingsManager.showDefaultNetworkErrorDialog(activity, t, new DialogClickHandler3(7, activity));
				}
				return;
			}
			default: {
				final ReminderFragment fragment = (ReminderFragment)this.target;
				final Throwable t2 = (Throwable)o;
				final Period oneDay = ReminderFragment.ONE_DAY;
				Logger2.error(t2, "Error updating chart");
				// A chart failure is logged and the fragment shows its error state, not the data.
				fragment.setLoadingState(LoadingLayout.LoadingState.ERROR);
				return;
			}
		}
	}

	@Override
	public final Object apply(final Object o) {
		switch (this.kind) {
			case 6: {
				final ReportFragmentBase fragment = (BaseStatsFragment)this.target;
				final DataRequest dataRequest = (DataRequest)o;
				final Period defaultPeriod = BaseStatsFragment.DEFAULT_PERIOD;
				// Builds the report header for the requested data.
				return fragment.getReportHeader(dataRequest);
			}
			case 5:
				// The input is ignored; the note is built from the activity's current state.
				return ((NotesEntryActivity)this.target).buildNoteEntity();
			default: {
				final ReportFragment reportFragment = (ReportFragment)this.target;
				final DataRequest dataRequest2 = (DataRequest)o;
				final Period oneDay2 = ReportFragment.ONE_DAY;
				// Data is produced on the background scheduler and delivered on the main thread.
				// An error is replaced by a value from NullToEmptyMapper, so the stream completes
				// normally instead of failing.
				return reportFragment.createDataObservable(dataRequest2).subscribeOn(EventLogKeys.BACKGROUND).observeOn(SchedulerProvider.mainThread()).onErrorReturn(NullToEmptyMapper.INSTANCE);
			}
		}
	}

	@Override
	public final void onCrashReportsLoaded(final CrashReportTask crashReportTask) {
		final AnalyticsDeferredHolder holder = (AnalyticsDeferredHolder)this.target;
		// A listener is registered under "clx" first. If neither registration returns a handle,
		// nothing else is wired.
		final AnalyticsConnection connection = (AnalyticsConnection)crashReportTask.get();
		final OriginEventLogger originLogger = new OriginEventLogger(connection);
		final CrashAnalyticsListener listener = new CrashAnalyticsListener();
		final ListenerHandle handle = connection.registerListener("clx", listener);
		// Fall back to the legacy "crash" origin when "clx" cannot be registered
		if ((handle == null ? connection.registerListener("crash", listener) : handle) != null) {
			final BreadcrumbReceiver receiver = new BreadcrumbReceiver();
			final BlockingEventLogger eventLogger = new BlockingEventLogger(originLogger, TimeUnit.MILLISECONDS);
			// Runs under the holder's monitor so the four assignments appear together to other
			// code that locks the holder. The loop leaves receiver.handler set to the last pending
			// handler.
			synchronized (holder) {
				final Iterator iterator = holder.pendingHandlers.iterator();
				while (iterator.hasNext()) {
					receiver.handler = (BreadcrumbSink)iterator.next();
				}
				listener.breadcrumbReceiver = receiver;
				listener.eventLogger = eventLogger;
				holder.breadcrumbSource = receiver;
				holder.eventLogger = eventLogger;
			}
		}
	}

	@Override
	public final void onMigrationResult(final MigrationData migrationData) {
		// The SAS database is copied only when its hash differs from the stored one; with no
		// stored hash the comparison is against null, so the copy happens.
		if (!migrationData.getSasSha1().equals(((DataMigrationActivity)this.target).getSharedPreferences("DataMigrationActivityPrefs", 0).getString("sasSha1", null))) {
			((DataMigrationActivity)this.target).copyUriToFile(migrationData.getSasDatabase(), new File(((DataMigrationActivity)this.target).getFilesDir(), "sas.db"));
		}
		if (!migrationData.getAppSha1().equals(((DataMigrationActivity)this.target).getSharedPreferences("DataMigrationActivityPrefs", 0).getString("appSha1", null))) {
			// The app database is first copied into the cache, and the notes are then copied from
			// it into "apollo.db" in the files directory.
			final File file = new File(((DataMigrationActivity)this.target).getCacheDir(), "apollo-migrated.db");
			((DataMigrationActivity)this.target).copyUriToFile(migrationData.getAppDatabase(), file);
			((DataMigrationActivity)this.target).copyNotesDatabase(file, new File(((DataMigrationActivity)this.target).getFilesDir(), "apollo.db"));
		}
		// Closing happens after both copies, and the stored hashes are then reset to null.
		migrationData.close();
		((DataMigrationActivity)this.target).storeSignatureHashes(null, null);
	}

	/**
	 * Forwards the page index to the day picker's page listener, doing nothing when none is set.
	 */
	public final void a(final int n) {

		final DayPickerView.OnPageListener listener = ((DayPickerView)this.target).getOnPageListener();
		if (listener != null) {
			listener.onPageChanged(n);
		}
	}

	/** The date picker's snap reports the page it settled on. */
	@Override
	public final void onSnap(final int position) {
		a(position);
	}

	@Override
	public final void onResultReady(final Object o) {

		// Each event is delivered once. The first call marks it handled and passes its content;
		// later calls get null and skip the block. A null event or null content also skips it.
		final kotlin.jvm.functions.Function1 block = (kotlin.jvm.functions.Function1)this.target;
		final Event event = (Event)o;
		Preconditions.checkNotNull(block, "$block");
		if (event != null) {
			Object content;
			if (event.handled) {
				content = null;
			}
			else {
				event.handled = true;
				content = event.content;
			}
			final View view = (View)content;
			if (view != null) {
				block.invoke(view);
			}
		}
	}
}
