// Stand-in for the IronSource mediation SDK, which no registry serves. Written from the app's
// calls (MainActivity), not from the SDK.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {

    // There is no integration to check.
    public static void validateIntegration(Activity activity) {
    }
}
