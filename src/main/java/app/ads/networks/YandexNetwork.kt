/*
 * Starts the Yandex mobile ads SDK after setting user consent, then marks itself initialized and
 * posts code 1 on the event bus when the SDK calls back.
 */
package app.ads.networks

import android.content.Context
import app.ads.events.AdPolicy
import app.ads.events.AdResponse
import app.ads.events.EventBus
import app.ads.networks.AdNetworkManager.NetworkCondition
import com.fenlavo.ads.model.AdType
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.MobileAds

@Suppress("deprecation")
class YandexNetwork(context: Context, provider: AdPolicy) :
    AdNetworkBase(context, provider) {

    companion object {
        fun onInitialized(network: YandexNetwork) {
            network.markInitialized()
        }

        private fun YandexNetwork.markInitialized() {
            setInitialized(true)
            EventBus.getInstance().post(AdResponse(adType, 1))
        }
    }

    /**
     * Stricter than the other networks here, because it also needs the condition's consent flag.
     */
    override fun checkCondition(condition: NetworkCondition) =
        condition.isConfigEnabled && condition.hasConsent && condition.isEligible

    override fun getAdType() = AdType.YANDEX

    /**
     * A plain request with no extras, unlike the AdMob builder.
     */
    fun createAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    fun initialize() {
        if (isInitialized) {
            return
        }
        if (!isEnabled) {
            notifyNotEnabled()
            return
        }
        // Set user consent
        val hasConsent = !configProvider.isEnabled
        MobileAds.setUserConsent(hasConsent)
        // isInitialized turns true only in this callback, so a repeated call before then passes
        // the guard above.
        MobileAds.initialize(context) { onInitialized(this) }
    }
}
