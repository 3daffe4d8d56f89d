/*
 * Bridges the AppLovin SDK initialization callback to AppLovinNetwork, passing the held network
 * and the received SDK configuration to the companion's onInitialized handler.
 */
package app.ads.networks;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

public final class AppLovinInitListener implements AppLovinSdk.SdkInitializationListener {
    public final AppLovinNetwork target;

    public AppLovinInitListener(AppLovinNetwork target) {
        this.target = target;
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        AppLovinNetwork.Companion.onInitialized(this.target, appLovinSdkConfiguration);
    }
}
