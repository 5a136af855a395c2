/*
 * Three static listener callbacks with empty bodies: calling any of them does nothing, and neither
 * the listener nor the other arguments are read.
 */
package unnamed;

import android.os.Bundle;

import androidx.core.location.LocationListenerCompat;

public final class LocationCompatHelper {
    public static void onProviderEnabled(LocationListenerCompat listener, String
            provider) {
    }

    public static void onProviderDisabled(LocationListenerCompat listener, String
            provider) {
    }

    public static void onStatusChanged(LocationListenerCompat listener, String
            provider, int status, Bundle extras) {
    }
}
