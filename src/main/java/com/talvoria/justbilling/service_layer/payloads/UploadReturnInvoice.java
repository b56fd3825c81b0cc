/*
 * Gson-mapped request body for uploading a sales return: a security context, the return header and
 * lines under "header" and "lines", payment-mode names, per-method payment lists, cash amounts,
 * credit-note and advance lines, inventory stock details, and serial and batch entries. Most
 * fields here carry no @SerializedName, so their JSON keys are the field names under Gson's
 * default policy. The card, voucher, bank, cheque and gateway lists use the ACC_ types rather than
 * the VU_ ones used by the other upload payloads.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.ACC_PaymentByCard;
import com.talvoria.justbilling.orm.ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.ACC_PaymentByVoucher;
import com.talvoria.justbilling.orm.INV_InventoryStockDetailForDownload;
import com.talvoria.justbilling.orm.VU_ACC_PaymentLine;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInward;
import com.talvoria.justbilling.orm.VU_SAL_ReturnInwardLine;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;

public class UploadReturnInvoice {

	@Expose
	private SecurityContext securityContext;
	
	@Expose
	@SerializedName("header")
	private VU_SAL_ReturnInward returnInward;
	
	@Expose
	@SerializedName("lines")
	private ArrayList<VU_SAL_ReturnInwardLine> returnInwardLines;
	
	@Expose
	private ArrayList<String> paymentModes;
	
	/**
	 * The explicit null matches the Java default; these lists stay null when their keys are
	 * absent, and with no accessors declared only Gson's reflection can set them.
	 */
	@Expose
	private ArrayList<ACC_PaymentByCard> paymentByCards = null;
	
	@Expose
	private ArrayList<ACC_PaymentByVoucher> paymentByVouchers = null;
	
	@Expose
	private ArrayList<ACC_PaymentByBankTransfer> paymentByBankTransfers = null;
	
	@Expose
	private ArrayList<ACC_PaymentByCheque> paymentByCheques = null;
	
	/**
	 * Cash arrives as a list of bare amounts, one BigDecimal per entry.
	 */
	@Expose
	private ArrayList<BigDecimal> paymentByCash;
	
	@Expose
	private ArrayList<ACC_PaymentByGateway> paymentByGateways = null;
	
	@Expose
	private ArrayList<VU_ACC_PaymentLine> paymentByCreditNote = null;
	
	@Expose
	private ArrayList<VU_ACC_PaymentLine> advanceReceived = null;

	@Expose
	private ArrayList<INV_InventoryStockDetailForDownload> invInventoryStockDetails;

	/**
	 * isPOS starts true and isAndroid false; the keys "isPOS" and "isAndroid" override these
	 * values only when present in the JSON.
	 */
	@Expose
	private boolean isPOS = true;
	
	@Expose
	private boolean isAndroid = false;

	/**
	 * Empty-list defaults mean a request without "serial" or "batch" yields empty lists, not null.
	 */
	@Expose
	@SerializedName("serial")
	private ArrayList<UploadProductSerialNo> productSerialNos = new ArrayList<>();
	@Expose
	@SerializedName("batch")
	private ArrayList<UploadProductBatchNo> productBatchNos = new ArrayList<>();;




	public ArrayList<UploadProductSerialNo> getProductSerialNos() {
		return productSerialNos;
	}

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
	public VU_SAL_ReturnInward getReturnInward() {
		return returnInward;
	}
	public void setReturnInward(VU_SAL_ReturnInward returnInward) {
		this.returnInward = returnInward;
	}
	public ArrayList<VU_SAL_ReturnInwardLine> getReturnInwardLines() {
		return returnInwardLines;
	}
	public void setReturnInwardLines(ArrayList<VU_SAL_ReturnInwardLine> returnInwardLines) {
		this.returnInwardLines = returnInwardLines;
	}
	
	
	public ArrayList<String> getPaymentModes() {
		return paymentModes;
	}

	public void setPaymentModes(ArrayList<String> paymentModes) {
		this.paymentModes = paymentModes;
	}
	
	public ArrayList<BigDecimal> getPaymentByCash() {
		return paymentByCash;
	}

	public void setPaymentByCash(ArrayList<BigDecimal> paymentByCash) {
		this.paymentByCash = paymentByCash;
	}

	public ArrayList<INV_InventoryStockDetailForDownload> getInvInventoryStockDetails() {
		return invInventoryStockDetails;
	}
}
