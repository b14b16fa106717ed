/*
 * Holds the details of one order as plain mutable state: two groups of status strings, general
 * order fields, and two lists of line records, each line carrying its own list of tracking
 * records. Values are only stored and returned; nothing here parses, validates or computes them,
 * so the code that fills the model decides their formats. The line and tracking types are
 * non-static inner classes, so each instance must be created from an enclosing one, for example
 * model.new OrderLines() and then line.new TrackingInfo(). Lists are handed out by reference, so
 * callers can fill them by adding to the list a getter returns.
 */
package de.sysavel.IMOrder.model;

import java.util.ArrayList;

/**
 * Every String field starts as null and every number as 0, so an unset field reads as null or 0
 * rather than throwing, and a caller cannot tell an unset int from a real zero.
 */
public class OrderDetailsModel{

	  /*TIER_I information*/
	  private String TIER_I_ERRORMESSAGE			= null;
	  /**
	   * These and the TIER_II fields are kept as raw strings, so status values and execution times
	   * are compared and formatted by callers, not converted here.
	   */
	  private String TIER_I_EXECUTIONTIME			= null;
	  private String TIER_I_LANGUAGE				= null;
	  private String TIER_I_REMOTEIP 				= null;
	  private String TIER_I_STATUS					= null;
	  private String TIER_I_VERSION					= null;
	  
	  /*TIER_II information*/
	  private String TIER_II_ERROR					= null;
	  /**
	   * TIER_II_ERROR is a separate field from TIER_I_ERRORMESSAGE; setting one leaves the other
	   * untouched, so a caller looking for an error has to read both.
	   */
	  private String TIER_II_EXECUTIONTIME			= null;
	  private String TIER_II_STATUS			 		= null;
	  private String TIER_II_STATUSCODE		 		= null;
	  private String TIER_II_STATUSDESCRIPTION		= null;
	  
	  /*General order information*/
	  private String customerPO						= null;
	  private String orderDate						= null;
	  private String orderId						= null;
	  private String transId						= null;
	  private String orderType						= null;
	  /**
	   * Stored on its own; nothing in this class keeps it in step with whether linesList or
	   * ciscoLinesList actually holds entries.
	   */
	  private boolean isCiscoOrder					= false; 
	  
	  /*Order lines information*/
	  private ArrayList<OrderLines> linesList		= null;
	  private ArrayList<CiscoLines> ciscoLinesList	= null;
	  
	  /**
	   * Both lists are created here so a fresh model reports counts of 0 instead of failing on a
	   * null list.
	   */
	  public OrderDetailsModel(){
		    linesList								= new ArrayList<OrderLines>();
		    ciscoLinesList							= new ArrayList<CiscoLines>();	  
	  }

	  /*Getters for TIER_I information*/
	  public String getTIER_I_ERRORMESSAGE() {return this.TIER_I_ERRORMESSAGE;}
	  public String getTIER_I_EXECUTIONTIME() {return this.TIER_I_EXECUTIONTIME;}
	  public String getTIER_I_LANGUAGE() {return this.TIER_I_LANGUAGE;}
	  public String getTIER_I_REMOTEIP() {return this.TIER_I_REMOTEIP;}
	  public String getTIER_I_STATUS() {return this.TIER_I_STATUS;}
	  public String getTIER_I_VERSION() {return this.TIER_I_VERSION;}
	  
	  /*Getters for TIER_II information*/
	  public String getTIER_II_ERROR() {return this.TIER_II_ERROR;}
	  public String getTIER_II_EXECUTIONTIME() {return this.TIER_II_EXECUTIONTIME;}
	  public String getTIER_II_STATUS() {return this.TIER_II_STATUS;}
	  public String getTIER_II_STATUSCODE() {return this.TIER_II_STATUSCODE;}
	  public String getTIER_II_STATUSDESCRIPTION() {return this.TIER_II_STATUSDESCRIPTION;}
	  
	  /*Getters for general orders information*/
	  public String getCustomerPO() {return this.customerPO;}
	  public String getOrderDate() {return this.orderDate;}
	  public String getOrderId() {return this.orderId;}
	  public String getTransId() {return this.transId;}
	  public String getOrderType() {return this.orderType;}
	  public boolean getIsCiscoOrder() {return this.isCiscoOrder;}
	  
