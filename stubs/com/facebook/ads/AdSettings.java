// Stand-in for the Facebook Audience Network SDK, which no registry serves. Written from the
// app's calls (MainActivity), not from the SDK.
package com.facebook.ads;

public class AdSettings {

    // There are no ads to mark as test ads.
    public static void addTestDevice(String deviceHash) {
    }
}
