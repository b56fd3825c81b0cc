package com.talvoria.justbilling.businessobjects;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_APP_Management;
import com.talvoria.justbilling.business_logic.BL_CRM_Management;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.orm.CRM_Customer;
import com.talvoria.justbilling.orm.CRM_LoyaltyType;
import com.talvoria.justbilling.orm.INV_ProductVariant;
import com.talvoria.justbilling.orm.PUR_Supplier;
import com.talvoria.justbilling.orm.SAL_DiscountRule;
import com.talvoria.justbilling.orm.SAL_SalesOrderType;
import com.talvoria.justbilling.orm.VU_CRM_LoyaltyPointsBalance;
import com.talvoria.justbilling.orm.VU_INV_ProductForBilling;
import com.talvoria.justbilling.util.CustomizationHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds the state of one billing document: items, customer or supplier, order type, tax and
 * state-of-supply definitions, and the invoice discount.
 */
public class Cart implements Serializable,Cloneable{

    private String sOTypeCode;
    private String pOTypeCode;
    private String supplierID;
    /**
     * Records that the invoice discount came from a loyalty rule, so only that discount is cleared
     * when the customer changes or is removed.
     */
    private boolean isLoyaltyDiscountApplied = false;
    
    
    /**
     * The percentage taken from the matched loyalty discount rule.
     */
    private double overrideDiscountRate;
    
    /**
     * The invoice total compared against a discount rule's minimum and maximum amounts.
     */
    private BigDecimal netReceivable = BigDecimal.ZERO;
    
    private ArrayList<CartItem> lstProducts = new ArrayList<>();
    private CRM_Customer objCustomer = new CRM_Customer();
    private Enumerators.BillingScreenMode BillingScreenOperationMode = Enumerators.BillingScreenMode.SALESINVOICE;
    private Enumerators.RecallFrom DocumentRecallFrom = Enumerators.RecallFrom.NONE;
    
    
    
    private PUR_Supplier objSupplier;
    
    private TaxGroupInfo objHeaderTaxGroupInfo;
    private StateOfSupply objHeaderStateOfSupply;

    
    
    private VU_INV_ProductForBilling objDefaultDeliveryCharge;
    private VU_INV_ProductForBilling objDefaultPackingCharge;

    /**
     * This runs during field initialisation, so fields declared below it, such as accountType, are
     * still null when the call reaches setStateOfSupplyDefinitions. The object this method builds
     * and returns is what gets stored here.
     */
    private OrderType objOrderTypeDefinition = getOrderTypeDefinition(null);
    
    private Enumerators.AccountType accountType = Enumerators.AccountType.Customer;
    
