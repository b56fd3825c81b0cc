/*
 * Describes one fuel-pump transaction: its identifiers and time, the pump, nozzle and product
 * involved, the volume, payable amount, totaliser reading, unit price, payment mode and discount,
 * and whether it has been printed. Everything is supplied at once through the fourteen-argument
 * constructor and afterwards changed one field at a time through setters.
 */
package com.talvoria.justbilling.service_layer.responses;

public class FuelPumpTransactionResponse {

    private String transactionID;
    private String transactionTime;
    private String printID;

    private String pumpNumber;
    private String nozzleNumber;
    private String productName;
    private String productCode;

    /**
     * Quantities and money values are held as strings, so no rounding or arithmetic happens here;
     * the text is stored and returned unchanged.
     */
    private String volume;
    private String payableAmount;
    private String totaliser;

    private String unitPrice;
    private String modeOfPayment;
    private String discount;

    /**
     * The print flag is the only primitive field, so once the object is built it holds true or
     * false and never null.
     */
    private boolean isPrinted;

    /**
     * Arguments are assigned in the order they are declared, so callers passing fourteen
     * positional strings must match that order exactly. The last argument is a Boolean object
     * unboxed into the primitive field, so passing null throws a NullPointerException during
     * construction.
     */
    public FuelPumpTransactionResponse(String transactionID, String transactionTime, String printID, String pumpNumber, String nozzleNumber, String productName, String productCode, String volume, String payableAmount, String totaliser, String unitPrice, String modeOfPayment, String discount, Boolean isPrinted) {
        this.transactionID = transactionID;
        this.transactionTime = transactionTime;
        this.printID = printID;
        this.pumpNumber = pumpNumber;
        this.nozzleNumber = nozzleNumber;
        this.productName = productName;
        this.productCode = productCode;
        this.volume = volume;
        this.payableAmount = payableAmount;
        this.totaliser = totaliser;
        this.unitPrice = unitPrice;
        this.modeOfPayment = modeOfPayment;
        this.discount = discount;
        this.isPrinted = isPrinted;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    public String getPrintID() {
        return printID;
    }

    public void setPrintID(String printID) {
        this.printID = printID;
    }

    public String getPumpNumber() {
        return pumpNumber;
    }

    public void setPumpNumber(String pumpNumber) {
        this.pumpNumber = pumpNumber;
    }

    public String getNozzleNumber() {
        return nozzleNumber;
    }

    public void setNozzleNumber(String nozzleNumber) {
        this.nozzleNumber = nozzleNumber;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(String payableAmount) {
        this.payableAmount = payableAmount;
    }

    public String getTotaliser() {
        return totaliser;
    }

    public void setTotaliser(String totaliser) {
        this.totaliser = totaliser;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getModeOfPayment() {
        return modeOfPayment;
    }

    public void setModeOfPayment(String modeOfPayment) {
        this.modeOfPayment = modeOfPayment;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * The accessors follow the is/set naming used for boolean properties, so tools relying on that
     * convention see a property called printed rather than isPrinted.
     */
    public boolean isPrinted() {
        return isPrinted;
    }

    public void setPrinted(boolean printed) {
        isPrinted = printed;
    }
}
