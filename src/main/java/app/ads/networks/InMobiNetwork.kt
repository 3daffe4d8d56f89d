/*
 * Starts the InMobi SDK once an app ID is present and the shared conditions allow it, passing a
 * consent JSON built from the policy. The SDK's listener decides the outcome: success sets the
 * initialized flag and posts code 1 on the event bus, while failure posts code 5 with the SDK
 * message and leaves the flag false, so a later call tries again.
 */
package app.ads.networks

import android.content.Context
import android.text.TextUtils
import app.ads.events.AdPolicy
import app.ads.events.AdResponse
import app.ads.events.EventBus
import app.ads.networks.AdNetworkManager.NetworkCondition
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import com.fenlavo.ads.model.AdType
import org.json.JSONException
import org.json.JSONObject

class InMobiNetwork(context: Context, provider: AdPolicy) :
    AdNetworkBase(context, provider) {

    override fun checkCondition(condition: NetworkCondition) =
        condition.isConfigEnabled && condition.isEligible

    override fun getAdType() = AdType.INMOBI

    fun initializeSdk(appId: String?) {
        if (isInitialized) {
            return
        }
        // A null or empty appId is reported the same way as a disabled network.
        if (!TextUtils.isEmpty(appId) && isEnabled) {
            val consent = JSONObject()
            try {
                // With isVisible true and isEnabled false the object is
                // {"gdpr":1,"gdpr_consent_available":true}; with isVisible false it holds only
                // gdpr 0.
                val visibleForAll = configProvider.isVisible
                // Provide 0 if GDPR is not applicable and 1 if applicable
                consent.put(SDK_CONSENT_GDPR, if (visibleForAll) VALUE_GDPR_TRUE else VALUE_GDPR_FALSE)
                if (visibleForAll) {
                    // Provide correct consent value to sdk which is obtained by User
                    consent.put(
                        SDK_CONSENT_GDPR_AVAILABLE,
                        !configProvider.isEnabled
                    )
                }
            } catch (e: JSONException) {
                // A put failure is only logged, and init still runs with whatever keys were added.
                e.printStackTrace()
            }
            // appId is non-null here because the isEmpty check above rejects null.
            InMobiSdk.init(
                this.context, appId!!, consent, object : SdkInitializationListener {
                    override fun onInitializationComplete(error: Error?) {
                        if (error != null) {
                            // Failed to initialize InMobiSDK. See the error for more information.
                            EventBus.getInstance()
                                .post(
                                    AdResponse(
                                        adType,
                                        5,
                                        error.message
                                    )
                                )
                            return
                        }
                        // InMobiSDK initialized successfully. You can now make an ad request.
                        setInitialized(true)
                        EventBus.getInstance().post(AdResponse(adType, 1))
                    }
                }
            )
        } else {
            notifyNotEnabled()
        }
    }

    companion object {
        /**
         * Keys of the consent JSON passed to InMobiSdk.init.
         */
        private const val SDK_CONSENT_GDPR = "gdpr"
        private const val SDK_CONSENT_GDPR_AVAILABLE = "gdpr_consent_available"
        const val VALUE_GDPR_TRUE = 1
        const val VALUE_GDPR_FALSE = 0
    }
}
