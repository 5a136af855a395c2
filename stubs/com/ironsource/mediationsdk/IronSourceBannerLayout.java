// Stand-in for the IronSource mediation SDK, which no registry serves. Written from the app's
// calls (MainActivity), not from the SDK. An empty FrameLayout, so MainActivity can add it to the
// footer; it never shows an ad.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {

    // Told by IronSource.loadBanner that the load failed.
    public BannerListener bannerListener;

    public IronSourceBannerLayout(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }
}
