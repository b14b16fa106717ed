/*
 * Shows and edits the app's price and tax display settings, keeping the stored preference values
 * and the matching flags and percentages in IMApplication in step. onCreate loads the preferences
 * from R.xml.imsettings, reads the stored values, copies the two percentages into IMApplication,
 * labels the tax entries for the current country and then registers for changes.
 * onSharedPreferenceChanged mirrors each changed key into IMApplication and refreshes titles, and
 * turning the own-price option on or off also flips the other price checkboxes. The listener is
 * removed in onPause and added again in onResume.
 */
package de.sysavel.IMOrder.ui.settings;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;

import com.sysavel.IMOrder.Webtrends.WBCallManager;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrderGlobal.R;

public class EditSettings extends PreferenceActivity implements OnSharedPreferenceChangeListener {
	/**
	 * Preference widgets looked up in onCreate by their keys; the change handler and
	 * toggleSwitches use them, so they must be set before the listener is registered.
	 */
	CheckBoxPreference showEvpPrice = null;
	CheckBoxPreference showPrice = null;
	CheckBoxPreference showMyPrice = null;
	CheckBoxPreference showUSt = null;
	EditTextPreference UstInPercent = null;
	EditTextPreference profitMarginInPercent = null;
    /**
     * Builds the screen from R.xml.imsettings and then fills every widget from storage. Defaults
     * when a key is absent: settings_evp and settings_ek true, settings_vk and settings_ustshow
     * false, and "0.0" for both percentages.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.imsettings);
	showEvpPrice = (CheckBoxPreference)getPreferenceScreen().findPreference("settings_evp");
        boolean checkedShowEvpPrice = showEvpPrice.getSharedPreferences().getBoolean("settings_evp", true); 
        showEvpPrice.setChecked(checkedShowEvpPrice);
        // Only the country id "CA" gets its own title for this checkbox; every other country keeps
        // the title from the XML.
        if (IMApplication.sharedInstance().getCountry().getCountryId().equals("CA")){
        	showEvpPrice.setTitle(R.string.setting_evp_ca);
        }
        showPrice = (CheckBoxPreference)getPreferenceScreen().findPreference("settings_ek");
        boolean checkedShowPrice = showPrice.getSharedPreferences().getBoolean("settings_ek", true); 
        showPrice.setChecked(checkedShowPrice);
        showMyPrice = (CheckBoxPreference)getPreferenceScreen().findPreference("settings_vk");
        boolean checkedShowMyPrice = showMyPrice.getSharedPreferences().getBoolean("settings_vk", false); 
        showMyPrice.setChecked(checkedShowMyPrice);
        // Picks the own-price summary text by country: AU and SG share one text, CL and MX share
        // one, and any id not listed here gets the generic tax text.
        if(IMApplication.sharedInstance().getCountry().getCountryId().equals("AU") || IMApplication.sharedInstance().getCountry().getCountryId().equals("SG") ) {
        	showMyPrice.setSummary(getResources().getString(R.string.setting_desc_gst));
        	
        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("BE")){
        	showMyPrice.setSummary(getResources().getString(R.string.setting_desc_vat));
        	
        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("NL")){
        	showMyPrice.setSummary(getResources().getString(R.string.setting_desc_btw));
        	
        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("ID")){
        	showMyPrice.setSummary(getResources().getString(R.string.setting_desc_ppn));
        	
        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("CL") || IMApplication.sharedInstance().getCountry().getCountryId().equals("MX") ){
        	showMyPrice.setSummary(getResources().getString(R.string.setting_desc_iva));
        	
        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("SE")){
        	showMyPrice.setSummary(getResources().getString(R.string.setting_desc_moms));
       
        }else if (IMApplication.sharedInstance().getCountry().getCountryId().equals("CA")){
        	showMyPrice.setSummary(getResources().getString(R.string.setting_desc_taxe));
        }else{
        	showMyPrice.setSummary(getResources().getString(R.string.setting_desc_tax));
        }
        
        
        showUSt = (CheckBoxPreference)getPreferenceScreen().findPreference("settings_ustshow");
        boolean checkedShowUSt = showUSt.getSharedPreferences().getBoolean("settings_ustshow", false); 
        showUSt.setChecked(checkedShowUSt);
        // Same country mapping as the summary above, applied to the title of the show-tax
        // checkbox.
        if(IMApplication.sharedInstance().getCountry().getCountryId().equals("AU") || IMApplication.sharedInstance().getCountry().getCountryId().equals("SG") ) {
        	showUSt.setTitle(getResources().getString(R.string.setting_gstshow));
        	
        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("BE")){
        	showUSt.setTitle(getResources().getString(R.string.setting_vatshow));
        	
        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("NL")){
        	showUSt.setTitle(getResources().getString(R.string.setting_btwshow));
        	
        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("ID")){
        	showUSt.setTitle(getResources().getString(R.string.setting_ppnshow));
        	
        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("CL") || IMApplication.sharedInstance().getCountry().getCountryId().equals("MX")){
        	showUSt.setTitle(getResources().getString(R.string.setting_ivashow));
        	
        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("SE")){
        	showUSt.setTitle(getResources().getString(R.string.setting_momsshow));
        
        }else if (IMApplication.sharedInstance().getCountry().getCountryId().equals("CA")){
        	showUSt.setTitle(getResources().getString(R.string.setting_taxeshow));
        }else{
        	showUSt.setTitle(getResources().getString(R.string.setting_taxshow));
        }
        
        // The tax percentage is stored as text, so it is parsed here. Text that Float.valueOf
        // rejects, such as "19%", leaves the value at 0.
        UstInPercent = (EditTextPreference)getPreferenceScreen().findPreference("settings_ust");
        float ustPercent = 0f;
        try {
        	ustPercent = Float.valueOf(UstInPercent.getSharedPreferences().getString("settings_ust", "0.0"));
        	
        }catch(NumberFormatException e) {
        	
        }
        // Pushing the parsed value into IMApplication each time the screen opens keeps the app
        // state equal to the stored text, even if no change event has happened.
        IMApplication.sharedInstance().setUstInPercent(ustPercent);
        
        // Sets both the entry title, for example the VAT label followed by " 19.0" for BE with
        // "19" stored, and the edit dialog title, which has no number.
        if(IMApplication.sharedInstance().getCountry().getCountryId().equals("AU") || IMApplication.sharedInstance().getCountry().getCountryId().equals("SG") ) {
        	UstInPercent.setTitle(getResources().getString(R.string.setting_gst)+" "+ustPercent);
            UstInPercent.setDialogTitle(getResources().getString(R.string.setting_gst));
        	
        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("BE")){
        	UstInPercent.setTitle(getResources().getString(R.string.setting_vat)+" "+ustPercent);
        	UstInPercent.setDialogTitle(getResources().getString(R.string.setting_vat));
        	
        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("NL")){
        	UstInPercent.setTitle(getResources().getString(R.string.setting_btw)+" "+ustPercent);
        	UstInPercent.setDialogTitle(getResources().getString(R.string.setting_btw));
        	
        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("ID")){
        	UstInPercent.setTitle(getResources().getString(R.string.setting_ppn)+" "+ustPercent);
        	UstInPercent.setDialogTitle(getResources().getString(R.string.setting_ppn));
        	
        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("CL") || IMApplication.sharedInstance().getCountry().getCountryId().equals("MX")){
        	UstInPercent.setTitle(getResources().getString(R.string.setting_iva)+" "+ustPercent);
        	UstInPercent.setDialogTitle(getResources().getString(R.string.setting_iva));
        	
        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("SE")){
        	UstInPercent.setTitle(getResources().getString(R.string.setting_moms)+" "+ustPercent);
        	UstInPercent.setDialogTitle(getResources().getString(R.string.setting_moms));
       
        }else if (IMApplication.sharedInstance().getCountry().getCountryId().equals("CA")){
        	UstInPercent.setTitle(getResources().getString(R.string.setting_taxe)+" "+ustPercent);
        	UstInPercent.setDialogTitle(getResources().getString(R.string.setting_taxe));
        }else{
        	UstInPercent.setTitle(getResources().getString(R.string.setting_tax)+" "+ustPercent);
        	UstInPercent.setDialogTitle(getResources().getString(R.string.setting_tax));
        }
        
        // Margin is parsed the same way as the tax percentage: "15" gives 15.0, and unparseable
        // text gives 0.
        profitMarginInPercent = (EditTextPreference)getPreferenceScreen().findPreference("settings_marge");
        float profitMargeInPercent = 0f;
        try {
        	profitMargeInPercent = Float.valueOf(profitMarginInPercent.getSharedPreferences().getString("settings_marge", "0.0"));
        }catch(NumberFormatException e) {
        	
        }
        IMApplication.sharedInstance().setProfitMarginInPercent(profitMargeInPercent);
        profitMarginInPercent.setTitle(getResources().getString(R.string.setting_marge)+" "+profitMargeInPercent);
        
        // The checkbox state from IMApplication replaces the stored value read above, so the app
        // state decides what this box shows.
        showUSt.setChecked(IMApplication.sharedInstance().isShowUSt());
        
        // Registration comes after all the setChecked calls above, so the values written while the
        // screen is being built do not reach onSharedPreferenceChanged.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        
        // Reads the previous IMApplication.path before it is overwritten, so the view event
        // carries the screen the user came from followed by "/UserSettings"; the next screen then
        // starts from "UserSettings".
        WBCallManager.SendOnScreenView(IMApplication.path+"/UserSettings","User Settings", "view", null, "Home");
        IMApplication.path="UserSettings";
  
    }

	/**
	 * Each branch matches one key, so one call runs at most one branch. Boolean keys are copied
	 * straight into IMApplication, and the two percentage keys are parsed from text, stored and
	 * shown in their entry titles.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if(key.equals("settings_ek"))
		{
			IMApplication.sharedInstance().setShowPrice(sharedPreferences.getBoolean(key,false));
			showPrice.setPersistent(true); 
		}
		if (key.equals("settings_evp")) {
			IMApplication.sharedInstance().setShowEvpPrice(sharedPreferences.getBoolean(key,false));
			showEvpPrice.setPersistent(true); 
		}
		// Turning the own-price option on or off also changes the other price checkboxes through
		// toggleSwitches. Those setChecked calls write to storage, so this handler runs again for
		// each of those keys whose value changes, and that updates the IMApplication flags for
		// them.
		if (key.equals("settings_vk")) {
			boolean currentState = sharedPreferences.getBoolean(key, false);
			IMApplication.sharedInstance().setShowMyPrice(currentState);
			showMyPrice.setPersistent(true);
			toggleSwitches(currentState);
		}
		if (key.equals("settings_ustshow")) {
			boolean currentState = sharedPreferences.getBoolean(key, false);
			
			IMApplication.sharedInstance().setShowUSt(currentState);
			showUSt.setPersistent(true);
		}
		// Parses the newly saved tax text. On a NumberFormatException the value is 0, not the
		// earlier percentage, and that 0 is stored in IMApplication and shown in the title.
		if (key.equals("settings_ust")) {
			
			float ustPercent = 0f;
			try {
				ustPercent = Float.valueOf(sharedPreferences.getString(key, "0.0"));
				
			}catch(NumberFormatException e) {
				System.out.println("ddddd cuming in edit setting hence setting tax % to old value");
	    	}
	    	System.out.println("ddddddddd editing tax complete "+ustPercent);
	    	IMApplication.sharedInstance().setUstInPercent(ustPercent);
	    	
	    	if(IMApplication.sharedInstance().getCountry().getCountryId().equals("AU") || IMApplication.sharedInstance().getCountry().getCountryId().equals("SG") ) {
	        	UstInPercent.setTitle(getResources().getString(R.string.setting_gst)+" "+ustPercent);
	        	
	        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("BE")){
	        	UstInPercent.setTitle(getResources().getString(R.string.setting_vat)+" "+ustPercent);
	        	
	        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("NL")){
	        	showUSt.setTitle(getResources().getString(R.string.setting_btwshow));
	        	
	        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("ID")){
	        	showUSt.setTitle(getResources().getString(R.string.setting_ppnshow));
	        	
	        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("CL") || IMApplication.sharedInstance().getCountry().getCountryId().equals("MX")){
	        	showUSt.setTitle(getResources().getString(R.string.setting_ivashow));
	        	
	        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("SE")){
	        	showUSt.setTitle(getResources().getString(R.string.setting_momsshow));
	        
	        }else if (IMApplication.sharedInstance().getCountry().getCountryId().equals("CA")){
	        	showUSt.setTitle(getResources().getString(R.string.setting_taxeshow));
	        }else{
	        	UstInPercent.setTitle(getResources().getString(R.string.setting_tax)+" "+ustPercent);
	        }
	    	// The chain below sets both the title and the dialog title for every country, so the
	    	// label after an edit reads like the one built in onCreate; for example, SE with "25"
	    	// shows the moms label followed by " 25.0".
	    	UstInPercent.setPersistent(true);
	    	
	    	if(IMApplication.sharedInstance().getCountry().getCountryId().equals("AU") || IMApplication.sharedInstance().getCountry().getCountryId().equals("SG") ) {
	        	UstInPercent.setTitle(getResources().getString(R.string.setting_gst)+" "+ustPercent);
	            UstInPercent.setDialogTitle(getResources().getString(R.string.setting_gst));
	        	
	        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("BE")){
	        	UstInPercent.setTitle(getResources().getString(R.string.setting_vat)+" "+ustPercent);
	        	UstInPercent.setDialogTitle(getResources().getString(R.string.setting_vat));
	        	
	        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("NL")){
	        	UstInPercent.setTitle(getResources().getString(R.string.setting_btw)+" "+ustPercent);
	        	UstInPercent.setDialogTitle(getResources().getString(R.string.setting_btw));
	        	
	        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("ID")){
	        	UstInPercent.setTitle(getResources().getString(R.string.setting_ppn)+" "+ustPercent);
	        	UstInPercent.setDialogTitle(getResources().getString(R.string.setting_ppn));
	        	
	        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("CL") || IMApplication.sharedInstance().getCountry().getCountryId().equals("MX")){
	        	UstInPercent.setTitle(getResources().getString(R.string.setting_iva)+" "+ustPercent);
	        	UstInPercent.setDialogTitle(getResources().getString(R.string.setting_iva));
	        	
	        }else if(IMApplication.sharedInstance().getCountry().getCountryId().equals("SE")){
	        	UstInPercent.setTitle(getResources().getString(R.string.setting_moms)+" "+ustPercent);
	        	UstInPercent.setDialogTitle(getResources().getString(R.string.setting_moms));
	       
	        }else if (IMApplication.sharedInstance().getCountry().getCountryId().equals("CA")){
	        	UstInPercent.setTitle(getResources().getString(R.string.setting_taxe)+" "+ustPercent);
	        	UstInPercent.setDialogTitle(getResources().getString(R.string.setting_taxe));
	        }else{
	        	UstInPercent.setTitle(getResources().getString(R.string.setting_tax)+" "+ustPercent);
	        	UstInPercent.setDialogTitle(getResources().getString(R.string.setting_tax));
	        }
		}
		// Same parsing as in onCreate: "12.5" gives 12.5, and text that cannot be parsed gives 0,
		// which is then stored in IMApplication and shown in the title.
		if(key.equals("settings_marge")) {
			float profitMargeInPercent = 0f;
			try {
				profitMargeInPercent = Float.valueOf(sharedPreferences.getString(key, "0.0"));
			}catch(NumberFormatException e) {
				
	    	}
			
			IMApplication.sharedInstance().setProfitMarginInPercent(profitMargeInPercent);
			profitMarginInPercent.setTitle(getResources().getString(R.string.setting_marge)+" "+profitMargeInPercent);
			profitMarginInPercent.setPersistent(true);
	    	
		}
	}
	
	/**
	 * With own price on, the purchase-price and evp boxes are cleared and locked, and the show-tax
	 * box is cleared but can be used. With own price off, those two boxes are checked and unlocked
	 * again, and the show-tax box is cleared and locked.
	 */
	private void toggleSwitches(boolean currentState) {
		if (currentState) {
			showPrice.setChecked(false);
			showPrice.setEnabled(false);
			showPrice.setPersistent(true); 
			
			showEvpPrice.setChecked(false);
			showEvpPrice.setEnabled(false);
			showEvpPrice.setPersistent(true);
			showUSt.setChecked(false);
			showUSt.setEnabled(true);
			showUSt.setPersistent(true);
			
		}else {
			showPrice.setChecked(true);
			showPrice.setEnabled(true);
			showPrice.setPersistent(true);
			
			showEvpPrice.setChecked(true);
			showEvpPrice.setEnabled(true);
			showEvpPrice.setPersistent(true);
			
			showUSt.setChecked(false);
			showUSt.setEnabled(false);
			showUSt.setPersistent(true);
		}
	}
	
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// onPause removes the listener, so it is added again each time the screen comes back; the
    	// first onResume after onCreate runs while it is already registered.
    	getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	// This pairs with the registration in onCreate and onResume, so changes made while the
    	// screen is paused are not mirrored.
    	getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
    
    /**
     * Opens the same file that this screen's preference widgets write to, so code outside the
     * activity can read keys such as settings_ek or settings_ust from a ContextWrapper.
     */
    public static final SharedPreferences getAppConfig(ContextWrapper ctx) {
		// the package's default preferences file
		return ctx.getSharedPreferences(ctx.getPackageName()+"_preferences", Context.MODE_PRIVATE);  
	}
}
