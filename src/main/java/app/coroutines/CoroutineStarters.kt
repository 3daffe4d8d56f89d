/*
 * Starts suspend blocks directly in the caller's thread, with no dispatch, using
 * kotlinx.coroutines internals made reachable by the file-level suppression. The two
 * startCoroutineUnintercepted variants run the block until its first suspension with the
 * completion's thread context installed. They then either resume the completion with an immediate
 * result or leave it to the block to resume later, and a throw during the start also reaches the
 * completion. runUndispatched does the same for a scope coroutine but returns the result to its
 * caller instead of resuming.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.RECOVER_STACK_TRACES
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverStackTrace
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume

/**
 * Starts the block in the current thread under the completion's context and
 * resumes [completion] with the result unless the block suspends.
 */
fun <T> (suspend () -> T).startCoroutineUnintercepted(completion: Continuation<T>) {
    // The probe hook lets debug tooling record the coroutine; the continuation it returns is the
    // one resumed below.
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        // Thread-context elements of the context are applied only around the synchronous start and
        // are restored in finally, even on a throw.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resume(value as T)
    }
}

/**
 * Same as above, for a block with a receiver.
 */
fun <R, T> (suspend R.() -> T).startCoroutineUnintercepted(receiver: R, completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    if (value !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resume(value as T)
    }
}

/**
 * Undispatched coroutine builder.
 */
internal fun <T, R> ScopeCoroutine<T>.runUndispatched(receiver: R, block: suspend R.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // Completes the scope; COMPLETING_WAITING_CHILDREN means children are still running, so the
    // caller suspends until they finish.
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED // will suspend
    if (state is CompletedExceptionally) {
        val continuation = uCont
        // A failed state is rethrown to the caller, with its stack trace recovered through uCont
        // when that option is on.
        throw if (RECOVER_STACK_TRACES && continuation is CoroutineStackFrame)
            recoverStackTrace(state.cause, continuation)
        else state.cause
    }
    return state.unboxState()
}
