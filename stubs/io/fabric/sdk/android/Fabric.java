// Stand-in for Fabric, the outside crash-reporting service, which no registry here serves.
// It only lets the app start: nothing is set up or sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    /**
     * Unlike the real Fabric.with, this returns nothing and starts no kits.
     */
    public static void with(Context context, Crashlytics... kits) {
    }
}
