package com.talvoria.justbilling.businessobjects;

import android.content.Context;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_Common;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.VU_COM_PaymentTerms;
import com.talvoria.justbilling.orm.VU_INV_ProductBatchNo;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductSerialNo;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.util.ValidationHelper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class Cart implements Serializable,Cloneable{

	private BigDecimal discountOnTotal = BigDecimal.ZERO;
	private BigDecimal netReceivable = BigDecimal.ZERO;
	private BigDecimal loyaltyAmountRecovered;

	private boolean isAnonymousCustomerSalesReturn;

	private Enumerators.AccountType accountType = Enumerators.AccountType.Customer;


	/**
	 * Decides whether saving this cart moves stock. Modes not named below (for example sales
	 * return) keep the default of true; quotation and purchase requisition never do.
	 */
	public boolean hitInventory() {

		boolean hitParameter = true;

		Context context =  JustBillingApplication.instance().getApplicationContext();

		Enumerators.InventoryHit inventoryHit = BL_INV_Management.getInventoryHitFrom(context, null);

		Enumerators.InventoryHit inventoryHitCurrentMode = null;

		// An order hits stock only when the configured hit point is ORDER, and an invoice only
		// when it is INVOICE.
		if (Enumerators.BillingScreenMode.SALESORDER.equals(this.getBillingScreenMode()))
			inventoryHitCurrentMode = Enumerators.InventoryHit.ORDER;
		else if (Enumerators.BillingScreenMode.SALESINVOICE.equals(this.getBillingScreenMode()))
			inventoryHitCurrentMode = Enumerators.InventoryHit.INVOICE;

		if (inventoryHitCurrentMode != null) {
			boolean v1 = inventoryHitCurrentMode.equals(inventoryHit);
			// An invoice without a sales order always hits inventory, otherwise the configured hit point decides
			if (ValidationHelper.isNullOrEmpty(getSalesOrderNo()) && !v1 && Enumerators.BillingScreenMode.SALESINVOICE.equals(this.getBillingScreenMode())) {
				hitParameter = true;
			} else {
				hitParameter = v1;
			}
		} else if (Enumerators.BillingScreenMode.SALESQUOTATION.equals(this.getBillingScreenMode())) {
			hitParameter = false;
		}else if (Enumerators.BillingScreenMode.PURCHASEREQUISITION.equals(this.getBillingScreenMode())) {
		    hitParameter = false;
        }

        return hitParameter;
    }
	
	/**
	 * Reports the requested quantity of each short item, where checkProductStock reports the
	 * quantity on hand. Each stock row is compared on its own, not summed across bins.
	 */
	public static ProductStockResult checkProductStockGetRequiredQuantiy(ArrayList<CartItem> cartItems,
			ArrayList<VU_INV_ProductStockInHandBinwse> productStockInHands, boolean checkStockForNotAvailables) {
		ProductStockResult productStockReturn = new ProductStockResult();
		ArrayList<CartItem> lowStockCartItems = new ArrayList<CartItem>();

		// With no stock rows the result is false and lists nothing, even when
		// checkStockForNotAvailables is set.
		if(productStockInHands == null || productStockInHands.isEmpty()){
			productStockReturn.setStockExists(false);
			return productStockReturn;
		}

		for(int i=0; i < cartItems.size(); i++){
			boolean productFound;
			CartItem cartItem = cartItems.get(i);
			productFound = false;

			for(int j=0; j < productStockInHands.size(); j++) {
				VU_INV_ProductStockInHandBinwse productStockInHand = productStockInHands.get(j);
				if(!isProductCheckValid(cartItem,productStockInHand.getProductCode(),productStockInHand.getVariantCode()))
					continue;

				productFound = true;
				if(cartItem.getQuantity() > productStockInHand.getStockInHand()) {
					productStockReturn.addOutput(cartItem.getProduct() + "(" + cartItem.getQuantity() + ")");
					lowStockCartItems.add(cartItem);
					// Stop at the first short row so an item is listed once. A matching row with
					// enough stock does not stop the scan.
					break;
				}
			}

			// An item with no stock row is reported as 0.0 only when the caller asks for it.
			if(!productFound && checkStockForNotAvailables) {
				productStockReturn.addOutput(cartItem.getProduct() + "(" + 0.0 + ")");
				lowStockCartItems.add(cartItem);
			}
		}
		// True means at least one item is short or missing.
		productStockReturn.setStockExists(!lowStockCartItems.isEmpty());
		return productStockReturn;
	}

	public static ProductStockResult checkProductStock(ArrayList<CartItem> cartItems,
                                                                ArrayList<VU_INV_ProductStockInHandBinwse> productStockInHands, boolean checkStockForNotAvailables) {
		ProductStockResult productStockReturn = new ProductStockResult();
		ArrayList<CartItem> lowStockCartItems = new ArrayList<CartItem>();

		if(productStockInHands == null || productStockInHands.isEmpty()){
			productStockReturn.setStockExists(false);
			return productStockReturn;
		}

		for(int i=0; i < cartItems.size(); i++){
			boolean productFound;
			CartItem cartItem = cartItems.get(i);
			productFound = false;

			for(int j=0; j < productStockInHands.size(); j++) {
				VU_INV_ProductStockInHandBinwse productStockInHand = productStockInHands.get(j);
				if(!isProductCheckValid(cartItem,productStockInHand.getProductCode(),productStockInHand.getVariantCode()))
					continue;



				productFound = true;
				if(cartItem.getQuantity() > productStockInHand.getStockInHand()) {
					// Shows stock on hand; a cart quantity of 5 against 3 on hand gives "X(3.0)"
					// when stock is a double.
					productStockReturn.addOutput(cartItem.getProduct() + "(" + productStockInHand.getStockInHand() + ")");
					lowStockCartItems.add(cartItem);
					break;
				}
			}

			if(!productFound && checkStockForNotAvailables) {
				productStockReturn.addOutput(cartItem.getProduct() + "(" + 0.0 + ")");
				lowStockCartItems.add(cartItem);
			}
		}
		productStockReturn.setStockExists(!lowStockCartItems.isEmpty());
		return productStockReturn;
	}

	public ArrayList<VU_INV_ProductSerialNo> getAllSerialNos() {
		ArrayList<VU_INV_ProductSerialNo> allSerialNos = new ArrayList<VU_INV_ProductSerialNo>();
		for(CartItem item : this.getAllCartItems()){
			for(VU_INV_ProductSerialNo pSerialNo : item.getSerialNos()){
				if(pSerialNo.isSelected()){
					allSerialNos.add(pSerialNo);
				}
			}
		}

		return allSerialNos;
	}

	public ArrayList<VU_INV_ProductBatchNo> getAllBatchNos() {
		ArrayList<VU_INV_ProductBatchNo> allBatchNos = new ArrayList<VU_INV_ProductBatchNo>();
		for(CartItem item : this.getAllCartItems()){
			for(VU_INV_ProductBatchNo pBatchNo : item.getBatchNos()){
				if(pBatchNo.isSelected()){
					allBatchNos.add(pBatchNo);
				}
			}
		}

		return allBatchNos;
	}

	void clearReturnData() {
		setAdjustment(BigDecimal.ZERO);
	}

	/**
	 * Adds the cart discount back so a discount is checked against the amount before discount: net
	 * 90 plus discount 10 gives 100.
	 */
	public BigDecimal getNetReceivableForDiscount() {
		return netReceivable.add(discountOnTotal);
	}

	public BigDecimal getLoyaltyAmountRecovered() {
		return loyaltyAmountRecovered;
	}
	
	public BigDecimal getPayableAmount() {
		return netReceivable;
	}

    public void setAccountType(Enumerators.AccountType accountType) {
        this.accountType = accountType;
    }

    public Enumerators.AccountType getAccountType() {
        return accountType;
    }

	public boolean isChildItemDisplay() {
		return getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESRETURN) ||
			getBillingScreenMode().equals(Enumerators.BillingScreenMode.INVENTORY);
	}

	
	/**
	 * A rate of exactly 100, or a discount equal to the pre-discount amount, is still accepted.
	 */
	private boolean validateCartDiscount(double discountRate,BigDecimal discount)
	{
		boolean valid = true;

		if(discountRate > 100)
			valid = false;
		else if(discount.compareTo(this.getNetReceivableForDiscount())> 0)
			valid = false;
		
		return valid;
	}
	
	
	/**
	 * Overwrites discount slot 3 on every item with the term's percentage. It does nothing when
	 * there is no term ID or the term is not found.
	 */
	public void calculatePaymentTerm(){

		if(!ValidationHelper.isNullOrEmpty(getPaymentTermID())){
			VU_COM_PaymentTerms paymentTerm = BL_SAL_Management.getVU_PaymentTerms(this.getPaymentTermID(), null);
			if(paymentTerm !=null && !this.getAllCartItems().isEmpty() ){
				for(CartItem cartItem : this.getAllCartItems()){
					cartItem.setDiscountRate3(paymentTerm.getPercentage().doubleValue());
					cartItem.setDiscountRuleID3(paymentTerm.getPTermDiscountRuleID());
				}
			}
		}
	}
	
	public void removeModifierDetails(String productCode){ 
		CartItem parentCartItem = getCartItem(productCode, null);
		
		ArrayList<CartItem> childCartItems = new ArrayList<>();
		// A parentLineID of 0 marks a top-level line, so only real children of the parent match.
		for(CartItem cartItem :this.getAllCartItems()){
			if(cartItem.getParentLineID() > 0 && cartItem.getParentLineID() == parentCartItem.getID() ){
				childCartItems.add(cartItem);
			}
		}
		
		// Children are gathered first so the removal runs outside the loop over getAllCartItems.
		for(CartItem cartItem : childCartItems){
			this.removeItem(cartItem.getProductCode(),cartItem.getVariantCode());
		}
	}

	public boolean isAnonymousCustomerSalesReturn() {
		return isAnonymousCustomerSalesReturn;
	}

	public void setAnonymousCustomerSalesReturn(boolean isAnonymousCustomerSalesReturn) {
		this.isAnonymousCustomerSalesReturn = isAnonymousCustomerSalesReturn;
	}


	/**
	 * Returns one more than the highest line ID, so an empty cart gives 1 and IDs 3 and 7 give 8.
	 * Gaps are not reused.
	 */
	public static int getNextId(Cart cart) {
		int lineId = 0;
		ArrayList<CartItem> cartItems = cart.getAllCartItems();
		if(cartItems != null)
			for(CartItem cItem : cart.getAllCartItems()) {
				if(lineId < cItem.getID())
					lineId = cItem.getID();
			}
		lineId++;
		return lineId;
	}

	
	public static VU_INV_ProductForBilling getProductByProductCode(String productCode) {

        String query = "SELECT * FROM VU_INV_ProductPriceListItems WHERE %s = '%s'";

        // Escape quotes so the code cannot break out of the SQL literal
        String safeProductCode = productCode == null ? null : productCode.replace("'", "''");

        // A null code is formatted as the text null, so it matches a stored code 'null' rather
        // than a SQL NULL.
        return BL_Common.getData(String.format(query, "ProductCode",safeProductCode), VU_INV_ProductForBilling.class, null);
    }
}
