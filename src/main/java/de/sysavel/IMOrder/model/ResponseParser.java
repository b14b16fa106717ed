/*
 * Turns the server's replies into status flags, single values and lists of app entities. Each
 * instance splits the reply text into lines once, at construction. Most methods then scan those
 * lines on their own, reading "KEY=value" pairs, "KEY;value" pairs, or records split by semicolons
 * or tabs and read by fixed field position. The JSON constructor also keeps the PAGERESULT object,
 * which only getResponseObj, isJsonSuccess and parseStates read. Some parsers also write to shared
 * application state (the country's extra-info flag and function list, the operation list, the last
 * result count), so calling them has effects beyond their return value.
 */
package de.sysavel.IMOrder.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import de.sysavel.IMOrder.common.IMApplication;
import de.sysavel.IMOrder.common.IMHelper;
import de.sysavel.IMOrder.entities.Address;
import de.sysavel.IMOrder.entities.Advertisement;
import de.sysavel.IMOrder.entities.BasketPosition;
import de.sysavel.IMOrder.entities.Campaign;
import de.sysavel.IMOrder.entities.CarrierCode;
import de.sysavel.IMOrder.entities.Country;
import de.sysavel.IMOrder.entities.CurrencyInfo;
import de.sysavel.IMOrder.entities.IMAccessoryGroup;
import de.sysavel.IMOrder.entities.IMFunctionList;
import de.sysavel.IMOrder.entities.IMOperation;
import de.sysavel.IMOrder.entities.IMOrderInfo;
import de.sysavel.IMOrder.entities.IMOrderObj;
import de.sysavel.IMOrder.entities.IMOrderPosition;
import de.sysavel.IMOrder.entities.IMTrackingGroup;
import de.sysavel.IMOrder.entities.IMWareHouseInfo;
import de.sysavel.IMOrder.entities.InvalidCurrencyInfoException;
import de.sysavel.IMOrder.entities.Manufacturer;
import de.sysavel.IMOrder.entities.Order;
import de.sysavel.IMOrder.entities.Product;
import de.sysavel.IMOrder.entities.ProductPhoto;
import de.sysavel.IMOrder.entities.State;
import de.sysavel.IMOrder.entities.SuppliesProduct;
import de.sysavel.IMOrder.ui.basket.IMBasketIDComparator;
import de.sysavel.IMOrderGlobal.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * Raw reply text, set only by the text constructor; the JSON constructor leaves it null.
     */
    String response;
    /**
     * Taken from the application singleton when the parser is built; used only to look up the
     * localized no-price text.
     */
    Context appContext = IMApplication.sharedInstance().getIMApplicationContext();
    /**
     * Reply split on "\n" alone, so lines may still end in "\r"; several parsers strip it
     * themselves. Many list parsers treat the first empty line as the end of their records.
     */
    String[] lines;
    /**
     * Static and created lazily on first use, so one instance is shared by every parser.
     */
    static SimpleDateFormat orderDateFormat = null;
    /**
     * PAGERESULT object of a JSON reply; null for text replies or when parsing failed.
     */
    JSONObject responseObj;

    /**
     * Non-JSON response
     */
    public ResponseParser(String _response) {
        this.response = _response;
        // String.split drops trailing empty strings. A reply made only of newlines therefore gives
        // an empty array, while an empty reply gives one empty element.
        this.lines = this.response.split("\n");

    }

    /**
     * JSON response
     */
    public ResponseParser(String resp, boolean isJson) {
        // On a parse error, or when PAGERESULT is missing, responseObj stays null. lines holds the
        // text too, so the outage check and text reply of a non-JSON answer still work. The isJson
        // flag is not read; it only selects this constructor.
        this.lines = resp.split("\n");
        try {
            JSONObject obj = new JSONObject(resp);
            responseObj = obj.getJSONObject("PAGERESULT");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates user's credentials
     *
     * @return boolean
     */
    public boolean validateLogin() {
        // The login status is the second semicolon field of the first line, compared after
        // upper-casing. For example "x;Login ok" gives true, and a first line with no semicolon
        // gives false.
        String s = lines[0];
        boolean isLoggedIn = false;
        String[] elements = s.split(";");
        if (elements.length > 1) {
            isLoggedIn = "LOGIN OK".equals(elements[1].toUpperCase());
        }
        return isLoggedIn;
    }

    /**
     * Performs retrieval of a value by key.
     *
     * @param key
     * @return value
     */
    String valueForEqualsKey(String key) {
        // Returns the text between the first and second "=" of the first matching line, with "\r"
        // removed. "A=x=y" gives "x", and quotes are kept, so TierI_Status="OK" yields the
        // six-character "\"OK\"". A line like "A=" has no second field and is skipped, and the
        // search goes on. Because the "=" is part of the prefix, key TIER_II_STATUS does not match
        // a TIER_II_STATUSCODE line. Returns null when no line qualifies.
        String value = null;
        String prefix = key + "=";
        for (String s : lines) {
            String temp = s.replaceAll("[\n\r]", "");
            if (temp.startsWith(prefix)) {
                String[] e = temp.split("=");
                if (e.length > 1) {
                    value = e[1];
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Performs retrieval of a value by key.
     *
     * @param key
     * @return value
     */
    String valueForSeperatedKey(String key) {
        // Same lookup as valueForEqualsKey but with ";" as the separator. "LOGIN;true;x" gives
        // "true", and a bare "LOGIN;" line is skipped.
        String value = null;
        String prefix = key + ";";
        for (String s : lines) {
            String temp = s.replaceAll("[\n\r]", "");
            if (temp.startsWith(prefix)) {
                String[] e = temp.split(";");
                if (e.length > 1) {
                    value = e[1];
                    break;
                }
            }
        }
        return value;
    }

    /**
     * Returns the status of a performed request where the format could differ among eBusiness pages
     * (where the LOGIN_OK text is not in response)
     *
     * @return the status
     */
    public boolean isSuccess() {
        // Compares case-sensitively and with the quotes kept by valueForEqualsKey, so an unquoted
        // OK counts as failure.
        return "\"OK\"".equals(valueForEqualsKey("TierI_Status"));
    }

    /**
     * Returns the status of a performed REST request
     *
     * @return the status
     */
    public boolean successREST() {
        //only the first value matters
        String value = valueForEqualsKey("TIER_I_STATUS");
        // Unlike isSuccess this ignores case, so "\"ok\"" also counts as success; a missing key
        // gives null and therefore false.
        return "\"OK\"".equalsIgnoreCase(value);
    }

    public boolean isServiceUnreachable() {
        //only the first value matters
        String value = StringUtils.trim(valueForEqualsKey("TIER_I_STATUS"));
        // StringUtils.trim passes null through, and equalsIgnoreCase(null) is false, so a missing
        // key reports reachable.
        return "\"ServiceUnavailable\"".equalsIgnoreCase(value);
    }

    public boolean is2FAStatusCode() {
        //only the second status code value matters
        String value = valueForEqualsKey("TIER_II_STATUSCODE");
        // The code is compared as quoted text, so the value must be exactly "\"9999\"".
        return "\"9999\"".equals(value);
    }

    public boolean is2FA_Required() {
        //only the second status description value matters
        String value = valueForEqualsKey("TIER_II_STATUSDESCRIPTION");
        // An exact, case-sensitive match on the quoted description; any other wording gives false.
        return "\"Sending new SecurityCode email\"".equals(value);
    }

    public boolean isSecurityCodeExpired() {
        String value = valueForEqualsKey("TIER_II_STATUSDESCRIPTION");
        return "\"Security Code is expired\"".equals(value);
    }

    public boolean isDeviceIdBlank() {
        String value = valueForEqualsKey("TIER_II_STATUSDESCRIPTION");
        return "\"DeviceId is blank or empty\"".equals(value);
    }

    public boolean isCodeValidationExceeds() {
        String value = valueForEqualsKey("TIER_II_STATUSDESCRIPTION");
        // Uses a substring test rather than equality, so the surrounding quotes and any text
        // around the phrase do not matter.
        return value.contains("Security code validation attempts");
    }

    /*
     Returns a value for key.
     * @param key
     * @return the s
     */
    public String getTextForKey(String key) {
        return valueForEqualsKey(key);
    }

    /**
     * Returns the status of a performed REST request
     *
     * @return the status
     */
    public boolean successRESTForCheckout() {
        //only the second value matters for Checkout functionality
        String value = valueForEqualsKey("TIER_II_STATUS");
        // Reads the second-tier status, in contrast to successREST, which reads the first tier;
        // the quotes must be present and the case must match.
        return "\"OK\"".equals(value);
    }

    /**
     * Is user a vendor
     */
    public boolean isVendor() {
        // Read in "KEY;value" form with no quotes; only the exact lowercase "true" counts.
        return "true".equals(valueForSeperatedKey("ISVENDOR"));
    }

    /**
     * Excludes failure of the operation and returns the original status of the login if it was at all performed.
     *
     * @return login status
     */
    public boolean isLoginSuccess() {
        // The first-tier status must pass first; STATUSTEXT is then compared without quotes, so a
        // quoted "\"LOGIN OK\"" would give false.
        return !isSuccess() ? false : "LOGIN OK".equals(valueForEqualsKey("STATUSTEXT"));
    }

    /**
     * Retrieve a flag allowing or disallowing to log into application using the provided credentials.
     *
     * @return if a user can be logged in.
     */
    public boolean canLogin() {
        // Only the exact lowercase "true" permits login; a missing key gives false.
        return "true".equals(valueForSeperatedKey("LOGIN"));
    }

    /**
     * Retrieve a flag indicating if a user is allowed to order.
     *
     * @return if order can be placed.
     */
    public boolean canOrder() {
        return "true".equals(valueForSeperatedKey("ORDER"));
    }

    /**
     * Retrieve a flag indicating of user is allowed to access tracking of his orders.
     *
     * @return if tracking is available.
     */
    public boolean canAccessTracking() {
        return "true".equals(valueForSeperatedKey("TRACKING"));
    }

    /**
     * Retrieve a flag indicating if states are available or not
     *
     * @return if states available
     */
    public boolean statesAvbl() {
        // The key is looked up exactly as written, including its space. A missing or empty value
        // gives false, and any case of "true" gives true.
        String val = valueForSeperatedKey("STATES_ AVAILABLE");
        if (val == null || "".equals(val)) {
            return false;
        }
        return "true".equalsIgnoreCase(val);
    }

    /**
     * Retrieve a flag indicating if Drop Ship is allowed
     *
     * @return boolean
     */
    public boolean dropShipAllowed() {
        // Unlike the other flags, a missing or empty value defaults to true; only an explicit
        // value other than "true" in any case disables drop shipping.
        String val = valueForSeperatedKey("ISDROPSHIPALLOWED");
        if (val == null || "".equals(val)) {
            return true;
        }
        return "true".equalsIgnoreCase(val);
    }

    /**
     * Retrieve the culture for user's country.
     * The response is transformed to CurrencyInfo objects, storing locale separators of all the extra culture info pages
     * needed for correct number format in the service call
     * exception thrown when response is flawed
     *
     * @return currency info
     */
    public ArrayList<CurrencyInfo> parseCultureInfo() throws InvalidCurrencyInfoException {
        // CURRENCY_FORMAT must hold exactly six "|"-separated entries. Each entry has four "~"
        // fields in the order symbol, thousand separator, decimal separator, symbol-after flag.
        // For example "€~.~,~true" gives symbol €, thousands ".", decimals "," and the symbol
        // after the amount. A missing value, a wrong entry count or a short entry throws
        // InvalidCurrencyInfoException before anything is stored.
        String s = valueForSeperatedKey("CURRENCY_FORMAT");
        if (s == null || "".equals(s)) {
            throw new InvalidCurrencyInfoException("Currency Info not available for all required pages.");
        }

        String[] culture = s.split("\\|");
        if (culture.length != 6) {
            throw new InvalidCurrencyInfoException("Currency Info not available for all required pages.");
        }

        ArrayList<CurrencyInfo> currencyInfoList = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            String info = culture[i];
            String[] values = info.split("~");
            // "|" splits in a way that drops trailing empty entries, so a reply whose last entry
            // is empty also fails the six-entry check above.
            if (values.length != 4) {
                throw new InvalidCurrencyInfoException("Some Currency information missing");
            }
            CurrencyInfo currencyInfo = new CurrencyInfo();
            currencyInfo.setSymbol(values[0]);
            currencyInfo.setDecimalSeperator(values[2]);
            currencyInfo.setThousandSeperator(values[1]);
            currencyInfo.setAfter("true".equalsIgnoreCase(values[3]));
            currencyInfoList.add(currencyInfo);
        }

        // Reached only after all six entries are valid, so a thrown exception leaves the country's
        // extra-info flag unchanged.
        IMApplication.sharedInstance().getCountry().setXtrainfo(true);
        return currencyInfoList;
    }

    /**
     * Retrieve the currency in the current region.
     *
     * @return currency
     */
    public String currency() {
        // Returns the raw second field of the CUSTOMER_CURRENCY line, or null when it is absent.
        return valueForSeperatedKey("CUSTOMER_CURRENCY");
    }

    /**
     * Validates the product loading was succesful
     */
    public boolean successLoadProduct() {
        //only the first value matters
        String value = valueForSeperatedKey("TIER_I_STATUS");
        // Unlike successREST, this reads the status in "KEY;value" form, case-sensitively and with
        // quotes.
        return "\"OK\"".equals(value);
    }

    /**
     * Validate if user can have access to legacy REST services
     */
    public boolean validateLegacySession() {
        Log.e("#validateLegacySession :", "" + valueForEqualsKey("TIER_II_STATUSCODE"));
        // True only when the second-tier status code is exactly the quoted "403".
        return "\"403\"".equals(valueForEqualsKey("TIER_II_STATUSCODE"));
    }


    /**
     * Validate if user can have access to New endeavour REST services
     */
    public boolean validateEndeavourSession() {
        Log.e("#validateEndeavourSession :", "" + valueForEqualsKey("TIER_II_STATUS"));
        // Both conditions must hold: status code "404" and status "OK", each quoted; either one
        // alone gives false.
        if ("\"404\"".equals(valueForEqualsKey("TIER_II_STATUSCODE")) && "\"OK\"".equals(valueForEqualsKey("TIER_II_STATUS")))
            return true;
        return false;
    }

    /**
     * Returns the session id obtained after a successful login.
     *
     * @return session id
     */
    public String sessionId() {
        // Same field validateLogin checks: the second semicolon field of the first line, or null
        // when the line has no semicolon.
        String userId = null;
        String s = lines[0];
        String[] elements = s.split(";");
        if (elements.length > 1) {
            userId = elements[1];
        }
        return userId;
    }

    private int getResultCount(String firstLine) {
        // A line like "Resultcount: 42" splits into "Resultcount" and " 42", and the trimmed
        // number 42 is returned. Any line whose text before the first colon differs gives -1,
        // which callers take to mean "not a count line".
        String[] elements = firstLine.split(":");
        if ("Resultcount".equals(elements[0])) {
            return IMHelper.parseStringToInt(elements[1].trim(), "Resultcount", "Resultcount");
        }
        return -1;
    }

    private Product findProductWithSku(String _sku, ArrayList<Product> _products) {
        // Matches on the long SKU and returns the first hit, or null when none matches.
        for (Product product : _products) {
            if (_sku.equals(product.getSku_long())) {
                return product;
            }
        }
        return null;
    }

    public ArrayList<Product> returnedProductsFromPandA(ArrayList<Product> _products) {
        // A shallow copy: the list is new, but it holds the caller's Product objects, so the
        // updates below also change those objects.
        ArrayList<Product> products = new ArrayList<>(_products);
        Product fProduct;
        for (String line : lines) {
            if ("".equals(line.trim())) {
                continue;
            }

            // Each availability line is keyed by the long SKU in field 0 and needs at least 11
            // fields; other lines are ignored.
            String[] elements = line.split(";");

            String lastPart = "";
            // The warehouse data is the text after the first "{". It is used only when the brace
            // is not the first character, and carriage returns are stripped first.
            int pos = line.indexOf("{");
            if (pos > 0) {
                line = line.replaceAll("\\r", "");
                lastPart = line.substring(pos + 1);
            }
            if (elements.length >= 11) {
                fProduct = findProductWithSku(elements[0], _products);
                if (fProduct != null) {
                    // The product was found in the caller's list, and since the copy holds the
                    // same objects, indexOf finds it at the same position.
                    int idx = products.indexOf(fProduct);
                    if (idx > -1) {
                        products.get(idx).setAvailableQuantity(IMHelper.parseStringToInt(elements[1], "QTY", ""));
                        products.get(idx).setPrice(IMHelper.parseStringToFloat(elements[2], "Price", ""));
                        products.get(idx).setAvailableQuantityText(elements[5]);
                        products.get(idx).setPriceInfo("");
                        // The no-price text is set when the price field is not numeric, is empty,
                        // or parses to zero; otherwise the price info is left empty.
                        if (!IMHelper.isNumeric(elements[2]) || (IMHelper.parseStringToFloat(elements[2], "Price", "") == 0) || elements[2].equals(""))
                            products.get(idx).setPriceInfo(appContext.getResources().getString(R.string.productDetails_no_price));
                        boolean hasPromotion;
                        // Only "TRUE" in any case marks a promotion.
                        if (elements[8].toUpperCase().equals("TRUE")) {
                            hasPromotion = true;
                        } else {
                            hasPromotion = false;
                        }
                        // In environment "E", promotion fields are written only when a promotion
                        // is flagged, so earlier values survive on unflagged lines. Other
                        // environments always overwrite both fields.
                        if ("E".equalsIgnoreCase(IMApplication.sharedInstance().getCountry().getEnvironmentType())) {
                            if (hasPromotion) {
                                products.get(idx).setPromotionUntil(elements[9]);//9
                                products.get(idx).setPromotionGlobal(hasPromotion);//8
                            }
                        } else {
                            products.get(idx).setPromotionUntil(elements[9]);//9
                            products.get(idx).setPromotionGlobal(hasPromotion);//8
                        }

                        products.get(idx).setEta(elements[10]);//10
                        if (!lastPart.equals("")) {
                            // An empty warehouse part leaves the product's existing warehouse list
                            // untouched.
                            products.get(idx).setWarehouseInfos(parseWareHosueInfoFromLine(lastPart));
                        }
                        // Stamps each product actually updated with the time of this parse.
                        products.get(idx).setDateOfLastUpdate(new Date());
                    }
                }
            }
        }
        return products;

    }

    public ArrayList<Product> products() {
        ArrayList<Product> products = new ArrayList<>();
        int relevancy = 1;
        // Stops at the first empty line, so anything after it is ignored.
        for (String line : lines) {
            if ("".equals(line.trim())) {
                break;
            }
            int resultCount = getResultCount(line);
            // A count line updates the service's last result count and is not treated as a
            // product.
            if (resultCount > -1) {
                IMService.sharedInstance.setLastNumberOfResults(resultCount);
                continue;
            }
            Product p = productFromLine(line);
            if (p != null) {
                // Relevancy counts only accepted products, starting at 1. For example, a count
                // line, a product, a short line, then another product give relevancies 1 and 2.
                p.setRelevancy(relevancy);
                products.add(p);
                relevancy++;
            }

        }
        return products;

    }

    Product productFromLine(String line) {
        Product p = null;
        String[] elements = line.split(";");
        Log.i("#line ", line);

        // Lines with fewer than 113 fields give null and are skipped by products().
        if (elements.length >= 113) {
            p = new Product();
            p.setProductId(elements[0]);//0 the invintory ID
            p.setSku_long(elements[1]);//1 the long sku  (FFFFFFFFFFFFFFFOR3)
            p.setSku(elements[2]);//2 the short sku (FOR3)
            p.setVendorId(elements[3]);//3 the vendor part number (8011)
            p.setVendorName(elements[4]);
            p.setDescriptionShort(elements[5]);//5 the first line of the product description
            p.setDescriptionLong(elements[6]);//6 the product details
            // The price comes from field 18; the no-price text is added when that field is
            // non-numeric, empty or zero.
            float price = IMHelper.parseStringToFloat(elements[18], "Price", "price");
            p.setPrice(price);//18 the quotation of this product
            if (!IMHelper.isNumeric(elements[18]) || (price == 0) || elements[18].equals(""))
                p.setPriceInfo(appContext.getResources().getString(R.string.productDetails_no_price));
            //EVP
            p.setEvpPrice(IMHelper.parseStringToFloat(elements[15], "Evp", "EVP"));
            p.setAvailableQuantity(IMHelper.parseStringToInt(elements[8], "Qty", "QTY")); //the quantity of the products
            p.setAvailableQuantityText(elements[43]);
            p.setEan(elements[22]);//the EAN code

            p.setGuaranty(elements[32]);//the guaranty
            p.setPromotionUntil(elements[19]);
            p.setPromotionName(elements[66].equals("") ? "" : (elements[66]));
            p.setPromotionGlobal(elements[111].equalsIgnoreCase("TRUE"));
            p.setBware("1".equals(elements[99]));
            p.setGroup3(elements[26]);
            p.setHasExtraInfo(hasFeatureProduct(elements[92]));
            p.setHasFeaturesInfo(hasFeatureProduct(elements[90]));
            p.setHasPhotoGallery(hasFeatureProduct(elements[91]));
            p.setHasAccessories(hasFeatureProduct(elements[93]));
            p.setProductSheetPDFURL(elements[41]);
            p.setImageURL(elements[40]);
            // Starts as false and is replaced below from field 112.
            p.canOrderGlobal = false;
            /**** Endeavour environment fields ****/
            if (elements.length >= 121 && IMApplication.sharedInstance().getCountry().getEnvironmentType().equals("E")) {
                p.setVendorCode(elements[113].toLowerCase());
                p.setHpTopConfigcode(elements[114].toLowerCase());
                p.setIsClearanceitem(elements[115].toLowerCase());
                p.setIsCentrallyStocked(elements[116].toLowerCase());
                p.setDirectship(elements[117].toLowerCase());
                p.setIslicense(elements[118].toLowerCase());
                p.setMaterialtype(elements[119].toLowerCase());
                p.setIsdownloadable(elements[120].toLowerCase().replaceAll("\\r", ""));
                // Fields 121 and 122 are optional in this layout and are read only when present.
                if (elements.length >= 122) {
                    p.setBidText(elements[121].replaceAll("\\r", ""));
                    System.out.println("dddddddddddd " + elements[121].replaceAll("\\r", ""));
                }
                if (elements.length >= 123)
                    p.setImageLargeURL(elements[122]);

            }
            if (elements[112] != null)
                p.canOrderGlobal = !elements[112].toUpperCase().replaceAll("\\r", "").equals("TRUE") ? false : true;
        }
        return p;
    }

    boolean hasFeatureProduct(String s) {
        // Null or empty gives false, "X" gives true, and any other text is read as an integer,
        // true when above zero. So "0" gives false and "3" gives true.
        boolean retVal;
        if (s == null || "".equals(s)) {
            retVal = false;
        } else {
            retVal = ("X".equals(s)) ? true : (new Integer(s) > 0);
        }
        return retVal;
    }

    String convertBadLinkFormatIntoSomethingWeCanUse(String uselessLink) {
        // Returns the input unchanged.
        return uselessLink;
    }

    /**
     * Builds "countryCode;bnr" strings from the first two fields of each line, stopping at the
     * first empty line. A single line with fewer than two fields makes the whole result null
     * rather than a partial list.
     */
    ArrayList<String> countryBnrs() {
        ArrayList<String> codeBnrs = new ArrayList<>();
        String codeBnr;
        for (String line : lines) {
            if ("".equals(line.trim())) {
                break;
            }

            //every line has just one image
            String[] elements = line.split(";");

            if (elements.length < 2) {
                codeBnrs = null;
                break;
            } else {
                String countryCode = elements[0];
                String bnr = elements[1];
                codeBnr = countryCode + ";" + bnr;
                codeBnrs.add(codeBnr);
            }
        }
        return codeBnrs;

    }

    ArrayList<Advertisement> advertisements() {
        ArrayList<Advertisement> advs = new ArrayList<>();
        Advertisement ad;

        for (String line : lines) {
            if ("".equals(line.trim())) {
                break;
            }

            //every line has just one advertisement
            String[] elements = line.split(";");

            // Fewer than three fields discards every advertisement gathered so far and returns
            // null.
            if (elements.length < 3) {
                advs = null;
                break;
            } else if (!("".equals(elements[1])) || !("".equals(elements[0])) || Integer.parseInt(elements[2].trim()) != 0) {
                ad = new Advertisement();
                ad.setSku(elements[0]);
                ad.setPath(elements[1]);

                ad.setSecondsToShow(Integer.parseInt(elements[2].trim()));
                advs.add(ad);
                Log.i("#Advert ", elements[1]);

            }
        }
        return advs;

    }

    void updateProductPriceAvailability(Product product) {
        // Only the first line is read, and it needs at least six fields: quantity in field 1,
        // price in field 2, availability text in field 5.
        if (lines.length >= 1) {
            String[] elements = lines[0].split(";");
            if (elements.length >= 6) {
                // Parsed with the Float constructor, so the price field must be plain numeric
                // text.
                product.setPrice(new Float(elements[2]));
                product.setAvailableQuantity(IMHelper.parseStringToInt(elements[1], "Quantity", ""));
                product.setAvailabilityInfo(elements[5]);
                product.setDateOfLastUpdate(new Date());
            }
        }
    }

    /**
     * Returns the second field of the first line, or a fixed German "no data received" text when
     * the reply has no lines or the first line has no second field.
     */
    String productInfoType() {
        String infoType;
        if (lines.length < 1) {
            infoType = "Keine Daten erhalten.";
        } else {
            String[] elem = lines[0].split(";");
            if (elem.length <= 1) {
                infoType = "Keine Daten erhalten";
            } else {
                infoType = elem[1];
            }
        }
        return infoType;
    }

    /**
     * Reads thumbnail and full image paths from the first two fields of each line, stopping at the
     * first empty line. Gallery header lines and lines with fewer than two fields are skipped.
     */
    ArrayList photos() {
        ArrayList<ProductPhoto> photos = new ArrayList<>();
        ProductPhoto photo;
        for (String line : lines) {
            if ("".equals(line.trim())) {
                break;
            }
            if (line.startsWith("JSCRPNE_GALLERY")) {
                continue;
            }
            //every line has just one photo
            String[] elements = line.split(";");
            if (elements.length >= 2) {
                photo = new ProductPhoto();
                photo.setUrlPathThumbnail(elements[0]);
                photo.setUrlPath(elements[1]);
                photos.add(photo);
            }
        }
        return photos;

    }

    ArrayList carrierCodes() {
        ArrayList<CarrierCode> carrier = new ArrayList<>();

        for (String line : lines) {
            if ("".equals(line.trim())) {
                break;
            }

            String[] elements = line.split(";");
            // Any line with fewer than three fields makes the whole result null.
            if (elements.length < 3) {
                carrier = null;
                break;
            }

            CarrierCode cc = new CarrierCode();
            // The code is in field 2 and the text in field 0; carrierCodesGlobal reads field 0 as
            // the code and field 1 as the text.
            cc.setCode(elements[2]);
            cc.setText(elements[0]);
            carrier.add(cc);
        }
        return carrier;
    }

    /**
     * Lines with at least seven fields become addresses; field 1 is not read, and parsing stops at
     * the first empty line.
     */
    ArrayList addresses() {
        ArrayList<Address> adresses = new ArrayList<>();
        Address a;

        for (String line : lines) {
            if ("".equals(line.trim())) {
                break;
            }

            String[] elements = line.split(";");

            if (elements.length >= 7) {
                a = new Address();
                a.setType(elements[0]);
                a.setName1(elements[2]);
                a.setName2(elements[3]);
                a.setStreet(elements[4]);
                a.setPlz(elements[5]);
                a.setCity(elements[6]);
                adresses.add(a);
            }

        }
        return adresses;
    }

    String todaysBasketIdForUserId(String userId) {
        // Builds "dd.MM.yyyy-userId" from the device's current date. basketPositionsForUserId
        // matches line prefixes against it, so the format must match what the server writes.
        SimpleDateFormat inputFormat = new SimpleDateFormat("dd.MM.yyyy", java.util.Locale.US);
        Date date = new Date();
        String dateStr = inputFormat.format(date);
        return dateStr + "-" + userId;
    }

    ArrayList<BasketPosition> basketPositionsGlobal() {
        ArrayList<BasketPosition> basketPositions = new ArrayList<>();
        BasketPosition b;
        int sortIndex = 0;
        for (String line : lines) {
            // Header lines in brackets and empty lines are skipped rather than ending the loop. A
            // line holding only "\r" is not empty here, but it splits into too few fields and is
            // dropped.
            if (line.startsWith("[") || "".equals(line)) {
                continue;
            }

            String[] elements = line.split(";");
            if (elements.length >= 11) {
                b = new BasketPosition();
                // All positions get the same fixed basket id; sortIndex records the order in which
                // the lines arrived.
                b.setBasketId("Mobile Basket");
                b.setSortIndex(sortIndex);
                b.setBasketLineId(elements[1]);
                b.setSku(elements[2]);
                System.out.println("ddddddddddddddddd elements[2] " + elements[2]);
                // Pads the short SKU with zeros on the left to 18 characters, so "1234" becomes
                // "000000000000001234"; longer SKUs are kept as they are.
                b.setSkuLong(StringUtils.leftPad(elements[2], 18, '0'));
                b.setProductName(elements[5]);
                b.setPrice(IMHelper.parseStringToFloat(elements[6], "Price", ""));
                b.setAmount(IMHelper.parseStringToInt(elements[7], "Amount", ""));
                b.setAvailableQuantity(IMHelper.parseStringToInt(elements[8], "Available QTY", ""));
                b.setPostext(elements[9]);
                if (elements.length > 23)
                    b.setImageURL(elements[23]);
                basketPositions.add(b);
                sortIndex++;
            }
        }
        // The list is reordered by IMBasketIDComparator, so list order can differ from sortIndex,
        // which still holds the arrival order.
        Collections.sort(basketPositions, new IMBasketIDComparator(1));
        return basketPositions;
    }

    /**
     * Unlike basketPositionsGlobal, this stops at the first empty line and reads a different
     * layout. Field 0 is the basket id, from which the user id is derived; amount is field 5,
     * price 6, available quantity 8 and text 10.
     */
    ArrayList<BasketPosition> basketPositions() {
        ArrayList<BasketPosition> basketPositions = new ArrayList<>();
        BasketPosition b;
        //[BASKETSTART]
        for (String line : lines) {
            if (line.startsWith("[")) {
                continue;
            }

            if ("".equals(line)) {
                break;
            }
            String[] elements = line.split(";");

            if (elements.length >= 11) {
                b = new BasketPosition();
                b.setBasketId(elements[0]);
                b.setBasketUserId(IMHelper.parseUserIdFromBasketID(elements[0]));
                b.setSku(elements[1]);
                b.setProductName(elements[4]);
                b.setAmount(IMHelper.parseStringToInt(elements[5], "Amount", ""));
                b.setPrice(IMHelper.parseStringToFloat(elements[6], "Price", ""));
                b.setAvailableQuantity(IMHelper.parseStringToInt(elements[8], "Quantity", ""));
                b.setPostext(elements[10]);
                basketPositions.add(b);
            }
        }
        return basketPositions;
    }

    ArrayList<BasketPosition> basketPositionsForBasketId(String basketId) {
        ArrayList<BasketPosition> basketPositions = new ArrayList<>();
        BasketPosition b;
        //[BASKETSTART]
        for (String line : lines) {
            if (line.startsWith("[")) {
                continue;
            }
            if ("".equals(line)) {
                break;
            }
            String[] elements = line.split(";");

            // Keeps only lines whose basket id ends with the given id; the other fields are read
            // as in basketPositions.
            if (elements.length >= 11 && elements[0].endsWith(basketId)) {
                b = new BasketPosition();
                b.setBasketId(elements[0]);
                b.setBasketUserId(IMHelper.parseUserIdFromBasketID(elements[0]));
                b.setSku(elements[1]);
                b.setProductName(elements[4]);
                b.setAmount(IMHelper.parseStringToInt(elements[5], "Amount", ""));
                b.setPrice(IMHelper.parseStringToFloat(elements[6], "Price", ""));
                b.setAvailableQuantity(IMHelper.parseStringToInt(elements[8], "Quantity", ""));
                b.setPostext(elements[10]);
                basketPositions.add(b);
            }
        }
        return basketPositions;
    }

    /**
     * Keeps lines whose basket id starts with today's id for this user, so positions from other
     * days or users are left out.
     */
    ArrayList basketPositionsForUserId(String userId) {
        ArrayList<BasketPosition> basketPositions = new ArrayList<>();
        BasketPosition b;
        String basketId = todaysBasketIdForUserId(userId);

        for (String line : lines) {
            if ("".equals(line.trim())) {
                break;
            }
            String[] elements = line.split(";");
            //every line has just one basket position
            if (elements.length >= 11 && elements[0].startsWith(basketId)) {
                b = new BasketPosition();
                b.setBasketId(elements[0]);
                b.setBasketUserId(IMHelper.parseUserIdFromBasketID(elements[0]));
                b.setSku(elements[1]);
                b.setProductName(elements[4]);

                // Uses the Integer and Float constructors directly, so these three fields must be
                // plain numeric text.
                b.setAmount(new Integer(elements[5]));
                b.setPrice(new Float(elements[6]));
                b.setAvailableQuantity(new Integer(elements[8]));
                b.setPostext(elements[10]);
                basketPositions.add(b);
            }
        }
        return basketPositions;
    }

    public HashMap<String, String> messageByAddToBasket() {
        HashMap<String, String> messages = null;
        // The description defaults to "" when missing, so the empty first field makes the method
        // return null.
        String line = StringUtils.defaultString(valueForEqualsKey("TIER_II_STATUSDESCRIPTION"));
        String[] elements = line.split(";");
        if (elements.length >= 1) {

            String message = elements[0];
            if (message == null || "".equals(message)) { //no message to show
                return null;
            }

            //message <title>|<message>|
            String textToParse = (line).replaceAll("-nl", "\n");
//TTTitle|-nlxxx-nlyyy-nlzzz-nl|
            String[] messElements = textToParse.split("\\|");
            if (messElements.length >= 3) {
                messages = new HashMap<>();
                messages.put("title", messElements[1]);
                messages.put("description", messElements[2]);
            }
        }
        return messages;

    }

    /**
     * The first line starting with the SKU decides the result: field 3 when the line has at least
     * four fields, otherwise null. This is a prefix test, so SKU "AB" also matches a line for
     * "ABC".
     */
    public String checkPartStateForSKU(String sku) {
        String state = null;
        for (String line : lines) {
            if (!line.startsWith(sku)) {
                continue;
            }
            String fields[] = line.split(";");
            if (fields.length >= 4) {
                state = fields[3];
            }
            break;
        }
        return state;
    }

    public ArrayList<String> basketIds() {
        // The set removes duplicates, because one basket id repeats on every position line of that
        // basket.
        Set<String> uniqueBasketIds = new HashSet<>();
        for (String line : lines) {
            if (line.startsWith("[")) {
                continue;
            }
            if ("".equals(line.trim())) {
                break;
            }

            //every line has just one basket position
            String[] elements = line.split(";");
            if (elements.length >= 11) {
                uniqueBasketIds.add(elements[0]);
            }
        }

        //Sort the set of ids
        ArrayList<String> basketids = new ArrayList<>(uniqueBasketIds);
        // The comparator is built from the device's language code, so the order of ids can depend
        // on the locale.
        String locale = Locale.getDefault().getLanguage();

        Collections.sort(basketids, new IMBasketIdComparator(locale));
        return basketids;
    }

    public ArrayList<Campaign> campaigns() {
        ArrayList<Campaign> campaigns = new ArrayList<>();
        Campaign c;

        // Each line with at least two fields gives one campaign, with the name in field 0 and the
        // type in field 1; the first empty line ends the list.
        for (String line : lines) {
            if ("".equals(line.trim())) {
                break;
            }

            //every line has just one campaign
            String[] elements = line.split(";");
            if (elements.length >= 2) {
                c = new Campaign();
                c.setType(elements[1]);
                c.setName(elements[0]);
                campaigns.add(c);
            }
        }
        return campaigns;
    }

    /**
     * Inputs shorter than ten characters give the current date. Text that does not parse gives
     * null. The static format is created once and shared by all instances.
     */
    Date dateFromOrderDateString(String d) {
        String s;
        try {
            s = d.substring(0, 10);
        } catch (java.lang.IndexOutOfBoundsException e) {
            return new Date();
        }
        if (orderDateFormat == null) {
            orderDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        }
        Date date = null;
        try {
            date = orderDateFormat.parse(s);
        } catch (ParseException pe) {
            return date;
        }
        return date;
    }

    /**
     * Appends two fixed sample orders with hard-coded values to the given list; nothing in the
     * reply is read.
     */
    void addDummyOrdersIntoArray(ArrayList orders) {

        Order o = new Order();
        o.setOrderNumber("MB-666");
        o.setCustomerOrderNumber("TESTER-123");
        o.setOrderDate(new Date());
        o.setStatus("Ware berechnet");
        o.setName("MacBook Air 1.8 4GB 128GB");//The name of the ordered product
        o.setSku("1234567890");//The sku of the ordered product
        o.setVendorId("MB-12345AIR");//The vendor part nbr of the ordered product
        o.setDeliverable("1");
        o.setExpectedDeliveryDate("KW 23 2011");
        o.setTrackingURL("");
        o.setAmount(21);
        o.setPrice(1200f);
        orders.add(o);

        o = new Order();
        o.setOrderNumber("MB-123");
        o.setCustomerOrderNumber("DUMMY-TESTER");
        o.setOrderDate(new Date());
        o.setStatus("Ware gesendet");
        o.setName("MacBook Air 2.2 4GB 256GB");//The name of the ordered product
        o.setSku("123456ABCDE");//The sku of the ordered product
        o.setVendorId("MB-25345AIR");//The vendor part nbr of the ordered product
        o.setDeliverable("0");
        o.setExpectedDeliveryDate("KW 23 2011");
        o.setTrackingURL("http://www.google.com/");
        o.setAmount(1);
        o.setPrice(1600f);
        orders.add(o);
    }

    public ArrayList<Order> orders() {
        ArrayList<Order> orders = new ArrayList<>();
        Order o;
        //[CREATE_TABLE]
        for (String line : lines) {
            // Both an empty line and the [CREATE_TABLE] marker end the list; any other bracketed
            // line is skipped as a header.
            if ("".equals(line.trim()) || line.startsWith("[CREATE_TABLE]")) {
                break;
            }
            if (line.startsWith("[")) {
                continue;
            }
            // A limit of -1 keeps trailing empty fields, so a line whose last field, such as the
            // tracking URL, is empty still counts as 29 fields.
            String[] elements = line.split(";", -1);
            if (elements.length >= 29) {
                line = elements[10];
                // Only the text before the first tab in field 10 is used as the status.
                String[] statusParts = line.split("\t");
                String status = statusParts[0];
                o = new Order();
                o.setOrderNumber(elements[1]);
                o.setCustomerOrderNumber(elements[0]);
                o.setOrderDate(dateFromOrderDateString(elements[3]));
                o.setStatus(status);
                o.setName(elements[14]);//The name of the ordered product
                o.setSku(elements[12]);//The sku of the ordered product
                o.setVendorId(elements[13]);//The vendor part nbr of the ordered product
                o.setDeliverable(elements[17]);
                o.setExpectedDeliveryDate(elements[20]);
                o.setTrackingURL(elements[28]);
                o.setAmount(IMHelper.parseStringToInt(elements[16], "Amount", elements[16]));
                o.setPrice(IMHelper.parseStringToFloat(elements[15], "Price", elements[15]));
                orders.add(o);
            }
        }
        return orders;
    }

    public ArrayList<Manufacturer> suppliesManufacturers() {
        ArrayList<Manufacturer> manufacturers = new ArrayList<>();
        String manuf;//title value

        for (String line : lines) {
            // Stops at the first empty line; a line holding only "\r" does not stop it.
            if ("".equals(line)) {
                break;
            }

            String[] fields = line.split(";");
            if (fields.length >= 1) {
                manuf = fields[0];
                //skip the device models, we care about manufacturers only
                if (!manuf.startsWith("--") && !manuf.startsWith("  ")) {
                    manufacturers.add(new Manufacturer(0, manuf));
                }
            }
        }
        return manufacturers;
    }

    public ArrayList<SuppliesProduct> supplies() {
        ArrayList<SuppliesProduct> supplies = new ArrayList<>();
        for (String line : lines) {
            if ("".equals(line)) {
                break;
            }

            String[] fields = line.split(";");
            if (fields.length >= 1) {
                // Only the first semicolon field is used, split on tabs into manufacturer, device
                // type and model; fewer than three parts are skipped.
                String[] elements = fields[0].split("\t");

                if (elements.length >= 3) {
                    SuppliesProduct product = new SuppliesProduct();
                    product.setManufacturer(elements[0]);
                    product.setDeviceType(elements[1]);
                    product.setModel(elements[2]);
                    supplies.add(product);
                }
            }
        }
        return supplies;
    }

    /**
     * Joins the first semicolon field of each line, each followed by a space, so lines "A;x" and
     * "B;y" give "A B ". Parsing stops at the first empty line.
     */
    public String suppliesSearchProductsAsURLParameterValue() {
        StringBuffer value = new StringBuffer();

        String sku;
        for (String line : lines) {
            if ("".equals(line)) {
                break;
            }

            String[] fields = line.split(";");

            if (fields.length >= 1) {
                sku = fields[0];
                value.append(sku + " ");
            }
        }
        return value.toString();
    }

    public ArrayList<Country> countries() {
        ArrayList<Country> countries = new ArrayList<>();
        for (String line : lines) {
            if ("".equals(line)) {
                break;
            }
            // Double quotes are removed from the whole line before splitting, so quoted fields
            // arrive bare.
            String[] elements = line.replaceAll("[\"]", "").split(";");
            //Country code;country name;culture abbrevation;3 digit currency mapping,Zee country,currency symbol,Thousand Seperator,decimal seperator,Multi Languaged country
            if (elements.length >= 5) {
                Country country = new Country();
                country.setCountryId(elements[0]);
                country.setLanguageCode(elements[2]);
                country.setName(elements[1]);
                country.setEnvironmentType(elements[4].replaceAll("\"|\\r", ""));
                if (elements.length >= 8) {
                    country.setCurrency(elements[5]);
                    country.setThousandSeperator(elements[6]);
                    country.setDecimalSeperator(elements[7].replaceAll("\"|\\r", ""));
                } else {
                    // When there are fewer than eight fields, the fixed "$", "," and "." are used.
                    country.setCurrency("$");
                    country.setThousandSeperator(",");
                    country.setDecimalSeperator(".");
                }
                // The country type is taken from the last field, whatever the count. With exactly
                // five fields this is field 4, the same value as the environment type.
                country.setCountryType(elements[(elements.length - 1)].replaceAll("\"|\\r", ""));
                countries.add(country);
            }
        }
        return countries;
    }


    /**
     * Reads in two phases. Before the [RIGHTS] marker, "key=value" lines describe operations;
     * after it, semicolon lines describe function rights. Both results are stored in the
     * application and country as well as returned. An empty line ends parsing only in the first
     * phase.
     */
    public ArrayList<IMFunctionList> functions() {
        Boolean inRightsBlock = false;
        ArrayList<IMFunctionList> funcSet = new ArrayList<>();
        ArrayList<IMOperation> operations = new ArrayList<>();
        IMOperation imOperation = null;

        for (String line : lines) {
            // Once set, the marker applies to every following line; nothing switches back to the
            // first phase.
            if (line.startsWith("[RIGHTS]")) {
                inRightsBlock = true;
            }

            if (!inRightsBlock) {
                if ("".equals(line)) {
                    break;
                }

                String[] elements = line.split("=");
                if (elements.length > 1) {
                    // One operation spans several lines: APP_VERSION starts a new object, the
                    // contract lines fill it in, and IS_AUTH_REQUIRED appends it. Its own value is
                    // not read.
                    if (line.startsWith("APP_VERSION")) {
                        imOperation = new IMOperation();
                        imOperation.setAppVersion(elements[1].replaceAll("\"|\\r", ""));
                    }
                    if (line.startsWith("OPERATION_CONTRACT_NAME")) {
                        imOperation.setContractName(elements[1].replaceAll("\"|\\r", ""));
                    }
                    if (line.startsWith("OPERATION_CONTRACT_URI")) {
                        imOperation.setContractURI(elements[1].replaceAll("\"|\\r", ""));
                    }
                    if (line.startsWith("OPERATION_CONTRACT_METHOD")) {
                        imOperation.setContractMethod(elements[1].replaceAll("\"|\\r", ""));
                    }
                    if (line.startsWith("IS_AUTH_REQUIRED")) {
                        operations.add(imOperation);
                    }
                }
            }

            // The marker line and lines starting with "Tier" are skipped. Each other non-empty
            // line needs more than five fields; the value is true only for exact "TRUE", and field
            // 5 must be integer text.
            if (inRightsBlock && !"".equals(line) && !line.startsWith("[RIGHTS]") && !line.startsWith("Tier")) {
                String[] elements = line.replaceAll("\\r", "").split(";");
                if (elements.length > 5) {
                    IMFunctionList func = new IMFunctionList();
                    func.setAppVersion(elements[0]);
                    func.setAppTierVersion(elements[1]);
                    func.setCountryCode(elements[2]);
                    func.setGroupName(elements[3]);
                    func.setValue(elements[4].equals("TRUE"));
                    func.setContractsGroup(Integer.parseInt(elements[5].trim()));
                    func.printOut();
                    funcSet.add(func);
                }
            }
        }
        // Both stores are replaced on every call, even when the lists are empty.
        IMApplication.sharedInstance().setOperationList(operations);
        IMApplication.sharedInstance().getCountry().setFunctions(funcSet);
        return funcSet;
    }

    /**
     * Empty lines are skipped rather than ending the list. Field 0 is the display position and
     * must be an integer, field 2 serves as both selection and description, field 3 is the code,
     * and field 1 is not read.
     */
    public ArrayList<IMTrackingGroup> getTrackingGroups() {
        ArrayList<IMTrackingGroup> trGroups = new ArrayList<>();
        for (String line : lines) {
            if ("".equals(line)) {
                continue;
            }
            String[] elements = line.split(";");
            if (elements.length >= 4) {
                IMTrackingGroup group = new IMTrackingGroup();
                group.setShowingPostion(Integer.parseInt(elements[0].trim()));
                group.setSelection(elements[2]);
                group.setDescription(elements[2]);
                group.setNumberOfRecords(0);
                group.setNumberOfDays(0);
                group.setCode(elements[3]);
                if (elements.length > 4) {//set second and third value
                    // Empty record and day counts, and a missing day count, stay 0. Non-empty ones
                    // must be integers.
                    group.setNumberOfRecords("".equals(elements[4].trim()) ? 0 : Integer.parseInt(elements[4].trim()));
                    group.setNumberOfDays(elements.length < 6 || "".equals(elements[5].trim()) ? 0 : Integer.parseInt(elements[5].trim()));
                }
                trGroups.add(group);
            }
        }
        return trGroups;
    }

    //4 legacy REST
    public Order orderFromLine(String line) {
        Order o = new Order();
        // Tab-separated and needs at least seven fields. Fields 0 and 3 are not read, and the
        // order date is kept both as raw text and as a UTC value from IMHelper.
        String[] elements = line.split("\t");


        if (elements.length < 7) {
            o = null;
        } else {
            o.setCustomerOrderNumber(elements[2]);//The order number of the E-Business order
            o.setStatus(elements[1]);//The ebusiness order status
            o.setOrderDateStr(elements[4]);//The date which the order was placed
            o.setOrderUTC(IMHelper.utcDateFromOrderdate(elements[4]));
            o.setOrderNumber(elements[5]);//The order number
            o.setPrice(IMHelper.parseStringToFloat(elements[6], "Price", "description"));
        }
        return o;
    }

    //4 legacy REST
    public ArrayList<Order> parseOrders() {
        ArrayList<Order> orders = new ArrayList<>();
        for (String line : lines) {
            if ("".equals(line)) {
                continue;
            }
            // Lines that orderFromLine rejects come back as null and are left out.
            Order order = orderFromLine(line);
            if (order != null) {
                orders.add(order);
            }
        }
        return orders;
    }

    //4 legacy REST
    public IMOrderObj parseOrderDetails() {
        String[] elements;
        IMOrderObj order;

        order = null;
        IMOrderPosition orderPos = null;
        int cnt = 0;
        boolean carrierSection = false;

        for (String line : lines) {
            Log.i("#line=", line);
            line = line.replaceAll("\\r", "");
            if ("".equals(line) || line.startsWith("TIER_")) {
                cnt++;
                continue;
            }

            // A limit of -1 keeps empty fields, so the section markers must stand alone in field 0
            // for the tests below to match.
            elements = line.split("\t", -1);
            if (elements[0].equals("[")) {
                carrierSection = true;
                cnt++;
                continue;
            } else if (elements[0].equals("]")) {
                carrierSection = false;
                cnt++;
                continue;
            } else if (cnt == 0) {
                order = new IMOrderObj();
                order.setCustomerPO(elements[0]);//The customer PO Number
                order.setOrderState(elements[1]);//Order Status <x>Open</x> <x>Confirmed</x> <x>Processed</x><x>Shipped</x><x>Invoiced</x><x>Cancelled</x>
                order.setOrderDate(IMHelper.localizedDateFromOrderDate(elements[2]));// The date which the order was placed
                order.setOrderId(elements[3]);//order id
                order.setTransactionId(elements[4]);//transactionid
                cnt++;
                continue;
            } else {
                if (!carrierSection) {
                    // A new position is made for every line outside a carrier section, even one
                    // too short to be added. Carrier lines attach to whichever position object was
                    // made last.
                    orderPos = new IMOrderPosition();
                }

                if (elements.length > 6 && !carrierSection) {
                    orderPos.setLineNumber(elements[0]);//order position
                    orderPos.setLineStatus(elements[1]);//line status
                    orderPos.setSku(elements[2]);//sku
                    orderPos.setSkuDescription(elements[3]);//sku description
                    orderPos.setVendorPartNbr(elements[4]);//partnbr
                    orderPos.setUnitPrice(IMHelper.parseStringToFloat(elements[5], "Unitprice", ""));//unit price
                    orderPos.setLinePrice(IMHelper.parseStringToFloat(elements[6], "Lineprice", ""));
                    Integer qty = 0;
                    try {
                        // A missing or non-numeric quantity in field 7 is caught and logged, and
                        // the quantity stays 0; a seven-field line therefore gets 0.
                        qty = Integer.parseInt(elements[7].trim());
                    } catch (Exception e) {
                        Log.e("Error elements[7] 'ORDER POSITION' FORMAT #line=", line);
                    }
                    orderPos.setOrderQty(qty);
                    order.getOrderPositions().add(orderPos);
                }

                if (carrierSection) {
                    //orderInfo.carriershortname ETA invoiceDate invoiceid
                    IMOrderInfo info = new IMOrderInfo();
                    //Carrier short name
                    info.setCarrierShortName(elements[0]);
                    //ETA
                    info.setETA(elements[1]);
                    info.setInvoiceDate(elements[2]);
                    info.setInvoiceId(elements[3]);
                    // The order and ship quantities default to 0 when missing or unparseable; the
                    // tracking URL is set only when a seventh field exists.
                    if (elements.length > 4) {
                        Integer oQty = 0;
                        Integer sQty = 0;
                        try {
                            oQty = Integer.parseInt(elements[4].trim());
                        } catch (Exception e) {
                            Log.e("Error  'elements[4] #line=", line);
                        }
                        try {
                            sQty = Integer.parseInt(elements[5].trim());
                        } catch (Exception e) {
                            Log.e("Error  'elements[5] #line=", line);
                        }
                        info.setOrderQuantity(oQty);
                        info.setShipQuantity(sQty);
                        if (elements.length > 6)
                            info.setTrackingUrl(elements[6]);
                    } else {
                        Log.e("Error  'ORDER POSITION' FORMAT carrierSection #line=", line);
                    }
                    orderPos.getOrderInfos().add(info);
                }
                cnt++;
            }
        }
        return order;
    }

    //4 legacy REST
    public Product productDetailsPreview() {
        // Only the first line with at least seven fields is used, and fields 2, 4, 5 and 6 become
        // flags when above zero. With no such line, a Product with default flags is returned.
        Product product = new Product();
        String[] elements;
        for (String s : lines) {
            String line = s.replaceAll("\\r", "");
            if ("".equals(line)) {
                continue;
            }
            elements = line.split(";");

            if (elements.length > 1) {
                //JSCRPNE_KIT;3.0
                //0contentMax x=1000;1=aimages;2=accessories;3=descr_long;4=details;5=m_sheet;6=features;7=infos;8=add_doc
                if (elements.length >= 7) {
                    product.setHasExtraInfo((Integer.valueOf(elements[2])) > 0);
                    product.setHasAccessories(Integer.valueOf(elements[4]) > 0);
                    product.setHasProductPDFSheet(Integer.valueOf(elements[5]) > 0);
                    product.setHasFeaturesInfo((Integer.valueOf(elements[6])) > 0);
                    break;
                }
            }
        }
        return product;
    }

    //4 legacy REST
    public Product productDetailsProperties() {

        Product product = new Product();
        StringBuffer ms = new StringBuffer();
        for (String s : lines) {
            String line = s.replace(";", "");
            if (line.startsWith("JSCRPNE_PROPERTIES") || line.startsWith("TIER_")) {
                continue;
            }
            ms.append(line);
        }

        product.setProperties(ms.substring(0));
        return product;
    }

    /**
     * Builds the text reply the same way, without skipping a header. A line containing a closing
     * html tag, in either case, is reduced to that tag alone, so text around the tag on that line
     * is dropped.
     */
    public String getTextResp() {
        StringBuffer ms = new StringBuffer();
        for (String s : lines) {
            String line = s.replace(";", "");
            if (line.startsWith("TIER_")) {
                continue;
            }
            if (line.contains("</html>") || line.contains("</HTML>")) {
                line = "</html>";
            }
            ms.append(line);
        }
        return ms.substring(0);
    }

    //4 legacy REST
    public Product productDetailsDescription() {

        Product product = new Product();
        StringBuffer ms = new StringBuffer();
        for (String s : lines) {
            String[] elements = s.split(";");
            if (elements[0].startsWith("JSCRPNE_MARKETING") || elements[0].startsWith("TIER_")) {
                continue;
            }
            ms.append(elements[0]);
        }
        product.setProperties(ms.substring(0));
        return product;
    }

    //4 legacy REST
    public ArrayList<IMAccessoryGroup> accessoriesForProdukt() {
        IMAccessoryGroup acgroup;
        ArrayList<IMAccessoryGroup> accessorygroups = new ArrayList<>();
        int count = 0;
        String name = "";
        boolean expectingHeader = true;

        for (String line : lines) {
            line = line.replaceAll("\\r", "");
            acgroup = new IMAccessoryGroup();
            if ("".equals(line) || "[ACCESSORIES]".equalsIgnoreCase(line)) {
                continue;
            }
            String[] elements = line.split("\t");
            if (expectingHeader && !IMHelper.isNumeric(elements[0]) && (elements.length == 2) && !elements[1].equals("")) {
                name = elements[0];
                // Integer.valueOf needs the count field to be integer text.
                count = Integer.valueOf(elements[1]);
                expectingHeader = false;
            } else if (!expectingHeader && (elements.length >= 1)) {
                acgroup.setGroupName(name);
                acgroup.setCount(count);
                ArrayList<String> al = new ArrayList<>();
                Collections.addAll(al, elements);
                acgroup.setSkus(al);
                accessorygroups.add(acgroup);
                expectingHeader = true;
            }

        }
        return accessorygroups;
    }

    //4 legacy REST
    public ArrayList<String> accessoriesForProductLegacy() {
        ArrayList<String> al = new ArrayList<>();
        for (String s : lines) {
            String line = s.replaceAll("\\r", "");
            if (line.startsWith("JSCRPNE_ACCPROMO") || "".equals(line)) {
                continue;
            }
            String[] elements = line.split(";");
            Collections.addAll(al, elements);
            break;
        }
        return al;
    }

    /**
     * True at the first line with at least seven fields whose last field, after removing "\r", is
     * "OK" or empty. For example a line ending in ";\r" counts as empty. Parsing stops at the
     * first empty line, and false means no line qualified.
     */
    public Boolean checkSkuStateResponse() {
        for (String s : lines) {
            if ("".equals(s)) {
                break;
            }
            String[] elements = s.split(";");
            if (elements.length >= 7) {
                String pos = elements[elements.length - 1].replaceAll("\\r", "");
                if (pos.equals("OK") || pos.equals("")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null or empty input gives null, not an empty list. Otherwise IMHelper splits the text into
     * entries, and each entry with at least four semicolon fields gives on-hand quantity, on-order
     * quantity, ETA and warehouse. A numeric quantity is also derived from the cleaned first
     * field.
     */
    public ArrayList<IMWareHouseInfo> parseWareHosueInfoFromLine(String _line) {
        ArrayList<IMWareHouseInfo> warehouseinfos;
        if (_line == null || _line.equals("")) {
            warehouseinfos = null;
        } else {
            ArrayList<String> ar = IMHelper.parsenWareHouseString(_line);
            warehouseinfos = new ArrayList<>();
            for (String s : ar) {
                String[] elements = s.split(";");
                if (elements != null && elements.length >= 4) {
                    IMWareHouseInfo whi = new IMWareHouseInfo();
                    whi.setQty(IMHelper.parseStringToInt(IMHelper.cleanUpQtyStr(elements[0]), "qty", " elements[0]"));
                    whi.setQtyStr(elements[0]);
                    whi.setOnOrderQtyStr(elements[1]);
                    whi.setEta(elements[2]);
                    whi.setWareHouse(elements[3]);
                    warehouseinfos.add(whi);
                }

            }
        }
        return warehouseinfos;
    }


    /**
     * Each filter is added only when its value is exactly uppercase "TRUE", and the list keeps the
     * fixed order of the checks.
     */
    public ArrayList<String> searchFilters() {
        ArrayList<String> filters = new ArrayList<>();
        if ("TRUE".equals(valueForSeperatedKey("SEARCH_ONLY_AVAILABLE")))
            filters.add("SEARCH_ONLY_AVAILABLE");
        if ("TRUE".equals(valueForSeperatedKey("SEARCH_ONLY_PROMOTIONS")))
            filters.add("SEARCH_ONLY_PROMOTIONS");
        if ("TRUE".equals(valueForSeperatedKey("SEARCH_ONLY_NEW")))
            filters.add("SEARCH_ONLY_NEW");
        if ("TRUE".equals(valueForSeperatedKey("SEARCH_ONLY_STOCKORORDER")))
            filters.add("SEARCH_ONLY_STOCKORORDER");
        if ("TRUE".equals(valueForSeperatedKey("SEARCH_ONLY_LICENSE")))
            filters.add("SEARCH_ONLY_LICENSE");
        if ("TRUE".equals(valueForSeperatedKey("SEARCH_ONLY_DISCONTINUED")))
            filters.add("SEARCH_ONLY_DISCONTINUED");
        return filters;
    }

    //**** Global endeavor  ****//
    public ArrayList<CarrierCode> carrierCodesGlobal() {
        ArrayList<CarrierCode> carrierCodes = new ArrayList<>();
        CarrierCode carrierCode;

        for (String line : lines) {
            if ("".equals(line)) {
                continue;
            }
            String[] elements = line.split(";");
            if (elements.length >= 3) {
                carrierCode = new CarrierCode();
                carrierCode.setText(elements[1]);
                carrierCode.setCode(elements[0]);
                carrierCodes.add(carrierCode);
            }
        }
        return carrierCodes;
    }

    /**
     * Maps an address line with at least seven fields: field 0 is the id, 1 the type, 2 and 3 the
     * names, 4 the street, 5 the country, 6 the postal code and 7 the city. When more than eight
     * fields exist, field 8 sets the default flag, "Y" in any case after trimming, and field 9 the
     * state code.
     */
    private Address adressFromLine(String line) { //SOLD TO
        Address address = new Address();
        String[] elements = line.split(";");
        if (elements.length < 7) {
            address = null;
        } else {
            address.setType(elements[1]);
            address.setAdressId(elements[0]);
            address.setName1(elements[2]);
            address.setName2(elements[3]);
            address.setStreet(elements[4]);
            address.setCountry(elements[5]);
            address.setPlz(elements[6]);
            address.setCity(elements[7]);
            if (elements.length > 8) {
                address.setIsDefaultAddress(!elements[8].trim().toUpperCase().equals("Y") ? false : true);
                address.setStateCode(elements[9].replaceAll("\\r", ""));
            }
        }
        return address;
    }

    /**
     * Needs at least ten fields. When field 1 is empty, the name comes from field 3 if set, with
     * field 2 as the second name, or else from field 2 alone. Otherwise field 1 is the name and
     * the second name is field 3, a space, then field 2. Field 1 is also stored as the type.
     */
    private Address parseAddress(String line) {
        Address address = new Address();
        String[] elements = line.split(";");
        if (elements.length < 10) {
            address = null;
        } else {
            String street;
            address.setAdressId(elements[0]);
            address.setName1(elements[1]);
            if (elements[1].isEmpty()) {
                if (elements[3].isEmpty()) {
                    address.setName1(elements[2]);//First Name
                } else {
                    address.setName1(elements[3]);//Middle Name
                    address.setName2(elements[2]);//First Name
                }
            } else {
                address.setName2(elements[3] + " " + elements[2]);
            }
            street = elements[4].trim();
            if((!street.isEmpty() && !elements[5].trim().isEmpty())) street += ", ";
            street += elements[5].trim();
            if((!street.isEmpty() && !elements[6].trim().isEmpty())) street += ", ";
            street += elements[6].trim();
            address.setStreet(street);

            address.setType(elements[1]);
            address.setCountry(elements[7]);
            address.setPlz(elements[8]);
            address.setCity(elements[9]);
            // The default flag and state code are read only when at least twelve fields exist; the
            // flag is true only for "Y" in any case.
            if (elements.length > 11) {
                address.setIsDefaultAddress(!elements[10].trim().toUpperCase().equals("Y") ? false : true);
                address.setStateCode(elements[11].replaceAll("\\r", ""));
            }
        }
        return address;
    }

    //endeavour
    public ArrayList<Address> getAddresses() {
        ArrayList<Address> adresses = new ArrayList<>();
        Address a;

        // Empty lines are skipped, and lines with fewer than ten fields come back as null and are
        // dropped.
        for (String line : lines) {
            if ("".equals(line)) {
                continue;
            }
            a = parseAddress(line);
            if (a != null) {
                adresses.add(a);
            }
        }
        return adresses;
    }

    /**
     * Looks up each SKU in field 0 among the given positions and compares the price in field 2
     * exactly, using float inequality. Returns false at the first difference, and true when every
     * price matches or no line qualifies.
     */
    public Boolean checkPriceForPositionsWithArray(ArrayList<BasketPosition> positions) {

        for (String line : lines) {
            if ("".equals(line)) {
                continue;
            }
            String[] elements = line.split(";");

            if (elements.length >= 3) {
                String sku = elements[0];
                float price = IMHelper.parseStringToFloat(elements[2], "Price", "");
                BasketPosition position = findPositionWithSku(sku, positions);
                if (position.getPrice() != price) {
                    return false;
                }
            }
        }
        return true;
    }

    private BasketPosition findPositionWithSku(String _sku, ArrayList<BasketPosition> _positions) {
        // Matches on the short SKU and returns the first position found, or null when none
        // matches.
        for (BasketPosition position : _positions) {
            if (_sku.equals(position.getSku())) {
                return position;
            }
        }
        return null;
    }

    /**
     * Null for parsers built with the text constructor, or when the JSON reply did not parse or
     * lacked PAGERESULT.
     */
    public JSONObject getResponseObj() {
        return responseObj;
    }

    /**
     * In JSON responses the status has no quotes, unlike the text format. A missing key yields ""
     * from optString and so counts as failure, as does a response that did not parse.
     */
    public boolean isJsonSuccess() {
        String tierIStatus = responseObj == null ? null : responseObj.optString("TIER_I_STATUS");
        return "OK".equalsIgnoreCase(tierIStatus);
    }

    /**
     * Reads RESPONSE.STATES from the JSON reply. Entries missing a code or a name get "" from
     * optString and are dropped. Returns an empty list, never null, when any level is missing.
     */
    public ArrayList parseStates() {
        ArrayList<State> stateList = new ArrayList<>();
        if(responseObj != null) {
            JSONObject response = responseObj.optJSONObject("RESPONSE");
            if(response != null) {
                JSONArray stateArray = response.optJSONArray("STATES");
                if(stateArray != null) {
                    for (int i = 0; i < stateArray.length(); i++) {
                        State state =  new State();
                        JSONObject stateObj = stateArray.optJSONObject(i);
                        if(stateObj != null) {
                            String code = stateObj.optString("STATECODE");
                            String name = stateObj.optString("STATENAME");

                            if((code != null && name != null) && (!"".equals(code) && !"".equals(name))) {
                                state.setStateCode(code);
                                state.setStateName(name);

                                stateList.add(state);
                            }
                        }
                    }
                }
            }
        }
        return stateList;
    }

    public String getCheckoutPOError() {
        String val = valueForEqualsKey("TIER_II_ERROR");

        // Null when the value is missing, empty, or two characters or fewer, such as a bare pair
        // of quotes.
        if (TextUtils.isEmpty(val) || val.length() <= 2)
            return null;
        // Removes the first and last characters, the quotes kept by valueForEqualsKey, so "\"Bad
        // PO\"" becomes "Bad PO".
        return val.substring(1, val.length() - 1);
    }
}
