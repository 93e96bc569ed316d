// Stand-in for the AdColony SDK's AdColonyAppOptions: test mode and GDPR settings; toString shows them.
package com.adcolony.sdk;

/**
 * Holds only test mode and GDPR settings; toString prints each as key=value.
 */
public class AdColonyAppOptions {
    private boolean testMode;
    private boolean gdprRequired;
    private String gdprConsent;

    public AdColonyAppOptions setTestModeEnabled(boolean enabled) {
        testMode = enabled;
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        gdprRequired = required;
        return this;
    }

    public AdColonyAppOptions setGDPRConsentString(String consent) {
        gdprConsent = consent;
        return this;
    }

    @Override
    public String toString() {
        return "test_mode=" + testMode + " gdpr_required=" + gdprRequired + " gdpr_consent=" + gdprConsent;
    }
}
