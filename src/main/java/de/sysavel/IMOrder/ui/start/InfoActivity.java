/*
 * Displays one web page in a WebView, chosen by extras on the launching intent: a contact page, a
 * conditions-of-use page, or a tracking URL passed in directly. onCreate sets up the WebView,
 * reads the current user from IMService and calls one of the open methods. Those methods build the
 * URL from the country id and the user's language, load it and set the header title. The nested
 * WebViewClient keeps ordinary links inside the WebView and passes mailto links to sendEmail. Back
 * presses go to TrackingGroup.group or finish the activity, depending on the tabbartracking extra.
 */
package de.sysavel.IMOrder.ui.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.sysavel.IMOrder.Webtrends.WBCallManager;

import de.sysavel.IMOrder.common.IMActivity;
import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.entities.User;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.tracking.TrackingGroup;
import de.sysavel.IMOrderGlobal.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InfoActivity extends IMActivity{

	Button btnback;
	Intent i;
	WebView myWebView = null;
	User user = null;
	TextView header = null;
	
	
	String path = null;
    /**
     * Copied from the tabbartracking extra; onBackPressed reads it to decide where back goes.
     */
    String tabbartracking = null;

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_view);
		header = (TextView)findViewById(R.id.header_title);
		
		myWebView = (WebView)findViewById(R.id.infowebview);
		myWebView.setWebViewClient(new CustomWebClient());

		myWebView.setInitialScale(50);
		WebSettings viewSettings = myWebView.getSettings();
		viewSettings.setJavaScriptEnabled(true);
		viewSettings.setSupportZoom(true);
		viewSettings.setBuiltInZoomControls(true);

		user = IMService.sharedInstance().getUser();
		Bundle extras = getIntent().getExtras();
		
        // Without extras, tabbartracking stays null, no page is loaded and the header text is not
        // set.
        tabbartracking = extras != null ? (String) extras.getSerializable("tabbartracking") : null;
		if (extras != null) {
			String link = (String) extras.getSerializable("link");
			if (link != null && link.equals("contact")) {
				// The screen view is reported with the old IMApplication.path as its prefix,
				// before that path is overwritten; a path of Home gives Home/ContactUs.
				WBCallManager.SendOnScreenView(IMApplication.path + "/ContactUs", "Contact Us", "view", null, "Home");
	    		IMApplication.path = "ContactUs";
				openKontaktWebsite();
			} else if (link != null && link.equals("rights")) {
				WBCallManager.SendOnScreenView(IMApplication.path + "/ConditionsOfUse", "Conditions Of Use", "view", null, "Home");
	    		IMApplication.path = "ConditionsOfUse";
				openWebsite();
			}
			
			// This extra is read independently of link, so an intent carrying both loads the
			// chosen page first and the tracking URL last, and the tracking header title wins.
			String trackingUrl = (String)extras.getSerializable("tracking");
			if(trackingUrl != null) {
				if(trackingUrl != null) {
					openTrackingWebsite(trackingUrl);
				}
			}
		}
	
	}


	private class CustomWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("mailto:")) {
            	
            	// The pattern pulls address-shaped text out of the URL: at least three characters
            	// before the @ and an ending of two to four letters. Each match opens its own
            	// chooser, and a mailto with no match does nothing.
            	Pattern p = Pattern.compile("([\\w\\-]([\\.\\w])+[\\w]+@([\\w\\-]+\\.)+[A-Za-z]{2,4})");
            	Matcher m = p.matcher(url);
            	while(m.find()){
            	    sendEmail(m.group(1));
            	}
            	

            } else {
                view.loadUrl(url);
            }
            // Returning true stops the WebView from loading the URL on its own; non-mailto URLs
            // are loaded by the call above instead.
            return true;
        }
    }
    

	 public void sendEmail(String email) {
         Intent i = new Intent(Intent.ACTION_SEND);
         i.setType("text/html");
         i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
         String appHint = this.getString(R.string.start_info_hint_selectapp);
         startActivity(Intent.createChooser(i, appHint));
  }
	
	
	
	 void openTrackingWebsite(String url) {
	     myWebView.loadUrl(url);
		 header.setText(R.string.headerTitleTracking);
	}
	 
	@Override
	public void onBackPressed() {
		// A non-null value other than TrackingGroup makes the back press do nothing.
		if (tabbartracking!=null) {
		    if(tabbartracking.equals("TrackingGroup")){
		    	TrackingGroup.group.back();
		    }
		} else {
			finish();
     		myWebView = (WebView)findViewById(R.id.infowebview);
     		myWebView.goBack();

          
	    }  
	}
	
 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		myWebView = (WebView)findViewById(R.id.infowebview);
        // When the WebView has history, a back key steps back one page and consumes the event;
        // otherwise the default Activity handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
        	myWebView.goBack();
            return true;
        }
    return super.onKeyDown(keyCode, event);
	}
	
	
	void openWebsite() {
		 
		 // For country id BR no LANG parameter is added; every other country gets the user's
		 // language appended.
		 if(IMApplication.sharedInstance().getCountry().getCountryId().equals("BR")) {
			 path = "http://www.shop-portal.example/public/app/index.php?CCD=" + IMApplication.sharedInstance().getCountry().getCountryId();
		 } else {
			 path = "http://www.shop-portal.example/public/app/index.php?CCD=" + IMApplication.sharedInstance().getCountry().getCountryId() + "&LANG=" + user.getLanguage();		 
		 }
		 
		 // The BR font size and encoding are set on the WebView's settings, so they stay in effect
		 // for later loads in this activity.
		 if(IMApplication.sharedInstance().getCountry().getCountryId().equals("BR")){
			 myWebView.getSettings().setDefaultFontSize(32);
			 myWebView.getSettings().setDefaultTextEncodingName("US-ASCII");       
         }
		 
		 myWebView.loadUrl(path);
		 header.setText(R.string.info_view_right);

	 }
	 
	 void openKontaktWebsite() {
		 
		 // BR uses a fixed contact page without query parameters, plus a font size of 35 set
		 // below.
		 if(IMApplication.sharedInstance().getCountry().getCountryId().equals("BR")) {
			 path = "http://www.shop-portal.example/public/app/br/kontakt.php";
		 } else {
			 path = "http://www.shop-portal.example/public/app/kontakt.php?CCD=" + IMApplication.sharedInstance().getCountry().getCountryId() + "&LANG=" + user.getLanguage();		 
		 }
		 
		 if(IMApplication.sharedInstance().getCountry().getCountryId().equals("BR")){
			 myWebView.getSettings().setDefaultFontSize(35);
			 myWebView.getSettings().setDefaultTextEncodingName("US-ASCII");       
        }
		 
    	 myWebView.loadUrl(path);
		 header.setText(R.string.info_view_contact);

	}

     @Override
     protected void onDestroy() {
         super.onDestroy();
     }
	

}
