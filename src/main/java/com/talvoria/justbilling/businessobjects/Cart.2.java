package com.talvoria.justbilling.businessobjects;

import android.content.Context;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CRM_LoyaltyType;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.orm.VU_INV_ProductStockInHandBinwse;
import com.talvoria.justbilling.transaction.billing_entry.BillingActivity;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds one bill being built on the billing screen. The screen mode picks the document type, and
 * the invoice-level overrides below let discount and tax set at invoice level take priority.
 */
public class Cart implements Serializable,Cloneable {
    
    private boolean isPromoApplied = false;
    private String paymentTermID;
    public boolean isPromoCodeApplied() {
        return isPromoApplied;
    }

    private Enumerators.BillingScreenMode BillingScreenOperationMode = Enumerators.BillingScreenMode.SALESINVOICE;

    public boolean isPurchaseInvoiceMode(){
        return this.BillingScreenOperationMode.equals(Enumerators.BillingScreenMode.PURCHASEINVOICE);
    }
    public boolean isRequisitionOrderMode(){
        return this.BillingScreenOperationMode.equals(Enumerators.BillingScreenMode.PURCHASEREQUISITION);
    }
    public boolean isSalesEstimationMode(){
        return this.BillingScreenOperationMode.equals(Enumerators.BillingScreenMode.SALESQUOTATION);
    }
    public boolean isSalesOrderMode() {
        return this.BillingScreenOperationMode.equals(Enumerators.BillingScreenMode.SALESORDER);
    }
    public boolean isInventoryAdjustmentMode() {
        return this.BillingScreenOperationMode.equals(Enumerators.BillingScreenMode.INVENTORY);
    }
    public boolean isAllocationMode() {
        return allocationMode;
    }

    public void setAllocationMode(boolean mAllocationMode) {
        allocationMode = mAllocationMode;
    }

    private boolean allocationMode=false;
    private BigDecimal netReceivable = BigDecimal.ZERO;
    private ArrayList<CartItem> lstProducts = new ArrayList<>();
    private boolean isReturnMode = false;

    public Boolean isJoiningBonusApplied() {
        return isJoiningBonusApplied;
    }

    public String getPaymentTermID() {
        return paymentTermID;
    }

    public void setPaymentTermID(String paymentTermID) {
        this.paymentTermID = paymentTermID;
    }

    public boolean checkIfTableSelected(final Context context) {
        boolean isTableSelected = true;
        boolean isExclude = BillingScreenOperationMode == Enumerators.BillingScreenMode.SALESQUOTATION || isReturnMode ||
                isPurchaseInvoiceMode() || isRequisitionOrderMode();

        // The table check runs only when the context's class is exactly BillingActivity; a
        // subclass or any other context skips it and reports a table as selected. Quotations,
        // returns, purchase invoices and requisitions are never checked.
        if (!isExclude && context.getClass().equals(BillingActivity.class)) {
            // Order type and table are read from the cart held by ObjectHolder for this context,
            // not from this instance.
            if (!ValidationHelper.isNullOrEmpty(ObjectHolder.getCart(context).sOTypeCode)
                    && ObjectHolder.getCart(context).sOTypeCode.equals(Enumerators.SalesOrderType.TABLESERVICE.toString())) {
                boolean hasTable = ObjectHolder.getCart(context).objTableStatus != null;
                // Inventory adjustment never needs a table
                if (!isInventoryAdjustmentMode())
                    isTableSelected = hasTable;
            }
            // When no table is set, the table picker opens and false is returned, so the caller
            // should stop its current step.
            if (!isTableSelected)
                ((BillingActivity) context).showTables();
        }
        return isTableSelected;
    }
    private boolean isOverrideInvoiceDiscount;
    private boolean isOverrideInvoiceTax1;
    private boolean isOverrideInvoiceTax2;
    private boolean isOverrideInvoiceTax3;
    private boolean isOverrideInvoiceTcsTax;
    

    public void setOverrideInvoiceDiscount(boolean overrideInvoiceDiscount) {
            isOverrideInvoiceDiscount = overrideInvoiceDiscount;
    }

    public void setOverrideInvoiceTax1() {
        isOverrideInvoiceTax1 = true;
    }

    public void setOverrideInvoiceTax2() {
        isOverrideInvoiceTax2 = true;
    }
    public void setOverrideInvoiceTax3() {
        isOverrideInvoiceTax3 = true;
    }

