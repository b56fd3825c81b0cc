package com.norrora.card.payment.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Device Response Listener Interface
interface CardListener {

    /**
     * Package-private with no default methods, so an implementation must provide every callback.
     */
    void onMobilePaymentRequest();

    // Integrator Can know device are in Processing
    void onTransactionStarted(); // Action for Transaction Started

    // Integrator Return Mag card or Chip Card
    void onCardDetected(int cardType, boolean isManual, boolean fallBack); // device response for card swipe transaction

    // Integrator return to final status of current devices processing transaction
    void onCompleteTransaction();

    void onTransactionSuccess(HashMap<String, String> transactionPaths, boolean manual);

    // Integrator return error message if are in transaction
    void onTransactionFailure(String errorMessage);

    // Integrator return device error message if are in device respond failure
    void onError(String errorMessage); // return error message

    void onRequestAmount();

    void onSelectApplication(List<String> applist);

    void onRequestInputPIN(boolean isOnlinePin, int pinMode);

    void onGetTransactionList(ArrayList<TransactionResponse.Transaction> transaction);

}
