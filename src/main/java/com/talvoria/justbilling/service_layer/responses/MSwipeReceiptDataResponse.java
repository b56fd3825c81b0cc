/*
 * Holds a receipt's data for Gson to read from or write to JSON: thirty-one string fields whose
 * Java names match their upper-case JSON keys, each handed back unchanged by its getter. Being
 * Serializable lets a filled receipt travel whole through Java serialization, and toString renders
 * every field as one line. No value is parsed or validated, so amounts, dates and identifiers all
 * stay as the text received.
 */
package com.talvoria.justbilling.service_layer.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it and stops older serialized copies from being read back.
 */
public class MSwipeReceiptDataResponse implements Serializable {

	/**
	 * Here SerializedName comes before Expose, unlike the other response classes; annotation order
	 * has no effect on how Gson treats the field.
	 */
	@SerializedName("APPVERSION")
	@Expose
	private String APPVERSION;
	@SerializedName("INVOICENO")
	@Expose
	private String INVOICENO;
	/**
	 * Text fields such as this one may hold any characters, and toString embeds them without
	 * escaping, so a quote inside a value appears bare in the output.
	 */
	@SerializedName("MERCHANTADDRESS")
	@Expose
	private String MERCHANTADDRESS;
	@SerializedName("APPLICATIONNAME")
	@Expose
	private String APPLICATIONNAME;
	@SerializedName("BATCHNO")
	@Expose
	private String BATCHNO;
	/**
	 * This amount and the base, tip and cash amounts are plain strings, so any sum or check across
	 * them must be done by the caller after parsing.
	 */
	@SerializedName("TOTALAMOUNT")
	@Expose
	private String TOTALAMOUNT;
	@SerializedName("CARDTYPE")
	@Expose
	private String CARDTYPE;
	@SerializedName("BANKNAME")
	@Expose
	private String BANKNAME;
	@SerializedName("EMVSIGEXPDT")
	@Expose
	private String EMVSIGEXPDT;
	@SerializedName("CERTIF")
	@Expose
	private String CERTIF;
	@SerializedName("STAN")
	@Expose
	private String STAN;
	@SerializedName("TXTYPE")
	@Expose
	private String TXTYPE;
	@SerializedName("TIPAMOUNT")
	@Expose
	private String TIPAMOUNT;
	@SerializedName("RRNO")
	@Expose
	private String RRNO;
	@SerializedName("BASEAMOUNT")
	@Expose
	private String BASEAMOUNT;
	@SerializedName("EXPDT")
	@Expose
	private String EXPDT;
	@SerializedName("TID")
	@Expose
	private String TID;
	@SerializedName("REFNO")
	@Expose
	private String REFNO;
	@SerializedName("TSI")
	@Expose
	private String TSI;
	/**
	 * The date-time is stored exactly as received, with no parsing or time-zone handling here.
	 */
	@SerializedName("DATETIME")
	@Expose
	private String DATETIME;
	@SerializedName("MERCHANTNAME")
	@Expose
	private String MERCHANTNAME;
	@SerializedName("CASHAMOUNT")
	@Expose
	private String CASHAMOUNT;
	@SerializedName("TVR")
	@Expose
	private String TVR;
	@SerializedName("SALETYPE")
	@Expose
	private String SALETYPE;
	@SerializedName("CURRENCY")
	@Expose
	private String CURRENCY;
	@SerializedName("CARDHOLDERNAME")
	@Expose
	private String CARDHOLDERNAME;
	@SerializedName("AUTHCODE")
	@Expose
	private String AUTHCODE;
	/**
	 * Flags like this one are strings rather than booleans, so callers must compare the exact text
	 * the service sent.
	 */
	@SerializedName("ISPINVERIFIED")
	@Expose
	private String ISPINVERIFIED;
	@SerializedName("CARDNO")
	@Expose
	private String CARDNO;
	@SerializedName("APPLICATIONIDENTIFIER")
	@Expose
	private String APPLICATIONIDENTIFIER;
	@SerializedName("MID")
	@Expose
	private String MID;

	/**
	 * The getters and setters below pass values straight through with no checks, so a null or
	 * empty string set here is stored and later printed as is.
	 */
	public String getAPPVERSION() {
		return APPVERSION;
	}

