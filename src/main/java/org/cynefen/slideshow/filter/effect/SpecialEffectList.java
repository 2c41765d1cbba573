/*
 * Builds a fixed catalogue of twelve effects and serves it by index to ResManager. Each entry
 * pairs a display name and an icon path with a filter class name and an integer filter type. For
 * example, "Split" and "SHades" both use GPUImageMirror2Filter and differ only by type 1 versus 2.
 * findByName gives lookup by display name.
 */
package org.cynefen.slideshow.filter.effect;

import java.util.ArrayList;
import java.util.List;

import org.galmerix.lib.resource.BaseRes;
import org.galmerix.lib.resource.ResManager;

public final class SpecialEffectList implements ResManager.ResProvider {
	
	private List<SpecialEffectRes> effectList = new ArrayList<SpecialEffectRes>();

	@Override
	public BaseRes getRes(int index) {
		return getEffect(index);
	}

	@Override
	public int getCount() {
		return effectList.size();
	}
	
	/**
	 * Insertion order fixes the index each effect has in getRes, getEffect and the picker rows
	 * built from them.
	 */
	public SpecialEffectList() {
		effectList.add(createEffect("Ghost", "particle/ghots.png", "GPUImageZoomFilter", 0));	
		effectList.add(createEffect("Horror", "particle/horror1.png", "GPUImageZoomFilter", 1));
		effectList.add(createEffect("Color", "particle/vintage.png", "GPUImageGrayToColorFilter", 0));
		effectList.add(createEffect("Split", "particle/split.png", "GPUImageMirror2Filter", 1));
		effectList.add(createEffect("SHades", "particle/shades.png", "GPUImageMirror2Filter", 2));
		effectList.add(createEffect("3 Mirror", "particle/3mirror.png", "GPUImageMirrorFilter", 3));
		effectList.add(createEffect("4 Mirror", "particle/4mirror.png", "GPUImageMirror2Filter", 4));
		effectList.add(createEffect("9 Mirror", "particle/9mirror.png", "GPUImageMirror2Filter", 5));
		effectList.add(createEffect("Carousel", "particle/carousel.gif", "GPUImageGrayToColorFilter", 1));
		effectList.add(createEffect("X-ray", "particle/x-ray.gif", "GPUImageReverseFilter", 0));
		effectList.add(createEffect("Flashback", "particle/flashback.gif", "GPUImageReverseFilter", 1));
		effectList.add(createEffect("Mirror", "particle/mirror1.png", "GPUImageMirrorFilter", 1));
		
	}
	
	private static SpecialEffectRes createEffect(String name, String file, String filtername, int filterType) {
		SpecialEffectRes res = new SpecialEffectRes();
		res.name = name;
		res.iconFileName = file;
		// Every icon is marked with LocationType.ASSERT, and filterMode is 0 for all entries.
		res.iconType = BaseRes.LocationType.ASSERT;
		
		res.filterName = filtername;
		res.filterType = filterType;
		res.filterMode = 0;
		return res;
	}
	
	/**
	 * An index outside 0 to 11 throws IndexOutOfBoundsException.
	 */
	public SpecialEffectRes getEffect(int num){
		return effectList.get(num);
	}
	
	/** 通过名字 寻找滤镜效果 */
	public SpecialEffectRes findByName(String name) {
		for (int i = 0; i < effectList.size(); i++) {
			SpecialEffectRes sfr = effectList.get(i);
			// Case-sensitive exact match that returns the first hit, or null after the loop. A
			// null argument throws NullPointerException.
			if (sfr.name.compareTo(name) == 0) {
				return sfr;
			}
		}
		return null;
	}
}
