// Stand-in for LevelPlay's AdData: the network's settings for one ad unit, as the host hands them to an adapter.
package com.ironsource.mediationsdk.adunit.adapter.utility;

import java.util.Map;

public class AdData {
    private final Map<String, Object> configuration;

    public AdData(Map<String, Object> configuration) {
        this.configuration = configuration;
    }

    public Map<String, Object> getConfiguration() {
        return configuration;
    }

    /** Null when absent; a value of another type throws ClassCastException. */
    public String getString(String key) {
        return (String) configuration.get(key);
    }

    /** Null when absent; a value of another type throws ClassCastException. */
    public Boolean getBoolean(String key) {
        return (Boolean) configuration.get(key);
    }
}
