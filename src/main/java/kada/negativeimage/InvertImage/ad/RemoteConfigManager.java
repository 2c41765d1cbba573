/*
 * Singleton holding a context, plus a static method that prepares the shared FirebaseRemoteConfig
 * through its internal fields. That method turns developer mode off in the metadata client and
 * loads in-app defaults from R.xml.remote_config_defaults into the defaults cache. It performs no
 * network fetch or activation.
 */
package kada.negativeimage.InvertImage.ad;

import android.content.Context;
import android.util.Log;

import com.google.api.client.http.HttpTransport;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import kada.negativeimage.InvertImage.R;

import org.json.JSONException;

public class RemoteConfigManager {
    Context context;

    private RemoteConfigManager(Context context) {
        this.context = context;
    }

    static RemoteConfigManager instance;

    /**
     * Double-checked creation; the first caller's context is kept.
     */
    public static RemoteConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * AdConfig.getRemoteConfig must return an instance, since config is dereferenced without a
     * check.
     */
    public static void fetchRemoteConfig() {
        FirebaseRemoteConfig config = AdConfig.getRemoteConfig();
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        builder.setDeveloperModeEnabled(false);
        FirebaseRemoteConfigSettings configSettings = builder.build();
        config.metadataClient.setDeveloperModeEnabled(configSettings.isDeveloperModeEnabled());
        if (configSettings.isDeveloperModeEnabled()) {
            Logger.getLogger(HttpTransport.class.getName()).setLevel(Level.CONFIG);
        }
        // Reads the defaults XML into a key-to-string map.
        Map<String, String> defaultConfigs = DefaultsXmlParser.getDefaultsFromXmlFile(config.context, R.xml.remote_config_defaults);
        try {
            // The map is wrapped in a ConfigContainer; if that throws JSONException, it is logged
            // and no defaults are stored.
            ConfigContainer defaultsContainer = ConfigContainer.newBuilder().replaceConfigsWith(defaultConfigs).build();
            config.defaultConfigsCache.put(defaultsContainer);
        } catch (JSONException e) {
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
        }
    }
}
