// Plain stand-in for the Flurry analytics agent, which no registry serves; analytics are not rebuilt.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    /**
     * Only logs here; the real Flurry agent ends the analytics session.
     */
    public static void onEndSession(Context context) {
        Log.d("FlurryAgent", "session ended for " + context.getClass().getName());
    }
}
