/*
 * Shows a full-screen pager of large drawable pages with a strip of thumbnails, held in a
 * PagerContainer, beneath it. On each update, the main pager's adapter moves the thumbnail strip
 * and the page label to match the main pager. Tapping a thumbnail moves the main pager to that
 * page. The options menu toggles the strip, opens an about dialog, or jumps to the first or last
 * page. The visible field carries the strip state between the menu, configuration changes and
 * pauses, and onPause saves it with the current page to shared preferences for onResume to
 * reapply.
 */
package com.weldator.saga;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SiegeSagaActivity extends Activity implements OnClickListener{

    /**
     * The main page pager; thumbnail taps and the jump menu items move it and call setRun on it.
     */
    private NextViewPager pager;
    /**
     * Thumbnail pager, taken from the PagerContainer in onCreate rather than looked up by id.
     */
    private ViewPager gallary;
    /**
     * Written by ImagePagerAdapter.instantiateItem with the position it last built, which can be
     * an offscreen neighbour rather than the page shown; onCreate and onResume declare locals of
     * the same name, so they leave this field alone.
     */
    private int pagerPosition=0;

    /**
     * True while the thumbnail strip is shown; it starts true and is saved under "gallary".
     */
    boolean visible = true;
    public static final String PREFS_NAME = "preferences";
    
    /**
     * Thumbnail drawables, index for index with mImageIds (48 entries each), so a thumbnail's
     * position is also the position of its full page.
     */
    private Integer[] mThumbIds = {
            R.drawable.siege_title_mini, R.drawable.siege01_mini,
            R.drawable.siege02_mini, R.drawable.siege03_mini, 
            R.drawable.siege04_mini, R.drawable.siege05_mini,
            R.drawable.siege06_mini, R.drawable.siege07_mini,
            R.drawable.siege08_mini,    R.drawable.siege09_mini,
            R.drawable.siege10_mini, R.drawable.siege11_mini,
            R.drawable.siege12_mini, R.drawable.siege13_mini,
            R.drawable.siege14_mini, R.drawable.siege15_mini,
            R.drawable.siege16_mini, R.drawable.siege17_mini,
            R.drawable.siege18_mini, R.drawable.siege19_mini,
            R.drawable.siege20_mini, R.drawable.siege21_mini,
            R.drawable.siege22_mini, R.drawable.siege23_mini,
            R.drawable.siege24_mini, R.drawable.siege25_mini,
            R.drawable.siege26_mini, R.drawable.siege27_mini,
            R.drawable.siege28_mini, R.drawable.siege29_mini,
            R.drawable.siege30_mini, R.drawable.siege31_mini,
            R.drawable.siege32_mini, R.drawable.siege33_mini,
            R.drawable.siege34_mini, R.drawable.siege35_mini,
            R.drawable.siege36_mini, R.drawable.siege37_mini,
            R.drawable.siege38_mini, R.drawable.siege39_mini,
            R.drawable.siege40_mini, R.drawable.siege41_mini,
            R.drawable.siege42_mini, R.drawable.siege43_mini,
            R.drawable.siege44_mini, R.drawable.siege45_mini,
            R.drawable.siege_tobecon_mini, R.drawable.siege_readalso_mini, 
       };
    // Keep all Images in array
    private Integer[] mImageIds = {
            R.drawable.siege_title, R.drawable.siege01,
            R.drawable.siege02, R.drawable.siege03, 
            R.drawable.siege04, R.drawable.siege05,
            R.drawable.siege06, R.drawable.siege07,
            R.drawable.siege08,    R.drawable.siege09,
            R.drawable.siege10, R.drawable.siege11,
            R.drawable.siege12, R.drawable.siege13,
            R.drawable.siege14, R.drawable.siege15,
            R.drawable.siege16, R.drawable.siege17,
            R.drawable.siege18, R.drawable.siege19,
            R.drawable.siege20, R.drawable.siege21,
            R.drawable.siege22, R.drawable.siege23,
            R.drawable.siege24, R.drawable.siege25,
            R.drawable.siege26, R.drawable.siege27,
            R.drawable.siege28, R.drawable.siege29,
            R.drawable.siege30, R.drawable.siege31,
            R.drawable.siege32, R.drawable.siege33,
            R.drawable.siege34, R.drawable.siege35,
            R.drawable.siege36, R.drawable.siege37,
            R.drawable.siege38, R.drawable.siege39,
            R.drawable.siege40, R.drawable.siege41,
            R.drawable.siege42, R.drawable.siege43,
            R.drawable.siege44, R.drawable.siege45,
            R.drawable.siege_tobecon, R.drawable.siege_readalso, 
       };
    /**
     * Container of the thumbnail pager; onCreate links it to the main pager through setPager.
     */
    PagerContainer mContainer;
    private TextView pageNumber;
    
    
    /**
     * Order matters: the no-title feature must be requested before setContentView, and views can
     * only be found after the layout is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		                       WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ac_image_pager);

        Bundle extras = getIntent().getExtras();
        RelativeLayout.LayoutParams remove = new RelativeLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.MATCH_PARENT);
		

        newParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);


        pager = (NextViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(mImageIds));
		// "number" and "gallary" are written in onPause.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		int page = settings.getInt("number", 0);

		int pagerPosition;
        // A fresh start opens at page 0; a restore reads the position from the bundle under
        // "PositionInt" and the strip state from preferences.
        if (savedInstanceState == null) {
			pagerPosition = 0;
			pager.setCurrentItem(pagerPosition);
        } else {
			pagerPosition = savedInstanceState.getInt("PositionInt");
			pager.setCurrentItem(pagerPosition);
            boolean remStatus = settings.getBoolean("gallary", true);
            PagerContainer container = (PagerContainer) findViewById(R.id.pager_container) ;
            NextViewPager viewPager = (NextViewPager) findViewById(R.id.pager);
            visible = remStatus;
			// With the strip hidden, the pager gets new params that anchor its bottom to the
			// parent's bottom, so it fills the space the GONE container gave up.
			if (remStatus == false)
			{
				container.setVisibility(View.GONE);
		        RelativeLayout.LayoutParams newParams2 = new RelativeLayout.LayoutParams(
		        		ViewGroup.LayoutParams.MATCH_PARENT, 
		                ViewGroup.LayoutParams.MATCH_PARENT);
				

		        newParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		        viewPager.setLayoutParams(newParams2);
			}
			
        }
         
		// for gallary
		pageNumber = (TextView) findViewById(R.id.textView1);
		// The local pagerPosition is 0-based here, while startUpdate later shows the item plus
		// one.
		pageNumber.setText("page #" + pagerPosition);

		mContainer = (PagerContainer) findViewById(R.id.pager_container);
		gallary = mContainer.getViewPager();
		mContainer.setPager(pager);

		// The thumbnail adapter is built from mThumbIds, so its count matches the main adapter's
		// count.
		PagerAdapter adapter = new MyPagerAdapter(this, mThumbIds);

		gallary.setAdapter(adapter);
		// A limit equal to the count (48) keeps every thumbnail built at once, so none are
		// destroyed and rebuilt while the strip scrolls.
		gallary.setOffscreenPageLimit(adapter.getCount());

		// The margin is in pixels; turning off child clipping lets thumbnail views draw past the
		// pager's own bounds.
		gallary.setPageMargin(15);
		gallary.setClipChildren(false);
    }

    /**
     * Builds one full-size page per position through the View-based PagerAdapter callbacks; images
     * sets the count, while each drawable is read from mImageIds, the same array onCreate passes
     * in.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private Integer[] images;
        private LayoutInflater inflater;

        ImagePagerAdapter(Integer[] images) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object instantiateItem(View view, int position) { 
        	
            // Inflating with a null root drops the root's layout attributes, so the params for the
            // image are set by hand below.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, null);
            TouchImageView imageView = (TouchImageView) imageLayout.findViewById(R.id.image);
            imageView.setViewPager(pager);
    		imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.siege01));
    		imageView.setMaxZoom(5f);
            imageView.setImageResource(mImageIds[position]);

            
            // A fade-in animation is loaded and started each time a page view is built, including
            // offscreen neighbours.
            Animation anim = AnimationUtils.loadAnimation(SiegeSagaActivity.this, R.anim.fade_in);
            imageView.setAnimation(anim);
            anim.start();      
            pagerPosition=position;

            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
    				LinearLayout.LayoutParams.MATCH_PARENT, 
    				LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
            
            ((ViewPager) view).addView(imageLayout, 0);

            // The returned key is the page view itself, which is why isViewFromObject can compare
            // it with equals.
            return imageLayout;
        }

        @Override
        
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // The adapter keeps no state of its own, so saving returns nothing and restoreState
            // ignores its input.
            return null;
        }

        @Override
        public void startUpdate(View container) {
            gallary.setCurrentItem(pager.getCurrentItem());
            pageNumber.setText("page #" + (pager.getCurrentItem() + 1));
        }
        
       
     }

    /**
     * Builds the thumbnail views for the strip through the ViewGroup-based callbacks; positions
     * match the main pager's pages.
     */
    private class MyPagerAdapter extends PagerAdapter {
		@SuppressWarnings("unused")
		private Context mContext;

		private Integer[] images;
		private LayoutInflater inflater;

		MyPagerAdapter(Context context, Integer[] images) {
			mContext = context;
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(SiegeSagaActivity.this);
			imageView.setImageResource(mThumbIds[position]);
            // Adjusting view bounds keeps the thumbnail's aspect ratio when the view wraps its
            // content.
            imageView.setAdjustViewBounds(true);
            imageView.setBackgroundColor(10);
            imageView.setLayoutParams(new Gallery.LayoutParams(
                    Gallery.LayoutParams.WRAP_CONTENT,
                    Gallery.LayoutParams.WRAP_CONTENT));
			container.addView(imageView);
			// Every thumbnail shares the activity's onClick, which jumps to the page in its tag.
			imageView.setTag(position);
			imageView.setOnClickListener(SiegeSagaActivity.this);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the ImageView that instantiateItem returned for this position.
			container.removeView((View) object);
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		
	}
        
	/**
	 * Converts dp to whole pixels, rounding to the nearest one: 15 dp at density 1.5 gives 15 *
	 * 1.5 + 0.5 = 23 pixels.
	 */
	private int getDip(int dip) {
		float scale = getBaseContext().getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.activity_main, menu);
	// Returning true lets the inflated menu be shown.
	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	// Handled items return true; any other id is passed to the superclass, and its answer is
	// returned.
	boolean result = true;
	switch (item.getItemId()) {
	case R.id.menu_settings:
		PagerContainer container = (PagerContainer) findViewById(R.id.pager_container);
		NextViewPager viewPager = (NextViewPager) findViewById(R.id.pager);
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
		mWindowManager.getDefaultDisplay();
		// Showing the strip clears the bottom anchor (a rule value of 0 removes it) and places the
		// pager above the container, so the two share the screen.
		if (visible == false)
		{
			container.setVisibility(View.VISIBLE);
	        RelativeLayout.LayoutParams newParams2 = new RelativeLayout.LayoutParams(
	        		ViewGroup.LayoutParams.MATCH_PARENT, 
	                ViewGroup.LayoutParams.MATCH_PARENT);
			

	        newParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
	        newParams2.addRule(RelativeLayout.ABOVE,R.id.pager_container);
	        viewPager.setLayoutParams(newParams2);
		    visible = true;
		}
		else {
			// Hiding the strip flips visible to false, which onPause then saves.
			container.setVisibility(View.GONE);
	        RelativeLayout.LayoutParams newParams2 = new RelativeLayout.LayoutParams(
	        		ViewGroup.LayoutParams.MATCH_PARENT, 
	                ViewGroup.LayoutParams.MATCH_PARENT);
			

	        newParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			visible = false;
			
		}
		break;
	case R.id.menu_about:
		// The dialog is final so the button's anonymous listener can cancel it.
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialogabout);
		dialog.setTitle(R.string.menu_about);
		Button dialogButton = (Button) dialog.findViewById(R.id.buttondialog);
		// if button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();

		break;
	case R.id.menu_go_first:
		pager.setCurrentItem(0);
		// setRun turns the pager's swipe interception back on after the jump.
		pager.setRun();

		break;
	case R.id.menu_go_last:
		pager.setCurrentItem(mImageIds.length);
		pager.setRun();
		break;
	default:
	    result = super.onOptionsItemSelected(item);
	}

	return result;
    }
    // saving interface
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PagerContainer container = (PagerContainer) findViewById(R.id.pager_container);
        NextViewPager viewPager = (NextViewPager) findViewById(R.id.pager);
        if (visible==true)
		{
			container.setVisibility(View.VISIBLE);
	        RelativeLayout.LayoutParams newParams2 = new RelativeLayout.LayoutParams(
	        		ViewGroup.LayoutParams.MATCH_PARENT, 
	                ViewGroup.LayoutParams.MATCH_PARENT);
			

	        newParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
	        newParams2.addRule(RelativeLayout.ABOVE,R.id.pager_container);
	        viewPager.setLayoutParams(newParams2);
		}
        else {
			container.setVisibility(View.GONE);
	        RelativeLayout.LayoutParams newParams2 = new RelativeLayout.LayoutParams(
	        		ViewGroup.LayoutParams.MATCH_PARENT, 
	                ViewGroup.LayoutParams.MATCH_PARENT);
			

	        newParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	        viewPager.setLayoutParams(newParams2);

		}
    }
    @Override
    protected void onPause() {
        // Saves the current item under "number" and the strip state under "gallary"; commit writes
        // them synchronously, before onPause returns.
        super.onPause();
          
        // We need an Editor object to make preference changes.
          SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
          SharedPreferences.Editor editor = settings.edit();
          int number = pager.getCurrentItem();
          editor.putInt("number",number);
          editor.putBoolean("gallary", visible);
          // Commit the edits!
          editor.commit();
      }
 
    @Override
      public void onResume() {
        // Restores the saved page and strip state. Only a saved false changes the layout here;
        // true keeps the layout as it is.
        super.onResume();
          
        // Restore preferences
          SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
          int pagerPosition = settings.getInt("number", 0);
          pager.setCurrentItem(pagerPosition);
          boolean remStatus = settings.getBoolean("gallary", true);
          visible = remStatus;
          PagerContainer container = (PagerContainer) findViewById(R.id.pager_container) ;
          NextViewPager viewPager = (NextViewPager) findViewById(R.id.pager);
		if (remStatus == false)
		{
			container.setVisibility(View.GONE);
	        RelativeLayout.LayoutParams newParams2 = new RelativeLayout.LayoutParams(
	        		ViewGroup.LayoutParams.MATCH_PARENT, 
	                ViewGroup.LayoutParams.MATCH_PARENT);
			

	        newParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	        viewPager.setLayoutParams(newParams2);
		}
      }
	
 
	@Override
	public void onClick(View v) {
		// Moves the main pager to the tapped thumbnail's page and restores swiping.
		pager.setCurrentItem((Integer) v.getTag());
		pager.setRun();		
	}

}
