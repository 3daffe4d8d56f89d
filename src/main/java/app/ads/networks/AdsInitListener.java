/*
 * Bridges the Google Mobile Ads initialization callback to AdMobNetwork: when initialization
 * completes, the status and the held network go to the companion's static onInitialized handler.
 */
package app.ads.networks;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdsInitListener implements OnInitializationCompleteListener {
    public final AdMobNetwork target;

    public AdsInitListener(AdMobNetwork target) {
        this.target = target;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
        AdMobNetwork.Companion.onInitialized(this.target, status);
    }
}
