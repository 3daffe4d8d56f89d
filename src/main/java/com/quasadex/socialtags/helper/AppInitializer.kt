/*
 * Wires application start-up into the service locator's Setup contract: onCreate prepares the
 * framework and WorkManager, then hands this object to ServiceLocator so it can call back into
 * config, createKeys, createApp, createPurchaseTask and onKeysReady. Creating the app starts a
 * ConfigTask that initialises Firebase from settings labelled with the primary ad unit. Once the
 * keys are ready, the settings values, analytics, request tracking and backup tasks are started.
 * The nested CoroutineTask, ValuesTask and Runnable classes hold the work each of these steps
 * runs.
 */
package com.quasadex.socialtags.helper

import ads.AdChecker
import analytics.Analytics
import android.annotation.SuppressLint
import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkManager
import app.backup.BackupManager
import backup.BackupStorage
import base.BaseInitializer
import app.billing.AbstractPurchaseSource
import app.social.SocialTagsConfig
import com.activeandroid.ActiveAndroid
import consent.ConsentManager
import com.quasadex.socialtags.R
import crash.CrashReporter
import framework.AppFramework
import app.model.BackupEventHandler
import java.util.concurrent.TimeUnit
import ads.AdUnit
import app.loader.RequestLoader
import app.model2.AppSettings
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import app.billing3.TaskRunner
import app.helper.AdsConfig
import locator.ServiceLocator
import locator.ServiceLocator.Config
import locator.ServiceLocator.Setup
import settings.AppKeys
import app.cardquery.TagSearchConfig as AppValues
import app.social.ErrorReporter
import social.SocialConstants
import app.social.SocialTagsApp
import app.task.CoroutineTask
import app.task.ValuesTask
import util.Logger

class AppInitializer : BaseInitializer(), Setup<AppKeys, SocialTagsApp> {

    /**
     * Returns a fixed release configuration; the !! on context throws if this is called before the
     * initializer has a context, since the app name is read from resources here.
     */
    override fun config(): Config {
        return Config.create()
            .setDbVersion(1)
            .setPackageName("com.quasadex.socialtags")
            .setAppName(context!!.getString(R.string.app_name))
            .setBuildType("release")
            .setBuildCode(144)
            .setVersionName("2.1.407-144")
            .setSettingsClass(AppValues::class.java)
            .setDebug(false)
            .setPrefs("inTags", false, false)
    }

    override fun adChecker(): AdChecker? {
        return AdsConfig()
    }

    override fun onVersionChanged(oldVersion: Int, newVersion: Int) {
    }

    /**
     * The crash reporter is initialised as a side effect of building the purchase task, which also
     * needs the SocialTagsApp to be obtainable from the locator for its event bus.
     */
    override fun createPurchaseTask(keys: AppKeys): TaskRunner<out AbstractPurchaseSource> {
        CrashReporter.init(SocialConstants.reportTag)
        return PurchaseScreenProvider().provide(ServiceLocator.get(SocialTagsApp::class.java).eventBus)
    }

    override fun createApp(keyStore: AppKeys): SocialTagsApp {
        val app = SocialTagsApp().also { app ->
            app.eventBus.onStart()
        }
        // Firebase set-up is started here with the same keys the app is created from, after the
        // app's event bus has been started.
        startConfigTask(keyStore)
        return app
    }

    override fun createKeys(primaryKey: AdUnit): AppKeys {
        // Delays are in milliseconds: banner 1 h = 3,600,000, repeat 16 h = 57,600,000, refresh
        // and interstitial 6 h = 21,600,000 each.
        return AppKeys.create(primaryKey).also {
            it.setBannerDelay(TimeUnit.HOURS.toMillis(1))
                .setRepeatDelay(TimeUnit.HOURS.toMillis(16))
                .setRefreshDelay(TimeUnit.HOURS.toMillis(6))
                .setInterstitialDelay(TimeUnit.HOURS.toMillis(6))
                .setEnabled(true)
        }
    }

    /**
     * Runs the settings-values task first, then analytics, request tracking and finally the backup
     * task.
     */
    override fun onKeysReady(keys: AppKeys) {
        startAppValuesTask()
        initAnalytics()
        initTracking()
        startBackupTask()
    }

