/*
 * Gson-mapped request body for uploading a sales invoice together with its payments and optional
 * kitchen orders. It carries an upload record, a separate invoice header and its lines, kitchen
 * order headers and lines, payment-mode names, one list per payment method, invoice documents as a
 * string map, inventory stock details, and serial and batch entries. Payment lists use short keys
 * via @SerializedName such as "card", "cn" or "advrcvd"; the remaining fields are keyed by their
 * field names. The class only holds data and does no validation or totalling of its own.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.INV_InventoryStockDetailForDownload;
import com.talvoria.justbilling.orm.SAL_SalesInvoiceUpload;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCard;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByVoucher;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLine;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLine;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrder;
import com.talvoria.justbilling.orm.VU_SR_KitchenOrderLine;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class UploadSalesInvoice {
	
	@Expose
	private SecurityContext securityContext;
	
	/**
	 * The upload record and the header below are different types, SAL_SalesInvoiceUpload and
	 * VU_SAL_SalesInvoice, and are filled independently.
	 */
	@Expose
	private SAL_SalesInvoiceUpload salesInvoice;
	
	@Expose
	private VU_SAL_SalesInvoice salesHeader;
	
	@Expose
	private ArrayList<VU_SAL_SalesInvoiceLine> salesInvoiceLine;
	
	/**
	 * Single strings read under "productSerialNo" and "productBatchNo", distinct from the "serial"
	 * and "batch" lists further down; neither has accessors.
	 */
	@Expose
	private String productSerialNo;
	
	@Expose
	private String productBatchNo;
	
	/**
	 * Kitchen orders come as a list, so one invoice upload can carry several order headers with
	 * their lines in kitchenOrderLine.
	 */
	@Expose
	private ArrayList<VU_SR_KitchenOrder> kitchenOrder;
	
	@Expose
	private ArrayList<VU_SR_KitchenOrderLine> kitchenOrderLine;
	
	/**
	 * Mode names are held as strings; only a setter is declared, so reading them back takes Gson
	 * or reflection.
	 */
	@Expose
	private ArrayList<String> paymentModes;
	
	@Expose
	@SerializedName("card")
	private ArrayList<VU_ACC_PaymentByCard> paymentByCards;
	
	@Expose
	@SerializedName("voucher")
	private ArrayList<VU_ACC_PaymentByVoucher> paymentByVouchers;
	
	@Expose
	@SerializedName("bank")
	private ArrayList<VU_ACC_PaymentByBankTransfer> paymentByBankTransfers;
	
	@Expose
	@SerializedName("cheque")
	private ArrayList<VU_ACC_PaymentByCheque> paymentByCheques;
	
	private ArrayList<BigDecimal> paymentByCash;

	@Expose
	@SerializedName("wallet")
	private ArrayList<VU_ACC_PaymentByGateway> paymentByGateways;
	
	/**
	 * Credit-note and advance-received settlements share the payment-line type and are told apart
	 * only by the key, "cn" or "advrcvd".
	 */
	@Expose
	@SerializedName("cn")
	private ArrayList<VU_ACC_PaymentLine> paymentByCreditNote;
	
	@Expose
	@SerializedName("advrcvd")
	private ArrayList<VU_ACC_PaymentLine> advanceReceived;

	
	/**
	 * Cash settlements as full payment lines under "cash", unlike the bare amounts held in
	 * paymentByCash.
	 */
	@Expose
	@SerializedName("cash")
	private ArrayList<VU_ACC_PaymentLine> FRM_PaymentByCash;

	/**
	 * isPOS defaults to true when the key is absent; isAndroid has no initializer and so defaults
	 * to false.
	 */
	@Expose
	private boolean isPOS = true;

	@Expose
	private boolean isAndroid;

	/**
	 * String-to-string map of invoice documents; it can be set, but no getter is declared.
	 */
	@Expose
	private HashMap<String, String> invoiceDocuments;

	/**
	 * Has both accessors, so callers can attach stock details after deserialization.
	 */
	@Expose
	private ArrayList<INV_InventoryStockDetailForDownload> invInventoryStockDetails;
	
	/**
	 * Initialized empty, so absent "serial" or "batch" keys yield empty lists instead of null.
	 */
	@Expose
	@SerializedName("serial")
	private ArrayList<UploadProductSerialNo> productSerialNos = new ArrayList<>();
	@Expose
	@SerializedName("batch")
	private ArrayList<UploadProductBatchNo> productBatchNos = new ArrayList<>();


	public ArrayList<UploadProductSerialNo> getProductSerialNos() {
		return productSerialNos;
	}

	/**
	 * Accepts any list, including null, which then replaces the empty default.
	 */
	public void setProductSerialNos(ArrayList<UploadProductSerialNo> productSerialNos) {
		this.productSerialNos = productSerialNos;
	}

	public ArrayList<UploadProductBatchNo> getProductBatchNos() {
		return productBatchNos;
	}

	public void setProductBatchNos(ArrayList<UploadProductBatchNo> productBatchNos) {
		this.productBatchNos = productBatchNos;
	}

	public SecurityContext getSecurityContext() {
		return securityContext;
	}

	public void setSecurityContext(SecurityContext securityContext) {
		this.securityContext = securityContext;
	}

	public SAL_SalesInvoiceUpload getSalesInvoice() {
		return salesInvoice;
	}

	public void setSalesInvoice(SAL_SalesInvoiceUpload salesInvoice) {
		this.salesInvoice = salesInvoice;
	}

	public VU_SAL_SalesInvoice getSalesHeader() {
		return salesHeader;
	}

	public void setSalesHeader(VU_SAL_SalesInvoice salesHeader) {
		this.salesHeader = salesHeader;
	}

	/**
	 * Returns the stored list itself; adding lines through it changes this payload.
	 */
	public ArrayList<VU_SAL_SalesInvoiceLine> getSalesInvoiceLine() {
		return salesInvoiceLine;
	}

	public void setSalesInvoiceLine(ArrayList<VU_SAL_SalesInvoiceLine> salesInvoiceLine) {
		this.salesInvoiceLine = salesInvoiceLine;
	}
	
	public ArrayList<VU_SR_KitchenOrder> getKitchenOrder() {
		return kitchenOrder;
	}

	public void setKitchenOrder(ArrayList<VU_SR_KitchenOrder> kitchenOrder) {
		this.kitchenOrder = kitchenOrder;
	}
	public ArrayList<VU_SR_KitchenOrderLine> getKitchenOrderLine() {
		return kitchenOrderLine;
	}

	public void setKitchenOrderLine(ArrayList<VU_SR_KitchenOrderLine> kitchenOrderLine) {
		this.kitchenOrderLine = kitchenOrderLine;
	}
	
	public void setPaymentModes(ArrayList<String> paymentModes) {
		this.paymentModes = paymentModes;
	}
	
	public ArrayList<VU_ACC_PaymentByCard> getPaymentByCards() {
		return paymentByCards;
	}

	public void setPaymentByCards(ArrayList<VU_ACC_PaymentByCard> paymentByCards) {
		this.paymentByCards = paymentByCards;
	}

	public ArrayList<VU_ACC_PaymentByVoucher> getPaymentByVouchers() {
		return paymentByVouchers;
	}

	public void setPaymentByVouchers(ArrayList<VU_ACC_PaymentByVoucher> paymentByVouchers) {
		this.paymentByVouchers = paymentByVouchers;
	}

	public ArrayList<VU_ACC_PaymentByBankTransfer> getPaymentByBankTransfers() {
		return paymentByBankTransfers;
	}
	
	public void setPaymentByBankTransfers(ArrayList<VU_ACC_PaymentByBankTransfer> paymentByBankTransfers) {
		this.paymentByBankTransfers = paymentByBankTransfers;
	}

	public ArrayList<VU_ACC_PaymentByCheque> getPaymentByCheques() {
		return paymentByCheques;
	}

	public void setPaymentByCheques(ArrayList<VU_ACC_PaymentByCheque> paymentByCheques) {
		this.paymentByCheques = paymentByCheques;
	}

	public ArrayList<VU_ACC_PaymentByGateway> getPaymentByGateways() {
		return paymentByGateways;
	}

	public void setPaymentByGateways(ArrayList<VU_ACC_PaymentByGateway> paymentByGateways) {
		this.paymentByGateways = paymentByGateways;
	}

	public ArrayList<VU_ACC_PaymentLine> getPaymentByCreditNote() {
		return paymentByCreditNote;
	}

	public void setPaymentByCreditNote(ArrayList<VU_ACC_PaymentLine> paymentByCreditNote) {
		this.paymentByCreditNote = paymentByCreditNote;
	}

	public ArrayList<VU_ACC_PaymentLine> getAdvanceReceived() {
		return advanceReceived;
	}

	public void setAdvanceReceived(ArrayList<VU_ACC_PaymentLine> advanceReceived) {
		this.advanceReceived = advanceReceived;
	}

	public void setInvoiceDocuments(HashMap<String, String> invoiceDocuments) {
		this.invoiceDocuments = invoiceDocuments;
	}

	public ArrayList<VU_ACC_PaymentLine> getFRM_PaymentByCash() {
		return FRM_PaymentByCash;
	}

	public void setFRM_PaymentByCash(ArrayList<VU_ACC_PaymentLine> fRM_PaymentByCash) {
		FRM_PaymentByCash = fRM_PaymentByCash;
	}

	public ArrayList<INV_InventoryStockDetailForDownload> getInvInventoryStockDetails() {
		return invInventoryStockDetails;
	}

	/**
	 * Replaces the whole stock-detail list; nothing is merged with an earlier value.
	 */
	public void setInvInventoryStockDetails(ArrayList<INV_InventoryStockDetailForDownload> invInventoryStockDetails) {
		this.invInventoryStockDetails = invInventoryStockDetails;
	}
}
