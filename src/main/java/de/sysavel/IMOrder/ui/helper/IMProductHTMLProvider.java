/*
 * Builds the HTML for a product detail page by loading a language-specific template from the app
 * assets and replacing its curly-brace placeholders with product data. htmlForProduct is the only
 * public entry point; it calls loadHtmlTemplate first and returns null whenever no template could
 * be read. Text labels come from string resources through appContext, while the context passed to
 * the constructor is used only to open the asset file. Country and environment settings from the
 * shared IMApplication instance choose between label and availability variants.
 */
package de.sysavel.IMOrder.ui.helper;

import android.content.Context;
import android.text.TextUtils;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.entities.IMWareHouseInfo;
import de.sysavel.IMOrder.entities.Product;
import de.sysavel.IMOrder.model.IMService;
import de.sysavel.IMOrderGlobal.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IMProductHTMLProvider 
	{
		private Product product;
		private Context context;
		
		//The Application Context
		Context appContext = IMApplication.sharedInstance().getIMApplicationContext();
		
		public IMProductHTMLProvider(Product product, Context context)
			{
				this.product = product;
				this.context = context;
			}
		
		/**
		 * Picks product_<language>.html when the user's language is one of the listed codes and
		 * otherwise falls back to product_en.html; a user language of "fr", for example, opens
		 * product_fr.html. An IOException is printed and yields null, which htmlForProduct treats
		 * as failure.
		 */
		private String loadHtmlTemplate()
			{
				String HTMLResult = null;
				
				try 
					{
						String fileToLoad = "product_en.html";
						
						String language = IMService.sharedInstance().getUser().getLanguage();
						
						ArrayList<String>availableLang = new ArrayList<String>();
						availableLang.add("de");
						availableLang.add("en");
						availableLang.add("es");
						availableLang.add("nl");
						availableLang.add("in");
						availableLang.add("sv");
						availableLang.add("fr");
						availableLang.add("pt");
						
						//Check if we have a local HTML-File
						if (availableLang.contains(language))
							fileToLoad = "product_" + language + ".html";
						
						InputStream inputStream = context.getAssets().open(fileToLoad);
						
						HTMLResult = IMHelper.convertStreamToString(inputStream);
					} 
				catch (IOException e) 
					{
						e.printStackTrace();
					}
				
				return  HTMLResult;				
			}	
		
		    /**
		     * HTML representation of the product detail.  
		     * @return HTML string of the product detail or null if an error occured
		     */	
		    public String htmlForProduct()
		    	{
		    		String productHTML = loadHtmlTemplate();
		    		
		    		if (productHTML == null)
		    			return null;
		    		
		    		//Fill in the product details!
		    		productHTML = productHTML.replace("{PRODUKT_NAME}", TextUtils.htmlEncode(product.getDescriptionShort()));
		    		productHTML = productHTML.replace("{IMAGE_URL}", TextUtils.htmlEncode(product.getImageURL()));
		    		
		    		//Check if warehouse infos are available
		    		ArrayList<IMWareHouseInfo> warehousesInfos = product.getWarehouseInfos();
		    		
		    		// Warehouse lines are joined with <br> between them, not after the last one:
		    		// quantities 5 and 3 in warehouses A and B give "5 <binder> A<br>3 <binder>
		    		// B", where <binder> is the resource text. A null or empty list clears the
		    		// placeholder.
		    		if (warehousesInfos != null && !warehousesInfos.isEmpty()) 
		                {
		                	String wareHouseInfoText = "";
		                	String warehouseTemplate = appContext.getString(R.string.product_label_warehouse_binder);
		                	int counter = 0;
		    				for (IMWareHouseInfo info : warehousesInfos)
		                    	{
		    						if (counter != 0)
		    							{
		    								wareHouseInfoText += "<br>";
		    							}
		    						
		    						wareHouseInfoText += "" + TextUtils.htmlEncode(String.valueOf(info.getQtyStr())) + " " + TextUtils.htmlEncode(warehouseTemplate) + " " + TextUtils.htmlEncode(String.valueOf(info.getWareHouse()));
		    						
		    						counter++;
		                    	}
		                	
		                	productHTML = productHTML.replace("{WAREHOUSEINFO}", wareHouseInfoText);
		                } 
		    		else
		                {
		                    productHTML = productHTML.replace("{WAREHOUSEINFO}", "");
		                }
		    		
		            // Environment type "E" shows the product's own availability text; any other
		            // environment shows the numeric quantity followed by the available label, or
		            // the not-available label when the quantity is zero.
		            if(IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("E"))
		                {
		            		productHTML = productHTML.replace("{AMOUNT_AVAILABLE}", TextUtils.htmlEncode(product.getAvailableQuantityText()));
		                }
		    		else if(product.getAvailableQuantity() != 0)
		                {
		    				productHTML = productHTML.replace("{AMOUNT_AVAILABLE}", product.getAvailableQuantity() + " " + appContext.getResources().getString(R.string.productDetailsData_is_availability));
		                }
		    		else
		                {
		    				productHTML = productHTML.replace("{AMOUNT_AVAILABLE}", appContext.getResources().getString(R.string.productDetailsData_is_not_availability));
		                }
		    		
		    		productHTML = productHTML.replace("{SKU}", TextUtils.htmlEncode(product.getSku()));
		    		productHTML = productHTML.replace("{VENDOR_ID}", TextUtils.htmlEncode(product.getVendorId()));
		    		productHTML = productHTML.replace("{VENDOR_NAME}", TextUtils.htmlEncode(product.getVendorName()));
		    		
		    		//Label for EAN or UPC
		    		String eanLabel = "";
		    		 //In US or in India show UPC label
		            if (IMApplication.sharedInstance().getCountry().getCountryId().equals("US") || IMApplication.sharedInstance().getCountry().getCountryId().equals("IN"))
		                {
		                	//UPC label
		            		eanLabel = appContext.getResources().getString(R.string.productDetailsData_upcNr);
		                } 
		            else
		                {
		                	//EAN label
		                	eanLabel = appContext.getResources().getString(R.string.productDetailsData_eanNr);

		                }

		            // The EAN row is added only for a non-blank code, so a whitespace-only value
		            // drops the whole table row; its header uses the UPC label for US and IN and
		            // the EAN label elsewhere.
		            if (product.getEan() != null && !product.getEan().trim().equals(""))
		            	productHTML = productHTML.replace("{EAN}", "<tr><th>" + TextUtils.htmlEncode(eanLabel) + "</th><td>" + TextUtils.htmlEncode(product.getEan()) + "</td></tr>");
		            else
		            	productHTML = productHTML.replace("{EAN}", "");
		    		
		    		// The long description is inserted without encoding, so any markup it holds is
		    		// rendered as HTML.
		    		productHTML = productHTML.replace("{DESCRIPTION}", product.getDescriptionLong());
		    		productHTML = productHTML.replace("{GUARANTY}", TextUtils.htmlEncode(product.getGuaranty()));
		    		// The price is inserted through string concatenation, without encoding or
		    		// number formatting.
		    		productHTML = productHTML.replace("{PRICE_EK}", "" + product.getPrice());
		    		
		    		//PRICE_ELEMENTS
		    		StringBuffer priceElementsHTML = new StringBuffer();
		    		
		    		//Let the product do the work for us!
		    		ArrayList<Hashtable<String, String>> priceItems = product.orderedPriceElementsShouldConsiderUserPriceSettings(true);
		    		
		    	    // Each price item is a Hashtable whose keys are the display texts and whose
		    	    // values name their role, "title" or "value"; the inner loop inverts this. For
		    	    // {"Net"="title", "12.00"="value"} the row is <tr><th>Net</th><td
		    	    // nowrap>12.00</td></tr>. If two keys share a role, the one enumerated last
		    	    // wins.
		    	    for (Hashtable<String, String> dic : priceItems) 
		    	    	{
		    	    		String key = "";
		    	    		String title = "";
		    	    		String value = "";
		    	    		
		    	    		Enumeration<String> keys = dic.keys();
		    	            
		    	            while (keys.hasMoreElements()) 
		    	            	{
		    	            		key = keys.nextElement();
		    	            		
		    	            		String valueElement = dic.get(key);
		    	            		
		    	            		if (valueElement.equals("title"))
		    	            			{
		    	            				title = key;
		    	            			}
		    	            		
		    	            		if (valueElement.equals("value"))
		    	            			{
		    	            				value = key;
		    	            			}
		    	                }
		    	            
		    	            // Items without a value text add no row; a title of "-" turns the
		    	            // value into a single cell spanning both columns.
		    	            if (!value.equals(""))
		    	            	{
		    	            		if ("-".equals(title))
		    	            			{
		    	            				priceElementsHTML.append("<tr><td colspan=\"2\">" + TextUtils.htmlEncode(value) + "</td></tr>");
		    	            			}
		    	            		else
		    	            			{
		    	            				priceElementsHTML.append("<tr><th>" + TextUtils.htmlEncode(title) + "</th><td nowrap>" + TextUtils.htmlEncode(value) + "</td></tr>");
		    	            			}
		    	            	}
		    	        }
		    	    
		    	    // When no item has a value, the buffer is empty and the placeholder is
		    	    // removed.
		    	    productHTML = productHTML.replace("{PRICE_ELEMENTS}", priceElementsHTML.toString());
		    		
		    		return productHTML;
		    	}

	}
