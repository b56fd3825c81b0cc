/*
 * Carries only the WebQuotationNo, QuotationDate and StatusCode of a quotation, all exposed, with
 * the same names and types as in SAL_SalesQuotation, so their Gson JSON keys match that class.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

public class SAL_SalesQuotationUpload implements Serializable {

	@Expose
	private int WebQuotationNo;
	@Expose
	private Date QuotationDate;
	@Expose
	private String StatusCode;

	public int getWebQuotationNo() {
		return WebQuotationNo;
	}
	public void setWebQuotationNo(int webQuotationNo) {
		WebQuotationNo = webQuotationNo;
	}
	public Date getQuotationDate() {
		return QuotationDate;
	}
	public void setQuotationDate(Date quotationDate) {
		QuotationDate = quotationDate;
	}
	public String getStatusCode() {
		return StatusCode;
	}
	public void setStatusCode(String statusCode) {
		StatusCode = statusCode;
	}

}
