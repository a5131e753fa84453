package com.weldator.saga;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Thumbnail strip: holds the gallery pager, shows its neighbouring thumbnails beside it, hands every
 * touch on the strip to it, and turns the main pager to the thumbnail that the strip settles on.
 */
public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mPager;
    private NextViewPager mMainPager;

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The neighbours are drawn outside the gallery's bounds, inside the strip.
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPager = (ViewPager) getChildAt(0);
        mPager.setOnPageChangeListener(this);
    }

    public ViewPager getViewPager() {
        return mPager;
    }

    public void setPager(NextViewPager pager) {
        mMainPager = pager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch beside the gallery reaches it as if it fell on it: the strip swipes from its edges,
        // and a tap reaches the thumbnail drawn under the finger.
        ev.offsetLocation(-mPager.getLeft(), -mPager.getTop());
        return mPager.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The gallery alone would redraw only within its own bounds.
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mMainPager.setCurrentItem(mPager.getCurrentItem());
        }
    }
}
