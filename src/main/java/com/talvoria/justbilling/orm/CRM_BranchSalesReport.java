/*
 * Serializable row for a branch sales report, holding one invoice's customer, mobile number,
 * invoice date and number, and three money amounts. It carries no Gson annotations and no logic.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class CRM_BranchSalesReport implements Serializable {
	
	private String Customer;
	private String Mobile;
	private Date InvoiceDate;
	private String SalesInvoiceNo;
	/**
	 * The amounts are BigDecimal objects left null until set, so code summing report rows must
	 * handle null before calling add.
	 */
	private BigDecimal NetReceivable;
	private BigDecimal AmountEarned;
	private BigDecimal RedeemAmountValue;
	
	public String getCustomer() {
		return Customer;
	}
	public void setCustomer(String customer) {
		Customer = customer;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public Date getInvoiceDate() {
		return InvoiceDate;
	}
	public void setInvoiceDate(Date invoiceDate) {
		InvoiceDate = invoiceDate;
	}
	public String getSalesInvoiceNo() {
		return SalesInvoiceNo;
	}
	public void setSalesInvoiceNo(String salesInvoiceNo) {
		SalesInvoiceNo = salesInvoiceNo;
	}
	public BigDecimal getNetReceivable() {
		return NetReceivable;
	}
	public void setNetReceivable(BigDecimal netReceivable) {
		NetReceivable = netReceivable;
	}
	public BigDecimal getAmountEarned() {
		return AmountEarned;
	}
	public void setAmountEarned(BigDecimal amountEarned) {
		AmountEarned = amountEarned;
	}
	public BigDecimal getRedeemAmountValue() {
		return RedeemAmountValue;
	}
	public void setRedeemAmountValue(BigDecimal redeemAmountValue) {
		RedeemAmountValue = redeemAmountValue;
	}

}
