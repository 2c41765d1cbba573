/*
 * Builds a child for every adapter item only when the data is marked changed, then lays the
 * children side by side, shifted left by the scroll offset. Between layouts, scrolling moves the
 * existing children directly. A drag past the touch slop is taken from the children and turned
 * into scrolling. Taps reach each child's click listener, which reports them through
 * performItemClick.
 */
package org.galmerix.lib.resource.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out in one row that scrolls sideways by dragging. It holds a view for every item
 * and reports a tap on an item to the OnItemClickListener.
 */
public class BMWBHorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;

    /**
     * Set on creation and by setAdapter; onLayout rebuilds the children only while this is true.
     */
    private boolean dataChanged = true;

    /** Pixels scrolled from the start. */
    private int offset = 0;

    /**
     * The width of all children together, set by onLayout; scrollBy keeps offset at or below this
     * minus the view's width.
     */
    private int contentWidth = 0;

    /**
     * Where the current gesture started, used for the touch slop test.
     */
    private float downX;

    /**
     * The previous x of the gesture, so each move scrolls by the change since the last event.
     */
    private float lastX;

    private boolean dragging;

    private final int touchSlop;

    public BMWBHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        adapter = newAdapter;
        offset = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls the item at position to the start. */
    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // A child's left already has -offset in it, so this moves that child to the start.
            // With offset 100 and a child at content x 300 (left 200), offset becomes 300, subject
            // to the clamp.
            scrollBy(getChildAt(position).getLeft());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int count = adapter == null ? 0 : adapter.getCount();
        if (dataChanged) {
            removeAllViewsInLayout();
            for (int i = 0; i < count; i++) {
                View child = adapter.getView(i, null, this);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                // An item view without layout params gets its natural width and the list's height.
                addViewInLayout(child, i, lp != null ? lp : new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT), true);
                final int position = i;
                // Replaces any click listener the adapter put on the item view.
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performItemClick(v, position, adapter.getItemId(position));
                    }
                });
            }
            dataChanged = false;
        }
        int heightSpec = MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY);
        // Starting at -offset keeps the current scroll position across relayouts.
        int x = -offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Width is UNSPECIFIED so each child takes its natural width; the height is exact,
            // less the vertical padding.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
                    getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Three 100 px children with offset 50 end with x at 250, so contentWidth is 300.
        contentWidth = x + offset;
    }

    private void scrollBy(int dx) {
        // With contentWidth 300 and width 200, offset stays within 0 to 100; when the content is
        // narrower than the view, the upper bound is negative and max holds offset at 0.
        int newOffset = Math.max(0, Math.min(offset + dx, contentWidth - getWidth()));
        for (int i = 0; i < getChildCount(); i++) {
            // Moving from offset 20 to 50 shifts every child 30 px left without a new layout.
            getChildAt(i).offsetLeftAndRight(offset - newOffset);
        }
        offset = newOffset;
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Resetting dragging on each down lets a tap go on to the child.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = lastX = event.getX();
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
        }
        // Once this returns true, the rest of the gesture comes to onTouchEvent, so a drag is not
        // also taken as a tap.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A finger moving left lowers x and raises the offset; the cast drops fractional
            // pixels.
            scrollBy((int) (lastX - event.getX()));
        }
        // Updated on every action, so a down that no child took still sets the base for the first
        // move.
        lastX = event.getX();
        return true;
    }
}
