/*
 * Builds the field values for an online card request from one shared TransactionSession, the
 * global current-transaction parameters, terminal settings and the EMV kernel's TLV store. Each
 * getter returns one field as a string. Amounts are twelve digits. PAN, track and IC data get a
 * three-digit length prefix, are turned into ASCII bytes, padded and DUKPT-encrypted under the
 * terminal's group. The integer cardType chooses where each value is read from. Some getters write
 * back into the session (aid, requestStan, expDate), so getRequestStan only returns a fresh value
 * after getStan has run.
 */
package com.norrora.card.payment.sdk;

import android.util.Log;

import com.basewin.define.CurrTranParam;
import com.basewin.services.ServiceManager;
import com.basewin.utils.GlobalTransData;
import com.pos.sdk.utils.PosUtils;

class OnlineTransactionData {

  String TAG = "OnlineTransactionData";
  /**
   * Shared with the caller: getters read it and several also mutate it.
   */
  TransactionSession transactionSession;
  TerminalParameters terminalParameters;
  /**
   * Compared against 258, 259 and 260 throughout to pick the data source; any other value falls to
   * each getter's default branch.
   */
  int cardType;
  CurrTranParam currTranParam;

  /**
   * Fills in a missing card number from the global current transaction before keeping the session,
   * so getMaskedPan and getEncryptedPAN see a PAN either way.
   */
  public OnlineTransactionData(int cardType, TransactionSession transactionSession) {
    currTranParam = GlobalTransData.getInstance().mCurrTran;
    if (transactionSession.cardNumber == null) {
      transactionSession.cardNumber = currTranParam.getCardNumber();
    }
    this.transactionSession = transactionSession;
    terminalParameters = TerminalParameters.getInstance();
    this.cardType = cardType;
  }

  public String getSessionId() {
    return terminalParameters.getLoginSessionid();
  }

  public String getDeviceId() {
    return terminalParameters.getDeviceId();
  }

