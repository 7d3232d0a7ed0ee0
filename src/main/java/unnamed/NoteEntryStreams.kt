/*
 * Turns view events and held values into EventStream sources for the note entry screen. Clicks,
 * box states, spinner positions and text come from RxViews, and the wrapper classes add sharing,
 * change filtering or a one-value limit to any source. StateSubject keeps a current value that
 * each new subscriber gets first, and StreamCombiners folds several sources into one all-true
 * flag. On the receiving side, ObserverWrapper holds the upstream Disposable so that dispose can
 * cut the stream off, and ConsumerObserver sends failures to the global Rx error handler. The
 * remaining objects are small helpers for dialogs, colours, scheduling on the view thread and a
 * decimal input filter.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.Exceptions
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

// View and stream pieces the note screen builds its streams from (RxJava 2 underneath).

/**
 * One source shared by all its subscribers (the latest value replayed to later ones): a view
 * source holds a single listener, so each further subscription of its own would replace it.
 */
open class ObservableWrapper<T>(source: ObservableSource<T>) : EventStream<T>(Observable.wrap(source).replay(1).refCount())

/** Drops values equal to the one before. */
class ChangeStream<T>(source: ObservableSource<T>) : EventStream<T>(Observable.wrap(source).distinctUntilChanged())

/** Checked state of a box, current state first. */
class CheckedChanges(view: CompoundButton) : EventStream<Boolean>(RxViews.checkedChanges(view)) {
    /** Only later changes, made by the user. */
    fun skipInitialValue(): EventStream<Boolean> = EventStream(rxSource().skip(1))
}

/**
 * Not shared: each subscriber subscribes to RxViews.clicks on its own. When more than one
 * subscriber needs the clicks, wrap this in ObservableWrapper, because a view source keeps a
 * single listener.
 */
class ClickObservable(view: View) : EventStream<Any>(RxViews.clicks(view))

/** Selected positions of a spinner, current one first. */
class SpinnerItemSelections(view: AdapterView<*>) : EventStream<Int>(RxViews.itemSelections(view))

/**
 * Emits every text change, repeats included. Wrap it in ChangeStream to drop repeated text, or in
 * ObservableWrapper to share it.
 */
class TextChangeObservable(view: TextView) : EventStream<CharSequence>(RxViews.textChanges(view))

/**
 * Completes right after the first value, so a subscriber acts on it only once. A source that
 * completes empty emits nothing here.
 */
class SingleValueObservable<T>(source: ObservableSource<T>) : EventStream<T>(Observable.wrap(source).take(1))

/** A value holder whose stream starts with the current value. */
class StateSubject<T> private constructor(private val subject: BehaviorSubject<T>) : EventStream<T>(subject) {
    /**
     * The T & Any type keeps null out at compile time, and BehaviorSubject does not accept null
     * values anyway.
     */
    fun onNext(value: T & Any) = subject.onNext(value)

    companion object {
        // createDefault means a subscriber gets the initial value, or the latest onNext value, as
        // soon as it subscribes.
        @JvmStatic
        fun <T> withInitial(value: T): StateSubject<T> = StateSubject(BehaviorSubject.createDefault(value))
    }
}

/** A subscription that can be disposed later. */
interface StreamSubscription : Disposable

/** Calls onNext for each value and onError on failure; disposing stops it. */
open class ObserverWrapper<T>(private val onNext: Consumer<in T>, private val onError: Consumer<in Throwable>) :
    io.reactivex.Observer<T>, StreamSubscription {
    /**
     * Holds null before onSubscribe, then the upstream Disposable, then the DISPOSED marker once
     * dispose has run.
     */
    private val upstream = java.util.concurrent.atomic.AtomicReference<Disposable>()

    override fun onSubscribe(d: Disposable) {
        // Only the first subscription is kept. A second onSubscribe, or one that arrives after
        // dispose when the reference already holds DISPOSED, has its Disposable disposed at once.
        if (!upstream.compareAndSet(null, d)) d.dispose()
    }

    override fun onNext(value: T & Any) {
        // Values that arrive after dispose are dropped, so the caller's consumer is not invoked
        // once the subscription has been disposed.
        if (!isDisposed) onNext.accept(value)
    }

    override fun onError(error: Throwable) {
        if (!isDisposed) onError.accept(error)
    }

    /**
     * Completion leaves upstream as it is, so isDisposed stays false after a stream ends normally.
     */
    override fun onComplete() {}

    override fun dispose() {
        // getAndSet puts DISPOSED in place before disposing the old value. A second call then gets
        // DISPOSED back, and disposing that marker does nothing more. If dispose runs before
        // onSubscribe, null comes back and the upstream that arrives later is disposed in
        // onSubscribe.
        upstream.getAndSet(io.reactivex.internal.disposables.DisposableHelper.DISPOSED)?.dispose()
    }

    override fun isDisposed(): Boolean = upstream.get() === io.reactivex.internal.disposables.DisposableHelper.DISPOSED
}

