/*
 * Wraps a flow collector so each emitted value reaches it inside a fixed coroutine context without
 * a dispatch, using kotlinx internals the file-level suppression exposes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow.undispatched

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.withContextUndispatched
import kotlinx.coroutines.internal.threadContextElements
import kotlin.coroutines.CoroutineContext

private class UndispatchedCollector<T>(
    collector: FlowCollector<T>,
    private val context: CoroutineContext
) : FlowCollector<T> {

    /**
     * Computed once per collector, so each emit reuses it rather than recomputing per value.
     */
    private val contextValue = threadContextElements(context)
    private val collectAction: suspend (T) -> Unit = { value -> collector.emit(value) }

    override suspend fun emit(value: T) =
        withContextUndispatched(context, value, contextValue, collectAction)
}
