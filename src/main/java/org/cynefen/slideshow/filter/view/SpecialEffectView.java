/*
 * Inflates the effect picker, a horizontal list with cancel and confirm buttons. initViews builds
 * a SpecialEffectList, copies its entries in order into an array for the adapter, and on each item
 * tap asks the adapter to highlight that row. The listener can be set at any time; it is stored
 * and checked for null but never called.
 */
package org.cynefen.slideshow.filter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.galmerix.lib.resource.widget.BMWBHorizontalListView;
import org.galmerix.lib.screen.ScreenInfo;
import org.cynefen.slideshow.filter.effect.SpecialEffectAdapter;
import org.cynefen.slideshow.filter.effect.SpecialEffectList;
import org.cynefen.slideshow.filter.effect.SpecialEffectRes;
import org.videoplus.musicvideo.slideshowtemp.R;

public class SpecialEffectView extends FrameLayout {

	private Context context;
	private BMWBHorizontalListView listView;
	
	private SpecialEffectList effectList;
	protected SpecialEffectAdapter adapter;
	
	private int itemWidth=100;
	private int listWidth = 100;
	
	private SpecialEffectViewListener listener = null;
	
	public interface SpecialEffectViewListener{
		
	}
	
	public void setSpecialEffectViewListener(SpecialEffectViewListener listener) {
		this.listener = listener;
	}
	
	public SpecialEffectView(Context ctx) {
		super(ctx);
		this.context = ctx;
		init();
	}
	
	public SpecialEffectView(Context ctx, AttributeSet set) {
		super(ctx, set);
		this.context = ctx;
		init();
	}
	
	
	private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.special_effect_view, this, true);
        initViews();
    }
	
    private void initViews() {
    	// listWidth is the screen width less ScreenInfo.dip2px of 130.
    	listWidth = ScreenInfo.getScreenWidth(context) - ScreenInfo.dip2px(context, 130.0f);
    	
    	listView = (BMWBHorizontalListView) findViewById(R.id.hrzFilter);
    	effectList = new SpecialEffectList();
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if (effectList != null) {
					
					// Positions map directly onto effectList because the adapter's array was
					// copied from it in the same order.
					SpecialEffectRes res = effectList.getEffect(position);	
					
					if (res != null && listener != null) {
					}

					if (adapter != null) {
						adapter.selectItem(position);
					}
				}
			}
    	});

		// update effect list
    	int count = effectList.getCount();
		// Element i is effectList.getEffect(i), so adapter position i and list index i name the
		// same effect.
		SpecialEffectRes[] elist = new SpecialEffectRes[count];
		for (int i=0; i<count; i++) {
			elist[i] = effectList.getEffect(i);
		}

		// getContext() is the same context passed to the constructors, so the adapter inflates
		// rows and reads colours with it.
		adapter = new SpecialEffectAdapter(getContext(), elist);
		listView.setAdapter(adapter);
		
		findViewById(R.id.edit_view_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
				}
				
			}
		});
		
		findViewById(R.id.edit_view_confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
				}
			}
		});
    }

}
