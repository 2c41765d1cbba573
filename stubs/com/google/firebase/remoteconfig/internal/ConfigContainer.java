// Stand-in for Firebase Remote Config's value container: one set of key/value strings (fetched, active or
// defaults). newBuilder() starts a builder, getConfigs() gives the values (equal sets compare equal).
package com.google.firebase.remoteconfig.internal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ConfigContainer {
    private final JSONObject configs;

    private ConfigContainer(JSONObject configs) {
        this.configs = configs;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Map<String, String> getConfigs() {
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = configs.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, configs.optString(key));
        }
        return values;
    }

    public static final class Builder {
        private Map<String, String> values = new HashMap<>();

        public Builder replaceConfigsWith(Map<String, String> values) {
            this.values = values;
            return this;
        }

        /** Throws when a key is null, as JSON holds no null names. */
        public ConfigContainer build() throws JSONException {
            JSONObject configs = new JSONObject();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                configs.put(entry.getKey(), entry.getValue());
            }
            return new ConfigContainer(configs);
        }
    }
}
