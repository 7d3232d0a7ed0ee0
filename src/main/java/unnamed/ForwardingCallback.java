/*
 * Routes callbacks from several interfaces to one stored target object, using a kind number to
 * pick the branch inside transform. transform handles cursor reads of dropped events, account
 * error handling, note loading by date range, and stats and chart data streams.
 * formatGlucoseRange, onResult, onSubscribe and onTaskComplete ignore the kind and always cast the
 * target to the one type each expects. The target's runtime type must therefore match whichever
 * method or kind the instance is used for.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType;
import com.freestylelibre.app.br.R;
import com.torvodor.app.network.AccountRepository;
import com.torvodor.app.network.NumeraWebApi;
import com.torvodor.app.ui.stats.ScanResultChartFragment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

import org.joda.time.DateTime;

public final class ForwardingCallback implements EventStore.CursorFunction, SubscribeListener, TaskContinuation, Mapper, TriFunction, Listener.ListenerCallback {
    public final int kind;
    public final Object target;

    public ForwardingCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object formatGlucoseRange(Object min, Object max, Object unit) {
        // Fills the glucose range format string with the min, max and unit, so the target must be
        // a Context.
        return ((Context) target).getString(R.string.glucoseRangeFormat, (CharSequence) min, (CharSequence) max, (String) unit);
    }

    @Override
    public final Object transform(Object obj) {
        switch (this.kind) {
            case 0:
                EventStore eventStore = (EventStore) target;
                Cursor cursor = (Cursor) obj;
                eventStore.getClass();
                // Column 0 of each row is the dropped-event count and column 1 is passed as the
                // event's string. Every row is recorded with the max-retries reason, and an empty
                // cursor records nothing.
                while (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    eventStore.recordDroppedEvent(count, ((DroppedEvent.Reason) null).MAX_RETRIES_REACHED, cursor.getString(1));
                }
                return null;
            case 3:
                ((AccountRepository) target).handleErrorStatus((NumeraWebApi.NumeraResponse) obj, null);
                // Always reports true after passing the response to handleErrorStatus with a null
                // second argument.
                return Boolean.TRUE;
            case 6:
                AppSession appSession = (AppSession) target;
                DataRequest notesRequest = (DataRequest) obj;
                Logger2.debug("Loading notes from %s to %s", notesRequest.getStart(), notesRequest.getEnd());
                DateTime start = notesRequest.getStart();
                DateTime end = notesRequest.getEnd();
                TimestampType type = notesRequest.getTimestampType();
                List list = new ArrayList<>();
                try {
                    // lets the SQLException catch below compile
                    if (false) {
                        throw (SQLException) null;
                    }
                    // Both bounds give a range query. A missing start reads notes before the end
                    // with no practical limit (Integer.MAX_VALUE). A missing end reads notes after
                    // the start.
                    list = start != null && end != null ? appSession.getNotesBetween(start, end, type)
                            : start == null ? appSession.getNotesBefore(end, type, Integer.MAX_VALUE) : appSession.getNotesAfter(start, type);
                } catch (SQLException e) {
                    // On a database error the failure is logged and the empty list created above
                    // is returned.
                    Logger2.error(e);
                }
                Logger2.debug("Loaded %d notes", list.size());
                return list;
            case 7:
                BaseStatsFragment baseStatsFragment = (BaseStatsFragment) target;
                DataRequest observable = (DataRequest) obj;
                // Loads on the BACKGROUND scheduler and delivers on the main thread. Errors are
                // replaced through NullToEmptyMapper instead of reaching the subscriber.
                return baseStatsFragment.createDataObservable(observable).subscribeOn(EventLogKeys.BACKGROUND).observeOn(SchedulerProvider.mainThread()).onErrorReturn(NullToEmptyMapper.INSTANCE);
            default:
                ScanResultChartFragment fragment = (ScanResultChartFragment) target;
                DataRequest chartRequest = (DataRequest) obj;
                int defaultIndex = ScanResultChartFragment.DEFAULT_INDEX;
                Preconditions.checkNotNullParameter(fragment, "this$0");
                return fragment.loadChartData(chartRequest);
        }
    }

    @Override
    public final void onResult(EmitterSource.TaskResult taskResult) {
        ((TrendArrowTutorialFragment) target).tutorialShown.set(Boolean.TRUE);
        // Marks the tutorial as shown before emitting true, and emits before completing so the
        // value is delivered.
        taskResult.emit(Boolean.TRUE);
        taskResult.complete();
    }

    @Override
    public final void onSubscribe(DisposableHandle disposable) {
        DisposableHolder holder = (DisposableHolder) target;
        // Locks the holder so that the state check and the registration happen together against
        // other callers using the same lock.
        synchronized (holder) {
            // while still pending, the disposable is also queued
            if (holder.current instanceof PendingState) {
                holder.queued.add(disposable);
            }
            holder.current.register(disposable);
        }
    }

    @Override
    public final Object onTaskComplete(CompletedTask task) {

        ResultSink resultSink = (ResultSink) target;
        ExecutorService executorService = TaskUtils.EXECUTOR;
        boolean successful = task.isSuccessful();
        if (successful) {
            Object object = task.getResult();
            resultSink.setResult(object);
            return null;
        } else {
            Exception exception = task.getException();
            // A failed task with no exception makes requireNonNull throw a NullPointerException
            // instead of passing null to the sink.
            Objects.requireNonNull(exception);
            resultSink.setException(exception);
            return null;
        }
    }
}
