/*
 * Runs the two-factor step of login. The user either enters an authorization code or asks for a
 * new one. Both choices store the request on the shared IMApplication instance and call the login
 * service with this activity as delegate. The service answers through loginSuccess, loginFailed,
 * login_2FA_Required or dismissdialog, and each of these closes the progress dialog that callLogin
 * opened. The screen has two modes: code entry, and resend-only, where input is disabled and the
 * resend link blinks. The first mode comes from the intent and later ones from the service's 2FA
 * answer.
 */
package de.sysavel.IMOrder.ui.login;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavel.IMOrder.Webtrends.WBCallManager;

import de.sysavel.IMOrder.common.IMActivity;
import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMConstants;
import de.sysavel.IMOrder.entities.User;
import de.sysavel.IMOrder.model.IMLoginDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.ui.start.IMMobileTabActivity;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

public class TwoFactorAuthActivity extends IMActivity implements IMLoginDelegate{
	
	Button btn_auth_enabled,btn_auth_disabled;
	TextView txt_resend;
	EditText txt_authcode ;
	ObjectAnimator textColorAnim;
	CheckBox checksaveid;
	Context context = null;
	/**
	 * Holds the 2FA state from the intent as text. It stays empty when the intent carries no
	 * extras, which selects code entry below.
	 */
	String response_2FA="";
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_factor_auth_view);
		
		context = this;
		
		// 2FA state handed over by the caller, if any
		 Bundle extras = getIntent().getExtras();
		    if(extras != null)
		    	response_2FA= extras.getString("Response_2FA");
		    
		btn_auth_enabled = (Button) findViewById(R.id.btn_auth_enabled);
		btn_auth_disabled = (Button) findViewById(R.id.btn_auth_disabled);
		txt_resend = (TextView) findViewById(R.id.txt_resend);
		txt_authcode =(EditText)findViewById(R.id.edtxt_authcode);
		checksaveid =(CheckBox)findViewById(R.id.checkbox_2FA);
		
		
		// An expired code or too many failed attempts opens the screen in resend-only mode with
		// the matching error. Any other value, including the empty default, shows code entry.
		if(response_2FA.equals("AUTHCODE_EXPIRED"))
		{
			setResendOnlyDialog();
			loginFailed(getString(R.string.msg_codeexpired));
		}
		else
		if(response_2FA.equals("VALIDATION_LIMIT_EXCEEDS"))
		{
			setResendOnlyDialog();
			loginFailed(getString(R.string.msg_limitexceeds));
		}
		else
			set2FADialog();
		
			
		btn_auth_enabled.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				String codevalue = txt_authcode.getText().toString().trim();
				
				// The code is trimmed first, so " 12345 " becomes "12345" and is rejected for
				// having fewer than six characters, while "123456" passes. There is no upper limit
				// and no digit check.
				if(codevalue.isEmpty() || codevalue.equals("")|| (codevalue.length()<6))
					Toast.makeText(context,"Please enter valid Authorization Code!!!",Toast.LENGTH_LONG).show(); 
				else
				{
					Boolean saveid = checksaveid.isChecked();				
					
					// The code, the remember-device choice and a cleared resend flag are stored
					// before callLogin, because the login goes through the shared application
					// state rather than arguments.
					IMApplication.sharedInstance().setAuthCode(codevalue);
					IMApplication.sharedInstance().setSaveDeviceId(saveid);
					IMApplication.sharedInstance().setResendAuthCode(false);
				    callLogin();
				    
				}
				
			}
		});
		
		txt_resend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// A resend clears the typed and stored code and the remember-device choice, so the
				// next login call asks only for a new code.
				txt_authcode.setText("");
				IMApplication.sharedInstance().setAuthCode("");
				IMApplication.sharedInstance().setSaveDeviceId(false);
				IMApplication.sharedInstance().setResendAuthCode(true);
				callLogin();
				
			}
		});
		
		
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	
	
	
	protected void callLast10orders()
	{
		final Intent intent = new Intent(this, IMMobileTabActivity.class);
        startActivity(intent);
	}
	//calls login service
	private void callLogin()
	{
			// The progress dialog stays up until a delegate callback dismisses it.
			this.showProgressDialogWOParent();
			hideSoftKeyboard();
			// Environment "E" uses the Endeavour login, and "L" uses the legacy login with a
			// separate call for country "US". The two checks are independent ifs.
			if (IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("E"))
			{
				IMService.sharedInstance().LoginUserWithDelegateForEndeavour(this, this);
			}
			if (IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("L"))
			{
	            
				if (IMApplication.sharedInstance().getCountry().getCountryId().equals("US"))
	            {
	                IMService.sharedInstance().LoginUserForUSWithDelegateForLegacy(this, this);
	            }else{
	                IMService.sharedInstance().LoginUserWithDelegateForLegacy(this, this);
	            }
			}
	        
			// Each login attempt starts with an empty list of displayed ads.
			IMApplication.sharedInstance().displayedAdds = new ArrayList<>();
	}
	
	@Override
	public void loginFailed(String message) {
		 // Also used for local 2FA errors that need no service call, so it must work while no
		 // progress dialog is showing.
		 IMApplication.sharedInstance().setUserlogin(false);
		 showErrorDialog(message);
         dismissProgressDialog();
		
	}
	@Override
	public void loginSuccess() {
		// The progress dialog is closed and the user data is saved before the tracking event is
		// sent and the tab screen is opened.
		IMApplication.sharedInstance().setUserlogin(true);
		dismissProgressDialog();
		rememberInPreferences();
		WBCallManager.SendOnScreenView(IMApplication.path+"/Tracking", "Order Tracking", "view", null, "Tracking");
		callLast10orders(); 
		
	}
	// shows Authenticate or resend only screen
	@Override
	public void login_2FA_Required(IMConstants.Response_2FA response_2FA) {
		
		dismissProgressDialog();
		
		 // The parameter is the enum answer from the service and hides the String field of the
		 // same name. VALIDATE_2FA returns to code entry. BLANK_DEVICEID and unknown answers show
		 // an error and stop the blinking. Expired or exceeded answers switch to resend-only mode.
		 if(response_2FA.equals(IMConstants.Response_2FA.VALIDATE_2FA))
	 			{	 				 				
	 				set2FADialog();
	 				resetResendTextColor();
	 			}
	 			else
	 			if(response_2FA.equals(IMConstants.Response_2FA.BLANK_DEVICEID))
	 			{
	 				loginFailed(getString(R.string.msg_blankdeviceid));
	 				resetResendTextColor();
	 			}
	 			else
	 			if(response_2FA.equals(IMConstants.Response_2FA.AUTHCODE_EXPIRED))
	 			{
	 				loginFailed(getString(R.string.msg_codeexpired));
	 				setResendOnlyDialog();
	 			}
	 			else
	 			if(response_2FA.equals(IMConstants.Response_2FA.VALIDATION_LIMIT_EXCEEDS))
	 			{
	 				loginFailed(getString(R.string.msg_limitexceeds));
	 				setResendOnlyDialog();
	 				
	 			}
	 			else
	 			{
	 				loginFailed(getString(R.string.msg_validationfail));
	 				resetResendTextColor();
	 			}
	 			
		
	}
	
	@Override
	public void dismissdialog() {
		dismissProgressDialog();
	}
	
	private void hideSoftKeyboard()
	{
		InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(this.txt_authcode.getWindowToken(), 0);
		
	}
	
	 public void showErrorDialog(String message)
	    {
	    	// The dialog is cancelable, so Back also closes it. The OK handler is empty because an
	    	// AlertDialog button closes the dialog by itself.
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setMessage(message)
	    		
	    	       .setCancelable(true)
	    	       .setPositiveButton(getText(R.string.btn_ok), new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	               }
	    	       });
	    	AlertDialog alert = builder.create();
	    	alert.show();
	    	
	    }
	  /**
	     * save user info (bnr, customerId, userId, countryCode, language) into shared preferences for app usage later
	     *
	     */
	    public void rememberInPreferences ()
	    {
	        // commit writes synchronously, so the values are stored before the next screen starts.
	        SharedPreferences settings = getSharedPreferences ("IMUserPrefs", MODE_PRIVATE);
	        SharedPreferences.Editor editor = settings.edit ();
	        User user = IMService.sharedInstance ().getUser ();
	        editor.putString ("br", user.getBnr ());
	        editor.putString ("customerId", user.getCustomerNumber ());
	        editor.putString ("userId", user.getUserId ());
	        editor.putString ("countryCode", user.getCountryCode ());
	        editor.putString ("language", user.getLanguage ());
	        editor.putBoolean ("firststartup", false);
	        editor.commit ();
	    }
	    
	    private void setResendOnlyDialog()
	    {
	    	// Disables the code field and the checkbox and swaps in the disabled button, leaving
	    	// the resend link as the only active control.
	    	txt_authcode.setEnabled(false);
			checksaveid.setEnabled(false);
			
			btn_auth_enabled.setVisibility(View.INVISIBLE);
			btn_auth_disabled.setVisibility(View.VISIBLE);
			
			// The resend link's color moves from blue to a light blue over 600 ms and back,
			// without end. ArgbEvaluator blends each color channel, whereas plain int
			// interpolation would pass through unrelated colors.
			textColorAnim = ObjectAnimator.ofInt(txt_resend, "textColor", Color.BLUE,Color.rgb(0, 191, 255));
			
			textColorAnim.setDuration(600);
			textColorAnim.setEvaluator(new ArgbEvaluator());
			textColorAnim.setRepeatCount(ValueAnimator.INFINITE);
			textColorAnim.setRepeatMode(ValueAnimator.REVERSE);
			textColorAnim.start();
	    }
	    
	    private void set2FADialog()
	    {
	    	// Restores code entry but does not stop the blinking, so the VALIDATE_2FA path also
	    	// calls resetResendTextColor.
	    	txt_authcode.setEnabled(true);
			checksaveid.setEnabled(true);
			
			btn_auth_enabled.setVisibility(View.VISIBLE);
			btn_auth_disabled.setVisibility(View.INVISIBLE);
	    }
	    
	    private void resetResendTextColor()
	    {
	    	// Acts only on an animator that exists and is running, so it does nothing before
	    	// resend-only mode has been shown.
	    	if ( textColorAnim != null && textColorAnim.isRunning() ) 
	        {
	    	    textColorAnim.end();
	    	    textColorAnim.cancel();
	    	}
	    }
}
