/*
 * Holds the payment side of a bill: a cart, header data such as bill and voucher numbers, dates
 * and currency, and a list of payment breakup lines keyed by line ID. Callers add or update lines
 * through upsert setters, which find a line by ID or create it with the given mode. Credit note,
 * debit note and advance lines also report their amount to BL_FRM_Management with the flag true,
 * and the removal methods report it again with false. Filtered totals over the list feed the
 * pending-amount and completion checks against the cart's net receivable. The process methods set
 * the cart's status, hand an object to BL_SAL_Management or BL_PUR_Management to store, and log
 * failures instead of throwing.
 */
package com.talvoria.justbilling.businessobjects;

import android.content.Context;
import com.talvoria.justbilling.async_tasks.FCC;

import com.talvoria.justbilling.business_logic.BL_FRM_Management;
import com.talvoria.justbilling.business_logic.BL_PUR_Management;
import com.talvoria.justbilling.business_logic.BL_SAL_Management;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.enumerators.StatusProvider;
import com.talvoria.justbilling.orm.ACC_OperatingExpense;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValidationHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class Payment implements Cloneable {

    /**
     * The same cart the caller passes in; processInvoice and the hold paths write its status code
     * and invoice number, so changes show to every holder of that cart.
     */
    private Cart cart;
    /**
     * billNumber is overwritten by each store call in processInvoice and the hold paths; when a
     * store throws it keeps its earlier value, which those methods then return.
     */
    private String billNumber, voucherNo;
    private BigDecimal redeemAmount;
    /**
     * Stores the string from Enumerators.TransactionType.getValue(), so comparisons elsewhere must
     * use getValue() and not the enum itself.
     */
    private String transactionType;
    /**
     * Final and created in the constructor, so it is never null. Every upsert, lookup, total and
     * removal works on this one list, and getPaymentBreakup() hands it out live.
     */
    private final ArrayList<PaymentBreakup> paymentBreakups;
    private String currencyCode;
    private Date paymentDate;
    private Date voucherDate;
    private String EWayBillNo;
    private ACC_OperatingExpense acc_operatingExpense;
    private String ExpenseImageFilePath;
    private BigDecimal onAccount;

    private double currencyRate;
    private BigDecimal currencyAmount;

    public String getExpenseImageFilePath() {
        return ExpenseImageFilePath;
    }

    public void setExpenseImageFilePath(String expenseImageFilePath) {
        ExpenseImageFilePath = expenseImageFilePath;
    }

    public ACC_OperatingExpense getAcc_operatingExpense() {
        return acc_operatingExpense;
    }

    public void setAcc_operatingExpense(ACC_OperatingExpense acc_operatingExpense) {
        this.acc_operatingExpense = acc_operatingExpense;
    }

    /**
     * <summary>
     *  Constructor for cart
     * </summary>
     * */
    public Payment(Cart _Cart){
        // The cart must be non-null before any pending-amount, completion or process method runs,
        // since they all read cart without a null check.
        setCart(_Cart);
        paymentBreakups = new ArrayList<>();
    }

    /*--------------------------------------------------------------------------------------------*/

    public BigDecimal getRedeemAmount() {
        return redeemAmount;
    }

    public void setRedeemAmount(BigDecimal redeemAmount) {
        this.redeemAmount = redeemAmount;
    }

    /*--------------------------------------------------------------------------------------------*/
    public String getBillNo(){
        return billNumber;
    }

    public void setBillNo(String _BillNo){
        billNumber = _BillNo;
    }

    /*--------------------------------------------------------------------------------------------*/
    public String getVoucherNo(){
        return voucherNo;
    }

    public void setVoucherNo(String _VoucherNo){ voucherNo = _VoucherNo; }

    /*--------------------------------------------------------------------------------------------*/
    public String getTransactionType() {
        return transactionType;
    }

    /**
     * A null transaction argument throws NullPointerException here, because getValue() is called
     * on it.
     */
    public void setTransactionType(Enumerators.TransactionType transaction){ this.transactionType = transaction.getValue(); }

    /*--------------------------------------------------------------------------------------------*/
    public Cart getCart() {
        return cart;
    }

    public void setCart(Cart _Cart){
        cart = _Cart;
    }

    /*--------------------------------------------------------------------------------------------*/

    /*
     * Process invoice
     * Set the status from the paid amount, store the sales invoice,
     * process an exchange and complete the sales order if needed
     * */
    public String processInvoice(Context ctx){

        // Compares the paid total, which leaves out ON ACCOUNT lines, with the cart's net
        // receivable rounded by ValueFormatter.getRoundValue with arguments 2 and 3. For example,
        // net 100.00 paid as cash 60 plus on-account 40 gives 60 < 100, so the status becomes DUE.
        // Cash 100 gives COMPLETED.
        if(getTotalPaidInBreakupWithoutCredit().
                compareTo(ValueFormatter
                        .getRoundValue(
                                cart.getNetReceivable(),
                                2,
                                3))
                >= 0){
            cart.setStatusCode(StatusProvider.SalesInvoiceHeaderStatusCode.COMPLETED.getValue());
        }else{
            cart.setStatusCode(StatusProvider.SalesInvoiceHeaderStatusCode.DUE.getValue());
        }

        //validation and store
        try{

            // The status must be set before this call, because the store receives this object and
            // reads the cart it holds.
            billNumber = BL_SAL_Management.storeSalesInvoice(ctx,this,false,null,false);
            cart.setSalesInvoiceNo(billNumber);

            // The forecourt controller is told that the fuel sale it handed to billing is taken.
            if (billNumber != null && !ValidationHelper.isNullOrEmpty(cart.getFccTransactionID()))
                new FCC().makeConnectionWith(null, FCC.RequestCode.UPDATE_TRANSACTION, cart.getPumpNumber(), cart.getFccTransactionID(), "");

            // A non-null exchange limit marks an exchange sale: the new bill number is recorded as
            // the exchange invoice before processExchange runs against the return invoice.
            if(cart.getExchangeLimit() != null){
                cart.setExchangeSaleInvoiceNo(billNumber);
                BL_SAL_Management.processExchange(ctx,cart.getReturnInvoiceNo(),this,false,false,null);
            }

            // A null recall source throws here, and the exception is caught below. The bill number
            // is still returned, because it was assigned before this point.
            if (cart.getRecallFrom().equals(Enumerators.RecallFrom.INVOICEFROMCOLLECTION)) {
                if (!ValidationHelper.isNullOrEmpty(cart.getSalesOrderNo())) {
                    BL_SAL_Management.changeOrderStatus(ctx, cart.getSalesOrderNo(), StatusProvider.SalesOrderHeaderStatusCode.COMPLETED.getValue(), null);
                }
            }
        }catch(Exception ex){
            // Any failure, whether in the store, the controller call, the exchange or the order
            // update, is only logged. Steps after the failing one are skipped, and the method
            // still returns whatever billNumber holds.
            LogHelper.writeLog(ex,null);
        }

        return billNumber;
    }

    /**
     * Transaction type must be set first, or getTransactionType().equals throws
     * NullPointerException. A type that is neither sales nor purchase invoice stores nothing and
     * returns the empty string.
     */
    public String processHoldInvoice(Context ctx){
        String generatedBillNo = "";
        if(getTransactionType().equals(Enumerators.TransactionType.SALES_INVOICE.getValue())){
            // Calls the private one-argument purchase path, not the public two-argument overload,
            // so the HOLD status is set before storing.
            generatedBillNo = processSalesInvoice(ctx);
        }else if(getTransactionType().equals(Enumerators.TransactionType.PURCHASE_INVOICE.getValue())){
            generatedBillNo = processPurchaseInvoice(ctx);
        }
        return generatedBillNo;
    }

    private String processSalesInvoice(Context ctx){

        // Status is set to HOLD whatever has been paid, unlike processInvoice, which chooses
        // between COMPLETED and DUE.
        cart.setStatusCode(StatusProvider.SalesInvoiceHeaderStatusCode.HOLD.getValue());

        //validation and store
        try{

            billNumber = BL_SAL_Management.storeSalesInvoice(ctx,this,false,null,false);
            cart.setSalesInvoiceNo(billNumber);


        }catch(Exception ex){
            LogHelper.writeLog(ex,null);
        }

        return billNumber;

    }

    private String processPurchaseInvoice(Context ctx) {

        cart.setStatusCode(StatusProvider.PurchaseInvoiceHeaderStatusCode.HOLD.getValue());

        //validation and store
        try{

            billNumber = BL_PUR_Management.storePurchaseInvoice(ctx,this,null);
            String invoiceNo=  billNumber;
            // The purchase invoice number goes into the cart's sales-invoice-number field, the
            // same field the sales paths fill.
            cart.setSalesInvoiceNo(invoiceNo);


        }catch(Exception ex){
            LogHelper.writeLog(ex,null);
        }

        return billNumber;
    }


    /*--------------------------------------------------------------------------------------------*/

    /**
     * <summary>
     *  update or add paymentbreakup by lineid
     * </summary>
     * */
    public void setPaymentBreakup(int lineID, String cardNumber,BigDecimal amount, Enumerators.PaymentMode paymentType, boolean isPaid, String bankName, String orgBankAccountNo) {

       // Passes null for every note and advance ID. Updating an existing line through this method
       // therefore clears any note or advance reference it held.
       setPaymentModeBreakup(lineID, cardNumber, amount, paymentType, isPaid, bankName, orgBankAccountNo,null, null, null,null);

    }

    public void setPaymentBreakupDebitNote(Context ctx,int lineID,BigDecimal amount, boolean isPaid,String debitNoteID) {

        // Reads the line before the upsert so its old amount can be reported to BL_FRM_Management
        // with the flag false before the new amount is stored.
        PaymentBreakup previous = getPaymentBreakup(lineID);
        if(previous != null && Enumerators.PaymentMode.DEBITNOTE.equals(previous.getPaymentMode())){
            BL_FRM_Management.setNoteDueAmount(ctx,previous.getAmount(), Enumerators.PaymentMode.DEBITNOTE,previous.getDebitNoteNo(),false,null);
        }

        setPaymentModeBreakup(lineID, null, amount,Enumerators.PaymentMode.DEBITNOTE, isPaid, null, null,debitNoteID, null, null,null);

        // Reverses any earlier amount on this line, then applies the stored amount against the
        // debit note with the flag true. removePaymentBreakup makes the matching call with false
        // when the line is dropped.
        BL_FRM_Management.setNoteDueAmount(ctx,getPaymentBreakup(lineID).getAmount(), Enumerators.PaymentMode.DEBITNOTE,debitNoteID,true,null);
    }

    /**
     * Despite its name, index is a breakup line ID and is passed as one. Unlike the debit-note
     * method, no earlier amount on the line is reported back before the new one is applied.
     */
    public void setPaymentBreakupCreditNote(Context ctx, int index, BigDecimal amount, boolean isNew,String creditNoteID,boolean isFromDetail) {

        setPaymentModeBreakup(index, null, amount, Enumerators.PaymentMode.CREDITNOTE, isNew, null, null, null,creditNoteID,null,null);

        if(!isFromDetail){
            // Receives the amount argument as given, not the stored line amount, which is zero
            // when isNew is false. isFromDetail skips the call entirely.
            BL_FRM_Management.setNoteDueAmount(ctx,amount, Enumerators.PaymentMode.CREDITNOTE,creditNoteID,true,null);
        }

    }

    /**
     * isNew is passed through as the paid flag, so false stores a zero amount. isFromDetails true
     * updates the line without calling BL_FRM_Management.
     */
    public void setPaymentBreakupAdvanceReceived(Context ctx, int lineID, BigDecimal amount, boolean isNew,String advanceReceivedID,boolean isFromDetails) {

        setPaymentModeBreakup(lineID, null, amount, Enumerators.PaymentMode.ADVANCE_RECEIVED, isNew, null, null,null, null, advanceReceivedID,null);

        if(!isFromDetails){
            BL_FRM_Management.setAdvanceReceivedBalanceAmount(ctx,amount,advanceReceivedID,true,null);
        }


    }

    /**
     * Same pattern as the advance-received method, but the ID lands in the advance-paid field and
     * the balance call goes to setAdvancePaidBalanceAmount.
     */
    public void setPaymentBreakupAdvancePaid(Context ctx, int lineID, BigDecimal amount, boolean isNew,String advancePaidID,boolean isFromDetails) {

        setPaymentModeBreakup(lineID, null, amount, Enumerators.PaymentMode.ADVANCE_PAID, isNew, null, null,null, null, null,advancePaidID);

        if(!isFromDetails){
            BL_FRM_Management.setAdvancePaidBalanceAmount(ctx,amount,advancePaidID,true,null);
        }

    }

    /**
     * <summary>
     *  update or add paymentbreakup by lineid
     * </summary>
     * */
    private void setPaymentModeBreakup(int lineID, String cardNumber,BigDecimal amount, Enumerators.PaymentMode paymentType,
                                       boolean isPaid, String bankName, String orgBankAccountNo, String debitNoteNo, String creditNoteID, String advanceReceivedID,String advancePaidID) {

        PaymentBreakup paymentBreakup = null;

        PaymentBreakup tempPaymentBreakup;

        //search for lineid
        for(int index= 0; index<paymentBreakups.size();index++){
            if((tempPaymentBreakup =  paymentBreakups.get(index)).getBreakupLineID() == lineID){
                paymentBreakup =  tempPaymentBreakup;
                break;
            }
        }

        //if lineid not found then create new one
        boolean isNewRecord = false;
        if(paymentBreakup == null){
            isNewRecord =true;
            // The payment mode is fixed when a line is created. Later calls with the same line ID
            // and a different mode keep the old mode, although the cheque and bank branch below
            // follows the argument.
            paymentBreakup = new PaymentBreakup(paymentType);
        }

        //set properties
        paymentBreakup.setIsPaid(isPaid);
        // Unpaid lines keep an amount of zero rather than the caller's figure, which is why the
        // totals that ignore isPaid still add nothing for them.
        if(isPaid){
            paymentBreakup.setAmount(amount);
        }else{
            paymentBreakup.setAmount(BigDecimal.ZERO);
        }

        paymentBreakup.setCardNumber(cardNumber);
        paymentBreakup.setBreakupLineID(lineID);

        // All four reference IDs are written on every call, so nulls passed by a caller erase
        // earlier values on an existing line.
        paymentBreakup.setCreditNoteNo(creditNoteID);
        paymentBreakup.setDebitNoteNo(debitNoteNo);
        paymentBreakup.setAdvanceReceivedID(advanceReceivedID);
        paymentBreakup.setAdvancePaidID(advancePaidID);

        if(paymentType.equals(Enumerators.PaymentMode.CHEQUE)){
            paymentBreakup.setBankName(bankName);
            // The cheque date is reset to the current date on every upsert of a cheque line, not
            // only when the line is created.
            paymentBreakup.setChequeDate(ValueFormatter.getCurrentDate());
            paymentBreakup.setOrgBankAccountNo(orgBankAccountNo);
        }else if (paymentType.equals(Enumerators.PaymentMode.BANK)){
            paymentBreakup.setBankName(bankName);
            paymentBreakup.setOrgBankAccountNo(orgBankAccountNo);
        }

        // A line found by ID is changed in place and is already in the list, so only new lines are
        // appended.
        if(isNewRecord){
            paymentBreakups.add(paymentBreakup);
        }
    }

    /*--------------------------------------------------------------------------------------------*/

    public void setVoucherType(int lineID, Enumerators.GiftVoucherType voucherType) {
        // Does nothing when no line has this ID, so the call must come after the line has been
        // created.
        PaymentBreakup paymentBreakup = getPaymentBreakup(lineID);

        if(paymentBreakup != null){
            paymentBreakup.setVoucherType(voucherType);
        }

    }

    /**
     * Returns null when no line has this ID. On duplicate IDs it returns the first one in list
     * order.
     */
    public PaymentBreakup getPaymentBreakup(int lineID){
        PaymentBreakup paymentBreakup = null;

        PaymentBreakup tempPaymentBreakup;

        for(int index = 0; index < paymentBreakups.size(); index++){
            if((tempPaymentBreakup = paymentBreakups.get(index)).getBreakupLineID() == lineID){
                paymentBreakup = tempPaymentBreakup;
                break;
            }
        }
        return paymentBreakup;
    }

    /*--------------------------------------------------------------------------------------------*/

    public PaymentBreakup getPaymentBreakupByPosition(int position){
        // Any position outside 0 to size - 1 returns null instead of throwing.
        if(position > -1){
            if(paymentBreakups.size() > position){
                return paymentBreakups.get(position);
            }
        }
        return null;
    }

    /*--------------------------------------------------------------------------------------------*/

    public boolean removePaymentBreakup(Context ctx,int position){

        // Returns false, and changes nothing, when position is out of range.
        boolean flag = false;
        if(position > -1){
            if(paymentBreakups.size() > position){


                // Each note or advance line is reported to BL_FRM_Management with the flag false
                // and its stored amount, mirroring the true call made when it was set. Cash, card
                // and other modes are removed with no outside call.
                if(paymentBreakups.get(position).getPaymentMode().equals(Enumerators.PaymentMode.CREDITNOTE)){
                    BL_FRM_Management.setNoteDueAmount(ctx,paymentBreakups.get(position).getAmount(), Enumerators.PaymentMode.CREDITNOTE,paymentBreakups.get(position).getCreditNoteNo(),false,null);
                }
                else if(paymentBreakups.get(position).getPaymentMode().equals(Enumerators.PaymentMode.DEBITNOTE)){
                    BL_FRM_Management.setNoteDueAmount(ctx,paymentBreakups.get(position).getAmount(), Enumerators.PaymentMode.DEBITNOTE,paymentBreakups.get(position).getDebitNoteNo(),false,null);
                }
                else if(paymentBreakups.get(position).getPaymentMode().equals(Enumerators.PaymentMode.ADVANCE_RECEIVED)){
                    BL_FRM_Management.setAdvanceReceivedBalanceAmount(ctx,paymentBreakups.get(position).getAmount(),paymentBreakups.get(position).getAdvanceReceivedID(),false,null);
                }
                else if(paymentBreakups.get(position).getPaymentMode().equals(Enumerators.PaymentMode.ADVANCE_PAID)){
                    BL_FRM_Management.setAdvancePaidBalanceAmount(ctx,paymentBreakups.get(position).getAmount(),paymentBreakups.get(position).getAdvancePaidID(),false,null);
                }

                // Removal happens after the balance call, so if that call throws, the line stays
                // in the list.
                paymentBreakups.remove(position);
                flag = true;
            }
        }
        return flag;
    }

    public void removePaymentBreakup(Context ctx) {

        // The null check is redundant with the final field, but the isEmpty test skips creating an
        // iterator for an empty list.
        if(paymentBreakups != null && !paymentBreakups.isEmpty()){

            Iterator<PaymentBreakup> paymentBreakupIterator = paymentBreakups.iterator();

            while (paymentBreakupIterator.hasNext()) {
                // Get element
                PaymentBreakup paymentBreakup = paymentBreakupIterator.next();

                if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.CREDITNOTE)) {
                    BL_FRM_Management.setNoteDueAmount(ctx, paymentBreakup.getAmount(), Enumerators.PaymentMode.CREDITNOTE, paymentBreakup.getCreditNoteNo(), false,null);
                }
                else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.DEBITNOTE)) {
                    BL_FRM_Management.setNoteDueAmount(ctx, paymentBreakup.getAmount(), Enumerators.PaymentMode.DEBITNOTE, paymentBreakup.getDebitNoteNo(), false,null);
                }
                else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.ADVANCE_RECEIVED)) {
                    BL_FRM_Management.setAdvanceReceivedBalanceAmount(ctx, paymentBreakup.getAmount(), paymentBreakup.getAdvanceReceivedID(), false,null);
                }
                else if (paymentBreakup.getPaymentMode().equals(Enumerators.PaymentMode.ADVANCE_PAID)) {
                    BL_FRM_Management.setAdvancePaidBalanceAmount(ctx, paymentBreakup.getAmount(), paymentBreakup.getAdvancePaidID(), false,null);
                }

                //do remove
                paymentBreakupIterator.remove();
            }
        }
    }

    /*--------------------------------------------------------------------------------------------*/
    public void clearPaymentBreakup(){
        // Unlike removePaymentBreakup(Context), this makes no BL_FRM_Management calls, so note and
        // advance balances are not reversed.
        paymentBreakups.clear();
    }


    /*--------------------------------------------------------------------------------------------*/

    public ArrayList<PaymentBreakup> getPaymentBreakup(){
        // Returns the internal list itself, so callers that add or remove lines change every total
        // this class computes.
        return paymentBreakups;
    }

    /*--------------------------------------------------------------------------------------------*/

    /**
     * <summary>
     *  get pending amount
     * </summary>
     * */
    public BigDecimal getPendingAmountWithCredit(){
        // Counts every paid line, on-account included. For a net of 100.00 with cash 60 and
        // on-account 40, this gives 0 while getPendingAmount() gives 40. The result is negative
        // when overpaid.
        return ValueFormatter.getRoundValue(cart.getNetReceivable(),
                2,3)
                .subtract(getTotalPaidInBreakupWithCredit());
    }

    /**
     * <summary>
     *  get pending amount
     * </summary>
     * */
    public BigDecimal getPendingAmount(){
        return ValueFormatter.getRoundValue(cart.getNetReceivable(),
                2,3)
                .subtract(getTotalPaidInBreakupWithoutCredit());
    }

    /**
     * <summary>
     *  get pending amount
     * </summary>
     * */
    public BigDecimal getPendingAmount(BigDecimal netAmount){
        // Same as getPendingAmount() but rounds the caller's net amount instead of the cart's, so
        // it works without reading the cart.
        return ValueFormatter.getRoundValue(netAmount,
                2,3)
                .subtract(getTotalPaidInBreakupWithoutCredit());
    }

    /**
     * <summary>
     *  check whether the total paid with credit exceeds the net receivable
     * </summary>
     * */
    public boolean isPaymentCompletedWithCredit(){
        // Strictly greater: a total equal to the rounded net receivable returns false, and only an
        // overpayment returns true.
        return getTotalPaidInBreakupWithCredit().
                compareTo(ValueFormatter
                        .getRoundValue(
                                cart.getNetReceivable(),
                                2,
                                3)) > 0;
    }
    /**
     * <summary>
     *  check whether the total paid without credit is below the net receivable
     * </summary>
     * */
    public boolean isPaymentCompletedWithoutCredit(){
        // Returns true while the total without on-account lines is still below the rounded net
        // receivable, and false once it reaches or passes it.
        return getTotalPaidInBreakupWithoutCredit().
                compareTo(ValueFormatter
                        .getRoundValue(
                                cart.getNetReceivable(),
                                2,
                                3)) < 0;
    }

    /*--------------------------------------------------------------------------------------------*/

    public BigDecimal getTotalPaidInLoyalty(){

        BigDecimal totalAmount = BigDecimal.ZERO,amount;
        PaymentBreakup paymentBreakup;

        try{
            for(Iterator<PaymentBreakup> iterator = paymentBreakups.iterator(); iterator.hasNext();){
                // Counts only paid LOYALTY lines and treats a null amount as zero. If an exception
                // occurs, the sum gathered so far is logged and returned.
                if((paymentBreakup = iterator.next()).getPaymentMode().equals(Enumerators.PaymentMode.LOYALTY)
                        && paymentBreakup.isPaid()){
                    amount  = BigDecimal.ZERO;

                    if(paymentBreakup.getAmount() != null){
                        amount = paymentBreakup.getAmount();
                    }
                    totalAmount = totalAmount.add(amount);
                }
            }
        }catch (Exception ex){
            LogHelper.writeLog(ex,null);
        }

        return totalAmount;
    }

    /*--------------------------------------------------------------------------------------------*/

    /**
     * <summary>
     *  get total paid in breakup
     * </summary>
     * */
    public BigDecimal getTotalPaidInBreakupWithoutCredit(){
        BigDecimal totalAmount = BigDecimal.ZERO,amount;
        PaymentBreakup paymentBreakup;

        try{
            for(Iterator<PaymentBreakup> iterator = paymentBreakups.iterator(); iterator.hasNext();){
                // Every paid line except ON ACCOUNT is summed. For cash 60, card 30 and on-account
                // 10, all paid, the result is 90.
                if(!(paymentBreakup = iterator.next()).getPaymentMode().equals(Enumerators.PaymentMode.ONACCOUNT)
                        && paymentBreakup.isPaid()){
                    amount  = BigDecimal.ZERO;

                    if(paymentBreakup.getAmount() != null){
                        amount = paymentBreakup.getAmount();
                    }
                    totalAmount = totalAmount.add(amount);
                }
            }
        }catch (Exception ex){
            LogHelper.writeLog(ex,null);
        }

        return totalAmount;
    }

    /*--------------------------------------------------------------------------------------------*/

    /**
     * <summary>
     *  get total paid in breakup
     * </summary>
     * */
    private BigDecimal getTotalPaidInBreakupWithCredit(){

        BigDecimal totalAmount = BigDecimal.ZERO,amount;
        PaymentBreakup paymentBreakup;

        try{
            for(Iterator<PaymentBreakup> iterator = paymentBreakups.iterator(); iterator.hasNext();){
                // Only isPaid is tested, so on-account lines count here. This is the figure behind
                // the with-credit pending amount, the completion check and validateNetReceivable.
                if((paymentBreakup = iterator.next()).isPaid()){
                    amount  = BigDecimal.ZERO;

                    if(paymentBreakup.getAmount() != null){
                        amount = paymentBreakup.getAmount();
                    }
                    totalAmount = totalAmount.add(amount);
                }
            }
        }catch (Exception ex){
            LogHelper.writeLog(ex,null);
        }

        return totalAmount;
    }

    /*--------------------------------------------------------------------------------------------*/

    public BigDecimal getTotalPaidInCash(){
        BigDecimal totalAmount = BigDecimal.ZERO,amount;
        PaymentBreakup paymentBreakup;

        try{
            for(Iterator<PaymentBreakup> iterator = paymentBreakups.iterator(); iterator.hasNext();){
                // isPaid is not checked. Lines stored through this class's setters with isPaid
                // false already carry zero, so they add nothing.
                if((paymentBreakup = iterator.next()).getPaymentMode().equals(Enumerators.PaymentMode.CASH)){
                    amount  = BigDecimal.ZERO;

                    if(paymentBreakup.getAmount() != null){
                        amount = paymentBreakup.getAmount();
                    }
                    totalAmount = totalAmount.add(amount);
                }
            }
        }catch (Exception ex){
            LogHelper.writeLog(ex,null);
        }

        return totalAmount;
    }

    /*--------------------------------------------------------------------------------------------*/

    public BigDecimal getTotalPaidWithoutCash(){

        BigDecimal totalAmount = BigDecimal.ZERO,amount;
        PaymentBreakup paymentBreakup;

        try{
            for(Iterator<PaymentBreakup> iterator = paymentBreakups.iterator(); iterator.hasNext();){
                // The complement of getTotalPaidInCash: every non-cash line regardless of isPaid,
                // on-account included, so the two together equal the sum of all line amounts.
                if(!(paymentBreakup = iterator.next()).getPaymentMode().equals(Enumerators.PaymentMode.CASH)){
                    amount  = BigDecimal.ZERO;

                    if(paymentBreakup.getAmount() != null){
                        amount = paymentBreakup.getAmount();
                    }
                    totalAmount = totalAmount.add(amount);
                }
            }
        }catch (Exception ex){
            LogHelper.writeLog(ex,null);
        }

        return totalAmount;
    }

    /*--------------------------------------------------------------------------------------------*/

    public BigDecimal getTotalPaidInOwnCoupon(String couponNo){
        BigDecimal totalAmount = BigDecimal.ZERO,amount;
        PaymentBreakup paymentBreakup;

        try{
            for(Iterator<PaymentBreakup> iterator = paymentBreakups.iterator(); iterator.hasNext();){
                // A voucher line without a voucher type or card number throws NullPointerException
                // here. It is caught below, so the sum gathered so far is returned and later lines
                // are skipped.
                if((paymentBreakup = iterator.next()).getPaymentMode().equals(Enumerators.PaymentMode.VOUCHER)
                        && paymentBreakup.isPaid()
                        && paymentBreakup.getVoucherType().equals(Enumerators.GiftVoucherType.Own)
                        && paymentBreakup.getCardNumber().equals(couponNo)){
                    amount  = BigDecimal.ZERO;

                    if(paymentBreakup.getAmount() != null){
                        amount = paymentBreakup.getAmount();
                    }
                    totalAmount = totalAmount.add(amount);
                }
            }
        }catch (Exception ex){
            LogHelper.writeLog(ex,null);
        }

        return totalAmount;
    }

    /*--------------------------------------------------------------------------------------------*/

    public boolean validateNetReceivable(BigDecimal netReceivable){
        // Uses the caller's net amount, not the cart's, and counts on-account lines. Paying
        // exactly the rounded amount passes.
        return  getTotalPaidInBreakupWithCredit().
                compareTo(ValueFormatter
                        .getRoundValue(
                                netReceivable,
                                2,
                                3)) >= 0;
    }

    /*--------------------------------------------------------------------------------------------*/

    public int getPaymentBreakupLineID() {
        PaymentBreakup paymentBreakup;
        // Returns one more than the highest line ID in use, or 1 for an empty list. For IDs 1, 4
        // and 2, it returns 5, so gaps left by removed lines are not reused.
        int lineID = 0;
        for(int index = 0; index < paymentBreakups.size(); index++){
            paymentBreakup = paymentBreakups.get(index);
            if(paymentBreakup.getBreakupLineID() > lineID){
                lineID = paymentBreakup.getBreakupLineID();
            }
        }
        return ++lineID;
    }

    /*--------------------------------------------------------------------------------------------*/

    public void processOperatingExpenses(Context ctx, Payment payment) {

        try{

            // Stores the payment passed in, not this instance; the receiver's own fields are not
            // read.
            BL_SAL_Management.storePaymentForOperatingExpense(ctx,payment,null);

        }catch (Exception ex){
            LogHelper.writeLog(ex,null);
        }

    }

    public String processAdvanceReceivedPayment(Context ctx, Payment payment) {

        String advanceReceivedID = null;

        try{

            // Returns null when the store throws, since the exception is only logged.
            advanceReceivedID = BL_SAL_Management.storePaymentForAdvanceReceived(ctx,payment,null);

        }catch (Exception ex){
            LogHelper.writeLog(ex,null);
        }

        return advanceReceivedID;
    }

    public String processAdvancePaidPayment(Context ctx, Payment payment) {

        String advancePaidID = null;

        try{

            advancePaidID = BL_SAL_Management.storePaymentForAdvancePaid(ctx,payment,null);

        }catch (Exception ex){
            LogHelper.writeLog(ex,null);
        }

        return advancePaidID;
    }

    /**
     * Public overload that stores the given payment as is, without setting any status or writing
     * the number back to a cart. Returns the empty string on failure.
     */
    public String processPurchaseInvoice(Context ctx, Payment payment) {

        String generatedBillNo = "";

        try{

            generatedBillNo = BL_PUR_Management.storePurchaseInvoice(ctx,payment,null);

        }catch (Exception ex){
            LogHelper.writeLog(ex,null);
        }

        return generatedBillNo;

    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Card upsert that sets only the card fields. Note, advance, bank and cheque values already on
     * an existing line are left untouched.
     */
    public void setPaymentModeBreakupForCard(int lineID, String cardNumber,BigDecimal amount, Enumerators.PaymentMode paymentType,
                                       boolean isPaid, String cardTransactionNO,int CardTypeID) {

        PaymentBreakup paymentBreakup = null;

        PaymentBreakup tempPaymentBreakup;

        //search for lineid
        for(int index= 0; index<paymentBreakups.size();index++){
            if((tempPaymentBreakup =  paymentBreakups.get(index)).getBreakupLineID() == lineID){
                paymentBreakup =  tempPaymentBreakup;
                break;
            }
        }

        //if lineid not found then create new one
        boolean isNewRecord = false;
        if(paymentBreakup == null){
            isNewRecord =true;
            paymentBreakup = new PaymentBreakup(paymentType);
        }

        //set properties
        paymentBreakup.setIsPaid(isPaid);
        if(isPaid){
            paymentBreakup.setAmount(amount);
        }else{
            paymentBreakup.setAmount(BigDecimal.ZERO);
        }

        paymentBreakup.setCardNumber(cardNumber);
        paymentBreakup.setBreakupLineID(lineID);

        paymentBreakup.setCardTransactionNo(cardTransactionNO);
        // A card type of 0 means the stored card type ID is left as it was; any other value
        // overwrites it.
        if(CardTypeID!=0)
            paymentBreakup.setCardTypeID(CardTypeID);


        if(isNewRecord){
            paymentBreakups.add(paymentBreakup);
        }

    }

    /**
     * Like the card upsert, but sets only the amount and TransactionID; the card number and all
     * other fields are not touched.
     */
    public void setPaymentModeBreakupForWayyak(int lineID,BigDecimal amount, Enumerators.PaymentMode paymentType,
                                             boolean isPaid,String TransactionID) {

        PaymentBreakup paymentBreakup = null;

        PaymentBreakup tempPaymentBreakup;

        //search for lineid
        for(int index= 0; index<paymentBreakups.size();index++){
            if((tempPaymentBreakup =  paymentBreakups.get(index)).getBreakupLineID() == lineID){
                paymentBreakup =  tempPaymentBreakup;
                break;
            }
        }

        //if lineid not found then create new one
        boolean isNewRecord = false;
        if(paymentBreakup == null){
            isNewRecord =true;
            paymentBreakup = new PaymentBreakup(paymentType);
        }

        //set properties
        paymentBreakup.setIsPaid(isPaid);
        if(isPaid){
            paymentBreakup.setAmount(amount);
        }else{
            paymentBreakup.setAmount(BigDecimal.ZERO);
        }

        paymentBreakup.setBreakupLineID(lineID);

        paymentBreakup.setTransactionID(TransactionID);

        if(isNewRecord){
            paymentBreakups.add(paymentBreakup);
        }

    }


    public Date getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(Date paymentDate) {
        this.paymentDate = paymentDate;
    }

    public Date getVoucherDate() {
        return voucherDate;
    }

    public void setVoucherDate(Date voucherDate) {
        this.voucherDate = voucherDate;
    }

    public String getEWayBillNo() {
        return EWayBillNo;
    }

    public void setEWayBillNo(String EWayBillNo) {
        this.EWayBillNo = EWayBillNo;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies field references, so the clone shares the same cart and breakup
        // list, and changing lines on either one changes both.
        return super.clone();
    }

    /**
     * Static form of the line upsert for a caller-owned list. It leaves the note and advance IDs
     * unchanged, whereas the instance version overwrites them. The new-line, zero-when-unpaid and
     * cheque-date rules are the same.
     */
    public static void paymentModeBreakupLines(ArrayList<PaymentBreakup> pbl, int lineID, String cardNumber, BigDecimal amount,
                                               Enumerators.PaymentMode paymentType, boolean isPaid, String bankName,
                                               String orgBankAccountNo) {

        PaymentBreakup paymentBreakup = null;

        PaymentBreakup tempPaymentBreakup;

        //search for lineid
        for(int index= 0; index<pbl.size();index++){
            if((tempPaymentBreakup =  pbl.get(index)).getBreakupLineID() == lineID){
                paymentBreakup =  tempPaymentBreakup;
                break;
            }
        }

        //if lineid not found then create new one
        boolean isNewRecord = false;
        if(paymentBreakup == null){
            isNewRecord =true;
            paymentBreakup = new PaymentBreakup(paymentType);
        }

        //set properties
        paymentBreakup.setIsPaid(isPaid);
        if(isPaid){
            paymentBreakup.setAmount(amount);
        }else{
            paymentBreakup.setAmount(BigDecimal.ZERO);
        }

        paymentBreakup.setCardNumber(cardNumber);
        paymentBreakup.setBreakupLineID(lineID);

        if(paymentType.equals(Enumerators.PaymentMode.CHEQUE)){
            paymentBreakup.setBankName(bankName);
            paymentBreakup.setChequeDate(ValueFormatter.getCurrentDate());
            paymentBreakup.setOrgBankAccountNo(orgBankAccountNo);
        }else if (paymentType.equals(Enumerators.PaymentMode.BANK)){
            paymentBreakup.setBankName(bankName);
            paymentBreakup.setOrgBankAccountNo(orgBankAccountNo);
        }

        if(isNewRecord){
            pbl.add(paymentBreakup);
        }

    }
    public BigDecimal getOnAccount() {
        return onAccount;
    }

    public void setOnAccount(BigDecimal onAccount) {
        this.onAccount = onAccount;
    }

}
