package com.weldator.saga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SiegeSagaActivityTest {

    private ActivityController<SiegeSagaActivity> controller;
    private SiegeSagaActivity activity;
    private NextViewPager pager;
    private ViewPager gallary;
    private PagerContainer strip;
    private TextView label;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(SiegeSagaActivity.class).setup();
        activity = controller.get();
        pager = (NextViewPager) activity.findViewById(R.id.pager);
        strip = (PagerContainer) activity.findViewById(R.id.pager_container);
        gallary = (ViewPager) activity.findViewById(R.id.gallary);
        label = (TextView) activity.findViewById(R.id.textView1);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsOnTheTitlePageWithTheStripShown() {
        assertEquals(0, pager.getCurrentItem());
        assertEquals("page #1", label.getText().toString());
        assertEquals(48, pager.getAdapter().getCount());
        assertEquals(48, gallary.getAdapter().getCount());
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(strip.getTop(), pager.getBottom());
        assertTrue(pager.getHeight() > 0);
    }
}
