// Stand-in for the Consent SDK's AdProvider (com.google.ads.consent); the stand-in
// ConsentInformation has none.
package com.google.ads.consent;

public final class AdProvider {
    private String name, privacyPolicyUrlString;

    private AdProvider() {}

    public String getName() {
        return name;
    }

    public String getPrivacyPolicyUrlString() {
        return privacyPolicyUrlString;
    }
}
