/*
 * Shows extra information for a product in a WebView: either its marketing description or
 * properties as HTML fetched from the service, or its PDF data sheet through the Google Docs
 * viewer. onStart reads the product, the tab group name and the type from the extras, reports a
 * screen view for description and property types, and calls runSearch. runSearch picks the request
 * by type and by the country's environment type. A loading dialog on the hosting group covers each
 * HTML fetch, and back navigation steps the web history and then the group.
 */
package de.sysavel.IMOrder.ui.product;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.zxing.client.android.ScannerGroup;
import com.sysavel.IMOrder.Webtrends.WBCallManager;

import de.sysavel.IMOrder.common.IMActivity;
import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.entities.Product;
import de.sysavel.IMOrder.model.IMFetchArrayDelegate;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrder.model.IMStringParameterDelegate;
import de.sysavel.IMOrder.ui.basket.BasketGroup;
import de.sysavel.IMOrder.ui.search.SearchGroup;
import de.sysavel.IMOrderGlobal.R;

import java.util.ArrayList;

public class AditionalProductInfoActivity extends IMActivity {

	/**
	 * Product whose information is shown, read again from the extras on each start.
	 */
	private Product product;	
	Intent i;
	WebView myWebView=null;
	ProgressDialog Dialog;
	String tabbargroupname=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_description);
		
		myWebView = (WebView) findViewById(R.id.webview);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Bundle extras = getIntent().getExtras();
		tabbargroupname = extras.getString("tabbargroupname");
		product = (Product) extras.getSerializable("product");
		String type = (String) extras.getSerializable("type");
		// The "type" extra must be present; only description and property types report a screen
		// view and update the tracking path.
		if(type.equals("JSCRPNE_MARKETING") ||  type.equals("MARKETINGDESCRIPTION"))
		{
			WBCallManager.SendOnScreenView(IMApplication.path+"/ProductDescription", "Product Description", "view", null, "Product");
			IMApplication.path="ProductDescription";
        }
		else if(type.equals("JSCRPNE_PROPERTIES") || type.equals("PROPERTIES"))
		{
			WBCallManager.SendOnScreenView(IMApplication.path+"/ProductProperties", "Product Properties", "view", null, "Product");
			IMApplication.path="ProductProperties";
		}
		runSearch(product, type);
	}
	
	private String convertBadLinkFormatIntoSomethingWeCanUse(String uselessLink) {
		String usefulLink = "";
		
		// find http
		int pos = uselessLink.indexOf("http:");
		if(pos > 0) {
		  usefulLink = uselessLink.substring(pos);
		  // drop the last character unless the link ends with "f"
		  if(!usefulLink.endsWith("f")) {
		    usefulLink = usefulLink.substring(0, (usefulLink.length()-1));
		  }
		}
		return usefulLink;
	}

	private void runSearch(Product prod, String type){
		
		
		// The four HTML types load only when connected; without a connection nothing is requested
		// and no dialog appears.
		if(type.equals("JSCRPNE_MARKETING") || type.equals("JSCRPNE_PROPERTIES") || type.equals("MARKETINGDESCRIPTION") || type.equals("PROPERTIES"))
		{
				if(isConnected())
				{
					showProgressDialogTab();
					// "E" and "L" use the same request and render the properties field of the
					// first returned product as HTML, so the result must hold at least one
					// product.
					if(IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("E"))
					{
						IMService.sharedInstance().loadProductDetails(type, prod, new IMFetchArrayDelegate() {
							
							@Override
							public void fetchSuccessWithArrayList(ArrayList products) {
								myWebView.loadDataWithBaseURL("/",  ((Product)products.get(0)).getProperties(), "text/html", "UTF-8", "/");
								Dialog.dismiss();
					    	}
							
							@Override
							public void fetchFailed() {
								Dialog.dismiss();
							}
						});	
					}
					else if(IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("L"))
					{
						IMService.sharedInstance().loadProductDetails(type, prod, new IMFetchArrayDelegate() {
							
							@Override
							public void fetchSuccessWithArrayList(ArrayList products) {
								myWebView.loadDataWithBaseURL("/",  ((Product)products.get(0)).getProperties(), "text/html", "UTF-8", "/");
								Dialog.dismiss();
							}
							
							@Override
							public void fetchFailed() {
								Dialog.dismiss();
							}
						});	
					}
					else if(IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("D"))
					{
						// Environment "D" receives the HTML as a string and renders it directly.
						IMService.sharedInstance().fetchProductInfoType(type, prod, new IMStringParameterDelegate() {
							
							@Override
							public void onSuccessWithString(String result) {
								myWebView.loadDataWithBaseURL("/",  result, "text/html", "UTF-8", "/");
								Dialog.dismiss();
							}
							
							@Override
							public void onFailure() {
								Dialog.dismiss();
							}
						});
					}
				}
		}
		else if(type.equals("DATENBLATT"))
		{    
			// The data sheet shows no progress dialog; the viewer page loads into the WebView only
			// when connected.
			if(isConnected())
			{
	            String url = convertBadLinkFormatIntoSomethingWeCanUse(prod.getProductSheetPDFURL());
				myWebView.getSettings().setJavaScriptEnabled(true);
				// show the PDF data sheet through the Google Docs viewer
				String gvurl = "https://docs.google.com/viewer?url="+Uri.encode(url);
				// A plain WebViewClient keeps the viewer and its links inside this WebView rather
				// than handing them to a browser.
				myWebView.setWebViewClient(new WebViewClient());
				myWebView.loadUrl(gvurl);	
			}
		}		
	}
	
	private void showProgressDialogTab() {
			// A load still pending from an earlier start gives its dialog up to this one.
			if(Dialog != null)
				Dialog.dismiss();
			if(tabbargroupname.equals("SearchGroup"))
		    {
		    	Dialog = new ProgressDialog(SearchGroup.group);
				Dialog.setCancelable(false);
				Dialog.setMessage(SearchGroup.group.getString(R.string.loading_wait));
				Dialog.show();	
		    }
			else if(tabbargroupname.equals("BasketGroup"))
			{
				Dialog = new ProgressDialog(BasketGroup.group);
				Dialog.setCancelable(false);
				Dialog.setMessage(BasketGroup.group.getString(R.string.loading_wait));
				Dialog.show();
			}else
			{
				Dialog = new ProgressDialog(ScannerGroup.group);
				Dialog.setCancelable(false);
				Dialog.setMessage(ScannerGroup.group.getString(R.string.loading_wait));
				Dialog.show();
			}
	}

	@Override
	public void onBackPressed() {
		// Steps back in the WebView's history before leaving, then returns to the hosting group's
		// previous screen; any group name other than "SearchGroup" or "BasketGroup" goes to
		// ScannerGroup.
		myWebView.goBack();
		if(tabbargroupname.equals("SearchGroup"))
		{
		SearchGroup.group.back();
		}
		else if(tabbargroupname.equals("BasketGroup"))
		{
			BasketGroup.group.back();
		}else 
		{
			ScannerGroup.group.back();
		}
	}

	/**
	 * Dismisses the current loading dialog; showProgressDialogTab must already have created
	 * Dialog.
	 */
	public void onFailure()
	{
		Dialog.dismiss();
	}
	
}