    public void setCustomer(String customerName, String customerSegment, String number, String email, String doorno, String streetname, String area, String city, String state, String cityID, String stateID, String address, String pincode, boolean isB2B, String referrerCustomerID, String gstNo, String countryCode,boolean isConApplicable,String con_Id,String con_Tin,String con_pwdId,String tin,String regno,String AadhaarNumber,String pan,boolean isZeroRated,String dob,String anniversary,int loyaltyId,BigDecimal openingAmountB,
            Date transDate) {
        // When a number is given, the existing objCustomer is updated in place. Any field a
        // previous customer set and this branch does not overwrite stays on the object.
        if(!ValidationHelper.isNullOrEmpty(number)){
            if(isB2B){
                String organisation = customerName;
                this.objCustomer.setOrganization(!ValidationHelper.isNullOrEmpty(organisation)?organisation:"");
                this.objCustomer.setPhone(!ValidationHelper.isNullOrEmpty(number)?number:"");
                this.objCustomer.setBusinessType("B2B");
                this.objCustomer.setTINNo(!ValidationHelper.isNullOrEmpty(tin)?tin:"");
                this.objCustomer.setRegistrationNo(!ValidationHelper.isNullOrEmpty(regno)?regno:"");
                this.objCustomer.setZeroRated(isZeroRated? "Y":"N");
            }else{

                String firstName="";
                String lastName="";
                this.objCustomer.setBusinessType("B2C");
                if(!ValidationHelper.isNullOrEmpty(customerName)){
                    // Only the first two space-separated words are kept. For example, "Ana Maria
                    // Lopez" gives first name "Ana" and last name "Maria". A leading space gives
                    // an empty first name.
                    String[] arNames = customerName.split(" ");
                    firstName = arNames.length > 0 ? arNames[0] : "";
                    lastName = arNames.length > 1 ? arNames[1] : "";
                }
                this.objCustomer.setLoyaltyTypeID(loyaltyId);
                this.objCustomer.setAnniversary(ValidationHelper.isNullOrEmpty(anniversary)? null :  ValueFormatter.formatDateTime(anniversary));
                this.objCustomer.setDateOfBirth(ValidationHelper.isNullOrEmpty(dob)? null :  ValueFormatter.formatDateTime(dob));
                this.objCustomer.setFirstName(firstName);
                this.objCustomer.setLastName(lastName);
                this.objCustomer.setMobile(!ValidationHelper.isNullOrEmpty(number)?number:"");
                this.objCustomer.setBusinessType("B2C");
            }

            // When a default loyalty type exists, it replaces the loyaltyId set for B2C customers
            // above.
            ArrayList<CRM_LoyaltyType> lstLty=BL_SAL_Management.getLoyaltyTypes(JustBillingApplication.instance().getApplicationContext(),null,"[Default]='Y'",null);

            if (lstLty != null && !lstLty.isEmpty()) {
                objCustomer.setLoyaltyTypeID(lstLty.get(0).getLoyaltyTypeID());
            }
            this.objCustomer.setEmail(!ValidationHelper.isNullOrEmpty(email)?email:"");
            this.objCustomer.setAadhaarNumber(!ValidationHelper.isNullOrEmpty(AadhaarNumber)?AadhaarNumber:"");
            this.objCustomer.setPAN(!ValidationHelper.isNullOrEmpty(pan)?pan:"");
            this.objCustomer.setDoorNo(!ValidationHelper.isNullOrEmpty(doorno)?doorno:"");
            this.objCustomer.setStreetName(!ValidationHelper.isNullOrEmpty(streetname)?streetname:"");
            this.objCustomer.setArea(!ValidationHelper.isNullOrEmpty(area)?area:"");
            this.objCustomer.setCityID(!ValidationHelper.isNullOrEmpty(city)?ValueFormatter.convertToInt(cityID):0);
            this.objCustomer.setStateID(!ValidationHelper.isNullOrEmpty(state)?ValueFormatter.convertToInt(stateID):0);
            this.objCustomer.setCity(city);
            this.objCustomer.setState(state);
            this.objCustomer.setCountryCode(countryCode);
            this.objCustomer.setOwnerOrgBranchID(JustBillingApplication.getJbContext().getUserOrgBranchIDInInt());
            this.objCustomer.setDeliveryAddress(address);
            this.objCustomer.setBillingAddress(address);
            this.objCustomer.setZipCode(!ValidationHelper.isNullOrEmpty(pincode)?pincode:"");
            this.objCustomer.setZipCode(!ValidationHelper.isNullOrEmpty(gstNo)?gstNo:"");
            this.objCustomer.setSegmentID(customerSegment);

            // Concession IDs are only kept for this build and for B2C customers. In every other
            // case they are cleared to null.
            if(CustomizationHelper.isNovaStoreBuild() && (!isB2B && isConApplicable)){

                objCustomer.setConcessionApplicable(isConApplicable);
                objCustomer.setConcessionIDNo(con_Id);
                objCustomer.setConcessionTINNo(con_Tin);
                objCustomer.setConcessionPwdId(con_pwdId);
            }else{
                objCustomer.setConcessionIDNo(null);
                objCustomer.setConcessionTINNo(null);
                objCustomer.setConcessionPwdId(null);
            }

            String strZoneID="";
            String agentZoneQuery="SELECT IFNULL(ZoneID,'') AS ZoneID FROM CRM_Agents WHERE AgentUserID='"+JustBillingApplication.getJbContext().getLoggedUserID()+"'";
            strZoneID= BL_APP_Management.getValue(agentZoneQuery,null);

            // An empty zone leaves whatever zone the customer object already had.
            if(!ValidationHelper.isNullOrEmpty(strZoneID)){
                this.objCustomer.setZoneID(strZoneID);
            }
        }else{
            // An empty number discards every other entered field. The blank customer still gets
            // the "-1" ID and the flags set below.
            this.objCustomer = new CRM_Customer();
        }

        // "-1" marks an unsaved customer. setStateOfSupplyDefinitions checks for this value to
        // resolve the state of supply from this cart instead of from a stored account.
        objCustomer.setCustomerID("-1");
        objCustomer.setID(0);
        objCustomer.setActive(true);
        objCustomer.setReferrerCustomerID(referrerCustomerID);
        objCustomer.setOpeningTransactionAmount(openingAmountB);
        objCustomer.setOpeningTransactionDate(transDate);

        // Delegates with db null and tax definitions on, so the state of supply, discount rule and
        // totals all follow the new customer.
        setCustomer(this.objCustomer,null,true);
    }

