/*
 * Static helpers that decide whether to show an ad from Firebase Remote Config values. A daily
 * counter with a repeat interval is checked first, then a percentage roll. Each counter is stored
 * through PreferencesUtil under its own pref name, with "date" and "time" entries. getRemoteString
 * returns an empty string when no config instance can be obtained.
 */
package kada.negativeimage.InvertImage.ad;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import org.galmerix.lib.preference.PreferencesUtil;

public final class AdConfig {

    /**
     * Accepts only one or more digits, so signs, spaces and decimals fail.
     */
    private static boolean isDigitsOnly(String str) {
        return str != null && str.matches("^\\d+$");
    }

    public static Boolean shouldShowByPercent(String percentString) {
        if (isDigitsOnly(percentString)) {
            // nextInt(100)+1 ranges from 1 to 100. So "0" never shows, "100" always shows, "30"
            // passes 30 times in 100, and values above 100 always pass.
            return new Random().nextInt(100) + 1 <= (Integer.parseInt(percentString));
        }
        return false;
    }

    public static FirebaseRemoteConfig getRemoteConfig() {
        try {
            return FirebaseRemoteConfig.getInstance();
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String getRemoteString(String key) {
        if (getRemoteConfig() == null) {
            return "";
        }
        return getRemoteConfig().getString(key);
    }

    private static boolean checkFrequency(Context context, String prefName, int maxTimes, int intervalTimes) {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based; the string is only compared for equality, so it serves as
        // a per-day stamp.
        String curDate = String.format(Locale.US, "%d%02d%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        String showDate = PreferencesUtil.get(context, prefName, "date");
        String showTime = PreferencesUtil.get(context, prefName, "time");

        // A maxTimes of zero, as when the remote value is missing, always returns false.
        if (maxTimes > 0 && intervalTimes >= 0) {
            if (curDate.equals(showDate)) {
                if (!TextUtils.isEmpty(showTime)) {
                    int count = Integer.parseInt(showTime);
                    count++;
                    // Example with maxTimes 3 and interval 2: counts 3, 6 and 9 return true
                    // (6−3=3, and 3%3=0). An interval of 0 makes every call from the third onward
                    // true.
                    boolean result = (count == maxTimes) || (count >= maxTimes && (count - maxTimes) % (intervalTimes + 1) == 0);
                    PreferencesUtil.save(context, prefName, "time", String.valueOf(count));
                    return result;
                }
                // Same day but no stored count returns true without saving a count.
                return true;
            } else {
                // The first call of a new day stores count 1, so only maxTimes 1 shows on that
                // call.
                PreferencesUtil.save(context, prefName, "date", curDate);
                PreferencesUtil.save(context, prefName, "time", "1");
                return maxTimes == 1;
            }
        }
        return false;
    }

    //根据 Firebase 里设置的调用次数，间隔次数，和概率决定是否显示
    public static boolean shouldShowAd(Context context, String maxTimesStr, String intervalTimeStr, String showPercentStr) {
        // The stored counter advances on every call, whether or not the percentage roll later
        // passes.
        boolean result = checkDailyLimit(context, maxTimesStr, intervalTimeStr);
        if (result) {
            String showPercent = getRemoteString(showPercentStr);
            result = AdConfig.shouldShowByPercent(showPercent);
        }
        return result;
    }

    private static boolean checkDailyLimit(Context context, String keyMaxTimes, String keyTimeLimit) {
        String strMaxTimes = getRemoteString(keyMaxTimes);
        String strTimeLimit = getRemoteString(keyTimeLimit);
        boolean result;
        // The counter's pref name is the max-times key. A non-numeric max gives maxTimes 0 (always
        // false), and a non-numeric interval falls back to 0.
        if (!isDigitsOnly(strMaxTimes)) {
            result = checkFrequency(context, keyMaxTimes, 0, 0);
        } else if (!isDigitsOnly(strTimeLimit)) {
            result = checkFrequency(context, keyMaxTimes, Integer.parseInt(strMaxTimes), 0);
        } else {
            result = checkFrequency(context, keyMaxTimes, Integer.parseInt(strMaxTimes), Integer.parseInt(strTimeLimit));
        }
        return result;
    }
}
