// Stand-in for ironSource Ad Quality's config.
package com.ironsource.adqualitysdk.sdk;

import java.util.ArrayList;
import java.util.List;

public final class ISAdQualityConfig {
    final List<ISAdQualityInitListener> listeners;

    private ISAdQualityConfig(List<ISAdQualityInitListener> listeners) {
        this.listeners = listeners;
    }

    public static final class Builder {
        private final List<ISAdQualityInitListener> listeners = new ArrayList<>();

        /**
         * Ignores its argument; test mode is not kept.
         */
        public Builder setTestMode(boolean testMode) {
            return this;
        }

        public Builder addAdQualityInitListener(ISAdQualityInitListener listener) {
            listeners.add(listener);
            return this;
        }

        public ISAdQualityConfig build() {
            return new ISAdQualityConfig(listeners);
        }
    }
}