/**
 * For subscribers that supply only a value handler. An error goes to
 * StreamFunctions.onErrorMissing, which hands it to the global Rx error handler.
 */
class ConsumerObserver<T>(onNext: Consumer<in T>) : ObserverWrapper<T>(onNext, StreamFunctions.onErrorMissing)

object StreamHelpers {
    @JvmStatic
    fun dispose(subscription: Disposable?) {
        subscription?.dispose()
    }

    /**
     * Rethrows errors that must not be swallowed, such as VirtualMachineError, so that a
     * surrounding catch block deals only with the rest.
     */
    @JvmStatic
    fun throwIfFatal(error: Throwable) = Exceptions.throwIfFatal(error)
}

/**
 * combineLatest emits nothing until every source has emitted at least once. Example: A=true and
 * B=false give false, and when B turns true the result turns true. A value that is not Boolean
 * true counts as false. With no sources the stream completes without a value.
 */
object StreamCombiners {
    /** True while every source's latest value is true. */
    @JvmStatic
    fun combine(vararg sources: ObservableSource<*>): EventStream<Boolean> =
        EventStream(Observable.combineLatest(sources.toList()) { values -> values.all { it == true } })
}

object StreamFunctions {
    /** For streams that must not fail: an error goes to the Rx error handler. */
    class MissingErrorConsumer : Consumer<Throwable> {
        /**
         * Wrapping the error in OnErrorNotImplementedException marks it as one that no subscriber
         * handled, in the same way Rx treats a subscribe call made without an error handler.
         */
        override fun accept(error: Throwable) = RxJavaPlugins.onError(OnErrorNotImplementedException(error))
    }

    /**
     * One shared instance is enough, because the consumer holds no state.
     */
    @JvmField
    val onErrorMissing = MissingErrorConsumer()
}

/**
 * fromView wraps the lambda as an Executor, so each scheduled task is posted to the view's message
 * queue and runs later on that thread, not inline.
 */
object ViewBinder {
    /** Delivers on the view's (main) thread. */
    @JvmStatic
    fun fromView(view: View): Scheduler = Schedulers.from { runnable -> view.post(runnable) }

    /**
     * Uses the same AppUtil.formatOneDecimal formatting that the note text uses for carbs and
     * doses.
     */
    @JvmStatic
    fun formatDecimal(value: Double): String = AppUtil.formatOneDecimal(value)
}

object UiUtils {
    @JvmStatic
    fun dismissDialog(dialog: Dialog?, name: String) {
        // The isShowing check skips dialogs that are already gone, so the debug log records only
        // real dismissals.
        if (dialog != null && dialog.isShowing) {
            Logger2.debug("dismissing %s", name)
            dialog.dismiss()
        }
    }

    /**
     * ContextCompat resolves the colour in the same way on old and new API levels.
     */
    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}

/** Keeps a decimal field to digits with at most one separator and one decimal. */
class DecimalTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable) {
        // When the whole text no longer matches decimalPattern, only the last character is
        // removed, taking it to be the one just typed. An empty field is left alone. Deleting from
        // the Editable calls afterTextChanged again, so the check repeats until the text matches
        // or is empty.
        if (editable.isNotEmpty() && !com.torvodor.app.ui.notes.NotesEntryActivity.decimalPattern.matcher(editable).matches()) {
            editable.delete(editable.length - 1, editable.length)
        }
    }
}
