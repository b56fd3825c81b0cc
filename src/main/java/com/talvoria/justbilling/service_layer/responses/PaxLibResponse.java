package com.talvoria.justbilling.service_layer.responses;

/**
 * Gson model of the card terminal library's JSON result. Both spellings that the payment screens
 * read are kept, each under its own JSON key.
 */
public class PaxLibResponse {

    private String rrn;
    private String cardType;
    private String cardno;

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }
}
