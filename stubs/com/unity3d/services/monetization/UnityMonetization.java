// Stand-in for Unity Ads 3.x (com.unity3d.ads / com.unity3d.services, which no registry here
// serves): a plain stand-in for an ad service this machine does not have. It reaches no network
// and has no ad.
// UnityMonetization: only looked up by name, to tell whether the SDK is present.
package com.unity3d.services.monetization;

public final class UnityMonetization {

    private UnityMonetization() {
    }
}
