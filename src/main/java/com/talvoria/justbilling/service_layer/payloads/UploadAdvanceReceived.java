/*
 * Carries an advance-received record under the key advance, with payment mode strings, per-method
 * payment lists and the security context, as one Gson request body. It uses the same keys as the
 * advance-paid payload. No field is initialised, so every list left unset stays null; under Gson's
 * default settings it is left out of the JSON rather than sent as an empty array. The getters
 * return the stored objects themselves, so changes made through them reach the payload.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_ACC_AdvanceReceived;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCard;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByVoucher;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;

public class UploadAdvanceReceived {

    @Expose
    private SecurityContext securityContext;

    /**
     * Uses the same key, advance, as the advance-paid payload, so the two bodies differ only in
     * the record type they hold there.
     */
    @Expose
    @SerializedName("advance")
    private VU_ACC_AdvanceReceived AdvanceReceived;

    /**
     * The mode strings and the method lists below are independent fields; nothing here ties an
     * entry in one to an entry in another.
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


    /**
     * Cash is kept as bare BigDecimal amounts, while the other methods carry full payment records.
     */
    @Expose
    @SerializedName("cashlist")
    private ArrayList<BigDecimal> CashList;

    @Expose
    @SerializedName("cheque")
    private ArrayList<VU_ACC_PaymentByCheque> ChequeList;

    /**
     * Gateway payments use the key wallet, and card, voucher, bank and cheque lists use card,
     * voucher, bank and cheque.
     */
    @Expose
    @SerializedName("wallet")
    private ArrayList<VU_ACC_PaymentByGateway> WalletList;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public VU_ACC_AdvanceReceived getAdvanceReceived() {
        return AdvanceReceived;
    }

    public void setAdvanceReceived(VU_ACC_AdvanceReceived advanceReceived) {
        AdvanceReceived = advanceReceived;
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
}