	  /*Getters for order lines information*/
	  public ArrayList<OrderLines> getLinesList() {return this.linesList;}
	  /**
	   * Counts read the current list through its getter; after setLinesList or setCiscoLinesList
	   * is given null, these calls throw NullPointerException, so an empty list must be passed
	   * instead of null.
	   */
	  public int getLinesCount(){return this.getLinesList().size();}
	  public int getCiscoLinesCount(){return this.getCiscoLinesList().size();}
	  /**
	   * This getter and getLinesList return the live list, not a copy, so adding to or clearing
	   * the result changes this model directly.
	   */
	  public ArrayList<CiscoLines> getCiscoLinesList(){return this.ciscoLinesList;}
	  
	  
	  /*Setters for TIER_I information*/
	  public void setTIER_I_ERRORMESSAGE(String TIER_I_ERRORMESSAGE) {this.TIER_I_ERRORMESSAGE = TIER_I_ERRORMESSAGE;}
	  public void setTIER_I_EXECUTIONTIME(String TIER_I_EXECUTIONTIME) {this.TIER_I_EXECUTIONTIME = TIER_I_EXECUTIONTIME;}
	  public void setTIER_I_LANGUAGE(String TIER_I_LANGUAGE) {this.TIER_I_LANGUAGE = TIER_I_LANGUAGE;}
	  public void setTIER_I_REMOTEIP(String TIER_I_REMOTEIP) {this.TIER_I_REMOTEIP = TIER_I_REMOTEIP;}
	  public void setTIER_I_STATUS(String TIER_I_STATUS) {this.TIER_I_STATUS = TIER_I_STATUS;}
	  public void setTIER_I_VERSION(String TIER_I_VERSION) {this.TIER_I_VERSION = TIER_I_VERSION;}
	  
	  /*Setters for TIER_II information*/
	  public void setTIER_II_ERROR(String TIER_II_ERROR) {this.TIER_II_ERROR = TIER_II_ERROR;}
	  public void setTIER_II_EXECUTIONTIME(String TIER_II_EXECUTIONTIME) {this.TIER_II_EXECUTIONTIME = TIER_II_EXECUTIONTIME;}
	  public void setTIER_II_STATUS(String TIER_II_STATUS) {this.TIER_II_STATUS = TIER_II_STATUS;}
	  public void setTIER_II_STATUSCODE(String TIER_II_STATUSCODE) {this.TIER_II_STATUSCODE = TIER_II_STATUSCODE;}
	  public void setTIER_II_STATUSDESCRIPTION(String TIER_II_STATUSDESCRIPTION) {this.TIER_II_STATUSDESCRIPTION = TIER_II_STATUSDESCRIPTION;}
	  
	  /*Setters for general orders information*/
	  public void setCustomerPO(String customerPO) {this.customerPO = customerPO;}
	  public void setOrderDate(String orderDate) {this.orderDate = orderDate;}
	  public void setOrderId(String orderId) {this.orderId = orderId;}
	  public void setTransId(String transId) {this.transId = transId;}
	  public void setOrderType(String orderType) {this.orderType = orderType;}
	  /**
	   * The parameter is a boxed Boolean unboxed into the primitive field, so passing null throws
	   * NullPointerException here.
	   */
	  public void setIsCiscoOrder(Boolean isCiscoOrder) {this.isCiscoOrder = isCiscoOrder;}
	  
	  /*Setters for order lines information*/
	  public void setLinesList(ArrayList<OrderLines> linesList) {this.linesList = linesList;}
	  /**
	   * This setter and setLinesList replace the list reference outright; the model then shares
	   * the caller's list, and later changes made by either side are seen by both.
	   */
	  public void setCiscoLinesList(ArrayList<CiscoLines> ciscoLinesList) {this.ciscoLinesList = ciscoLinesList;}
		  
	  /**
	   * A Cisco line keeps its own tracking list; as an inner class, each CiscoLines is tied to
	   * the OrderDetailsModel instance used to create it.
	   */
	  public class CiscoLines{
		  private String distributionCenter					= null;
		  private String product							= null;
		  private String shipSet							= null;
		  private String shipmentMethod						= null;
		  /**
		   * Set in the constructor, so getCiscoTrackingInfoList returns an empty list rather than
		   * null until setCiscoTrackingInfoList replaces it.
		   */
		  private ArrayList<CiscoTrackingInfo> ciscoTrackingInfoList;
		  
		  public CiscoLines(){
			  this.ciscoTrackingInfoList = new ArrayList<CiscoTrackingInfo>();
		  }
		
