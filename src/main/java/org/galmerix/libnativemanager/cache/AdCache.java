/*
 * Wraps an LruCache of AdEntry objects keyed by ad id, and getAd returns null on a miss.
 */
package org.galmerix.libnativemanager.cache;

import android.support.v4.util.LruCache;

/**
 * 广告缓存管理
 */
public final class AdCache {
	/**
	 * sizeOf is not overridden here, so each entry counts as 1 and the limit of 1048576 is an
	 * entry count.
	 */
	private LruCache<String,AdEntry> cache = new LruCache<String,AdEntry>(1*1024*1024);
	public final AdEntry getAd(String adId){
		return cache.get(adId);
	}
}
