/*
 * Runs computeData in a coroutine on the dispatcher, inside a scope tied to job, then posts the
 * result, finish or error on the main thread. cancel cancels job, which stops the coroutine that
 * doWork launched.
 */
package app.task

import app.base.BaseTask
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Task that executes coroutines.
 */
@Suppress("EXPERIMENTAL_API_USAGE")
abstract class CoroutineTask<DATA> : BaseTask<DATA>() {

    protected open var job: CompletableJob = Job()
    protected open val dispatcher: CoroutineDispatcher = Dispatchers.Default
    /**
     * Built during construction, so it captures job and dispatcher as they are at that moment.
     */
    private val scope: TaskScope = createScope()

    override val name: String get() = "CoroutineTask"

    override fun isRetryable() = true

    override fun isCancelable() = true

    override fun cancel() {
        job.cancel()
        super.cancel()
    }

    override fun doWork() {
        scope.launch {
            try {
                val data: DATA?
                if (isBackground) {
                    data = computeData()
                    // Main.immediate runs the block without redispatching when the coroutine is
                    // already on the main thread.
                    withContext(Dispatchers.Main.immediate) {
                        postResult(data)
                        postFinish()
                    }
                } else {
                    withContext(Dispatchers.Main.immediate) {
                        postDone()
                    }
                }
            } catch (t: Throwable) {
                withContext(Dispatchers.Main.immediate) {
                    postError(t)
                }
            }
        }
    }

    /**
     * Function to programmatically return data with the help of coroutine.
     *
     * @throws Throwable in case of error(it will be passed to [postError]).
     */
    @Throws(Throwable::class)
    protected abstract suspend fun computeData(): DATA?

    protected fun createScope(): TaskScope {
        // The plus operator joins the dispatcher and job into one context, so cancelling job
        // cancels every coroutine launched in this scope.
        return TaskScope(dispatcher + job)
    }

    protected open val isBackground: Boolean get() = true

}
