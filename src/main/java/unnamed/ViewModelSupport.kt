/*
 * Glue between LiveData and RxJava for view models, plus the navigation commands they send and the
 * binder that carries them out. A view model sets a command or a dialog on its LiveData fields.
 * LifecycleBinder observes those fields while the fragment's view lives, acts on each non-null
 * value and then sets the field to null so the value is not acted on again. EventStream joins
 * LiveData to RxJava. ViewModelFactory builds most view models by reflection on an (Application)
 * constructor.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.torvodor.app.core.App
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** A LiveData that can be set from any thread. */
open class ObservableState<T>(initial: T? = null) : MutableLiveData<T>() {
    init {
        // A null initial leaves the LiveData without a value, so observers are not called until
        // the first set.
        if (initial != null) value = initial
    }

    fun set(newValue: T?) {
        // On the main thread the value changes at once. From another thread, postValue applies it
        // later, and get still returns the old value until then. If several posts arrive before
        // the main thread runs, only the last is delivered.
        if (Looper.myLooper() == Looper.getMainLooper()) value = newValue else postValue(newValue)
    }

    fun get(): T? = value
}

/**
 * One-shot events (navigation) observed by the screen; also an Rx stream: built from an Rx source,
 * or (without one) emitting every value set later.
 */
open class EventStream<T>() : ObservableState<T>(), io.reactivex.ObservableSource<T> {
    /**
     * Null means the stream has no Rx source and forwards values set on it instead.
     */
    private var rx: io.reactivex.Observable<T>? = null

    constructor(source: io.reactivex.Observable<T>) : this() {
        rx = source
    }

    /**
     * Without a source, each subscription adds its own forever-observer. LiveData hands that
     * observer the current value at once, so a subscriber gets the latest non-null value first,
     * then each later one. observeForever must be called on the main thread. With a source, values
     * set on this LiveData never reach Rx subscribers.
     */
    fun rxSource(): io.reactivex.Observable<T> = rx ?: io.reactivex.Observable.create { emitter ->
        val observer = androidx.lifecycle.Observer<T> { value -> if (value != null) emitter.onNext(value) }
        observeForever(observer)
        // Disposing the subscription removes its observer, so none stays registered.
        emitter.setCancellable { removeObserver(observer) }
    }

    override fun subscribe(observer: io.reactivex.Observer<in T>) = rxSource().subscribe(observer)

    fun observeOn(scheduler: io.reactivex.Scheduler): EventStream<T> = EventStream(rxSource().observeOn(scheduler))

    /** Each value is turned into a stream (an ObservableSource) whose values are merged. */
    @Suppress("UNCHECKED_CAST")
    fun flatMap(mapper: io.reactivex.functions.Function<in T, *>): EventStream<Any?> =
        EventStream(rxSource().flatMap { value -> mapper.apply(value) as io.reactivex.ObservableSource<Any?> })

    companion object {
        @JvmStatic
        fun <T> just(value: T): EventStream<T> = EventStream(io.reactivex.Observable.just(value))

        @JvmStatic
        fun <A, B, R> combineLatest(a: io.reactivex.ObservableSource<A>, b: io.reactivex.ObservableSource<B>,
                                    combiner: io.reactivex.functions.BiFunction<in A, in B, out R>): EventStream<R> =
            EventStream(io.reactivex.Observable.combineLatest(a, b, combiner))

        /** Every element of sources is a stream (the screens pass lists of their own streams). */
        @JvmStatic
        fun <R> combineAll(sources: List<*>,
                           combiner: io.reactivex.functions.Function<in Array<Any>, out R>): EventStream<R> =
            EventStream(io.reactivex.Observable.combineLatest(sources.map { it as io.reactivex.ObservableSource<*> }, combiner))

        @JvmStatic
        fun <T> merge(a: io.reactivex.ObservableSource<out T>, b: io.reactivex.ObservableSource<out T>): EventStream<T> =
            EventStream(io.reactivex.Observable.merge(a, b))
    }

    /**
     * post and send both go through set, so they share its thread handling.
     */
    fun post(event: T) = set(event)

    fun send(event: T) = set(event)
}

open class EventChannel<T> : EventStream<T>()

/** A navigation graph action by id. */
class NavAction(@JvmField val actionId: Int)

sealed class AccountAction {
    class Navigate(@JvmField val action: NavAction) : AccountAction()
}

