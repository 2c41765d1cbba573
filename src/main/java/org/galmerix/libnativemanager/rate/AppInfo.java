/*
 * Gathers app and device identifiers: the package version name, the build serial, an install
 * channel read from manifest meta-data, and the telephony device id. The two static helpers take
 * their own Context, while getChannel and getDeviceId use the context passed to the constructor.
 * Each lookup catches its own failures and falls back to an empty string, null or the "googleplay"
 * channel instead of throwing.
 */
package org.galmerix.libnativemanager.rate;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class AppInfo {

    Context context;
    String appKey;

    /**
     * Returns the installed package's versionName, or an empty string when that name is null or
     * empty or when the package lookup throws.
     */
    public static String getVersionName(Context context) {
        String version = "";

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
            if (version != null && version.length() > 0) {
                return version;
            } else {
                return "";
            }
        } catch (Exception ex) {
        }

        return version;
    }

    public static String getSerial() {
        String serial = "";
        try {
            // Any Throwable while reading Build.SERIAL leaves the empty-string default in place.
            serial = Build.SERIAL;
        } catch (Throwable ex) {

        }

        return serial;
    }

    /**
     * 渠道名
     */
    public final String getChannel() {
        String channelId = "";
        // A null context gives a null channel here, and so "googleplay". Any channel whose
        // lower-cased form contains "uc" maps to "Uc": "uc_market" gives "Uc", while "store1"
        // gives "googleplay".
        String channel = readUmengChannel(context);
        if (channel != null) {
            try {
                if (channel.equals("Uc") || channel.toLowerCase().contains("uc")) {
                    return "Uc";
                } else {
                    channelId = "googleplay";
                }
            } catch (Throwable ex) {
                channelId = "googleplay";
            }
        } else {
            channelId = "googleplay";
        }
        return channelId;
    }

    /**
     * 读取渠道号
     */
    private static String readUmengChannel(Context context) {
        // Reads the string meta-data value stored under the channel key in this app's manifest
        // entry. A null context, PackageManager, metadata or value, or any thrown error, gives
        // null.
        if (context == null) {
            return null;
        }
        String channel = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);

                if (appInfo != null && appInfo.metaData != null) {
                    channel = appInfo.metaData.getString("UMENG_CHANNEL");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return channel;
    }

    // get device id
    public final String getDeviceId() {
        String devId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any failure returns null, including a null context or a SecurityException when the
            // phone-state permission is missing. On success the TelephonyManager value passes
            // through unchanged, null included.
            devId = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
        return devId;
    }


    int errorCount;

    public AppInfo(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }
}
