/*
 * Sets up start-up work that depends on which process is running, found by reading the process's
 * own command line. Native GPU setup runs in every process. Audio native setup runs only in the
 * ":SaveService" process. Every process other than the main one gets a deferred builder for a
 * four-stage GPU filter group, and only the main one starts a Firebase Remote Config fetch. The
 * Application instance is stored in a static field for callers without a Context, and the purchase
 * flag is restored from preferences last.
 */
package kada.negativeimage.InvertImage;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FetchCompleteLogger;
import com.google.firebase.remoteconfig.FetchToVoidContinuation;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import kada.negativeimage.InvertImage.ad.AdConfig;
import kada.negativeimage.InvertImage.ad.RemoteConfigFetchListener;
import kada.negativeimage.InvertImage.ad.RemoteConfigManager;
import kada.negativeimage.InvertImage.cam.OverlayFilter2;
import kada.negativeimage.InvertImage.cam.ToneFilter;

import org.aurona.audioutils.jninative.AudioNativeUtils;
import org.best.ConvertService;
import org.galmerix.lib.bitmap.BitmapLoader;
import org.galmerix.lib.filter.gpu.adjust.IntensityFilter;
import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.galmerix.lib.preference.PreferencesUtil;
import org.photoeditor.libkiracamera.filter.EffectFilter;
import org.cynefen.lib.filter.gpu.FilterFactory;
import org.galmerix.lib.filter.gpu.father.FilterGroup;
import org.cynefen.mediautils.config.NativeConfig;

public class App extends MultiDexApplication {
    /**
     * Set to true only when the stored "buyState" string is exactly "true"; otherwise it keeps its
     * default false.
     */
    public static boolean            purchased = false;
    static        Context            appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other step so that the filter creator and other static callers can
        // reach a Context through getAppContext().
        appContext = this;
        String processName = getCurrentProcessName();

        //初始化 gpunativeLibrary.
        GPUImageNativeLibrary.initGpuNativeLibrary(new NativeConfig());

        // A null process name, from a failed read, also fails this equality, so that process gets
        // the filter creator and skips the remote config step below.
        if (!getPackageName().equals(processName)) {
            if ((getPackageName() + ":SaveService").equals(processName)) {
                AudioNativeUtils.initConfig(new NativeConfig());
                Log.d("SaveService", "onCreate: SaveService");
            }
            // Only stores the builder; create() runs when FilterFactory invokes it, and its group
            // replaces FilterFactory.filter.
            FilterFactory.creator = new FilterFactory.Creator() {
                @Override
                public void create() {
                    Context context = App.getAppContext();
                    //添加滤镜
                    OverlayFilter2 overlayFilter = new OverlayFilter2();
                    overlayFilter.setBitmap(BitmapLoader.load(context.getResources(), "zaos2.png"));
                    EffectFilter effectFilter = new EffectFilter(context);
                    effectFilter.setData(ConvertService.data);
                    ToneFilter toneFilter = new ToneFilter(0.45f);
                    IntensityFilter intensityFilter = new IntensityFilter(0.45f);
                    List<GPUImageFilter> filters = new ArrayList<>();
                    // The group holds its filters in insertion order: effect, overlay, tone,
                    // intensity.
                    filters.add(effectFilter);
                    filters.add(overlayFilter);
                    filters.add(toneFilter);
                    filters.add(intensityFilter);
                    FilterFactory.filter = new FilterGroup(filters);
                }
            };
        }
        // 初始化firebase config
        String currentProcess = getCurrentProcessName();
        if (!TextUtils.isEmpty(currentProcess) && currentProcess.equals(getPackageName())) {
            try {
                RemoteConfigManager.getInstance(this);
                RemoteConfigManager.fetchRemoteConfig();
                RemoteConfigManager manager = RemoteConfigManager.getInstance(this);
                FirebaseRemoteConfig firebaseRemoteConfig = AdConfig.getRemoteConfig();

                // Passed with the developer-mode flag to fetchHandler.fetch; set to 0 when the
                // stored config settings have developer mode enabled.
                long cacheExpiration = 120;

                if (firebaseRemoteConfig.metadataClient.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                    cacheExpiration = 0;
                }
                boolean developMode = firebaseRemoteConfig.metadataClient.isDeveloperModeEnabled();
                Task fetchTask = firebaseRemoteConfig.fetchHandler.fetch(developMode, cacheExpiration);
                // Completion is logged on the config's own executor, while the success chain hands
                // the outcome to RemoteConfigFetchListener together with the manager.
                fetchTask.addOnCompleteListener(
                        firebaseRemoteConfig.executor,
                        new FetchCompleteLogger(firebaseRemoteConfig));
                fetchTask.onSuccessTask(FetchToVoidContinuation.INSTANCE)
                        .addOnCompleteListener(new RemoteConfigFetchListener(manager, firebaseRemoteConfig));
            } catch (Exception e) {
                // Any exception during the fetch setup is only printed, so start-up continues to
                // the purchase check.
                e.printStackTrace();
            }
        }

        String buyState = PreferencesUtil.get(this, "buy", "buyState");

        if (!TextUtils.isEmpty(buyState) && "true".equals(buyState)) {
            purchased = true;
        }
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline, and trim() also strips trailing NUL bytes
     * because String.trim removes every char up to U+0020. It returns null when the file cannot be
     * read, or when it is empty: readLine then returns null, trim throws, and that exception is
     * caught.
     */
    private static String getCurrentProcessName() {
        String processName = null;
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader reader = new BufferedReader(new FileReader(file));
            processName = reader.readLine().trim();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

}
