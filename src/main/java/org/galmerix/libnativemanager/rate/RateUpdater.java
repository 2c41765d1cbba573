/*
 * Refreshes the cached ad-rate JSON at most once per interval. A timestamp in preferences decides
 * whether to request at all. A background thread fetches through RateFetcher, and the result is
 * posted through the RateLoader's Handler to a callback. The callback stores new, non-null JSON in
 * preferences and in a text file on external storage. The timestamp is saved before the fetch, so
 * a failed fetch still waits a full interval before the next attempt.
 */
package org.galmerix.libnativemanager.rate;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Date;

import org.galmerix.lib.file.TextFileUtil;
import org.galmerix.lib.preference.PreferencesUtil;

public final class RateUpdater {
	/**
	 * Shared across calls and reset on every refreshRates call: 86,400,000 ms normally and 30,000
	 * ms in debug.
	 */
	private static int intervalMs;
		
	/**
	 * debug 默认为false
	 */
	static boolean debug = false;
	
	/**
	 * 远程读取所有广告数据
	 * @param appName
	 * @param context
	 */
	public static void refreshRates(String appName,final Context context){
		/**
		 * 默认24小时
		 */
		intervalMs = 24*60*60*1000;
		if( debug){//调试模式
			intervalMs = 30*1000;
		}
		String value = PreferencesUtil.get( context,"ad_rate_info", "last_time_dy");
		boolean isRequest = false;
		// A missing value means no refresh has been recorded yet, which always leads to a request.
		if( value == null){//表示没有记录 默认第一次
			recordUpdateTime(context);
			isRequest = true;
		}else{//判断时间间隔
			// A stored value that is not a number throws NumberFormatException out of this method.
			long lastTime = Long.parseLong( value);
			long currentTime = new Date().getTime();
			// Under the 24-hour interval, a last run 23 hours ago returns early, while one 24 or
			// more hours ago sends a request.
			if( currentTime-lastTime < intervalMs){
				isRequest = false;
			}else{
				isRequest = true;
			}
		}
		if( !isRequest){
			return;
		}
		recordUpdateTime(context);
		AppInfo infoParams = new AppInfo(context,appName);
		infoParams.errorCount = 2;
		if( debug){
			infoParams.errorCount = 1;
		}
		final RateLoader loader = new RateLoader( infoParams);
		loader.callback = new RateLoader.RateCallback() {
			@Override
			public void onResult(String originData) { // originData为服务器给予的json数据
                try {
                    String oldOriginData = PreferencesUtil.get(context, "ad_rate_info", "rate_info_json");
                    // A response identical to the stored one leaves both preferences and the file
                    // untouched, and a null response stores nothing.
                    if (oldOriginData != null && oldOriginData.equals(originData)) {
                        return;
                    }
                    if (originData != null) {
                        PreferencesUtil.save(context, "ad_rate_info", "rate_info_json", originData);
                        try {
                            // The directory path already ends in rate_info_json, and the file
                            // inside it has the same name.
                            File appDirector = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "." + context.getPackageName() + File.separator + "rate_info_json");

                            if (!appDirector.exists()) {
                                appDirector.mkdirs();
                            }
                            String filePath = appDirector.getPath() + File.separator + "rate_info_json";
                            new TextFileUtil(context);
                            // The file holds the JSON followed by a run of spaces.
                            TextFileUtil.writeText(filePath, originData + "                                         ");
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					final String oricinData = RateFetcher.fetchAdRatio(loader.params);
					loader.handler.post(new Runnable() {
						@Override
						public void run() {
							if( loader.callback != null){
								loader.callback.onResult(oricinData);
							}
						}
					});
				}catch( Exception e){
					// This path runs the callback on the worker thread, not through the Handler.
					if( loader.callback != null){
						loader.callback.onResult(null);
					}
				}
			}
		}).start();
	}
	


	
	private static void recordUpdateTime(Context context){
        PreferencesUtil.save( context, "ad_rate_info", "last_time_dy",  String.valueOf( new Date().getTime())+"");
    }

}
