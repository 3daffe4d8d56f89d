// Stand-in for the Google Mobile Ads SDK (play-services-ads; no served version has the API the app
// calls): a plain stand-in for an ad service this machine does not have. It reaches no network.
// MediaView: where a native ad's image or video would go.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
