// Stand-in for the IronSource mediation SDK, which no registry serves. Written from the app's
// calls (MainActivity, SearchFragment), not from the SDK. No ad ever becomes ready: every load
// reports failure to its listener.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Each load calls its listener's failure method at once, inside the call, unlike the real SDK,
 * which reports later.
 */
public class IronSource {

    public static InterstitialListener interstitialListener;

    // There is no advertising id without the SDK.
    public static String getAdvertiserId(Context context) {
        return null;
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setUserId(String userId) {
    }

    public static void init(Activity activity, String appKey) {
    }

    public static boolean isInterstitialReady() {
        // The real SDK returns true after an interstitial has loaded.
        return false;
    }

    public static void loadInterstitial() {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdLoadFailed(new IronSourceError("no interstitial in the stand-in"));
        }
    }

    // Never ready, so there is nothing to show.
    public static void showInterstitial() {
        if (interstitialListener != null) {
            interstitialListener.onInterstitialAdShowFailed(new IronSourceError("no interstitial in the stand-in"));
        }
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        if (banner.bannerListener != null) {
            banner.bannerListener.onBannerAdLoadFailed(new IronSourceError("no banner in the stand-in"));
        }
    }
}
