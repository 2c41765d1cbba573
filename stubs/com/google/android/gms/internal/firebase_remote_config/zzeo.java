// Stand-in for Firebase Remote Config's value container: one set of key/value strings (fetched, active or
// defaults). zzcs() starts a builder, zzcq() gives the values (equal sets compare equal).
package com.google.android.gms.internal.firebase_remote_config;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class zzeo {
    private final JSONObject configs;

    private zzeo(JSONObject configs) {
        this.configs = configs;
    }

    public static zza zzcs() {
        return new zza();
    }

    public Map<String, String> zzcq() {
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = configs.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, configs.optString(key));
        }
        return values;
    }

    public static final class zza {
        private Map<String, String> values = new HashMap<>();

        public zza zzc(Map<String, String> values) {
            this.values = values;
            return this;
        }

        /** Throws when a key is null, as JSON holds no null names. */
        public zzeo zzcu() throws JSONException {
            JSONObject configs = new JSONObject();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                configs.put(entry.getKey(), entry.getValue());
            }
            return new zzeo(configs);
        }
    }
}
