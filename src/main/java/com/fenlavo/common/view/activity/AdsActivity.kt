/*
 * Base activity that adds banner and interstitial ads to every subclass and decides per placement
 * name whether an interstitial may show. The bit mask in adFlags selects which ad kinds are
 * active. onStart starts network initialization in a background task, finds and configures the
 * banner view, and builds one interstitial manager. handleResponse repeats initialization and
 * refreshes both kinds after a purchase result. Placement decisions go through the activity-scoped
 * AdViewModel, and a screen opened with launchActivity that returns RESULT_OK triggers an ad check
 * under the name iBack.
 */
package com.fenlavo.common.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import app.ads.networks.AdNetworkManager
import app.config.ServerConfig
import app.task.CoroutineTask
import app.task.PurchaseUpdateTask.PurchaseResult
import app.ui.BaseCheckerActivity
import com.quasadex.socialtags.R
import core.AdsManager
import device.DeviceInfo
import locator.ServiceLocator
import util.MainThread
import com.fenlavo.ads.banner.BannerAds
import com.fenlavo.ads.interstitial.InterstitialManager
import com.fenlavo.ads.model.AdErrorListener
import com.fenlavo.ads.model.AdType
import com.fenlavo.ads.model.AdsError
import com.fenlavo.common.view.viewmodel.AdViewModel

abstract class AdsActivity : BaseCheckerActivity() {
    /**
     * Bit values combined in adFlags: a subclass returning 1 gets banners only, 2 gets
     * interstitials only, and 0 turns off all ad setup.
     */
    @JvmField
    val bannerFlag: Int = 1

    @JvmField
    val interstitialFlag: Int = 2

    /**
     * Stays null when the layout has no view with id bannerAds, so initBannerAds searches again on
     * the next onStart.
     */
    var bannerAds: BannerAds? = null
        private set
    private var interstitialAds: InterstitialManager? = null

    /**
     * Registered in a field initializer so the launcher exists before the activity is started, as
     * the Activity Result API requires.
     */
    private val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { resultActivity(it) }

    // bit mask of the enabled ad kinds (bannerFlag, interstitialFlag)
    open val adFlags: Int
        get() = bannerFlag or interstitialFlag

    /**
     * Needs the interstitial bit and a yes from AdViewModel.canShowAd, which returns false until
     * the view model's first background update has stored the enabled flag.
     */
    protected open fun isAdAllowed(name: String): Boolean {
        if ((adFlags and interstitialFlag) != interstitialFlag) {
            return false
        }
        val viewModel = adViewModel
        return viewModel.canShowAd(name)
    }

    /**
     * ViewModelProvider scoped to this activity returns the same instance on every access, so the
     * lifecycle observer added in onCreate and the one queried for placements are one object.
     */
    protected val adViewModel: AdViewModel
        get() {
            return ViewModelProvider(this).get(AdViewModel::class.java)
        }

    /**
     * Runs on the main thread, posted by AdsInitRunnable after the background network
     * initialization returns; a null appName is passed as an empty string.
     */
    protected open fun initSdk(sdk: AdNetworkManager, keyStore: ServerConfig) {
        sdk.yandexNetwork.initialize()
        sdk.adMobNetwork.initializeSdkWithDefaults(keyStore.appName.orEmpty(), keyStore.placements)
        sdk.inMobiNetwork.initializeSdk(keyStore.footerLink)

        sdk.appLovinNetwork.initializeSdk(keyStore.providers)
    }

    /**
     * Each network gets its own size argument and a placement value from the server config, and
     * only Yandex takes its size from the device.
     */
    protected open fun configureBannerAds(bannerAds: BannerAds, keyStore: ServerConfig) {
        bannerAds.createBanners()
            .setBannerPlacement(AdType.ADMOB, -1, keyStore.termsUrl)
            .setBannerPlacement(
                AdType.YANDEX,
                DeviceInfo.getInstance().bannerSize(),
                keyStore.headerTitle
            )
            .setBannerPlacement(AdType.INMOBI, 0, keyStore.promoText)
            .setBannerPlacement(AdType.APPLOVIN, 0, keyStore.menuTitle)
            .requestBannerVisibility()
    }

    protected open fun configureInterstitialAds(
        interstitialAds: InterstitialManager,
        keyStore: ServerConfig
    ) {
        interstitialAds
            .setAdUnitId(AdType.ADMOB, keyStore.helpUrl)
            .setAdUnitId(AdType.YANDEX, keyStore.headerSubtitle)
            .setAdUnitId(AdType.INMOBI, keyStore.promoLink)
            .setAdUnitId(AdType.APPLOVIN, keyStore.menuLink)
            .attachActivity(this)
    }

    private fun resultActivity(activityResult: ActivityResult) {
        onResultReceived(this, activityResult)
    }

    /**
     * Results of the opened screen come back through activityLauncher to onResultReceived.
     */
    open fun <T : Activity> launchActivity(clazz: Class<T>) {
        val options = androidx.core.app.ActivityOptionsCompat
            .makeCustomAnimation(this, R.anim.enterAnimation, R.anim.exitAnimation)
        val launchIntent = Intent(this, clazz)
        activityLauncher.launch(launchIntent, options)
    }

