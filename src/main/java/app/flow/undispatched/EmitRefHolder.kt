package app.flow.undispatched

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

/**
 * Holding the reference here means it is created once and shared by every caller.
 */
internal object EmitRefHolder {
    // Unbound reference to FlowCollector.emit, exposed as its underlying three-argument function
    @Suppress("UNCHECKED_CAST")
    val emitFunction =
        FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
}
