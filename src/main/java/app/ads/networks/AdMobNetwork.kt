package app.ads.networks

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import app.ads.events.AdPolicy
import app.ads.events.AdResponse
import app.ads.events.EventBus
import app.ads.networks.AdNetworkManager.NetworkCondition
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.InitializationStatus
import com.fenlavo.ads.model.AdType

class AdMobNetwork(context: Context, provider: AdPolicy) :
    AdNetworkBase(context, provider) {

    companion object {
        fun onInitialized(network: AdMobNetwork, status: InitializationStatus) {
            network.markInitialized()
        }

        /**
         * The flag is set before posting, so event handlers already see isInitialized as true.
         */
        private fun AdMobNetwork.markInitialized() {
            setInitialized(true)
            EventBus.getInstance().post(AdResponse(adType, 1))
        }
    }

    override fun checkCondition(condition: NetworkCondition) =
        condition.isConfigEnabled && condition.isEligible

    override fun getAdType() = AdType.ADMOB

    fun createAdRequestBuilder(): AdRequest.Builder {
        val builder = AdRequest.Builder()
        // Request non-personalized ads
        if (configProvider.isEnabled) {
            val extras = Bundle()
            extras.putString("npa", "1")
            builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }
        return builder
    }

    // Maps the given value to a max ad content rating string.
    fun getContentRating(adDepth: Int): String? {
        // Branches are checked in order. With maxAttempts = 18, values 12..17 map to "T" and 18
        // and up map to "MA". If maxAttempts is 10, then 10 and 11 still map to "PG". Values below
        // 3 give null.
        return when (adDepth) {
            in 3..6 -> "G"
            in 7..11 -> "PG"
            in 12 until configProvider.maxAttempts -> "T"
            in configProvider.maxAttempts..Int.MAX_VALUE -> "MA"
            else -> null
        }
    }

    fun initializeSdk(
        appId: String,
        isVisibleForAll: Boolean,
        testDevices: Array<String>?
    ) {
        // isInitialized only turns true in the completion callback, so a call made before that
        // callback passes this check.
        if (isInitialized) {
            return
        }
        // appId is only tested for emptiness; it is not passed to MobileAds.
        if (!(TextUtils.isEmpty(appId)) && isEnabled) {
            // Fetch the current RequestConfiguration object using the
            // MobileAds.getRequestConfiguration() method.
            // Make changes to configuration fields using a
            // RequestConfiguration.Builder() class.
            val requestConfiguration = MobileAds.getRequestConfiguration()
                .toBuilder()
                // Set your test devices
                .apply { if (!testDevices.isNullOrEmpty()) setTestDeviceIds(listOf(*testDevices)) }
                .apply {
                    if (isVisibleForAll) {
                        // A null rating leaves the content rating unchanged. return@apply skips
                        // only this block, not the rest of the builder.
                        val maxContentRating =
                            getContentRating(configProvider.refreshInterval) ?: return@apply

                        if (!TextUtils.isEmpty(maxContentRating)) {
                            setMaxAdContentRating(maxContentRating)
                        }
                    }
                }
                .apply {
                    // Tag requests for users under the age of consent
                    if (configProvider.isTestMode) setTagForUnderAgeOfConsent(
                        RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE
                    )

                    // Tag requests for child-directed treatment
                    if (configProvider.isInterstitial) {
                        setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                    }
                }.build()

            // Set the RequestConfiguration object.
            MobileAds.setRequestConfiguration(requestConfiguration)

            // Initialize the Google Mobile Ads SDK and invoke [onInitialized] when it completes.
            MobileAds.initialize(context) { status -> onInitialized(this, status) }
        } else {
            notifyNotEnabled()
        }
    }

    fun initializeSdkWithDefaults(appId: String, testDevices: Array<String>?) {
        // The banner flag decides whether a max content rating is applied.
        initializeSdk(
            appId = appId,
            isVisibleForAll = configProvider.isBanner,
            testDevices = testDevices
        )
    }
}
