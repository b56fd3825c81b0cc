/*
 * Stand-in for the BaseWin POS SDK EMV kernel callback (device SDK, not served). Called by the
 * stand-in kernel com.basewin.services.PbocBinder.
 */
package com.basewin.aidl;

import android.content.Intent;
import android.os.RemoteException;

import java.util.List;

public interface OnPBOCListener {
    void onFindingCard(int type, Intent data) throws RemoteException;

    void onError(Intent data) throws RemoteException;

    void onSelectApplication(List<String> aids) throws RemoteException;

    void onConfirmCardInfo(Intent data) throws RemoteException;

    void onRequestInputPIN(boolean isOnlinePin, int retryTimes) throws RemoteException;

    void onRequestSinature() throws RemoteException;

    void onAARequestOnlineProcess(Intent data) throws RemoteException;

    void onFindSelectAid(String aid) throws Exception;

    void onConfirmCertInfo(String certType, String certNumber) throws RemoteException;

    void onContactlessCardType(int cardType) throws Exception;

    void onTransactionResult(int resultCode, Intent data) throws RemoteException;

    void onStartPBOC() throws RemoteException;

    void onRequestAmount() throws RemoteException;

    void onReadCardOfflineRecord(Intent data) throws RemoteException;

    void onReadECBalance(Intent data) throws RemoteException;
}