  public String getAID() {
    String aid = "";
    try {
      // Reads EMV tag 79 (decimal) from the kernel and caches the hex string in the session. On
      // failure the session is left unchanged and an empty string is returned.
      aid =
          Utils.getHexString(ServiceManager.getInstence().getPboc().getEmvTlvData(79), false);
      transactionSession.aid = aid;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return aid;
  }

  public String getMaskedPan() {
    return Utils.getMaskedPan(transactionSession.cardNumber);
  }

  public String getKSN() {
    // The KSN buffer is ten bytes, so the result is twenty hex characters; the status code from
    // PedGetDukptKSN is not checked here.
    byte[] ksn = new byte[10];
    SPHelper.getInstance()
        .PedGetDukptKSN(TerminalParameters.getInstance().getDukpt_GROUPid(), ksn);
    return Utils.getHexString(ksn, false);
  }

  public String getEncryptedPAN() {
    String panData = transactionSession.cardNumber;
    // Example: a 16-digit PAN becomes "016" followed by the digits, then each character becomes
    // one ASCII byte before encryption.
    String panLen = String.format("%03d", panData.length());
    String pan = panLen + panData;
    pan = Utils.stringToHex(pan);
    byte[] panDataBytes = Utils.hexStringToByteArray(pan);
    return getEncryptedData(panDataBytes);
  }

  public String getEncryptedData(byte[] value) {
    byte[] panDataBytes = value;
    // Pads the plaintext before it goes to the DUKPT encrypt call with the terminal's group id;
    // the ciphertext is returned as uppercase-free hex via getHexString.
    panDataBytes = Utils.getDataPadding(panDataBytes);
    byte[] panEncryptedBytres =
        SPHelper.getInstance()
            .PedDukptEncryptData(
                terminalParameters.getDukpt_GROUPid(),
                new byte[8],
                8,
                panDataBytes,
                panDataBytes.length);

    String encryptedPanData = Utils.getHexString(panEncryptedBytres, false);
    return encryptedPanData;
  }

  public String getAmount() {
    String EMV_TAG_PAYMENT_AMOUNT = "9F02";
    String amount;
    // For 259 the amount comes from EMV tag 9F02 as hex; otherwise the session amount is
    // zero-padded, e.g. 1500 becomes "000000001500".
    if (cardType == 259) {
      try {
        amount =
            Utils.getHexString(
                ServiceManager.getInstence()
                    .getPboc()
                    .getEmvTlvData(Integer.parseInt(EMV_TAG_PAYMENT_AMOUNT, 16)),
                false);
      } catch (Exception e) {
        amount = "000000000000";
        e.printStackTrace();
      }
    } else {
      amount = String.format("%012d", transactionSession.amount);
    }
    return amount;
  }

  public String getRequestStan() {
    return transactionSession.requestStan;
  }
  public String getStan() {
    String stan;
    byte[] ksn = new byte[10];
    // Only on a zero return from the KSN read is the counter derived and stored in the session for
    // getRequestStan; otherwise the fixed "100004" is returned and the session is left alone.
    if (SPHelper.getInstance().PedGetDukptKSN(TerminalParameters.getInstance().getDukpt_GROUPid(), ksn) == 0) {
      String ksnString = Utils.getHexString(ksn, false);
      // Takes the last six hex digits (three bytes) of the KSN. Example: a KSN ending "00000A"
      // gives 10 + 100004 = "100014".
      String lastTwoBytesHex = ksnString.substring(ksnString.length() - 6, ksnString.length());
      Integer decimal = Integer.parseInt(lastTwoBytesHex, 16)+100004;
      transactionSession.requestStan = decimal.toString();
      stan = transactionSession.requestStan;
    } else {
      stan = "100004";
    }
    return stan;
  }

  public String getExpiryDate() {
    // For 259 the expiry is refreshed from EMV tag 5F24; other card types rely on expDate already
    // set in the session, which must hold at least four characters.
    if (cardType == 259) {
      try {
        byte[] expiryData =
            ServiceManager.getInstence()
                .getPboc()
                .getEmvTlvData(0x5F24);
        transactionSession.expDate = Utils.getHexString(expiryData, false);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return transactionSession.expDate.substring(0, 4);
  }

  public String getCardSequenceNumber() {
    // The global transaction's sequence number wins when present; the session value is the
    // fallback, and "000" is the final default.
    String cardSequenceNumber = currTranParam.getCardSeqNo();
    if (cardSequenceNumber != null) {
      return cardSequenceNumber;
    } else {
      if (transactionSession.cardSequenceNumber != null
          && transactionSession.cardSequenceNumber != "000") {
        cardSequenceNumber = transactionSession.cardSequenceNumber;
      } else {
        cardSequenceNumber = "000";
      }
      return cardSequenceNumber;
    }
  }

  public String getEncryptedTrack1Data() {

    String track1 = transactionSession.track1;

    String value = String.format("%03d", track1.length()) + track1;
    return getEncryptedData(Utils.hexStringToByteArray(Utils.stringToHex(value)));
  }

  public String getEncryptedTrack2Data() {

    String track2 = "";
    if (cardType == 259) {

      try {
        track2 =
            Utils.getHexString(ServiceManager.getInstence().getPboc().getEmvTlvData(0x57), false);
      } catch (Exception e) {
        e.printStackTrace();
      }

    } else if (cardType == 258) {
      track2 = PosUtils.bytesToAscii(transactionSession.track2Data);

    } else if (cardType == 260) {
      track2 = transactionSession.track2;
    }
    // drop the trailing padding nibble
    if (track2.endsWith("F")) {
      track2 = track2.substring(0, track2.length() - 1);
    }
    String data = track2;
    String value = String.format("%03d", data.length()) + data;

    return getEncryptedData(Utils.hexStringToByteArray(Utils.stringToHex(value)));
  }

  public String getServiceCodeCondition() {
    String serviceCode = "000";
    if (cardType == 259) {
      try {
        byte[] serviceCodeData =
            ServiceManager.getInstence()
                .getPboc()
                .getEmvTlvData(0x5F30);
        if (serviceCodeData != null) {
          // Drops the first hex digit and keeps the next three; e.g. bytes 02 01 give "0201" and
          // then "201".
          serviceCode = Utils.getHexString(serviceCodeData, false).substring(1, 4);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (cardType == 258) {
      // Re-pads the session's numeric string to three digits, e.g. "21" becomes "021"; card types
      // other than 258 and 259 return "000".
      serviceCode =
          String.format("%03d", Integer.parseInt(transactionSession.serviceCodeCondition));
    }
    return serviceCode;
  }

  public String getTerminalId() {
    return GlobalTransData.getInstance().mTerm.getTermId();
  }

  public String getEncryptedPinData() {
    byte[] pinBlockData = new byte[8];
    if (transactionSession.pinBlockData != null) {
      // Skips the first byte of the stored block and takes the next eight, so pinBlockData must
      // hold at least nine bytes; with no block, sixteen zero hex digits are returned.
      System.arraycopy(transactionSession.pinBlockData, 1, pinBlockData, 0, 8);
      return Utils.getHexString(pinBlockData, false);
    }
    return "0000000000000000";
  }

  public String getICData() {
    String icData = transactionSession.icData;
    byte[] data;
    String tlvStr = "";
    try {
      // Tag 5F34 is added only when a non-default sequence number exists.
      if (!getCardSequenceNumber().equals("000")) {
        String tag = "5F34";
        tlvStr = Utils.constructTlv(tag, getCardSequenceNumber());
      }
      String tag = "9F06";
      // For multi-application cards the 9F06 value is taken from tag 0x84 instead, but still
      // emitted under tag 9F06.
      if (transactionSession.isMultiApp) {
        data = ServiceManager.getInstence().getPboc().getEmvTlvData(0x0084);
      } else {
        data = ServiceManager.getInstence().getPboc().getEmvTlvData(0x9F06);
      }
      byte[] data1 = ServiceManager.getInstence().getPboc().getEmvTlvData(0x9F07);
      byte[] data2 = ServiceManager.getInstence().getPboc().getEmvTlvData(0x9F08);
      byte[] data3 = ServiceManager.getInstence().getPboc().getEmvTlvData(0x9F73);
      if (data != null) {
        tlvStr += Utils.constructTlv(tag, Utils.getHexString(data, false));
      }
      tag = "9F07";
      if (data1 != null) {
        tlvStr += Utils.constructTlv(tag, Utils.getHexString(data1, false));
      }
      tag = "9F08";
      if (data2 != null) {
        tlvStr += Utils.constructTlv(tag, Utils.getHexString(data2, false));
      }
      tag = "9F73";
      if (data3 != null) {
        tlvStr += Utils.constructTlv(tag, Utils.getHexString(data3, false));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    String iccData = icData + tlvStr;
    // Rewrites two exact 9F34 TLV encodings so their final byte becomes 00; any other 9F34 value
    // passes through unchanged.
    iccData = iccData.replace("9F3403420302", "9F3403420300");
    iccData = iccData.replace("9F3403020002", "9F3403020000");
    Log.d(TAG, "IC DATA --" + "-------- length " + iccData.length());
    return iccData;
  }

  public String getEncryptedICData() {

    String iccData = getICData();
    String value = String.format("%03d", iccData.length()) + iccData;
    return getEncryptedData(Utils.hexStringToByteArray(Utils.stringToHex(value)));
  }

  public String getEncryptedReversalICData() {
    // The reversal payload is the normal IC data plus a 9F5B TLV built from the kernel's script
    // result when one exists.
    String iccData = getICData(); // reusing getICData
    String tlvStr = "";
    byte[] data;
    try {
      String tag = "9F5B";
      data = ServiceManager.getInstence().getPboc().getScriptResult();
      if (data != null) {
        tlvStr += Utils.constructTlv(tag, Utils.getHexString(data, false));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    iccData = iccData + tlvStr;
    String value = String.format("%03d", iccData.length()) + iccData;
    return getEncryptedData(Utils.hexStringToByteArray(Utils.stringToHex(value)));
  }

  public String getEncryptedVoidData() {
    String tag = "";
    String data = "";
    try {
      tag = "9F5B";
      byte[] scriptResult = ServiceManager.getInstence().getPboc().getScriptResult();
      // Returns null, rather than an encrypted empty payload, when there is no script result or
      // reading it fails.
      if (scriptResult == null) return null;
      data += Utils.constructTlv(tag, Utils.getHexString(scriptResult, false));
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    String value = String.format("%03d", data.length()) + data;

    String v = getEncryptedData(Utils.hexStringToByteArray(Utils.stringToHex(value)));

    return v;
  }

  public String getRetrievalReferenceNumber() {
    return transactionSession.referenceCode;
  }

  public String getTransactionId() {
    return transactionSession.transactionId;
  }

  public String getReversalResponseCode() {
    return transactionSession.reversalResponseCode;
  }

  public String getTransactionTime() {
    return transactionSession.transactionTime;
  }

  public String getScriptResponse() {
    String res = null;

    try {
      byte[] tag71_72Data = ServiceManager.getInstence().getPboc().getScriptResult();
      if (tag71_72Data != null) res = Utils.getHexString(tag71_72Data, false);

    } catch (Exception e) {
      e.printStackTrace();
    }
    return res;
  }

  public String getTerminalCapability() {
    return "420012000039";
  }

  public String getStatusCode() {
    // A true session status maps to "0" and false to "1".
    return transactionSession.status ? "0" : "1";
  }

  public String getCashbackAmount() {
    String amount = "000000000000";
    if (cardType == 258) {
      // For 258 the other-amount text from the global transaction is zero-padded to twelve digits,
      // e.g. "500" becomes "000000000500"; every other card type reads EMV tag 9F03.
      amount = String.format("%012d", Integer.parseInt(currTranParam.getOtherAmt()));
    } else {
      try {
        amount =
            Utils.getHexString(
                ServiceManager.getInstence()
                    .getPboc()
                    .getEmvTlvData(0x9F03),
                false);
      } catch (Exception e) {
        amount = "000000000000";
        e.printStackTrace();
      }
    }
    return amount;
  }

  public String getPosEntryMode() {

    // Fallback is checked before card type, so it overrides every other branch; unmatched card
    // types return "000".
    if (transactionSession.isFallback) return "801";
    if (cardType == 258) return "901";
    if (cardType == 259) return "051";
    if (cardType == 260) {
      if (transactionSession.contactlessEmvMode) {
        // contactless EMV transaction, entry mode is 071
        return "071";
      } else {
        return "910";
      }
    }
    return "000";
  }
}