    public void setOverrideInvoiceTcsTax() {
        isOverrideInvoiceTcsTax = true;
    }

    /**
     * Clearing still sets the override flag, so the invoice keeps tax slot 1 at zero instead of
     * returning to values from elsewhere. Tax slots 2, 3 and TCS below follow the same pattern.
     */
    private void clearInvoiceTax1() {
        setOverrideInvoiceTax1();
        setTaxRate1(0);
        setTaxID1("0");
        setTax1(BigDecimal.ZERO);
    }
    private void clearInvoiceTax2() {
        setOverrideInvoiceTax2();
        setTaxRate2(0);
        setTaxID2("0");
        setTax2(BigDecimal.ZERO);
    }
    private void clearInvoiceTax3() {
        setOverrideInvoiceTax3();
        setTaxRate3(0);
        setTaxID3("0");
        setTax3(BigDecimal.ZERO);
    }
    private void clearInvoiceTcsTax() {
        setOverrideInvoiceTcsTax();
        setTcstaxRate(0);
        setTcstaxID("0");
        setTcsTax(BigDecimal.ZERO);
    }
    
    /**
     * This drops the override flag as well as the values, unlike the tax clears.
     */
    public void clearInvoiceDiscount() {
        setOverrideInvoiceDiscount(false);
        setOverrideDiscountAmount(BigDecimal.ZERO);
        setOverrideDiscountRate(0);
    }

    //region joining bonus
    private boolean isJoiningBonusApplied=false;
    private BigDecimal joiningBonus = BigDecimal.ZERO;

    public void applyJoiningBonus(BigDecimal amount){
        joiningBonus = amount;
        isJoiningBonusApplied = true;
        // Recalculates at once and always stores the cart back into ObjectHolder.
        recalculateCart(JustBillingApplication.instance().getApplicationContext(), null, true);
    }

    public BigDecimal getJoiningBonus() {
        return joiningBonus;
    }

    //endregion
    /*
    Validating and applying Promorate from PromoCode (if exists)
     */
    public void applyPromoCode(String promoCode, boolean isSetCart) {
        // A null or empty code skips the lookup and falls through to clearing the promo code.
        SAL_DiscountRule objrule= null;
        if (!ValidationHelper.isNullOrEmpty(promoCode)){
            objrule = BL_SAL_Management.getDiscountForPromoCode(JustBillingApplication.instance().getApplicationContext(), promoCode, Enumerators.DiscountRuleType.Invoice,null);
        }
        if (objrule != null) {
            // Any earlier invoice discount is cleared before the amount limits are checked, even
            // if the code then fails them.
            clearInvoiceDiscount();
            // Limit rules: a null minimum always qualifies. Otherwise netReceivable must be at
            // least the minimum, and a maximum of zero means no upper limit. Example: with minimum
            // 500 and maximum 0, a net of 650 qualifies and 400 does not.
            if (objrule.getMinimumInvoiceAmount() == null) {
                isPromoApplied = true;
            } else if (objrule.getMinimumInvoiceAmount().compareTo(BigDecimal.ZERO) == 0 && (objrule.getMaximumInvoiceAmount().compareTo(BigDecimal.ZERO) == 0 || objrule.getMaximumInvoiceAmount().compareTo(netReceivable) >= 0)) {
                isPromoApplied = true;
            } else if (netReceivable.compareTo(objrule.getMinimumInvoiceAmount()) >= 0 && (objrule.getMaximumInvoiceAmount().compareTo(BigDecimal.ZERO) == 0 || objrule.getMaximumInvoiceAmount().compareTo(netReceivable) >= 0)) {
                isPromoApplied = true;
            }

            if (isPromoApplied) {
                // ZERODISCOUNT records the rule with the override turned on at rate 0. This gives
                // a zero invoice discount without recalculating the cart.
                if (promoCode.equals("ZERODISCOUNT")) {
                    setPromoCode(promoCode);
                    setOverrideDiscountRate(0);
                    setOverrideInvoiceDiscount(true);
                    setDiscountRuleID(objrule.getDiscountRuleID());
                    if (isSetCart)
                        ObjectHolder.setCart(this);
                } else {
                    // A product-specific rule touches only the first line whose product code
                    // matches, then returns. It does not recalculate or store the cart. If no line
                    // matches, nothing changes and the promo code is not recorded.
                    if (!ValidationHelper.isNullOrEmpty(objrule.getDiscountProductCode())) {
                        for (int i = 0; i < lstProducts.size(); i++) {
                            CartItem tempItem = lstProducts.get(i);
                            if (tempItem.getProductCode().equals(objrule.getDiscountProductCode())) {
                                // A sales quantity of 0 means no minimum. Otherwise the line
                                // quantity must reach it, or the promo is withdrawn.
                                if (objrule.getSalesQuantity() != 0 && !(tempItem.getQuantity() >= objrule.getSalesQuantity())) {
                                    isPromoApplied = false;
                                    setPromoCode("");
                                    return;
                                } else {
                                    // A percentage takes priority over a fixed amount. If both are
                                    // zero, the promo still counts as applied with no line
                                    // discount.
                                    if (objrule.getPercentage() > 0) {
                                        tempItem.setDiscountRate(objrule.getPercentage());
                                        tempItem.setDiscountRuleID(objrule.getDiscountRuleID());
                                    } else if (objrule.getFixedAmount().compareTo(BigDecimal.ZERO) > 0) {
                                        tempItem.setDiscountRuleID(objrule.getDiscountRuleID());
                                        tempItem.setLineDiscount(objrule.getFixedAmount());
                                    }
                                    isPromoApplied = true;
                                    setPromoCode(promoCode);
                                    return;
                                }
                            }
                        }
                        return;
                    } else {
                        setPromoCode(promoCode);
                        setDiscountRuleID(objrule.getDiscountRuleID());
                        if (objrule.getPercentage() > 0) {
                            applyInvoiceDiscount(objrule.getPercentage(), BigDecimal.ZERO, true, true, isSetCart);
                        } else if (objrule.getFixedAmount().compareTo(BigDecimal.ZERO) > 0)
                            applyInvoiceDiscount(0, objrule.getFixedAmount(), false, true, isSetCart);
                    }
                }
            }
        } else {
            isPromoApplied = false;
            setPromoCode("");
        }
    }

