package app.task

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Helps to make a scope that can be cancelled and disposed.
 */
open class TaskScope(private val context: CoroutineContext) : Closeable, CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = context

    override fun close() {
        // Cancels the Job held in the context; without a Job this does nothing.
        coroutineContext.cancel()
    }
}
