/*
 * Shows a carousel of tour images on a transparent background that advances by itself every three
 * seconds until the user taps an item or closes it. onCreate wraps a CarouselPagerAdapter in an
 * InfinitePagerAdapter, binds the circle indicator to the pager and starts auto play. Auto play
 * runs on a Handler and a self-reposting Runnable that share the autoPlay flag. playCarousel
 * rebuilds both and schedules the first step, stopCarousel clears the flag and removes pending
 * steps, and onDestroy stops the carousel so no step runs after the activity is gone.
 */
package de.sysavel.AppTour;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrderGlobal.R;

import java.util.Locale;

/**
 * This class is created for AppTour Screens
 */

public class NewAppTourIntroActivity extends Activity {

    private InfiniteViewPager infinitePager;
    private InfiniteCirclePageIndicator infinitePageIndicator;
    private  ImageView cancel;
    // Auto play animation of the Carousel
    private Handler handler;

    /**
     * Checked by each scheduled step; once it is false, the step neither moves the pager nor
     * reposts itself.
     */
    private boolean autoPlay = true;
    /**
     * Delay in milliseconds between automatic page changes.
     */
    private static final long ANIM_VIEWPAGER_DELAY = 3000;
    // Auto play animation of the infinite viewpager
    private Runnable animPager;

    private int previousState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_app_tour);
        infinitePager = (InfiniteViewPager) findViewById(R.id.infinite_pager);
        infinitePageIndicator = (InfiniteCirclePageIndicator) findViewById(R.id.infinite_page_indicator);
        CarouselPagerAdapter carouselPagerAdapter = new CarouselPagerAdapter(this, getNewAppScreens());
        InfinitePagerAdapter adapter = new InfinitePagerAdapter(carouselPagerAdapter);
        adapter.setOneItemMode();
        infinitePager.setAdapter(adapter);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        cancel = (ImageView)findViewById(R.id.cancel_image);
        cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
				
			}
		});


        infinitePageIndicator.setViewPager(infinitePager);

        playCarousel();

        carouselPagerAdapter.setOnItemClickListener(new InfiniteViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap on any carousel item ends auto play for the rest of this activity, since
                // playCarousel is called only from onCreate.
                stopCarousel();
            }
        });

    }

    private int[] getNewAppScreens() {

    	 // Requires the application's country to be set; a null country or a null country id
    	 // throws here.
    	 final String country_id = IMApplication.sharedInstance().getCountry().getCountryId();
    	 
        int[] imgSlides;
        // Only Canada with an English default display language gets login_ca as the first slide;
        // every other case uses login, and the other five images are the same.
        if(country_id.equals("CA") && Locale.getDefault().getDisplayLanguage().equals("English")){
        	Log.d("My locale::", Locale.getDefault().getDisplayLanguage());
        	imgSlides = new int[]{R.drawable.login_ca,
        			R.drawable.home,
        			R.drawable.search,
        			R.drawable.details2, 
        			R.drawable.favorite, 
        			R.drawable.cart2};
        } else {
            imgSlides = new int[]{R.drawable.login,
            		R.drawable.home,
            		R.drawable.search,
            		R.drawable.details2, 
            		R.drawable.favorite, 
            		R.drawable.cart2};
        	
        }
        
        return imgSlides;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCarousel();
    }

    private void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    private void stopCarousel() {
        setAutoPlay(false);
        if (handler != null && animPager != null) {
            handler.removeCallbacks(animPager);
        }

    }

    private void playCarousel() {
        resetCarousel();
        // Must follow resetCarousel, which calls stopCarousel and so clears the flag; in the
        // reverse order the first step would stop at once.
        setAutoPlay(true);
        if (handler != null && animPager != null) {
            handler.postDelayed(animPager, ANIM_VIEWPAGER_DELAY);
        }
    }

    private boolean isAutoPlay() {
        return autoPlay;
    }

    private void resetCarousel() {
        // Removes pending steps of the previous runnable before handler and runnable are replaced,
        // so two step chains never run at the same time.
        stopCarousel();
        handler = new Handler();
        animPager = new Runnable() {
            public void run() {
                if (isAutoPlay() && infinitePager.getAdapter() != null && infinitePager.getAdapter().getCount() > 1) {
                    int max = infinitePager.getAdapter().getCount();
                    // Wraps to the first page after the last: with a count of 6 and current item
                    // 5, next is 0.
                    int next = (infinitePager.getCurrentItem() + 1) % max;
                    infinitePager.setCurrentItem(next, true);
                    handler.postDelayed(animPager, ANIM_VIEWPAGER_DELAY);
                }
            }
        };
    }

    private void stopAnimation() {
        infinitePager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.performClick();
                stopCarousel();
                // Returning false leaves the touch to the pager, so swiping still works after auto
                // play stops.
                return false;
            }
        });
    }

}
