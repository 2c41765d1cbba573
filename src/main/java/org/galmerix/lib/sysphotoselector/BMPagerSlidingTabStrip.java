/*
 * setViewPager builds one TextView tab per adapter page, and tapping a tab selects its page. A
 * page change scrolls the strip so that tab is centred, then redraws. onDraw paints thin dividers
 * between tabs and a bar under the pager's current page, so the pager must be set before an
 * indicator appears.
 */
package org.galmerix.lib.sysphotoselector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of tabs, one per pager page titled by the adapter; the current tab is underlined and kept in view. */
public class BMPagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private int indicatorColor = Color.BLACK;
    private int dividerColor = Color.GRAY;
    private int textColor = Color.DKGRAY;
    /**
     * Scales the fixed sizes to pixels: 16 dp tab padding, 1 dp dividers and a 3 dp indicator.
     */
    private final float density;

    public BMPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to the strip's width when the tabs together are narrower.
        setFillViewport(true);
        // Needed because onDraw draws the dividers and indicator, and a ViewGroup skips onDraw by
        // default.
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        // The cast holds because setViewPager adds only TextViews to the container.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) ((TextView) tabsContainer.getChildAt(i)).setTextColor(color);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Clearing first lets a later call rebuild the tabs for a different pager or page count.
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setTextColor(textColor);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            int pad = (int) (16 * density);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                View tab = tabsContainer.getChildAt(position);
                // Centres the tab: in a 400 px strip, a 100 px tab at left 600 scrolls to 450;
                // smoothScrollTo keeps the result within the scroll range.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                // onDraw reads the current item, so this redraw moves the indicator.
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        paint.setColor(dividerColor);
        // Draws at the right edge of every tab but the last: 1 dp wide, over the middle half of
        // the height.
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawRect(tab.getRight() - density / 2, h / 4f, tab.getRight() + density / 2, h * 3 / 4f, paint);
        }
        if (pager == null || tabsContainer.getChildCount() == 0) return;
        View current = tabsContainer.getChildAt(pager.getCurrentItem());
        paint.setColor(indicatorColor);
        // The indicator is drawn from the same tab edges as the dividers, so it moves with the
        // tabs when the strip scrolls.
        canvas.drawRect(current.getLeft(), h - 3 * density, current.getRight(), h, paint);
    }
}
