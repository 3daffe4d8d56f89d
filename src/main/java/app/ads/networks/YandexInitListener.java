/*
 * Bridges the Yandex ads initialization callback to YandexNetwork by calling the companion's
 * onInitialized with the held network; the callback has no status to forward.
 */
package app.ads.networks;

import com.yandex.mobile.ads.common.InitializationListener;

public final class YandexInitListener implements InitializationListener {
    public final YandexNetwork target;

    public YandexInitListener(YandexNetwork target) {
        this.target = target;
    }

    @Override // com.yandex.mobile.ads.common.InitializationListener
    public final void onInitializationCompleted() {
        YandexNetwork.Companion.onInitialized(this.target);
    }
}
