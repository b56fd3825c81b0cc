/*
 * Holds an advance-paid record and the payment details behind it as one Gson request body. Beside
 * the record are a list of payment mode strings and separate lists for card, voucher, bank
 * transfer, cash amount, cheque and gateway payments. The class keeps no link between the mode
 * strings and the other lists, so any pairing by position or count is left to the code that fills
 * and reads them. Each list getter returns the stored list itself, so a caller's changes to it
 * show up in the payload.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_ACC_AdvancePaid;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByBankTransfer;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCard;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByCheque;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByGateway;
import com.talvoria.justbilling.orm.VU_ACC_PaymentByVoucher;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;

public class UploadAdvancePaid {

    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("advance")
    private VU_ACC_AdvancePaid advancePaid;

    /**
     * The JSON key comes from the annotation, not the capitalised field name. Renaming the field
     * leaves the wire format as it is, while editing the annotation string changes the key the
     * other side must read.
     */
    @Expose
    @SerializedName("payment")
    private ArrayList<String> PaymentMode;

    @Expose
    @SerializedName("card")
    private ArrayList<VU_ACC_PaymentByCard> CardList;

    /**
     * Voucher payments travel under the key voucher even though the field is named GiftList.
     */
    @Expose
    @SerializedName("voucher")
    private ArrayList<VU_ACC_PaymentByVoucher> GiftList;

    @Expose
    @SerializedName("bank")
    private ArrayList<VU_ACC_PaymentByBankTransfer> BankList;

    /**
     * Plain BigDecimal amounts with no per-entry detail, unlike the other payment lists, which
     * hold record objects.
     */
    @Expose
    @SerializedName("cashlist")
    private ArrayList<BigDecimal> CashList;

    @Expose
    @SerializedName("cheque")
    private ArrayList<VU_ACC_PaymentByCheque> ChequeList;

    @Expose
    @SerializedName("wallet")
    private ArrayList<VU_ACC_PaymentByGateway> WalletList;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public VU_ACC_AdvancePaid getAdvancePaid() {
        return advancePaid;
    }

    public void setAdvancePaid(VU_ACC_AdvancePaid advancePaid) {
        this.advancePaid = advancePaid;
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
