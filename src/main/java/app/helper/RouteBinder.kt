package app.helper

import app.billing.AbstractPurchaseSource
import app.billing3.TaskRunner

// No-op callbacks; subclasses override the ones they need.
open class RouteBinder<T : AbstractPurchaseSource> : TaskRunner.Callback<T> {
    /**
     * onStart, onStop and sync are this class's own hooks; only onTaskReady overrides
     * TaskRunner.Callback.
     */
    open fun onStart() {
    }

    open fun onStop() {
    }

    open fun sync() {
    }

    override fun onTaskReady(router: TaskRunner<T>) {
    }
}