    public void setCustomer(CRM_Customer customer,SQLiteDatabase db, boolean setTaxDefinitions){
        this.objCustomer = customer;
        if(setTaxDefinitions){
            setStateOfSupplyDefinitions(db);
        }
        // The rule lookup runs when the customer has a loyalty type above zero and a phone, or has
        // any mobile. A null customer skips it.
        if((customer!=null && customer.getLoyaltyTypeID()> 0 && (!ValidationHelper.isNullOrEmpty(customer.getPhone())))||(!ValidationHelper.isNullOrEmpty(customer!=null?customer.getMobile():null))){

            ArrayList<SAL_DiscountRule> lstSalesExchangeDiscountRules= BL_SAL_Management.getDiscountRates(JustBillingApplication.instance().getApplicationContext(),"DiscountRuleID=(SELECT DiscountRuleID FROM CRM_LoyaltyTypes WHERE LoyaltyTypeID='"+(customer!=null?customer.getLoyaltyTypeID():0)+"')",null,null);
            ArrayList<SAL_DiscountRule> lstSalesDiscountRules= BL_SAL_Management.getDiscountRates(JustBillingApplication.instance().getApplicationContext(),"DiscountRuleID=(SELECT DiscountRuleID FROM CRM_LoyaltyTypes WHERE LoyaltyTypeID='"+(customer!=null?customer.getLoyaltyTypeID():0)+"')",null,null);

                if(lstSalesExchangeDiscountRules!=null && !lstSalesExchangeDiscountRules.isEmpty()){
                    SAL_DiscountRule objCurrentDiscountRule = lstSalesExchangeDiscountRules.get(0);

                    boolean isAllowed = true;
                    // A bound of zero means no bound. Otherwise netReceivable must lie within
                    // minimum..maximum, inclusive. Example: minimum 500, maximum 0 and
                    // netReceivable 450 gives isAllowed false.
                    if(objCurrentDiscountRule.getMinimumInvoiceAmount().compareTo(BigDecimal.ZERO)>0){
                        // netReceivable still holds the total from before this customer was set,
                        // because recalculateCart runs only after this check.
                        if(objCurrentDiscountRule.getMinimumInvoiceAmount().compareTo(netReceivable)>0){
                            isAllowed = false;
                        }
                    }
                    if(objCurrentDiscountRule.getMaximumInvoiceAmount().compareTo(BigDecimal.ZERO)>0){
                        if(objCurrentDiscountRule.getMaximumInvoiceAmount().compareTo(netReceivable)<0){
                            isAllowed = false;
                        }
                    }
                    if(isAllowed){
                        isLoyaltyDiscountApplied = true;
                        overrideDiscountRate = objCurrentDiscountRule.getPercentage();
                        setOverrideInvoiceDiscount(true);
                    }
                }else if(lstSalesDiscountRules!=null && !lstSalesDiscountRules.isEmpty()){
                    SAL_DiscountRule objCurrentDiscountRule = lstSalesDiscountRules.get(0);
                    boolean isAllowed = true;
                    if(objCurrentDiscountRule.getMinimumInvoiceAmount().compareTo(BigDecimal.ZERO)>0){
                        if(objCurrentDiscountRule.getMinimumInvoiceAmount().compareTo(netReceivable)>0){
                            isAllowed = false;
                        }
                    }
                    if(objCurrentDiscountRule.getMaximumInvoiceAmount().compareTo(BigDecimal.ZERO)>0){
                        if(objCurrentDiscountRule.getMaximumInvoiceAmount().compareTo(netReceivable)<0){
                            isAllowed = false;
                        }
                    }
                    if(isAllowed){
                        isLoyaltyDiscountApplied = true;
                        overrideDiscountRate = objCurrentDiscountRule.getPercentage();
                        setOverrideInvoiceDiscount(true);
                    }
                }else{
                    if(isLoyaltyDiscountApplied){
                        clearInvoiceDiscount();
                    }
                }
            // Items are repopulated before recalculation, so the totals reflect the new customer
            // and discount.
            repopulateCartItems();

            recalculateCart(JustBillingApplication.instance().getApplicationContext(),db,true);
        }
    }



