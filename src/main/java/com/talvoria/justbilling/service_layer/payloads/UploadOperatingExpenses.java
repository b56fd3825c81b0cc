/*
 * Describes one operating expense for upload and how it was paid: a list of payment mode strings,
 * plus one list per method for card, voucher, bank transfer, cheque, cash amounts and gateway
 * payments. An optional image arrives as a string with its file name. None of the lists has an
 * initializer, so each stays null when its key is missing, and callers must check before
 * iterating.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_ACC_OperatingExpense;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCard;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByVoucher;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;

public class UploadOperatingExpenses {

    @Expose
    private SecurityContext securityContext;

    /**
     * ImageData has a setter but no getter in this class, so Gson reads it back only when it
     * serializes the object to "imgdata".
     */
    @SerializedName("imgdata")
    @Expose
    private String ImageData;

    @SerializedName("fname")
    @Expose
    private String FileName;


    /**
     * Payment modes are free strings. Nothing in this class ties an entry to any of the per-method
     * lists below, so the code that reads them must do any pairing.
     */
    @SerializedName("payment")
    @Expose
    private ArrayList<String> PaymentMode;

    @SerializedName("expense")
    @Expose
    private VU_ACC_OperatingExpense operatingExpense;

    @SerializedName("card")
    @Expose
    private ArrayList<VU_ACC_PaymentByCard> CardList;

    /**
     * The JSON key is "voucher" while the field and accessors say Gift, so Java callers use
     * getGiftList for what the JSON calls vouchers.
     */
    @SerializedName("voucher")
    @Expose
    private ArrayList<VU_ACC_PaymentByVoucher> GiftList;

    @SerializedName("bank")
    @Expose
    private ArrayList<VU_ACC_PaymentByBankTransfer> BankList;

    @SerializedName("cheque")
    @Expose
    private ArrayList<VU_ACC_PaymentByCheque> ChequeList;

    /**
     * Unlike the other methods, cash payments are bare BigDecimal amounts with no record type, and
     * their key is "cashlist".
     */
    @SerializedName("cashlist")
    @Expose
    private ArrayList<BigDecimal> CashList;

    /**
     * Gateway payments appear in Java as the wallet list, under the JSON key "wallet".
     */
    @SerializedName("wallet")
    @Expose
    private ArrayList<VU_ACC_PaymentByGateway> WalletList;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public VU_ACC_OperatingExpense getOperatingExpense() {
        return operatingExpense;
    }

    public void setOperatingExpense(VU_ACC_OperatingExpense operatingExpense) {
        this.operatingExpense = operatingExpense;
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

    public void setImageData(String imageData) {
        ImageData = imageData;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }
}
