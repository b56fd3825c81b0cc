/*
 * Gson-mapped request body for uploading a requisition order: a security context, the order under
 * "requisitionorder", a header under "purchaseheader" with its lines under "purchaseheaderline",
 * and free-text attachments and notes strings. The attachments and notes fields are read under
 * their own names and have no accessors, so only Gson's reflection sets them.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrder;
import com.talvoria.justbilling.orm.VU_PUR_RequisitionOrderLine;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UploadRequisitionOrder {
	@Expose
	private SecurityContext securityContext;
	@Expose
	@SerializedName("requisitionorder")
	private VU_PUR_RequisitionOrder RequisitionOrder;
	@Expose
	private String attachments;
	@Expose
	private String notes;
	@Expose
	@SerializedName("purchaseheader")
	private VU_PUR_RequisitionOrder PurchaseHeader;
	/**
	 * Has no initializer, so the line list is null when the key is missing from the request.
	 */
	@Expose
	@SerializedName("purchaseheaderline")
	private ArrayList<VU_PUR_RequisitionOrderLine> PurchaseHeaderLine;
	
	public SecurityContext getSecurityContext() {
		return securityContext;
	}
	public void setSecurityContext(SecurityContext securityContext) {
		this.securityContext = securityContext;
	}
	public VU_PUR_RequisitionOrder getRequisitionOrder() {
		return RequisitionOrder;
	}
	public void setRequisitionOrder(VU_PUR_RequisitionOrder requisitionOrder) {
		RequisitionOrder = requisitionOrder;
	}
	
	
	public VU_PUR_RequisitionOrder getPurchaseHeader() {
		return PurchaseHeader;
	}
	public void setPurchaseHeader(VU_PUR_RequisitionOrder purchaseHeader) {
		PurchaseHeader = purchaseHeader;
	}
	public ArrayList<VU_PUR_RequisitionOrderLine> getPurchaseHeaderLine() {
		return PurchaseHeaderLine;
	}
	public void setPurchaseHeaderLine(ArrayList<VU_PUR_RequisitionOrderLine> purchaseHeaderLine) {
		PurchaseHeaderLine = purchaseHeaderLine;
	}
}
