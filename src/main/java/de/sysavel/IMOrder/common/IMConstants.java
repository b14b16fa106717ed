/*
 * Shared constants: order tracking marker strings, sort options for orders and search results,
 * two-factor validation outcomes, the search page size and price keys, currency symbols, and
 * section keys for additional product information.
 */
package de.sysavel.IMOrder.common;

public class IMConstants {

    public enum SortGlobalOrdersTracking {
        SORT_BY_DATE, SORT_BY_CUSTOMER_PO, SORT_BY_ORDER_NBR, SORT_BY_PRICE
    }

    /**
     * The marker strings keep their exact spelling and case, and the in-progress marker ends with
     * a trailing space.
     */
    public static final String TRACKING_MARKER_INPROGRESS = "Ware ";
    public static final String TRACKING_MARKER_BACKLOG = "Backlog";
    public static final String TRACKING_MARKER_INVOICE = "Ware berechnet";
    public static final String NOTAVAILABLE = "N/A";

    public static final String AVAILABILITY_YES = "yes";

    /*
         *  2FA validation responses
         */
    public enum Response_2FA {
        VALIDATE_2FA,
        BLANK_DEVICEID,
        AUTHCODE_EXPIRED,
        VALIDATION_LIMIT_EXCEEDS,
        ERROR
    }

    /**
     * Product search
     */

    public static final int HITS_PER_PAGE = 12;
    public static final String PRODUCT_ORDERED_PRICE_VALUE_KEY = "value";
    public static final String PRODUCT_ORDERED_PRICE_TITLE_KEY = "title";

    /**
     * Order tracking and product search results sorting
     */
    public enum SortOrderTracking {
        SORT_BY_ORDERNUMBER, SORT_BY_DELIVERYDATE, SORT_BY_SKU
    }

    public enum SortOrderSearchResult {
        SORT_BY_PRICE, SORT_BY_RELEVANCY, SORT_BY_DESCRIPTION, SORT_BY_PRODUCT, SORT_BY_TYPE
    }

    /**
     * Currency
     */
    public static final String CURRENCY_EURO = "\u20AC";
    public static final String CURRENCY_DOLLAR = "$";
    public static final String CURRENCY_POUND = "\u00A3";
    public static final String CURRENCY_RUPIA_INDIA = "INR";

    /**
     * Additional product info
     */

    public static final String ADITIONAL_INFO_PROPERTIES_ENDEAVOUR = "PROPERTIES";
    public static final String ADITIONAL_INFO_PROPERTIES = "JSCRPNE_PROPERTIES";
    public static final String ADITIONAL_INFO_MARKETING_ENDEAVOUR = "MARKETINGDESCRIPTION";
    public static final String ADITIONAL_INFO_MARKETING = "JSCRPNE_MARKETING";
    public static final String ADITIONAL_INFO_ADDONS = "ZUBEHOER";
    public static final String ADITIONAL_INFO_DATASHEET = "DATENBLATT";
    public static final String ADITIONAL_INFO_PHOTOGALLERY = "PHOTOS";

}
