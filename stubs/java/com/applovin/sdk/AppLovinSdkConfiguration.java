// Stand-in for the AppLovin SDK: AppLovinSdkConfiguration reports the country of the device locale.
package com.applovin.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * Reports the country of the first configured locale, or of the default locale when there is none.
 */
public class AppLovinSdkConfiguration {
    private final String countryCode;

    @SuppressWarnings("deprecation")
    AppLovinSdkConfiguration(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale;
        if (Build.VERSION.SDK_INT >= 24 && !config.getLocales().isEmpty()) {
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        this.countryCode = locale.getCountry();
    }

    public String getCountryCode() {
        return countryCode;
    }
}
