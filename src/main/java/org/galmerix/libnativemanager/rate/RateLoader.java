/*
 * Bundles the AppInfo for a rate fetch, a result callback and a Handler through which results are
 * delivered.
 */
package org.galmerix.libnativemanager.rate;

import android.os.Handler;

public final class RateLoader {
	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the RateLoader, and
	 * that thread must have one.
	 */
	final Handler handler = new Handler(); 
	RateCallback  callback;
	AppInfo  params ;
	public RateLoader( AppInfo appInfo){
		this.params = appInfo;
	}
	
	public interface RateCallback{
		public void onResult(String originData);
	}
}