    public void setSupplier(PUR_Supplier pur_supplier,SQLiteDatabase db, boolean setTaxDefinitions){
        objSupplier = pur_supplier;
        // The supplier object is always stored. The supplier ID and a recalculation follow only
        // when it has both an ID and a phone.
        if(pur_supplier!=null && pur_supplier.getSupplierID()!=null && (!ValidationHelper.isNullOrEmpty(pur_supplier.getPhone()))){
            setSupplierID(pur_supplier.getSupplierID());
            repopulateCartItems();
            recalculateCart(JustBillingApplication.instance().getApplicationContext(),db,true);
        }
    }
    
    /**
     * The customer is reset before the state of supply is resolved, so the lookup sees the blank
     * customer. A loyalty discount is cleared before totals are recalculated.
     */
    public void removeCustomer(){
        this.objCustomer = new CRM_Customer();
        setStateOfSupplyDefinitions(null);
        repopulateCartItems();
        if(isLoyaltyDiscountApplied){
            clearInvoiceDiscount();
        }
        recalculateCart(JustBillingApplication.instance().getApplicationContext(), null, true);
    }

    /**
     * Applies the same loyalty discount rule as setCustomer, but does not repopulate or
     * recalculate the cart. The caller must do that.
     */
    public void recallCustomer(CRM_Customer customer,SQLiteDatabase db, boolean setTaxDefinitions){
        this.objCustomer = customer;
        if(setTaxDefinitions){
            setStateOfSupplyDefinitions(db);
        }
        if((customer!=null && customer.getLoyaltyTypeID()> 0 && (!ValidationHelper.isNullOrEmpty(customer.getPhone())))||(!ValidationHelper.isNullOrEmpty(customer!=null?customer.getMobile():null))) {

            ArrayList<SAL_DiscountRule> lstSalesExchangeDiscountRules = BL_SAL_Management.getDiscountRates(JustBillingApplication.instance().getApplicationContext(), "DiscountRuleID=(SELECT DiscountRuleID FROM CRM_LoyaltyTypes WHERE LoyaltyTypeID='" + (customer != null ? customer.getLoyaltyTypeID() : 0) + "')", null, null);
            ArrayList<SAL_DiscountRule> lstSalesDiscountRules = BL_SAL_Management.getDiscountRates(JustBillingApplication.instance().getApplicationContext(), "DiscountRuleID=(SELECT DiscountRuleID FROM CRM_LoyaltyTypes WHERE LoyaltyTypeID='" + (customer != null ? customer.getLoyaltyTypeID() : 0) + "')", null, null);

            if (lstSalesExchangeDiscountRules != null && !lstSalesExchangeDiscountRules.isEmpty()) {
                SAL_DiscountRule objCurrentDiscountRule = lstSalesExchangeDiscountRules.get(0);

                boolean isAllowed = true;
                if (objCurrentDiscountRule.getMinimumInvoiceAmount().compareTo(BigDecimal.ZERO) > 0) {
                    if (objCurrentDiscountRule.getMinimumInvoiceAmount().compareTo(netReceivable) > 0) {
                        isAllowed = false;
                    }
                }
                if (objCurrentDiscountRule.getMaximumInvoiceAmount().compareTo(BigDecimal.ZERO) > 0) {
                    if (objCurrentDiscountRule.getMaximumInvoiceAmount().compareTo(netReceivable) < 0) {
                        isAllowed = false;
                    }
                }
                if (isAllowed) {
                    isLoyaltyDiscountApplied = true;
                    overrideDiscountRate = objCurrentDiscountRule.getPercentage();
                    setOverrideInvoiceDiscount(true);
                }
            } else if (lstSalesDiscountRules != null && !lstSalesDiscountRules.isEmpty()) {
                SAL_DiscountRule objCurrentDiscountRule = lstSalesDiscountRules.get(0);
                boolean isAllowed = true;
                if (objCurrentDiscountRule.getMinimumInvoiceAmount().compareTo(BigDecimal.ZERO) > 0) {
                    if (objCurrentDiscountRule.getMinimumInvoiceAmount().compareTo(netReceivable) > 0) {
                        isAllowed = false;
                    }
                }
                if (objCurrentDiscountRule.getMaximumInvoiceAmount().compareTo(BigDecimal.ZERO) > 0) {
                    if (objCurrentDiscountRule.getMaximumInvoiceAmount().compareTo(netReceivable) < 0) {
                        isAllowed = false;
                    }
                }
                if (isAllowed) {
                    isLoyaltyDiscountApplied = true;
                    overrideDiscountRate = objCurrentDiscountRule.getPercentage();
                    setOverrideInvoiceDiscount(true);
                }
            } else {
                if (isLoyaltyDiscountApplied) {
                    clearInvoiceDiscount();
                }
            }
        }
    }

