/*
 * Holds the shared billing objects, each built lazily on first read, next to context, dataUtil and
 * billing, which callers must assign before use. Some lazy values depend on others: taskFactory
 * schedules on dataStore, prefs reads context and dataUtil's preferences, and settings takes its
 * mode from service.ratingType.
 */
package app.billing3

import android.annotation.SuppressLint
import android.content.Context
import app.billing.AbstractPurchaseSource
import app.config.AppSettings
import app.config.HelpSection
import app.config.ShowCounter
import app.helper.AnalyticsTracker
import app.net.NetworkDataSource
import app.task.PurchaseManager
import util.ClassUtils
import app.data.DataStore

abstract class BaseBilling {

    private val settingsLazy = lazy { NetworkDataSource(context) }
    private val taskFactoryLazy = lazy { PurchaseManager().setScheduler(dataStore) }
    private val dataStoreLazy = lazy { DataStore(context, dataUtil.settings().preferences()) }
    private val billingManagerLazy = lazy { AnalyticsTracker() }
    private val serviceLazy = lazy { AppSettings.create() }
    private val settingsHelperLazy = lazy {
        ShowCounter().apply { setMode(service.ratingType) }
    }

    val dataStore: NetworkDataSource by settingsLazy
    val taskFactory: PurchaseManager by taskFactoryLazy
    val prefs: DataStore by dataStoreLazy
    val billingManager: AnalyticsTracker by billingManagerLazy

    val service: AppSettings by serviceLazy
    val settings: ShowCounter by settingsHelperLazy

    lateinit var dataUtil: ClassUtils

    /**
     * @see AbstractPurchaseSource
     */
    lateinit var billing: TaskRunner<out AbstractPurchaseSource>

    @SuppressLint("StaticFieldLeak")
    lateinit var context: Context

    /**
     * context and dataUtil must be set first or the lateinit reads throw; the bare reads force
     * creation in order, so taskFactory builds dataStore from context before dataUtil.init() runs
     * and prefs is built.
     */
    open fun init() {
        taskFactory
        dataUtil.init()
        prefs
        service
    }

    open fun createHelper(): HelpSection {
        return HelpSection()
    }

}
