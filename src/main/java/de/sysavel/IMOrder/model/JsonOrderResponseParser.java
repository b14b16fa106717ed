/*
 * Turns one order-details JSON response into an OrderDetailsModel and answers status questions
 * about it. The constructor only stores the raw string, so parseJSONOrderResponse must run first:
 * successREST, isServiceUnreachable and getTextResp all read the model it creates and throw
 * NullPointerException while that model is still null. Parsing reads the status fields of the
 * PAGERESULT object, then parses its RESPONSE value as a second JSON document and copies the
 * header fields from it. Next it reads an extra lines array when the order flag is set, and
 * finally the LINES array, each line with its own tracking entries.
 */
package de.sysavel.IMOrder.model;

import android.content.Context;

import de.sysavel.IMOrder.common.IMApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonOrderResponseParser
{
    String response; //contains the string that has to be parsed
    /**
     * null until parseJSONOrderResponse runs; each parse replaces it with a new model, so its
     * lists never carry entries over from an earlier call.
     */
    OrderDetailsModel orderDetails;
    /**
     * Evaluated once per parser, when it is constructed, from the application singleton.
     */
    Context appContext = IMApplication.sharedInstance().getIMApplicationContext();

    public JsonOrderResponseParser(String jsonResponse)
    {
        response = jsonResponse;
    }

    public boolean successREST()
    {
        // Exact, case-sensitive match on the stored status; unlike isServiceUnreachable it does
        // not trim, so a status of " OK" does not count as success.
        if ("OK".equals(orderDetails.getTIER_I_STATUS()))
        {
            return true;
        }
        else
            return false;
    }

    public boolean isServiceUnreachable(){
        // The status comes from optString, which yields "" rather than null for a missing key, so
        // trim() sees "" in that case; it still throws NullPointerException when no parse has run.
        if (orderDetails.getTIER_I_STATUS().trim().equals("ServiceUnavailable"))
        {return true;}
        else
            return false;
    }

    public String getTextResp(){
        // Returns "" when the response carried no TIER_I_ERRORMESSAGE key.
        return orderDetails.getTIER_I_ERRORMESSAGE().trim();
    }

    public void parseJSONOrderResponse() throws JSONException
    {

        // Assigned before any parsing, so if a later step throws, the caller is left with a partly
        // filled model, and the status methods then read whatever fields were set before the
        // failure.
        orderDetails = new OrderDetailsModel();//initialize object, to be later filled with data

        //start parsing the json string

        JSONObject jsonResponseData = new JSONObject(response);

        // getJSONObject throws JSONException when PAGERESULT is missing or is not an object, while
        // the optString reads below fall back to "" for absent keys.
        JSONObject PAGERESULT =jsonResponseData.getJSONObject("PAGERESULT");

        orderDetails.setTIER_I_ERRORMESSAGE(PAGERESULT.optString("TIER_I_ERRORMESSAGE").toString());
        orderDetails.setTIER_I_EXECUTIONTIME(PAGERESULT.optString("TIER_I_EXECUTIONTIME").toString());
        orderDetails.setTIER_I_LANGUAGE(PAGERESULT.optString("TIER_I_LANGUAGE").toString());
        orderDetails.setTIER_I_REMOTEIP(PAGERESULT.optString("TIER_I_REMOTEIP").toString());
        orderDetails.setTIER_I_STATUS(PAGERESULT.optString("TIER_I_STATUS").toString());
        orderDetails.setTIER_I_VERSION(PAGERESULT.optString("TIER_I_VERSION").toString());
        orderDetails.setTIER_II_ERROR(PAGERESULT.optString("TIER_II_ERROR").toString());
        orderDetails.setTIER_II_EXECUTIONTIME(PAGERESULT.optString("TIER_II_EXECUTIONTIME").toString());
        orderDetails.setTIER_II_STATUS(PAGERESULT.optString("TIER_II_STATUS").toString());
        orderDetails.setTIER_II_STATUSCODE(PAGERESULT.optString("TIER_II_STATUSCODE").toString());
        orderDetails.setTIER_II_STATUSDESCRIPTION(PAGERESULT.optString("TIER_II_STATUSDESCRIPTION").toString());

        //get RESPONSE node

        String strJson = PAGERESULT.optString("RESPONSE").toString();

        // RESPONSE is read as text and parsed a second time here; if it is a nested object,
        // optString returns its JSON text, which parses the same way. A missing RESPONSE gives "",
        // which makes this constructor throw JSONException after the status fields above are
        // already set.
        JSONObject jsonResponse = new JSONObject(strJson);   //Response Node of json structure

        orderDetails.setCustomerPO(jsonResponse.optString("CUSTOMERPO").toString());
        orderDetails.setOrderDate(jsonResponse.optString("ORDERDATE").toString());
        orderDetails.setOrderId(jsonResponse.optString("ORDERID").toString());
        orderDetails.setTransId(jsonResponse.optString("TRANSACTIONID").toString());
        orderDetails.setOrderType(jsonResponse.optString("Order_Type").toString());
        // optBoolean yields false when the key is absent or cannot be read as a boolean, and false
        // skips the next block entirely.
        orderDetails.setIsCiscoOrder(jsonResponse.optBoolean("IsCisco_Order"));

        if (orderDetails.getIsCiscoOrder())
        {
            // Required once the flag is true: getJSONArray throws JSONException if this array is
            // missing, which aborts the whole parse.
            JSONArray jsonArray = jsonResponse.getJSONArray("CISCOLINES");     //now comes the CiscoLine (main component that has tracking info objects inside)

            for (int i = 0, count = jsonArray.length(); i < count; i++){ //iterate through cisco lines array

                JSONObject jsonCiscoLineNode = jsonArray.getJSONObject(i);

                // Inner-class creation binds each line object to this model instance; its tracking
                // entries are likewise created through the line object.
                OrderDetailsModel.CiscoLines ciscoLinesObj = orderDetails.new CiscoLines();

                ciscoLinesObj.setDistributionCenter(jsonCiscoLineNode.optString("DistributionCenter").toString());
                ciscoLinesObj.setProduct(jsonCiscoLineNode.optString("Product").toString());
                ciscoLinesObj.setShipSet(jsonCiscoLineNode.optString("ShipSet").toString());
                ciscoLinesObj.setShipmentMethod(jsonCiscoLineNode.optString("ShipmentMethod").toString());

                // Each entry must carry a TrackingInfo array, although that array may be empty.
                JSONArray jsonCiscoTrackingInfoArray = jsonCiscoLineNode.getJSONArray("TrackingInfo");

                for (int j = 0, countCiscoTrackingArray = jsonCiscoTrackingInfoArray.length(); j < countCiscoTrackingArray; j++){ //iterate through tracking info array of the cisco line

                    OrderDetailsModel.CiscoLines.CiscoTrackingInfo ciscoTrackingInfoObj = ciscoLinesObj.new CiscoTrackingInfo();

                    JSONObject jsonCiscoTrackingNode = jsonCiscoTrackingInfoArray.getJSONObject(j);
                    ciscoTrackingInfoObj.setShipSet(jsonCiscoTrackingNode.optString("ShipSet").toString());
                    ciscoTrackingInfoObj.setTrackingNumber(jsonCiscoTrackingNode.optString("TrackingNumber").toString());
                    ciscoTrackingInfoObj.setTrackingUrl(jsonCiscoTrackingNode.optString("TrackingUrl").toString());

                    ciscoLinesObj.getCiscoTrackingInfoList().add(ciscoTrackingInfoObj);
                }

                orderDetails.getCiscoLinesList().add(ciscoLinesObj);
            }
        }

        // LINES is required for every order, flagged or not; an order that also has the extra
        // array ends up with both lists filled, each in array order.
        JSONArray jsonArray = jsonResponse.getJSONArray("LINES");     //now comes the LINES (main component that has tracking info objects inside)

        for (int i = 0, count = jsonArray.length(); i < count; i++){ //iterate through lines array

            JSONObject jsonLineNode = jsonArray.getJSONObject(i);

            OrderDetailsModel.OrderLines linesObj = orderDetails.new OrderLines();

            linesObj.setAvailable(jsonLineNode.optString("Available").toString());
            linesObj.setEndCustomerPo(jsonLineNode.optString("EndCustomerPo").toString());
            linesObj.setLineNumber(jsonLineNode.optString("LineNumber").toString());

            // LinePrice must be a numeric string such as "12.50" (stored as 12.5f); a missing key
            // yields "", and Float.parseFloat then throws NumberFormatException, which is
            // unchecked and escapes this method alongside the declared JSONException.
            linesObj.setLinePrice(Float.parseFloat(jsonLineNode.optString("LinePrice").toString()));

            linesObj.setLineStatus(jsonLineNode.optString("LineStatus").toString());
            // Integer.parseInt accepts only whole numbers: "3" works, while "3.0" or "" throw
            // NumberFormatException and stop the parse.
            linesObj.setRequestedQuantity(Integer.parseInt(jsonLineNode.optString("RequestedQuantity").toString()));
            linesObj.setSku(jsonLineNode.optString("Sku").toString());
            linesObj.setSkuDescription(jsonLineNode.optString("SkuDescription").toString());

            linesObj.setUnitPrice(Float.parseFloat(jsonLineNode.optString("UnitPrice").toString()));

            linesObj.setVendorSku(jsonLineNode.optString("VendorSku").toString());

            // Required per line, like the tracking array of the flagged lines; getJSONArray throws
            // if it is absent.
            JSONArray jsonTrackingInfoArray = jsonLineNode.getJSONArray("TrackingInfo");

            for (int j = 0, countTrackingArray = jsonTrackingInfoArray.length(); j < countTrackingArray; j++){ //iterate through tracking info array of the line

                OrderDetailsModel.OrderLines.TrackingInfo trackingInfoObj = linesObj.new TrackingInfo();

                JSONObject jsonTrackingNode = jsonTrackingInfoArray.getJSONObject(j);
                trackingInfoObj.setCarrierShortName(jsonTrackingNode.optString("CarrierShortName").toString());
                trackingInfoObj.setDueDate(jsonTrackingNode.optString("DueDate").toString());
                trackingInfoObj.setETA(jsonTrackingNode.optString("ETA").toString());

                try {
                    // Negative day offsets are stored as their magnitude, e.g. "-2" becomes "2"
                    // and "4" stays "4"; any parse failure, including a missing key or "1.5",
                    // stores the four-character string "null" instead of a Java null.
                    trackingInfoObj.setEarlyWindowDay(Integer.toString(Math.abs(Integer.parseInt(jsonTrackingNode.optString("Early_Window_Day").toString()))));
                }catch (Exception e){
                    trackingInfoObj.setEarlyWindowDay("null");
                }

                trackingInfoObj.setEstimatedETA(jsonTrackingNode.optString("Estimated_ETA").toString());
                trackingInfoObj.setExpectedETA(jsonTrackingNode.optString("Expected_ETA").toString());

                trackingInfoObj.setInvoiceDate(jsonTrackingNode.optString("InvoiceDate").toString());
                trackingInfoObj.setInvoiceId(jsonTrackingNode.optString("InvoiceId").toString());
                trackingInfoObj.setLastPckgStatus(jsonTrackingNode.optString("LastPckgStatus").toString());

                try {
                    // Same conversion as the early window: "-3" becomes "3", and an unparsable
                    // value becomes the text "null".
                    trackingInfoObj.setLateWindowDay(Integer.toString(Math.abs(Integer.parseInt(jsonTrackingNode.optString("Late_Window_Day").toString()))));
                }catch (Exception e){
                    trackingInfoObj.setLateWindowDay("null");
                }

                // Unlike the window days, these two values are not guarded, so a missing or
                // non-integer quantity aborts the whole parse.
                trackingInfoObj.setOrderQuantity(Integer.parseInt(jsonTrackingNode.optString("OrderQuantity").toString()));
                trackingInfoObj.setShipQuantity(Integer.parseInt(jsonTrackingNode.optString("ShipQuantity").toString()));
                trackingInfoObj.setSigner(jsonTrackingNode.optString("Signer").toString());
                trackingInfoObj.setTrackingHtml(jsonTrackingNode.optString("TrackingHtml").toString());
                trackingInfoObj.setTrackingUrl(jsonTrackingNode.optString("TrackingUrl").toString());
                // The key here is Tracking_Number, while the entries of the flagged lines array
                // use TrackingNumber.
                trackingInfoObj.setTrackingNumber(jsonTrackingNode.optString("Tracking_Number").toString());

                linesObj.getTrackingInfoList().add(trackingInfoObj);
            }

            // Each line is added only after all its tracking entries are read, so an exception in
            // the middle of a line leaves that line out of the model.
            orderDetails.getLinesList().add(linesObj);
        }
    }
}
