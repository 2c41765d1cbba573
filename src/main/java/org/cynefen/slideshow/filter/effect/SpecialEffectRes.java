/*
 * Holds one effect's filter settings on top of BaseRes display data, and can travel through a
 * Parcel. Only filterName, intensity, scale, filterType, filterMode, progress and position are
 * written and read, in that order. filter, tag, the ad fields and the BaseRes fields are not
 * carried, so a copy rebuilt from a Parcel has them at their defaults.
 */
package org.cynefen.slideshow.filter.effect;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.ads.NativeAd;

import org.galmerix.lib.filter.gpu.father.GPUImageFilter;
import org.galmerix.lib.resource.BaseRes;

public class SpecialEffectRes extends BaseRes implements Parcelable{

	public String filterName = null;
	public GPUImageFilter filter = null;
	public float intensity = 0.0f;
	public float scale = 1.0f;
	public int filterType = 0;//filter type
	public int filterMode = 0;//filter mode
	
	public float progress = 0.0f;
	
	public int position = -1;
	
	public Object tag = null;

	
	//ads
	boolean hasAd = false;
	NativeAd nativeAd = null;
	
	public SpecialEffectRes(){
		
	}

	/**
	 * Fields must be read in exactly the order writeToParcel writes them, or values land in the
	 * wrong fields.
	 */
	public SpecialEffectRes(Parcel in){
		this.filterName = in.readString();

		this.intensity = in.readFloat();
		this.scale = in.readFloat();
		this.filterType = in.readInt();
		this.filterMode = in.readInt();
		this.progress = in.readFloat();
		this.position = in.readInt();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(filterName);
		out.writeFloat(intensity);
		out.writeFloat(scale);
		out.writeInt(filterType);
		out.writeInt(filterMode);
		
		out.writeFloat(progress);
		out.writeInt(position);
	}

	public static final Parcelable.Creator<SpecialEffectRes> CREATOR = new Parcelable.Creator(){
		@Override
		public SpecialEffectRes createFromParcel(Parcel src) {
			return new SpecialEffectRes(src);
		}

		@Override
		public SpecialEffectRes[] newArray(int size) {
			return new SpecialEffectRes[size];
		}
	};
}