    /**
     * Returns null when there is no customer ID. An unsaved customer ("-1") is still looked up.
     */
    public VU_CRM_LoyaltyPointsBalance getCustomerLoyaltyDefinition(){
        CRM_Customer objBundle = objCustomer;
        if(objBundle != null && !ValidationHelper.isNullOrEmpty(objBundle.getCustomerID())){
            return BL_CRM_Management.getLoyaltyPointsBalance(JustBillingApplication.instance().getApplicationContext(),objBundle.getCustomerID());
        }

        return null;
    }
    
    public OrderType getOrderTypeDefinition(SQLiteDatabase dbEx){
        if(objOrderTypeDefinition == null){
            objOrderTypeDefinition = new OrderType();
        }

        // Sales modes pick the order type by SOTypeCode. Purchase mode picks it by POTypeCode.
        if(!isPurchaseInvoiceMode()){

        String strSoTypeCode = this.sOTypeCode;
        String filter = "[Default]='Y'";
        if(!ValidationHelper.isNullOrEmpty(strSoTypeCode)){
            filter = "SOTypeCode='"+strSoTypeCode+"'";
        }
        // For a new sales invoice that is not recalled, the default flag is ignored. QSR uses the
        // current SOTypeCode and other modes use STANDARD.
        if(BillingScreenOperationMode.equals(Enumerators.BillingScreenMode.SALESINVOICE)&& DocumentRecallFrom.equals(Enumerators.RecallFrom.NONE)){
            if(JustBillingApplication.getJbContext().isQSR()){
                filter = "SOTypeCode='"+strSoTypeCode+"'";
            }else {
                filter = "SOTypeCode ='" + Enumerators.SalesOrderType.STANDARD.toString() + "'";
            }
        }
        ArrayList lstOrderTypes = BL_SAL_Management.getSalesDefinition(JustBillingApplication.instance().getApplicationContext(),filter,dbEx);
        if(lstOrderTypes!=null && !lstOrderTypes.isEmpty()){
            // Only the first match is copied onto the existing definition. When nothing matches,
            // the previous definition stays.
            objOrderTypeDefinition = (OrderType) ValueFormatter.castObjectSourceToTarget(lstOrderTypes.get(0), objOrderTypeDefinition);
        }
        }else {

            String strPoTypeCode = this.pOTypeCode;
            String filter = "[Default]='Y'";
            if(!ValidationHelper.isNullOrEmpty(strPoTypeCode)){
                filter = "POTypeCode='"+strPoTypeCode+"'";
            }
            ArrayList lstOrderTypes = BL_PUR_Management.getPurchaseDefinition(JustBillingApplication.instance().getApplicationContext(),null,filter,null);
            if(lstOrderTypes!=null && !lstOrderTypes.isEmpty()){
                objOrderTypeDefinition = (OrderType) ValueFormatter.castObjectSourceToTarget(lstOrderTypes.get(0), objOrderTypeDefinition);
            }

        }

        // The tax group comes from the order type, so this must run after the definition above is
        // loaded.
        setStateOfSupplyDefinitions(dbEx);

        // Charge products are only refreshed when a code is set. Otherwise the previous values are
        // kept.
        if(!ValidationHelper.isNullOrEmpty(objOrderTypeDefinition.getDeliveryChargeCode())){
            objDefaultDeliveryCharge = BL_SAL_Management.getProduct(JustBillingApplication.instance(),objOrderTypeDefinition.getDeliveryChargeCode(), JustBillingApplication.getJbContext().getPriceListCode(),null);
        }
        if(!ValidationHelper.isNullOrEmpty(objOrderTypeDefinition.getPackagingChargeCode())){
            objDefaultPackingCharge = BL_SAL_Management.getProduct(JustBillingApplication.instance(),objOrderTypeDefinition.getPackagingChargeCode(), JustBillingApplication.getJbContext().getPriceListCode(),null);
        }
        return objOrderTypeDefinition;
    }
    