    public void applyInvoiceDiscount(double dDiscountRate,
                                     BigDecimal dDiscountValue,
                                     boolean isDiscountRate,
                                     boolean isFromPromoCode,
                                     boolean isSetCart

    ) {
        // The override flag is set before validation, so a rejected value still leaves an override
        // of zero rather than the earlier discount.
        setOverrideInvoiceDiscount(true);


        final boolean isValid = validateCartDiscount(dDiscountRate, dDiscountValue);

        // Rate and amount are exclusive: setting one resets the other to zero. For example, rate
        // 10 leaves amount 0.
        if (isDiscountRate) {
            if (isValid) {
                setOverrideDiscountRate(dDiscountRate);
                setOverrideDiscountAmount(BigDecimal.ZERO);
            } else {
                setOverrideDiscountRate(0);
                setOverrideDiscountAmount(BigDecimal.ZERO);
            }
        } else {
            if (isValid) {
                setOverrideDiscountAmount(dDiscountValue);
                setOverrideDiscountRate(0);
            } else {
                setOverrideDiscountRate(0);
                setOverrideDiscountAmount(BigDecimal.ZERO);
            }

        }


        // Calls made from promo code handling skip the recalculation here.
        if (!isFromPromoCode)
            recalculateCart(JustBillingApplication.instance().getApplicationContext(), null, isSetCart);
        if (isSetCart) {
            ObjectHolder.setCart(this);

        }
    }


    public void applyInvoiceDiscount(String discountRuleId, boolean isSetCart) {
        // "-1" means no rule. It applies a zero amount, which turns on the override with nothing
        // to discount.
        if (discountRuleId.equalsIgnoreCase("-1")) {
            applyInvoiceDiscount(0, BigDecimal.ZERO, false, true, isSetCart);
        } else {
            SAL_DiscountRule rule = BL_SAL_Management.getDiscountRule(JustBillingApplication.instance().getApplicationContext(),discountRuleId,null);
            if (rule == null) {
                applyInvoiceDiscount(0, BigDecimal.ZERO, false, true, isSetCart);
            } else {
                setOverrideInvoiceDiscount(true);
                setDiscountRuleID(rule.getDiscountRuleID());
                if (rule.getPercentage() > 0) {
                    applyInvoiceDiscount(rule.getPercentage(), BigDecimal.ZERO, true, true, isSetCart);
                } else if (rule.getFixedAmount().compareTo(BigDecimal.ZERO) > 0)
                    applyInvoiceDiscount(0, rule.getFixedAmount(), false, true, isSetCart);
                else {
                    // A rule with no positive percentage or amount still goes through, passing its
                    // own fixed amount unchanged.
                    applyInvoiceDiscount(0, rule.getFixedAmount(), false, true, isSetCart);
                }
            }
        }
    }

