/*
 * Holds a native ad, its load time and whether it was clicked.
 */
package org.galmerix.libnativemanager.cache;

import com.facebook.ads.NativeAd;

import java.util.Date;

public final class AdEntry{
	
	NativeAd  nativeAd = null;
	Date  loadTime = null;
	public boolean clicked = false;
}
