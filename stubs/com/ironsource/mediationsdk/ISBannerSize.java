// Stand-in for the IronSource mediation SDK, which no registry serves. Written from the app's
// calls (MainActivity), not from the SDK.
package com.ironsource.mediationsdk;

public class ISBannerSize {

    /**
     * Holds no size, unlike the real BANNER, which is 320 by 50.
     */
    public static final ISBannerSize BANNER = new ISBannerSize();
}