    public void applyInvoiceTax1(double tax1Rate, String tax1ID, boolean isSetCart){
        // A null, empty or "0" tax ID clears the slot. Otherwise the given rate and ID override
        // the slot. Both paths recalculate.
        if(ValidationHelper.isNullOrEmpty(tax1ID) || tax1ID.equals("0")){
            clearInvoiceTax1();
            recalculateCart(JustBillingApplication.instance().getApplicationContext(), null, isSetCart);
        }else{
            setOverrideInvoiceTax1();
            setTaxID1(tax1ID);
            setTaxRate1(tax1Rate);
            recalculateCart(JustBillingApplication.instance().getApplicationContext(), null, isSetCart);
        }
    }
    public void applyInvoiceTax2(double tax2Rate, String tax2ID, boolean isSetCart){
        if(ValidationHelper.isNullOrEmpty(tax2ID) || tax2ID.equals("0")){
            clearInvoiceTax2();
            recalculateCart(JustBillingApplication.instance().getApplicationContext(), null, isSetCart);
        }else{
            setOverrideInvoiceTax2();
            setTaxID2(tax2ID);
            setTaxRate2(tax2Rate);
            recalculateCart(JustBillingApplication.instance().getApplicationContext(), null, isSetCart);
        }
    }
    public void applyInvoiceTax3(double tax3Rate, String tax3ID, boolean isSetCart){
        if(ValidationHelper.isNullOrEmpty(tax3ID) || tax3ID.equals("0")){
            clearInvoiceTax3();
            recalculateCart(JustBillingApplication.instance().getApplicationContext(), null, isSetCart);
        }else{
            setOverrideInvoiceTax3();
            setTaxID3(tax3ID);
            setTaxRate3(tax3Rate);
            recalculateCart(JustBillingApplication.instance().getApplicationContext(), null, isSetCart);
        }
    }
    public void applyInvoiceTaxTcs(double taxTcsRate, String taxTcsID, boolean isSetCart){
        if(ValidationHelper.isNullOrEmpty(taxTcsID) || taxTcsID.equals("0")){
            clearInvoiceTcsTax();
            recalculateCart(JustBillingApplication.instance().getApplicationContext(), null, isSetCart);
        }else{
            setOverrideInvoiceTcsTax();
            setTcstaxID(taxTcsID);
            setTcstaxRate(taxTcsRate);
            recalculateCart(JustBillingApplication.instance().getApplicationContext(), null, isSetCart);
        }
    }

    public void setBillingGridProducts(ArrayList<VU_INV_ProductForBilling> lstBillingGridProducts) {
        this.lstBillingGridProducts = lstBillingGridProducts;

    }


    private ArrayList<VU_INV_ProductForBilling> lstBillingGridProducts;


    /**
     * The variant is compared only when neither the requested codes nor the item's variant is
     * null; otherwise only product codes are matched.
     */
    public static boolean isProductCheckValid(VU_INV_ProductForBilling objItem, String mProductCode, String mVariantCode)
    {
        if (mProductCode == null || mVariantCode == null || objItem.getVariantCode() == null)
        {
            return objItem.getProductCode().equals(mProductCode);
        }
        else
        {
            return objItem.getProductCode().equals(mProductCode) && objItem.getVariantCode().equals(mVariantCode);
        }
    }

    /**
     * Same rule for cart lines. Any null among the four codes reduces the match to product code
     * alone.
     */
    public static boolean isProductCheckValid(CartItem objItem, String mProductCode, String mVariantCode)
    {
        if (objItem.getVariantCode() == null || objItem.getProductCode() == null || mProductCode == null || mVariantCode == null)
        {
            return objItem.getProductCode().equals(mProductCode);
        }
        else
        {
            return objItem.getProductCode().equals(mProductCode) && objItem.getVariantCode().equals(mVariantCode);
        }
    }




