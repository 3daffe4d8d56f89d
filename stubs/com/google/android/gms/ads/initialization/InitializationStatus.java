// Stand-in for the Google Mobile Ads SDK (play-services-ads; no served version has the API the app
// calls): a plain stand-in for an ad service this machine does not have. It reaches no network.
// InitializationStatus: what MobileAds.initialize reports when it completes.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
