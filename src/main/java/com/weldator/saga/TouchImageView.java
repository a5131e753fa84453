package com.weldator.saga;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Page view: shows its image fitted and centred, zooms it with a two-finger pinch up to the max zoom,
 * and pans it with one finger while zoomed. While zoomed in, the main pager does not swipe, so that a
 * drag pans the image instead of turning the page.
 */
public class TouchImageView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private NextViewPager viewPager;
    private float maxZoom = 1f;
    // 1 is the fitted size.
    private float zoom = 1f;
    private float lastX, lastY;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setViewPager(NextViewPager pager) {
        viewPager = pager;
    }

    public void setMaxZoom(float max) {
        maxZoom = max;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (zoom == 1f) {
            // At the fitted size ImageView fits the image itself; zooming starts from its matrix.
            matrix.set(getImageMatrix());
        }
        float next = Math.max(1f, Math.min(maxZoom, zoom * factor));
        matrix.postScale(next / zoom, next / zoom, focusX, focusY);
        zoom = next;
        if (zoom > 1f) {
            setScaleType(ScaleType.MATRIX);
            showWithinEdges();
            viewPager.setStoped();
        } else {
            setScaleType(ScaleType.FIT_CENTER);
            viewPager.setRun();
        }
    }

    private void showWithinEdges() {
        Drawable d = getDrawable();
        RectF shown = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(shown);
        matrix.postTranslate(shift(shown.left, shown.right, getWidth()), shift(shown.top, shown.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    /**
     * How far to move an image that spans start to end along a side of the given size: one that fits is
     * centred, a larger one is kept covering the whole side.
     */
    private static float shift(float start, float end, float size) {
        if (end - start <= size) {
            return (size - start - end) / 2;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger makes the gesture a pinch: the pager must not take it for a swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // When the first finger lifts, the pan goes on from the one that stays.
        int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        float x = event.getX(index);
        float y = event.getY(index);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && zoom > 1f) {
            matrix.postTranslate(x - lastX, y - lastY);
            showWithinEdges();
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
