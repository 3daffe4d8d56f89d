package app.billing3

import app.billing.AbstractPurchaseSource
import app.billing.ProductItemProvider
import app.billing.PurchaseDataSource
import app.billing.PurchaseStore
import app.callback.CompletionCallback
import locator.ServiceLocator

abstract class TaskRunner<T : AbstractPurchaseSource> : ProductItemProvider() {

    /**
     * Assigned only in start(); listener, event, register and data source calls made earlier throw
     * UninitializedPropertyAccessException.
     */
    protected lateinit var task: T

    fun addEventListener(listener: CompletionCallback<PurchaseDataSource>) {
        task.addListener(listener)
    }

    fun postEvent(event: CompletionCallback<PurchaseDataSource>) {
        task.dispatchEvent(event)
    }

    /**
     * Prepare sources
     */
    protected open fun prepare() {
        PurchaseStore.getInstance().initSkus()
    }

    fun register() {
        ServiceLocator.get(BaseBilling::class.java).taskFactory.register(task)
    }

    fun unregister() {
        ServiceLocator.get(BaseBilling::class.java).taskFactory.unregister(task)
    }

    /**
     * Where the purchases come from, as the feedback mail reports it: the store's answers while
     * the network is up, their local copy without it.
     */
    fun getStatus(): String {
        return if (ServiceLocator.get(BaseBilling::class.java).dataStore.isNetworkAvailable(false)) "online" else "offline"
    }

    override fun showDiscount(): Boolean {
        return !ServiceLocator.get(BaseBilling::class.java).service.isAppDataOutdated
    }

    /**
     * @return instance of purchase source
     * @see AbstractPurchaseSource
     */
    protected abstract fun createTask(): T

    override fun getDataSource(): PurchaseDataSource = task

    /**
     * Create new instance of [AbstractPurchaseSource]
     * @param callback the listener for new source created
     */
    fun start(callback: Callback<T>?): TaskRunner<T> {
        // SKUs are initialised before createTask(), so the new source is built after them.
        prepare()
        task = createTask()
        // The callback runs only after task is assigned, so the runner it receives is usable.
        callback?.onTaskReady(this)
        unregister()
        return this
    }

    interface Callback<T : AbstractPurchaseSource> {
        fun onTaskReady(tRunner: TaskRunner<T>)
    }
}
