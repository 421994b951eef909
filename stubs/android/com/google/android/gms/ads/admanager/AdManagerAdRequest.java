/* Stand-in for Google Mobile Ads' AdManagerAdRequest (ad service), see README. */
package com.google.android.gms.ads.admanager;

import java.util.HashMap;
import java.util.Map;

// An ad request: the custom targeting that would be sent with it.
public final class AdManagerAdRequest {
    private final Map<String, String> _customTargeting;

    private AdManagerAdRequest(Map<String, String> customTargeting) {
        _customTargeting = customTargeting;
    }

    public static final class Builder {
        private final Map<String, String> _customTargeting = new HashMap<>();

        public Builder addCustomTargeting(String key, String value) {
            _customTargeting.put(key, value);
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(new HashMap<>(_customTargeting));
        }
    }
}
