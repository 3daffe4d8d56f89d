/*
 * Ties a subscription's life to the billing purchase update task. Starting registers a listener on
 * that task, and any completion, error or cancel of the task cancels the subscription. If the task
 * factory is not running at start, the subscription is cancelled at once. Stop and cancel both
 * remove the listener.
 */
package app.subscription

import app.billing3.BaseBilling
import callback.CompletionCallback
import service.ServiceLocator
import app.task.PurchaseUpdateTask

class SubscriptionRecord() : BaseSubscription() {

    private val listener = object : CompletionCallback<PurchaseUpdateTask.PurchaseResult> {
        override fun onComplete() {
            cancelSubscription()
        }

        override fun onError(e: Throwable) {
            cancelSubscription()
        }

        override fun onCancel() {
            cancelSubscription()
        }
    }

    override fun getVersion(): Int {
        return 0
    }

    override fun isSubscription(): Boolean {
        return true
    }

    override fun onStop() {
        ServiceLocator.get(BaseBilling::class.java).taskFactory.purchaseUpdateTask().removeListener(listener)
        super.onStop()
    }

    override fun startSubscription() {
        super.startSubscription()
        ServiceLocator.get(BaseBilling::class.java).let {
            it.taskFactory.purchaseUpdateTask().addListener(listener)
            // The listener is added before this check, so the removal inside cancelSubscription
            // undoes it.
            if (!it.taskFactory.isRunning()) cancelSubscription()
        }
    }

    override fun cancelSubscription() {
        ServiceLocator.get(BaseBilling::class.java).taskFactory.purchaseUpdateTask().removeListener(listener)
        super.cancelSubscription()
    }

    companion object SubscriptionDefaults {

    }
}
