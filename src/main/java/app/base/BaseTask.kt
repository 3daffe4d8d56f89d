package app.base

import app.callback.CompletionCallback
import app.net.NetworkDataSource
import io.reactivex.disposables.Disposable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A task with a lifecycle: start() runs init, then, when the task is valid and either required or
 * due (isOptional), onStart, which prepares and runs it. The work reports through onNext,
 * onComplete and onError to the registered callbacks.
 */
abstract class BaseTask<T> {

    /**
     * The network access handed in by setScheduler.
     */
    @JvmField
    protected var dataSource: NetworkDataSource? = null

    /**
     * The chain a subclass is running; dispatch disposes it.
     */
    @JvmField
    protected var subscription: Disposable? = null

    private val callbacks = CopyOnWriteArrayList<CompletionCallback<T>>()
    private var required = true

    var isRunning = false
        private set

    open val name: String get() = javaClass.simpleName

    open fun getTaskName(): String = name

    open fun isRetryable() = false

    open fun isCancelable() = false

    /**
     * True when running the task now is optional because it is due.
     */
    open fun isOptional() = false

    open fun isValid() = true

    /**
     * A task that is not required runs only while isOptional reports it due.
     */
    fun start(): Boolean {
        init()
        if (!isValid() || (!required && !isOptional())) return false
        onStart()
        return true
    }

    open fun init() {
    }

    open fun onStart() {
        isRunning = true
        onPrepare()
        run()
    }

    open fun onPrepare() {
    }

    protected open fun run() {
        doWork()
    }

    protected open fun doWork() {
    }

    /**
     * Drops the running chain and starts again.
     */
    open fun retry() {
        dispatch()
        onStart()
    }

    protected fun dispatch() {
        subscription?.dispose()
        subscription = null
    }

    open fun cancel() {
        dispatch()
        isRunning = false
        callbacks.forEach { it.onCancel() }
    }

    open fun onNext(value: T?) {
        callbacks.forEach { it.onSuccess(value) }
    }

    open fun onComplete() {
        isRunning = false
        callbacks.forEach { it.onComplete() }
    }

    open fun onError(t: Throwable) {
        isRunning = false
        callbacks.forEach { it.onError(t) }
    }

    protected fun postResult(value: T?) = onNext(value)

    /**
     * Completion after a result.
     */
    protected fun postFinish() = onComplete()

    /**
     * Completion of a run that computed nothing.
     */
    protected fun postDone() = onComplete()

    protected fun postError(t: Throwable) = onError(t)

    protected fun postStart() = callbacks.forEach { it.onStart() }

    protected fun postProgress(total: Long, done: Long) = callbacks.forEach { it.onProgress(total, done) }

    /**
     * The end of a run that found nothing to deliver.
     */
    protected fun postEmpty() {
        isRunning = false
        callbacks.forEach { it.onEmpty() }
    }

    fun setScheduler(dataSource: NetworkDataSource?) {
        this.dataSource = dataSource
    }

    fun setRequired(required: Boolean) {
        this.required = required
    }

    fun addCallback(callback: CompletionCallback<T>?) {
        if (callback != null) callbacks.addIfAbsent(callback)
    }

    fun removeCallback(callback: CompletionCallback<T>?) {
        callbacks.remove(callback)
    }
}