    override fun onCreate(): Boolean {
        val application = context as Application
        AppFramework.setup(application)

        // init work manager.
        WorkManager.initialize(application, Configuration.Builder().build())

        // WorkManager must already be initialised here, because BackupTask later calls
        // WorkManager.getInstance; a second WorkManager.initialize in the same process throws
        // IllegalStateException.
        ServiceLocator.get().init(application, this)
        ConsentManager.getInstance().setCallback(SocialTagsConfig())

        // disable logcat output
        ActiveAndroid.setLoggingEnabled(false)
        return true
    }

    private fun startBackupTask() {
        BackupTask().start()
    }

    private fun startConfigTask(keys: AppKeys) {
        ConfigTask(keys).start()
    }

    /**
     * Lint's WrongConstant check is suppressed for the analytics set-up call chain.
     */
    @SuppressLint("WrongConstant")
    private fun initAnalytics() {
        Analytics.instance()
            .setup(DataSyncTask())
            .init(ServiceLocator.get().context)
    }

    private fun initTracking() {
        RequestLoader.initialize(
            ServiceLocator.get().context,
            SocialTagsCallbacks()
        )
    }

    private fun startAppValuesTask() {
        AppValuesTask(AppValues::class.java).start()
    }

    companion object {

        /**
         * Errors are only passed to Logger.d, at debug level; nothing is sent to the crash
         * reporter.
         */
        fun reportError(e: Throwable) {
            logThrowable(e)
        }

        private fun logThrowable(th: Throwable) {
            Logger.d(th)
        }
    }

    class ConfigTask(val keys: AppKeys) : CoroutineTask<Unit>() {

        override suspend fun computeData() {
            // The !! on applicationId and apiKey throw NullPointerException if the settings lack them, so
            // remote config is then never initialised.
            val settings = AppSettings().withLabel(keys.primaryKey)
            val config = FirebaseOptions.Builder()
                .setGcmSenderId(settings.gcmSenderId)
                .setApplicationId(settings.applicationId!!)
                .setApiKey(settings.apiKey!!)
                .setDatabaseUrl(settings.databaseUrl)
                .setGaTrackingId(settings.gaTrackingId)
                .setProjectId(settings.projectId)
                .build()
            // Registers the default FirebaseApp; initialising the default app a second time in one
            // process throws IllegalStateException.
            FirebaseApp.initializeApp(ServiceLocator.get().context, config)
        }
    }

    /**
     * Loads the settings object through the locator and, once loaded, reports its flags and runs
     * an ErrorReporter over it.
     */
    class AppValuesTask(clazz: Class<AppValues>) : ValuesTask<AppValues>(clazz) {

        override fun computeValue(): AppValues {
            // The cast throws ClassCastException if the locator's settings are not the
            // TagSearchConfig type.
            return ServiceLocator.get().settings() as AppValues
        }

        override fun onValueLoaded(appValues: AppValues) {
            appValues.reportFlags()
            ErrorReporter(appValues).execute()
        }
    }

    /**
     * Handed to Analytics as its sync hook; each run asks the app's event bus to sync.
     */
    private class DataSyncTask : Runnable {
        override fun run() {
            ServiceLocator.get(SocialTagsApp::class.java).eventBus.sync()
        }
    }

    /**
     * Builds a backup manager with the locator's context, an event-handler loader and backup
     * storage, then cancels the two backup upload work names; cancelling a unique work name that
     * has nothing queued has no effect.
     */
    private class BackupTask : CoroutineTask<Unit>() {
        override suspend fun computeData() {
            val builder = BackupManager.Builder()
                .setContext(ServiceLocator.get().context)
                .setLoader(BackupEventHandler())
                .setStorage(BackupStorage())
            val backupManager = builder.build()
            backupManager.setBackupDirName("Hashtags")

            WorkManager.getInstance(ServiceLocator.get().context).cancelUniqueWork("UploadBackupWorker")
            WorkManager.getInstance(ServiceLocator.get().context).cancelUniqueWork("UploadBackupWorkerPeriodic")
        }
    }
}