	public void setAPPVERSION(String APPVERSION) {
		this.APPVERSION = APPVERSION;
	}

	public String getINVOICENO() {
		return INVOICENO;
	}

	public void setINVOICENO(String INVOICENO) {
		this.INVOICENO = INVOICENO;
	}

	public String getMERCHANTADDRESS() {
		return MERCHANTADDRESS;
	}

	public void setMERCHANTADDRESS(String MERCHANTADDRESS) {
		this.MERCHANTADDRESS = MERCHANTADDRESS;
	}

	public String getAPPLICATIONNAME() {
		return APPLICATIONNAME;
	}

	public void setAPPLICATIONNAME(String APPLICATIONNAME) {
		this.APPLICATIONNAME = APPLICATIONNAME;
	}

	public String getBATCHNO() {
		return BATCHNO;
	}

	public void setBATCHNO(String BATCHNO) {
		this.BATCHNO = BATCHNO;
	}

	public String getTOTALAMOUNT() {
		return TOTALAMOUNT;
	}

	public void setTOTALAMOUNT(String TOTALAMOUNT) {
		this.TOTALAMOUNT = TOTALAMOUNT;
	}

	public String getCARDTYPE() {
		return CARDTYPE;
	}

	public void setCARDTYPE(String CARDTYPE) {
		this.CARDTYPE = CARDTYPE;
	}

	public String getBANKNAME() {
		return BANKNAME;
	}

	public void setBANKNAME(String BANKNAME) {
		this.BANKNAME = BANKNAME;
	}

	public String getEMVSIGEXPDT() {
		return EMVSIGEXPDT;
	}

	public void setEMVSIGEXPDT(String EMVSIGEXPDT) {
		this.EMVSIGEXPDT = EMVSIGEXPDT;
	}

	public String getCERTIF() {
		return CERTIF;
	}

	public void setCERTIF(String CERTIF) {
		this.CERTIF = CERTIF;
	}

	public String getSTAN() {
		return STAN;
	}

	public void setSTAN(String STAN) {
		this.STAN = STAN;
	}

	public String getTXTYPE() {
		return TXTYPE;
	}

	public void setTXTYPE(String TXTYPE) {
		this.TXTYPE = TXTYPE;
	}

	public String getTIPAMOUNT() {
		return TIPAMOUNT;
	}

	public void setTIPAMOUNT(String TIPAMOUNT) {
		this.TIPAMOUNT = TIPAMOUNT;
	}

	public String getRRNO() {
		return RRNO;
	}

	public void setRRNO(String RRNO) {
		this.RRNO = RRNO;
	}

	public String getBASEAMOUNT() {
		return BASEAMOUNT;
	}

	public void setBASEAMOUNT(String BASEAMOUNT) {
		this.BASEAMOUNT = BASEAMOUNT;
	}

	public String getEXPDT() {
		return EXPDT;
	}

	public void setEXPDT(String EXPDT) {
		this.EXPDT = EXPDT;
	}

	public String getTID() {
		return TID;
	}

	public void setTID(String TID) {
		this.TID = TID;
	}

	public String getREFNO() {
		return REFNO;
	}

	public void setREFNO(String REFNO) {
		this.REFNO = REFNO;
	}

	public String getTSI() {
		return TSI;
	}

	public void setTSI(String TSI) {
		this.TSI = TSI;
	}

	public String getDATETIME() {
		return DATETIME;
	}

	public void setDATETIME(String DATETIME) {
		this.DATETIME = DATETIME;
	}

	public String getMERCHANTNAME() {
		return MERCHANTNAME;
	}

	public void setMERCHANTNAME(String MERCHANTNAME) {
		this.MERCHANTNAME = MERCHANTNAME;
	}

	public String getCASHAMOUNT() {
		return CASHAMOUNT;
	}

	public void setCASHAMOUNT(String CASHAMOUNT) {
		this.CASHAMOUNT = CASHAMOUNT;
	}

	public String getTVR() {
		return TVR;
	}

	public void setTVR(String TVR) {
		this.TVR = TVR;
	}