		  public String getDistributionCenter(){return this.distributionCenter;}
		  public String getProduct(){return this.product;}
		  public String getShipSet(){return this.shipSet;}
		  public String getShipmentMethod(){return this.shipmentMethod;}
		  public ArrayList<CiscoTrackingInfo> getCiscoTrackingInfoList(){return this.ciscoTrackingInfoList;}
		
		  public void setDistributionCenter(String distributionCenter){
		      this.distributionCenter = distributionCenter;
		    }
		
		    public void setProduct(String product){
		      this.product = product;
		    }
		    
		    public void setShipSet(String shipSet){
		      this.shipSet = shipSet;
		    }
		    
		    public void setShipmentMethod(String shipmentMethod){
		      this.shipmentMethod = shipmentMethod;
		    }
		    
		    public void setCiscoTrackingInfoList(ArrayList<CiscoTrackingInfo> ciscoTrackingInfoList){
		      this.ciscoTrackingInfoList = ciscoTrackingInfoList;
		    }
		    
		    /**
		     * Has a shipSet of its own, separate from the shipSet of the enclosing line; nothing
		     * copies or compares the two, so the filler must set each one it needs.
		     */
		    public class CiscoTrackingInfo{
			      private String shipSet				   = null;
			      private String trackingNumber			   = null;
			      private String trackingUrl		       = null;
			      
			      public String getShipSet()       {return this.shipSet;}
			      public String getTrackingNumber(){return this.trackingNumber;}
			      public String getTrackingUrl()   {return this.trackingUrl;}
			      
			      public void setShipSet(String shipSet){
			        this.shipSet = shipSet;
			      }
			      
			      public void setTrackingNumber(String trackingNumber){
			        this.trackingNumber = trackingNumber;
			      }
			      
			      public void setTrackingUrl(String trackingUrl){
			        this.trackingUrl = trackingUrl;
			      }
		    }
		    
	  }
	  
	  
	  /**
	   * Prices are stored separately, not derived: setting unitPrice to 2.5 and requestedQuantity
	   * to 4 leaves linePrice at 0 until setLinePrice(10.0f) is called, because nothing multiplies
	   * them here.
	   */
	  public class OrderLines{
		  private ArrayList<TrackingInfo> trackingInfoList;
		  
		  private String available				= null;
		  private String endCustomerPo			= null;
		  private String lineNumber				= null;
		  /**
		   * A float carries about seven significant digits, so amounts such as 0.1 are held only
		   * approximately, and summing many linePrice values can drift from the exact decimal
		   * total.
		   */
		  private float linePrice				= 0;
		  private String lineStatus				= null;
		  private int requestedQuantity			= 0;
		  private String sku					= null;
		  private String skuDescription			= null;
		  private float unitPrice				= 0;
		  private String vendorSku				= null;
		  
		  public OrderLines(){
			  // Starts empty, so getTrackingInfoCount returns 0 for a line with no shipments.
			  this.trackingInfoList = new ArrayList<TrackingInfo>();
		  }
		  
		  public String getAvailable(){return this.available;}
		  public String getEndCustomerPo(){return this.endCustomerPo;}
	      /**
	       * The lower-case l in this getter's name differs from setLineNumber; callers must use
	       * this exact spelling to read the line number.
	       */
	      public String getlineNumber(){return this.lineNumber;}
	      public float getLinePrice(){return this.linePrice;}
	      public String getLineStatus(){return this.lineStatus;}
	      public int getRequestedQuantity(){return this.requestedQuantity;}
	      public String getSku(){return this.sku;}
	      public String getSkuDescription(){return this.skuDescription;}
	      public float getUnitPrice(){return this.unitPrice;}
	      public String getVendorSku(){return this.vendorSku;}
	      /**
	       * Returns the live list, so a tracking record added to it counts in getTrackingInfoCount
	       * at once.
	       */
	      public ArrayList<TrackingInfo> getTrackingInfoList(){return this.trackingInfoList;}
	      public int getTrackingInfoCount(){return this.getTrackingInfoList().size();}
	      
	      public void setAvailable(String available){
	        this.available = available;
	      }
	      
	      public void setEndCustomerPo(String endCustomerPo){
	        this.endCustomerPo = endCustomerPo;
	      }
	      
	      public void setLineNumber(String lineNumber){
	        this.lineNumber = lineNumber;
	      }

	      public void setLinePrice(float linePrice){
	        this.linePrice = linePrice;
	      }
	      
	      public void setLineStatus(String lineStatus){
	        this.lineStatus = lineStatus;
	      }

	      public void setRequestedQuantity(int requestedQuantity){
	        this.requestedQuantity = requestedQuantity;
	      }
	      
