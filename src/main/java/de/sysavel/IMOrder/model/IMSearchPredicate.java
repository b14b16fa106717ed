/*
 * Holds the criteria of one product search as a mutable bean: free text, three group levels, a
 * hersteller value, paging numbers and a set of independent boolean filters. Callers create it
 * with the default constructor, set only the criteria they need through the setters, and pass the
 * object on; readers get the values back through the getters. No setter validates or normalizes
 * its input, and no field depends on another, so any combination of flags can be set at the same
 * time.
 */
package de.sysavel.IMOrder.model;

public class IMSearchPredicate {
    /**
     * Fields have package access, so any class in de.sysavel.IMOrder.model can read and write them
     * directly without going through the accessors. Until they are set, every String here is null,
     * both ints are 0 and every boolean is false.
     */
    String searchType;
    /**
     * Independent of onlyStockOrOnOrderProducts below: setting one leaves the other unchanged.
     */
    boolean stockOrOrder;
    String text;
    String hersteller;
    String group1;
    String group2;
    String group3;
    /**
     * page and rowsPerPage accept any int, including 0 and negative values; nothing here checks
     * their range or ties one to the other.
     */
    int page;
    int rowsPerPage;
    boolean aktion;
    boolean onlyAK;
    boolean onlyAV;
    boolean onlyNew;
    boolean onlyOut;
    boolean onlyBStock;
    boolean onlyTopproducts;
    /**
     * onlylicense and onlyLicenseProducts are two separate flags with their own accessors; neither
     * setter touches the other field.
     */
    boolean onlylicense;
    boolean onlyDiscontinuedProducts;
    boolean onlyLicenseProducts;
    boolean onlyStockOrOnOrderProducts;
    /************************************************************************************************
     *   searchtype
     ***********************************************************************************************/
    public String getSearchType(){
        // Returns null when setSearchType was never called.
        return searchType;
    };
    /************************************************************************************************
     *   searchtype setzen
     ***********************************************************************************************/
    public void setSearchType(String st){
        // Stores the reference as given; null and empty strings are accepted unchanged.
        searchType = st;
    };
    /************************************************************************************************
     *   stockOrOrder
     ***********************************************************************************************/
    public boolean isStockOrOrder() {
        // false on a fresh object until setStockOrOrder(true) is called.
        return stockOrOrder;
    }

