/*
 * Stacks two color galleries vertically and keeps one color from each as the top and bottom stops
 * of a vertical gradient. The constructor inflates the layout, registers this view as the color
 * listener of both galleries and seeds both stops from the middle of the color list. onSizeChanged
 * splits the height between the galleries and, on the first layout, points them at the two ends of
 * the list. onColorChanged stores each reported color in its slot, and getGradientDrawable builds
 * a drawable from the current pair.
 */
package org.galmerix.lib.widget.colorgradient;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.galmerix.lib.color.ColorPickerConstant;
import org.galmerix.lib.syslayerselector.R;
import org.galmerix.lib.screen.ScreenInfo;
import org.galmerix.lib.widget.colorgallery.BMColorGalleryView;
import org.galmerix.lib.widget.listener.ColorChangeListener;
import org.galmerix.lib.widget.listener.GradientListener;

public class BMColorGradientGalleryView extends FrameLayout implements ColorChangeListener {

	private Context context;

	private BMColorGalleryView topGallery;

	private BMColorGalleryView bottomGallery;

	private GradientListener listener;

	/**
	 * Index 0 is the top stop and index 1 is the bottom stop, in the order getGradientDrawable
	 * passes them.
	 */
	private int[] gradientColors = new int[2];
	public BMColorGradientGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bm_view_colorgradientgallery, this, true);

		topGallery = (BMColorGalleryView) findViewById( R.id.gallerytop);
		topGallery.setListener(this);
		topGallery.setFocusable(true);

		bottomGallery = (BMColorGalleryView) findViewById(R.id.gallerybottom);
		bottomGallery.setListener(this);
		bottomGallery.setFocusable(true);

		gradientColors[0] = ColorPickerConstant.getColor(ColorPickerConstant.COLOR_COUNT / 2);
		gradientColors[1] = ColorPickerConstant.getColor(ColorPickerConstant.COLOR_COUNT / 2 - 1);

	}

	public void setListener(GradientListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The split is done in dip so that the 2dip gap does not depend on screen density:
		// h=202dip gives (202-2)/2 = 100dip per gallery, which is then turned back into pixels for
		// the layout params.
		h=(ScreenInfo.px2dip(context,h));
		int galleryHeight = (h - 2) / 2;
		int galleryHeightPx = ScreenInfo.dip2px(context,galleryHeight);
		FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(
				w, galleryHeightPx, Gravity.TOP);
		topGallery.setLayoutParams(topParams);

		FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(
				w, galleryHeightPx, Gravity.BOTTOM);
		bottomGallery.setLayoutParams(bottomParams);


		// Items are a fifth of the gallery height and the second size is four times that, so
		// 100dip gives 20 and 80.
		int itemSize = galleryHeight/5;
		topGallery.setGalleryItemSize(itemSize, itemSize*4, true);
		bottomGallery.setGalleryItemSize(itemSize, itemSize*4, false);


		// An old size of 0x0 marks the first layout pass, so later resizes keep the galleries
		// where they are.
		if (oldw == 0 && oldh == 0) {
			topGallery.setPointTo(0);
			bottomGallery.setPointTo( ColorPickerConstant.COLOR_COUNT - 1);
		}

	}

	public GradientDrawable getGradientDrawable() {
		return new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
	}

	@Override
	public final void onColorChanged(int color, View view) {


		// The view argument tells which gallery reported, and a color from any other view changes
		// nothing.
		if (view == topGallery) {
			gradientColors[0] = color;
			if (listener != null) {
				getGradientDrawable();
			}
		}

		if (view == bottomGallery) {
			gradientColors[1] = color;
			if (listener != null){
				getGradientDrawable();
			}
		}
	}
}
