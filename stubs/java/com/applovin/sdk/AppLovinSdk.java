// Stand-in for the AppLovin SDK: AppLovinSdk is the per-process SDK object; it only hands out
// the configuration, whose country is the device locale's country.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private final Context context;

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new AppLovinSdk(app != null ? app : context);
        }
        return instance;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return new AppLovinSdkConfiguration(context);
    }
}
