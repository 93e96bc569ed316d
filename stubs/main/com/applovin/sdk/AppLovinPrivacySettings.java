// Stand-in for the AppLovin SDK's AppLovinPrivacySettings: keeps the user's privacy settings in the
// app's preferences ("applovin_privacy": has_user_consent, is_age_restricted_user).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean hasConsent, Context context) {
        put(context, "has_user_consent", hasConsent);
    }

    public static void setIsAgeRestrictedUser(boolean isAgeRestricted, Context context) {
        put(context, "is_age_restricted_user", isAgeRestricted);
    }

    private static void put(Context context, String key, boolean value) {
        context.getSharedPreferences("applovin_privacy", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
