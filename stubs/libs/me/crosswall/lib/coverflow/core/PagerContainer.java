// Stand-in for the coverflow library's PagerContainer (me.crosswall.lib.coverflow), which no registry serves:
// a FrameLayout around a ViewPager child (declared inside it in the layout). Touches beside the ViewPager
// move it too, and a tap on a page is reported to the PageItemClickListener.
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PagerContainer extends FrameLayout {
    private ViewPager viewPager;
    private PageItemClickListener pageItemClickListener;
    private final GestureDetector tapDetector;

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (pageItemClickListener != null && viewPager != null && viewPager.getAdapter() != null) {
                    onPageTapped(e.getX());
                }
                return false;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewPager) {
                viewPager = (ViewPager) getChildAt(i);
            }
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** With overlap the neighbouring pages may be drawn over this container's whole area. */
    public void setOverlapEnabled(boolean overlapEnabled) {
        setClipChildren(!overlapEnabled);
    }

    public void setPageItemClickListener(PageItemClickListener listener) {
        this.pageItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (viewPager == null) {
            return super.onTouchEvent(ev);
        }
        ev.offsetLocation(-viewPager.getLeft(), -viewPager.getTop());
        boolean handled = viewPager.dispatchTouchEvent(ev);
        ev.offsetLocation(viewPager.getLeft(), viewPager.getTop());
        return handled;
    }

    private void onPageTapped(float containerX) {
        // the current page fills the ViewPager; its neighbours follow every (page width + margin) pixels
        float x = containerX - viewPager.getLeft();
        int pageWidth = viewPager.getWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
        int position = viewPager.getCurrentItem();
        if (pageWidth > 0) {
            position += (int) Math.floor((x - viewPager.getPaddingLeft()) / (pageWidth + viewPager.getPageMargin()));
        }
        if (position < 0 || position >= viewPager.getAdapter().getCount()) {
            return;
        }
        View page = viewPager;
        float contentX = x + viewPager.getScrollX();
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            if (contentX >= child.getLeft() && contentX < child.getRight()) {
                page = child;
            }
        }
        pageItemClickListener.onItemClick(page, position);
    }
}
