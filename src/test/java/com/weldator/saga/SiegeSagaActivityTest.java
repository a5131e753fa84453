/*
 * Robolectric tests that drive the reader activity through synthetic touch gestures and menu
 * clicks and check the main pager, the thumbnail strip with its gallery pager, and the page label.
 * Each test starts from a freshly set-up activity whose views are looked up by id. touch builds
 * one multi-finger MotionEvent. drag and pinch chain such events into whole gestures that share
 * one down time. settle lets a smooth scroll finish, and idle runs tasks posted to the main
 * looper, which many checks need before their asserts.
 */
package com.weldator.saga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SiegeSagaActivityTest {

    /**
     * Or-ing this into ACTION_POINTER_DOWN or ACTION_POINTER_UP puts pointer index 1 into the
     * action, so the event says the second finger went down or up.
     */
    private static final int SECOND_POINTER = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    private ActivityController<SiegeSagaActivity> controller;
    private SiegeSagaActivity activity;
    private NextViewPager pager;
    private ViewPager gallary;
    private PagerContainer strip;
    private TextView label;
    /**
     * Set only by an ACTION_DOWN and reused by every later event, so all events of one gesture
     * report the same down time.
     */
    private long downTime;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // views are laid out and have sizes.
        controller = Robolectric.buildActivity(SiegeSagaActivity.class).setup();
        findViews();
    }

    /**
     * Called again after the controller is rebuilt, because the old fields point at the destroyed
     * activity's views.
     */
    private void findViews() {
        activity = controller.get();
        pager = (NextViewPager) activity.findViewById(R.id.pager);
        strip = (PagerContainer) activity.findViewById(R.id.pager_container);
        gallary = (ViewPager) activity.findViewById(R.id.gallary);
        label = (TextView) activity.findViewById(R.id.textView1);
    }

    private static void idle() {
        // Robolectric's main looper does not run posted work on its own; this runs everything
        // queued on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a smooth scroll run to its end, as frames would. */
    private static void settle(ViewPager viewPager) {
        // 60 frames of 16 ms advance the clock about 960 ms, with computeScroll stepping the
        // scroller each frame; a scroll lasting longer would not finish here.
        for (int frame = 0; frame < 60; frame++) {
            SystemClock.sleep(16);
            viewPager.computeScroll();
        }
        idle();
    }

    /** Sends one touch event to the view; xy holds an x and a y for each finger down. */
    private void touch(View view, int action, float... xy) {
        // Pointer i gets id i and index i; an odd trailing value in xy is ignored.
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Each event is stamped 20 ms after the previous one, so moves have distinct times for
        // velocity tracking.
        SystemClock.sleep(20);
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        // The arguments after the coordinates are meta state, button state, x and y precision,
        // device id, edge flags, source and flags.
        MotionEvent event = MotionEvent.obtain(downTime, now, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void drag(View view, float fromX, float toX, float y) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, y);
        // Ten evenly spaced moves: from 100 to 0 the finger visits 90, 80, … 0 before lifting at
        // toX.
        for (int step = 1; step <= 10; step++) {
            touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, y);
        }
        touch(view, MotionEvent.ACTION_UP, toX, y);
    }

    /** Two fingers on a level line across the view's middle, moved from one pair of x's to another. */
    private void pinch(View view, float fromLeft, float fromRight, float toLeft, float toRight) {
        float y = view.getHeight() / 2f;
        // First finger down, then the second joins, both move over ten steps, the second lifts,
        // then the first.
        touch(view, MotionEvent.ACTION_DOWN, fromLeft, y);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | SECOND_POINTER, fromLeft, y, fromRight, y);
        for (int step = 1; step <= 10; step++) {
            touch(view, MotionEvent.ACTION_MOVE, fromLeft + (toLeft - fromLeft) * step / 10, y,
                    fromRight + (toRight - fromRight) * step / 10, y);
        }
        touch(view, MotionEvent.ACTION_POINTER_UP | SECOND_POINTER, toLeft, y, toRight, y);
        touch(view, MotionEvent.ACTION_UP, toLeft, y);
    }

    /** The page view that the main pager shows for item n. */
    private TouchImageView page(int n) {
        // Children are not kept in item order, so the page is found by its left edge: item n sits
        // at n times the pager's width.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == n * pager.getWidth()) {
                return (TouchImageView) child.findViewById(R.id.image);
            }
        }
        throw new AssertionError("no page " + n);
    }

    /** Where the page's image is drawn, in the page view's coordinates. */
    private static RectF shown(TouchImageView image) {
        // Mapping the drawable's bounds through the image matrix gives the drawn rectangle, which
        // also holds in fit-centre mode.
        RectF shown = new RectF(image.getDrawable().getBounds());
        image.getImageMatrix().mapRect(shown);
        return shown;
    }

    private void assertStripShownBelowPager() {
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The strip must start exactly where the pager ends.
        assertEquals(strip.getTop(), pager.getBottom());
    }

    private void assertStripHidden() {
        assertEquals(View.GONE, strip.getVisibility());
        // With the strip gone, the pager is expected to fill its parent's height.
        assertEquals(((View) pager.getParent()).getHeight(), pager.getHeight());
    }

    @Test
    public void startsOnTheTitlePageWithTheStripShown() {
        assertEquals(0, pager.getCurrentItem());
        assertEquals("page #1", label.getText().toString());
        assertEquals(48, pager.getAdapter().getCount());
        assertEquals(48, gallary.getAdapter().getCount());
        assertEquals(R.drawable.siege_title, shadowOf(page(0).getDrawable()).getCreatedFromResId());
        assertStripShownBelowPager();
    }

    @Test
    public void aSwipeTurnsToTheNextPageAndTheStripFollows() {
        drag(pager, pager.getWidth() - 10, 10, pager.getHeight() / 2f);
        settle(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.siege01, shadowOf(page(1).getDrawable()).getCreatedFromResId());
        assertEquals("page #2", label.getText().toString());
        assertEquals(1, gallary.getCurrentItem());
    }

    @Test
    public void aPinchZoomsUpToFiveTimesAndStopsSwipingUntilItIsFittedAgain() {
        TouchImageView image = page(0);
        float fitted = shown(image).width();
        float middle = pager.getWidth() / 2f;

        // Fingers 200 px apart spread to 2400 give a factor of 12, which zoomBy clamps to the max
        // zoom, so the width is expected at five times the fitted width.
        pinch(pager, middle - 100, middle + 100, middle - 1200, middle + 1200);
        assertEquals(5 * fitted, shown(image).width(), 0.5f);
        assertFalse(pager.isRunning());

        // Zoomed, a drag pans the page, up to its edge, and does not turn it.
        drag(pager, 10, 2000, pager.getHeight() / 2f);
        settle(pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, shown(image).left, 0.5f);

        // Fingers 2400 apart closing to 200 give a factor of 1/12, clamped at 1, which restores
        // the fitted size and lets the pager swipe again.
        pinch(pager, 10, 2410, middle - 100, middle + 100);
        idle();
        assertEquals(fitted, shown(image).width(), 0.5f);
        assertTrue(pager.isRunning());
        drag(pager, pager.getWidth() - 10, 10, pager.getHeight() / 2f);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aSwipeOnTheStripsEdgeTurnsTheMainPagerOnceTheStripSettles() {
        float y = strip.getHeight() / 2f;
        // The drag starts 5 px inside the strip's right edge, beside the gallery, and moves one
        // gallery width left; the strip offsets it into the gallery's coordinates.
        drag(strip, strip.getWidth() - 5, strip.getWidth() - 5 - gallary.getWidth(), y);
        // The gallery has turned but the main pager has not, because PagerContainer only moves the
        // main pager when the gallery's scroll goes idle.
        assertEquals(1, gallary.getCurrentItem());
        assertEquals(0, pager.getCurrentItem());

        settle(gallary);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("page #2", label.getText().toString());
    }

    @Test
    public void aTapOnAThumbnailTurnsTheMainPagerToThatThumbnailsPageAndSwipesAgain() {
        gallary.setCurrentItem(3, false);
        // Swiping is stopped first so the test can check that the tap turns it back on.
        pager.setStoped();
        // The thumbnail to the right of the gallery, drawn outside it.
        float x = gallary.getRight() + gallary.getPageMargin() + gallary.getWidth() / 2f;
        float y = strip.getHeight() / 2f;
        touch(strip, MotionEvent.ACTION_DOWN, x, y);
        touch(strip, MotionEvent.ACTION_UP, x, y);
        idle();
        assertEquals(4, pager.getCurrentItem());
        assertEquals(4, gallary.getCurrentItem());
        assertTrue(pager.isRunning());
    }

    @Test
    public void theSettingsItemHidesTheStripAndShowsItAgain() {
        // The same item toggles the strip, so two clicks must bring it back.
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        idle();
        assertStripHidden();

        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        idle();
        assertStripShownBelowPager();
    }

    @Test
    public void theAboutDialogShowsTheTextAndItsButtonClosesIt() {
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dialog_about_text),
                ((TextView) dialog.findViewById(R.id.textabout)).getText().toString());

        dialog.findViewById(R.id.buttondialog).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theMenuGoesToTheLastPageAndBackToTheFirst() {
        // Stopped first so the test can check that the menu jump turns swiping back on.
        pager.setStoped();
        shadowOf(activity).clickMenuItem(R.id.menu_go_last);
        idle();
        assertEquals(47, pager.getCurrentItem());
        assertEquals("page #48", label.getText().toString());
        assertTrue(pager.isRunning());

        shadowOf(activity).clickMenuItem(R.id.menu_go_first);
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("page #1", label.getText().toString());
    }

    @Test
    public void theAppComesBackOnThePageAndStripStateItWasLeftIn() {
        // The page and the hidden strip are set, then the activity is destroyed without a saved
        // bundle, so the new one must read both from state that outlives it.
        pager.setCurrentItem(9);
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(SiegeSagaActivity.class).setup();
        findViews();
        idle();
        assertEquals(9, pager.getCurrentItem());
        assertEquals("page #10", label.getText().toString());
        assertStripHidden();
    }

    @Test
    public void aRotationKeepsAHiddenStripHidden() {
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        Configuration rotated = new Configuration(activity.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(rotated);
        // The same activity instance must survive the rotation, so the strip's hidden state is
        // expected to be kept without recreating the activity.
        assertTrue(activity == controller.get());
        idle();
        assertStripHidden();
    }
}
