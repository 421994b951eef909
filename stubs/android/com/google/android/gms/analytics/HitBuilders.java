/* Stand-in for Google Analytics for Android's HitBuilders (analytics service), see README.
 * Nothing is sent: a builder only builds the map of parameters that a hit would carry. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {
    private HitBuilders() {}

    public static class ScreenViewBuilder {
        private final Map<String, String> _params = new HashMap<>();

        public ScreenViewBuilder setCustomDimension(int index, String dimension) {
            _params.put("cd" + index, dimension);
            return this;
        }

        public ScreenViewBuilder setCustomMetric(int index, float metric) {
            _params.put("cm" + index, Float.toString(metric));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(_params);
        }
    }
}
