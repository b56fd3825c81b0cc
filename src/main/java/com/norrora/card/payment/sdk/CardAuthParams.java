/*
 * Collects EMV setup data. The instance side is a TlvData whose add returns this type for
 * chaining. The static methods merge each card scheme's AID and CAPK entries into one new list on
 * every call.
 */
package com.norrora.card.payment.sdk;

import java.util.ArrayList;

class CardAuthParams extends TlvData {

    public CardAuthParams() {
    }

    @Override
    public CardAuthParams add(String tag, String value) {
        super.add(tag, value);
        return this;
    }
    /**
     * Order is Visa, Rupay, UnionPay, Diner, JCB. Entries are appended as they come, so duplicates
     * across schemes are kept.
     */
    public static ArrayList<String> getAidList() {
        ArrayList<String> emvParamsList = new ArrayList<>();
        emvParamsList.addAll(Visa.getAidList());
        emvParamsList.addAll(Rupay.getAidList());
        emvParamsList.addAll(UnionPay.getAidList());
        emvParamsList.addAll(Diner.getAidList());
        emvParamsList.addAll(JCB.getAidList());
        return emvParamsList;
    }

    public static ArrayList<String> getCapkList() {
        ArrayList<String> emvParamsList = new ArrayList<>();
        emvParamsList.addAll(Visa.getCapkList());
        emvParamsList.addAll(Rupay.getCapkList());
        emvParamsList.addAll(UnionPay.getCapkList());
        emvParamsList.addAll(Diner.getCapkList());
        emvParamsList.addAll(JCB.getCapkList());
        return emvParamsList;
    }

}
