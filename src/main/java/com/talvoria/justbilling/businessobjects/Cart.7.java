package com.talvoria.justbilling.businessobjects;

import android.content.Context;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.COM_RoundingMethod;
import com.talvoria.justbilling.orm.COM_TaxRateMaster;
import com.talvoria.justbilling.orm.INV_ProductVariant;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoice;
import com.talvoria.justbilling.orm.VU_SAL_SalesInvoiceLine;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class Cart implements Serializable,Cloneable {
	
	//Don't use Float or Double for performing floating point arithmetic 
	private BigDecimal rounding=BigDecimal.ZERO;
	private BigDecimal itemDiscount =BigDecimal.ZERO;
	private BigDecimal itemTax = BigDecimal.ZERO;
	private BigDecimal subTotal = BigDecimal.ZERO;
	private BigDecimal netReceivable = BigDecimal.ZERO;
	private BigDecimal discountOnTotal=BigDecimal.ZERO;
	private BigDecimal tax1=BigDecimal.ZERO;
	private BigDecimal tax2=BigDecimal.ZERO;
	private BigDecimal tax3=BigDecimal.ZERO;
	private BigDecimal totalLineTax=BigDecimal.ZERO;
	/**
	 * Stays null until recalculateReturn runs.
	 */
	private BigDecimal loyaltyAmountRecovered;
	
	/**
	 * Default charge products added by processDeliveryAndPackingCharge. Null disables adding that
	 * charge.
	 */
	private VU_INV_ProductForBilling objDefaultPackingCharge; 
	private VU_INV_ProductForBilling objDefaultDeliveryCharge;
	
	/**
	 * Without child display, this sums every line of the product whatever the variant. Otherwise
	 * it returns the single matching line's quantity, or 0 when there is none.
	 */
	public double getQuantityForCartItem(String productCode,String productVariantCode){
		double quantity=0;
		if(!isChildItemDisplay()){
			for (CartItem product : getAllCartItems()) {
				if (product.getProductCode().equals(productCode)) {
					quantity=quantity+product.getQuantity();
				}
			}
		}else{
			CartItem cartItem=getCartItem(productCode, productVariantCode);
			if(cartItem!=null){
				quantity=cartItem.getQuantity();
			}
			
		}
		return quantity;
	}
	
	/**
	 * Returns the quantity of the last line with this code, not a sum.
	 */
	public double getQuantityForCartItem(String productCode){
		double quantity = 0;	
				for (CartItem product : lstProducts) {				
					if (product.getProductCode().contentEquals(productCode)) {
						quantity=product.getQuantity();
					}		
			}
		return quantity;
	}
	
	/**
	 * Builds one new variant object per matching line, so a variant on two lines appears twice.
	 */
	public ArrayList<INV_ProductVariant> getProductVariantsForProduct(String productCode) {
		ArrayList<INV_ProductVariant> lstProductspVariant = new ArrayList<INV_ProductVariant>();
		for (CartItem product : getAllCartItems()) {
			if(product.getProductCode().equals(productCode)){			
				INV_ProductVariant productVariant=new INV_ProductVariant();
				productVariant.setVariantCode(product.getVariantCode());
				productVariant.setVariant(product.getVariant());
				lstProductspVariant.add(productVariant);
			}
		}
		return lstProductspVariant;
	}

	private boolean isReturnMode=false;
	private String returnInvoiceNo;
	private BigDecimal overrideDiscountAmount = BigDecimal.ZERO;
	private ArrayList<CartItem> lstProducts = new ArrayList<CartItem>();
	private OrderType objOrderTypeDefinition = getOrderTypeDefinition(null);
    private ArrayList<VU_INV_ProductForBilling> lstBillingGridProducts;

	//Moves the delivery and packing charge lines to the end of the cart
	private void reorderCart(){
		ArrayList<CartItem> unordered = this.lstProducts;
		ArrayList<CartItem> dlAndPkg = new ArrayList<CartItem>();
		ArrayList<CartItem> orderable = new ArrayList<CartItem>();
		if(unordered != null && !unordered.isEmpty()){
			for(int i=0;i<unordered.size();i++){
				if(!ValidationHelper.isNullOrEmpty(unordered.get(i).getCategoryCode())
						&& (unordered.get(i).getCategoryCode().equals(Enumerators.HeaderChargeCode.DLVCHRG.getValue())
								|| unordered.get(i).getCategoryCode().equals(Enumerators.HeaderChargeCode.PKGCHRG.getValue()))){
					dlAndPkg.add(unordered.get(i));
				}
				else{
					orderable.add(unordered.get(i));
				}
			}
			if(!dlAndPkg.isEmpty()){
				orderable.addAll(dlAndPkg);
			}
			// A new list replaces the old one, and any reference to the old list keeps the old
			// order. Relative order within each group is preserved.
			this.lstProducts = orderable;
		}
	}
	
	//True when the cart holds nothing but delivery and packing charge lines
	public boolean checkCartForDeliveryAndPackingCharge(){
		boolean proceed = false;
		for(int i=0;i<lstProducts.size();i++){
			if(ValidationHelper.isNullOrEmpty(lstProducts.get(i).getCategoryCode())
					|| (!lstProducts.get(i).getCategoryCode().equals("PKGCHRG")
							&& !lstProducts.get(i).getCategoryCode().equals("DLVCHRG"))){
				proceed = true;
			}
			if(proceed){
				return false;
			}
		}
		// Reached only when every line is a charge line, so an empty cart also returns true.
		return !proceed;
	}
	
	/**
	 * Adds the default packing and/or delivery charge only when the cart holds exactly one line
	 * and that line isn't the same charge product. A null default product or an empty charge code
	 * in the order type adds nothing.
	 */
	public void processDeliveryAndPackingCharge(){
		JustBillingApplication billingApplication=JustBillingApplication.instance();
		boolean proceed = false;
		boolean needPkgChrg = false;
		boolean needDlvChrg = false;
		
		// The order type is reloaded so that the charge codes follow the current order type.
		objOrderTypeDefinition = getOrderTypeDefinition(null);
		needPkgChrg = !ValidationHelper.isNullOrEmpty(objOrderTypeDefinition.getPackagingChargeCode());
		proceed = false;
		if(needPkgChrg && objDefaultPackingCharge != null){
			if(lstProducts != null 
					&& !lstProducts.isEmpty()
					&& lstProducts.size() == 1 
					&& !lstProducts.get(0).getProductCode().equals(objDefaultPackingCharge.getProductCode())){
				proceed = true;
			}
		}
		// Both decisions are made before anything is added, so adding the packing line doesn't
		// stop the delivery line from being added too.
		needPkgChrg = proceed;
		proceed = false;
		needDlvChrg = !ValidationHelper.isNullOrEmpty(objOrderTypeDefinition.getDeliveryChargeCode());
		if(needDlvChrg && objDefaultDeliveryCharge != null){
			if(lstProducts != null 
					&& !lstProducts.isEmpty()
					&& lstProducts.size() == 1 
					&& !lstProducts.get(0).getProductCode().equals(objDefaultDeliveryCharge.getProductCode())){
				proceed = true;
			}
		}
		needDlvChrg = proceed;
			if(needPkgChrg){
				addItemToCart(createCartItemFromProduct(billingApplication, objDefaultPackingCharge,1,"",""));

			}
			if(needDlvChrg){
				addItemToCart(createCartItemFromProduct(billingApplication, objDefaultDeliveryCharge,1,"",""));
			}	
		
	}
	
	//Empties the cart when only delivery and packing charge lines are left in it
	public void clearPackingAndDeliveryCharge() {

		if (lstProducts != null && !lstProducts.isEmpty()) {
			boolean proceed = true;
			for (int i = 0; i < lstProducts.size(); i++) {
				if (ValidationHelper.isNullOrEmpty(lstProducts.get(i).getCategoryCode())
						|| !(lstProducts.get(i).getCategoryCode().equals(Enumerators.HeaderChargeCode.DLVCHRG.getValue()) ||
								lstProducts.get(i).getCategoryCode().equals(Enumerators.HeaderChargeCode.PKGCHRG.getValue()))) {
					proceed = false;
					break;
				}
			}
			if (proceed) {
				// Grid rows are reset to 0 so that removed charge lines no longer show as added.
				// Only the first matching row per product is reset.
				for (int i = 0; i < lstProducts.size(); i++) {
					//Find the billingGridProduct for setting product quantity to '0'
					for(int j=0;j<lstBillingGridProducts.size();j++){
						if(lstBillingGridProducts.get(j).getProductCode().equals(lstProducts.get(i).getProductCode())){
							lstBillingGridProducts.get(j).setAddedQuantity(0);
							break;
						}
					}
				}
				// The size is captured first because each removal shrinks the list.
				int count = lstProducts.size();
				for (int i = 0; i < count; i++) {
					if (!lstProducts.isEmpty()) {
						lstProducts.remove(0);
					}
				}
			}
		}
	
	}
	

	/**
	 * Rebuilds the totals of a return cart from the original invoice returnInvoiceNo. Each line is
	 * prorated by quantity from its invoice line, and a tax is refunded only when its rate master
	 * is returnable. A null context skips all of this but still stores the cart. The invoice must
	 * exist, and every cart line must have a matching invoice line with a non-zero quantity.
	 */
	private void recalculateReturn(Context context){
		if(context != null){
			//Variables
			ArrayList<VU_SAL_SalesInvoice> salesInvoices = null;
			ArrayList<COM_TaxRateMaster> lstTaxRates = null;
			ArrayList<VU_SAL_SalesInvoiceLine> lstSalesInvoiceLines = null;
			COM_RoundingMethod roundingMethod = null;
			
			CartItem cartItem = null;
			VU_SAL_SalesInvoice salesInvoice = null;
			VU_SAL_SalesInvoiceLine salesInvoiceLine = null;
			boolean proceed=false; 
			TaxGroupInfo taxGroup = null;
			String strTaxGroupID="";
			String strTaxRateID="";
			double originalQty=0.0;
			
			
			//Get Valid Sales Invoice Header and lines
			salesInvoices = BL_SAL_Management.getSalesInvoices(context, returnInvoiceNo);
			lstTaxRates = BL_SAL_Management.getTaxDetails(context);
			lstSalesInvoiceLines = BL_SAL_Management.getSalesInvoiceLines(context,returnInvoiceNo);
			
			salesInvoice = salesInvoices.get(0);
			
			//Get Rounding Method
			roundingMethod=BL_SAL_Management.getRoundingMethodInfo(context,salesInvoice.getRoundingMethodID(), null);
			
			//Calculate return finally
			loyaltyAmountRecovered = BigDecimal.ZERO;
			// Totals restart at zero so that repeated calls don't accumulate. tax1 to tax3 are set
			// further down.
			itemTax = BigDecimal.ZERO;
			netReceivable = BigDecimal.ZERO;
			itemDiscount = BigDecimal.ZERO;
			discountOnTotal = BigDecimal.ZERO;
			subTotal = BigDecimal.ZERO;
			totalLineTax = BigDecimal.ZERO;
			for(int i=0; i<lstProducts.size(); i++){
				cartItem = lstProducts.get(i);
				
				//Find the invoice line of the cart item
				salesInvoiceLine = null;
				// The product codes must match, and the variant must also match when the invoice
				// line has one. The first match wins.
				for(int j=0;j<lstSalesInvoiceLines.size();j++){
					if (cartItem.getProductCode().equals(lstSalesInvoiceLines.get(j).getProductCode())) {
						proceed = true;
						if (lstSalesInvoiceLines.get(j).getVariantCode() != null) {
							if (cartItem.getVariantCode().equals(lstSalesInvoiceLines.get(j).getVariantCode())) {
								proceed = true;
							} else {
								proceed = false;
							}
						}
						
						if (proceed) {
							salesInvoiceLine = lstSalesInvoiceLines.get(j);
							break;
						}
					}
				}

				taxGroup = cartItem.getLineTaxGroupInfo();
				
				for(int k=0; k<3; k++){
					BigDecimal lineTax = BigDecimal.ZERO;
					switch(k){
					case 0:{
						strTaxGroupID = taxGroup.getTax1ID();
						strTaxRateID = salesInvoiceLine.getTax1ID();
						lineTax = salesInvoiceLine.getLineTax1();
						break;
					}
					case 1:{
						strTaxGroupID = taxGroup.getTax2ID();
						strTaxRateID = salesInvoiceLine.getTax2ID();
						lineTax = salesInvoiceLine.getLineTax2();
						break;
					}
					case 2:{
						strTaxGroupID = taxGroup.getTax3ID();
						strTaxRateID = salesInvoiceLine.getTax3ID();
						lineTax = salesInvoiceLine.getLineTax3();
						break;
					}
					}
					COM_TaxRateMaster taxRate = null;
					// An empty tax-group slot leaves taxRate null, so the slot is zeroed below.
					// The lookup uses the invoice line's tax ID, not the group's.
					if (!ValidationHelper.isNullOrEmpty(strTaxGroupID)) {
						for (int c = 0; c < lstTaxRates.size(); c++) {
							if (lstTaxRates.get(c).getTaxID().equals(strTaxRateID)) {
								taxRate = lstTaxRates.get(c);
								break;
							}
						}
					}

					if (taxRate != null && taxRate.isReturnable() && taxRate.getReturnRate() > 0) {
						// Per-unit tax is kept to 10 places, then truncated after each multiply.
						// For example, a tax of 30 on 3 units gives 10 per unit, so returning 2
						// units gives 20, and a return rate of 100 keeps all 20.
						BigDecimal unitTax = lineTax.divide(BigDecimal.valueOf(salesInvoiceLine.getQuantity()), 10,
								RoundingMode.HALF_EVEN);
						BigDecimal taxValue = ValueFormatter.truncateAmountToCurrencyDecimal(context,unitTax.multiply(BigDecimal.valueOf(cartItem.getQuantity())));
						taxValue = ValueFormatter.truncateAmountToCurrencyDecimal(context, taxValue.multiply(BigDecimal.valueOf((taxRate.getReturnRate() / 100))));
						switch (k) {
						case 0: {
							cartItem.setLineTax1(taxValue);
							cartItem.getLineTaxGroupInfo().setTax1Rate(salesInvoiceLine.getTax1Rate());
							cartItem.getLineTaxGroupInfo().setTax1ID(salesInvoiceLine.getTax1ID());
							cartItem.getLineTaxGroupInfo().setTax1Name(salesInvoiceLine.getTax1Name());
							break;
						}
						case 1: {
							cartItem.setLineTax2(taxValue);
							cartItem.getLineTaxGroupInfo().setTax2Rate(salesInvoiceLine.getTax2Rate());
							cartItem.getLineTaxGroupInfo().setTax2ID(salesInvoiceLine.getTax2ID());
							cartItem.getLineTaxGroupInfo().setTax2Name(salesInvoiceLine.getTax2Name());
							break;
						}
						case 2: {
							cartItem.setLineTax3(taxValue);
							cartItem.getLineTaxGroupInfo().setTax3Rate(salesInvoiceLine.getTax3Rate());
							cartItem.getLineTaxGroupInfo().setTax3ID(salesInvoiceLine.getTax3ID());
							cartItem.getLineTaxGroupInfo().setTax3Name(salesInvoiceLine.getTax3Name());
							break;
						}
						}
					} else {
						// A non-refundable slot is cleared, and its ID is set to "0".
						switch (k) {
						case 0: {
							cartItem.setLineTax1(BigDecimal.ZERO);
							cartItem.getLineTaxGroupInfo().setTax1Rate(0);
							cartItem.getLineTaxGroupInfo().setTax1ID("0");
							cartItem.getLineTaxGroupInfo().setTax1Name(null);
							break;
						}
						case 1: {
							cartItem.setLineTax2(BigDecimal.ZERO);
							cartItem.getLineTaxGroupInfo().setTax2Rate(0);
							cartItem.getLineTaxGroupInfo().setTax2ID("0");
							cartItem.getLineTaxGroupInfo().setTax2Name(null);
							break;
						}
						case 2: {
							cartItem.setLineTax3(BigDecimal.ZERO);
							cartItem.getLineTaxGroupInfo().setTax3Rate(0);
							cartItem.getLineTaxGroupInfo().setTax3ID("0");
							cartItem.getLineTaxGroupInfo().setTax3Name(null);
							break;
						}
						}
					}
				}

				originalQty = salesInvoiceLine.getQuantity();
				cartItem.setTaxInclusive(salesInvoiceLine.isTaxInclusive());
				cartItem.setFinalUnitPrice(salesInvoiceLine.getUnitPrice());
				cartItem.setUnitPrice(salesInvoiceLine.getUnitPrice());
				
				// Prorates by quantity, and BigDecimal division throws if the invoice quantity is
				// zero. For example, 99.99 over 3 units is 33.33 per unit, so returning 1 unit
				// gives 33.33 after truncation.
				BigDecimal linePrice = salesInvoiceLine.getLinePrice().divide(BigDecimal.valueOf(originalQty),10,RoundingMode.HALF_EVEN);
				cartItem.setLinePrice(ValueFormatter.truncateAmountToCurrencyDecimal(context,linePrice.multiply(BigDecimal.valueOf(cartItem.getQuantity()))));
				
				BigDecimal lineDiscount = salesInvoiceLine.getLineDiscount().divide(BigDecimal.valueOf(originalQty),10,RoundingMode.HALF_EVEN);
				cartItem.setLineDiscount(ValueFormatter.truncateAmountToCurrencyDecimal(context,lineDiscount.multiply(BigDecimal.valueOf(cartItem.getQuantity()))));
				
				lineDiscount = salesInvoiceLine.getLineDiscount2().divide(BigDecimal.valueOf(originalQty),10,RoundingMode.HALF_EVEN);
				cartItem.setLineDiscount2(ValueFormatter.truncateAmountToCurrencyDecimal(context,lineDiscount.multiply(BigDecimal.valueOf(cartItem.getQuantity()))));
				
				lineDiscount = salesInvoiceLine.getLineDiscount3().divide(BigDecimal.valueOf(originalQty),10,RoundingMode.HALF_EVEN);
				cartItem.setLineDiscount3(ValueFormatter.truncateAmountToCurrencyDecimal(context,lineDiscount.multiply(BigDecimal.valueOf(cartItem.getQuantity()))));

				
				linePrice = cartItem.getLinePrice();
				// The extended price is the line price plus each positive line tax. Line discounts
				// are not subtracted here.
				if (cartItem.getLineTax1().compareTo(BigDecimal.ZERO) > 0 || cartItem.getLineTax2().compareTo(BigDecimal.ZERO) > 0 || cartItem.getLineTax3().compareTo(BigDecimal.ZERO) > 0) {
					if (cartItem.getLineTax1().compareTo(BigDecimal.ZERO) > 0) {
						linePrice = cartItem.getLinePrice().add(cartItem.getLineTax1());
						cartItem.setExtendedPrice(linePrice);
					}
					if (cartItem.getLineTax2().compareTo(BigDecimal.ZERO) > 0) {
						linePrice = linePrice.add(cartItem.getLineTax2());
						cartItem.setExtendedPrice(linePrice);
					}
					if (cartItem.getLineTax3().compareTo(BigDecimal.ZERO) > 0) {
						linePrice = linePrice.add(cartItem.getLineTax3());
						cartItem.setExtendedPrice(linePrice);
					}
				} else {
					cartItem.setExtendedPrice(cartItem.getLinePrice());
				}
				
				// Only the first line discount goes into itemDiscount. Discounts 2 and 3 are
				// prorated but not summed.
				itemDiscount = itemDiscount.add(cartItem.getLineDiscount());
				totalLineTax = totalLineTax.add(cartItem.getTotalLineTax());
				
				itemTax = itemTax.add(cartItem.getTotalLineTax());
				subTotal = subTotal.add(cartItem.getExtendedPrice());
				netReceivable = netReceivable.add(cartItem.getExtendedPrice());
			}
			
			//Calculate Total Discount
			//Override Total Discount Amount
			discountOnTotal = overrideDiscountAmount;
			// Priority is the override amount, then the invoice's flat discount (only when its
			// discount rate is 0), then the invoice's discount rate applied to the returned net.
			// The flat discount is subtracted whole, not prorated.
			if((overrideDiscountAmount != null) && (overrideDiscountAmount.compareTo(BigDecimal.ZERO) > 0) && (netReceivable.compareTo(BigDecimal.ZERO) > 0)){
				netReceivable = netReceivable.subtract(overrideDiscountAmount);
			}
			//Flat Total Discount Amount
			else if((salesInvoice.getDiscountOnTotal() != null) && (salesInvoice.getDiscountOnTotal().compareTo(BigDecimal.ZERO) > 0) && (salesInvoice.getDiscountRate() == 0) && (netReceivable.compareTo(BigDecimal.ZERO) > 0)){
				discountOnTotal = salesInvoice.getDiscountOnTotal();
				netReceivable = netReceivable.subtract(discountOnTotal);
			}
			//Percentage wise Total Discount Amount
			else if((salesInvoice.getDiscountRate() > 0) && (netReceivable.compareTo(BigDecimal.ZERO) > 0)){
				// For example, a net of 200 at a rate of 10 gives a discount of 20, truncated to
				// currency decimals.
				BigDecimal totalDiscount = netReceivable.multiply(BigDecimal.valueOf((double) salesInvoice.getDiscountRate() / 100));
				totalDiscount = ValueFormatter.truncateAmountToCurrencyDecimal(context,totalDiscount);
				discountOnTotal = discountOnTotal.add(totalDiscount);
				netReceivable = netReceivable.subtract(discountOnTotal);

			} else {
				discountOnTotal = BigDecimal.ZERO;
			}

			//Calculate TAX at header level
			if(salesInvoice.getTaxRate1() > 0){
				COM_TaxRateMaster taxRate = null;
				for(int c = 0 ; c<lstTaxRates.size(); c++){
					if(lstTaxRates.get(c).getTaxID().equals(salesInvoice.getTaxID1())){
						taxRate = lstTaxRates.get(c);
						break;
					}
				}
				if (taxRate != null && taxRate.isReturnable() && taxRate.getReturnRate() > 0) {
					// Header tax is charged on the net after the total discount, then scaled by
					// the return rate. For example, a net of 180 at a rate of 5 gives 9.00, and a
					// return rate of 100 keeps all 9.00.
					BigDecimal totalTax = BigDecimal.valueOf((double) salesInvoice.getTaxRate1() / 100);
					BigDecimal taxValue = ValueFormatter.truncateAmountToCurrencyDecimal(context,netReceivable.multiply(totalTax));
					taxValue = ValueFormatter.truncateAmountToCurrencyDecimal(context,taxValue.multiply(BigDecimal.valueOf((taxRate.getReturnRate() / 100))));
					tax1 = taxValue;
				} else {
					tax1 = BigDecimal.ZERO;
				}
			}
			else{
				tax1 = BigDecimal.ZERO;
			}
			
			if(salesInvoice.getTaxRate2() > 0){
				COM_TaxRateMaster taxRate = null;
				for(int c = 0 ; c<lstTaxRates.size(); c++){
					if(lstTaxRates.get(c).getTaxID().equals(salesInvoice.getTaxID2())){
						taxRate = lstTaxRates.get(c);
						break;
					}
				}
				if (taxRate != null && taxRate.isReturnable() && taxRate.getReturnRate() > 0) {
					BigDecimal totalTax = BigDecimal.valueOf((double) salesInvoice.getTaxRate2() / 100);
					BigDecimal taxValue = ValueFormatter.truncateAmountToCurrencyDecimal(context,netReceivable.multiply(totalTax));
					taxValue = ValueFormatter.truncateAmountToCurrencyDecimal(context,taxValue.multiply(BigDecimal.valueOf((taxRate.getReturnRate() / 100))));
					tax2 = taxValue;
				} else {
					tax2 = BigDecimal.ZERO;
				}
			}
			else{
				tax2 = BigDecimal.ZERO;
			}

			if(salesInvoice.getTaxRate3() > 0){
				COM_TaxRateMaster taxRate = null;
				for(int c = 0 ; c<lstTaxRates.size(); c++){
					if(lstTaxRates.get(c).getTaxID().equals(salesInvoice.getTaxID3())){
						taxRate = lstTaxRates.get(c);
						break;
					}
				}
				if (taxRate != null && taxRate.isReturnable() && taxRate.getReturnRate() > 0) {
					BigDecimal totalTax = BigDecimal.valueOf((double) salesInvoice.getTaxRate3() / 100);
					BigDecimal taxValue = ValueFormatter.truncateAmountToCurrencyDecimal(context,netReceivable.multiply(totalTax));
					taxValue = ValueFormatter.truncateAmountToCurrencyDecimal(context,taxValue.multiply(BigDecimal.valueOf((taxRate.getReturnRate() / 100))));
					tax3 = taxValue;
				} else {
					tax3 = BigDecimal.ZERO;
				}
			}
			else{
				tax3 = BigDecimal.ZERO;
			}
			netReceivable = netReceivable.add(tax1).add(tax2).add(tax3);
			
			//Reverse Calculate Loyalty
			if((salesInvoice.getNetReceivable() != null) && (salesInvoice.getNetReceivable().compareTo(BigDecimal.ZERO) > 0) && (salesInvoice.getEarnedAmountValue() != null) && (salesInvoice.getEarnedAmountValue().compareTo(BigDecimal.ZERO) > 0)){
				// Recovers loyalty in proportion to the share of the invoice being returned. For
				// example, returning 50 of a 200 invoice that earned 10 recovers 2.5. The result
				// keeps 10 decimal places and is not truncated to currency.
				loyaltyAmountRecovered = netReceivable.multiply(salesInvoice.getEarnedAmountValue()).divide(salesInvoice.getNetReceivable(), 10, RoundingMode.HALF_EVEN);
			}
			// This is zero when the invoice earned nothing, because loyaltyAmountRecovered was
			// reset above.
			netReceivable = netReceivable.subtract(loyaltyAmountRecovered);
			
			//Roundoff the billed amount
			if((salesInvoice.getRoundingMethodID() > 0)){
				// rounding holds the net minus the rounded value, so the net ends equal to the
				// rounded value. When the invoice has no rounding method, rounding keeps its
				// previous value.
				BigDecimal roundValueTemp = ValueFormatter.getRoundValue(netReceivable, roundingMethod.getRoundingPlace());
				rounding = netReceivable.subtract(roundValueTemp);
				netReceivable = netReceivable.subtract(rounding);

				setRoundingMethodID(salesInvoice.getRoundingMethodID());
			}
		}
	
		// The cart is stored even when the context is null.
		ObjectHolder.setCart(this);
	}

	/**
	 * A set adjustment type decides the result. Otherwise, only a purchase invoice outside return
	 * mode counts as stock in.
	 */
	public boolean isStockIn() {
		boolean stockIn = false;
		if(getAdjustmentTypeID() > 0){
			stockIn = BL_INV_Management.isStockIn(JustBillingApplication.instance().getApplicationContext(),String.valueOf(getAdjustmentTypeID()), null);
		}else{
			if(!isReturnMode() && isPurchaseInvoiceMode()){
				stockIn = true;
			}
		}
		return stockIn;
	}
}
