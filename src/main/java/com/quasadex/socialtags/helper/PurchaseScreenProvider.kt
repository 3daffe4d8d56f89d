package com.quasadex.socialtags.helper

import app.billing.AbstractPurchaseSource
import app.billing3.TaskRunner
import app.helper.RouteBinder
import app.task.EntitlementChecker

/**
 * Builds the app's billing: a runner whose purchase source is the EntitlementChecker, started
 * with the app's route binder as its callback.
 */
class PurchaseScreenProvider {

    fun provide(binder: RouteBinder<AbstractPurchaseSource>): TaskRunner<AbstractPurchaseSource> =
        object : TaskRunner<AbstractPurchaseSource>() {
            override fun createTask(): AbstractPurchaseSource = EntitlementChecker()
        }.start(binder)
}
