/*
 * Receives values either directly or through a suspending send that takes a Kotlin continuation.
 */
package flow;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface ValueSink {
    void accept(Object obj);

    Object sendSuspend(Object obj, Continuation<? super Unit> continuation);
}
