package kada.negativeimage.InvertImage.ad;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.internal.firebase_remote_config.zzah;
import com.google.android.gms.internal.firebase_remote_config.zzeo;
import com.google.android.gms.internal.firebase_remote_config.zzex;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import kada.negativeimage.InvertImage.R;

import org.json.JSONException;

/**
 * Singleton that keeps the first context passed; the static fetchRemoteConfig does not use it.
 */
public class RemoteConfigManager {
    Context context;

    private RemoteConfigManager(Context context) {
        this.context = context;
    }

    static RemoteConfigManager instance;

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
     * Applies settings built with the flag set to false, then loads defaults from
     * R.xml.remote_config_defaults into the remote config.
     */
    public static void fetchRemoteConfig() {
        FirebaseRemoteConfig config = AdConfig.getRemoteConfig();
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        builder.a = false;
        FirebaseRemoteConfigSettings configSettings = builder.build();
        config.i.zzb(configSettings.a);
        if (configSettings.a) {
            Logger.getLogger(zzah.class.getName()).setLevel(Level.CONFIG);
        }
        Map<String, String> defaultConfigs = zzex.zza(config.b, R.xml.remote_config_defaults);
        try {
            zzeo defaultsContainer = zzeo.zzcs().zzc(defaultConfigs).zzcu();
            config.g.zzb(defaultsContainer);
        } catch (JSONException e) {
            // A defaults map that fails JSON conversion is logged, and the defaults are not
            // applied.
            Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
        }
    }
}