/** What a view model asks its screen to do. */
sealed class NavigationCommand {
    class Back(@JvmField val count: Int) : NavigationCommand()
    class NavigateBack(@JvmField val count: Int) : NavigationCommand()
    class NavigateTo(@JvmField val action: NavAction) : NavigationCommand()
    class Navigate(@JvmField val directions: NavDirections) : NavigationCommand()
    class StartActivity(
        @JvmField val activity: KClass<out Activity>,
        @JvmField val finish: Boolean,
        @JvmField val flags: Int,
        @JvmField val requestCode: Int,
    ) : NavigationCommand()
}

/** A screen event without a payload. */
class LiveEvent(@JvmField val name: String)

class ViewModelConfig

class SettingsRepository

/** Where view model work runs. */
interface Coordinator {
    fun dispatcher(): CoroutineDispatcher
}

class CoordinatorImpl : Coordinator {
    override fun dispatcher(): CoroutineDispatcher = Dispatchers.IO
}

/** Base of the app's view models: navigation, dialog and screen events. */
open class BaseViewModel(@JvmField val app: Application, @Suppress("UNUSED_PARAMETER") config: Any?) : ViewModel() {
    /**
     * LifecycleBinder observes the first three fields and resets each to null after acting;
     * liveEvent is not observed there.
     */
    @JvmField val navigationEvents = EventStream<NavigationCommand>()
    @JvmField val navigation = EventChannel<AccountAction>()
    @JvmField val dialogEvent = ObservableState<DialogBoxData>()
    @JvmField val liveEvent = ObservableState<LiveEvent>()
}

/** A view model whose screen only navigates. */
open class NavigationViewModel(app: Application) : BaseViewModel(app, null)

/** The "delete your account?" page. */
class DeleteAccountInfoViewModel(app: Application) : NavigationViewModel(app)

/** Builds the app's view models from their (Application[, SessionRepository]) constructors. */
class ViewModelFactory(private val app: Application) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (modelClass == NetworkErrorViewModel::class.java) {
            // NetworkErrorViewModel is the one model that also needs a SessionRepository, built
            // from the account repository.
            modelClass.cast(NetworkErrorViewModel(app, SessionRepository(App.appComponent.accountRepositoryProvider.get())))!!
        } else {
            // Every other view model needs a public constructor taking only an Application;
            // otherwise getConstructor throws NoSuchMethodException.
            modelClass.getConstructor(Application::class.java).newInstance(app)
        }
}

/** Carries a view model's navigation and dialog events to its fragment while the fragment's view lives. */
class LifecycleBinder<VM : BaseViewModel> {
    fun bind(viewModel: VM, context: Context, fragmentManager: FragmentManager, source: Fragment, lifecycleOwner: LifecycleOwner) {
        // LiveData replays its latest value to a new observer, for example when the fragment's
        // view is recreated. Resetting to null after acting keeps a command from running twice,
        // and the null check skips the callback caused by that reset.
        viewModel.navigationEvents.observe(lifecycleOwner) { command ->
            if (command != null) {
                navigate(source, context, command)
                viewModel.navigationEvents.set(null)
            }
        }
        viewModel.navigation.observe(lifecycleOwner) { action ->
            if (action is AccountAction.Navigate) {
                // The account action is turned into a NavigateTo command and carried out by the
                // same navigate.
                navigate(source, context, NavigationCommand.NavigateTo(action.action))
                viewModel.navigation.set(null)
            }
        }
        viewModel.dialogEvent.observe(lifecycleOwner) { data ->
            if (data != null && context is Activity) {
                AlertDialogs.createInfoDialog(context, data.titleRes ?: 0, data.subtitleRes ?: 0) { _, _ ->
                    data.primaryButtonAction?.invoke()
                }.show()
                viewModel.dialogEvent.set(null)
            }
        }
        Logger2.debug("Bound %s to %s (%s)", viewModel, source, fragmentManager)
    }

    private fun navigate(source: Fragment, context: Context, command: NavigationCommand?) {
        when (command) {
            is NavigationCommand.Back -> NavHostFragment.findNavController(source).popBackStack()
            is NavigationCommand.NavigateBack -> NavHostFragment.findNavController(source).popBackStack()
            is NavigationCommand.NavigateTo -> NavHostFragment.findNavController(source).navigate(command.action.actionId)
            is NavigationCommand.Navigate -> NavHostFragment.findNavController(source).navigate(command.directions)
            is NavigationCommand.StartActivity -> {
                // The activity is started with startActivity, so requestCode is not used here;
                // finish applies only when the context is an Activity.
                context.startActivity(Intent(context, command.activity.java).addFlags(command.flags))
                if (command.finish) (context as? Activity)?.finish()
            }
            null -> Unit
        }
    }
}

/** A LiveData field of a data-bound view model. */
open class LiveValue<T>(initial: T? = null) : ObservableState<T>(initial)
