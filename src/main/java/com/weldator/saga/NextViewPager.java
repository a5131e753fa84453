/*
 * Wraps the support ViewPager with a switch for its swipe gesture. While touchWorks is false,
 * onInterceptTouchEvent declines every touch, so events go to the child views and the pager does
 * not page. The flag starts true, and only setRun and setStoped change it.
 */
package com.weldator.saga;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NextViewPager extends ViewPager {
	
	private boolean touchWorks = true;

    public NextViewPager(Context context) {
        super(context);
    }

    public NextViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Returns true while the pager swipes: after setRun, until setStoped.
     */
    public boolean isRunning() {
    	return touchWorks;
    }
    
    public void setStoped() {
    	touchWorks = false;
    }
    public void setRun() {
    	touchWorks = true;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	if (touchWorks == true) {
        	return super.onInterceptTouchEvent(ev); }
        	else {
        		return false;
        	}
    }

    
}