    public void setStockOrOrder(boolean stockOrOrder) {
        this.stockOrOrder = stockOrOrder;
    }
    /************************************************************************************************
     *   page
     ***********************************************************************************************/
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        // No lower bound is enforced: setPage(-1) is stored and returned as -1.
        this.page = page;
    }
    /************************************************************************************************
     *   rowsPerPage
     ***********************************************************************************************/
    public int getRowsPerPage() {
        return rowsPerPage;
    }

    public void setRowsPerPage(int rowsPerPage) {
        // Stored as given; 0 is also what an object reports before this setter is called.
        this.rowsPerPage = rowsPerPage;
    }
    /************************************************************************************************
     *   onlylicense
     ***********************************************************************************************/
    public boolean isOnlylicense() {
        return onlylicense;
    }

    public void setOnlylicense(boolean onlylicense) {
        this.onlylicense = onlylicense;
    }
    /************************************************************************************************
     *   onlyDiscontinuedProducts
     ***********************************************************************************************/
    public boolean isOnlyDiscontinuedProducts() {
        return onlyDiscontinuedProducts;
    }

    public void setOnlyDiscontinuedProducts(boolean onlyDiscontinuedProducts) {
        this.onlyDiscontinuedProducts = onlyDiscontinuedProducts;
    }
    /************************************************************************************************
     *   onlyLicenseProducts
     ***********************************************************************************************/
    public boolean isOnlyLicenseProducts() {
        return onlyLicenseProducts;
    }

    public void setOnlyLicenseProducts(boolean onlyLicenseProducts) {
        this.onlyLicenseProducts = onlyLicenseProducts;
    }
    /************************************************************************************************
     *   onlyStockOrOnOrderProducts
     ***********************************************************************************************/
    public boolean isOnlyStockOrOnOrderProducts() {
        return onlyStockOrOnOrderProducts;
    }

    public void setOnlyStockOrOnOrderProducts(boolean onlyStockOrOnOrderProducts) {
        this.onlyStockOrOnOrderProducts = onlyStockOrOnOrderProducts;
    }
    /************************************************************************************************
     *   text
     ***********************************************************************************************/
    public String getText() {
        // Returns null until setText is called; Strings are immutable, so a caller cannot change
        // the stored text through the returned reference.
        return text;
    }

    public void setText(String text) {
        // No trimming or case change is applied; the exact string given is what getText returns.
        this.text = text;
    }
    /************************************************************************************************
     *   hersteller
     ***********************************************************************************************/
    public String getHersteller() {
        return hersteller;
    }

    public void setHersteller(String hersteller) {
        // Accepts null, which is also the value before the first call.
        this.hersteller = hersteller;
    }
    /************************************************************************************************
     *   group1
     ***********************************************************************************************/
    public String getGroup1() {
        return group1;
    }

    public void setGroup1(String group1) {
        // The three group fields are stored independently; setting group2 neither requires nor
        // clears group1 or group3.
        this.group1 = group1;
    }
    /************************************************************************************************
     *   group2
     ***********************************************************************************************/
    public String getGroup2() {
        return group2;
    }

    public void setGroup2(String group2) {
        this.group2 = group2;
    }
    /************************************************************************************************
     *   group3
     ***********************************************************************************************/
    public String getGroup3() {
        return group3;
    }

    public void setGroup3(String group3) {
        this.group3 = group3;
    }
    /************************************************************************************************
     *   aktion
     ***********************************************************************************************/
    public boolean isAktion() {
        return aktion;
    }

    public void setAktion(boolean aktion) {
        // Plain boolean with no link to the only* flags; all of them can be true at once.
        this.aktion = aktion;
    }
    /************************************************************************************************
     *   onlyAK
     ***********************************************************************************************/
    public boolean isOnlyAK() {
        return onlyAK;
    }

    public void setOnlyAK(boolean onlyAK) {
        this.onlyAK = onlyAK;
    }
    /************************************************************************************************
     *   onlyAV
     ***********************************************************************************************/
    public boolean isOnlyAV() {
        return onlyAV;
    }

    public void setOnlyAV(boolean onlyAV) {
        this.onlyAV = onlyAV;
    }
    /************************************************************************************************
     *   onlyNew
     ***********************************************************************************************/
    public boolean isOnlyNew() {
        return onlyNew;
    }

    public void setOnlyNew(boolean onlyNew) {
        // Overwrites the flag only; no other filter is reset when onlyNew is switched on.
        this.onlyNew = onlyNew;
    }
    /************************************************************************************************
     *   onlyOut
     ***********************************************************************************************/
    public boolean isOnlyOut() {
        return onlyOut;
    }

    public void setOnlyOut(boolean onlyOut) {
        this.onlyOut = onlyOut;
    }
    /************************************************************************************************
     *   onlyBStock
     ***********************************************************************************************/
    public boolean isOnlyBStock() {
        return onlyBStock;
    }

    public void setOnlyBStock(boolean onlyBStock) {
        this.onlyBStock = onlyBStock;
    }
    /************************************************************************************************
     *   onlyTopproducts
     ***********************************************************************************************/
    public boolean isOnlyTopproducts() {
        return onlyTopproducts;
    }

    public void setOnlyTopproducts(boolean onlyTopproducts) {
        // Like every other setter here it only overwrites its field, so repeating a call with the
        // same value changes nothing further.
        this.onlyTopproducts = onlyTopproducts;
    }


}
