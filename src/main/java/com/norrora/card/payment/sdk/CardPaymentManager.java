/*
 * Runs card payments on the terminal through one CardPaymentManager object. It sets up device
 * services, logs in, starts the card reader, answers the reader kernel's callbacks, and sends
 * purchase, reversal, void and confirmation requests through ApiClient. The usual order is init,
 * login, startTransaction, then detectCard; its listener passes card data to doTransaction, and
 * the host's answer goes back to the kernel through runHostScript, ending in onTransactionResult.
 * A TransactionSession carries card data, host results and flags between these steps, while
 * transactionType, mCardListener and the GPS fix stay on the singleton. Purchase, reversal and
 * void exchanges advance the DUKPT KSN on every outcome.
 */
package com.norrora.card.payment.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import com.basewin.aidl.OnBarcodeCallBack;
import com.basewin.aidl.OnGpsCallBack;
import com.basewin.aidl.OnPBOCListener;
import com.basewin.aidl.OnPinInputListener;
import com.basewin.define.CurrTranParam;
import com.basewin.define.GpsSource;
import com.basewin.define.InputPBOCOnlineData;
import com.basewin.define.OutputCardInfoData;
import com.basewin.define.OutputMagCardInfo;
import com.basewin.define.OutputPBOCAAData;
import com.basewin.define.OutputQPBOCResult;
import com.basewin.define.PBOCErrorCode;
import com.basewin.log.LogUtil;
import com.basewin.services.ServiceManager;
import com.basewin.utils.AppUtil;
import com.basewin.utils.GlobalTransData;
import com.bw.jni.message.KernelDataRecord;
import com.bw.jni.util.tlv.BerTag;
import com.bw.jni.util.tlv.BerTlv;
import com.bw.jni.util.tlv.BerTlvParser;
import com.bw.jni.util.tlv.BerTlvs;
import com.bw.jni.util.tlv.HexUtil;
import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.pos.sdk.emvcore.PosTermInfo;
import com.pos.sdk.utils.PosUtils;