    protected open fun showBannerAds() {
        if ((adFlags and bannerFlag) != bannerFlag) {
            return
        }

        bannerAds?.requestBannerVisibility()
    }

    protected open fun showInterstitialAds() {
        if ((adFlags and interstitialFlag) != interstitialFlag) {
            return
        }

        interstitialAds?.attachActivity(this)
    }

    protected open fun showInterstitialSafely() {
        if ((adFlags and interstitialFlag) != interstitialFlag) {
            return
        }

        // runCatching discards any exception thrown by show(), so it never reaches the caller.
        runCatching {
            interstitialAds?.show()
        }
    }

    /**
     * The returned flag says whether the placement was allowed, not whether an interstitial
     * actually appeared.
     */
    protected open fun showAdIfAllowed(name: String): Boolean {
        val result = isAdAllowed(name)
        if (result) {
            interstitialAds?.show()
        }
        return result
    }

    protected open fun onAdActionHandled(name: String): Boolean {
        // The main UI is disabled only when an ad was allowed and ads are not blocked; for
        // example, allowed and unblocked gives setMainEnabled(false), and blocked gives true
        // either way.
        return showAdIfAllowed(name).also { adShown ->
            setMainEnabled(AdsManager.getInstance().adChecker.isAdsBlocked || !adShown)
        }
    }

    protected open fun runAfterAd(name: String, runnable: Runnable) {
        // After an allowed ad the runnable waits 200 ms on the main handler; otherwise it runs at
        // once on the calling thread.
        if (onAdActionHandled(name)) {
            MainThread.handler.postDelayed(runnable, 200)
        } else {
            runnable.run()
        }
    }

    private fun initAdsSdk() {
        // Returns early only when both bits are off; one enabled kind is enough to start network
        // setup.
        if ((adFlags and bannerFlag) != bannerFlag && (adFlags and interstitialFlag) != interstitialFlag) {
            return
        }
        val task = AdsActivity.AdsInitTask(this)
        task.start()
    }

    private fun initBannerAds() {
        if (bannerAds != null || (adFlags and bannerFlag) != bannerFlag) {
            return
        }
        val adView = findViewById<BannerAds>(R.id.bannerAds)
        if (adView != null) {
            val keyStore = ServiceLocator.get().keyStore
            configureBannerAds(adView, keyStore)
        }
        bannerAds = adView
    }

    private fun initInterstitialAds() {
        // The null check keeps later onStart calls from replacing the manager, so each activity
        // instance builds at most one.
        if (interstitialAds != null || (adFlags and interstitialFlag) != interstitialFlag) {
            return
        }
        val ads: InterstitialManager = InterstitialManager()
        val keyStore = ServiceLocator.get().keyStore
        configureInterstitialAds(ads, keyStore)
        interstitialAds = ads
    }

    /**
     * After a purchase result, initialization is retried and both ad kinds are refreshed, and then
     * the view model re-reads whether interstitials are enabled.
     */
    override fun handleResponse(response: PurchaseResult) {
        super.handleResponse(response)
        initAdsSdk()
        showBannerAds()
        showInterstitialAds()
        adViewModel.updateAdsEnabled()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(adViewModel)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start; AdsInitTask.isValid returns false once ads are blocked or the
        // networks are already initialized.
        initAdsSdk()
        initBannerAds()
        initInterstitialAds()
    }

    companion object {

        private fun onResultReceived(activity: AdsActivity, activityResult: ActivityResult) {
            val resultCode = activityResult.resultCode
            // Only RESULT_OK counts; a cancelled screen triggers no ad check.
            if (resultCode == Activity.RESULT_OK) {
                activity.onAdActionHandled("iBack")
            }
        }
    }

    class AdsInitTask(private val activity: com.fenlavo.common.view.activity.AdsActivity) :
        CoroutineTask<AdNetworkManager>() {
        override val name: String
            get() = "rekl_init"

        override suspend fun computeData(): AdNetworkManager {
            // Network errors are wrapped in a RuntimeException that carries the error's text and
            // are handed to this task's onError.
            val errorListener = object : AdErrorListener {
                override fun onError(adsError: AdsError) {
                    onError(RuntimeException(adsError.toString()))
                }
            }
            return AdsManager.getInstance().networks.initialize(errorListener)
        }

        public override fun onNext(value: AdNetworkManager?) {
            // Posting to the main handler makes initSdk run on the main thread rather than on the
            // task's thread.
            MainThread.handler.post(AdsActivity.AdsInitTask.AdsInitRunnable(activity, value!!))
        }

        public override fun onError(t: Throwable) {
        }

        override fun isValid(): Boolean {
            return !AdsManager.getInstance().adChecker.isAdsBlocked && !AdsManager.getInstance().networks.isInitialized
        }

        private class AdsInitRunnable(
            private val activity: com.fenlavo.common.view.activity.AdsActivity,
            private val sdk: AdNetworkManager
        ) : Runnable {
            public override fun run() {
                initSdkOnUi(activity, sdk)
            }
        }

        companion object {
            private fun initSdkOnUi(activity: AdsActivity, sdk: AdNetworkManager) {
                val keyStore = ServiceLocator.get().keyStore
                activity.initSdk(sdk, keyStore)
            }
        }
    }
}
