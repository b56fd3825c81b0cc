/*
 * Runs one card-present payment screen: it waits for a swipe, chip insert or tap, reads the card
 * through the matching kernel, DUKPT-encrypts the track, gathers EMV tag data, sends a sale or
 * void request and reports the outcome through setResult. onCreate reads the extras and prepares
 * the contactless entry point, and onResume starts SearchCardThread, whose polling result sends
 * control to starMagTrans, startEmvTrans or starPiccTrans on new threads. Those paths fill shared
 * fields such as track_data, ksn, pin_block and emvTags before the network request, whose
 * callbacks finish the screen or send a reversal. whichCardOption and readerMode are static and
 * carry the detected card kind between threads.
 */
package com.telrero;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.printing.HexString;
import com.jemv.clssDPAS.trans.ClssDPAS;
import com.jemv.clssentrypoint.model.TransResult;
import com.jemv.clssentrypoint.trans.ClssEntryPoint;
import com.jemv.clssexpresspay.trans.ClssExpressPay;
import com.jemv.clssjspeedy.ClssJSpeedy;
import com.jemv.clssjspeedy.model.Clss_JcbAidParam;
import com.jemv.clsspaypass.trans.ClssPayPass;
import com.jemv.clsspaywave.trans.ClssPayWave;
import com.jemv.clsspure.trans.CassPure;
import com.jemv.clsspure.trans.model.Clss_PureAidParam;
import com.jemv.clssquickpass.trans.ClssQuickPass;
import com.lantavel.loyaltyapp.loyalty_main.LoyaltyApplication;
import com.pax.dal.IDAL;
import com.pax.dal.IPed;
import com.pax.dal.entity.DUKPTResult;
import com.pax.dal.entity.EDUKPTDesMode;
import com.pax.dal.entity.EPiccType;
import com.pax.dal.entity.EReaderType;
import com.pax.dal.entity.PollingResult;
import com.pax.dal.exceptions.IccDevException;
import com.pax.dal.exceptions.MagDevException;
import com.pax.dal.exceptions.PedDevException;
import com.pax.dal.exceptions.PiccDevException;
import com.pax.jemv.amex.api.ClssAmexApi;
import com.pax.jemv.amex.model.CLSS_AEAIDPARAM;
import com.pax.jemv.clcommon.ByteArray;
import com.pax.jemv.clcommon.ClssTmAidList;
import com.pax.jemv.clcommon.Clss_MCAidParam;
import com.pax.jemv.clcommon.Clss_PreProcInfo;
import com.pax.jemv.clcommon.Clss_TransParam;
import com.pax.jemv.clcommon.Clss_VisaAidParam;
import com.pax.jemv.device.DeviceManager;
import com.pax.jemv.dpas.api.ClssDPASApi;
import com.pax.jemv.emv.api.EMVCallback;
import com.pax.jemv.jcb.api.ClssJCBApi;
import com.pax.jemv.paypass.api.ClssPassApi;
import com.pax.jemv.paywave.api.ClssWaveApi;
import com.pax.jemv.pure.api.ClssPUREApi;
import com.pax.jemv.qpboc.api.ClssPbocApi;
import com.pax.jemv.qpboc.model.Clss_PbocAidParam;
import com.repository.model.EMVResponseData;
import com.repository.model.EnumTransactionList;
import com.repository.model.SaleResponseData;
import com.repository.model.VoidResponseData;
import com.repository.service_callback.ReversalResponseCallback;
import com.repository.service_callback.SaleResponseCallBack;
import com.repository.service_callback.VoidResponseCallBack;
import com.repository.service_impl.GetVoidDetails;
import com.repository.service_impl.SaleCashTransactionRequest;
import com.zalnetor.CustomDialog;
import com.zalnetor.R;
import com.zalnetor.ReversalService;
import com.telrero.abl.core.utils.TrackUtils;
import com.telrero.device.Device;
import com.telrero.device.myCardReaderHelper;
import com.telrero.pay.constant.EUIParamKeys;
import com.telrero.pay.trans.callback.TradeCallback;
import com.telrero.service.OtherDetectCard;
import com.telrero.service.serviceReadType;
import com.telrero.utils.ClsGetCardType;
import com.telrero.utils.FileParse;
import com.telrero.utils.HexUtil;
import com.telrero.utils.PromptMsg;
import com.telrero.utils.StringUtils;
import com.telrero.utils.ToastUtil;
import com.telrero.utils.Utils;
import com.telrero.view.ConsumeActivity;
import com.telrero.view.DeviceImplNeptune;
import com.telrero.view.dialog.CustomAlertDialog;
import com.selneno.utils.ConstantDeclaration;
import com.velneza.functions.BasicFunctions;
import com.velneza.functions.SaveUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class SwingCardActivity extends AppCompatActivity implements View.OnClickListener, SaleResponseCallBack, VoidResponseCallBack, ReversalResponseCallback {
    public static String ISSUER_VOIDTAGS;
    /**
     * Message codes for handler. READ_CARD_CANCEL pauses and stops polling and closes the internal
     * contactless reader. READ_CARD_OK dispatches again on the stored pollingResult. READ_CARD_ERR
     * and READ_CARD_PAUSE lead to no action in handleMessage, so a reader exception posted by
     * SearchCardThread leaves the screen open with nothing polling.
     */
    private static final int READ_CARD_OK = 1;
    private static final int READ_CARD_CANCEL = 2;
    private static final int READ_CARD_ERR = 3;
    private static final int READ_CARD_PAUSE = 4;
    /**
     * Static, so every instance of the screen shares it; voidResponseCallBack resets it to false
     * before building the void result.
     */
    public static boolean isPinEntered;
    /**
     * Holds one of the swipe_txn, chip_txn or nfc_txn string resources and is set when
     * SearchCardThread or handler dispatches a detected card. The sale and void callbacks and both
     * result builders compare against these strings to choose branches and the ResponseCallFrom
     * value. Being static, it keeps the value from an earlier screen until the next card is
     * detected, and it is null before the first detection in the process.
     */
    public static String whichCardOption;
    private Button ok_btn;
    private TextView tv_amount;
    private ImageView header_back;
    private ImageView mRemoveCard;
    private RelativeLayout mHomeButton;
    /**
     * Reader set taken from the CARD_SEARCH_MODE extra by loadParam. It stays null when no
     * EReaderType code matches, and SearchCardThread then returns without polling.
     */
    private EReaderType readerType = null;

    /**
     * True when bit value 8 of the search mode is set; toReaderType strips that bit before
     * matching a reader type.
     */
    private boolean supportManual = false;
    /**
     * Makes onResume start the search thread only on the first resume after onCreate; onResume
     * clears it once the thread has been started.
     */
    private boolean startFlg = false;
    private static ConditionVariable cardReadCondition;
    /**
     * Kind of card being processed, written through setReadType by the dispatch code, showErr and
     * startConlssPBOC. showErr, starPiccTrans and funStartContactLessTrasaction branch on it, so a
     * qPBOC tap that continues as a contact transaction switches it to ICC partway through.
     */
    private static EReaderType readerMode;
    private static final String TAG = "SwingCardActivity";
    private byte mode;
    private boolean statusFlg = false;
    /**
     * Last entry-point or kernel result, shared by initClssTrans, starPiccTrans and the start
     * methods. The UI-thread runnable in starPiccTrans reads it again after the worker has moved
     * on, so later assignments are visible there.
     */
    private int ret = 0;
    int CallFrom;
    private ClssEntryPoint entryPoint = ClssEntryPoint.getInstance();
    /**
     * Contact EMV engine, created anew by startEmvTrans and startConlssPBOC. saleResponseCallBack
     * passes the host answer back to this same instance, and toTradeResultActivity completes the
     * qPBOC path 3 flow on it.
     */
    private ImplEmv emv;
    private Handler handler1;
    /**
     * Set on the UI thread when a chip read ends with one of the fallback result codes.
     * starMagTrans then accepts a swipe from a card whose service code shows a chip, and
     * prepareMagTags marks icc_data as fallback.
     */
    private boolean fallback = false;
    /**
     * Hex TLV string that grows only through concate. funGetICCDataForContactless and
     * prepareEMVTags copy it into icc_data, and connectToServerForTxnAuthentication blanks it for
     * swipes.
     */
    String emvTags = "";
    String StrISContactLes = "";
    String tip = "";
    String systrace = "";
    String timeDate = "";
    String timeDate1 = "";
    String ksn = "";
    String track_data = "";
    String pan;
    String masked_pan;
    String trackData1;
    String trackData2;
    String trackData3;
    String card_holder_name = "";
    String pin_block = "";
    String icc_data = "";
    String emvAPPLName = "";
    String emvAID = "";
    String emvTVR = "";
    String emvTSI = "";
    String emvTC = "";
    String emvCVMR = "";
    /**
     * State shared with the dialog callbacks in showPan: 0 means waiting, 6 means cancel was
     * pressed and 1 means confirm was pressed.
     */
    int magRet;
    Date d;
    Date d1;
    SimpleDateFormat datetime;
    SimpleDateFormat datetime1;
    /**
     * Kept as a field so funStartCardReadingAgian can start the detection service again after an
     * error dialog and onStop can stop it.
     */
    Intent iDetectCard;
    private CustomDialog mCustomDialog;
    private PollingResult pollingResult;
    Clss_TransParam transParam;
    /**
     * Both tables are loaded once in initClssTrans and reused by starPiccTrans each time it has to
     * call setConfigParam and preEntryProcess again.
     */
    ClssTmAidList[] tmAidList;
    Clss_PreProcInfo[] preProcInfo;

    public static EReaderType getReadType() {
        return readerMode;
    }

    /**
     * Static setter, so every thread that sets the card kind writes the same value that showErr
     * and funStartContactLessTrasaction later read.
     */
    public static void setReadType(EReaderType pReaderType) {
        SwingCardActivity.readerMode = pReaderType;
    }

    /**
     * Singleton that receives the reader type reported by the detection service broadcast; showErr
     * reads it to turn a failed contactless attempt into a swipe.
     */
    public serviceReadType serReadType = serviceReadType.getInstance();
    private EditText edtCardNo;
    private String cardType = "";
    private String mMerchantId = "", mTerminalId = "";
    /**
     * Hex digits of tag 9F27 from the contact engine, stored by prepareEMVTags.
     */
    private String mTag9f27_Crypto = "";
    /**
     * NFCSTATUS extra from the caller; it is passed to polling and to every TradeCallback the
     * kernels use.
     */
    private String strCheckNFC = "";

    public void setStatusFlg(boolean flg) {
        statusFlg = flg;
    }

    public boolean getStatusFlg() {
        return statusFlg;
    }


    /**
     * Type extra. Code 3 leads to a void lookup, 6 to returning prepaid card data, 11 adds the
     * other amount, and startEmvTrans maps each code to the engine's transaction number and type.
     */
    private int transaction;
    /**
     * Decimal amount text; initClssTrans, startEmvTrans and convertAmount rely on it carrying a
     * decimal point with two digits after it.
     */
    String amount;
    /**
     * Other amount for cashback, read from other_amount only when transaction is 11; the cashback
     * branches of the tag builders and the sale request use it.
     */
    private String mOtherAmount;
    private TransResult mTransResult;

    /**
     * Builds the screen and the read pipeline in a fixed order: identifiers, NFC flag and amount,
     * then loadParam (which sets readerType), the device binding, initClssTrans (which needs
     * amount), the search thread object, the detection service and its receiver, a start beep, and
     * a blocking wait for any card already in the reader. The thread is only constructed here and
     * onResume starts it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcad_pay);

        tv_amount = (TextView) findViewById(R.id.tv_amount);
        Intent intent2 = getIntent();
        try {
            // If reading the terminal ID throws, the exception is only logged and mTerminalId
            // keeps its empty initial value; the merchant ID below behaves the same way.
            mTerminalId = SaveUtils.getTerminalID("PREFERENCE", SwingCardActivity.this, "TERMINALID", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mMerchantId = SaveUtils.getMerchantID("PREFERENCE", SwingCardActivity.this, "MERCHANTID", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any stored value other than "0", including the default "1", later selects DUKPT selector
        // 0x01 instead of 0x03 in all three encryption paths.
        mDUKPTFlag = com.selneno.utils.SaveUtils.getData("PREFERENCE", SwingCardActivity.this, "", "1");

        try {
            // When the caller passes empty NFC status text the contactless image is hidden; a
            // missing extra makes the comparison throw, which is only logged.
            strCheckNFC = intent2.getStringExtra("NFCSTATUS");
            if (strCheckNFC.equalsIgnoreCase("")) {
                findViewById(R.id.iv_untouch).setVisibility(View.GONE);
            }
            Log.e("NFCSTATUS - Swing", strCheckNFC);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("NFCSTATU - Swing", e.getMessage());
        }
        mHomeButton = (RelativeLayout) findViewById(R.id.homeButton);
        mHomeButton.setOnClickListener(this);
        transaction = getIntent().getIntExtra("Type", 0);
        amount = intent2.getStringExtra("amount");

        // For type 11 the other amount is added to the authorised amount: 10.00 plus 2.50 gives
        // 12.5 at the addition step. A value of exactly 0.00 leaves amount as it is, and a
        // non-numeric value is logged and ignored.
        if (transaction == 11) {
            try {
                mOtherAmount = intent2.getStringExtra("other_amount");
            } catch (Exception e) {
                e.printStackTrace();
                mOtherAmount = "0.00";
            }

            try {
                if (!mOtherAmount.equalsIgnoreCase("0.00")) {
                    amount = String.valueOf(Double.parseDouble(amount) + Double.parseDouble(mOtherAmount));
                    amount = String.format("", Double.parseDouble(amount));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        tv_amount.setText(amount);
        header_back = (ImageView) findViewById(R.id.ivBack);
        mRemoveCard = (ImageView) findViewById(R.id.removecardIV);
        mRemoveCard.setVisibility(View.GONE);
        ok_btn = (Button) findViewById(R.id.ok_btn);
        header_back.setOnClickListener(this);
        ok_btn.setOnClickListener(this);
        edtCardNo = (EditText) findViewById(R.id.bank_card_number);
        // serReadType is a singleton, so resetting it here drops any reader type left by a
        // previous screen before this screen's detection service reports.
        serReadType.setrReadType(EReaderType.DEFAULT.getEReaderType());
        // loadParam must run before the logging and the service extra below, both of which
        // dereference readerType.
        loadParam();
        // The EMV device layer is bound to the terminal implementation before initClssTrans
        // initialises any kernel.
        DeviceManager.getInstance().setIDevice(DeviceImplNeptune.getInstance());
        Log.i(TAG, "readerType 1 = " + readerType.getEReaderType());
        initClssTrans();

        // Constructed here but not started; onResume starts it because startFlg is set a few lines
        // below.
        mSearchCardThread = new SearchCardThread();
        Log.i(TAG, "readerType 2 = " + readerType.getEReaderType());

        // The detection service is told which reader kinds to watch and reports what it sees
        // through ACTION_DETECT broadcasts.
        iDetectCard = new Intent(this, OtherDetectCard.class);
        iDetectCard.putExtra("readType", readerType.getEReaderType());
        iDetectCard.putExtra("", (byte) 0);
        startService(iDetectCard);
        // Registered as not exported, so only broadcasts from this app reach readTypeReceiver;
        // onDestroy unregisters it.
        IntentFilter filter = new IntentFilter("ACTION_DETECT");
        registerReceiver(readTypeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        startFlg = true;
        try {
            Bundle bundle = this.getIntent().getExtras();
            // Compared by ordinal with EnumTransactionList entries (COP, SALE, PRE_AUTH,
            // PURCHASE_CASHBACK); missing extras leave it at 0.
            CallFrom = bundle.getInt("CallFrom");
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            Device.beepPromt();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Wait until a card left in the reader is removed
        try {
            // Runs on the main thread and beeps for as long as isCardAvailable reports a card, so
            // onCreate does not return until a leftover card is pulled.
            IDAL mDal = DeviceImplNeptune.getInstance().getDal();
            while (myCardReaderHelper.getInstance().isCardAvailable(mDal)) {
                Device.beepErr();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Shown as cancelable; funShowErrorDialog shows the same layout again after an error,
            // and the server request methods dismiss it once a request starts.
            mCustomDialog = new CustomDialog(this, R.layout.layout_custom_insertswipe_dialog);
            mCustomDialog.show();
            mCustomDialog.startAnimation();
            mCustomDialog.isCanclable(true, mCustomDialog);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Starts the search thread only on the first resume after onCreate. Later resumes, such as
     * returning from ConsumeActivity, leave card reading alone because startFlg has been cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (startFlg) {
            if (!mSearchCardThread.isAlive()) {
                mSearchCardThread.start();
            }
            startFlg = false;

        }
    }

    /**
     * Prepares the contactless entry point for this amount: fills Clss_TransParam, loads the AID
     * and pre-processing tables, initialises every kernel, then configures and pre-processes the
     * entry point. Any non-zero result is handed to showErr and the method returns early.
     */
    void initClssTrans() {
        transParam = new Clss_TransParam();


        // The decimal point is dropped to get minor units, so "12.50" becomes 1250. This assumes
        // two decimals in amount; "12.5" would give 125.
        transParam.ulAmntAuth = Long.parseLong(amount.replace(".", ""));
        transParam.ulAmntOther = 0;

        // Fixed number 1 and type 0 are used for the contactless entry point; startEmvTrans sets
        // its own values for contact cards.
        transParam.ulTransNo = 1;
        transParam.ucTransType = 0;

        // Characters 2 to 7 and 8 onward of the terminal date string are BCD-packed into the
        // three-byte date and time fields, six digits filling three bytes.
        System.arraycopy(Utils.str2Bcd(LoyaltyApplication.getDal().getSys().getDate().substring(2, 8)), 0, transParam.aucTransDate, 0, 3);
        System.arraycopy(Utils.str2Bcd(LoyaltyApplication.getDal().getSys().getDate().substring(8)), 0, transParam.aucTransTime, 0, 3);
        Log.i(TAG, "transParam.aucTransDate: " + Utils.bcd2Str(transParam.aucTransDate));
        Log.i(TAG, "transParam.aucTransTime: " + Utils.bcd2Str(transParam.aucTransTime));

        // Kept in fields so starPiccTrans can reconfigure the entry point with the same tables
        // when it retries.
        tmAidList = FileParse.getTmAidLists();
        preProcInfo = FileParse.getPreProcInfos();

        // init and open lib
        entryPoint.coreInit();
        // Every contactless kernel is initialised up front because the kernel actually used is
        // only known after entryProcess selects an application.
        ClssPayWave.getInstance().coreInit();
        ClssPayPass.getInstance().coreInit((byte) 01);
        ClssExpressPay.getInstance().coreInit();
        ClssDPAS.getInstance().coreInit();
        ClssQuickPass.getInstance().coreInit();
        ClssJSpeedy.getInstance().coreInit();
        CassPure.getInstance().coreInit();

        // set config param
        ret = entryPoint.setConfigParam((byte) 0x36, false, tmAidList, preProcInfo);
        if (ret != 0) {
            showErr(ret);
            Log.e(TAG, "setConfigParam ret = " + ret);
            return;
        }

        // preEntryProcess has to follow setConfigParam; starPiccTrans repeats this same pair
        // whenever it restarts entry processing.
        ret = entryPoint.preEntryProcess(transParam);
        if (ret != 0) {
            showErr(ret);
            Log.e(TAG, "preEntryProcess ret = " + ret);
            return;
        }

    }

    /**
     * Reads CARD_SEARCH_MODE with a default of 7. Bit value 8 flags manual entry and is stripped
     * by toReaderType, so a mode of 15 gives supportManual true and the same readerType as 7.
     * Missing extras throw inside the try, are logged, and leave readerType null.
     */
    protected void loadParam() {
        Bundle bundle = this.getIntent().getExtras();

        try {
            mode = bundle.getByte(EUIParamKeys.CARD_SEARCH_MODE.toString(), (byte) 7);

            if ((mode & 8) == 8) {
                supportManual = true;
            } else {
                supportManual = false;
            }
            readerType = toReaderType(mode);
        } catch (Exception e) {
            Log.e("loadParam", e.getMessage());
        }

    }

    private EReaderType toReaderType(byte type) {
        // Clears bit value 8 and returns the first EReaderType whose code equals what remains, for
        // example 15 becomes 7; null comes back when no code matches.
        type = (byte) (type & (~8));
        for (EReaderType readerType : EReaderType.values()) {
            if (readerType.getEReaderType() == type) {
                return readerType;
            }

        }

        return null;
    }


    /**
     * Shows the remove-card dialog on the UI thread and starts its own thread that beeps until the
     * reader stops reporting a card, then dismisses the dialog. It returns at once, so callers
     * that run it inside doInBackground reach onPostExecute without waiting for the card to leave.
     */
    public void removeCard(final IDAL objiDal) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // mCustomDialog is replaced here, so later dismiss calls act on the
                    // remove-card dialog, not on the insert/swipe one.
                    mCustomDialog = new CustomDialog(SwingCardActivity.this, R.layout.layout_custom_remove_card);
                    mCustomDialog.show();
                    mCustomDialog.startAnimation();
                } catch (Exception e) {

                }
            }
        });
        new Thread() {
            @Override
            public void run() {
                try {
                    while (myCardReaderHelper.getInstance().isCardAvailable(objiDal)) {
                        Device.beepErr();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mCustomDialog != null && mCustomDialog.isShowing()) {
                                mCustomDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }


    /**
     * "0" selects DUKPT selector 0x03 in successProcess, prepareEMVTags and prepareMagTags; any
     * other value selects 0x01.
     */
    private String mDUKPTFlag;
    /**
     * Copied from GetPinEmv when the sale reply arrives and placed in the result bundle as
     * isOfflineTrans; null is turned into an empty string first.
     */
    private String mIsOfflineTransaction = "";
    /**
     * Issuer script result kept for RUPAY-type chip approvals and null for other cards;
     * returnChipResult copies it into the response and the approval reversal appends it to the tag
     * values.
     */
    private String mStr9F5BTag = null;

    /**
     * Handles the host reply to SaleCashTransactionRequest. Chip cards still inserted are
     * completed on the card; an approval with issuer result 1 or 3 returns the data, other
     * outcomes send a reversal through ReversalService, whose reply ends in
     * ReversalResponseCallBack. Swipe and tap replies are decided from the response text and code
     * alone. stopService runs after every branch.
     */
    @Override
    public void saleResponseCallBack(final ArrayList<SaleResponseData> saleResponseArrayList, final boolean isSuccess) {
        final IDAL objiDal = DeviceImplNeptune.getInstance().getDal();
        Log.e("TRACK DATA", "remove card");
        mIsOfflineTransaction = GetPinEmv.getInstance().getIsOfflineTransaction();

        if (mIsOfflineTransaction == null) {
            mIsOfflineTransaction = "";
        }

        if (whichCardOption.equalsIgnoreCase(getString(R.string.chip_txn))) {
            String responseCode = "";
            String rrnStr = "";
            String cardTypeName = "";
            try {
                // The card type comes from the first six digits of the masked PAN; a failed lookup
                // leaves an empty name, which is grouped with RUPAY and RUPAYUI below.
                cardTypeName = ClsGetCardType.setCardType(getApplicationContext(), masked_pan.substring(0, 6));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cardTypeName == null) {
                cardTypeName = "";
            }
            // For RUPAY, RUPAYUI or an empty type name the response code is not captured, so
            // reversals built for those cards carry an empty code.
            if (cardTypeName.equalsIgnoreCase("RUPAY") || cardTypeName.equalsIgnoreCase("RUPAYUI") || cardTypeName.equalsIgnoreCase("")) {
                //Do Nothing
            } else {
                try {
                    responseCode = saleResponseArrayList.get(0).getResponseCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (myCardReaderHelper.getInstance().isCardAvailable(objiDal)) {
                // With the card still in the reader the host answer goes back to the card; with
                // the card removed the else branch below reverses without completing on the card.
                // The inner chip check always holds inside this branch, so the array is set before
                // it is read.
                String arrResponseCode[] = null;
                if (whichCardOption.equalsIgnoreCase(getString(R.string.chip_txn)))
                    arrResponseCode = emv.CompleteContactEmvTrans(saleResponseArrayList.get(0).getAuth_code(), saleResponseArrayList.get(0).getResponseCode(), saleResponseArrayList.get(0).getIssuerScript());
                if (isSuccess) {

                    // Approval is decided by comparing the text BasicFunctions maps for the
                    // response code, not the code itself, so changing that message text changes
                    // this decision. Index 0 of the card's answer is parsed as the issuer result
                    // and index 1 is taken as the issuer script.
                    if (BasicFunctions.getResponseString(getApplicationContext(), saleResponseArrayList.get(0).getResponseCode()).equalsIgnoreCase("Approved or completed successfully")) {
                        final int issuerResult = Integer.parseInt(arrResponseCode[0]);
                        final String issuerScript = arrResponseCode[1];
                        final String finalResponseE1Str = responseCode;
                        String reversalTagsDataValueStr = SaveUtils.getReversalTagsValue("PREFERENCE", SwingCardActivity.this, "REVERSALTAGSVALUE", " ");

                        if (reversalTagsDataValueStr.contains("")) {
                            reversalTagsDataValueStr = reversalTagsDataValueStr.split("")[0];
                        }
                        // For RUPAY-type cards with a script, the stored value depends on whether
                        // the script contains ten zeros; for other cards it is null.
                        if ((cardTypeName.equalsIgnoreCase("RUPAY") || cardTypeName.equalsIgnoreCase("RUPAYUI") || cardTypeName.equalsIgnoreCase("")) && issuerScript != null) {
                            if (issuerScript.contains("0000000000")) {
                                mStr9F5BTag = "";
                            } else {
                                mStr9F5BTag = "" + issuerScript;
                            }
                        } else {
                            mStr9F5BTag = null;
                        }
                        final String finalStr9F5BTag = mStr9F5BTag;
                        final String finalReversalTagsDataValueStr = reversalTagsDataValueStr;

                        // removeCard starts its own thread and returns, so onPostExecute runs
                        // right after it without waiting for the card to be pulled.
                        new AsyncTask<Void, Void, String>() {

                            @Override
                            protected String doInBackground(Void... params) {
                                removeCard(objiDal);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(String responseStr) {
                                super.onPostExecute(responseStr);

                                // Issuer results other than 1 and 3 reverse the approved sale; 1
                                // or 3 returns the chip result with RESULT_OK and finishes the
                                // screen.
                                if (issuerResult != 1 && issuerResult != 3) {
                                    // The reversal carries the host RRN, the saved reversal tags,
                                    // the saved tag values with the script result appended, and
                                    // the captured response code; its reply arrives in
                                    // ReversalResponseCallBack, which finishes the screen.
                                    ReversalService obj = new ReversalService(mTerminalId, mMerchantId, masked_pan, saleResponseArrayList.get(0).getRrn(), whichCardOption, getResources()
                                            .getString(R.string.app_verno), SaveUtils.getReversalTags("PREFERENCE", SwingCardActivity.this, "REVERSALTAGS", " "), finalReversalTagsDataValueStr
                                            + finalStr9F5BTag, finalResponseE1Str, SwingCardActivity.this, "Sale", SwingCardActivity.this);
                                    obj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    Log.e("issuerResult", "" + issuerResult);
                                    if (whichCardOption.equalsIgnoreCase(getString(R.string.chip_txn))) {
                                        returnChipResult(saleResponseArrayList);
                                    } else {
                                        returnMagResult(saleResponseArrayList);
                                    }
                                    finish();
                                }
                            }
                        }.execute();

                    } else {
                        Log.e(TAG, "Transaction Unsuccesful-");

                        // Not approved: once removal has started, the screen finishes cancelled
                        // with the host's request_response text.
                        new AsyncTask<Void, Void, String>() {

                            @Override
                            protected String doInBackground(Void... params) {
                                removeCard(objiDal);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(String responseStr) {
                                super.onPostExecute(responseStr);

                                Intent intent = new Intent();
                                intent.putExtra("Result", saleResponseArrayList.get(0).getRequest_response());
                                setResult(RESULT_CANCELED, intent);
                                finish();
                            }
                        }.execute();
                    }
                } else {
                    // isSuccess false with the card still inserted: a reversal is sent with an
                    // empty RRN and an empty response code.
                    Log.e(TAG, "Reverse Transaction -");
                    ReversalService reversalObjSale = new ReversalService(mTerminalId, mMerchantId, masked_pan, "", whichCardOption, getResources().getString(R.string.app_verno),
                            SaveUtils.getReversalTags("PREFERENCE", SwingCardActivity.this, "REVERSALTAGS", " "), SaveUtils.getReversalTagsValue
                            ("PREFERENCE", SwingCardActivity.this, "REVERSALTAGSVALUE", " "), "",
                            SwingCardActivity.this, "Sale", SwingCardActivity.this);
                    reversalObjSale.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                Log.e(TAG, "Reverse Transaction -");
                try {
                    rrnStr = saleResponseArrayList.get(0).getRrn();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Card removed before completion: with connectivity the sale is reversed using the
                // RRN from the reply; without it only a message dialog appears and the screen
                // stays open.
                boolean InternetFlag = com.velneza.functions
                        .BasicFunctions.isInternetAvailable(SwingCardActivity.this);
                if (InternetFlag) {
                    String arrResponseCode = "";
                    if (cardTypeName.equalsIgnoreCase("RUPAY") || cardTypeName.equalsIgnoreCase("RUPAYUI") || cardTypeName.equalsIgnoreCase("")) {
                        arrResponseCode = "";
                    } else {
                        try {
                            arrResponseCode = saleResponseArrayList.get(0).getResponseCode();
                        } catch (Exception e) {
                            arrResponseCode = "";
                            e.printStackTrace();
                        }
                    }
                    // executeOnExecutor exists only from API 11, so older systems fall back to
                    // execute(); the two reversal requests are otherwise identical.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ReversalService reversalObjSale = new ReversalService(mTerminalId, mMerchantId, masked_pan, rrnStr, whichCardOption, getResources().getString(R.string.app_verno),
                                SaveUtils.getReversalTags("PREFERENCE", SwingCardActivity.this, "REVERSALTAGS", " "), SaveUtils.getReversalTagsValue
                                ("PREFERENCE", SwingCardActivity.this, "REVERSALTAGSVALUE", " "), arrResponseCode, SwingCardActivity.this, "Sale", SwingCardActivity.this);
                        reversalObjSale.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        ReversalService reversalObjSale = new ReversalService(mTerminalId, mMerchantId, masked_pan, rrnStr, whichCardOption, getResources().getString(R.string.app_verno),
                                SaveUtils.getReversalTags("PREFERENCE", SwingCardActivity.this, "REVERSALTAGS", " "), SaveUtils.getReversalTagsValue
                                ("PREFERENCE", SwingCardActivity.this, "REVERSALTAGSVALUE", " "), arrResponseCode, SwingCardActivity.this, "Sale", SwingCardActivity.this);
                        reversalObjSale.execute();
                    }
                } else {
                    ConstantDeclaration.showMessageDialog(SwingCardActivity.this, getResources().getString(R.string.net_connection_unavailable));
                }

            }
        } else {

            String rrnStr = "";
            String responseCode = "";
            // A reply whose text is exactly "No Response From Server" is reversed with an empty
            // RRN and response code, whatever the card kind.
            if (saleResponseArrayList.get(0).getRequest_response().equalsIgnoreCase("No Response From Server")) {
                ReversalService reversalObjSale = new ReversalService(mTerminalId, mMerchantId, masked_pan, "", whichCardOption, getResources().getString(R.string.app_verno),
                        SaveUtils.getReversalTags("PREFERENCE", SwingCardActivity.this, "REVERSALTAGS", " "), SaveUtils.getReversalTagsValue
                        ("PREFERENCE", SwingCardActivity.this, "REVERSALTAGSVALUE", " "), "", SwingCardActivity.this, "Sale", SwingCardActivity.this);
                reversalObjSale.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if ((BasicFunctions.getResponseString(getApplicationContext(), saleResponseArrayList.get(0).getResponseCode())).equalsIgnoreCase("Approved or completed successfully")) {

                    if (whichCardOption.equalsIgnoreCase(getString(R.string.nfc_txn))) {
                        // The card type decides whether the response code goes into the reversal,
                        // as in the chip branch.
                        String cardTypeName = "";

                        try {
                            cardTypeName = ClsGetCardType.setCardType(getApplicationContext(), masked_pan.substring(0, 6));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (cardTypeName == null) {
                            cardTypeName = "";
                        }
                        // A reversal is sent only for a failed contactless RuPay transaction with an issuer script
                        if (!(saleResponseArrayList.get(0).getIssuerScript() != null && whichCardOption.equalsIgnoreCase(getString(R.string.nfc_txn)) && (cardTypeName.equalsIgnoreCase("RUPAY") || cardTypeName.equalsIgnoreCase("RUPAYUI") || cardTypeName.equalsIgnoreCase(""))) || isSuccess) {
                            returnChipResult(saleResponseArrayList);
                            finish();
                        } else {

                            try {
                                rrnStr = saleResponseArrayList.get(0).getRrn();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (cardTypeName.equalsIgnoreCase("RUPAY") || cardTypeName.equalsIgnoreCase("RUPAYUI") || cardTypeName.equalsIgnoreCase("")) {
                                responseCode = "";
                            } else {
                                try {
                                    responseCode = saleResponseArrayList.get(0).getResponseCode();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    responseCode = "";
                                }
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                                ReversalService reversalObjSale = new ReversalService(mTerminalId, mMerchantId, masked_pan, rrnStr, whichCardOption, getResources().getString(R.string.app_verno),
                                        SaveUtils.getReversalTags("PREFERENCE", SwingCardActivity.this, "REVERSALTAGS", " "), SaveUtils.getReversalTagsValue
                                        ("PREFERENCE", SwingCardActivity.this, "REVERSALTAGSVALUE", " "), responseCode, SwingCardActivity.this, "Sale", SwingCardActivity.this);
                                reversalObjSale.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                ReversalService reversalObjSale = new ReversalService(mTerminalId, mMerchantId, masked_pan, rrnStr, whichCardOption, getResources().getString(R.string.app_verno),
                                        SaveUtils.getReversalTags("PREFERENCE", SwingCardActivity.this, "REVERSALTAGS", " "), SaveUtils.getReversalTagsValue
                                        ("PREFERENCE", SwingCardActivity.this, "REVERSALTAGSVALUE", " "), responseCode, SwingCardActivity.this, "Sale", SwingCardActivity.this);
                                reversalObjSale.execute();
                            }
                        }
                    } else {
                        // Any approved non-contactless reply outside the chip branch is treated as
                        // a swipe and returns magnetic-stripe data.
                        returnMagResult(saleResponseArrayList);
                        finish();
                    }

                } else {
                    // Declined: the screen finishes cancelled with the host's request_response
                    // text.
                    Intent intent = new Intent();
                    intent.putExtra("Result", saleResponseArrayList.get(0).getRequest_response());
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
            }

        }
        // Runs even when a reversal is still pending, so card reading stops before
        // ReversalResponseCallBack finishes the screen.
        stopService();
    }

    /**
     * Packs the swipe data into one EMVResponseData next to the host data and sets RESULT_OK. It
     * does not finish the activity, so callers call finish() afterwards. ResponseCallFrom is set
     * only when whichCardOption matches one of the three card-option strings.
     */
    private void returnMagResult(ArrayList<SaleResponseData> saleResponseArrayList) {

        ArrayList<EMVResponseData> emvResponseArrayList = new ArrayList<EMVResponseData>();

        EMVResponseData emvResponse = new EMVResponseData();
        emvResponse.setKsn(ksn.replace(" ", ""));
        emvResponse.setTrack_data(track_data);
        emvResponse.setMasked_pan(masked_pan);
        emvResponse.setPin_block(pin_block);
        emvResponse.setCardHolderName(card_holder_name);
        emvResponse.setFallback(fallback);
        emvResponse.setCardType(ClsGetCardType.setCardType(getApplicationContext(), masked_pan.substring(0, 6)));
        emvResponse.setEmv_tags(emvTags.replace(" ", ""));
        emvResponse.setEmv_CVMR(emvCVMR);
        emvResponseArrayList.add(emvResponse);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();


        bundle.putSerializable("SalesData", saleResponseArrayList);
        bundle.putSerializable("", emvResponseArrayList);
        bundle.putSerializable("isOfflineTrans", mIsOfflineTransaction);


        if (whichCardOption.equalsIgnoreCase(getString(R.string.swipe_txn))) {
            bundle.putString("ResponseCallFrom", getString(R.string.swipe_txn));
        } else if (whichCardOption.equalsIgnoreCase(getString(R.string.chip_txn))) {
            bundle.putString("ResponseCallFrom", getString(R.string.chip_txn));
        } else if (whichCardOption.equalsIgnoreCase(getString(R.string.nfc_txn))) {
            bundle.putString("ResponseCallFrom", getString(R.string.nfc_txn));
        }

        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

    }

    /**
     * Like returnMagResult but adds AID, TVR, TSI, cryptogram, application name and mStr9F5BTag,
     * and fixes PIN-entered, script-written and response code "00". Any exception, such as from a
     * null field, is logged and no result is set.
     */
    private void returnChipResult(ArrayList<SaleResponseData> saleResponseArrayList) {

        try {
            ArrayList<EMVResponseData> emvResponseArrayList = new ArrayList<EMVResponseData>();

            EMVResponseData emvResponse = new EMVResponseData();
            emvResponse.setKsn(ksn.replace(" ", ""));
            emvResponse.setTrack_data(track_data.replace(" ", ""));
            emvResponse.setMasked_pan(masked_pan);
            emvResponse.setPin_block(pin_block);
            emvResponse.setEmv_tags(emvTags.replace(" ", ""));
            emvResponse.setEmv_AID(emvAID.replace(" ", ""));
            emvResponse.setEmv_TVR(emvTVR.replace(" ", ""));
            emvResponse.setEmv_CVMR(emvCVMR);
            emvResponse.setEmv_TSI(emvTSI.replace(" ", ""));
            emvResponse.setEmvTc(emvTC.replace(" ", ""));
            emvResponse.setEmv_APPLName(emvAPPLName);
            emvResponse.setCardHolderName(card_holder_name);
            emvResponse.setPinEntered(true);
            emvResponse.setCardType(ClsGetCardType.setCardType(getApplicationContext(), masked_pan.substring(0, 6)));
            emvResponse.setIssuerScriptWrite(true);
            emvResponse.setEmvResponseCode("00");
            emvResponse.setEmv_CVMR(emvCVMR);
            emvResponse.setIssuerScriptResult(mStr9F5BTag);

            emvResponseArrayList.add(emvResponse);

            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            bundle.putSerializable("SalesData", saleResponseArrayList);
            bundle.putSerializable("", emvResponseArrayList);
            bundle.putSerializable("isOfflineTrans", mIsOfflineTransaction);


            if (whichCardOption.equalsIgnoreCase(getString(R.string.swipe_txn))) {
                bundle.putString("ResponseCallFrom", getString(R.string.swipe_txn));
            } else if (whichCardOption.equalsIgnoreCase(getString(R.string.chip_txn))) {
                bundle.putString("ResponseCallFrom", getString(R.string.chip_txn));
            } else if (whichCardOption.equalsIgnoreCase(getString(R.string.nfc_txn))) {
                bundle.putString("ResponseCallFrom", getString(R.string.nfc_txn));
            }


            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Stops card reading. It interrupts the search thread, posts READ_CARD_CANCEL (whose handler
     * repeats the pause, stop and close), then pauses and stops polling and closes the internal
     * contactless reader directly. Several exit paths call it, so it can run more than once per
     * screen; the detection service itself is stopped only in onStop.
     */
    private void stopService() {
        Log.i("TAG", "SEARCH CARD CANCEL");
        if (mSearchCardThread != null) {
            mSearchCardThread.interrupt();
        }
        try {

            handler.sendEmptyMessage(READ_CARD_CANCEL);
            myCardReaderHelper.getInstance().setIsPause(true);
            myCardReaderHelper.getInstance().stopPolling();
            LoyaltyApplication.getDal().getPicc(EPiccType.INTERNAL).close();

        } catch (
                PiccDevException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reassigned by funStartCardReadingAgian because a Thread object cannot be started twice.
     */
    public SearchCardThread mSearchCardThread;

    /**
     * Waits 500 ms, polls up to 60 seconds for any card kind allowed by readerType, then hands the
     * detected kind to a new worker thread so this thread can end. Cancel or timeout finishes the
     * screen with the timeout message. Reader exceptions only post READ_CARD_ERR, which the
     * handler ignores.
     */
    public class SearchCardThread extends Thread {
        @Override
        public void run() {
            try {
                SystemClock.sleep(500);
                if (readerType == null) {
                    return;
                }
                // strCheckNFC is passed so polling uses the caller's NFC setting.
                pollingResult = myCardReaderHelper.getInstance().polling(readerType, 60 * 1000, strCheckNFC);

                prnTime("myCardReaderHelper.polling diff = ");

                if (pollingResult.getOperationType() == PollingResult.EOperationType.CANCEL || pollingResult.getOperationType() == PollingResult.EOperationType.TIMEOUT) {
                    myCardReaderHelper.getInstance().stopPolling();
                    Log.i("TAG", "CANCEL" + " | " + "TIMEOUT");
                    handler.sendEmptyMessage(READ_CARD_CANCEL);
                    Intent intent = new Intent();
                    intent.putExtra("Result", getResources().getString(R.string.timeout));
                    setResult(RESULT_CANCELED, intent);
                    finishActivity();
                    return;
                } else if (pollingResult.getReaderType() == EReaderType.MAG) {

                    // whichCardOption and readerMode are set before the worker starts, so the
                    // worker and the later callbacks see the detected kind.
                    whichCardOption = getString(R.string.swipe_txn);
                    setReadType(EReaderType.MAG);
                    Log.i(TAG, " EReaderType.MAG");

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            starMagTrans();
                        }
                    }).start();
                } else if (pollingResult.getReaderType() == EReaderType.ICC) {

                    whichCardOption = getString(R.string.chip_txn);

                    setReadType(EReaderType.ICC);
                    Log.i(TAG, " EReaderType.ICC");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            startEmvTrans();
                        }
                    }).start();
                } else if (pollingResult.getReaderType() == EReaderType.PICC) {

                    whichCardOption = getString(R.string.nfc_txn);

                    setReadType(EReaderType.PICC);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            prnTime("thread call in  time = ");
                            try {

                                starPiccTrans();
                            } catch (Exception e) {
                                // Any exception in the contactless flow ends the screen cancelled
                                // with the tap error text.
                                e.printStackTrace();
                                Intent intent = new Intent();
                                intent.putExtra("Result", getResources().getString(R.string.tap_error_));
                                setResult(RESULT_CANCELED, intent);
                                finishActivity();
                            }
                        }
                    }).start();
                }
            } catch (PiccDevException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(READ_CARD_ERR);
            } catch (IccDevException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(READ_CARD_ERR);
            } catch (MagDevException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(READ_CARD_ERR);
            }
        }
    }


    /**
     * Created while the activity is constructed, so it handles messages on the main thread.
     * READ_CARD_OK repeats SearchCardThread's dispatch after a prompt beep and relies on
     * pollingResult being set.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case READ_CARD_CANCEL:
                    Log.i("TAG", "SEARCH CARD CANCEL");
                    try {
                        myCardReaderHelper.getInstance().setIsPause(true);
                        myCardReaderHelper.getInstance().stopPolling();
                        LoyaltyApplication.getDal().getPicc(EPiccType.INTERNAL).close();
                    } catch (PiccDevException e) {
                        e.printStackTrace();
                    }
                    break;

                case READ_CARD_ERR:
                    break;

                case READ_CARD_OK:
                    try {
                        Device.beepPromt();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (pollingResult.getReaderType() == EReaderType.MAG) {

                        whichCardOption = getString(R.string.swipe_txn);

                        setReadType(EReaderType.MAG);
                        Log.i(TAG, " EReaderType.MAG");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                starMagTrans();
                            }
                        }).start();
                    } else if (pollingResult.getReaderType() == EReaderType.ICC) {

                        whichCardOption = getString(R.string.chip_txn);

                        setReadType(EReaderType.ICC);
                        Log.i(TAG, " EReaderType.ICC");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                startEmvTrans();
                            }
                        }).start();
                    } else if (pollingResult.getReaderType() == EReaderType.PICC) {
                        whichCardOption = getString(R.string.nfc_txn);

                        setReadType(EReaderType.PICC);
                        Log.i(TAG, " EReaderType.PICC");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    starPiccTrans();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Intent intent = new Intent();
                                    intent.putExtra("Result", getResources().getString(R.string.tap_error_));
                                    setResult(RESULT_CANCELED, intent);
                                    finishActivity();
                                }
                            }
                        }).start();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Uses trackData2 delivered earlier by readTypeReceiver. The PAN is the text before '=',
     * masked from position 6 up to length minus 4 with '*'. A service-code digit of 2 without
     * fallback asks for the chip; otherwise PIN entry opens with request 1.
     */
    private void starMagTrans() {
        pan = trackData2.split("=")[0];
        try {
            masked_pan = HexUtil.maskString(pan, 6, pan.length() - 4, '*');
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The part after '=' starts with four expiry digits, so substring(4, 5) is the first
        // service-code digit: for "9999201" it yields 2.
        int iChip = Integer.parseInt(trackData2.split("=")[1].substring(4, 5));
        Log.e("iChip", iChip + "");
        // Service code 2xx: the card has a chip, so swiping is only allowed as fallback
        if (iChip == 2 && !fallback) {
            runOnUiThread(new Runnable() {
                public void run() {
                    funShowErrorDialog(getResources().getString(R.string.chip_error_use_chip));
                }
            });
        } else {
            magRet = 0;
            showEnterPin(SwingCardActivity.this, pan, true, 0);
        }
    }

    /**
     * Must run on the UI thread; worker callers wrap it in runOnUiThread. The user must confirm
     * before card reading restarts, so the screen stays idle while the dialog is open.
     */
    void funShowErrorDialog(String errorcode) {
        final CustomAlertDialog smartDialog = new CustomAlertDialog(this, 1);
        smartDialog.setTitleText(errorcode);
        smartDialog.show();
        Device.beepErr();
        smartDialog.showConfirmButton(true);
        smartDialog.setConfirmClickListener(new CustomAlertDialog.OnCustomClickListener() {
            @Override
            public void onClick(CustomAlertDialog customAlertDialog) {
                smartDialog.dismiss();
                //Show Swipe Card Image
                try {
                    // Only a dialog that exists and is hidden is reused; when it is still showing
                    // or null, a new insert/swipe dialog is created.
                    if (mCustomDialog != null && !mCustomDialog.isShowing()) {
                        mCustomDialog.show();
                        mCustomDialog.startAnimation();
                        mCustomDialog.isCanclable(true, mCustomDialog);
                    } else {
                        mCustomDialog = new CustomDialog(SwingCardActivity.this, R.layout.layout_custom_insertswipe_dialog);
                        mCustomDialog.show();
                        mCustomDialog.startAnimation();
                        mCustomDialog.isCanclable(true, mCustomDialog);
                    }
                } catch (Exception e) {

                }
                //Start Card Reading Again
                funStartCardReadingAgian();
            }
        });
    }

    /**
     * Called from a dialog click on the UI thread, so the one-second pause between stopping and
     * restarting blocks the UI. A fresh SearchCardThread is required because the old one has
     * already run. startFlg is set and cleared around the start, leaving onResume with nothing to
     * restart.
     */
    void funStartCardReadingAgian() {
        stopService();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        startService(iDetectCard);
        startFlg = true;
        mSearchCardThread = new SearchCardThread();
        mSearchCardThread.start();
        startFlg = false;
    }

    /**
     * Set from the UI thread by the wait loops below and never reset, so once created later calls
     * skip making a new prompt.
     */
    private CustomAlertDialog promptDialog;

    /**
     * Blocking loop for a worker thread. Every three seconds it checks magRet; while magRet is 0
     * and no dialog exists, it posts a dialog showing the PAN and expiry with a 60-second timeout.
     * Cancel sets magRet to 6 and confirm sets it to 1; the pass after any non-zero value
     * dismisses the dialog and returns.
     */
    private void showPan() {
        while (true) {
            int currentMagRet = magRet;
            if (currentMagRet == 0 && panDialog == null) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "Start showPan");
                        String expDate = TrackUtils.getExpDate(trackData2);

                        panDialog = new CustomAlertDialog(SwingCardActivity.this, 2);
                        panDialog.setTitleText(pan);
                        panDialog.setTimeout(60);
                        panDialog.setContentText(expDate);
                        panDialog.show();
                        panDialog.showCancelButton(true);
                        panDialog.setCancelClickListener(new CustomAlertDialog.OnCustomClickListener() {
                            @Override
                            public void onClick(CustomAlertDialog customAlertDialog) {
                                magRet = 6;
                            }
                        });
                        panDialog.showConfirmButton(true);
                        panDialog.setConfirmClickListener(new CustomAlertDialog.OnCustomClickListener() {
                            @Override
                            public void onClick(CustomAlertDialog customAlertDialog) {
                                magRet = 1;
                            }
                        });
                    }
                });
            } else if (currentMagRet != 0) {
                Log.i(TAG, "panDialog dismiss");
                panDialog.dismiss();
                return;
            }

            SystemClock.sleep(3000);
        }

    }

    CustomAlertDialog panDialog = null;

    /**
     * Drops the decimal point and left-pads with zeros to 12 digits: "12.50" becomes "1250" and
     * then "000000001250". A value without a decimal part gains no implied cents, so "12" gives
     * "000000000012", and input already 12 or more digits long is returned unpadded.
     */
    String convertAmount(String amountStr) {
        if (amountStr.contains(".")) {
            amountStr = amountStr.replace(".", "");
        }

        int amount = amountStr.length();

        for (int i = 0; i < (12 - amount); i++) {
            amountStr = "0" + amountStr;
        }
        Log.e("New Amount", amountStr);

        return amountStr;
    }

    /**
     * Runs the contact EMV flow on a worker thread and acts on its result: -5 ends the screen as
     * blocked, a group of codes switches to swipe fallback, -3 and -11 show error dialogs, and
     * anything else continues to prepareEMVTags unless PIN entry was cancelled.
     */
    private void startEmvTrans() {

        // A new engine per contact read; saleResponseCallBack later completes the transaction on
        // this same instance.
        emv = new ImplEmv(SwingCardActivity.this);
        Log.e("OLD Amount", amount);
        emv.amount = amount;

        // Same minor-unit conversion as initClssTrans: "12.50" gives 1250.
        emv.ulAmntAuth = Long.parseLong(amount.replace(".", ""));
        Log.i(TAG, "transParam.ulAmntAuth:" + emv.ulAmntAuth);

        emv.ulAmntOther = 0;

        try {
            // Maps the screen's transaction code to the engine's number and type: 2 gives (2,
            // 0x00), 3 gives (3, 0x03), 5 gives (5, 0x01), 6 gives (6, 0x06) and 11 gives (9,
            // 0x09). Any other code leaves the values ImplEmv starts with.
            if (transaction == 2) {
                emv.ulTransNo = 2;
                emv.ucTransType = 0x00;
            } else if (transaction == 3) {
                emv.ulTransNo = 3;
                emv.ucTransType = 0x03;
            } else if (transaction == 5) {
                emv.ulTransNo = 5;
                emv.ucTransType = 0x01;
            } else if (transaction == 6) {
                emv.ulTransNo = 6;
                emv.ucTransType = 0x06;
            } else if (transaction == 11) {
                emv.ulTransNo = 9;
                emv.ucTransType = 0x09;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int startContactEmvTrans = emv.startContactEmvTrans();
        Log.i(TAG, "startContactEmvTrans ret= " + startContactEmvTrans);

        // The emv_app_block text is returned as a cancelled result without trying another
        // interface.
        if (startContactEmvTrans == -5) {
            Intent intent = new Intent();
            intent.putExtra("Result", getResources().getString(R.string.emv_app_block));
            setResult(RESULT_CANCELED, intent);
            finishActivity();
        } else if (startContactEmvTrans == -6
                || startContactEmvTrans == -1
                || startContactEmvTrans == -2
                || startContactEmvTrans == -4
                || startContactEmvTrans == -9) {
            // These results switch to fallback. fallback is set on the UI thread before the dialog
            // asks for a swipe, so the next starMagTrans accepts a card whose service code shows a
            // chip.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    fallback = true;
                    //Swipe card
                    funShowErrorDialog(getResources().getString(R.string.chip_error_use_mag));
                }
            });
        } else if (startContactEmvTrans == -3) {  //Card Block
            // Card-block and card-denied results show a dialog whose confirm restarts reading
            // without setting fallback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    funShowErrorDialog(getResources().getString(R.string.emv_card_block));
                }
            });
        } else if (startContactEmvTrans == -11) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    funShowErrorDialog(getResources().getString(R.string.emv_card_denied));
                }
            });
        } else {
            //PinPad Cancel
            String whetherUserCancel = "";
            try {
                // Remaining results, including success, check whether PIN entry was cancelled;
                // GetPinEmv reports this as "YES", and a null answer counts as not cancelled.
                whetherUserCancel = GetPinEmv.getInstance().getIsCancle();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (whetherUserCancel == null)
                whetherUserCancel = "";
            // A cancel outside transaction 3 continues only for cards whose BIN falls in the
            // ranges below; other cards finish with user_cancel. Transaction 3 and non-cancelled
            // flows go straight to prepareEMVTags.
            if (whetherUserCancel.equalsIgnoreCase("YES") && transaction != 3) {
                byte[] before = ImplEmv.getTlv(0x57);
                long bin = Integer.parseInt(LoyaltyApplication.getConvert().bcdToStr(before).split("")[0].substring(0, 6));
                // Each clause is an inclusive range, with single BINs written as equal bounds.
                // onActivityResult repeats the same list for swiped cards, so both copies have to
                // change together.
                if ((bin >= 620003 && bin <= 620003) || (bin >= 620009 && bin <= 620011)
                        || (bin >= 620013 && bin <= 620013) || (bin >= 620015 && bin <= 620017)
                        || (bin >= 620019 && bin <= 620019) || (bin >= 620021 && bin <= 620021)
                        || (bin >= 620024 && bin <= 620024) || (bin >= 620035 && bin <= 620035)
                        || (bin >= 620037 && bin <= 620041) || (bin >= 620043 && bin <= 620043)
                        || (bin >= 620046 && bin <= 620046) || (bin >= 620048 && bin <= 620048)
                        || (bin >= 620050 && bin <= 620056) || (bin >= 620058 && bin <= 620064)
                        || (bin >= 620067 && bin <= 620068) || (bin >= 620070 && bin <= 620070)
                        || (bin >= 620072 && bin <= 620073) || (bin >= 620076 && bin <= 620077)
                        || (bin >= 620079 && bin <= 620079) || (bin >= 620081 && bin <= 620082)
                        || (bin >= 620085 && bin <= 620091) || (bin >= 620093 && bin <= 620094)
                        || (bin >= 620096 && bin <= 620096) || (bin >= 620101 && bin <= 620082)
                        || (bin >= 620103 && bin <= 620103) || (bin >= 620105 && bin <= 620108)
                        || (bin >= 620110 && bin <= 620110) || (bin >= 620114 && bin <= 620114)
                        || (bin >= 620118 && bin <= 620118) || (bin >= 620120 && bin <= 620120)
                        || (bin >= 620123 && bin <= 620126) || (bin >= 620129 && bin <= 620129)
                        || (bin >= 620131 && bin <= 620132) || (bin >= 620134 && bin <= 620134)
                        || (bin >= 620136 && bin <= 620136) || (bin >= 620138 && bin <= 620144)
                        || (bin >= 620146 && bin <= 620150) || (bin >= 620152 && bin <= 620153)
                        || (bin >= 620155 && bin <= 620156) || (bin >= 620158 && bin <= 620159)
                        || (bin >= 620161 && bin <= 620163) || (bin >= 620175 && bin <= 620175)
                        || (bin >= 620180 && bin <= 620181) || (bin >= 620183 && bin <= 620187)
                        || (bin >= 620190 && bin <= 620194) || (bin >= 620196 && bin <= 620200)
                        || (bin >= 620202 && bin <= 620211) || (bin >= 620213 && bin <= 620214)
                        || (bin >= 620218 && bin <= 620218) || (bin >= 620220 && bin <= 620221)
                        || (bin >= 620223 && bin <= 620226) || (bin >= 620228 && bin <= 620236)
                        || (bin >= 620239 && bin <= 620239) || (bin >= 620242 && bin <= 620242)
                        || (bin >= 620244 && bin <= 620251) || (bin >= 620253 && bin <= 620254)
                        || (bin >= 620256 && bin <= 620257) || (bin >= 620259 && bin <= 620259)
                        || (bin >= 620262 && bin <= 620268) || (bin >= 620271 && bin <= 620299)
                        || (bin >= 620500 && bin <= 620599) || (bin >= 620614 && bin <= 621109)
                        || (bin >= 621120 && bin <= 621829) || (bin >= 621840 && bin <= 621859)
                        || (bin >= 621870 && bin <= 621877) || (bin >= 621879 && bin <= 621879)
                        || (bin >= 621890 && bin <= 621975) || (bin >= 622126 && bin <= 623796)
                        || (bin >= 623798 && bin <= 627081) || (bin >= 628183 && bin <= 628998)
                        || (bin >= 629030 && bin <= 629440) || (bin >= 638888 && bin <= 638888)
                        || (bin >= 685800 && bin <= 685800) || (bin >= 810000 && bin <= 817199)
                        || (bin >= 601382 && bin <= 601382) || (bin >= 601428 && bin <= 601428)
                        || (bin >= 602907 && bin <= 602907) || (bin >= 602969 && bin <= 602969)
                        || (bin >= 603265 && bin <= 603265) || (bin >= 603367 && bin <= 603367)
                        || (bin >= 603601 && bin <= 603601) || (bin >= 603694 && bin <= 603694)
                        || (bin >= 603708 && bin <= 603708) || (bin >= 621977 && bin <= 621977)
                        || (bin >= 632062 && bin <= 632062) || (bin >= 690750 && bin <= 690759)
                        || (bin >= 900105 && bin <= 900105) || (bin >= 900205 && bin <= 900205)
                        || (bin >= 900300 && bin <= 900309) || (bin >= 905920 && bin <= 905929)
                        || (bin >= 911100 && bin <= 911199) || (bin >= 940001 && bin <= 940001)
                        || (bin >= 940003 && bin <= 940003) || (bin >= 940010 && bin <= 940010)
                        || (bin >= 940013 && bin <= 940013) || (bin >= 940015 && bin <= 940015)
                        || (bin >= 940018 && bin <= 940018) || (bin >= 940020 && bin <= 940021)
                        || (bin >= 940023 && bin <= 940023) || (bin >= 940027 && bin <= 940028)
                        || (bin >= 940030 && bin <= 940031) || (bin >= 940035 && bin <= 940035)
                        || (bin >= 940037 && bin <= 940037) || (bin >= 940039 && bin <= 940040)
                        || (bin >= 940046 && bin <= 940050) || (bin >= 940055 && bin <= 940056)
                        || (bin >= 940061 && bin <= 940063) || (bin >= 940066 && bin <= 940066)
                        || (bin >= 940068 && bin <= 940068) || (bin >= 940073 && bin <= 940074)
                        || (bin >= 955100 && bin <= 955100) || (bin >= 955550 && bin <= 955550)
                        || (bin >= 955590 && bin <= 955593) || (bin >= 955880 && bin <= 955882)
                        || (bin >= 955888 && bin <= 955888) || (bin >= 955990 && bin <= 955999)
                        || (bin >= 966666 && bin <= 966666) || (bin >= 968807 && bin <= 968809)
                        || (bin >= 984300 && bin <= 984303) || (bin >= 990027 && bin <= 990027)
                        || (bin >= 998800 && bin <= 998802)) {
                    prepareEMVTags();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("Result", getResources().getString(R.string.user_cancel));
                    setResult(RESULT_CANCELED, intent);
                    finishActivity();
                }
            } else {
                prepareEMVTags();
            }
        }
    }

    /**
     * Worker-thread helper. It posts creation of the offline prompt and sleeps three seconds per
     * pass until the UI thread has assigned promptDialog, then dismisses it and opens
     * TradeResultActivity with the amount and PAN.
     */
    private void toTradeResultActivity_tc() {
        while (promptDialog == null) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    promptDialog = new CustomAlertDialog(SwingCardActivity.this, 4);
                    promptDialog.show();
                    promptDialog.setCancelable(false);
                    promptDialog.setTitleText(getString(R.string.prompt_offline));
                }
            });

            SystemClock.sleep(3000);
        }
        Log.i(TAG, "promptDialog dismiss");
        promptDialog.dismiss();

        Log.i(TAG, "Start TradeResultActivity");
        Intent intent = new Intent(this, TradeResultActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("", pan);
        startActivity(intent);
    }

    /**
     * Same wait as toTradeResultActivity_tc with the online prompt and a four-second sleep; it
     * only dismisses the prompt and opens nothing.
     */
    private void toOnlineProc() {
        Date start = new Date(System.currentTimeMillis());    // 开始计时
        long onlineOutTime = 0;
        while (true) {
            onlineOutTime = new Date(System.currentTimeMillis()).getTime() - start.getTime();
            if (promptDialog != null)
                break;
            Log.i(TAG, "toOnlineProc promptDialog == null");
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    promptDialog = new CustomAlertDialog(SwingCardActivity.this, 4);
                    promptDialog.show();
                    promptDialog.setCancelable(false);
                    promptDialog.setTitleText(getString(R.string.prompt_online));
                }
            });

            SystemClock.sleep(4000);
        }
        Log.i(TAG, "promptDialog dismiss");
        promptDialog.dismiss();
    }

    //Start PICC
    private void starPiccTrans() {
        // Entry processing and kernel runs in a loop. An entryProcess result of -48 reconfigures
        // the entry point and tries again, giving up with error -26 on the 20th attempt. A kernel
        // result of -48 or -40 also restarts entry processing, with no attempt limit on that path.
        // Every other outcome leaves the loop after at most one showErr or dialog.
        int sendTimes = 0;
        while (true) {
            sendTimes++;
            Log.e(TAG, "" + sendTimes);
            // Each attempt starts with statusFlg false and the shared reader type reset to DEFAULT
            // before entry processing.
            setStatusFlg(false);
            serReadType.setrReadType(EReaderType.DEFAULT.getEReaderType());
            ret = entryPoint.entryProcess();
            Log.e(TAG, "" + ret);
            if (ret == -48) {
                if (sendTimes == 20) {
                    showErr(-26);
                    break;
                }
                ret = entryPoint.setConfigParam((byte) 0x36, false, tmAidList, preProcInfo);
                Log.e(TAG, "" + ret);
                if (ret != 0) {
                    showErr(ret);
                    Log.e(TAG, "setConfigParam ret = " + ret);
                    break;
                }

                ret = entryPoint.preEntryProcess(transParam);
                Log.e(TAG, "" + ret);
                if (ret != 0) {
                    showErr(ret);
                    Log.e(TAG, "preEntryProcess ret = " + ret);
                    break;
                }
                continue;
            } else if (ret != 0) {
                showErr(ret);
                Log.e(TAG, "entryProcess ret = " + ret);
                break;
            }

            // ucKernType picks the kernel: 1 JCB, 2 Mastercard, 3 Visa, 4 qPBOC, 5 Amex, 6 DPAS
            // and 9 PURE, matching the start method called; any other value is reported as error
            // -300.
            switch (ClssEntryPoint.getInstance().getOutParam().ucKernType) {
                case 1:
                    ret = startJCB();
                    break;
                case 2:
                    ret = startMC();
                    break;
                case 3:
                    ret = startVIS();
                    break;
                case 4:
                    ret = startqpboc();
                    break;
                case 5:
                    ret = startAE();
                    break;
                case 6:
                    ret = startDPAS();
                    break;
                case 9:
                    ret = startPure();
                    break;
                default:
                    Log.e(TAG, "KernType error, type = " + entryPoint.getOutParam().ucKernType);
                    showErr(-300);
                    break;
            }
            Log.e(TAG, "" + ret);
            // Restarting needs both setConfigParam and preEntryProcess again before the next
            // entryProcess, in that order.
            if (ret == -48 || ret == -40) {
                ret = entryPoint.setConfigParam((byte) 0x36, false, tmAidList, preProcInfo);
                if (ret != 0) {
                    showErr(ret);
                    Log.e(TAG, "setConfigParam ret = " + ret);
                    break;
                }

                ret = entryPoint.preEntryProcess(transParam);
                if (ret != 0) {
                    showErr(ret);
                    Log.e(TAG, "preEntryProcess ret = " + ret);
                    break;
                }
                continue;
            } else if (ret == -11 && getReadType().getEReaderType() == EReaderType.PICC.getEReaderType()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("NFC", "test");
                        if (ret == -11) {
                            funShowErrorDialog(getResources().getString(R.string.tap_error_));
                        } else {
                            funShowErrorDialog(getResources().getString(R.string.chip_error_use_chip));

                        }
                    }
                });
                break;
            } else if (ret != 0) {
                showErr(ret);
                break;
            }

            // A zero result ends the loop; the kernel path has already continued the transaction
            // through successProcess.
            break;
        }
    }

    /**
     * Always cancels reading first. When the current card is contactless it can switch flows: a
     * detection report of MAG restarts as a swipe, and error -11 restarts as a contact chip
     * transaction, both on new threads and without finishing. Otherwise PromptMsg maps the code to
     * text and the screen finishes cancelled.
     */
    private void showErr(int errCode) {
        handler.sendEmptyMessage(READ_CARD_CANCEL);
        if (getReadType() != null) {
            // Waits 300 ms before reading serReadType, which the detection broadcast updates.
            SystemClock.sleep(300);
            Log.i(TAG, "getReadType=" + getReadType().getEReaderType());
            Log.i(TAG, "readType=" + serReadType.getrReadType());
            if (getReadType().getEReaderType() == EReaderType.PICC.getEReaderType()) {
                if (serReadType.getrReadType() == EReaderType.MAG.getEReaderType()) {
                    setReadType(EReaderType.MAG);
                    Log.i(TAG, " EReaderType.MAG");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            starMagTrans();
                        }
                    }).start();
                    return;
                }

                if (errCode == -11) {
                    setReadType(EReaderType.ICC);
                    Log.i(TAG, " EReaderType.ICC");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            startEmvTrans();
                        }
                    }).start();
                    return;
                }
            }

        }

        String errMsg = PromptMsg.getErrorMsg(errCode);
        Intent intent = new Intent();
        intent.putExtra("Result", errMsg);
        setResult(RESULT_CANCELED, intent);
        finishActivity();
    }

    /**
     * Stops card reading before finishing so no poll outlives the screen.
     */
    private void finishActivity() {
        stopService();
        finish();
    }

    /**
     * Gathers display and tag data after a contactless kernel has finished, or after qPBOC path 3
     * finished on the contact engine, then either cancels or sends the request on the UI thread.
     * Each tag read goes through a ByteArray and is copied by its reported length before the next
     * read overwrites it.
     */
    private void funStartContactLessTrasaction(String pan, String amount) {
        this.amount = amount;
        try {
            masked_pan = HexUtil.maskString(pan, 6, pan.length() - 4, '*');
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            cardType = ClsGetCardType.setCardType(getApplicationContext(), masked_pan.substring(0, 6));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The PIN block is taken and cleared in GetPinEmv, so it is used for this request only;
        // null becomes empty.
        pin_block = GetPinEmv.getInstance().getPinData();
        GetPinEmv.getInstance().setPinData("");
        if (pin_block == null)
            pin_block = "";

        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        ByteArray tmp = new ByteArray();
        Log.i(TAG, "entryPoint.getOutParam().ucKernType = " + entryPoint.getOutParam().ucKernType);
        // Only contactless reads collect kernel-specific tags here. qPBOC is handled here only on
        // path 2; path 3 continued as a contact transaction and is read from the contact engine
        // further down.
        if (getReadType() == EReaderType.PICC) {
            if (entryPoint.getOutParam().ucKernType == 2) {//MasterCard
                // The second argument is the tag's byte count: 2 for 9F26 and 1 for single-byte
                // tags such as 95.
                ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9F, 0x26}, (byte) 0x02, 10, tmp);
                byte[] arrTagemvTc = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTagemvTc, 0, tmp.length);
                Utils.bcd2Str(arrTagemvTc);

                //emvTVR
                int ret = ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x95}, (byte) 0x01, 10, tmp);
                byte[] arrTagemvTVR = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTagemvTVR, 0, tmp.length);

                emvTVR = Utils.bcd2Str(arrTagemvTVR);
                Log.i("", ret + "");
                Log.i("", emvTVR + "");

                //emvAID
                ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x4F}, (byte) 0x01, 10, tmp);
                byte[] arrTagemvAID = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTagemvAID, 0, tmp.length);
                emvAID = Utils.bcd2Str(arrTagemvAID);

                ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x50}, (byte) 0x01, 10, tmp);
                byte[] arrTagemvAPPLName = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTagemvAPPLName, 0, tmp.length);
                new String(arrTagemvAPPLName);

                //9F12
                ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9F, 0x12}, (byte) 0x02, 10, tmp);
                byte[] arrTag9F12 = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTag9F12, 0, tmp.length);
                // For Mastercard and Visa the displayed application name is the card type from the
                // BIN lookup rather than a value read from the card.
                emvAPPLName = cardType;

                //9B
                ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9B}, (byte) 0x01, 10, tmp);
                byte[] arrTag9B = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTag9B, 0, tmp.length);
                emvTSI = Utils.bcd2Str(arrTag9B);

                //9F26
                ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9F, 0x26}, (byte) 0x02, 10, tmp);
                byte[] arrTag9F26 = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTag9F26, 0, tmp.length);
                emvTC = Utils.bcd2Str(arrTag9F26);


                //9F36
                ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9F, 0x36}, (byte) 0x02, 10, tmp);
                byte[] arrTag9F36 = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTag9F36, 0, tmp.length);
                Utils.bcd2Str(arrTag9F36);
                // Mastercard reads also build emvTags and icc_data through
                // funGetICCDataForContactless.
                funGetICCDataForContactless(arrTag9F36, tmp, "MASTER");

            } else if (entryPoint.getOutParam().ucKernType == 3) {//VISA
                ClssWaveApi.Clss_GetTLVData_Wave((short) 0x9F26, tmp);
                byte[] arrTagemvTc = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTagemvTc, 0, tmp.length);
                Utils.bcd2Str(arrTagemvTc);

                //emvTVR
                ClssWaveApi.Clss_GetTLVData_Wave((short) 0x95, tmp);
                byte[] arrTagemvTVR = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTagemvTVR, 0, tmp.length);
                emvTVR = Utils.bcd2Str(arrTagemvTVR);

                //emvAID
                ClssWaveApi.Clss_GetTLVData_Wave((short) 0x4F, tmp);
                byte[] arrTagemvAID = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTagemvAID, 0, tmp.length);
                emvAID = Utils.bcd2Str(arrTagemvAID);

                ClssWaveApi.Clss_GetTLVData_Wave((short) 0x50, tmp);
                byte[] arrTagemvAPPLName = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTagemvAPPLName, 0, tmp.length);
                new String(arrTagemvAPPLName);

                //9F12
                ClssWaveApi.Clss_GetTLVData_Wave((short) 0x9F12, tmp);
                byte[] arrTag9F12 = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTag9F12, 0, tmp.length);
                emvAPPLName = cardType;

                //9B
                ClssWaveApi.Clss_GetTLVData_Wave((short) 0x9B, tmp);
                byte[] arrTag9B = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTag9B, 0, tmp.length);
                emvTSI = Utils.bcd2Str(arrTag9B);

                //9F26
                ClssWaveApi.Clss_GetTLVData_Wave((short) 0x9F26, tmp);
                byte[] arrTag9F26 = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTag9F26, 0, tmp.length);
                emvTC = Utils.bcd2Str(arrTag9F26);

                //9F36
                ClssWaveApi.Clss_GetTLVData_Wave((short) 0x9F36, tmp);
                byte[] arrTag9F36 = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTag9F36, 0, tmp.length);
                Utils.bcd2Str(arrTag9F36);

                funGetICCDataForContactless(arrTag9F36, tmp, "MASTER");

            } else if (entryPoint.getOutParam().ucKernType == 5) {//AE

                ClssAmexApi.Clss_GetTLVData_AE((short) 0x9F26, tmp);
                byte[] arrTagemvTc = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTagemvTc, 0, tmp.length);
                Utils.bcd2Str(arrTagemvTc);

                //emvTVR
                ClssAmexApi.Clss_GetTLVData_AE((short) 0x95, tmp);
                byte[] arrTagemvTVR = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTagemvTVR, 0, tmp.length);
                emvTVR = Utils.bcd2Str(arrTagemvTVR);

                //emvAID
                ClssAmexApi.Clss_GetTLVData_AE((short) 0x4F, tmp);
                byte[] arrTagemvAID = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTagemvAID, 0, tmp.length);
                emvAID = Utils.bcd2Str(arrTagemvAID);

                ClssAmexApi.Clss_GetTLVData_AE((short) 0x50, tmp);
                byte[] arrTagemvAPPLName = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTagemvAPPLName, 0, tmp.length);
                new String(arrTagemvAPPLName);

                //9F12
                ClssAmexApi.Clss_GetTLVData_AE((short) 0x9F12, tmp);
                byte[] arrTag9F12 = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTag9F12, 0, tmp.length);
                // Amex, DPAS, qPBOC, JCB and PURE take the application name from the card's 9F12
                // bytes read as text.
                emvAPPLName = new String(arrTag9F12);

                //9B
                ClssAmexApi.Clss_GetTLVData_AE((short) 0x9B, tmp);
                byte[] arrTag9B = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTag9B, 0, tmp.length);
                emvTSI = Utils.bcd2Str(arrTag9B);

                //9F26
                ClssAmexApi.Clss_GetTLVData_AE((short) 0x9F26, tmp);
                byte[] arrTag9F26 = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTag9F26, 0, tmp.length);
                emvTC = Utils.bcd2Str(arrTag9F26);

                //9F36
                ClssAmexApi.Clss_GetTLVData_AE((short) 0x9F36, tmp);
                byte[] arrTag9F36 = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTag9F36, 0, tmp.length);
                Utils.bcd2Str(arrTag9F36);

            } else if (entryPoint.getOutParam().ucKernType == 6) {//DPAS

                ClssDPASApi.Clss_GetTLVDataList_DPAS(new byte[]{(byte) 0x9F, 0x26}, (byte) 2, 10, tmp);
                byte[] arrTagemvTc = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTagemvTc, 0, tmp.length);
                Utils.bcd2Str(arrTagemvTc);

                //emvTVR
                ClssDPASApi.Clss_GetTLVDataList_DPAS(new byte[]{(byte) 0x95}, (byte) 0x01, 10, tmp);
                byte[] arrTagemvTVR = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTagemvTVR, 0, tmp.length);
                emvTVR = Utils.bcd2Str(arrTagemvTVR);

                //emvAID
                ClssDPASApi.Clss_GetTLVDataList_DPAS(new byte[]{(byte) 0x4F}, (byte) 0x01, 10, tmp);
                byte[] arrTagemvAID = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTagemvAID, 0, tmp.length);
                emvAID = Utils.bcd2Str(arrTagemvAID);

                ClssDPASApi.Clss_GetTLVDataList_DPAS(new byte[]{(byte) 0x50}, (byte) 0x01, 10, tmp);
                byte[] arrTagemvAPPLName = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTagemvAPPLName, 0, tmp.length);
                new String(arrTagemvAPPLName);

                //9F12
                ClssDPASApi.Clss_GetTLVDataList_DPAS(new byte[]{(byte) 0x9F, 0x12}, (byte) 0x02, 10, tmp);
                byte[] arrTag9F12 = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTag9F12, 0, tmp.length);
                emvAPPLName = new String(arrTag9F12);

                //9B
                ClssDPASApi.Clss_GetTLVDataList_DPAS(new byte[]{(byte) 0x9B}, (byte) 0x01, 10, tmp);
                byte[] arrTag9B = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTag9B, 0, tmp.length);
                emvTSI = Utils.bcd2Str(arrTag9B);

                //9F26
                ClssDPASApi.Clss_GetTLVDataList_DPAS(new byte[]{(byte) 0x9F, 0x26}, (byte) 0x02, 10, tmp);
                byte[] arrTag9F26 = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTag9F26, 0, tmp.length);
                emvTC = Utils.bcd2Str(arrTag9F26);


                //9F36
                ClssDPASApi.Clss_GetTLVDataList_DPAS(new byte[]{(byte) 0x9F, 0x36}, (byte) 0x02, 10, tmp);
                byte[] arrTag9F36 = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTag9F36, 0, tmp.length);
                Utils.bcd2Str(arrTag9F36);
            } else if (entryPoint.getOutParam().ucKernType == 4 &&
                    ClssQuickPass.getInstance().getTransPath() == 2) {//qPBOC
                ClssPbocApi.Clss_GetTLVData_Pboc((short) 0x9F26, tmp);
                byte[] arrTagemvTc = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTagemvTc, 0, tmp.length);
                Utils.bcd2Str(arrTagemvTc);

                //emvTVR
                ClssPbocApi.Clss_GetTLVData_Pboc((short) 0x95, tmp);
                byte[] arrTagemvTVR = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTagemvTVR, 0, tmp.length);
                emvTVR = Utils.bcd2Str(arrTagemvTVR);

                //emvAID
                ClssPbocApi.Clss_GetTLVData_Pboc((short) 0x4F, tmp);
                byte[] arrTagemvAID = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTagemvAID, 0, tmp.length);
                emvAID = Utils.bcd2Str(arrTagemvAID);

                ClssPbocApi.Clss_GetTLVData_Pboc((short) 0x50, tmp);
                byte[] arrTagemvAPPLName = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTagemvAPPLName, 0, tmp.length);
                new String(arrTagemvAPPLName);

                //9F12
                ClssPbocApi.Clss_GetTLVData_Pboc((short) 0x9F12, tmp);
                byte[] arrTag9F12 = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTag9F12, 0, tmp.length);
                emvAPPLName = new String(arrTag9F12);

                //9B
                ClssPbocApi.Clss_GetTLVData_Pboc((short) 0x9B, tmp);
                byte[] arrTag9B = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTag9B, 0, tmp.length);
                emvTSI = Utils.bcd2Str(arrTag9B);

                //9F26
                ClssPbocApi.Clss_GetTLVData_Pboc((short) 0x9F26, tmp);
                byte[] arrTag9F26 = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTag9F26, 0, tmp.length);
                emvTC = Utils.bcd2Str(arrTag9F26);

                //9F36
                ClssPbocApi.Clss_GetTLVData_Pboc((short) 0x9F36, tmp);
                byte[] arrTag9F36 = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTag9F36, 0, tmp.length);
                Utils.bcd2Str(arrTag9F36);

            } else if (entryPoint.getOutParam().ucKernType == 1) {//JCB

                ClssJCBApi.Clss_GetTLVDataList_JCB(new byte[]{(byte) 0x9F, 0x26}, (byte) 2, 10, tmp);
                byte[] arrTagemvTc = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTagemvTc, 0, tmp.length);
                Utils.bcd2Str(arrTagemvTc);

                //emvTVR
                ByteArray tvrData = new ByteArray();
                int ret = ClssJCBApi.Clss_GetTLVDataList_JCB(new byte[]{(byte) 0x95}, (byte) 0x01, 10, tvrData);
                byte[] arrTagemvTVR = new byte[tvrData.length];
                System.arraycopy(tvrData.data, 0, arrTagemvTVR, 0, tvrData.length);
                emvTVR = Utils.bcd2Str(arrTagemvTVR);
                Log.i("", ret + "");
                Log.i("", emvTVR + "");

                //emvAID
                ByteArray aidData = new ByteArray();
                ClssJCBApi.Clss_GetTLVDataList_JCB(new byte[]{(byte) 0x4F}, (byte) 0x01, 10, aidData);
                byte[] arrTagemvAID = new byte[aidData.length];
                System.arraycopy(aidData.data, 0, arrTagemvAID, 0, aidData.length);
                emvAID = Utils.bcd2Str(arrTagemvAID);

                ByteArray tag50Data = new ByteArray();
                ClssJCBApi.Clss_GetTLVDataList_JCB(new byte[]{(byte) 0x50}, (byte) 0x01, 10, tag50Data);
                byte[] arrTag50 = new byte[tag50Data.length];
                System.arraycopy(tag50Data.data, 0, arrTag50, 0, tag50Data.length);
                new String(arrTag50);

                //9F12
                ByteArray appNameData = new ByteArray();
                ClssJCBApi.Clss_GetTLVDataList_JCB(new byte[]{(byte) 0x9F, 0x12}, (byte) 0x02, 10, appNameData);
                byte[] arrTagemvAPPLName = new byte[appNameData.length];
                System.arraycopy(appNameData.data, 0, arrTagemvAPPLName, 0, appNameData.length);
                emvAPPLName = new String(arrTagemvAPPLName);

                //9B
                ByteArray tag9BData = new ByteArray();
                ClssJCBApi.Clss_GetTLVDataList_JCB(new byte[]{(byte) 0x9B}, (byte) 0x01, 10, tag9BData);
                byte[] arrTag9B = new byte[tag9BData.length];
                System.arraycopy(tag9BData.data, 0, arrTag9B, 0, tag9BData.length);
                emvTSI = Utils.bcd2Str(arrTag9B);


                //9F26
                ByteArray tag9F26Data = new ByteArray();
                ClssJCBApi.Clss_GetTLVDataList_JCB(new byte[]{(byte) 0x9F, 0x26}, (byte) 0x02, 10, tag9F26Data);
                byte[] arrTag9F26 = new byte[tag9F26Data.length];
                System.arraycopy(tag9F26Data.data, 0, arrTag9F26, 0, tag9F26Data.length);
                emvTC = Utils.bcd2Str(arrTag9F26);

                //9F36
                tmp = new ByteArray();
                ClssJCBApi.Clss_GetTLVDataList_JCB(new byte[]{(byte) 0x9F, 0x36}, (byte) 0x02, 10, tmp);
                byte[] arrTag9F36 = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTag9F36, 0, tmp.length);
                Utils.bcd2Str(arrTag9F36);
            } else if (entryPoint.getOutParam().ucKernType == 9) {//PURE

                ClssPUREApi.Clss_GetTLVDataList_PURE(new byte[]{(byte) 0x9F, 0x26}, (byte) 2, 10, tmp);
                byte[] arrTagemvTc = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTagemvTc, 0, tmp.length);
                Utils.bcd2Str(arrTagemvTc);

                //emvTVR
                ByteArray tvrData = new ByteArray();
                int ret = ClssPUREApi.Clss_GetTLVDataList_PURE(new byte[]{(byte) 0x95}, (byte) 0x01, 10, tvrData);
                byte[] arrTagemvTVR = new byte[tvrData.length];
                System.arraycopy(tvrData.data, 0, arrTagemvTVR, 0, tvrData.length);
                emvTVR = Utils.bcd2Str(arrTagemvTVR);
                Log.i("", ret + "");
                Log.i("", emvTVR + "");

                //emvAID
                ByteArray aidData = new ByteArray();
                ClssPUREApi.Clss_GetTLVDataList_PURE(new byte[]{(byte) 0x4F}, (byte) 0x01, 10, aidData);
                byte[] arrTagemvAID = new byte[aidData.length];
                System.arraycopy(aidData.data, 0, arrTagemvAID, 0, aidData.length);
                emvAID = Utils.bcd2Str(arrTagemvAID);

                ByteArray tag50Data = new ByteArray();
                ClssPUREApi.Clss_GetTLVDataList_PURE(new byte[]{(byte) 0x50}, (byte) 0x01, 10, tag50Data);
                byte[] arrTag50 = new byte[tag50Data.length];
                System.arraycopy(tag50Data.data, 0, arrTag50, 0, tag50Data.length);
                new String(arrTag50);

                //9F12
                ByteArray appNameData = new ByteArray();
                ClssPUREApi.Clss_GetTLVDataList_PURE(new byte[]{(byte) 0x9F, 0x12}, (byte) 0x02, 10, appNameData);
                byte[] arrTagemvAPPLName = new byte[appNameData.length];
                System.arraycopy(appNameData.data, 0, arrTagemvAPPLName, 0, appNameData.length);
                emvAPPLName = new String(arrTagemvAPPLName);

                //9B
                ByteArray tag9BData = new ByteArray();
                ClssPUREApi.Clss_GetTLVDataList_PURE(new byte[]{(byte) 0x9B}, (byte) 0x01, 10, tag9BData);
                byte[] arrTag9B = new byte[tag9BData.length];
                System.arraycopy(tag9BData.data, 0, arrTag9B, 0, tag9BData.length);
                emvTSI = Utils.bcd2Str(arrTag9B);


                //9F26
                ByteArray tag9F26Data = new ByteArray();
                ClssPUREApi.Clss_GetTLVDataList_PURE(new byte[]{(byte) 0x9F, 0x26}, (byte) 0x02, 10, tag9F26Data);
                byte[] arrTag9F26 = new byte[tag9F26Data.length];
                System.arraycopy(tag9F26Data.data, 0, arrTag9F26, 0, tag9F26Data.length);
                emvTC = Utils.bcd2Str(arrTag9F26);

                //9F36
                tmp = new ByteArray();
                ClssPUREApi.Clss_GetTLVDataList_PURE(new byte[]{(byte) 0x9F, 0x36}, (byte) 0x02, 10, tmp);
                byte[] arrTag9F36 = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrTag9F36, 0, tmp.length);
                Utils.bcd2Str(arrTag9F36);
            }

        }

        // Contact reads, and qPBOC path 3 which finished on the contact engine, take TVR, AID,
        // application name, TSI and cryptogram from EMVCallback instead.
        if (getReadType() == EReaderType.ICC || (ClssEntryPoint.getInstance().getOutParam().ucKernType == 4 && ClssQuickPass.getInstance().getTransPath() == 3)) {
            EMVCallback.EMVGetTLVData((short) 0x9F26, tmp);
            byte[] arrTag9F26 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9F26, 0, tmp.length);
            Utils.bcd2Str(arrTag9F26);

            EMVCallback.EMVGetTLVData((short) 0x95, tmp);
            byte[] arrTag95 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag95, 0, tmp.length);
            emvTVR = Utils.bcd2Str(arrTag95);

            EMVCallback.EMVGetTLVData((short) 0x4F, tmp);
            byte[] arrTag4F = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag4F, 0, tmp.length);
            emvAID = Utils.bcd2Str(arrTag4F);

            EMVCallback.EMVGetTLVData((short) 0x50, tmp);
            byte[] arrTag50 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag50, 0, tmp.length);
            Utils.bcd2Str(arrTag50);

            EMVCallback.EMVGetTLVData((short) 0x9F12, tmp);
            byte[] arrTag9f12 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9f12, 0, tmp.length);
            // Here 9F12 is stored as hex digits, unlike the contactless branches above, which read
            // it as text.
            emvAPPLName = Utils.bcd2Str(arrTag9f12);

            EMVCallback.EMVGetTLVData((short) 0x9B, tmp);
            byte[] arrTag9B = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9B, 0, tmp.length);
            emvTSI = Utils.bcd2Str(arrTag9B);

            EMVCallback.EMVGetTLVData((short) 0x9F26, tmp);
            byte[] arrTag9f26 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9f26, 0, tmp.length);
            emvTC = Utils.bcd2Str(arrTag9f26);

            EMVCallback.EMVGetTLVData((short) 0x9F36, tmp);
            byte[] arrTag9f36 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9f36, 0, tmp.length);
            Utils.bcd2Str(arrTag9f36);

        }
        String whetherUserCancel = "";
        try {
            whetherUserCancel = GetPinEmv.getInstance().getIsCancle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (whetherUserCancel == null)
            whetherUserCancel = "";
        // A PIN cancel ends the screen with user_cancel, except for transaction 3 and subject to
        // the check on whichCardOption.
        if (whetherUserCancel.equalsIgnoreCase("YES") && transaction != 3 && !whichCardOption.equalsIgnoreCase("")) {
            Intent intent = new Intent();
            intent.putExtra("Result", getResources().getString(R.string.user_cancel));
            setResult(RESULT_CANCELED, intent);
            finishActivity();
        } else {
            // This method runs on a kernel worker thread, so the requests are started on the UI
            // thread. Transaction 3 looks up void details, 6 returns prepaid card data, and
            // anything else requests authorisation.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //Complete & Online
                    if (transaction == 3) {
                        connectToServerToGetVoidDetails();
                    } else if (transaction == 6) {
                        returnPrepaidData();
                    } else {
                        connectToServerForTxnAuthentication();
                    }
                }
            });
        }
    }

    /**
     * Appends Mastercard kernel tags to emvTags through concate in a fixed order and finally
     * copies the string to icc_data; only the "MASTER" label does anything. The order of the calls
     * here sets the order of fields in icc_data.
     */
    void funGetICCDataForContactless(byte[] aid, ByteArray tmp, String LabelName) {
        if (LabelName.equals("MASTER")) {
            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{}, (byte) 2, 4, tmp);
            byte[] arrTag = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag, 0, tmp.length);
            concate("", Utils.bcd2Str(arrTag));

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x82}, (byte) 1, 4, tmp);
            byte[] arrTag82 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag82, 0, tmp.length);
            concate("82", Utils.bcd2Str(arrTag82));

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x8E}, (byte) 1, 504, tmp);
            byte[] arrTag8Ebyte = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag8Ebyte, 0, tmp.length);
            concate("", Utils.bcd2Str(arrTag8Ebyte));

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{}, (byte) 2, 2, tmp);
            byte[] arrTagShort = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTagShort, 0, tmp.length);
            String tagValue = Utils.bcd2Str(arrTagShort);
            // Appended only when the value is exactly two hex digits, one byte.
            if (tagValue.length() == 2) {
                concate("", tagValue);
                Log.e("", ":" + tagValue);
            }

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x50}, (byte) 1, 32, tmp);
            byte[] arrTag1 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag1, 0, tmp.length);
            concate("50", Utils.bcd2Str(arrTag1));

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x84}, (byte) 1, 32, tmp);
            byte[] arrTag2 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag2, 0, tmp.length);
            concate("84", Utils.bcd2Str(arrTag2));

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x87}, (byte) 1, 32, tmp);
            byte[] arrTag3 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag3, 0, tmp.length);
            concate("87", Utils.bcd2Str(arrTag3));

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x95}, (byte) 1, 10, tmp);
            byte[] arrTag95 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag95, 0, tmp.length);
            concate("95", Utils.bcd2Str(arrTag95));

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9A}, (byte) 1, 6, tmp);
            byte[] arrTag9A = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9A, 0, tmp.length);
            concate("", Utils.bcd2Str(arrTag9A));

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9C}, (byte) 1, 2, tmp);
            byte[] arrTag9C = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9C, 0, tmp.length);
            concate("", Utils.bcd2Str(arrTag9C));

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9F, 0x02}, (byte) 2, 12, tmp);
            byte[] arrTag9F02 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9F02, 0, tmp.length);
            concate("", Utils.bcd2Str(arrTag9F02));

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9F, 0x03}, (byte) 2, 12, tmp);
            byte[] arrTag9F03 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9F03, 0, tmp.length);
            Utils.bcd2Str(arrTag9F03);


            // Cashback screens add the other amount as 12 digits, for example 2.50 as
            // "000000000250"; all other screens add twelve zeros.
            if (CallFrom == EnumTransactionList.PURCHASE_CASHBACK.ordinal()) {
                if (!mOtherAmount.equalsIgnoreCase("0.00")) {
                    concate("", convertAmount(mOtherAmount));
                } else
                    concate("", "000000000000");
            } else
                concate("", "000000000000");

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9F, 0x09}, (byte) 2, 4, tmp);
            byte[] arrTag9F09 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9F09, 0, tmp.length);
            concate("", Utils.bcd2Str(arrTag9F09));

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9F, 0x10}, (byte) 2, 64, tmp);
            byte[] arrTag9F10 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9F10, 0, tmp.length);
            concate("", Utils.bcd2Str(arrTag9F10));

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9F, 0x1A}, (byte) 2, 4, tmp);
            byte[] arrTag9F1A = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9F1A, 0, tmp.length);
            concate("", Utils.bcd2Str(arrTag9F1A));

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9F, 0x26}, (byte) 2, 16, tmp);
            byte[] arrTag9F26 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9F26, 0, tmp.length);
            concate("", Utils.bcd2Str(arrTag9F26));

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9F, 0x27}, (byte) 2, 2, tmp);
            byte[] arrTag9F27 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9F27, 0, tmp.length);
            concate("", Utils.bcd2Str(arrTag9F27));

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9F, 0x33}, (byte) 2, 6, tmp);
            byte[] arrTag9F33 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9F33, 0, tmp.length);
            concate("", Utils.bcd2Str(arrTag9F33));

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9F, 0x1D}, (byte) 2, 16, tmp);
            byte[] arrTag9F1D = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9F1D, 0, tmp.length);
            Utils.bcd2Str(arrTag9F1D);

            Log.e("Card Type:", cardType);

            Log.e("", "Set1");

            if (cardType.equalsIgnoreCase("MASTER CARD"))
                concate("", "");
            else
                concate("", "");

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9F, 0x34}, (byte) 2, 6, tmp);
            byte[] arrTag9F34 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9F34, 0, tmp.length);
            concate("", Utils.bcd2Str(arrTag9F34));

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9F, 0x35}, (byte) 2, 2, tmp);
            byte[] arrTag9F35 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9F35, 0, tmp.length);
            concate("", Utils.bcd2Str(arrTag9F35));

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9F, 0x36}, (byte) 2, 4, tmp);
            byte[] arrTag9F36 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9F36, 0, tmp.length);
            concate("", Utils.bcd2Str(arrTag9F36));

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9F, 0x37}, (byte) 2, 8, tmp);
            byte[] arrTag9F37 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9F37, 0, tmp.length);
            concate("", Utils.bcd2Str(arrTag9F37));

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9F, 0x39}, (byte) 2, 2, tmp);
            byte[] arrTag9F39 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9F39, 0, tmp.length);
            concate("", Utils.bcd2Str(arrTag9F39));

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9F, 0x6E}, (byte) 2, 8, tmp);
            byte[] arrTag9F6E = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9F6E, 0, tmp.length);
            String strTag9F6E = Utils.bcd2Str(arrTag9F6E);
            concate("", strTag9F6E);

            ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9F, 0x22}, (byte) 2, 8, tmp);
            byte[] arrTag9f22 = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrTag9f22, 0, tmp.length);
            Utils.bcd2Str(arrTag9f22);
            // icc_data is a snapshot of emvTags after all appends; later appends do not change it.
            icc_data = emvTags;
        }
    }

    /**
     * Runs the Visa kernel with a fixed AID parameter object and the pre-processing entry whose
     * AID equals the selected one, or null if none does. On result 0 the CVM type and transaction
     * result go to successProcess; the raw result returns to starPiccTrans for retry or error
     * handling.
     */
    private int startVIS() {
        TransResult result = new TransResult();
        ClssPayWave.getInstance().setCallback(new TradeCallback(SwingCardActivity.this, strCheckNFC));

        byte[] TAC = new byte[]{1, 2};
        Clss_VisaAidParam mVisaAidParam = new Clss_VisaAidParam(0L, (byte) 0,
                (byte) 2, TAC, (byte) 0);

        Clss_PreProcInfo stPreProcInfo = null;
        for (int i = 0; i < FileParse.getPreProcInfos().length; i++) {
            if (Arrays.equals(ClssEntryPoint.getInstance().getOutParam().sAID, FileParse.getPreProcInfos()[i].aucAID)) {
                stPreProcInfo = FileParse.getPreProcInfos()[i];
                break;
            }
        }

        ret = ClssPayWave.getInstance().setConfigParam(mVisaAidParam, stPreProcInfo);
        prnTime("startVIS set Param time = ");
        ret = ClssPayWave.getInstance().waveProcess(result);
        Log.i(TAG, "waveProcess ret = " + ret);
        Log.i(TAG, "transResult = " + result.result);
        if (ret == 0) {
            int cvmType = ClssPayWave.getInstance().getCVMType();
            successProcess(cvmType, result.result);
            Log.i(TAG, "" + ClssPayWave.getInstance().getCVMType());
        }
        return ret;
    }

    private int startMC() {
        TransResult result = new TransResult();
        ClssPayPass.getInstance().setCallback(new TradeCallback(SwingCardActivity.this, strCheckNFC));


        Clss_MCAidParam mAidParam = null;
        Clss_PreProcInfo stPreProcInfo = null;
        for (int i = 0; i < FileParse.getPreProcInfos().length; i++) {
            if (Arrays.equals(ClssEntryPoint.getInstance().getOutParam().sAID, FileParse.getPreProcInfos()[i].aucAID)) {
                stPreProcInfo = FileParse.getPreProcInfos()[i];
                // Index i is used in both FileParse arrays, so the pre-processing list and the
                // Mastercard AID parameter list have to stay index-aligned.
                mAidParam = FileParse.getMcAidParams()[i];
                break;
            }
        }

        ClssPayPass.getInstance().setConfigParam(mAidParam, stPreProcInfo);

        try {
            ret = ClssPayPass.getInstance().passProcess(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "passProcess ret = " + ret);
        Log.i(TAG, "transResult = " + result.result);
        if (ret == 0) {
            int cvmType = ClssPayPass.getInstance().getCVMType();
            successProcess(cvmType, result.result);
            Log.i(TAG, "" + ClssPayPass.getInstance().getCVMType());
        }
        return ret;

    }

    /**
     * Continues a qPBOC tap as a contact PBOC transaction. It copies amount, other amount, number
     * and type from the entry point into a new ImplEmv and marks the read type ICC, which later
     * steers funStartContactLessTrasaction and the -11 check in starPiccTrans.
     */
    private int startConlssPBOC(TransResult result) {
        emv = new ImplEmv(SwingCardActivity.this);
        emv.ulAmntAuth = entryPoint.getTransParam().ulAmntAuth;
        emv.amount = amount;
        Log.i(TAG, "transParam.ulAmntAuth:" + emv.ulAmntAuth);
        emv.ulAmntOther = entryPoint.getTransParam().ulAmntOther;
        emv.ulTransNo = entryPoint.getTransParam().ulTransNo;
        emv.ucTransType = entryPoint.getTransParam().ucTransType;
        setReadType(EReaderType.ICC);
        int ret = emv.startClssPBOC(result);
        Log.i(TAG, "startConlessPBOC ret= " + ret);
        return ret;
    }

    private int startqpboc() {

        TransResult result = new TransResult();
        ClssQuickPass.getInstance().setCallback(new TradeCallback(SwingCardActivity.this, strCheckNFC));

        Clss_PbocAidParam mAidParam = null;
        Clss_PreProcInfo stPreProcInfo = null;
        String strAid = Utils.bcd2Str(ClssEntryPoint.getInstance().getOutParam().sAID, ClssEntryPoint.getInstance().getOutParam().iAIDLen);
        for (int i = 0; i < FileParse.getPreProcInfos().length; i++) {
            // Matching is by containment: the configured AID's hex has to appear inside the
            // selected AID's hex, so a configured AABBCC matches a selected AABBCC01. Path 3
            // passes cvmType 0 to successProcess, while other paths use the kernel's CVM type.
            if (strAid.indexOf(Utils.bcd2Str(FileParse.getPreProcInfos()[i].aucAID, FileParse.getPreProcInfos()[i].ucAidLen)) != -1) {
                stPreProcInfo = FileParse.getPreProcInfos()[i];
                mAidParam = FileParse.getPbocAidParams()[i];
                break;
            }
        }

        ret = ClssQuickPass.getInstance().setConfigParam(mAidParam, stPreProcInfo);
        ret = ClssQuickPass.getInstance().qPbocProcess(result);
        Log.i(TAG, ret + "");
        Log.i(TAG, "transResult = " + result.result);
        if (ret == 0) {
            int cvmType = 0;
            int qPbocCvmType = ClssQuickPass.getInstance().getCVMType();
            // Path 3 continues as a contact PBOC transaction
            if (ClssQuickPass.getInstance().getTransPath() == 3) {
                ret = startConlssPBOC(result);
            } else {
                cvmType = qPbocCvmType;
            }
            if (ret == 0) {
                successProcess(cvmType, result.result);
                Log.i(TAG, "" + ClssQuickPass.getInstance().getCVMType());
            }
        }
        return ret;
    }

    private int startAE() {
        TransResult result = new TransResult();
        ClssExpressPay.getInstance().setCallback(new TradeCallback(SwingCardActivity.this, strCheckNFC));

        CLSS_AEAIDPARAM mAidParam = null;
        Clss_PreProcInfo stPreProcInfo = null;
        String strAid = Utils.bcd2Str(ClssEntryPoint.getInstance().getOutParam().sAID, ClssEntryPoint.getInstance().getOutParam().iAIDLen);
        for (int i = 0; i < FileParse.getPreProcInfos().length; i++) {
            if (strAid.indexOf(Utils.bcd2Str(FileParse.getPreProcInfos()[i].aucAID, FileParse.getPreProcInfos()[i].ucAidLen)) != -1) {
                stPreProcInfo = FileParse.getPreProcInfos()[i];
                mAidParam = FileParse.getAeAidParams()[i];
                break;
            }
        }

        ClssExpressPay.getInstance().setConfigParam(mAidParam, stPreProcInfo);
        // Uses its own result variable, so the shared ret field keeps the entry-point value while
        // the Amex kernel runs.
        int expressRet = ClssExpressPay.getInstance().expressProcess(result);
        Log.i(TAG, "expressProcess ret = " + expressRet);
        Log.i(TAG, "transResult = " + result.result);
        if (expressRet == 0) {
            int cvmType = ClssExpressPay.getInstance().getCVMType();
            successProcess(cvmType, result.result);
            Log.i(TAG, "" + ClssExpressPay.getInstance().getCVMType());
        }
        return expressRet;
    }


    private int startDPAS() {

        TransResult result = new TransResult();

        // DPAS is configured without per-AID parameters and without a TradeCallback, unlike the
        // other kernels.
        ClssDPAS.getInstance().setConfigParam();
        ret = ClssDPAS.getInstance().DPASProcess(result);
        Log.i(TAG, "" + ret);
        Log.i(TAG, "transResult = " + result.result);
        if (ret == 0) {
            int cvmType = ClssDPAS.getInstance().getCVMType();
            successProcess(cvmType, result.result);
            Log.i(TAG, "" + ClssDPAS.getInstance().getCVMType());
        }
        return ret;
    }

    private int startJCB() {
        TransResult result = new TransResult();
        ClssJSpeedy.getInstance().setCallback(new TradeCallback(SwingCardActivity.this, strCheckNFC));


        Clss_JcbAidParam mAidParam = null;
        Clss_PreProcInfo stPreProcInfo = null;
        for (int i = 0; i < FileParse.getPreProcInfos().length; i++) {
            // Exact AID match, with the JCB parameters taken from the same index as the
            // pre-processing entry.
            if (Arrays.equals(ClssEntryPoint.getInstance().getOutParam().sAID,
                    FileParse.getPreProcInfos()[i].aucAID)) {
                Log.i(TAG, "ClssEntryPoint.getInstance().getOutParam().sAID = " + Utils.bcd2Str(ClssEntryPoint.getInstance().getOutParam().sAID,
                        ClssEntryPoint.getInstance().getOutParam().iAIDLen));
                stPreProcInfo = FileParse.getPreProcInfos()[i];
                mAidParam = FileParse.getJcbAidParams()[i];
                break;
            }
        }

        ClssJSpeedy.getInstance().setConfigParam(mAidParam, stPreProcInfo);
        ret = ClssJSpeedy.getInstance().jspeedyProcess(result);
        Log.i(TAG, "jspeedyProcess ret = " + ret);
        Log.i(TAG, "transResult = " + result.result);
        if (ret == 0) {
            int cvmType = ClssJSpeedy.getInstance().getCVMType();
            successProcess(cvmType, result.result);
            Log.i(TAG, "" + ClssJSpeedy.getInstance().getCVMType());
        }
        return ret;
    }

    private int startRupay() {
        return ret;
    }

    private int startRupay1() {
        return ret;
    }


    private int startPure() {
        TransResult result = new TransResult();
        CassPure.getInstance().setCallback(new TradeCallback(SwingCardActivity.this, strCheckNFC));

        Clss_PureAidParam mAidParam = null;
        Clss_PreProcInfo stPreProcInfo = null;
        // Same exact-match and index alignment as startJCB, using the PURE parameter list.
        for (int i = 0; i < FileParse.getPreProcInfos().length; i++) {
            if (Arrays.equals(ClssEntryPoint.getInstance().getOutParam().sAID, FileParse.getPreProcInfos()[i].aucAID)) {
                stPreProcInfo = FileParse.getPreProcInfos()[i];
                mAidParam = FileParse.getPureAidParams()[i];
                break;
            }
        }

        CassPure.getInstance().setConfigParam(mAidParam, stPreProcInfo);
        ret = CassPure.getInstance().pureProcess(result);
        Log.i(TAG, "pureProcess ret = " + ret);
        Log.i(TAG, "transResult = " + result.result);
        if (ret == 0) {
            int cvmType = CassPure.getInstance().getCVMType();
            successProcess(cvmType, result.result);
            Log.i(TAG, "" + CassPure.getInstance().getCVMType());
        }
        return ret;
    }

    /**
     * Common continuation after a kernel succeeds. It fetches track 2 or its equivalent from the
     * kernel used, DUKPT-encrypts it into track_data and ksn, reads the cardholder name and PAN,
     * then routes by CVM type and result. cvmType 17 or 33 opens ConsumeActivity first; otherwise
     * result 7 or 3 continues, 4 finishes with offline_denied, and any other result takes no
     * further action.
     */
    private void successProcess(int cvmType, int ucResult) {
        ByteArray tmp = new ByteArray();
        String strTag = "";
        if (ClssEntryPoint.getInstance().getOutParam().ucKernType == 2) {//MasterCard

            // Mastercard path 5 reads tag 9F6B and path 6 reads tag 57; any other path leaves
            // strTag empty.
            if (ClssPayPass.getInstance().getTransPath() == 5) {
                ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{(byte) 0x9F, 0x6B}, (byte) 2, 60, tmp);
                byte[] arrayTagsTemp = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrayTagsTemp, 0, tmp.length);//track2
                strTag = Utils.bcd2Str(arrayTagsTemp);
            } else if (ClssPayPass.getInstance().getTransPath() == 6) {
                ClssPassApi.Clss_GetTLVDataList_MC(new byte[]{0x57}, (byte) 1, 60, tmp);
                byte[] arrayTagsTemp = new byte[tmp.length];
                System.arraycopy(tmp.data, 0, arrayTagsTemp, 0, tmp.length);//track2
                strTag = Utils.bcd2Str(arrayTagsTemp);
            }
        } else if (ClssEntryPoint.getInstance().getOutParam().ucKernType == 3) {//VISA
            ClssWaveApi.Clss_GetTLVData_Wave((short) 0x57, tmp);
            byte[] arrayTagsTemp = new byte[tmp.length];
            System.arraycopy(tmp.data, 0, arrayTagsTemp, 0, tmp.length);//track2
            strTag = Utils.bcd2Str(arrayTagsTemp);
        } else if (ClssEntryPoint.getInstance().getOutParam().ucKernType == 5) {//AE
            // Amex path 1 first tries the track-2 map data, and tag 57 is read when that returns
            // nothing.
            if (ClssExpressPay.getInstance().getTransPath() == 1) {
                ClssAmexApi.Clss_nGetTrackMapData_AE((byte) 0x02, tmp);
            }

            if (tmp.length == 0)
                ClssAmexApi.Clss_GetTLVData_AE((short) 0x57, tmp);
        } else if (ClssEntryPoint.getInstance().getOutParam().ucKernType == 6) {//DPAS
            ClssDPASApi.Clss_GetTLVDataList_DPAS(new byte[]{(byte) 0x57}, (byte) 1, 60, tmp);
        } else if (ClssEntryPoint.getInstance().getOutParam().ucKernType == 4) {//qPBOC
            // On path 3 the contact engine holds the card data, so track 2 comes from
            // ImplEmv.getTlv.
            if (ClssQuickPass.getInstance().getTransPath() == 3) {//get track2
                tmp.data = ImplEmv.getTlv(0x57);
                tmp.length = tmp.data.length;
            } else {
                ClssPbocApi.Clss_GetTLVData_Pboc((short) 0x57, tmp);
            }
        } else if (ClssEntryPoint.getInstance().getOutParam().ucKernType == 1) {//JCB
            // JCB path 11 reads 9F6B first and falls back to tag 57 when that call returns
            // non-zero.
            if (ClssJSpeedy.getInstance().getTransPath() == 11) {
                int ret = ClssJCBApi.Clss_GetTLVDataList_JCB(new byte[]{(byte) 0x9F, 0x6B}, (byte) 1, 60, tmp);
                if (ret != 0) {
                    ClssJCBApi.Clss_GetTLVDataList_JCB(new byte[]{(byte) 0x57}, (byte) 1, 60, tmp);
                }
            } else {
                ClssJCBApi.Clss_GetTLVDataList_JCB(new byte[]{(byte) 0x57}, (byte) 1, 60, tmp);
            }
        } else if (ClssEntryPoint.getInstance().getOutParam().ucKernType == 9) {//PURE
            ClssJCBApi.Clss_GetTLVDataList_JCB(new byte[]{(byte) 0x57}, (byte) 1, 60, tmp);
        }

        IPed ip = DeviceImplNeptune.getInstance().getPed();
        // The track text is padded with spaces to 48 characters before encryption.
        String formatedTrackData = StringUtils.padRight(strTag, 48, ' ');

        try {
            formatedTrackData = formatedTrackData.replace("", " ");
            int hexadecimalDUKPTMode = 0;

            try {
                // "0" selects 0x03 and anything else 0x01. The KSN is advanced before each
                // encryption, so under DUKPT every request uses a fresh key; the encrypted bytes
                // and KSN are stored as digit strings in track_data and ksn.
                if (mDUKPTFlag.equalsIgnoreCase("0")) {
                    hexadecimalDUKPTMode = 0x03;
                } else {
                    hexadecimalDUKPTMode = 0x01;
                }

                ip.incDUKPTKsn((byte) hexadecimalDUKPTMode);
                DUKPTResult result = ip.calcDUKPTDes((byte) hexadecimalDUKPTMode, (byte) 0x01, null, HexUtil.hexStringToByteArray(HexString.stringToHex(formatedTrackData)), EDUKPTDesMode.CBC_ENCRYPTION);
                String ksnStr = LoyaltyApplication.getConvert().bcdToStr(result.getKsn());
                String strTrack22 = LoyaltyApplication.getConvert().bcdToStr(result.getResult());
                track_data = strTrack22;
                ksn = ksnStr;

                Log.e("strTrack22", strTrack22);
                Log.e("", ksnStr);


            } catch (PedDevException e) {
                // A PED failure is only logged, leaving track_data and ksn as they were before
                // this call.
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] cardHolderNameTlv = ImplEmv.getTlv(0x5F20);
        try {
            card_holder_name = new String(cardHolderNameTlv, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The PAN is parsed from the full track buffer held in tmp.
        pan = TrackUtils.getPan(Utils.bcd2Str(tmp.data));
        Log.i(TAG, cvmType + "");

        // 17 and 33 both go through ConsumeActivity with request 2, and onActivityResult case 2
        // then calls funStartContactLessTrasaction.
        if (cvmType == 17) {
            toConsumeActitivy(ucResult, cvmType);
        } else if (cvmType == 33) {
            toConsumeActitivy(ucResult, cvmType);
        } else if (cvmType == 0) {
            if (ucResult == 7) {
                funStartContactLessTrasaction(pan, amount);
            } else if (ucResult == 3) {
                funStartContactLessTrasaction(pan, amount);
            } else if (ucResult == 4) {
                Log.e("SwingCardActivity", " EMV_OFFLINE_DENIED");
                Intent intent = new Intent();
                intent.putExtra("Result", getResources().getString(R.string.offline_denied));
                setResult(RESULT_CANCELED, intent);
                finishActivity();
            }
        } else if (ucResult == 7) {
            funStartContactLessTrasaction(pan, amount);
        } else if (ucResult == 3) {
            funStartContactLessTrasaction(pan, amount);
        } else if (ucResult == 4) {
            Log.e("SwingCardActivity", " EMV_OFFLINE_DENIED");
            Intent intent = new Intent();
            intent.putExtra("Result", getResources().getString(R.string.offline_denied));
            setResult(RESULT_CANCELED, intent);
            finishActivity();
        }
    }

    /**
     * After the online prompt, completes the flow on the card where the kernel needs a second
     * step: Amex through amexFlowComplete with fixed data, JCB only on path 12, and qPBOC path 3
     * through the contact engine. Then it opens TradeResultActivity; like the other wait loops it
     * must run off the UI thread.
     */
    private void toTradeResultActivity() {
        while (promptDialog == null) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    promptDialog = new CustomAlertDialog(SwingCardActivity.this, 4);
                    promptDialog.show();
                    promptDialog.setCancelable(false);
                    promptDialog.setTitleText(getString(R.string.prompt_online));
                }
            });

            SystemClock.sleep(3000);
        }
        Log.i(TAG, "promptDialog dismiss");
        promptDialog.dismiss();

        if (ClssEntryPoint.getInstance().getOutParam().ucKernType == 5) {
            byte[] bArrTag_9F5B = "00".getBytes();
            byte[] bArrTag_8A = "123456".getBytes();
            byte[] bArrTag_71_72 = Utils.str2Bcd("1234567890");
            byte[] bArrTag_DF31 = Utils.str2Bcd("");
            ClssExpressPay.getInstance().amexFlowComplete(0, bArrTag_9F5B, bArrTag_8A, bArrTag_71_72, 0x05, bArrTag_DF31, 18);
        } else if (ClssEntryPoint.getInstance().getOutParam().ucKernType == 1) {
            if (ClssJSpeedy.getInstance().getTransPath() == 12) {
                byte[] bArrTag_71_72 = Utils.str2Bcd("");
                ClssJSpeedy.getInstance().jcbFlowComplete(bArrTag_71_72, 18);
            }
        } else if (ClssEntryPoint.getInstance().getOutParam().ucKernType == 4
                && ClssQuickPass.getInstance().getTransPath() == 3) {
            emv.CompleteContactEmvTrans();
        }


        Log.i(TAG, "Start TradeResultActivity");
        Intent intent = new Intent(this, TradeResultActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("", pan);
        startActivity(intent);
    }


    /**
     * Request code 2 brings control back to onActivityResult, which continues the contactless
     * transaction.
     */
    private void toConsumeActitivy(int ucResult, int cvmType) {
        Intent intent = new Intent(this, ConsumeActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("", pan);
        intent.putExtra("result", ucResult);
        intent.putExtra("", cvmType);
        startActivityForResult(intent, 2);
    }

    /**
     * Request 1 returns from PIN entry for a swipe (showEnterPin) and request 2 from
     * ConsumeActivity after a contactless CVM (toConsumeActitivy). The result code is not checked;
     * a cancel is detected through GetPinEmv instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e(TAG, "onActivityResult = resultCode" + requestCode + "&resultCode" + resultCode);
        switch (requestCode) {
            case 1:

                String whetherUserCancel = "";
                try {
                    whetherUserCancel = GetPinEmv.getInstance().getIsCancle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (whetherUserCancel == null)
                    whetherUserCancel = "";
                if (whetherUserCancel.equalsIgnoreCase("YES") && transaction != 3) {
                    // The BIN is the first six digits of the PAN before '=' in trackData2:
                    // "1234567890123456=..." gives 123456, which is outside every range below and
                    // so finishes with user_cancel after a PIN cancel.
                    long cno = Integer.parseInt(trackData2.split("=")[0].substring(0, 6));
                    // Same range list as in startEmvTrans; keep the two copies in step.
                    if ((cno >= 620003 && cno <= 620003) || (cno >= 620009 && cno <= 620011)
                            || (cno >= 620013 && cno <= 620013) || (cno >= 620015 && cno <= 620017)
                            || (cno >= 620019 && cno <= 620019) || (cno >= 620021 && cno <= 620021)
                            || (cno >= 620024 && cno <= 620024) || (cno >= 620035 && cno <= 620035)
                            || (cno >= 620037 && cno <= 620041) || (cno >= 620043 && cno <= 620043)
                            || (cno >= 620046 && cno <= 620046) || (cno >= 620048 && cno <= 620048)
                            || (cno >= 620050 && cno <= 620056) || (cno >= 620058 && cno <= 620064)
                            || (cno >= 620067 && cno <= 620068) || (cno >= 620070 && cno <= 620070)
                            || (cno >= 620072 && cno <= 620073) || (cno >= 620076 && cno <= 620077)
                            || (cno >= 620079 && cno <= 620079) || (cno >= 620081 && cno <= 620082)
                            || (cno >= 620085 && cno <= 620091) || (cno >= 620093 && cno <= 620094)
                            || (cno >= 620096 && cno <= 620096) || (cno >= 620101 && cno <= 620082)
                            || (cno >= 620103 && cno <= 620103) || (cno >= 620105 && cno <= 620108)
                            || (cno >= 620110 && cno <= 620110) || (cno >= 620114 && cno <= 620114)
                            || (cno >= 620118 && cno <= 620118) || (cno >= 620120 && cno <= 620120)
                            || (cno >= 620123 && cno <= 620126) || (cno >= 620129 && cno <= 620129)
                            || (cno >= 620131 && cno <= 620132) || (cno >= 620134 && cno <= 620134)
                            || (cno >= 620136 && cno <= 620136) || (cno >= 620138 && cno <= 620144)
                            || (cno >= 620146 && cno <= 620150) || (cno >= 620152 && cno <= 620153)
                            || (cno >= 620155 && cno <= 620156) || (cno >= 620158 && cno <= 620159)
                            || (cno >= 620161 && cno <= 620163) || (cno >= 620175 && cno <= 620175)
                            || (cno >= 620180 && cno <= 620181) || (cno >= 620183 && cno <= 620187)
                            || (cno >= 620190 && cno <= 620194) || (cno >= 620196 && cno <= 620200)
                            || (cno >= 620202 && cno <= 620211) || (cno >= 620213 && cno <= 620214)
                            || (cno >= 620218 && cno <= 620218) || (cno >= 620220 && cno <= 620221)
                            || (cno >= 620223 && cno <= 620226) || (cno >= 620228 && cno <= 620236)
                            || (cno >= 620239 && cno <= 620239) || (cno >= 620242 && cno <= 620242)
                            || (cno >= 620244 && cno <= 620251) || (cno >= 620253 && cno <= 620254)
                            || (cno >= 620256 && cno <= 620257) || (cno >= 620259 && cno <= 620259)
                            || (cno >= 620262 && cno <= 620268) || (cno >= 620271 && cno <= 620299)
                            || (cno >= 620500 && cno <= 620599) || (cno >= 620614 && cno <= 621109)
                            || (cno >= 621120 && cno <= 621829) || (cno >= 621840 && cno <= 621859)
                            || (cno >= 621870 && cno <= 621877) || (cno >= 621879 && cno <= 621879)
                            || (cno >= 621890 && cno <= 621975) || (cno >= 622126 && cno <= 623796)
                            || (cno >= 623798 && cno <= 627081) || (cno >= 628183 && cno <= 628998)
                            || (cno >= 629030 && cno <= 629440) || (cno >= 638888 && cno <= 638888)
                            || (cno >= 685800 && cno <= 685800) || (cno >= 810000 && cno <= 817199)
                            || (cno >= 601382 && cno <= 601382) || (cno >= 601428 && cno <= 601428)
                            || (cno >= 602907 && cno <= 602907) || (cno >= 602969 && cno <= 602969)
                            || (cno >= 603265 && cno <= 603265) || (cno >= 603367 && cno <= 603367)
                            || (cno >= 603601 && cno <= 603601) || (cno >= 603694 && cno <= 603694)
                            || (cno >= 603708 && cno <= 603708) || (cno >= 621977 && cno <= 621977)
                            || (cno >= 632062 && cno <= 632062) || (cno >= 690750 && cno <= 690759)
                            || (cno >= 900105 && cno <= 900105) || (cno >= 900205 && cno <= 900205)
                            || (cno >= 900300 && cno <= 900309) || (cno >= 905920 && cno <= 905929)
                            || (cno >= 911100 && cno <= 911199) || (cno >= 940001 && cno <= 940001)
                            || (cno >= 940003 && cno <= 940003) || (cno >= 940010 && cno <= 940010)
                            || (cno >= 940013 && cno <= 940013) || (cno >= 940015 && cno <= 940015)
                            || (cno >= 940018 && cno <= 940018) || (cno >= 940020 && cno <= 940021)
                            || (cno >= 940023 && cno <= 940023) || (cno >= 940027 && cno <= 940028)
                            || (cno >= 940030 && cno <= 940031) || (cno >= 940035 && cno <= 940035)
                            || (cno >= 940037 && cno <= 940037) || (cno >= 940039 && cno <= 940040)
                            || (cno >= 940046 && cno <= 940050) || (cno >= 940055 && cno <= 940056)
                            || (cno >= 940061 && cno <= 940063) || (cno >= 940066 && cno <= 940066)
                            || (cno >= 940068 && cno <= 940068) || (cno >= 940073 && cno <= 940074)
                            || (cno >= 955100 && cno <= 955100) || (cno >= 955550 && cno <= 955550)
                            || (cno >= 955590 && cno <= 955593) || (cno >= 955880 && cno <= 955882)
                            || (cno >= 955888 && cno <= 955888) || (cno >= 955990 && cno <= 955999)
                            || (cno >= 966666 && cno <= 966666) || (cno >= 968807 && cno <= 968809)
                            || (cno >= 984300 && cno <= 984303) || (cno >= 990027 && cno <= 990027)
                            || (cno >= 998800 && cno <= 998802)) {

                        prepareMagTags();
                    } else {
                        Intent intent1 = new Intent();
                        intent1.putExtra("Result", getResources().getString(R.string.user_cancel));
                        setResult(RESULT_CANCELED, intent1);
                        finishActivity();
                    }
                } else {
                    prepareMagTags();
                }
                break;

            case 2:
                // Returning from ConsumeActivity after a contactless CVM, the stored pan and
                // amount continue the transaction.
                funStartContactLessTrasaction(pan, amount);
                break;
        }
    }

    /**
     * Builds everything the request needs from the contact EMV engine. It encrypts tag 57 with
     * DUKPT; derives the PAN, masked PAN, card type and holder name; reads the display tags;
     * appends the ICC tag list to emvTags; and stores it as icc_data and as reversal data before
     * starting the request on the UI thread. Runs on the worker thread that finished the EMV flow.
     */
    public void prepareEMVTags() {
        byte[] track2Tlv = ImplEmv.getTlv(0x57);
        byte[] cardHolderTlv = ImplEmv.getTlv(0x5F20);
        try {
            // The tag 5F20 name is used only when present; the track 1 name below replaces it when
            // trackData1 can be split.
            if (ImplEmv.getTlv(0x5F20) != null) {
                card_holder_name = new String(cardHolderTlv, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        IPed ip = DeviceImplNeptune.getInstance().getPed();
        String strTrack2 = LoyaltyApplication.getConvert().bcdToStr(track2Tlv);
        String formatedTrackData = StringUtils.padRight(strTrack2, 48, ' ');

        try {
            String replacedTrackData = formatedTrackData.replace("", " ");
            int hexadecimalDUKPTMode = 0;

            try {
                if (mDUKPTFlag.equalsIgnoreCase("0")) {
                    hexadecimalDUKPTMode = 0x03;
                } else {
                    hexadecimalDUKPTMode = 0x01;
                }

                ip.incDUKPTKsn((byte) hexadecimalDUKPTMode);
                DUKPTResult result = ip.calcDUKPTDes((byte) hexadecimalDUKPTMode, (byte) 0x01, null, HexUtil.hexStringToByteArray(HexString.stringToHex(replacedTrackData)), EDUKPTDesMode.CBC_ENCRYPTION);
                String ksnStr = LoyaltyApplication.getConvert().bcdToStr(result.getKsn());
                String strTrack22 = LoyaltyApplication.getConvert().bcdToStr(result.getResult());
                track_data = strTrack22;
                ksn = ksnStr;

                Log.e("strTrack22", strTrack22);
                Log.e("", ksnStr);

            } catch (PedDevException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String panFromTrack = strTrack2.split("")[0];
        pan = panFromTrack;
        try {
            masked_pan = HexUtil.maskString(panFromTrack, 6, panFromTrack.length() - 4, '*');
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            cardType = ClsGetCardType.setCardType(getApplicationContext(), masked_pan.substring(0, 6));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Track 1 fields are separated by '^' and the second field holds the name. trackData1
            // is set only by a swipe broadcast, so for chip cards without one the exception is
            // logged and the 5F20 name stays.
            card_holder_name = trackData1.split("\\^")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            masked_pan = HexUtil.maskString(pan, 6, pan.length() - 4, '*');
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("strCardHolderName :", card_holder_name);
        Log.i("MaskPanNumber :", masked_pan);
        Log.i(TAG, "Start TradeResultActivity");
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        ByteArray tmp = new ByteArray();
        Log.i(TAG, "entryPoint.getOutParam().ucKernType = " + entryPoint.getOutParam().ucKernType);
        EMVCallback.EMVGetTLVData((short) 0x9F26, tmp);
        byte[] arrTag9F26 = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag9F26, 0, tmp.length);
        Utils.bcd2Str(arrTag9F26);

        EMVCallback.EMVGetTLVData((short) 0x95, tmp);
        byte[] arrTag95 = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag95, 0, tmp.length);
        emvTVR = Utils.bcd2Str(arrTag95);

        EMVCallback.EMVGetTLVData((short) 0x4F, tmp);
        byte[] arrTag4F = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag4F, 0, tmp.length);
        emvAID = Utils.bcd2Str(arrTag4F);

        EMVCallback.EMVGetTLVData((short) 0x50, tmp);
        byte[] arrTag50 = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag50, 0, tmp.length);
        Utils.bcd2Str(arrTag50);

        EMVCallback.EMVGetTLVData((short) 0x9F12, tmp);
        byte[] arrTag9F12 = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag9F12, 0, tmp.length);

        EMVCallback.EMVGetTLVData((short) 0x9B, tmp);
        byte[] arrTag9B = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag9B, 0, tmp.length);
        emvTSI = Utils.bcd2Str(arrTag9B);

        EMVCallback.EMVGetTLVData((short) 0x9F26, tmp);
        byte[] arrTag9F26Tc = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag9F26Tc, 0, tmp.length);
        emvTC = Utils.bcd2Str(arrTag9F26Tc);

        EMVCallback.EMVGetTLVData((short) 0x9F36, tmp);
        byte[] arrTag9F36 = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag9F36, 0, tmp.length);
        Utils.bcd2Str(arrTag9F36);

        timeDate = Utils.bcd2Str(transParam.aucTransDate);
        timeDate1 = Utils.bcd2Str(transParam.aucTransTime);
        // The PIN block is consumed from GetPinEmv and cleared there; null becomes empty.
        pin_block = GetPinEmv.getInstance().getPinData();
        GetPinEmv.getInstance().setPinData("");
        if (pin_block == null)
            pin_block = "";

        EMVCallback.EMVGetTLVData((short) 0x5F2A, tmp);
        byte[] bArrTag5F2A = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, bArrTag5F2A, 0, tmp.length);
        concate("", Utils.bcd2Str(bArrTag5F2A));

        EMVCallback.EMVGetTLVData((short) 0x82, tmp);
        byte[] bArrTag82 = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, bArrTag82, 0, tmp.length);
        concate("82", Utils.bcd2Str(bArrTag82));

        EMVCallback.EMVGetTLVData((short) 0x8E, tmp);
        byte[] bArrTag8E = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, bArrTag8E, 0, tmp.length);
        concate("", Utils.bcd2Str(bArrTag8E));

        EMVCallback.EMVGetTLVData((short) 0x5F34, tmp);
        byte[] bArrTag5F34 = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, bArrTag5F34, 0, tmp.length);
        String strTagData = Utils.bcd2Str(bArrTag5F34);

        // Tag 5F34 is appended only when its digits do not contain sixteen zeros.
        if (!strTagData.contains("0000000000000000")) {
            concate("", strTagData);
        }

        EMVCallback.EMVGetTLVData((short) 0x50, tmp);
        byte[] bArrTag50 = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, bArrTag50, 0, tmp.length);
        String strAppLabel = Utils.bcd2Str(bArrTag50);
        try {
            // The application label doubles as emvAPPLName, decoded as UTF-8 text, while its hex
            // goes into the tag list.
            emvAPPLName = new String(bArrTag50, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        concate("50", strAppLabel);

        EMVCallback.EMVGetTLVData((short) 0x84, tmp);
        byte[] bArrTag84 = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, bArrTag84, 0, tmp.length);
        concate("84", Utils.bcd2Str(bArrTag84));

        EMVCallback.EMVGetTLVData((short) 0x95, tmp);
        byte[] bArrTag95 = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, bArrTag95, 0, tmp.length);
        concate("95", Utils.bcd2Str(bArrTag95));

        EMVCallback.EMVGetTLVData((short) 0x9A, tmp);
        byte[] bArrTag9A = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, bArrTag9A, 0, tmp.length);
        concate("", Utils.bcd2Str(bArrTag9A));

        EMVCallback.EMVGetTLVData((short) 0x9C, tmp);
        byte[] bArrTag9C = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, bArrTag9C, 0, tmp.length);
        concate("", Utils.bcd2Str(bArrTag9C));

        EMVCallback.EMVGetTLVData((short) 0x9F02, tmp);
        byte[] arrTag9f02 = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag9f02, 0, tmp.length);
        concate("", Utils.bcd2Str(arrTag9f02));

        EMVCallback.EMVGetTLVData((short) 0x9F03, tmp);
        byte[] arrTag9f03 = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag9f03, 0, tmp.length);
        Utils.bcd2Str(arrTag9f03);

        // Cashback screens add the other amount padded to 12 digits; all other screens add twelve
        // zeros.
        if (CallFrom == EnumTransactionList.PURCHASE_CASHBACK.ordinal()) {
            if (!mOtherAmount.equalsIgnoreCase("0.00")) {
                concate("", convertAmount(mOtherAmount));
            } else
                concate("", "000000000000");
        } else
            concate("", "000000000000");

        EMVCallback.EMVGetTLVData((short) 0x9F09, tmp);
        byte[] arrTag9f09 = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag9f09, 0, tmp.length);
        concate("", Utils.bcd2Str(arrTag9f09));

        EMVCallback.EMVGetTLVData((short) 0x9F10, tmp);
        byte[] arrTag9f10 = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag9f10, 0, tmp.length);
        concate("", Utils.bcd2Str(arrTag9f10));

        EMVCallback.EMVGetTLVData((short) 0x9F1A, tmp);
        byte[] arrTag9f1a = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag9f1a, 0, tmp.length);
        concate("", Utils.bcd2Str(arrTag9f1a));

        EMVCallback.EMVGetTLVData((short) 0x9F1E, tmp);
        byte[] arrTag9f1e = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag9f1e, 0, tmp.length);
        concate("", Utils.bcd2Str(arrTag9f1e));

        EMVCallback.EMVGetTLVData((short) 0x9F26, tmp);
        byte[] arrTag9f26_new = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag9f26_new, 0, tmp.length);
        concate("", Utils.bcd2Str(arrTag9f26_new));

        EMVCallback.EMVGetTLVData((short) 0x9F27, tmp);
        byte[] arrTag9f27 = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag9f27, 0, tmp.length);
        concate("", Utils.bcd2Str(arrTag9f27));
        // The 9F27 digits are also kept in mTag9f27_Crypto.
        mTag9f27_Crypto = Utils.bcd2Str(arrTag9f27);

        EMVCallback.EMVGetTLVData((short) 0x9F33, tmp);
        byte[] arrTag9f33 = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag9f33, 0, tmp.length);
        concate("", Utils.bcd2Str(arrTag9f33));

        EMVCallback.EMVGetTLVData((short) 0x9F1D, tmp);
        byte[] arrTag9f1d = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag9f1d, 0, tmp.length);
        concate("", Utils.bcd2Str(arrTag9f1d));

        EMVCallback.EMVGetTLVData((short) 0x9F34, tmp);
        byte[] arrTag9f34 = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag9f34, 0, tmp.length);
        concate("", Utils.bcd2Str(arrTag9f34));

        EMVCallback.EMVGetTLVData((short) 0x9F35, tmp);
        byte[] arrTag9f35 = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag9f35, 0, tmp.length);
        concate("", Utils.bcd2Str(arrTag9f35));

        EMVCallback.EMVGetTLVData((short) 0x9F36, tmp);
        byte[] arrTag9f36 = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag9f36, 0, tmp.length);
        concate("", Utils.bcd2Str(arrTag9f36));

        EMVCallback.EMVGetTLVData((short) 0x9F37, tmp);
        byte[] arrTag9f37 = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag9f37, 0, tmp.length);
        concate("", Utils.bcd2Str(arrTag9f37));

        EMVCallback.EMVGetTLVData((short) 0x9F22, tmp);
        byte[] arrTag9f22 = new byte[tmp.length];
        System.arraycopy(tmp.data, 0, arrTag9f22, 0, tmp.length);
        Utils.bcd2Str(arrTag9f22);

        icc_data = emvTags;
        try {
            // Saved before the request is sent; saleResponseCallBack and
            // connectToServerForTxnAuthentication read these keys back when they build reversal
            // data. REVERSALTAGS holds the KSN followed by the encrypted track.
            SaveUtils.saveReversalTagValue("PREFERENCE", SwingCardActivity.this, "REVERSALTAGSVALUE", icc_data);
            SaveUtils.saveReversalTags("PREFERENCE", SwingCardActivity.this, "REVERSALTAGS", ksn.replace(" ", "") + track_data.replace(" ", ""));
        } catch (Exception e) {
            Log.e("MainActivityExcep", Log.getStackTraceString(e));
        }

        // Void and prepaid paths start their work here, while authorisation first stops card
        // reading.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (transaction == 3) {
                    connectToServerToGetVoidDetails();
                } else if (transaction == 6) {
                    returnPrepaidData();
                } else {
                    stopService();
                    connectToServerForTxnAuthentication();
                }
            }
        });
    }

    /**
     * Swipe counterpart of prepareEMVTags, running on the UI thread from onActivityResult. The PAN
     * and holder name come from the broadcast track data, the track 2 text without '=' is
     * DUKPT-encrypted, the PIN block is consumed, and contact-engine tags are appended to emvTags.
     * icc_data carries only the fallback marker.
     */
    public void prepareMagTags() {
        String maskedPAN = trackData2.split("=")[0];
        pan = maskedPAN;
        try {
            masked_pan = HexUtil.maskString(maskedPAN, 6, maskedPAN.length() - 4, '*');
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            cardType = ClsGetCardType.setCardType(getApplicationContext(), masked_pan.substring(0, 6));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            card_holder_name = trackData1.split("\\^")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }

        IPed ip = DeviceImplNeptune.getInstance().getPed();
        // '=' is removed before padding to 48 characters, so the encrypted block holds the track
        // digits only.
        String formatedTrackData = StringUtils.padRight(trackData2.replace("=", ""), 48, ' ');

        try {
            int hexadecimalDUKPTMode = 0;

            try {
                if (mDUKPTFlag.equalsIgnoreCase("0")) {
                    hexadecimalDUKPTMode = 0x03;
                } else {
                    hexadecimalDUKPTMode = 0x01;
                }

                ip.incDUKPTKsn((byte) hexadecimalDUKPTMode);
                DUKPTResult result = ip.calcDUKPTDes((byte) hexadecimalDUKPTMode, (byte) 0x01, null, HexUtil.hexStringToByteArray(HexString.stringToHex(formatedTrackData)), EDUKPTDesMode.CBC_ENCRYPTION);
                String ksnStr = LoyaltyApplication.getConvert().bcdToStr(result.getKsn());
                String strTrack22 = LoyaltyApplication.getConvert().bcdToStr(result.getResult());
                track_data = strTrack22;
                ksn = ksnStr;

                Log.e("strTrack22", strTrack22);
                Log.e("", ksnStr);


            } catch (PedDevException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        pin_block = GetPinEmv.getInstance().getPinData();
        GetPinEmv.getInstance().setPinData("");

        if (pin_block == null)
            pin_block = "";

        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ByteArray tlvData = new ByteArray();
        Log.i(TAG, "entryPoint.getOutParam().ucKernType = " + entryPoint.getOutParam().ucKernType);

        EMVCallback.EMVGetTLVData((short) 0x9F26, tlvData);
        byte[] arrTag9F26 = new byte[tlvData.length];

        EMVCallback.EMVGetTLVData((short) 0x5F2A, tlvData);
        byte[] bArrTag = new byte[tlvData.length];
        System.arraycopy(tlvData.data, 0, bArrTag, 0, tlvData.length);
        concate("", Utils.bcd2Str(bArrTag));

        EMVCallback.EMVGetTLVData((short) 0x5F34, tlvData);
        byte[] bArrTag1 = new byte[tlvData.length];
        System.arraycopy(tlvData.data, 0, bArrTag1, 0, tlvData.length);
        concate("", Utils.bcd2Str(bArrTag1));

        EMVCallback.EMVGetTLVData((short) 0x50, tlvData);
        byte[] bArrTag50 = new byte[tlvData.length];
        System.arraycopy(tlvData.data, 0, bArrTag50, 0, tlvData.length);
        concate("50", Utils.bcd2Str(bArrTag50));

        EMVCallback.EMVGetTLVData((short) 0x84, tlvData);
        byte[] bArrTag84 = new byte[tlvData.length];
        System.arraycopy(tlvData.data, 0, bArrTag84, 0, tlvData.length);
        concate("84", Utils.bcd2Str(bArrTag84));

        EMVCallback.EMVGetTLVData((short) 0x95, tlvData);
        byte[] bArrTag95_New = new byte[tlvData.length];
        System.arraycopy(tlvData.data, 0, bArrTag95_New, 0, tlvData.length);
        concate("95", Utils.bcd2Str(bArrTag95_New));

        EMVCallback.EMVGetTLVData((short) 0x9A, tlvData);
        byte[] bArrTag9A_New = new byte[tlvData.length];
        System.arraycopy(tlvData.data, 0, bArrTag9A_New, 0, tlvData.length);
        concate("", Utils.bcd2Str(bArrTag9A_New));

        EMVCallback.EMVGetTLVData((short) 0x9C, tlvData);
        byte[] bArrTag9C_New = new byte[tlvData.length];
        System.arraycopy(tlvData.data, 0, bArrTag9C_New, 0, tlvData.length);
        String strTag9C = Utils.bcd2Str(bArrTag9C_New);
        concate("", strTag9C);

        EMVCallback.EMVGetTLVData((short) 0x9F02, tlvData);
        byte[] arrTag9f02 = new byte[tlvData.length];
        System.arraycopy(tlvData.data, 0, arrTag9f02, 0, tlvData.length);
        Utils.bcd2Str(arrTag9f02);
        concate("", strTag9C);

        EMVCallback.EMVGetTLVData((short) 0x9F03, tlvData);
        byte[] arrTag9f03 = new byte[tlvData.length];
        System.arraycopy(tlvData.data, 0, arrTag9f03, 0, tlvData.length);
        concate("", Utils.bcd2Str(arrTag9f03));

        EMVCallback.EMVGetTLVData((short) 0x9F09, tlvData);
        byte[] arrTag9f09 = new byte[tlvData.length];
        System.arraycopy(tlvData.data, 0, arrTag9f09, 0, tlvData.length);
        concate("", Utils.bcd2Str(arrTag9f09));

        EMVCallback.EMVGetTLVData((short) 0x9F10, tlvData);
        byte[] arrTag9f10 = new byte[tlvData.length];
        System.arraycopy(tlvData.data, 0, arrTag9f10, 0, tlvData.length);
        concate("", Utils.bcd2Str(arrTag9f10));

        EMVCallback.EMVGetTLVData((short) 0x9F1A, tlvData);
        byte[] arrTag9f1a = new byte[tlvData.length];
        System.arraycopy(tlvData.data, 0, arrTag9f1a, 0, tlvData.length);
        concate("", Utils.bcd2Str(arrTag9f1a));

        EMVCallback.EMVGetTLVData((short) 0x9F1E, tlvData);
        byte[] arrTag9f1e = new byte[tlvData.length];
        System.arraycopy(tlvData.data, 0, arrTag9f1e, 0, tlvData.length);
        concate("", Utils.bcd2Str(arrTag9f1e));

        EMVCallback.EMVGetTLVData((short) 0x9F26, tlvData);
        byte[] arrTag9f26_new = new byte[tlvData.length];
        System.arraycopy(tlvData.data, 0, arrTag9f26_new, 0, tlvData.length);
        concate("", Utils.bcd2Str(arrTag9f26_new));

        EMVCallback.EMVGetTLVData((short) 0x9F27, tlvData);
        byte[] arrTag9f27 = new byte[tlvData.length];
        System.arraycopy(tlvData.data, 0, arrTag9f27, 0, tlvData.length);
        concate("", Utils.bcd2Str(arrTag9f27));

        EMVCallback.EMVGetTLVData((short) 0x9F33, tlvData);
        byte[] arrTag9f33 = new byte[tlvData.length];
        System.arraycopy(tlvData.data, 0, arrTag9f33, 0, tlvData.length);
        concate("", Utils.bcd2Str(arrTag9f33));

        EMVCallback.EMVGetTLVData((short) 0x9F1D, tlvData);
        byte[] arrTag9f1d = new byte[tlvData.length];
        System.arraycopy(tlvData.data, 0, arrTag9f1d, 0, tlvData.length);
        concate("", Utils.bcd2Str(arrTag9f1d));

        EMVCallback.EMVGetTLVData((short) 0x9F34, tlvData);
        byte[] arrTag9f34 = new byte[tlvData.length];
        System.arraycopy(tlvData.data, 0, arrTag9f34, 0, tlvData.length);
        concate("", Utils.bcd2Str(arrTag9f34));

        EMVCallback.EMVGetTLVData((short) 0x9F35, tlvData);
        byte[] arrTag9f35 = new byte[tlvData.length];
        System.arraycopy(tlvData.data, 0, arrTag9f35, 0, tlvData.length);
        concate("", Utils.bcd2Str(arrTag9f35));

        EMVCallback.EMVGetTLVData((short) 0x9F36, tlvData);
        byte[] arrTag9f36 = new byte[tlvData.length];
        System.arraycopy(tlvData.data, 0, arrTag9f36, 0, tlvData.length);
        concate("", Utils.bcd2Str(arrTag9f36));

        EMVCallback.EMVGetTLVData((short) 0x9F37, tlvData);
        byte[] arrTag9f37 = new byte[tlvData.length];
        System.arraycopy(tlvData.data, 0, arrTag9f37, 0, tlvData.length);
        concate("", Utils.bcd2Str(arrTag9f37));

        EMVCallback.EMVGetTLVData((short) 0x9F53, tlvData);
        byte[] arrTag9f53 = new byte[tlvData.length];
        System.arraycopy(tlvData.data, 0, arrTag9f53, 0, tlvData.length);
        concate("", Utils.bcd2Str(arrTag9f53));

        // After a chip-to-swipe fallback the request's ICC field carries the text "fallback";
        // otherwise it is empty.
        if (fallback) {
            icc_data = "fallback";
        } else {
            icc_data = "";
        }

        if (transaction == 3) {
            connectToServerToGetVoidDetails();
        } else if (transaction == 6) {
            returnPrepaidData();
        } else {
            stopService();
            connectToServerForTxnAuthentication();
        }

    }


    /**
     * Returns card identity and encrypted track data to the caller without contacting the host;
     * used when transaction is 6.
     */
    private void returnPrepaidData() {
        stopService();
        Intent intent = new Intent();
        intent.putExtra("masked_pan", masked_pan);
        intent.putExtra("cardHolderName", card_holder_name);
        intent.putExtra("", ksn.replace(" ", ""));
        intent.putExtra("track_data", track_data);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * MAESTRO cards get a message and the screen stays open. Otherwise, with connectivity, a
     * GetVoidDetails lookup by terminal ID and masked PAN reports to voidResponseCallBack; without
     * connectivity the screen finishes cancelled.
     */
    private void connectToServerToGetVoidDetails() {
        String cardTypeStr = "";
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            mCustomDialog.dismiss();
        }
        try {
            cardTypeStr = ClsGetCardType.setCardType(getApplicationContext(), masked_pan.substring(0, 6));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cardTypeStr.equalsIgnoreCase("MAESTRO")) {
            ConstantDeclaration.showMessageDialog(SwingCardActivity.this, "Void not allow for Maestro");
        } else if (BasicFunctions.isInternetAvailable(SwingCardActivity.this)) {
            GetVoidDetails getVoidDetailsObj = new GetVoidDetails(SaveUtils.getTerminalID("PREFERENCE", SwingCardActivity.this, "TERMINALID", null), masked_pan, getString(R.string.platform_type), SwingCardActivity.this, SwingCardActivity.this);
            getVoidDetailsObj.execute();
        } else {
            Intent intent = new Intent();
            intent.putExtra("Result", getString(R.string.net_connection_unavailable));
            setResult(RESULT_CANCELED, intent);
            finishActivity();
        }
    }

    /**
     * Saves pipe-separated reversal data under a key chosen by CallFrom (CASH_REVERSAL_DATA,
     * REVERSAL_DATA or PRE_AUTH_REVERSAL_DATA, with nothing saved for other callers), then sends
     * SaleCashTransactionRequest on the thread pool, whose reply returns to saleResponseCallBack.
     * Without connectivity it finishes with net_connection_unavailable.
     */
    private void connectToServerForTxnAuthentication() {
        Log.e(TAG, "connectToServerForTxnAuthentication");
        // Save the data needed to reverse this transaction later

        if (CallFrom == EnumTransactionList.COP.ordinal()) {
            // Fields in order: terminal ID, merchant ID, masked PAN, the literal text null, card
            // option, app version, reversal tags, reversal tag values and a trailing space.
            com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", SwingCardActivity.this, "CASH_REVERSAL_DATA", SaveUtils.getTerminalID("PREFERENCE", SwingCardActivity.this, "TERMINALID", null) + "|" + SaveUtils.getMerchantID("PREFERENCE", SwingCardActivity.this, "MERCHANTID", null) + "|" + masked_pan + "|" + null + "|" + whichCardOption + "|" + getResources().getString(R.string.app_verno) + "|" + SaveUtils.getReversalTags("PREFERENCE", SwingCardActivity.this, "REVERSALTAGS", "") + "|" + SaveUtils.getReversalTagsValue("PREFERENCE", SwingCardActivity.this, "REVERSALTAGSVALUE", " ") + "| ");

        } else if (CallFrom == EnumTransactionList.SALE.ordinal()) {
            com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", SwingCardActivity.this, "REVERSAL_DATA", SaveUtils.getTerminalID("PREFERENCE", SwingCardActivity.this, "TERMINALID", null) + "|" + SaveUtils.getMerchantID("PREFERENCE", SwingCardActivity.this, "MERCHANTID", null) + "|" + masked_pan.replace(" ", "") + "|" + null + "|" + whichCardOption + "|" + getResources().getString(R.string.app_verno) + "|" + SaveUtils.getReversalTags("PREFERENCE", SwingCardActivity.this, "REVERSALTAGS", " ") + "|" + SaveUtils.getReversalTagsValue("PREFERENCE", SwingCardActivity.this, "REVERSALTAGSVALUE", " ") + "| ");

        } else if (CallFrom == EnumTransactionList.PRE_AUTH.ordinal()) {
            com.selneno.utils.SaveUtils.saveReversalData("PREFERENCE", SwingCardActivity.this, "PRE_AUTH_REVERSAL_DATA", SaveUtils.getTerminalID("PREFERENCE", SwingCardActivity.this, "TERMINALID", null) + "|" + SaveUtils.getMerchantID("PREFERENCE", SwingCardActivity.this, "MERCHANTID", null) + "|" + masked_pan.replace(" ", "") + "|" + null + "|" + whichCardOption + "|" + getResources().getString(R.string.app_verno) + "|" + SaveUtils.getReversalTags("PREFERENCE", SwingCardActivity.this, "REVERSALTAGS", "") + "|" + SaveUtils.getReversalTagsValue("PREFERENCE", SwingCardActivity.this, "REVERSALTAGSVALUE", " ") + "| ");

        }

        try {
            if (whichCardOption.equalsIgnoreCase(getString(R.string.swipe_txn))) {
                // Swipe requests are sent without the ICC tag list built by prepareMagTags.
                emvTags = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SimpleDateFormat datetime2 = new SimpleDateFormat("");
        SimpleDateFormat datetime3 = new SimpleDateFormat("");
        Date date1 = new Date();
        Date date2 = new Date();
        String datetime_2 = datetime2.format(date1) + "";
        String datetime3_2 = datetime3.format(date2) + "";
        // The trace number comes from the default SharedPreferences under Systrace, with "0" when
        // none is stored.
        String systrac = PreferenceManager.getDefaultSharedPreferences(SwingCardActivity.this).getString("Systrace", "0");
        try {

            if (ClssPayPass.getInstance().getTransPath() == 5) {//MasterCard
                StrISContactLes = "2";
                Log.e("", "");
            } else if (ClssPayPass.getInstance().getTransPath() == 6) {
                StrISContactLes = "1";
                Log.e("", "");
            } else if (ClssPayWave.getInstance().getTransPath() == 3
                    || ClssPayWave.getInstance().getTransPath() == 2
                    || ClssPayWave.getInstance().getTransPath() == 4
                    || ClssPayWave.getInstance().getTransPath() == 9
                    || ClssPayWave.getInstance().getTransPath() == 10) {
                StrISContactLes = "1";
                Log.e("", "StrISContactLes CLSS_VISA_CHIP : 1");
            } else if (ClssPayWave.getInstance().getTransPath() == 1) {
                StrISContactLes = "2";
                Log.e("", "");
            } else {
                Log.e("Else StrISContactLes", "0");
                StrISContactLes = "0";
            }
        } catch (Exception e) {
            Log.e("", "Exception StrISContactLes : 0");
            StrISContactLes = "0";
        }

        StrISContactLes = "1";

        // This local shadows the field: only cashback screens send the field's other amount, and
        // other screens send "000000".
        String mOtherAmount = "000000";
        if (CallFrom == EnumTransactionList.PURCHASE_CASHBACK.ordinal()) {
            mOtherAmount = this.mOtherAmount;
        }

        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            mCustomDialog.dismiss();
        }

        // The contactless KSN is read from GetPinEmv and sent next to the track KSN; null becomes
        // empty.
        String clessKSN = GetPinEmv.getInstance().getKSNData();
        if (clessKSN == null)
            clessKSN = "";

        // The reply arrives in saleResponseCallBack on the activity, which is passed twice as
        // context and callback.
        if (BasicFunctions.isInternetAvailable(SwingCardActivity.this)) {
            SaleCashTransactionRequest saleObj = new SaleCashTransactionRequest(SaveUtils.getTerminalID("PREFERENCE", SwingCardActivity.this, "TERMINALID", null), SaveUtils.getMerchantID("PREFERENCE", SwingCardActivity.this, "MERCHANTID", null), masked_pan.replace(" ", ""), amount, mOtherAmount, systrac, datetime_2, datetime3_2, ksn.replace(" ", ""), track_data.replace(" ", ""), card_holder_name, pin_block, icc_data.replace(" ", ""), emvAPPLName.replace(" ", ""), emvAID.replace(" ", ""), emvTVR.replace
                    (" ", ""), emvTSI.replace(" ", ""), cardType, "", "", "mPOS_" + whichCardOption, getResources().getString
                    (R.string.app_verno), SwingCardActivity.this, SwingCardActivity.this, CallFrom, StrISContactLes, clessKSN);
            saleObj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Intent intent = new Intent();
            intent.putExtra("Result", getString(R.string.net_connection_unavailable));
            setResult(RESULT_CANCELED, intent);
            finishActivity();
        }

    }

    /**
     * Same 12-digit zero padding as convertAmount(String): "5.00" gives "000000000500".
     */
    String convertAmount(String amountStr, int amount) {
        if (amountStr.contains(".")) {
            amountStr = amountStr.replace(".", "");
        }

        int amount1 = amountStr.length();

        for (int i = 0; i < (12 - amount1); i++) {
            amountStr = "0" + amountStr;
        }

        return amountStr;
    }

    // Appends tag + one-byte hex length + value to emvTags
    void concate(String tag, String TagValue) {
        // The length is half the hex digit count: a 10-digit value gives Integer.toHexString(5),
        // which is "5", and PaddString pads it with "0" to width 2. A value of 256 bytes or more
        // gives three or more hex digits, and any exception skips the tag without appending.
        try {
            String s = com.velneza.functions.BasicFunctions.PaddString(Integer.toHexString(TagValue.length() / 2), "0", 2, true);
            emvTags += tag + s + TagValue;
        } catch (Exception e) {

        }
    }

    public static void prnTime(String key) {
    }

    /**
     * Opens ConsumeActivity for PIN entry with request 1, with flag true sending isOnlinePin 1.
     * The result returns through onActivityResult case 1, which continues with prepareMagTags.
     */
    public void showEnterPin(Context context, String strTrack2, Boolean flag, int leftTimes) {
        Intent mIntent = new Intent(context, ConsumeActivity.class);
        Log.i("log", "enterPin intent ");
        if (flag) {
            mIntent.putExtra("isOnlinePin", 1);
        } else {
            mIntent.putExtra("isOnlinePin", 0);
        }

        mIntent.putExtra("offlinePinLeftTimes", leftTimes);
        mIntent.putExtra("amount", amount);
        mIntent.putExtra("", strTrack2);
        Log.i("log", "enterPin intent startActivity");
        startActivityForResult(mIntent, 1);
    }

    /**
     * Stops reading, starts waiting for card removal in the background, and sets the activity
     * result from the void reply: on success a bundle with VoidData and one EMVResponseData,
     * otherwise the reply text with RESULT_CANCELED.
     */
    @Override
    public void voidResponseCallBack(final ArrayList<VoidResponseData> voidResponseData, final boolean isSuccess) {
        stopService();
        final IDAL objiDal = DeviceImplNeptune.getInstance().getDal();
        stopService();
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                removeCard(objiDal);
                return null;
            }

            @Override
            protected void onPostExecute(String responseStr) {
                super.onPostExecute(responseStr);
                Intent intent = new Intent();
                intent.putExtra("Result", voidResponseData.get(0).getReq_response());
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        }.execute();
        if (isSuccess) {
            EMVResponseData emvResponse = new EMVResponseData();
            ArrayList<EMVResponseData> emvResponseArrayList = new ArrayList<EMVResponseData>();
            emvResponse.setKsn(ksn.replace(" ", ""));
            emvResponse.setTrack_data(track_data);
            emvResponse.setMasked_pan(masked_pan);
            emvResponse.setCardHolderName(card_holder_name);
            emvResponse.setEmv_tags(emvTags.replace(" ", ""));
            emvResponse.setEmv_AID(emvAID.replace(" ", ""));
            emvResponse.setEmv_TSI(emvTSI.replace(" ", ""));
            emvResponse.setEmv_TVR(emvTVR.replace(" ", ""));
            emvResponse.setEmv_APPLName(emvAPPLName);
            emvResponse.setEmvTc(emvTC.replace(" ", ""));
            emvResponse.setEmv_CVMR(emvCVMR);
            isPinEntered = false;
            emvResponse.setPinEntered(false);
            emvResponseArrayList.add(emvResponse);


            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            bundle.putSerializable("VoidData", voidResponseData);
            bundle.putSerializable("", emvResponseArrayList);
            if (whichCardOption.equalsIgnoreCase(getString(R.string.swipe_txn))) {
                bundle.putString("ResponseCallFrom", getString(R.string.swipe_txn));
            } else if (whichCardOption.equalsIgnoreCase(getString(R.string.chip_txn))) {
                bundle.putString("ResponseCallFrom", getString(R.string.chip_txn));
            } else if (whichCardOption.equalsIgnoreCase(getString(R.string.nfc_txn))) {
                bundle.putString("ResponseCallFrom", getString(R.string.nfc_txn));
            }

            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);

        } else {
            Intent intent = new Intent();
            intent.putExtra("Result", voidResponseData.get(0).getReq_response());
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }

    /**
     * Every reversal outcome ends the screen as cancelled, carrying the reversal reply text.
     */
    @Override
    public void ReversalResponseCallBack(String ulResult) {
        Intent intent = new Intent();
        intent.putExtra("Result", ulResult);
        setResult(RESULT_CANCELED, intent);
        finishActivity();
    }

    /**
     * Drops pending handler messages, stops the detection service and hides the dialog; card
     * polling is stopped only through stopService.
     */
    @Override
    protected void onStop() {
        handler.removeCallbacksAndMessages(null);
        stopService(iDetectCard);
        super.onStop();
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            mCustomDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(readTypeReceiver);
        super.onDestroy();
    }

    /**
     * Receives ACTION_DETECT from the detection service. It records the reported reader type, or
     * -1 when none is sent, in serReadType and, for a swipe, beeps and stores the three tracks
     * that starMagTrans and prepareMagTags read later.
     */
    private BroadcastReceiver readTypeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            byte readType = intent.getByteExtra("TYPE", (byte) -1);
            Log.i(TAG, "BroadcastReceiver, readType=" + readType);
            serReadType.setrReadType(readType);
            if (readType == EReaderType.MAG.getEReaderType()) {
                Device.beepPromt();
                trackData1 = intent.getStringExtra("");
                trackData2 = intent.getStringExtra("");
                trackData3 = intent.getStringExtra("");
            }
        }
    };

    /**
     * Sends READ_CARD_CANCEL to stop polling and finishes with the transaction_aborted text as a
     * cancelled result.
     */
    private void onTransactionCancelled() {
        handler.sendEmptyMessage(READ_CARD_CANCEL);
        Intent intent = new Intent();
        intent.putExtra("Result", getString(R.string.transaction_aborted));
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The cancelled result is set before super.onBackPressed, so the caller receives
        // transaction_aborted.
        onTransactionCancelled();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onTransactionCancelled();
                break;
            case R.id.ok_btn:
                // Opens ConsumeActivity with the amount and current pan without waiting for a
                // result.
                Intent intent = new Intent(this, ConsumeActivity.class);
                intent.putExtra("amount", amount);
                intent.putExtra("", pan);
                startActivity(intent);
                break;
            case R.id.homeButton:
                onTransactionCancelled();
                break;
        }

    }

    /**
     * Confirm opens ConsumeActivity with the amount and pan; cancel shows a toast and closes the
     * dialog.
     */
    private void ShowCustomDialog(String str) {
        final CustomAlertDialog smartDialog = new CustomAlertDialog(this);
        smartDialog.setTitleText("");
        smartDialog.setContentText(str);
        smartDialog.show();
        smartDialog.showConfirmButton(true);
        smartDialog.showCancelButton(true);
        smartDialog.setCancelClickListener(new CustomAlertDialog.OnCustomClickListener() {
            @Override
            public void onClick(CustomAlertDialog customAlertDialog) {
                ToastUtil.showToast(SwingCardActivity.this, "");
                smartDialog.dismiss();
            }
        });
        smartDialog.setConfirmClickListener(new CustomAlertDialog.OnCustomClickListener() {
            @Override
            public void onClick(CustomAlertDialog customAlertDialog) {
                Intent intent = new Intent(SwingCardActivity.this, ConsumeActivity.class);
                intent.putExtra("amount", amount);
                intent.putExtra("", pan);
                startActivity(intent);
                smartDialog.dismiss();
            }
        });
    }



}
