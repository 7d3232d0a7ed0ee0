package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A suspending block written out as a class: [create] makes a fresh instance for a run,
 * [invokeSuspend] does the work; resuming runs it and hands its result to [completion].
 */
abstract class SuspendLambda(
    @JvmField val arity: Int,
    @JvmField val completion: Continuation<*>?,
) : Continuation<Unit> {
    abstract fun invokeSuspend(result: Any?): Any?

    abstract fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    override val context: CoroutineContext
        get() = completion?.context ?: EmptyCoroutineContext

    @Suppress("UNCHECKED_CAST")
    override fun resumeWith(result: Result<Unit>) {
        val outcome = runCatching { invokeSuspend(result.getOrThrow()) }
        (completion as Continuation<Any?>?)?.resumeWith(outcome)
    }
}
