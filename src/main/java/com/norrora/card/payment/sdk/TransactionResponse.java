/*
 * Holds a status, a message and a list of transactions, each with string fields. Transaction is an
 * inner class, so creating one needs an enclosing TransactionResponse instance.
 */
package com.norrora.card.payment.sdk;

import java.util.ArrayList;

class TransactionResponse {
    public Integer status;
    public String message;

    public class Transaction {
        public String transactionId;
        public String amount;
        public String additionalAmount;
        public String txnType;
        public String refundAmount;
        public String gmtDateTime;
        public String localTime;
        public String maskPan;
        public String stan;
        public String authCode;
        public String tid;
        public String rrno;
        public String de55;
        public String de61;
    }

    public ArrayList<Transaction> result;
}