    public void resetSalesOrderType(Context context){
        SAL_SalesOrderType objDefault = BL_SAL_Management.getDefaultSalesOrderType(context,null);
        if(objDefault != null){
            setSOTypeCode(objDefault.getSOTypeCode());
            boolean isEnterprise = getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESORDER);
            boolean isQuotation = getBillingScreenMode().equals(Enumerators.BillingScreenMode.SALESQUOTATION);

            // A HOMEDELIVERY default is replaced only for new invoices, not for orders, quotations
            // or recalled documents. QSR uses TAKEAWAY and other modes use STANDARD.
            if(!isEnterprise && !isQuotation&&objDefault.getSOTypeCode().equals(Enumerators.SalesOrderType.HOMEDELIVERY.toString()) && getRecallFrom().equals(Enumerators.RecallFrom.NONE) ){
                if(JustBillingApplication.getJbContext().isQSR()){
                    setSOTypeCode(Enumerators.SalesOrderType.TAKEAWAY.toString());
                }else {
                    setSOTypeCode(Enumerators.SalesOrderType.STANDARD.toString());
                }
            }
        }else{
            // With no default order type defined, STANDARD is used.
            setSOTypeCode(Enumerators.SalesOrderType.STANDARD.toString());
        }
    }

    /**
     * Resolves the state of supply and tax group for the current account. This is the supplier ID
     * in purchase mode, otherwise the customer ID, and null when neither is set.
     */
    private void setStateOfSupplyDefinitions(SQLiteDatabase dbEx){
        String strAccountID = null;
        if(isPurchaseInvoiceMode()){
            strAccountID = supplierID;
        } else if(objCustomer != null && !ValidationHelper.isNullOrEmpty(objCustomer.getCustomerID())){
            strAccountID = objCustomer.getCustomerID();
        }

        // a new, unsaved customer ("-1") is resolved from this cart
        if ("-1".equals(strAccountID)) {
            objHeaderStateOfSupply = BL_SAL_Management.getStateOfSupply(JustBillingApplication.instance().getApplicationContext(), strAccountID, accountType, this, dbEx);
        } else {
            objHeaderStateOfSupply = BL_SAL_Management.getStateOfSupply(JustBillingApplication.instance().getApplicationContext(), strAccountID, accountType, dbEx);
        }

        if(isPurchaseInvoiceMode()){
            // The final flag tells the tax lookup whether this is a purchase.
            objHeaderTaxGroupInfo = BL_SAL_Management.getTaxGroupInfo(JustBillingApplication.instance().getApplicationContext(),objOrderTypeDefinition.getTaxGroupID(), objHeaderStateOfSupply.getStateOfSupplyID(),objHeaderStateOfSupply.isOutSideState(),true,dbEx);
        }else{
            objHeaderTaxGroupInfo = BL_SAL_Management.getTaxGroupInfo(JustBillingApplication.instance().getApplicationContext(),objOrderTypeDefinition.getTaxGroupID(), objHeaderStateOfSupply.getStateOfSupplyID(),objHeaderStateOfSupply.isOutSideState(),false,dbEx);
        }
    }

    /**
     *
     * @return the CartItems in the cart.
     */
    public ArrayList<CartItem> getAllCartItems(){
        // Returns the live list, so changes made by the caller change the cart.
        return this.lstProducts;
    }

    /**
     * Clears all the cart items.
     */
    public void clearAllCartItems(){
        // Replaces the list rather than emptying it, so lists returned earlier keep their items.
        this.lstProducts = new ArrayList<>();
    }

    /**
     *
     * @param productCode the ProductCode/SKU to be looked for in the Cart.
     * @param variantCode the variant code to match, or empty to match on the ProductCode/SKU only.
     * @return the CartItem with the given ProductCode/SKU if present.
     */
    public CartItem getCartItem(String productCode,String variantCode){
        ArrayList<CartItem> cItems = this.getAllCartItems();
        CartItem objCartItemInCart =null;

        // With no variant code, the first item with the same product code matches, whatever its
        // variant.
        if(ValidationHelper.isNullOrEmpty(variantCode)) {

            if (cItems == null || cItems.isEmpty() || ValidationHelper.isNullOrEmpty(productCode)) {
                return objCartItemInCart;
            }

            for (int i = 0; i < cItems.size(); i++){
                // Cart items must carry a non-null product code, or this comparison throws.
                if (cItems.get(i).getProductCode().equals(productCode)) {
                    objCartItemInCart = cItems.get(i);
                    break;
                }
            }
        }else{

            if (cItems == null || cItems.isEmpty() || ValidationHelper.isNullOrEmpty(productCode)) {
                return objCartItemInCart;
            }

            // A match is found only when the product has at least one variant in this list. A null
            // or empty list returns null.
            ArrayList<INV_ProductVariant> lstAllVariants=BL_INV_Management.getVariantList(JustBillingApplication.getJbContext().getContext(),productCode,null);

            if(lstAllVariants!=null){
                for(int j=0;j<lstAllVariants.size();j++){
                    for (int i = 0; i < cItems.size(); i++){
                        // Items in this branch must carry a non-null variant code.
                        if (cItems.get(i).getProductCode().equals(productCode) && cItems.get(i).getVariantCode().equals(variantCode)) {
                            objCartItemInCart = cItems.get(i);
                            break;
                        }
                    }
                }
            }
        }
        return objCartItemInCart;
    }
    
}
