/*
 * Gson-mapped request body for uploading a purchase invoice: a security context, the invoice
 * header and lines, one list per payment method, inventory stock details, notes, an attachment
 * string, and serial and batch entries. @SerializedName fixes the short JSON keys such as "lines"
 * or "dn". Each getter returns the stored object itself, so changes made through it show up in
 * this payload. invInventoryStockDetails has a getter only, and the notes, attachment and platform
 * flags have no accessors, so only Gson's reflection fills them.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.INV_InventoryStockDetailForDownload;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCard;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByVoucher;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLine;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoice;
import com.talvoria.justbilling.orm.VU_PUR_PurchaseInvoiceLine;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;

public class UploadPurchaseInvoice {
	@Expose
	private SecurityContext securityContext;
	/**
	 * Read from the key "invoice"; the same header type is also carried under "header", and the
	 * two fields hold independent objects.
	 */
	@Expose
	@SerializedName("invoice")
	private VU_PUR_PurchaseInvoice pPurchaseInoice;
	@Expose
	@SerializedName("header")
	private VU_PUR_PurchaseInvoice Header;
	/**
	 * Has no initializer, so it stays null rather than empty when the "lines" key is absent.
	 */
	@Expose
	@SerializedName("lines")
	private ArrayList<VU_PUR_PurchaseInvoiceLine> HeaderLines;
	/**
	 * Payment method names under "payment", held as plain strings beside the per-method lists that
	 * follow.
	 */
	@Expose
	@SerializedName("payment")
	private ArrayList<String> PaymentMode;
	@Expose
	@SerializedName("card")
	private ArrayList<VU_ACC_PaymentByCard> CardList;
	@Expose
	@SerializedName("voucher")
	private ArrayList<VU_ACC_PaymentByVoucher> GiftList;
	@Expose
	@SerializedName("bank")
	private ArrayList<VU_ACC_PaymentByBankTransfer> BankList;
	@Expose
	@SerializedName("cheque")
	private ArrayList<VU_ACC_PaymentByCheque> ChequeList;
	/**
	 * Cash amounts as bare BigDecimal values, so unlike the other payment lists they carry no
	 * account or reference fields.
	 */
	@Expose
	@SerializedName("cashlist")
	private ArrayList<BigDecimal> CashList;
	@Expose
	@SerializedName("wallet")
	private ArrayList<VU_ACC_PaymentByGateway> WalletList;
	/**
	 * Advance-paid and debit-note settlements (keys "advpaid" and "dn") share the payment-line
	 * type and differ only by the list they land in.
	 */
	@Expose
	@SerializedName("advpaid")
	private ArrayList<VU_ACC_PaymentLine> AdvancePaidPaymentList;
	@Expose
	@SerializedName("dn")
	private ArrayList<VU_ACC_PaymentLine> DebitNotePaymentList;


	@Expose
	private ArrayList<INV_InventoryStockDetailForDownload> invInventoryStockDetails;

	@Expose
	@SerializedName("note")
    private String dtNotes;

	@Expose
	@SerializedName("attach")
    private String dtAttachment;

	/**
	 * The default of true holds when the JSON omits "is_pos", because Gson runs the implicit
	 * no-argument constructor before filling fields; isAndroid likewise stays false unless
	 * "is_andr" is sent.
	 */
	@Expose
	@SerializedName("is_pos")
	private boolean isPOS = true;

	@Expose
	@SerializedName("is_andr")
	private boolean isAndroid = false;

	/**
	 * These lists start empty, so a request without "serial" or "batch" yields an empty list
	 * rather than null; an explicit JSON null still replaces them.
	 */
	@Expose
	@SerializedName("serial")
	private ArrayList<UploadProductSerialNo> productSerialNos = new ArrayList<>();
	@Expose
	@SerializedName("batch")
	private ArrayList<UploadProductBatchNo> productBatchNos = new ArrayList<>();;

	public SecurityContext getSecurityContext() {
		return securityContext;
	}

	public void setSecurityContext(SecurityContext securityContext) {
		this.securityContext = securityContext;
	}

	public VU_PUR_PurchaseInvoice getpPurchaseInoice() {
		return pPurchaseInoice;
	}

	public void setpPurchaseInoice(VU_PUR_PurchaseInvoice pPurchaseInoice) {
		this.pPurchaseInoice = pPurchaseInoice;
	}

	public VU_PUR_PurchaseInvoice getHeader() {
		return Header;
	}

	public void setHeader(VU_PUR_PurchaseInvoice header) {
		Header = header;
	}

	public ArrayList<VU_PUR_PurchaseInvoiceLine> getHeaderLines() {
		return HeaderLines;
	}

	public void setHeaderLines(ArrayList<VU_PUR_PurchaseInvoiceLine> headerLines) {
		HeaderLines = headerLines;
	}

	public ArrayList<String> getPaymentMode() {
		return PaymentMode;
	}

	public void setPaymentMode(ArrayList<String> paymentMode) {
		PaymentMode = paymentMode;
	}

	public ArrayList<VU_ACC_PaymentByCard> getCardList() {
		return CardList;
	}

	public void setCardList(ArrayList<VU_ACC_PaymentByCard> cardList) {
		CardList = cardList;
	}

	public ArrayList<VU_ACC_PaymentByVoucher> getGiftList() {
		return GiftList;
	}

	public void setGiftList(ArrayList<VU_ACC_PaymentByVoucher> giftList) {
		GiftList = giftList;
	}

	public ArrayList<VU_ACC_PaymentByBankTransfer> getBankList() {
		return BankList;
	}

	public void setBankList(ArrayList<VU_ACC_PaymentByBankTransfer> bankList) {
		BankList = bankList;
	}

	public ArrayList<VU_ACC_PaymentByCheque> getChequeList() {
		return ChequeList;
	}

	public void setChequeList(ArrayList<VU_ACC_PaymentByCheque> chequeList) {
		ChequeList = chequeList;
	}

	public ArrayList<BigDecimal> getCashList() {
		return CashList;
	}

	public void setCashList(ArrayList<BigDecimal> cashList) {
		CashList = cashList;
	}

	public ArrayList<VU_ACC_PaymentByGateway> getWalletList() {
		return WalletList;
	}

	public void setWalletList(ArrayList<VU_ACC_PaymentByGateway> walletList) {
		WalletList = walletList;
	}

	public ArrayList<VU_ACC_PaymentLine> getAdvancePaidPaymentList() {
		return AdvancePaidPaymentList;
	}

	public void setAdvancePaidPaymentList(ArrayList<VU_ACC_PaymentLine> advancePaidPaymentList) {
		AdvancePaidPaymentList = advancePaidPaymentList;
	}

	public ArrayList<VU_ACC_PaymentLine> getDebitNotePaymentList() {
		return DebitNotePaymentList;
	}

	public void setDebitNotePaymentList(ArrayList<VU_ACC_PaymentLine> debitNotePaymentList) {
		DebitNotePaymentList = debitNotePaymentList;
	}

	public ArrayList<INV_InventoryStockDetailForDownload> getInvInventoryStockDetails() {
		return invInventoryStockDetails;
	}

	public ArrayList<UploadProductSerialNo> getProductSerialNos() {
		return productSerialNos;
	}

	/**
	 * Replacing the list drops the empty default; passing null makes getProductSerialNos return
	 * null.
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
}
