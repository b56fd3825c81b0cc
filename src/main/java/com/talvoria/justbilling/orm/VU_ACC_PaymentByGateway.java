/*
 * Extends ACC_PaymentByGateway with four exposed fields for payment mode, currency, transaction
 * date and conversion rate. The accessors copy values in and out directly.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class VU_ACC_PaymentByGateway extends ACC_PaymentByGateway {

	@Expose
	private String PaymentModeCode, CurrencyCode;

	@Expose
	private Date TransactionDate;

	/**
	 * Initialized to 1.0, so an instance whose rate is never assigned reports 1.0. The boxed type
	 * lets the setter store null, which would replace that default.
	 */
	@Expose
	private Double ConversionRate = 1.0;

	public String getPaymentModeCode() {
		return PaymentModeCode;
	}

	public void setPaymentModeCode(String paymentModeCode) {
		PaymentModeCode = paymentModeCode;
	}

	public Date getTransactionDate() {
		return TransactionDate;
	}

	public void setTransactionDate(Date transactionDate) {
		TransactionDate = transactionDate;
	}

	public String getCurrencyCode() {
		return CurrencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		CurrencyCode = currencyCode;
	}

	public Double getConversionRate() {
		return ConversionRate;
	}

	public void setConversionRate(Double conversionRate) {
		ConversionRate = conversionRate;
	}
}
