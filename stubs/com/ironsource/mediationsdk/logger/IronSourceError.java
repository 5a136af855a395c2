// Stand-in for the IronSource mediation SDK, which no registry serves. Written from the app's
// calls (MainActivity, SearchFragment), not from the SDK.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {

    public final String message;

    public IronSourceError(String message) {
        this.message = message;
    }

    // MainActivity logs the error as text.
    @Override
    public String toString() {
        return message;
    }
}
