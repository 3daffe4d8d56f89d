package app.contract

import android.content.Context
import android.content.Intent

/**
 * Describes how to build the intent for a request and how to parse the returned result.
 */
abstract class ResultContract<I, O> {

    abstract fun createIntent(context: Context, input: I): Intent?

    open fun createSynchronousResult(context: Context, input: I): ContractResult<O>? = null

    /**
     * Receives the result code and data returned by the launched activity; intent can be null.
     */
    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * A result that is available immediately, without launching an activity.
     */
    class ContractResult<T>(val value: T)
}
