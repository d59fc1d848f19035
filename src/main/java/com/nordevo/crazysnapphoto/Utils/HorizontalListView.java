/*
 * Shows every adapter item as a child in one horizontal row, and scrolls that row by changing the
 * view's own scroll offset. Data flows from setAdapter or a data-set change into fillChildren,
 * which rebuilds all children and requests layout. onMeasure then gives the children a common
 * height and sums their widths, and onLayout places them and works out maxScrollX. Every scroll
 * path (drag, fling frames, a pending setSelection, relayout) passes its target through clamp, so
 * the offset stays between 0 and maxScrollX. Because a child's index equals its adapter position,
 * taps and getSelectedView map straight to positions.
 */
package com.nordevo.crazysnapphoto.Utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A horizontally scrolling list. Every item of the adapter is a child (the lists here are short),
 * laid out left to right at its measured width and the full height. Dragging and flinging move
 * the scroll position; a tap on an item is reported through the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Runs fling animations; onDown stops it and computeScroll reads each frame from it.
     */
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Furthest scroll offset, set in each onLayout; zero when all items fit.
     */
    private int maxScrollX;
    /**
     * Adapter position to scroll to, or -1 for none; getSelectedView also reads it.
     */
    private int selection = -1;
    /**
     * One-shot flag: the scroll to the selection waits for the next onLayout, when child positions
     * are known, and is not repeated on later layouts.
     */
    private boolean scrollToSelection;

    /**
     * Any change or invalidation rebuilds every child, not only the ones that changed.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }

        @Override
        public void onInvalidated() {
            fillChildren();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
        // Without double-tap detection a quick second tap or drag counts as its own.
        gestureDetector.setOnDoubleTapListener(null);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops its later changes from rebuilding this list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Clearing children first means fillChildren finds no old views, so the new adapter is
        // never handed the old adapter's views as convertView.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        fillChildren();
    }

    @Override
    public View getSelectedView() {
        // The child index is the adapter position, so the selected position picks its child
        // directly; -1 or a position past the children gives null.
        return selection >= 0 && selection < getChildCount() ? getChildAt(selection) : null;
    }

    // Scrolls so that the item at position starts at the left edge, as far as the list allows.
    @Override
    public void setSelection(int position) {
        selection = position;
        scrollToSelection = true;
        requestLayout();
    }

    // Rebuilds the children from the adapter, handing the old child at each position back as its
    // convertView.
    private void fillChildren() {
        // The old children are captured before removal so that position i can reuse the view that
        // showed position i.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = adapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // Default params: width from the item itself, height of the list.
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // Adding in layout with preventRequestLayout set avoids a layout request per child;
            // the single requestLayout below covers them all.
            addViewInLayout(child, -1, lp, true);
        }
        requestLayout();
        invalidate();
    }

    private void measureItem(View child, int heightSpec) {
        // A fixed width of 0 or more is imposed exactly. WRAP_CONTENT and MATCH_PARENT are both
        // negative and leave the width unspecified, so a MATCH_PARENT item does not stretch to the
        // list.
        int w = child.getLayoutParams().width;
        child.measure(w >= 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padV = getPaddingTop() + getPaddingBottom();
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - padV);
        if (mode != MeasureSpec.EXACTLY) {
            // Without a fixed height the list is as tall as its tallest item.
            int spec = mode == MeasureSpec.AT_MOST ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Height restarts at 0 and becomes the tallest child; e.g. items 80 and 120 tall give
            // 120, and both are then remeasured at exactly 120.
            height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                measureItem(getChildAt(i), spec);
                height = Math.max(height, getChildAt(i).getMeasuredHeight());
            }
        }
        // Total width is the padding plus every child's width; resolveSize caps it under an
        // AT_MOST width, and the part that does not fit becomes scroll range.
        int total = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            measureItem(getChildAt(i), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            total += getChildAt(i).getMeasuredWidth();
        }
        setMeasuredDimension(resolveSize(total, widthMeasureSpec), height + padV);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // E.g. three 100-pixel items with 10 padding on each side in a 200-pixel view: x ends at
        // 310, so maxScrollX = 310 + 10 - 200 = 120.
        maxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
        if (scrollToSelection && selection >= 0 && selection < getChildCount()) {
            // The selected child's left edge goes to the left padding, and clamp stops short where
            // that would pass the end; e.g. with maxScrollX 120, the third item (left 210) scrolls
            // to 120, not 200.
            scrollTo(clamp(getChildAt(selection).getLeft() - getPaddingLeft()), 0);
            scrollToSelection = false;
        } else {
            // Re-clamping keeps the current offset valid when the content has shrunk.
            scrollTo(clamp(getScrollX()), 0);
        }
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, maxScrollX));
    }

    @Override
    public void computeScroll() {
        // Called while drawing; each frame moves to the scroller's position and asks for another
        // frame until the fling ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(clamp(scroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    // All touches go to the list itself, which tells drags and flings from taps.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch down stops a running fling; returning true lets the detector see the rest of
            // the gesture.
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            getParent().requestDisallowInterceptTouchEvent(true);
            // distanceX is the previous x minus the current x, positive when the finger moves
            // left, so adding it moves the content with the finger.
            scrollTo(clamp(getScrollX() + (int) distanceX), 0);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocity is negated because the offset grows as the finger moves left; the bounds
            // 0..maxScrollX end the fling at either end.
            scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
            postInvalidateOnAnimation();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Adding the scroll offset turns the touch x into the content coordinates the children
            // are laid out in; y needs no offset since the list never scrolls vertically.
            int x = (int) e.getX() + getScrollX();
            int y = (int) e.getY();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                    // The first child hit gives its index as the position; a tap on padding or
                    // past the last item matches nothing and returns false.
                    return performItemClick(child, i, adapter.getItemId(i));
                }
            }
            return false;
        }
    }
}