    public static boolean isProductCheckValid(VU_INV_ProductStockInHandBinwse objItem, String mProductCode, String mVariantCode)
    {
        if (objItem.getVariantCode() == null || objItem.getProductCode() == null || mProductCode == null || mVariantCode == null) {

            // For stock rows, a null product code on either side never matches.
            return objItem.getProductCode()==null || mProductCode==null ? false : objItem.getProductCode().equals(mProductCode);

        } else {
            return objItem.getProductCode().equals(mProductCode) && objItem.getVariantCode().equals(mVariantCode);
        }
    }

    public String processOrder(Context context){
        // Status is set to NEW before storing, so it stays NEW even if the store fails.
        setStatusCode(StatusProvider.SalesOrderHeaderStatusCode.NEW.getValue());
        String sSalesOrderNo = "";
        try
        {
            sSalesOrderNo = BL_SAL_Management.storeSalesOrder(context,this,false,null);
        }
        catch (Exception e)
        {
            LogHelper.writeLog(e,null);
            // "-1" marks a failed store. It is also written to the cart's order number.
            sSalesOrderNo = "-1";
        }
        setSalesOrderNo(sSalesOrderNo);
        return this.getSalesOrderNo();
    }

    public String processQuotation(Context context){
        String strInvoiceNo = "";
        try
        {
            // This stores the cart held by ObjectHolder for the context, not necessarily this
            // instance, and does not record the returned number on the cart.
            strInvoiceNo = BL_SAL_Management.storeSalesQuotation(context, ObjectHolder.getCart(context), null, false);
        }
        catch (Exception e)
        {
            LogHelper.writeLog(e,null);
            strInvoiceNo = "-1";
        }
        return strInvoiceNo;
    }

    private CRM_Customer objCustomer = new CRM_Customer();

    public CRM_Customer getObjCustomer() {
        return objCustomer;
    }

    public void setObjCustomer(CRM_Customer objCustomer) {
        this.objCustomer = objCustomer;
    }

