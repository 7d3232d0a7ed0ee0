/*
 * Builds the coroutine scopes the app runs its work in, and cancels them. Every scope made here
 * pairs a fresh SupervisorJob with a dispatcher and a CoroutineName. A failing child therefore
 * does not cancel its siblings, and cancelling the scope's job ends all of them at once.
 * CoroutineLauncher starts blocks in a given scope, or in a new one built from a bare context.
 * cancel and cancelScope stop that work with a CancellationException that carries a reason, which
 * is also logged.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** The context a [ScopeOwner] runs its work in. */
typealias ScopeContext = CoroutineContext

/** The scope made by [CommonHelpers.createDefaultScope]. */
typealias DefaultScope = TaskScope

/** A named coroutine scope with its own supervisor job, cancelled as a whole. */
open class TaskScope(val name: String, val context: CoroutineContext) : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = context

    /**
     * Appears in the cancel log line, e.g. "Cancelling scope TaskScope(Main): …"; AppScope
     * inherits it.
     */
    override fun toString(): String = "TaskScope($name)"
}

/** The app's own scope (App.appScope). */
class AppScope(name: String, context: CoroutineContext) : TaskScope(name, context)

/** Something that owns a coroutine context and cancels it when it goes away. */
interface ScopeOwner {
    val scopeContext: ScopeContext
}

/** Makes, finds and cancels the app's coroutine scopes. */
object DispatcherProvider {
    /**
     * Built only on the first mainScope call; by lazy is synchronized by default, so concurrent
     * first callers still share one scope.
     */
    private val sharedMain: TaskScope by lazy { createMainScope("Main") }

    private fun named(name: String, dispatcher: CoroutineDispatcher): TaskScope =
        TaskScope(name, SupervisorJob() + dispatcher + CoroutineName(name))

    /** A scope for app-wide background work. */
    @JvmStatic
    fun createScope(name: String): AppScope =
        AppScope(name, SupervisorJob() + Dispatchers.Default + CoroutineName(name))

    @JvmStatic
    fun createMainScope(name: String): TaskScope = named(name, Dispatchers.Main)

    /** A log tagged with a screen's scope name (the scan screen logs its lifecycle through it). */
    @JvmStatic
    fun createLogger(name: String): CoroutineLogger = CoroutineLogger(name)

    @JvmStatic
    fun log(logger: CoroutineLogger, message: String) {
        Logger2.debug("[%s] %s", logger.name, message)
    }

    @JvmStatic
    fun createIoScope(name: String): TaskScope = named(name, Dispatchers.IO)

    /** One main-thread scope shared by callers that outlive a screen. */
    @JvmStatic
    fun mainScope(): TaskScope = sharedMain

    @JvmStatic
    fun mainDispatcher(): CoroutineDispatcher = Dispatchers.Main

    /** Cancels every job of [scope]; a null scope is ignored. */
    @JvmStatic
    fun cancel(scope: CoroutineScope?, reason: String) {
        Logger2.debug("Cancelling scope %s: %s", scope, reason)
        // Cancelling the scope cancels its Job and so every child. kotlinx's cancel throws
        // IllegalStateException for a scope whose context has no Job, but scopes made here always
        // have one.
        scope?.cancel(CancellationException(reason))
    }

    @JvmStatic
    fun cancelScope(owner: ScopeOwner, reason: String) {
        Logger2.debug("Cancelling scope of %s: %s", owner, reason)
        // Only the Job element of the owner's context is cancelled; a context without a Job is
        // logged and keeps running.
        owner.scopeContext[Job]?.cancel(CancellationException(reason))
    }
}

/** Starts coroutines: the block runs with the scope as receiver. */
object CoroutineLauncher {
    /** [mask] is the defaults mask of the call site; only a null [context] counts. */
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext, block = block)

    /**
     * With the default null context nothing is added, so the block inherits the scope's dispatcher
     * and becomes a child of its Job.
     */
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext? = null, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(context ?: EmptyCoroutineContext, block = block)

    /** Starts the block in a fresh scope on [context] (used by callers without a scope). */
    @JvmStatic
    fun launch(context: CoroutineContext, unusedContext: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        launchOn(context, block)

    /**
     * CoroutineScope(context) adds a new Job when context has none. That parent is held by nobody
     * else, so only the returned Job, or a Job already in context, can cancel the work.
     */
    @JvmStatic
    fun launchOn(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
        CoroutineScope(context).launch(block = block)
}

/** Named background scopes for work that outlives a screen. */
object CoroutineScopes {
    /**
     * Each call returns a new IO scope, so cancelling one leaves other scopes with the same name
     * running.
     */
    @JvmStatic
    fun named(name: String): TaskScope = DispatcherProvider.createIoScope(name)
}
