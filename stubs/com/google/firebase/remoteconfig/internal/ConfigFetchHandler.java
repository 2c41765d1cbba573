// Stand-in for Firebase Remote Config's fetch handler. No server is reached: a fetch reads the JSON object
// of key/value strings in the file that the system property "firebase.remoteconfig.file" names, stores it
// as the fetched set and completes its task with it; without that file the fetch fails, as offline.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

public final class ConfigFetchHandler {
    private static final String SOURCE_PROPERTY = "firebase.remoteconfig.file";

    private final ConfigCacheClient fetched;

    public ConfigFetchHandler(ConfigCacheClient fetched) {
        this.fetched = fetched;
    }

    /** Every call reads the source again; the cache expiry (seconds) is not applied. */
    public Task<ConfigContainer> fetch(boolean developerMode, long cacheExpirationSeconds) {
        String source = System.getProperty(SOURCE_PROPERTY);
        try {
            if (source == null) {
                throw new FileNotFoundException("no remote config source set (" + SOURCE_PROPERTY + ")");
            }
            Scanner scanner = new Scanner(new File(source), "UTF-8").useDelimiter("\\A");
            JSONObject json = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
            scanner.close();
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            return fetched.put(ConfigContainer.newBuilder().replaceConfigsWith(values).build());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
