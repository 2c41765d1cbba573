/*
 * Feeds a horizontal list of effect tiles. Each row shows either an effect's icon and title or,
 * for an entry flagged with an ad, a native ad's icon, title, call-to-action button and AdChoices
 * badge. getView inflates or reuses a row, binds it and records it in viewCache under its
 * position. selectItem later looks the row up there to move the highlight colours from the
 * previous title to the new one. selectedPosition, selectedTitle and selectedView are shared by
 * both, so a row rebound after scrolling keeps its highlight. The shared ad listener flags the
 * cached ad as clicked and unregisters the bound ad's view when that ad loads.
 */
package org.cynefen.slideshow.filter.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.adlib.core.config.keys.AdPlacements;
import org.galmerix.libnativemanager.cache.AdCache;
import org.cynefen.slideshow.ad.AdManager;
import org.cynefen.slideshow.view.MyImageView;
import org.videoplus.musicvideo.slideshowtemp.R;

public final class SpecialEffectAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private SpecialEffectRes[] effects;
	/**
	 * Every ViewHolder created by getView is appended here; entries are never removed.
	 */
	private List<ViewHolder> holders = new ArrayList<ViewHolder>();
	/**
	 * -1 means no selection, since list positions start at 0 and none can match it.
	 */
	private int selectedPosition = -1;
	
	/**
	 * Maps a position to the row view last returned for it; a position that has not been bound yet
	 * has no entry.
	 */
	HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
	
	//ads
	String tag = "SpecialEffectAdapter";
	/**
	 * Key under which the shared AdCache holds this placement's ad; onAdClicked flags that entry.
	 */
	String adKey = AdPlacements.SPECIAL_EFFECT_KEY;
	AdCache manager;
	/**
	 * Set by getView to the ad of the most recent ad row bound, so listener callbacks can compare
	 * against it.
	 */
	NativeAd nativeAd;
	AdListener adListener = new AdListener() {

        @Override
        public void onError(Ad ad, AdError error) {
        	Log.i(tag,error.getErrorMessage());
        }

		@Override
		public void onAdLoaded(Ad ad) {
			try {
	            // Only the ad that getView last bound is unregistered; load events for any other
	            // ad are ignored.
	            if(nativeAd != null && nativeAd == ad){
	            	nativeAd.unregisterView();
	            }
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onAdClicked(Ad ad) {
			try {
				// The cache is fetched on each click; if it is null or holds nothing under adKey,
				// nothing is flagged.
				manager = AdManager.getAdCache();
				if(manager != null && manager.getAd(adKey) != null){
					manager.getAd(adKey).clicked = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onLoggingImpression(Ad ad) {
			Log.i(tag,"onLoggingImpression");
		}

	};	
	
	public SpecialEffectAdapter(Context context, SpecialEffectRes[] effects) {	
		super();
		this.context = context;
		this.effects = effects;	
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Stores the new position, then restyles only if a row for it is cached. The old selectedTitle
	 * goes back to background-colour text on white, and the new title gets white text on the theme
	 * assistant colour. If the row was never bound, only selectedPosition changes, and getView
	 * applies the highlight when it binds that position.
	 */
	public void selectItem(int pos) {
		selectedPosition = pos;
		
		View convertView = viewCache.get(pos);
		
		if (convertView != null) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			// update the convertView according to the select or not
			TextView title = holder.title;
			View view = holder.imageLayout;
			// Re-selecting the same row skips the reset and only reapplies the highlight below.
			if (title != selectedTitle) {
				if (selectedTitle != null) {
					selectedTitle.setTextColor(context.getResources().getColor(R.color.color_main_background));
					selectedTitle.setBackgroundColor(context.getResources().getColor(R.color.white));
					selectedTitle.invalidate();
				}
				selectedTitle = title;
			}
		
			if (view != selectedView) {
				selectedView = view;
			}
			
			if (selectedTitle != null) {
				selectedTitle.setTextColor(context.getResources().getColor(R.color.white));
				selectedTitle.setBackgroundColor(context.getResources().getColor(R.color.theme_assistant_color));
				selectedTitle.invalidate();
			}
		}

	}
	
	/**
	 * Track the highlighted row's title and image layout; both selectItem and getView assign them.
	 */
	TextView selectedTitle;
	View selectedView;
	
	@Override
	public int getCount() {
		// A null effects array yields zero rows, so getView is never asked to bind one.
		if(effects!=null)
			return effects.length;
		else
			return 0;
	}
	
	@Override
	public Object getItem(int position) {
		if(effects!=null)
			return effects[position];
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		ViewHolder holder;
		View v = convertView;
		
		// A new row is inflated and its child views are looked up once into a holder stored as the
		// view's tag; a reused row reads that holder back.
		if(convertView==null){
			v = inflater.inflate(R.layout.special_effect_adapter_item, parent, false);
			
			MyImageView imageView = (MyImageView) v.findViewById(R.id.img_main);
			imageView.setName("SpecialEffectAdapter");
			TextView titleView = (TextView) v.findViewById(R.id.txt_name);
			FrameLayout imageLayout = (FrameLayout) v.findViewById(R.id.ly_img_main);
			FrameLayout adchoicesLayout = (FrameLayout) v.findViewById(R.id.adchoicesLayout);
			TextView actionButton = (TextView) v.findViewById(R.id.btn_view); 
			View adIcon = v.findViewById(R.id.img_ad);
			View actionButtonBg = v.findViewById(R.id.btn_view_bg);
			
			holder = new ViewHolder();
			holder.image = imageView;
			holder.imageLayout = imageLayout; 
			holder.title = titleView;
			holder.actionButton = actionButton;
			holder.adChoicesLayout = adchoicesLayout;
			holder.adIcon = adIcon;
			holder.actionButtonBg = actionButtonBg;
			
			v.setTag(holder);
			holders.add(holder);
		}else{
			holder = (ViewHolder)v.getTag();
		}
		
		// A holder is null only when a reused view carries no tag; the row is then returned as
		// null.
		if (holder == null) {
			return null;
		}
		
		if(effects!=null){
			// recycle the previous one
			if(holder.image!=null){
				// The old drawable's bitmap is recycled before rebinding. That is why the icon
				// bitmap is shown below only if it is not already recycled. The cast assumes the
				// image holds a BitmapDrawable.
				Drawable drawable = holder.image.getDrawable();
				holder.image.setImageBitmap(null);
				if (drawable != null) {
					BitmapDrawable bd = (BitmapDrawable) drawable;
					bd.setCallback(null);
					Bitmap b = bd.getBitmap();
					if (b!=null && !b.isRecycled()) {
						b.recycle();
					}
				}
			}		
			
			//get the effect
			SpecialEffectRes effect = effects[position];
			effect.setContext(context);
			
			// A reused row may have shown an ad, so all ad widgets are hidden first and the title
			// made visible.
			holder.actionButton.setVisibility(View.GONE);
			holder.adChoicesLayout.setVisibility(View.GONE);
			holder.adIcon.setVisibility(View.GONE);
			holder.actionButtonBg.setVisibility(View.GONE);
			holder.title.setVisibility(View.VISIBLE);
			
			// If hasAd is set but nativeAd is null, the ad widgets stay hidden, the image stays
			// cleared and the title keeps its previous text.
			if(effect.hasAd){
				if(effect.nativeAd != null){
					nativeAd = effect.nativeAd;
					holder.title.setText(nativeAd.getAdTitle());
				    //action
		            if(holder.actionButton != null){
				      	holder.actionButton.setText(nativeAd.getAdCallToAction());
						holder.actionButton.setVisibility(View.VISIBLE);
						// Taps on the call-to-action button are routed to the ad.
						nativeAd.registerViewForInteraction(holder.actionButton);
						holder.actionButtonBg.setVisibility(View.VISIBLE);
		            }
		        	holder.title.setTextColor(context.getResources().getColor(R.color.color_main_background));
					holder.title.setBackgroundColor(context.getResources().getColor(R.color.white));
		            //ads
		            nativeAd.setAdListener(adListener);
		            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), holder.image); 
		            holder.adIcon.setVisibility(View.VISIBLE);
		            
		            // A new AdChoicesView is built on each bind; removeAllViews first keeps only
		            // one in the layout.
		            AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
		            try{
		            	holder.adChoicesLayout.removeAllViews();
		            	holder.adChoicesLayout.setVisibility(View.VISIBLE);
		            	holder.adChoicesLayout.addView(adChoicesView);
		            }catch(Throwable e){}
				}				
			}else{
				//load new image
				Bitmap bitmap = effect.getIconBitmap();
				if(bitmap!=null && !bitmap.isRecycled()){
					holder.image.setImageBitmap(bitmap);
				}
				String title = effect.showText;
				// Falls back to the effect's name when showText is null or empty.
				if (title == null || title.isEmpty()) title = effect.name;
				holder.title.setText(title);
				// The selected row is restyled here as well, because selectItem only reaches rows
				// already cached; binding it also moves selectedTitle and selectedView to this
				// row.
				if (position == selectedPosition){
					holder.title.setTextColor(context.getResources().getColor(R.color.white));
					holder.title.setBackgroundColor(context.getResources().getColor(R.color.theme_assistant_color));
					selectedTitle = holder.title;
					selectedView = holder.imageLayout;
				}else{
					holder.title.setTextColor(context.getResources().getColor(R.color.color_main_background));
					holder.title.setBackgroundColor(context.getResources().getColor(R.color.white));
				}
			}
		}	
		// Remembers the view last returned for this position, dropping the position it showed before;
		// selectItem looks rows up here.
		viewCache.values().remove(v);
		viewCache.put(position, v);
		return v;
	}

	/**
	 * Holds a row's child views so rebinding avoids repeated findViewById calls.
	 */
	static final class ViewHolder{
		
		public MyImageView image;
		public View imageLayout;
		public TextView title;
		public TextView actionButton;
		public ViewGroup adChoicesLayout;
		public View adIcon;
		public View actionButtonBg;

	}
}