import java.util.List;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CardPaymentManager {
    /**
     * The single instance, created on first use by getInstance; all state below lives on it and
     * carries over from one transaction to the next.
     */
    private static CardPaymentManager instance;

    /**
     * Local IP sent as ipAddress in purchase and reversal requests; init refreshes it and falls
     * back to this value when AppUtil returns a blank address.
     */
    private static String ipAddress = "0.0.0.0";

    private Context mContext;


    /**
     * Sent as the uat field of purchase, reversal and void requests; init replaces it.
     */
    String uat = "2";
    /**
     * When true, detectCard turns on LogUtil output before each card read.
     */
    boolean debug = false;
    boolean production = false;

    /**
     * Default endpoint base, replaced by init and exposed through getApiUrl.
     */
    String apiUrl = "https://www.cardpay.example/PaymentApi/ogs/";

    /**
     * Set by the kernel's onContactlessCardType callback and read in onTransactionResult; only the
     * value 2 takes the Visa contactless paths, and any other value on those results is reported
     * as a failure.
     */
    int contactlessCardType = 0;
    /**
     * Selects the flow. 1 forces online processing and posts to doCashAtPos with DE03 010000. 2 is
     * cashback: it posts to doPurchaseWithCashBack with DE03 090000 and adds DE54. 3 turns a card
     * read into a lookup of past transactions. Any other value is a plain purchase.
     * onConfirmCardInfo may lower 2 to 0, and that value stays until setTransactionType is called
     * again.
     */
    int transactionType = 0;

    /**
     * Checked only when the kernel reports result 513; if set, printReceipt runs before
     * onCompleteTransaction.
     */
    boolean printReceipt = false;

    /**
     * Log tag used by printCardLog.
     */
    String TAG = "CardPaymentManager";

    /**
     * SDK intialization status
     */
    boolean sdkIntialized = false;

    /**
     * Transaction Manager
     */
    private TransactionSession transactionSession;

    public String getUat() {
        return uat;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setPrintReceipt(boolean printReceipt) {
        this.printReceipt = printReceipt;
    }

    public boolean isProduction() {
        return production;
    }

    public boolean isSdkIntialized() {
        return sdkIntialized;
    }



    public String getApiUrl() {
        return apiUrl;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * CardPaymentListener
     */
    CardListener mCardListener;

    /**
     * Private Constructor
     */
    private CardPaymentManager() {

    }

    /**
     * INTIALIZATION
     */
    public void init(Context context,boolean debug,boolean production, String UAT,String apiUrl) {
        // Values stored here are read later: debug by detectCard, uat by every request builder,
        // apiUrl through getApiUrl and production through isProduction.
        this.mContext = context;

        this.debug = debug;

        this.uat = UAT;

        this.apiUrl = apiUrl;

        this.production = production;


        // Comes first because initGps and the card-reader calls in the rest of the class reach the
        // device through ServiceManager.
        ServiceManager.getInstence().init(mContext);

        ApiClient.getInstance().init();

        TerminalParameters.getInstance().init(context);

        // Starts one GPS read whose result, if valid, is kept in the static mGps for all later
        // requests.
        initGps();

        // Looked up once per init; every later request reuses this address.
        ipAddress = AppUtil.getLocalHostIp();

        if (ipAddress.equals("")) {

            ipAddress = "0.0.0.0";

        }

    }

    static private GpsSource mGps;

    /**
     * Asks for a single fix. The callback keeps the source only when Utils.isValidGpsData accepts
     * its coordinates, then closes the GPS in either case. A rejected fix leaves mGps as it was,
     * and requests then fall back to 0.00 coordinates. onError ignores failures, and an exception
     * while starting the GPS is only printed.
     */
    static void initGps(){
        try {
            ServiceManager.getInstence().getGPS().startGPS(new OnGpsCallBack() {
                @Override
                public void onGetGps(GpsSource gpsSource) {
                    if(Utils.isValidGpsData(gpsSource.getLatitude(),gpsSource.getLontitude())){
                        mGps = gpsSource;
                    }

                    // Closing inside the callback limits each init to one reading; a new fix needs
                    // another initGps call.
                    try {
                        ServiceManager.getInstence().getGPS().closeGPS();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String s) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * INSTANCE CREATION
     */
    public static CardPaymentManager getInstance() {
        // Creates the instance on the first call and returns the same object afterwards.
        if (instance == null) {
            instance = new CardPaymentManager();
        }
        return instance;
    }

    /**
     * LOGIN
     */
    public void login(String username, String password, LoginListener loginListener) {

        // Sends the credentials with the device id. On success it stores the session id in
        // TerminalParameters, and the terminal and merchant ids in GlobalTransData, where
        // isLoggedIn and printReceipt read them back.
        ApiRequest loginRequest = new ApiRequest();

        loginRequest.username = username;

        loginRequest.password = password;

        // A failing device-id lookup is only printed, and the login request still goes out without
        // it.
        try {
            loginRequest.deviceId = TerminalParameters.getInstance().getDeviceId();
        }catch (Exception e){
            e.printStackTrace();
        }

        ApiClient.getInstance().login(loginRequest, new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                ApiResponse response1 = response.body();

                // A missing body is reported as a generic failure.
                if (response1 == null) {

                    loginListener.onFailure("Something went wrong");

                } else if (response1.status == 100) {

                    // Status 100 passes the server's own message to the listener.
                    loginListener.onFailure(response1.message);

                } else if (response1.result != null) {

                    // Stored before the key check, so the session counts as logged in even while
                    // keys are still being injected.
                    TerminalParameters.getInstance().setLoginSessionId(response1.result.sessionId);

                    GlobalTransData.getInstance().mTerm.setTermId(response1.result.TID);

                    GlobalTransData.getInstance().mTerm.setMerchantId(response1.result.MID);

                    // Login reports success at once only when both TMK and IPEK are present;
                    // otherwise KeyInjectionAsyncTask is started and receives the listener.
                    if (TerminalParameters.getInstance().isTmkLoaded() && TerminalParameters.getInstance().isIpekLoaded()) {

                        loginListener.onSuccess();

                    } else {

                        new KeyInjectionAsyncTask(loginListener).execute();
                    }

                } else {

                    // A body with neither status 100 nor a result is treated as a failure.
                    loginListener.onFailure("Something went wrong");

                }

            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

                // Network and conversion errors produce the same generic message as a missing
                // body.
                loginListener.onFailure("Something went wrong");
            }
        });

    }

    /**
     * Login Check
     */
    public Boolean isLoggedIn() {

        // Logged in means the stored session id is non-empty; login sets it from the server
        // result.
        return !TerminalParameters.getInstance().getLoginSessionid().equals("") ? true : false;

    }

    /**
     * Main key Check
     */
    public Boolean isMainKeyLoaded() {
        // Reflects the MDK flag kept by TerminalParameters.
        return TerminalParameters.getInstance().isMdkLoaded();
    }

    /**
     * Transaction Type
     */
    public int getTransactionType() {
        return transactionType;
    }

    /**
     * Must be set before startTransaction, since both the card read and the request builders
     * branch on it.
     */
    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    /**
     * START TRANSACTION
     */
    public void startTransaction(CardListener cardPaymentListener, Integer amount, Integer otherAmount) {

        // Uses the default interface mask 3, the same value retryTransaction restores after a
        // fallback.
        startTransaction(cardPaymentListener,amount,otherAmount, 3);

    }

    public void startTransaction(CardListener cardPaymentListener, Integer amount, Integer otherAmount, int cardInterfaceSupported) {

        // Starts a fresh TransactionSession, keeps the listener for all later callbacks, fills the
        // intent for the reader and hands it to detectCard. Amounts go into the session because
        // onConfirmCardInfo, doTransaction and printReceipt read them from there. A null amount is
        // neither stored nor put in the intent.
        Intent intent = new Intent();

        mCardListener = cardPaymentListener;

        // Replacing the session clears any fallback, PIN or host state left from the previous
        // transaction.
        transactionSession = new TransactionSession();

        transactionSession.cardInterfaceSupported = cardInterfaceSupported;

        boolean is_pboc_force_online = false;

        // Transaction type 1 asks the reader for forced online processing.
        if (transactionType == 1) {

            is_pboc_force_online = true;

        }

        // The extra keys are passed to the reader service exactly as written, spaces included.
        intent.putExtra("is PBOC force online", is_pboc_force_online);

        if (amount != null) {

            transactionSession.amount = amount;

            intent.putExtra("amount", amount);

        }

        // otherAmount only goes into the session, where onConfirmCardInfo uses it as the cashback
        // amount.
        if (otherAmount != null) {

            transactionSession.otherAmount = otherAmount;

        }

        // Reader timeout of 60, the same value retryTransaction sends.
        intent.putExtra("timeout", 60);

        detectCard(intent);

    }

    /**
     * Restarts card reading on the current session and keeps its amounts and flags. After a
     * fallback the mask is reset to 3, the same default startTransaction uses.
     */
    public void retryTransaction(){

        if(transactionSession.isFallback){

            transactionSession.cardInterfaceSupported = 3;

        }

        retryTransaction(transactionSession.cardInterfaceSupported);
    }

    /**
     * Rebuilds the reader intent from the existing session instead of creating a new one, so
     * isFallback and the other flags carry over; it needs a session from an earlier
     * startTransaction. Here the interface mask is passed to the reader as use_device.
     */
    public void retryTransaction( int cardInterfaceSupported) {

        Intent intent = new Intent();

        intent.putExtra("use_device", cardInterfaceSupported);

        boolean is_pboc_force_online = false;

        if (transactionType == 1) {

            is_pboc_force_online = true;

        }

        intent.putExtra("is PBOC force online", is_pboc_force_online);

        if (transactionSession.amount != null) {

            intent.putExtra("amount", transactionSession.amount);

        }

        intent.putExtra("timeout", 60);

        detectCard(intent);

    }

    /**
     * Card Detection
     */
    void detectCard(Intent intent) {

        // In debug mode, LogUtil output is opened for this read.
        if (isDebug()) {
            LogUtil.openLog();
        }

        try {
            // One listener per read. Every callback uses the current transactionSession and
            // mCardListener fields, so a later startTransaction changes what these callbacks act
            // on.
            OnPBOCListener mPBOCListener = new OnPBOCListener() {
                @Override
                public void onFindingCard(int type, Intent data) throws RemoteException {

                    // Read at detection time, so onCardDetected can report whether this swipe
                    // follows a chip fallback.
                    boolean isFallBack = transactionSession.isFallback;

                    // 258 is the type printReceipt labels MAG; this callback does nothing for any
                    // other type.
                    if (type == 258) {

                        OutputMagCardInfo outputMagCardInfo = new OutputMagCardInfo(data);

                        // Outside void mode the swipe becomes sale data; in void mode (type 3)
                        // only the masked PAN is used, to look up past transactions.
                        if (transactionType != 3) {

                            String track2 = outputMagCardInfo.getTrack(2);

                            if (track2 != null) {
                                // The track 2 separator '=' is replaced by 'D' before conversion,
                                // and the resulting bytes are stored as track2Data.
                                byte[] bytearray = Utils.hexStringToByteArray(Utils.stringToHex(track2.replace("=", "D")));

                                transactionSession.track2Data = bytearray;

                                // Worked example: service code 201 has first digit 2, so
                                // serviceCodeCondition is true and the listener is told so; 101
                                // gives 1 and false. The session keeps the full service code, not
                                // the flag.
                                int firstDigit = Integer.parseInt(outputMagCardInfo.getServiceCode().substring(0, 1));

                                boolean serviceCodeCondition = firstDigit == 2 || firstDigit == 6;

                                transactionSession.serviceCodeCondition = outputMagCardInfo.getServiceCode();

                                transactionSession.expDate = outputMagCardInfo.getExpiredDate();

                                mCardListener.onCardDetected(type, serviceCodeCondition, isFallBack);

                            } else {

                                // Without track 2 the swipe cannot be used, so the user is asked
                                // to swipe again.
                                mCardListener.onTransactionFailure("Please swipe again");

                            }

                        } else {

                            String cardNumber = outputMagCardInfo.getPAN();

                            cardNumber = Utils.getMaskedPan(cardNumber);

                            // The PAN is masked with Utils.getMaskedPan before it is sent as
                            // maskPan.
                            getVoidTransactions(cardNumber);

                        }
                    }
                }

                @Override
                public void onError(Intent data) throws RemoteException {

                    // A missing code reads as 0.
                    int error = data.getIntExtra("code", 0);

                    // -70001 starts the fallback. The session flag makes the next magnetic read
                    // send fallBack True, and makes retryTransaction reset the interface mask.
                    if (error == -70001) {

                        transactionSession.isFallback = true;

                        mCardListener.onError("Please use Mag Stripe");

                    } else {

                        mCardListener.onError(PBOCErrorCode.getErrorMsgByCode(error));
                    }
                }

                @Override
                public void onSelectApplication(List<String> aids) throws RemoteException {

                    // isMultiApp records that a choice was needed; the app answers through
                    // selectApplication with an index into this list.
                    transactionSession.isMultiApp = true;

                    mCardListener.onSelectApplication(aids);

                }


                @Override
                public void onConfirmCardInfo(Intent intent) throws RemoteException {

                    // Card details are ready and the kernel waits for confirmCardInfo. In void
                    // mode that call is not made, and the masked PAN goes to the void lookup
                    // instead.
                    OutputCardInfoData outputCardInfoData = new OutputCardInfoData(intent);

                    if (transactionType == 3) {

                        String cardNumber = outputCardInfoData.getPAN();

                        cardNumber = Utils.getMaskedPan(cardNumber);

                        getVoidTransactions(cardNumber);

                    } else {

                        try {


                            // 259 is the type printReceipt labels CHIP; only chip reads update the
                            // amounts before GAC1.
                            int DeviceType = getCardType();

                            if (DeviceType == 259 && transactionType == 2) {

                                // Tag 9F07 is used only when it is exactly two bytes long; any
                                // other length, or none, leaves transactionType unchanged.
                                byte[] applicationUsageControl = ServiceManager.getInstence().getPboc().getEmvTlvData(0x9F07);

                                if (applicationUsageControl != null && applicationUsageControl.length == 2) {

                                    // Second byte: domestic (0x80) or international (0x40) cashback allowed
                                    if ((applicationUsageControl[1] & 0x80) == 0x80 || (applicationUsageControl[1] & 0x40) == 0x40) {

                                        // Worked example: a second byte with 0x80 or 0x40 set
                                        // keeps cashback (type 2). A second byte of 0x00 lowers
                                        // the type to 0, so the sale goes on as a plain purchase
                                        // without DE54. The new value stays on the singleton.
                                        transactionType = 2;

                                    } else {

                                        transactionType = 0;
                                    }
                                }

                                String CashBackAmount = "0";

                                String amount = "0";

                                // Kernel transaction type 2 is the default for a plain purchase;
                                // cashback switches it to 8 and passes otherAmount as the cashback
                                // string.
                                int transType = 2;

                                if (transactionType == 2) {

                                    CashBackAmount = transactionSession.otherAmount.toString();

                                    amount = transactionSession.amount.toString();

                                    transType = 8;

                                } else {

                                    // Amounts are the Integer values from startTransaction written
                                    // as decimal strings, e.g. 1500 becomes "1500".
                                    amount = transactionSession.amount.toString();

                                }

                                PosEmvCoreManager.getDefault().EmvUpdateDataBeforeGAC1(amount, CashBackAmount, transType);

                            } else if (DeviceType == 259 && transactionType == 1) {

                                // Type 1 sends the amount with no cashback and kernel type 01.
                                PosEmvCoreManager.getDefault().EmvUpdateDataBeforeGAC1(transactionSession.amount.toString(), "0", 01);

                            }

                            // Reached for every card outside void mode, chip or not. An exception
                            // from the update or from the confirm is only printed, and no listener
                            // callback follows.
                            ServiceManager.getInstence().getPboc().confirmCardInfo();

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                }


                @Override
                public void onRequestInputPIN(boolean isOnlinePin, int retryTimes) throws RemoteException {

                    // Forwarded as is; initPinpad and confirmPinpad are the matching calls for the
                    // app.
                    mCardListener.onRequestInputPIN(isOnlinePin, retryTimes);

                }

                @Override
                public void onRequestSinature() throws RemoteException {

                    // Signature requests are confirmed at once, without asking the listener.
                    try {

                        ServiceManager.getInstence().getPboc().comfirmSinature();

                    } catch (Exception e) {

                        e.printStackTrace();

                    }
                }

                @Override
                public void onAARequestOnlineProcess(Intent data) throws RemoteException {
                    // Chip data from the kernel's online request is kept in the session for
                    // OnlineTransactionData, then the host request is sent.
                    OutputPBOCAAData outputPbocData = new OutputPBOCAAData(data);

                    transactionSession.icData = outputPbocData.getICData();

                    doTransaction();
                }

                @Override
                public void onFindSelectAid(String s) throws Exception

                {

                }

                @Override
                public void onConfirmCertInfo(String certtype, String certnumber) throws RemoteException {

                }


                @Override
                public void onContactlessCardType(int cardType) throws Exception {
                    // Stored for onTransactionResult, which branches on it.
                    contactlessCardType = cardType;

                }

                @Override
                public void onTransactionResult(int resultCode, Intent data) throws RemoteException {

                    // Logs TVR and TSI for chip cards before the outcome is handled.
                    printCardLog();

                    // Handled results: 64257 sends contactless type 2 cards online through
                    // doContactlessTransactionVisa; 513 completes; 516 terminates. Any other code
                    // is a generic failure.
                    if (resultCode == 64257) {


                        if (contactlessCardType == 2) {

                            doContactlessTransactionVisa(data);

                        } else {

                            mCardListener.onTransactionFailure("Card not supported");

                        }

                    } else if (resultCode == 513) {

                        // The receipt is printed before the listener hears of completion.
                        if (printReceipt) {

                            printReceipt();
                        }

                        mCardListener.onCompleteTransaction();

                    } else if (resultCode == 516) {

                        // 260 is the type printReceipt labels CONTACTLESS.
                        if (getCardType() == 260) {

                            if (contactlessCardType == 2) {

                                onContactlessTerminateVisa(data);

                            } else {

                                mCardListener.onTransactionFailure("Transaction Declined");

                            }

                        } else {

                            int error = data.getIntExtra("code", 0);

                            // The host approved but the card ended in termination, so the approval
                            // is reversed. Kernel code -11 sets reversal code E1 and -2 sets E2;
                            // other codes leave reversalResponseCode as the session already had
                            // it.
                            if (transactionSession.isApprovedHost) {

                                if (-11 == error) {

                                    transactionSession.reversalResponseCode = "E1";


                                } else if (-2 == error) {

                                    transactionSession.reversalResponseCode = "E2";
                                }

                                reversalTransaction();

                            } else {

                                // Without a host approval, the host's failure message is used when
                                // a response code was stored; otherwise the kernel code is mapped
                                // through PBOCErrorCode.
                                if (transactionSession.responseCode != null && transactionSession.responseCode != "00") {

                                    mCardListener.onTransactionFailure(transactionSession.failureMessage);

                                } else {

                                    mCardListener.onTransactionFailure(PBOCErrorCode.getErrorMsgByCode(error));
                                }
                            }
                        }


                    } else {

                        mCardListener.onTransactionFailure("Something went wrong");

                    }

                }

                @Override
                public void onStartPBOC() throws RemoteException {

                }

                @Override
                public void onRequestAmount() throws RemoteException {

                    mCardListener.onRequestAmount();

                }

                @Override
                public void onReadCardOfflineRecord(Intent intent) throws RemoteException {

                }

                @Override
                public void onReadECBalance(Intent intent) throws RemoteException {

                }

            };

            // Ends any earlier transfer before the new one is started.
            ServiceManager.getInstence().getPboc().stopTransfer();

            // The sequence number is pushed before startTransfer, so the kernel starts from the
            // current KSN counter.
            setTransactionSequenceNumber();

            ServiceManager.getInstence().getPboc().startTransfer(258, intent, mPBOCListener);

        } catch (Exception e) {

            // Failures while starting the read are only printed; no listener callback is made.
            e.printStackTrace();
        }

    }

    /**
     * Contactless VISA Card Termination
     */
    void onContactlessTerminateVisa(Intent intent) {

        // Reads ui_code from the result intent, defaulting to 0. Only 0x20 leads to
        // onMobilePaymentRequest; any other value, or a null intent, is a decline.
        byte ui_id = 0;

        if (intent != null) {

            ui_id = intent.getByteExtra("ui_code", (byte) 0x00);

        }

        if (ui_id != 0x20) {

            mCardListener.onTransactionFailure("Transaction Declined");

        } else {

            mCardListener.onMobilePaymentRequest();
        }
    }

    /**
     * Contactless MasterCard Termination
     */
    void onContactlessTerminateMasterCard(Intent intent) {

        // Decides whether a terminated contactless read asks for the phone, asks for a chip card
        // or declines. Both session flags come from the hex form of tag 0x0082, checked with
        // Utils.isBitSet at positions (2, 8) and (1, 2).
        try {

            byte[] tvr = ServiceManager.getInstence().getPboc().getEmvTlvData(0x0082);

            if (tvr != null) {

                String TVR = Utils.getHexString(tvr, false);

                transactionSession.contactlessEmvMode = TVR != null ? Utils.isBitSet(TVR, 2, 8) : false;

                transactionSession.cdcvmSupported = TVR != null ? Utils.isBitSet(TVR, 1, 2) : false;

                // In EMV mode, a CVM result of 010002 or the CDCVM flag asks for mobile payment.
                // Otherwise the service code decides between asking for the chip card and
                // declining.
                if (transactionSession.contactlessEmvMode) {

                    byte[] cvmResults = ServiceManager.getInstence().getPboc().getEmvTlvData(0x9F34);

                    if (cvmResults != null) {

                        String Byte1 = Utils.getHexString(cvmResults, false);

                        if (Byte1.equals("010002") || transactionSession.cdcvmSupported) {

                            mCardListener.onMobilePaymentRequest();

                        } else {

                            byte[] serviceCode = ServiceManager.getInstence().getPboc().getEmvTlvData(0x5F30);

                            if (serviceCode != null) {

                                // Example: a hex service code starting with 2 or 6, such as 2010,
                                // gives "Please use chip card"; one starting with 0, such as 0201,
                                // declines.
                                int firstDigit = Integer.parseInt(Utils.getHexString(serviceCode, false).substring(0, 1));

                                if (firstDigit == 2 || firstDigit == 6) {

                                    mCardListener.onTransactionFailure("Please use chip card");

                                } else {

                                    mCardListener.onTransactionFailure("Transaction Declined");
                                }
                            } else {

                                mCardListener.onTransactionFailure("Transaction Declined");
                            }
                        }
                    } else {

                        mCardListener.onTransactionFailure("Transaction Declined");
                    }
                } else {

                    if (transactionSession.cdcvmSupported) {

                        mCardListener.onMobilePaymentRequest();

                    } else {

                        mCardListener.onTransactionFailure("Transaction Declined");
                    }
                }

            } else {

                mCardListener.onTransactionFailure("Transaction Declined");
            }

        } catch (Exception e) {

            // Any exception reports the session's stored failureMessage.
            e.printStackTrace();

            mCardListener.onTransactionFailure(transactionSession.failureMessage);

        }
    }

    /**
     * Contactless Transaction For VISA Card
     */
    void doContactlessTransactionVisa(Intent data) {

        // Fills the session from the qPBOC result and its kernel record, then goes online. The PAN
        // from tag 5A replaces getPAN when present, with F padding removed: 1234567890123F becomes
        // 1234567890123.
        OutputQPBOCResult outputQPbocData = new OutputQPBOCResult(data);

        KernelDataRecord RecordData = new KernelDataRecord();

        RecordData.setPiccDataRecord(outputQPbocData.getKernelData(), null);

        transactionSession.cardNumber = outputQPbocData.getPAN();


        String pan = RecordData.getDataTlv("5A");

        if (pan != null) {

             pan = pan.replace("F", "");

             transactionSession.cardNumber = pan;
        }

        transactionSession.expDate = outputQPbocData.getExpiredDate();

        transactionSession.cardSequenceNumber = outputQPbocData.getCardSN();

        transactionSession.track2 = RecordData.getDataTlv("57");

        transactionSession.icData = getIcData(RecordData);

        // Always marked as EMV mode, so the contactless branch of doTransaction sends emv True and
        // DE55.
        transactionSession.contactlessEmvMode = true;

        doTransaction();
    }

    /**
     * Contactless Transaction For MasterCard
     */
    void doContactlessTransactionMasterCard(Intent data) {

        // Fills the session the same way as the Visa path, then adds mag-stripe mode handling and
        // a CVM check before going online.
        OutputQPBOCResult outputQPbocData = new OutputQPBOCResult(data);

        KernelDataRecord RecordData = new KernelDataRecord();

        RecordData.setPiccDataRecord(outputQPbocData.getKernelData(), null);

        transactionSession.cardNumber = outputQPbocData.getPAN();

        String pan = RecordData.getDataTlv("5A");

        if (pan != null) {

            pan = pan.replace("F", "");

            transactionSession.cardNumber = pan;
        }

        transactionSession.expDate = outputQPbocData.getExpiredDate();

        transactionSession.cardSequenceNumber = outputQPbocData.getCardSN();

        transactionSession.track2 = RecordData.getDataTlv("57");

        String cardRiskManagementDataObjectList = RecordData.getDataTlv("82");


        // Without tag 57 the read is in mag-stripe mode: track 1 comes from tag 56 as ASCII, and
        // track 2 is taken from 9F6B.
        if (transactionSession.track2 == null) {
            // Mag Stripe Mode

            transactionSession.track1 = PosUtils.bytesToAscii(Utils.hexStringToByteArray(RecordData.getDataTlv("56")));

            if (transactionSession.cardNumber == null) {

                // Worked example: track 1 B1234567890123^NAME^2512… splits on ^ into three fields.
                // B is removed from the first to give the PAN 1234567890123, and the whole third
                // field is stored as expDate.
                String[] data1 = transactionSession.track1.split("\\^");

                transactionSession.cardNumber = data1[0].replace("B", "");

                if (data1[2] != null) {

                    transactionSession.expDate = data1[2];

                }

            }

            transactionSession.track2 = RecordData.getDataTlv("9F6B");
        }

        transactionSession.icData = getIcData(RecordData);


        // Same bit positions as onContactlessTerminateMasterCard, here applied to tag 82 from the
        // kernel record.
        transactionSession.contactlessEmvMode = cardRiskManagementDataObjectList != null ? Utils.isBitSet(cardRiskManagementDataObjectList, 2, 8) : false;

        transactionSession.cdcvmSupported = cardRiskManagementDataObjectList != null ? Utils.isBitSet(cardRiskManagementDataObjectList, 1, 2) : false;

        if (transactionSession.contactlessEmvMode) {

            try {

                byte[] param = ServiceManager.getInstence().getPboc().getEmvTlvData(0x9F34);

                // The low six bits of CVM result byte 1 choose the path. 0x42 & 0x3F = 0x02 asks
                // for online PIN with one try, and the online request then waits for
                // confirmPinpad. 0x1F & 0x3F = 0x1F goes online at once.
                byte cvmCode = (byte) (param[0] & 0x3F);

                if (cvmCode == 0x02) {

                    mCardListener.onRequestInputPIN(true, 1);

                } else {

                    doTransaction();


                }
            } catch (Exception e) {

                // A missing or empty 9F34 shows up here, and the exception's message is passed to
                // the listener.
                e.printStackTrace();

                mCardListener.onTransactionFailure(e.getMessage());
            }
        } else {

            doTransaction();

        }
    }

    /**
     * Collects twenty-six tags from the kernel record in a fixed order and returns TlvData's
     * combined TLV string, which the contactless paths store as icData.
     */
    String getIcData(KernelDataRecord record) {

        TlvData tlvData = new TlvData().add("9F02", record.getDataTlv("9F02")).add("9F03", record.getDataTlv("9F03")).add("9F26", record.getDataTlv("9F26")).add("94", record.getDataTlv("94")).add("5F24", record.getDataTlv("5F24")).add("4F", record.getDataTlv("4F")).add("9F06", record.getDataTlv("9F06")).add("9F07", record.getDataTlv("9F07")).add("82", record.getDataTlv("82")).add("9F27", record.getDataTlv("9F27")).add("84", record.getDataTlv("84")).add("9F10", record.getDataTlv("9F10")).add("9F1A", record.getDataTlv("9F1A")).add("95", record.getDataTlv("95")).add("5F2A", record.getDataTlv("5F2A")).add("9A", record.getDataTlv("9A")).add("9C", record.getDataTlv("9C")).add("57", record.getDataTlv("57")).add("9F37", record.getDataTlv("9F37")).add("5F34", record.getDataTlv("5F34")).add("9F7C", record.getDataTlv("9F7C")).add("9F6E", record.getDataTlv("9F6E")).add("9F09", record.getDataTlv("9F09")).add("9F33", record.getDataTlv("9F33")).add("9F34", record.getDataTlv("9F34")).add("9F36", record.getDataTlv("9F36"));

        return tlvData.getTlv();
    }

    /**
     * Copies the DUKPT counter into the kernel's TransSeqCount. The 10-byte KSN gives 20 hex
     * characters, and the last 8 are parsed in base 16: …00000005 gives 5 and …0000001F gives 31.
     * If PedGetDukptKSN does not return 0, the count stays 1.
     */
    void setTransactionSequenceNumber() {
        try {

            PosTermInfo posTermInfo = ServiceManager.getInstence().getPboc().getPosTermInfo();

            byte ksn[] = new byte[10];

            int transactionSequenceNumber = 1;

            if (SPHelper.getInstance().PedGetDukptKSN(TerminalParameters.getInstance().getDukpt_GROUPid(), ksn) == 0) {

                String hexKsn = Utils.getHexString(ksn, false);

                String hexTransactionSequenceNumber = hexKsn.substring(hexKsn.length() - 8, hexKsn.length());

                transactionSequenceNumber = Integer.parseInt(hexTransactionSequenceNumber, 16);

            }

            // Written back through setPosTermInfo; any error on the way is only printed.
            posTermInfo.TransSeqCount = transactionSequenceNumber;

            ServiceManager.getInstence().getPboc().setPosTermInfo(posTermInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PIN ENTRY
     */
    public void initPinpad(OnCardPinInputListener onCardPinInputListener, boolean isOnlinePin, int PinSize) {
        // Passes pinpad events on to the app's listener. A confirmed PIN block is also kept in the
        // session and sets isPinEntered, which doTransaction sends as pinEntered.
        OnPinInputListener mOnPinInputListener = new OnPinInputListener() {
            @Override
            public void onInput(int len, int key) throws RemoteException {

                onCardPinInputListener.onInput(len, key);

            }

            @Override
            public void onConfirm(byte[] pinBlockData, boolean isNonePin) throws RemoteException {

                transactionSession.pinBlockData = pinBlockData;

                transactionSession.isPinEntered = true;

                onCardPinInputListener.onConfirm(pinBlockData, isNonePin);

            }

            @Override
            public void onCancel() throws RemoteException {

                onCardPinInputListener.onCancel();

            }

            @Override
            public void onError(int errorCode) throws RemoteException {

                // Codes 25536 to 25551 carry the remaining offline tries: 25536 gives 0 and "no
                // retry left", while 25539 gives 3 and "Offline PIN wrong".
                if (errorCode >= 25536 && errorCode <= 25551) {

                    // Remaining offline PIN tries
                    errorCode = errorCode - 25536;

                    if (errorCode == 0) {

                        onCardPinInputListener.onError("Offline PIN wrong, no retry left");

                    } else if (errorCode > 0) {

                        onCardPinInputListener.onError("Offline PIN wrong");

                    } else {

                        onCardPinInputListener.onError("Something went wrong");
                    }


                } else if (errorCode == 27011 || errorCode == 27012) {

                    // 27011 and 27012 are passed on as a confirm with no PIN block, not as an
                    // error.
                    onCardPinInputListener.onConfirm(null, false);

                } else {

                    onCardPinInputListener.onError("Something went wrong");
                }

            }

            @Override
            public void onPinpadShow(byte[] ksn) throws RemoteException {

                onCardPinInputListener.onPinpadShow(ksn);

            }

        };

        try {
            ServiceManager.getInstence().getPinpad().setOnPinInputListener(mOnPinInputListener);
            // The same length limits are passed to both PIN modes.
            byte[] pinLimit = new byte[]{0, 4, 6, 12};

            // Falls back to the session's card number when GlobalTransData holds an empty one.
            String accountNumber = GlobalTransData.getInstance().mCurrTran.getCardNumber();

            if (accountNumber.equals("")) {

                accountNumber = transactionSession.cardNumber;
            }

            if (isOnlinePin) {

                // Online PIN is taken under the DUKPT group id with the PAN and a 60 timeout;
                // offline PIN needs only the limits and the timeout.
                ServiceManager.getInstence().getPinpad().inputOnlinePinDukpt(TerminalParameters.getInstance().getDukpt_GROUPid(), 32, 60, accountNumber, pinLimit);

            } else {

                ServiceManager.getInstence().getPinpad().inputOfflinePin(pinLimit, 60);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Passed straight to the pinpad; failures are only printed.
     */
    public void setPinpadMode(int mode) {

        try {

            ServiceManager.getInstence().getPinpad().setPinpadMode(mode);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Passed straight to the pinpad; failures are only printed.
     */
    public void setPinpadLayout(byte[] modeparam) {

        try {

            ServiceManager.getInstence().getPinpad().setPinpadLayout(modeparam);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Method to confirm Pinpad
     */
    public void confirmPinpad() {

        // Chip cards hand control back to the kernel; all other card types call doTransaction
        // directly.
        if (getCardType() == 259) {

            try {

                ServiceManager.getInstence().getPboc().comfirmPinpad(null);

            } catch (Exception e) {

                e.printStackTrace();
            }


        } else {

            doTransaction();
        }

    }

    /**
     * Get Device Type
     */
    int getCardType() {

        // Card type recorded in GlobalTransData. This class compares it with 258, 259 and 260,
        // which printReceipt labels MAG, CHIP and CONTACTLESS.
        return GlobalTransData.getInstance().CardType;
    }

    /***
     * Method To Select Application
     */
    public void selectApplication(int selectedApp) {
        try {
            // Index into the aids list that onSelectApplication gave to the app.
            ServiceManager.getInstence().getPboc().selectApplication(selectedApp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Do A Transaction
     */
    void doTransaction() {

        // Builds the host request from OnlineTransactionData and the session, then posts it to the
        // endpoint that matches transactionType. The callback stores the host's results in the
        // session.
        mCardListener.onTransactionStarted();

        int DevicType = getCardType();

        // Wraps the card type and the session; most request fields below are read from it.
        final OnlineTransactionData onlineTransactionData = new OnlineTransactionData(DevicType, transactionSession);

        ApiRequest apiRequest = new ApiRequest();

        apiRequest.sessionId = onlineTransactionData.getSessionId();

        // Without a valid GPS fix, coordinates are sent as 0.00.
        if (mGps != null) {

            apiRequest.latitude = mGps.getLatitude();

            apiRequest.longitude = mGps.getLontitude();

        } else {
            apiRequest.latitude = "0.00";

            apiRequest.longitude = "0.00";

        }

        apiRequest.deviceId = onlineTransactionData.getDeviceId();

        apiRequest.tid = onlineTransactionData.getTerminalId();

        apiRequest.ipAddress = ipAddress;

        boolean emv = false;

        boolean fallBack = false;

        // Chip reads send emv True and fallBack False, and the AID is checked before anything is
        // sent.
        if (DevicType == 259) {

            emv = true;

            apiRequest.emv = emv == true ? "True" : "False";

            fallBack = false;

            apiRequest.fallBack = fallBack == true ? "True" : "False";

            apiRequest.aid = onlineTransactionData.getAID();

            // AIDs with this prefix end here with the Master Card message; no request goes out and
            // the KSN is not advanced.
            if (apiRequest.aid.startsWith("A000000004")) {

                mCardListener.onTransactionFailure("Master Card not Supported");

                return;
            }

        } else if (DevicType == 258) {

            emv = false;

            apiRequest.emv = emv == true ? "True" : "False";

            // Swipes carry the session's fallback flag, which error -70001 sets.
            fallBack = transactionSession.isFallback;

            apiRequest.fallBack = fallBack == true ? "True" : "False";

            // Magnetic cards are screened by running CardPaymentType on the PAN, since there is no
            // AID.
            if (CardPaymentType.detect(transactionSession.cardNumber) == CardPaymentType.MASTERCARD) {

                mCardListener.onTransactionFailure("Master Card not Supported");

                return;
            }
        } else {

            // Other types, such as contactless, take emv from the session flag set by the
            // contactless paths.
            emv = transactionSession.contactlessEmvMode;

            apiRequest.emv = emv == true ? "True" : "False";

            fallBack = false;

            apiRequest.fallBack = fallBack == true ? "True" : "False";

        }

        apiRequest.pinEntered = !transactionSession.isPinEntered ? "False" : "True";

        apiRequest.maskPan = onlineTransactionData.getMaskedPan();

        apiRequest.uat = getUat();

        // IsoData is an inner class, so it is created through the apiRequest instance.
        apiRequest.isoData = apiRequest.new IsoData();

        apiRequest.isoData.ksn = onlineTransactionData.getKSN();

        apiRequest.isoData.DE02 = onlineTransactionData.getEncryptedPAN();

        // The processing code follows transactionType, matching the endpoint chosen at the end.
        if (transactionType == 1) {

            apiRequest.isoData.DE03 = "010000";

        } else if (transactionType == 2) {

            apiRequest.isoData.DE03 = "090000";

        } else {

            apiRequest.isoData.DE03 = "000000";
        }

        apiRequest.isoData.DE04 = onlineTransactionData.getAmount();

        apiRequest.isoData.DE11 = onlineTransactionData.getStan();

        apiRequest.isoData.DE22 = onlineTransactionData.getPosEntryMode();

        apiRequest.isoData.DE14 = onlineTransactionData.getExpiryDate();

        apiRequest.isoData.DE23 = onlineTransactionData.getCardSequenceNumber();

        // Kept in the session because reversalTransaction sends the session's value as DE23.
        transactionSession.cardSequenceNumber = apiRequest.isoData.DE23;

        apiRequest.isoData.DE35 = onlineTransactionData.getEncryptedTrack2Data();

        apiRequest.isoData.DE40 = onlineTransactionData.getServiceCodeCondition();

        apiRequest.isoData.DE41 = onlineTransactionData.getTerminalId();

        // DE45 is sent only for reads that produced track 1, which the MasterCard mag-stripe path
        // sets.
        if (transactionSession.track1 != null) {

            apiRequest.isoData.DE45 = onlineTransactionData.getEncryptedTrack1Data();

        }

        apiRequest.isoData.DE61 = onlineTransactionData.getTerminalCapability();

        // DE54 is sent only for cashback.
        if (transactionType == 2) {

            apiRequest.isoData.DE54 = onlineTransactionData.getCashbackAmount();

        }

        apiRequest.isoData.DE52 = onlineTransactionData.getEncryptedPinData();

        // DE55 is sent for chip reads and for contactless reads in EMV mode; otherwise it is sent
        // empty.
        if (DevicType == 259 || transactionSession.contactlessEmvMode) {

            apiRequest.isoData.DE55 = onlineTransactionData.getEncryptedICData();

        } else {

            apiRequest.isoData.DE55 = "";

        }


        if(mGps!=null) {

            // Example: latitude 12.97 and longitude 77.59 give DE106 "12.97=77.59".
            apiRequest.isoData.DE106 = mGps.getLatitude()+"="+mGps.getLontitude();

        }else{

            apiRequest.isoData.DE106 = "0.00=0.00";

        }

        // Every branch of this callback advances the KSN exactly once.
        Callback<ApiResponse> purchaseCallback = new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                ApiResponse response1 = response.body();

                // No body: the KSN is advanced and a generic failure is reported.
                if (response1 == null) {

                    SPHelper.getInstance().PedDukptIncreaseKsn(TerminalParameters.getInstance().getDukpt_GROUPid());

                    mCardListener.onTransactionFailure("Something went wrong");

                    return;
                }

                if (response1.status == 0) {

                    transactionSession.responseCode = response1.result.DE39;


                    // DE39 00 is an approval. Its ids, reference, auth code, time and batch are
                    // stored for completeTransaction, reversalTransaction and printReceipt.
                    if (response1.result.DE39.equals("00")) {

                        transactionSession.status = true;

                        transactionSession.isApprovedHost = true;

                        transactionSession.transactionId = response1.result.transactionId;

                        transactionSession.referenceCode = response1.result.DE37;

                        transactionSession.authCode = response1.result.DE38;

                        transactionSession.transactionTime = response1.result.DE07;

                        transactionSession.batchNumber = response1.result.DE12;

                        // For chip, the result goes back to the kernel through runHostScript, and
                        // completion or reversal is reported later from onTransactionResult; all
                        // other cards complete here.
                        if (DevicType == 259) {

                            runHostScript(response1);

                            SPHelper.getInstance().PedDukptIncreaseKsn(TerminalParameters.getInstance().getDukpt_GROUPid());


                        } else {


                            SPHelper.getInstance().PedDukptIncreaseKsn(TerminalParameters.getInstance().getDukpt_GROUPid());

                            mCardListener.onCompleteTransaction();
                        }

                    } else {

                        // The decline message prefers result.responseMessage and falls back to the
                        // top-level message. Chip cards still pass the decline to the kernel, and
                        // onTransactionResult later reports failureMessage.
                        if (response1.result.responseMessage != null) {

                            transactionSession.failureMessage = response1.result.responseMessage;

                        } else {

                            transactionSession.failureMessage = response1.message;
                        }


                        if (DevicType == 259) {

                            runHostScript(response1);

                            SPHelper.getInstance().PedDukptIncreaseKsn(TerminalParameters.getInstance().getDukpt_GROUPid());

                        } else {

                            mCardListener.onTransactionFailure(transactionSession.failureMessage);

                            SPHelper.getInstance().PedDukptIncreaseKsn(TerminalParameters.getInstance().getDukpt_GROUPid());

                        }
                    }
                } else {

                    SPHelper.getInstance().PedDukptIncreaseKsn(TerminalParameters.getInstance().getDukpt_GROUPid());

                    mCardListener.onTransactionFailure(response1.message);
                }


            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

                SPHelper.getInstance().PedDukptIncreaseKsn(TerminalParameters.getInstance().getDukpt_GROUPid());

                mCardListener.onTransactionFailure("Something went wrong");
            }
        };

        // The endpoint matches DE03: 1 is cash at POS, 2 is cashback, and any other value is a
        // purchase.
        if (transactionType == 1) {

            ApiClient.getInstance().doCashAtPos(apiRequest, purchaseCallback);

        } else if (transactionType == 2) {

            ApiClient.getInstance().doPurchaseWithCashBack(apiRequest, purchaseCallback);

        } else {

            ApiClient.getInstance().doPurchase(apiRequest, purchaseCallback);
        }

    }

    /**
     * Run Host Script
     */
    void runHostScript(ApiResponse response) {

        // Turns the host's DE55 into online data for the kernel. The field is decrypted under the
        // DUKPT group, read as ASCII and stripped of spaces. The first three characters are a
        // code; when the code is not 000, the rest is hex TLV, where tag 91 becomes the auth code
        // and templates 71 and 72 become ICC script data. The online flag and DE39 are sent
        // whether DE55 had content or not.
        try {

            InputPBOCOnlineData inputPbocOnlineData = new InputPBOCOnlineData();

            if (!response.result.DE55.equals("")) {

                byte[] encryptedHostTlv = Utils.hexStringToByteArray(response.result.DE55);

                // An eight-byte buffer is passed with length 8 to PedDukptDecryptData.
                byte[] sk = new byte[8];

                byte[] decryptData = SPHelper.getInstance().PedDukptDecryptData(TerminalParameters.getInstance().getDukpt_GROUPid(), sk, 8, encryptedHostTlv);

                String IssuerAuthenticationData = PosUtils.bytesToAscii(decryptData);

                IssuerAuthenticationData = IssuerAuthenticationData.replace(" ", "");

                // Example: the text 000 stops here, with no script data; 001910A… gives code 001
                // and the hex 910A… to parse.
                String hostResponseCode = IssuerAuthenticationData.substring(0, 3);

                if (!hostResponseCode.equals("000")) {

                    String hostTLV = IssuerAuthenticationData.substring(3, IssuerAuthenticationData.length());

                    BerTlvParser parser = new BerTlvParser();

                    byte[] byteArray = Utils.hexStringToByteArray(hostTLV);

                    BerTlvs hostTlv = parser.parse(byteArray, 0, byteArray.length);

                    BerTlv dataCustom0x91 = hostTlv.find(new BerTag(0x91));

                    if (dataCustom0x91 != null) {

                        inputPbocOnlineData.setAuthCode(dataCustom0x91.getHexValue());

                    }

                    BerTlv dataValue71 = hostTlv.find(new BerTag(0x71));

                    BerTlv dataValue72 = hostTlv.find(new BerTag(0x72));

                    String ICCdata = "";

                    // Only constructed templates are rebuilt, with 71 placed before 72 in the ICC
                    // data.
                    if (dataValue71 != null && dataValue71.isConstructed()) {

                        ICCdata = ICCdata + getIssuerScript(dataValue71);

                    }

                    if (dataValue72 != null && dataValue72.isConstructed()) {

                        ICCdata = ICCdata + getIssuerScript(dataValue72);

                    }

                    if (!ICCdata.equals("")) {

                        inputPbocOnlineData.setICData(ICCdata);

                    }
                }
            }


            inputPbocOnlineData.setOnlineFlag(true);

            inputPbocOnlineData.setResponseCode(response.result.DE39);

            ServiceManager.getInstence().getPboc().inputOnlineProcessResult(inputPbocOnlineData.getIntent());


        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Get Issuer Script
     */
    String getIssuerScript(BerTlv dataValue) {


        // Rebuilds a script template: each child is turned back into a TLV from its tag hex and
        // value hex, the children are joined, and the result is wrapped in the parent tag. For
        // example, template 71 with children 9F18 and 86 yields 71, a length, then the 9F18 and 86
        // TLVs, with all lengths from Utils.constructTlv.
        String issuerScript1 = HexUtil.toHexString(dataValue.getTag().bytes, 0, dataValue.getTag().bytes.length);

        String value = "";

        for (int i = 0; i < dataValue.getValues().size(); i++) {

            value = value + Utils.constructTlv(HexUtil.toHexString(dataValue.getValues().get(i).getTag().bytes, 0, dataValue.getValues().get(i).getTag().bytes.length), dataValue.getValues().get(i).getHexValue());

        }

        return "" + Utils.constructTlv(issuerScript1, value);

    }

    /**
     * Terminating The Transaction
     */
    public void stopTransaction() {

        // Replaces GlobalTransData's current transaction with a fresh CurrTranParam, then stops
        // the kernel read; the session and mCardListener are kept.
        try {

            GlobalTransData.getInstance().mCurrTran = new CurrTranParam(mContext);

            ServiceManager.getInstence().getPboc().stopTransfer();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Do Reversal
     */
    public void reversalTransaction() {

        // Undoes a host approval that the card ended in termination. It sends the stored
        // transactionId, the STAN from getRequestStan, the stored transaction time, and the
        // reversal code chosen in onTransactionResult.
        int DevicType = getCardType();

        final OnlineTransactionData onlineTransactionData = new OnlineTransactionData(DevicType, transactionSession);

        ApiRequest apiRequest = new ApiRequest();

        apiRequest.sessionId = onlineTransactionData.getSessionId();

        apiRequest.transactionId = onlineTransactionData.getTransactionId();

        if (mGps != null) {

            apiRequest.latitude = mGps.getLatitude();

            apiRequest.longitude = mGps.getLontitude();

        } else {
            apiRequest.latitude = "0.00";

            apiRequest.longitude = "0.00";

        }

        apiRequest.deviceId = onlineTransactionData.getDeviceId();

        apiRequest.tid = onlineTransactionData.getTerminalId();

        apiRequest.maskPan = onlineTransactionData.getMaskedPan();

        apiRequest.ipAddress = ipAddress;

        apiRequest.uat = getUat();

        apiRequest.isoData = apiRequest.new IsoData();

        apiRequest.isoData.ksn = onlineTransactionData.getKSN();

        apiRequest.isoData.DE02 = onlineTransactionData.getEncryptedPAN();

        if (transactionType == 1) {

            apiRequest.isoData.DE03 = "010000";

        } else if (transactionType == 2) {

            apiRequest.isoData.DE03 = "090000";

        } else {

            apiRequest.isoData.DE03 = "000000";

        }

        apiRequest.isoData.DE11 = onlineTransactionData.getRequestStan();

        apiRequest.isoData.DE04 = onlineTransactionData.getAmount();

        apiRequest.isoData.DE07 = onlineTransactionData.getTransactionTime();

        apiRequest.isoData.DE23 = transactionSession.cardSequenceNumber;

        apiRequest.isoData.DE39 = onlineTransactionData.getReversalResponseCode();

        // Chip reversals carry encrypted reversal IC data; all others send an empty DE55.
        if (DevicType == 259) {

            apiRequest.emv = "True";

            apiRequest.isoData.DE55 = onlineTransactionData.getEncryptedReversalICData();

        } else {

            apiRequest.emv = "False";

            apiRequest.isoData.DE55 = "";
        }

        // The KSN is advanced once before sending, so the reversal callback does not touch it.
        SPHelper.getInstance().PedDukptIncreaseKsn(TerminalParameters.getInstance().getDukpt_GROUPid());

        Callback<ApiResponse> reversalCallback = new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                ApiResponse response1 = response.body();

                if (response1 == null) {

                    mCardListener.onTransactionFailure("Something went wrong");

                    return;
                }

                if (response1.status == 0) {

                    // A successful reversal is still reported through onTransactionFailure, as
                    // "Transaction Reversed", because the sale itself did not stand.
                    if (response1.result.DE39.equals("00")) {

                        mCardListener.onTransactionFailure("Transaction Reversed");
                    } else {
                        if (response1.result.responseMessage != null) {
                            mCardListener.onTransactionFailure(response1.result.responseMessage);
                        }
                        else{
                            mCardListener.onTransactionFailure(response1.message);

                        }
                    }

                } else {
                    mCardListener.onTransactionFailure(response1.message);
                }

            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

                mCardListener.onTransactionFailure("Something went wrong");

            }
        };

        ApiClient.getInstance().doReversal(apiRequest, reversalCallback);
    }

    /**
     * Method to void A Transaction
     */
    public void voidTransaction(TransactionResponse.Transaction transaction) {

        // Builds a void from a record returned by the void lookup. Amounts, times, ids and the
        // auth code come from that record, while the KSN, encrypted PAN and STAN come from
        // OnlineTransactionData.
        int DevicType = getCardType();

        final OnlineTransactionData onlineTransactionData = new OnlineTransactionData(DevicType, transactionSession);

        ApiRequest apiRequest = new ApiRequest();

        apiRequest.sessionId = onlineTransactionData.getSessionId();

        apiRequest.deviceId = onlineTransactionData.getDeviceId();

        apiRequest.tid = transaction.tid;

        apiRequest.maskPan = onlineTransactionData.getMaskedPan();

        apiRequest.txnType = transaction.txnType;

        apiRequest.amount = transaction.amount;

        apiRequest.localTime = transaction.localTime;

        apiRequest.gmtDateTime = transaction.gmtDateTime;

        apiRequest.transactionId = transaction.transactionId;

        apiRequest.addtionalAmount = transaction.additionalAmount;

        apiRequest.de61 = transaction.de61;

        apiRequest.uat = getUat();

        apiRequest.isoData = apiRequest.new IsoData();

        apiRequest.isoData.ksn = onlineTransactionData.getKSN();

        apiRequest.isoData.DE02 = onlineTransactionData.getEncryptedPAN();

        apiRequest.isoData.DE11 = onlineTransactionData.getStan();

        // Example: refund amount 12.50 loses the dot to become 1250, which is padded to
        // 000000001250 for DE04.
        String refundAmount = transaction.refundAmount.replace(".", "");

        refundAmount = String.format("%012d", Integer.parseInt(refundAmount));

        apiRequest.isoData.DE04 = refundAmount;

        apiRequest.isoData.DE23 = onlineTransactionData.getCardSequenceNumber();

        apiRequest.isoData.DE38 = transaction.authCode;

        if (DevicType == 259) {

            apiRequest.emv = "True";

            String DE55RefundData = onlineTransactionData.getEncryptedVoidData();

            // DE55 is set only when OnlineTransactionData produces void data.
            if (DE55RefundData != null) {

                apiRequest.isoData.DE55 = DE55RefundData;
            }
        } else {

            apiRequest.emv = "False";
        }

        Callback<ApiResponse> voidCallback = new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                ApiResponse response1 = response.body();

                if (response1 == null) {

                    SPHelper.getInstance().PedDukptIncreaseKsn(TerminalParameters.getInstance().getDukpt_GROUPid());

                    mCardListener.onTransactionFailure("Something went wrong");

                    return;
                }

                if (response1.status == 0) {

                    if (response1.result.DE39.equals("00")) {

                        // Every void outcome advances the KSN.
                        SPHelper.getInstance().PedDukptIncreaseKsn(TerminalParameters.getInstance().getDukpt_GROUPid());

                        // Success passes true as the second argument to onTransactionSuccess;
                        // completeTransaction passes false.
                        mCardListener.onTransactionSuccess(transactionSession.getResultData(),true);

                    } else {
                        SPHelper.getInstance().PedDukptIncreaseKsn(TerminalParameters.getInstance().getDukpt_GROUPid());

                        if (response1.result.responseMessage != null) {
                            mCardListener.onTransactionFailure(response1.result.responseMessage);
                        }
                        else{
                            mCardListener.onTransactionFailure(response1.message);

                        }

                    }

                } else {

                    SPHelper.getInstance().PedDukptIncreaseKsn(TerminalParameters.getInstance().getDukpt_GROUPid());

                    mCardListener.onTransactionFailure(response1.message);
                }

            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

                SPHelper.getInstance().PedDukptIncreaseKsn(TerminalParameters.getInstance().getDukpt_GROUPid());

                mCardListener.onTransactionFailure("Something went wrong");

            }
        };

        ApiClient.getInstance().doVoid(apiRequest, voidCallback);


    }

    /**
     * GET VOID TRANSACTIONS LIST
     */
    public void getVoidTransactions(String cardNumber) {

        // Looks up past transactions for the masked PAN by sending a multipart form of session id,
        // masked PAN and terminal id. The list goes to onGetTransactionList, and an entry from it
        // is what voidTransaction takes.
        mCardListener.onTransactionStarted();

        int DevicType = getCardType();

        final OnlineTransactionData onlineTransactionData = new OnlineTransactionData(DevicType, transactionSession);

        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("sessionId", onlineTransactionData.getSessionId())
                .addFormDataPart("maskPan", cardNumber)
                .addFormDataPart("tid", onlineTransactionData.getTerminalId());


       Callback<TransactionResponse> voidListCallback = new Callback<TransactionResponse>() {
            @Override
            public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {

                TransactionResponse response1 = response.body();

                if (response1 == null) {

                    mCardListener.onTransactionFailure("Something went wrong");

                    return;
                }

                if (response1.status == 0) {

                    // An empty list is reported as the failure "No Transactions Found", not as an
                    // empty success.
                    if (response1.result.size() > 0) {

                        mCardListener.onGetTransactionList(response1.result);

                    } else {

                        mCardListener.onTransactionFailure("No Transactions Found");

                    }

                } else {
                    mCardListener.onTransactionFailure(response1.message);

                }

            }

            @Override
            public void onFailure(Call<TransactionResponse> call, Throwable t) {

                mCardListener.onTransactionFailure("Something went wrong");

            }
        };

        ApiClient.getInstance().getVoidList(requestBody.build(), voidListCallback);

    }


    /**
     * TRANSACTION CONFIRMATION
     */
    public void completeTransaction(String mobileNumber, String emailId) {

        // Sends the final confirmation after a sale: transaction id, status code, RRN, script
        // response, and the customer's mobile and email. On status 0 the session's result data
        // reaches the listener. Any exception while building the request becomes "Transaction
        // Confirmation Failed".
        int DevicType = getCardType();

        final OnlineTransactionData onlineTransactionData = new OnlineTransactionData(DevicType, transactionSession);

        ApiRequest apiRequest = new ApiRequest();

        try {

            apiRequest.sessionId = onlineTransactionData.getSessionId();

            apiRequest.transactionId = onlineTransactionData.getTransactionId();

            apiRequest.statusCode = onlineTransactionData.getStatusCode();

            apiRequest.rrNo = onlineTransactionData.getRetrievalReferenceNumber();

            apiRequest.scriptResponse = onlineTransactionData.getScriptResponse();

            apiRequest.mobileNumber = mobileNumber;

            apiRequest.deviceId = onlineTransactionData.getDeviceId();

            apiRequest.tid = onlineTransactionData.getTerminalId();

            apiRequest.emailId = emailId;

            Callback<ApiResponse> purchaseCompleteCallback = new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                    ApiResponse response1 = response.body();

                    if (response1 == null) {

                        mCardListener.onTransactionFailure("Something went wrong");

                        return;
                    }

                    if (response1.status == 0) {

                        mCardListener.onTransactionSuccess(transactionSession.getResultData(),false);

                    } else {

                        mCardListener.onTransactionFailure(response1.message);

                    }

                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {

                    mCardListener.onTransactionFailure("Something went wrong");

                }
            };

            ApiClient.getInstance().doPurchaseComplete(apiRequest, purchaseCompleteCallback);

        } catch (Exception e) {

            e.printStackTrace();

            mCardListener.onTransactionFailure("Transaction Confirmation Failed");

        }

    }

    /**
     * QR Code Scan
     */
    public void scanQr(OnScanListener onBarcodeCallBack) {

        try {

            // A timeout of 60L is passed to startScan, and results are forwarded unchanged.
            ServiceManager.getInstence().getScan().startScan(60L, new OnBarcodeCallBack() {
                @Override
                public void onScanResult(String qrcode) {

                    onBarcodeCallBack.onScanResult(qrcode);

                }

                @Override
                public void onFinish(int errCode, String message) {

                    onBarcodeCallBack.onFinish(errCode, message);
                }
            });

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Print Card Transaction Log
     */
    void printCardLog() {

        try {

            int DevicType = getCardType();

            // Only chip cards are logged.
            if (DevicType == 259) {


                byte[] param = ServiceManager.getInstence().getPboc().getEmvTlvData(0x0095);

                String TVR = Utils.getHexString(param, false);

                byte[] param1 = ServiceManager.getInstence().getPboc().getEmvTlvData(0x009B);

                String TSI = Utils.getHexString(param1, false);

                Log.d(TAG, "TVR ----" + TVR);

                Log.d(TAG, "TSI ----" + TSI);


            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * KCV Generation
     */
    public String getKcv(String key) {

        // Delegates to Utils.getKcv.
        return Utils.getKcv(key);

    }

    public String getMdkKcv(String tmk, String mdk) {

        // XORs the TMK and MDK bytes position by position (e.g. 0x11 ^ 0x22 = 0x33) and returns
        // the KCV of that result, computed from its hex form.
        byte[] mdkk = Utils.xor(Utils.hexStringToByteArray(tmk), Utils.hexStringToByteArray(mdk));

        return getKcv(Utils.getHexString(mdkk, false));

    }

    /**
     * LOAD KEY
     */
    public boolean loadMainKey(String tmk, String mdk, String ProcessingCode) {

        // KCVs are computed here and passed with the keys and processing code; the boolean result
        // comes from loadInitialKeys.
        String kcvTmk = Utils.getKcv(tmk);

        String kcvMdk = Utils.getKcv(mdk);

        return TerminalParameters.getInstance().loadInitialKeys(tmk, mdk, kcvTmk, kcvMdk, ProcessingCode);

    }

    /**
     * Puts the receipt fields into a JSON object, renders them to one bitmap through
     * CardPaymentReceipt, prints it centred, then feeds 4 lines.
     */
    public void printReceipt() {

        try {


            JSONObject jo = new JSONObject();

            jo.put("mid", GlobalTransData.getInstance().mTerm.getMerchantId());

            jo.put("tid", GlobalTransData.getInstance().mTerm.getTermId());

            String appName = "--";

            String tvr = "--";

            String tsi = "--";

            // The hex of tag 4F is used as the aid field and as the input to Utils.getCardType.
            byte[] param = ServiceManager.getInstence().getPboc().getEmvTlvData(0x004f);

            if (param != null) {

                appName = Utils.getHexString(param, false);

            }

            jo.put("aid", appName);

            int DevicType = getCardType();

            String cardNumber = transactionSession.cardNumber;

            // Labels follow getCardType: 259 is CHIP, 258 is MAG, 260 is CONTACTLESS, and any
            // other type keeps CHIP.
            String cardMode = "CHIP";

            if (DevicType == 259) {

                cardMode = "CHIP";

            } else if (DevicType == 258) {

                cardMode = "MAG";

            } else if (DevicType == 260) {

                cardMode = "CONTACTLESS";

            }
            // Only the last four digits are shown; a chip read ending 1234 prints "xxxx xxxx xxxx
            // 1234 CHIP".
            jo.put("card_num", "xxxx xxxx xxxx " + cardNumber.substring(cardNumber.length() - 4) + " " + cardMode);

            // The expiry date is always masked.
            jo.put("exp_date", "xx/xx");

            jo.put("card_type", Utils.getCardType(appName));

            jo.put("transaction_date_time", Utils.getTransactionDateTime(transactionSession.transactionTime));

            String appCode = "--";

            // Chip-only fields: for other cards tvr, tsi and appr_code print "--", and tc,
            // customer_name and appl_name are left out.
            if (DevicType == 259) {

                byte[] param1 = ServiceManager.getInstence().getPboc().getEmvTlvData(0x0095);

                if (param1 != null) {

                    tvr = Utils.getHexString(param1, false);

                }

                byte[] param2 = ServiceManager.getInstence().getPboc().getEmvTlvData(0x009B);

                if (param2 != null) {

                    tsi = Utils.getHexString(param2, false);

                }

                byte[] param3 = ServiceManager.getInstence().getPboc().getEmvTlvData(0X0098);

                if (param3 != null) {

                    String tecode = Utils.getHexString(param3, false);

                    jo.put("tc", tecode);

                }

                byte[] tag5f20 = ServiceManager.getInstence().getPboc().getEmvTlvData(0x5f20);

                byte[] tag50 = ServiceManager.getInstence().getPboc().getEmvTlvData(0x0050);

                if (tag5f20 != null) {

                    String name = PosUtils.bytesToAscii(tag5f20);

                    jo.put("customer_name", name);


                }

                if (tag50 != null) {

                    String applicationName = PosUtils.bytesToAscii(tag50);

                    jo.put("appl_name", applicationName);


                }

                jo.put("tvr", tvr);

                jo.put("tsi", tsi);

                if (transactionSession.authCode != null) {

                    appCode = transactionSession.authCode;
                }
            }


            jo.put("tvr", tvr);

            jo.put("tsi", tsi);

            jo.put("appr_code", appCode);

            jo.put("rrn", transactionSession.referenceCode);

            jo.put("invoice_no", transactionSession.transactionId);

            jo.put("batch_no", transactionSession.batchNumber);

            // The amount is the session's integer, formatted by Utils.formatAmount and prefixed
            // with "RS ".
            jo.put("amount", "RS " + Utils.formatAmount(transactionSession.amount.intValue()));

            Bitmap mPrinterReceipts[] = new Bitmap[1];

            CardPaymentReceipt mCardPaymentReceipt = new CardPaymentReceipt(mContext, jo);

            mPrinterReceipts[0] = mCardPaymentReceipt.receipt;

            String contentString = "";

            // Printer layout: one centred jpg item under spos, matching the single bitmap passed
            // to print.
            JSONObject json = new JSONObject();

            JSONObject data = new JSONObject();

            data.put("content-type", "jpg");

            data.put("position", "center");

            JSONArray datas = new JSONArray();

            datas.put(data);

            json.put("spos", datas);

            contentString = json.toString();

            ServiceManager.getInstence().getPrinter().print(contentString, mPrinterReceipts, null);

            ServiceManager.getInstence().getPrinter().printBottomFeedLine(4);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }
}
