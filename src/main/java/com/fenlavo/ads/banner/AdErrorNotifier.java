/*
 * Turns a Yandex ad request error into the module's AdsError and passes it to the owning banner's
 * listener, first as a load failure and then as a finish. The listener is skipped when it is null.
 */
package com.fenlavo.ads.banner;

import com.fenlavo.ads.model.AdsError;
import com.yandex.mobile.ads.common.AdRequestError;

class AdErrorNotifier implements Runnable {

    final YandexBannerAd owner;
    final AdRequestError error;

    AdErrorNotifier(YandexBannerAd owner, AdRequestError error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            AdsError ex = new AdsError(owner.getAdType(), error.getCode(), error.getDescription());
            owner.listener.onAdFailedToLoad(ex);
            owner.listener.onAdFinished();
        }
    }

}