	      public void setSku(String sku){
	        this.sku = sku;
	      }

	      public void setSkuDescription(String skuDescription){
	        this.skuDescription = skuDescription;
	      }
	      
	      public void setUnitPrice(float unitPrice){
	        this.unitPrice = unitPrice;
	      }

	      public void setVendorSku(String vendorSku){
	        this.vendorSku = vendorSku;
	      }
	      
	      public void setTrackingInfoList(ArrayList<TrackingInfo> trackingInfoList){
	        this.trackingInfoList = trackingInfoList;
	      }
		  
		/**
		 * One shipment record of an order line; its quantities are plain ints not checked against
		 * the line's requestedQuantity, so shipQuantity may exceed or fall short of orderQuantity
		 * without any error.
		 */
		public class TrackingInfo{
	      private String carrierShortName	= null;
	      private String dueDate			= null;
	      /**
	       * ETA, estimatedETA and expectedETA are three independent strings; none is derived from
	       * another or from dueDate, so each must be set on its own.
	       */
	      private String ETA				= null;
	      private String earlyWindowDay		= null;
	      private String estimatedETA		= null;
	      private String expectedETA		= null;
	      private String invoiceDate		= null;
	      private String invoiceId			= null;
	      private String lastPckgStatus		= null;
	      private String lateWindowDay		= null;
	      /**
	       * Both quantities default to 0, so a record with only a tracking number set reports 0
	       * ordered and 0 shipped.
	       */
	      private int orderQuantity			= 0;
	      private int shipQuantity			= 0;
	      private String signer 			= null;
	      /**
	       * The HTML is held as an opaque string and returned unchanged; whatever displays it
	       * decides how its markup is treated.
	       */
	      private String trackingHtml      	= null;
	      private String trackingUrl       	= null;
	      private String trackingNumber    	= null;
	      
	      public String getCarrierShortName(){return this.carrierShortName;}
	      public String getDueDate(){return this.dueDate;}
	      public String getETA(){return this.ETA;}
	      public String getEarlyWindowDay(){return this.earlyWindowDay;}
	      public String getEstimatedETA(){return this.estimatedETA;}
	      public String getExpectedETA(){return this.expectedETA;}
	      public String getInvoiceDate(){return this.invoiceDate;}
	      public String getInvoiceId(){return this.invoiceId;}
	      public String getLastPckgStatus(){return this.lastPckgStatus;}
	      public String getLateWindowDay(){return this.lateWindowDay;}
	      public int getOrderQuantity(){return this.orderQuantity;}
	      public int getShipQuantity(){return this.shipQuantity;}
	      public String getSigner(){return this.signer;}
	      public String getTrackingHtml(){return this.trackingHtml;}
	      public String getTrackingUrl(){return this.trackingUrl;}
	      public String getTrackingNumber(){return this.trackingNumber;}
	      
	      public void setCarrierShortName(String carrierShortName){this.carrierShortName = carrierShortName;}
	      public void setDueDate(String dueDate){this.dueDate = dueDate;}
	      public void setETA(String ETA){this.ETA = ETA;}
	      public void setEarlyWindowDay(String earlyWindowDay){this.earlyWindowDay = earlyWindowDay;}
	      public void setEstimatedETA(String estimatedETA){this.estimatedETA = estimatedETA;}
	      public void setExpectedETA(String expectedETA){this.expectedETA = expectedETA;}
	      public void setInvoiceDate(String invoiceDate){this.invoiceDate = invoiceDate;}
	      public void setInvoiceId(String invoiceId){this.invoiceId = invoiceId;}
	      public void setLastPckgStatus(String lastPckgStatus){this.lastPckgStatus = lastPckgStatus;}
	      public void setLateWindowDay(String lateWindowDay){this.lateWindowDay = lateWindowDay;}
	      public void setOrderQuantity(int orderQuantity){this.orderQuantity = orderQuantity;}
	      public void setShipQuantity(int shipQuantity){this.shipQuantity = shipQuantity;}
	      public void setSigner(String signer){this.signer = signer;}
	      public void setTrackingHtml(String trackingHtml){this.trackingHtml = trackingHtml;}
	      public void setTrackingUrl(String trackingUrl){this.trackingUrl = trackingUrl;}
	      /**
	       * Stored exactly as given; a null or empty tracking number is accepted like any other
	       * value.
	       */
	      public void setTrackingNumber(String trackingNum ){this.trackingNumber = trackingNum ;}
		}
	}
}
