/*
 * Registers Crashlytics through Fabric when the application process starts, before any activity is
 * created.
 */
package customapp.com.custommobileapp;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class GamarraApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }
}