    public void setCustomer(String name, String customerSegment, String phone, String email, String doorno, String streetname, String areaname,
                            String cityname, String statename,String cityID,String stateID, String address, String pincode, boolean isB2B, String gstNo,
                            String countrycode, boolean concessionApplicable, String conId,
                            String conTin,
                            String conPwdId, String tINNo, String registrationNo,String aadhaarNumber,String panNumber,
                            boolean isZeroRated, String dateofBirth,String anniversry,int loyaltyTypeID,BigDecimal openingAmount, Date openingDate) {

        // Without a phone number, all customer details are dropped and replaced with an empty
        // customer. Only the identity and opening values set after this block remain.
        if (!ValidationHelper.isNullOrEmpty(phone)) {
            if (this.objCustomer == null)
                this.objCustomer = new CRM_Customer();
            this.objCustomer.setLoyaltyTypeID(loyaltyTypeID);
            String strFirstName = "", strLastName = "";
           // B2B puts the name into Organization and the phone into Phone. B2C splits the name and
           // uses Mobile instead.
           if(isB2B){
               this.objCustomer.setOrganization(!ValidationHelper.isNullOrEmpty(name) ?  name : "");
               this.objCustomer.setPhone(!ValidationHelper.isNullOrEmpty(phone) ?  phone : "");
               this.objCustomer.setBusinessType(Enumerators.CustomerType.B2B.toString());
               this.objCustomer.setTINNo(!ValidationHelper.isNullOrEmpty(tINNo) ?  tINNo : "");
               this.objCustomer.setZeroRated(isZeroRated ? "Y" : "N");
           }else {
               this.objCustomer.setBusinessType(Enumerators.CustomerType.B2C.toString());
               if (!ValidationHelper.isNullOrEmpty(name)) {
                   // The split is at the first space only. For example, "first second third" gives
                   // first name "first" and last name "second third".
                   String arrTmp[] = name.trim().split(" ", 2);
                   strFirstName = arrTmp[0];
                   if (arrTmp.length > 1)
                       strLastName = arrTmp[1];
               }

               this.objCustomer.setFirstName(strFirstName);
               this.objCustomer.setLastName(strLastName);

               this.objCustomer.setMobile(!ValidationHelper.isNullOrEmpty(phone) ?  phone : "");
               this.objCustomer.setTINNo(!ValidationHelper.isNullOrEmpty(tINNo) ?  tINNo : "");
               this.objCustomer.setRegistrationNo(!ValidationHelper.isNullOrEmpty(registrationNo) ?  registrationNo : "");
               this.objCustomer.setAnniversary( ValidationHelper.isNullOrEmpty(anniversry) ? null : ValueFormatter.formatDateTime(anniversry));
               this.objCustomer.setDateOfBirth( ValidationHelper.isNullOrEmpty(dateofBirth) ? null : ValueFormatter.formatDateTime(dateofBirth));

           }

            ArrayList<CRM_LoyaltyType> arrLoyalty = BL_SAL_Management.getLoyaltyTypes(JustBillingApplication.instance().getApplicationContext(),null,"[Default]='Y'",null);
            // A loyalty type ID of zero or less is replaced by the first type marked Default, if
            // there is one.
            if(arrLoyalty!=null && !arrLoyalty.isEmpty() && loyaltyTypeID<=0){
                this.objCustomer.setLoyaltyTypeID(arrLoyalty.get(0).getLoyaltyTypeID());
            }

           this.objCustomer.setEmail(!ValidationHelper.isNullOrEmpty(email) ?  email : "");
           this.objCustomer.setAadhaarNumber(!ValidationHelper.isNullOrEmpty(aadhaarNumber) ?  aadhaarNumber : "");
           this.objCustomer.setPAN(!ValidationHelper.isNullOrEmpty(panNumber) ?   panNumber : "");
           this.objCustomer.setDoorNo(!ValidationHelper.isNullOrEmpty(doorno) ?  doorno : "");
           this.objCustomer.setStreetName(!ValidationHelper.isNullOrEmpty(streetname) ?  streetname : "");
           this.objCustomer.setArea(!ValidationHelper.isNullOrEmpty(areaname) ?  areaname : "");
           // City and state IDs are kept only when the matching name is present; otherwise they
           // become 0.
           this.objCustomer.setCityID(!ValidationHelper.isNullOrEmpty(cityname) ? ValueFormatter.convertToInt(cityID) : 0);
           this.objCustomer.setStateID(!ValidationHelper.isNullOrEmpty(statename) ? ValueFormatter.convertToInt(stateID) : 0);
           this.objCustomer.setCity(cityname);
           this.objCustomer.setState(statename);
           this.objCustomer.setCountryCode(countrycode);

           this.objCustomer.setOwnerOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
           this.objCustomer.setDeliveryAddress(address);
           this.objCustomer.setBillingAddress(address);
           this.objCustomer.setZipCode(!ValidationHelper.isNullOrEmpty(pincode) ?  pincode : "");
           this.objCustomer.setGSTNo(!ValidationHelper.isNullOrEmpty(gstNo) ?  gstNo : "");
           this.objCustomer.setSegmentID(customerSegment);

           // Concession details are kept only for this build, for B2C customers who have a
           // concession; in every other case the concession fields are cleared.
           if(CustomizationHelper.isNovaStoreBuild() && !isB2B && concessionApplicable){

               this.objCustomer.setConcessionApplicable(concessionApplicable);
               this.objCustomer.setConcessionIDNo(conId);
               this.objCustomer.setConcessionTINNo(conTin);
               this.objCustomer.setConcessionPwdId(conPwdId);
           }else {
               this.objCustomer.setConcessionIDNo(null);
               this.objCustomer.setConcessionTINNo(null);
               this.objCustomer.setConcessionPwdId(null);
           }
String strAgentQuery = "SELECT IFNULL(ZoneID,'') AS ZoneID FROM CRM_Agents WHERE AgentUserID='"+JustBillingApplication.getJbContext().getLoggedUserID()+"'";
            // The logged-in user's agent zone, if any, becomes the customer's zone.
            String agentID = BL_APP_Management.getValue(strAgentQuery,null);
            if(!ValidationHelper.isNullOrEmpty(agentID))
                this.objCustomer.setZoneID(agentID);
        } else {
            this.objCustomer = new CRM_Customer();
        }
        // These values are set on both paths, including the empty customer created when no phone
        // is given.
        this.objCustomer.setCustomerID("-1");
        this.objCustomer.setID(0);
        this.objCustomer.setActive(true);
        this.objCustomer.setOpeningTransactionAmount(openingAmount);
        this.objCustomer.setOpeningTransactionDate(openingDate);

        setCustomer(this.objCustomer,null,true);
    }

}