	public String getSALETYPE() {
		return SALETYPE;
	}

	public void setSALETYPE(String SALETYPE) {
		this.SALETYPE = SALETYPE;
	}

	public String getCURRENCY() {
		return CURRENCY;
	}

	public void setCURRENCY(String CURRENCY) {
		this.CURRENCY = CURRENCY;
	}

	public String getCARDHOLDERNAME() {
		return CARDHOLDERNAME;
	}

	public void setCARDHOLDERNAME(String CARDHOLDERNAME) {
		this.CARDHOLDERNAME = CARDHOLDERNAME;
	}

	public String getAUTHCODE() {
		return AUTHCODE;
	}

	public void setAUTHCODE(String AUTHCODE) {
		this.AUTHCODE = AUTHCODE;
	}

	public String getISPINVERIFIED() {
		return ISPINVERIFIED;
	}

	public void setISPINVERIFIED(String ISPINVERIFIED) {
		this.ISPINVERIFIED = ISPINVERIFIED;
	}

	public String getCARDNO() {
		return CARDNO;
	}

	public void setCARDNO(String CARDNO) {
		this.CARDNO = CARDNO;
	}

	public String getAPPLICATIONIDENTIFIER() {
		return APPLICATIONIDENTIFIER;
	}

	public void setAPPLICATIONIDENTIFIER(String APPLICATIONIDENTIFIER) {
		this.APPLICATIONIDENTIFIER = APPLICATIONIDENTIFIER;
	}

	public String getMID() {
		return MID;
	}

	/**
	 * MID is the last field both in declaration order and in the order toString prints.
	 */
	public void setMID(String MID) {
		this.MID = MID;
	}



	/**
	 * Builds a single line listing all thirty-one fields in declaration order, each as
	 * NAME='value'; a null field prints as the text null inside the quotes, for example
	 * APPVERSION='null'. Each field is listed by hand, so a newly added field needs its own entry
	 * here to appear.
	 */
	@Override
	public String toString() {
		// The label is ReceiptData rather than the class name, so log searches for this output
		// must look for that prefix.
		return "ReceiptData{" +
				"APPVERSION='" + APPVERSION + '\'' +
				", INVOICENO='" + INVOICENO + '\'' +
				", MERCHANTADDRESS='" + MERCHANTADDRESS + '\'' +
				", APPLICATIONNAME='" + APPLICATIONNAME + '\'' +
				", BATCHNO='" + BATCHNO + '\'' +
				", TOTALAMOUNT='" + TOTALAMOUNT + '\'' +
				", CARDTYPE='" + CARDTYPE + '\'' +
				", BANKNAME='" + BANKNAME + '\'' +
				", EMVSIGEXPDT='" + EMVSIGEXPDT + '\'' +
				", CERTIF='" + CERTIF + '\'' +
				", STAN='" + STAN + '\'' +
				", TXTYPE='" + TXTYPE + '\'' +
				", TIPAMOUNT='" + TIPAMOUNT + '\'' +
				", RRNO='" + RRNO + '\'' +
				", BASEAMOUNT='" + BASEAMOUNT + '\'' +
				", EXPDT='" + EXPDT + '\'' +
				", TID='" + TID + '\'' +
				", REFNO='" + REFNO + '\'' +
				", TSI='" + TSI + '\'' +
				", DATETIME='" + DATETIME + '\'' +
				", MERCHANTNAME='" + MERCHANTNAME + '\'' +
				", CASHAMOUNT='" + CASHAMOUNT + '\'' +
				", TVR='" + TVR + '\'' +
				", SALETYPE='" + SALETYPE + '\'' +
				", CURRENCY='" + CURRENCY + '\'' +
				", CARDHOLDERNAME='" + CARDHOLDERNAME + '\'' +
				", AUTHCODE='" + AUTHCODE + '\'' +
				", ISPINVERIFIED='" + ISPINVERIFIED + '\'' +
				", CARDNO='" + CARDNO + '\'' +
				", APPLICATIONIDENTIFIER='" + APPLICATIONIDENTIFIER + '\'' +
				", MID='" + MID + '\'' +
				'}';
	}
}
