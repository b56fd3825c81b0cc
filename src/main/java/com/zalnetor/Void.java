/*
 * Runs the void flow for an earlier card sale: it finds the sale, lets the user confirm it, sends
 * a void request to the server and hands the approved result to a receipt screen. In list mode,
 * onCreate starts SwingCardActivity for a card read. The read returns to onActivityResult under
 * request code 10 with the card data and the earlier sale records, and fillLayout shows those
 * records through MenuAdapter, whose row taps copy the chosen sale into the activity's fields. In
 * invoice mode, a six-character invoice number goes through GetVoidDetails, and
 * getCardDetailsBytInvoice fills the same fields from the reply. Bconfirm or the invoice dialog
 * then runs VoidRequest, whose reply decides between passing the issuer script back to
 * SwingCardActivity, opening a receipt screen, or showing the decline. The stan and invoice
 * counters live in default SharedPreferences and advance after a processed void.
 */
package com.zalnetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.repository.model.EMVResponseData;
import com.repository.model.EnumTransactionList;
import com.repository.model.VoidResponseData;
import com.telrero.SwingCardActivity;
import com.telrero.device.Device;
import com.telrero.view.dialog.CustomAlertDialog;
import com.selneno.utils.ConstantDeclaration;
import com.selneno.utils.EditTextAlwaysLast;
import com.velneza.functions.BasicFunctions;
import com.velneza.functions.Card;
import com.velneza.functions.CardType;
import com.velneza.functions.SaveUtils;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements View.OnClickListener only for the home button; the confirm buttons, dialog buttons
 * and list rows use anonymous listeners set up in onCreate, getCardDetailsBytInvoice and
 * MenuAdapter.
 */
public class Void extends Activity implements View.OnClickListener
{
    private static final String TAG = "SWIPEIT";
    RelativeLayout homeButton;
    private SharedPreferences preference;
    SharedPreferences.Editor editor;
    private int retriveServerPort;
    /**
     * Session fields for the sale being voided: list-row taps, getCardDetailsBytInvoice and
     * onActivityResult write them, and the Bconfirm handler, VoidRequest and the receipt bundles
     * read them. request_response is shared by GetVoidDetails and VoidRequest; each writes it on
     * its background thread and reads it again in onPostExecute.
     */
    private String request_response, masked_pan = "", terminal_id, merchant_id, s1_amount, Systrace, date, time, rrn, ksn, track_data, cardHolderName, location, city;
    private String amount, emvTags, emv_tags, sHeader, bt_address, bt_printeraddress, emvAID = "", emvTSI = "", emvTVR = "", emvAPPLName = "", emvTc = "", batch_no, stan, auth_code, invoice,
            ISSUER_SCRIPT, invoiceNo, key, merchant_name, tip;
    /**
     * Extra void fields taken from a list record or an invoice reply; VoidRequest reads these
     * activity fields directly instead of through its constructor, and a source value of the
     * literal NA is stored as an empty string.
     */
    private String strAdditionalData = "", strNPCI_RRN = "";
    private String issuerScript = null;
    /**
     * Set to true only by a list-row tap; together with non-null rrn, date, time and amount it
     * decides whether Bconfirm opens the confirmation dialog.
     */
    private boolean selected;
    private EditTextAlwaysLast edtInvoiceNumber;
    /**
     * byInvoiceOrList comes from the launching intent; only the exact value byInvoiceNumber
     * selects invoice mode wherever it is tested, and null or any other value means list mode.
     * voidIssuerTags holds the tapped record's issuer-script column and becomes the tags segment
     * of the list-mode request.
     */
    private String voidIssuerTags, byInvoiceOrList;
    private RelativeLayout rl_by_invoice_number,rl_by_list;
    /**
     * Reads the stored Systrace counter, adds one and commits it back after passing it through
     * PaddString with length 6; a stored 000041 parses as 41 and 42 is padded and saved. A stored
     * value that is not a whole number makes parseInt throw, and this method does not catch it.
     * commit writes synchronously, so the next read sees the new value.
     */
    void incrementStan()
    {
        int intStan;
        String strStan;
        intStan = Integer.parseInt(preference.getString("Systrace", "0"));
        intStan ++;
        strStan =  BasicFunctions.PaddString(String.valueOf(intStan), "0", 6, true);
        Log.d("Zalnetor", "Systrace: "+strStan);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("Systrace", strStan);
        editor.commit();
    }
    
    /**
     * Same read, increment, pad and commit sequence as incrementStan, but for the Invoice key; on
     * a fresh install the default 0 becomes 1 before padding. Several result paths below call it,
     * and the approved path in request code 3 calls it twice.
     */
    void incrementInvoice()
    {
        int intInvoice;
        String strInvoice;
        intInvoice = Integer.parseInt(preference.getString("Invoice", "0"));
        intInvoice ++;
        strInvoice =  BasicFunctions.PaddString(String.valueOf(intInvoice), "0", 6, true);
        Log.d("Zalnetor", "Invoice: "+strInvoice);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("Invoice", strInvoice);
        editor.commit();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // init must run before the mode switch because it sets preference, terminal_id and the
        // other values the click handlers and tasks read later; card is created first so
        // getCardType works once results arrive.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.void_list_new);
        
        homeButton = (RelativeLayout) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);
        
        card = new Card();
        
        init();
        edtInvoiceNumber = findViewById(R.id.edtInvoiceNumber);
        rl_by_invoice_number = findViewById(R.id.rl_ByInvoiceNum);
        rl_by_list = findViewById(R.id.rl_byList);
        byInvoiceOrList = getIntent().getStringExtra("byInvoiceOrList");
        
        // Only the exact string byInvoiceNumber shows the invoice-entry panel. Any other value,
        // including a missing extra, shows the list panel and immediately starts the card read,
        // whose result comes back under request code 10.
        if(byInvoiceOrList != null && byInvoiceOrList.equals("byInvoiceNumber"))
        {
            rl_by_invoice_number.setVisibility(View.VISIBLE);
        }
        else
        {
            rl_by_list.setVisibility(View.VISIBLE);
            openPaxActivty();
        }
        findViewById(R.id.Bconfirm).setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View view)
            {
                // The confirmation dialog is only offered after a list row has been tapped, since
                // the tap is what sets selected and fills rrn, date, time and amount; otherwise
                // the user is asked to pick a transaction.
                if (rrn != null && date != null && time != null && amount != null && selected)
                {
                    final Dialog dialog = new Dialog(Void.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.customdialogvoid);
                    
                    TextView btnNo = dialog.findViewById(R.id.btnNo);
                    TextView btnYes = dialog.findViewById(R.id.btnYes);
                    btnNo.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    });
                    
                    btnYes.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Log.e(TAG, "Click:On yes");
                            emvTags = "";
                            BasicFunctions.byteToHex(rrn.getBytes());
                            dialog.dismiss();
                            String rrn2;
                            // fillLayout receives the whole lookup reply, including its leading 1=
                            // marker, so the first record's rrn still carries that prefix.
                            // Splitting on = recovers the value: 1=123456 becomes 123456. rrn
                            // values from later records have no = and are used unchanged.
                            if(rrn.contains("="))
                            {
                                rrn2 = rrn.split("\\=")[1];
                            }
                            else
                            {
                                rrn2 = rrn;
                            }
                            try
                            {
                                // The time is cut to its first six characters: a tapped time of
                                // 10:42:07, already reduced to 104207 by the row tap, is sent as
                                // 104207. A time shorter than six characters makes substring
                                // throw, and the catch then swallows it without starting the
                                // request. The invoice argument is empty because list mode sends
                                // no invoice number.
                                new VoidRequest(terminal_id, merchant_id, masked_pan, s1_amount, Systrace, date, time.substring(0, 6), rrn2, ksn, track_data, cardHolderName, "mPOS", getResources().getString(R.string.app_verno), voidIssuerTags,"").execute();
                            }
                            catch (Exception e)
                            {
                                e.toString();
                            }
                        }
                    });
                    dialog.show();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Please Select Transaction", Toast.LENGTH_LONG).show();
                }
                
            }
        });
        findViewById(R.id.btnConfirmInvoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                // Accepts exactly six characters after trimming; the length test alone already
                // rejects an empty entry. The number is sent with a V prefix in the masked_pan
                // slot of GetVoidDetails, so the same getSaleTxn lookup serves both modes.
                if(edtInvoiceNumber.getText().toString().trim().equalsIgnoreCase("") || edtInvoiceNumber.getText().toString().trim().length() != 6)
                {
                    ConstantDeclaration.showMessageDialog(Void.this, "Enter Valid Invoice Number.");
                }
                else {
                    new GetVoidDetails(terminal_id, "V"+edtInvoiceNumber.getText().toString().trim(), "mPOS", getResources().getString(R.string.app_verno)).execute();
                }
            }
        });
    }
    
    private void init()
    {
        
        try
        {
            // Every step is inside one try, so an exception at any line leaves all later fields
            // unset. For example, a launch without a parameters extra fails at getExtras and
            // leaves Bconfirm and preference null. Bconfirm starts hidden and becomes visible only
            // after a result arrives or a lookup succeeds.
            retriveServerPort = Integer.parseInt(getResources().getString(R.string.string_port_request));
            parameters = getIntent().getExtras().getStringArray("parameters");
            Bconfirm = (Button) findViewById(R.id.Bconfirm);
            Bconfirm.setVisibility(View.GONE);
            preference = PreferenceManager.getDefaultSharedPreferences(this);
            editor = preference.edit();
            key = preference.getString("IEK", "");
            Systrace = preference.getString("Systrace", "0");
            invoice = preference.getString("Invoice", "0");
            sHeader = "VOID";
            bt_address = SaveUtils.getDeviceBluetoothAddress("PREFERENCE", this, "BTADDRESS", null);
            terminal_id = SaveUtils.getTerminalID("PREFERENCE", this, "TERMINALID", null);
            merchant_id = SaveUtils.getMerchantID("PREFERENCE", this, "MERCHANTID", null);
            merchant_name = SaveUtils.getMerchantName("PREFERENCE", this, "MERCHANTNAME", null);
            location = SaveUtils.getLocation("PREFERENCE", this, "LOCATION", null);
            city = SaveUtils.getCity("PREFERENCE", this, "CITY", null);
            // Index 7 of the parameters extra is taken as the batch number; an array with fewer
            // than eight entries throws here, after every other field is already set.
            batch_no = parameters[7];
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    // status=<0>|<1>|<2>|<3>|<4>|<5> status transaction as following:
    // transaction error code = status [0] date = status[1], time = status[2] , rrn = status[3], stan = status[4], issuer script = status[5]
    private String[] parameters;
    Button Bconfirm;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Bconfirm is made visible for every returning result before the request code is examined;
        // the refused-card branch hides it again. The local Systrace and batchNo shadow the
        // activity field Systrace and the batch field, so this method works on copies read at
        // entry.
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e(TAG, "OnActivityResult");
        Bconfirm.setVisibility(View.VISIBLE);
        String Systrace, strResponse = "";
        Systrace = preference.getString("Systrace", "0");
        preference.getString("Invoice", "0");
        String batchNo;
        try
        {
            batchNo = parameters[7];
        }
        catch (Exception e2)
        {
            e2.printStackTrace();
            batchNo = "";
        }
        Bundle extras = null;
        // intent is null when the started activity returns without data; the empty catch then
        // leaves extras null.
        try
        {
            extras = intent.getExtras();
        }
        catch (Exception e1)
        {
        }
        
        switch (requestCode)
        {
        // Request code 1 carries a card read as extras. Bundle.getString returns null, not an
        // empty string, for a missing key, so each EMV field's catch only applies if reading
        // itself throws.
        case 1:
            try
            {
                if (resultCode == RESULT_OK)
                {
                    ksn = extras.getString("ksn");
                    track_data = extras.getString("track_data");
                    masked_pan = extras.getString("masked_pan");
                    cardHolderName = extras.getString("cardHolderName");
                    // isPinEntered is a static field of SwingCardActivity, so the value set here
                    // lasts until the next card read or getCardDetailsBytInvoice changes it. Later
                    // it chooses between the send-receipt and signature screens.
                    SwingCardActivity.isPinEntered = extras.getBoolean("isPinEntered");
                    Log.e("IS PIN", SwingCardActivity.isPinEntered + "");
                    emv_tags = extras.getString("emv_tags");
                    try
                    {
                        emvAID = extras.getString("emv_AID");
                    }
                    catch (Exception e)
                    {
                        emvAID = "";
                    }
                    try
                    {
                        emvTSI = extras.getString("emv_TSI");
                    }
                    catch (Exception e)
                    {
                        emvTSI = "";
                    }
                    
                    try
                    {
                        emvTVR = extras.getString("emv_TVR");
                    }
                    catch (Exception e)
                    {
                        emvTVR = "";
                    }
                    try
                    {
                        emvAPPLName = extras.getString("emv_APPLName");
                    }
                    catch (Exception e)
                    {
                        emvAPPLName = "";
                    }
                    try
                    {
                        emvTc = extras.getString("emvTc");
                    }
                    catch (Exception e)
                    {
                        emvTc = "";
                    }
                    
                    // Void is not allowed for Maestro cards
                    if (!getCardType(masked_pan).equalsIgnoreCase("MAESTRO"))
                    {	
                        // For an accepted card, the lookup uses the real masked card number
                        // instead of an invoice number; GetVoidDetails.onPostExecute handles the
                        // reply.
                        new GetVoidDetails(terminal_id, masked_pan, "mPOS", getResources().getString(R.string.app_verno)).execute();
                    }
                    else
                    {
                        showErrorMessageDialog(Void.this, "Void not allow for Maestro");
                        Bconfirm.setVisibility(View.GONE);
                    }
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Transaction Aborted", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            break;
        // On RESULT_OK, request code 4 sends the receipt bundle to CaptureSignature, saves tags,
        // rrn, stan and masked card number under the emv_ keys, and starts SwingCardActivity with
        // Type 98. Otherwise those values go under the reversal_ keys with
        // reversal_declined_by_card set to 1, the screen is scheduled to close, and the same Type
        // 98 start follows.
        case 4:
            if (resultCode == RESULT_OK)
            {
                Log.e("Zalnetor", "txn successful send updated emv tags");
                Bundle bundle = new Bundle();
                bundle.putString("merchant_name", merchant_name);
                bundle.putString("merchant_id", merchant_id);
                bundle.putString("terminal_id", terminal_id);
                bundle.putString("city", city);
                bundle.putString("location", location);
                bundle.putString("transaction", "SALE");
                bundle.putString("date", date);
                bundle.putString("time", time);
                bundle.putString("rrn", rrn);
                bundle.putString("emvAID", emvAID);
                bundle.putString("emvAPPLName", emvAPPLName);
                bundle.putString("emvTSI", emvTSI);
                bundle.putString("emvTVR", emvTVR);
                bundle.putString("batch_no", batchNo);
                bundle.putString("stan", Systrace);
                bundle.putString("cardtype", getCardType(masked_pan));
                bundle.putString("authcode", stan);
                bundle.putString("cardno", masked_pan);
                bundle.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
                bundle.putString("tip", "0.0");
                bundle.putString("totat_amount", BasicFunctions.formatAmountAsDecimal(amount));
                // A Bundle keeps the last value put under a key, so this put replaces the 0.0
                // written above. total_amount adds amount and tip as floats, so 125.5 and 0 give
                // 125.5; a null or non-numeric value makes parseFloat throw, and nothing in this
                // case catches it.
                bundle.putString("tip", tip);
                bundle.putString("total_amount", String.valueOf(Float.parseFloat(amount) + Float.parseFloat(tip)));
                bundle.putString("card_name", cardHolderName);
                bundle.putString("bt_address", bt_printeraddress);
                bundle.putString("CallFrom", "Void");
                Intent intentCaptureSig = new Intent(getApplicationContext(), CaptureSignature.class);
                intentCaptureSig.putExtra("bundle", bundle);
                startActivity(intentCaptureSig);
                
                editor.putString("emv_tags", emv_tags);
                editor.putString("emv_rrn", rrn);
                editor.putString("emv_stan", Systrace);
                editor.putString("emv_maskedpan", masked_pan);
                editor.commit();
                incrementInvoice();
                
                Intent intentEmv = new Intent(getApplicationContext(), SwingCardActivity.class);
                intentEmv.putExtra("Type", 98);
                intentEmv.putExtra("bt_address", bt_address);
                intentEmv.putExtra("tags", emv_tags);
                intentEmv.putExtra("OFFLINE_PROCESSING", false);
                intentEmv.putExtra("issuerScript", issuerScript);
                startActivity(intentEmv);
            }
            else
            {
                Log.e("", "offline declined by card");
                editor.putInt("reversal_declined_by_card", 1);
                editor.putString("reversal_stan", Systrace);
                editor.putString("reversal_maskedpan", masked_pan);
                editor.commit();
                // finish only schedules the activity to close, so the SwingCardActivity start
                // below still runs.
                finish();
                Intent intentEmv = new Intent(getApplicationContext(), SwingCardActivity.class);
                intentEmv.putExtra("Type", 98);
                intentEmv.putExtra("bt_address", bt_address);
                intentEmv.putExtra("tags", emv_tags);
                intentEmv.putExtra("OFFLINE_PROCESSING", false);
                intentEmv.putExtra("issuerScript", issuerScript);
                startActivity(intentEmv);
            }
            
            break;
        
        // Request code 2 returns a record list in the result extra: on success fillLayout draws
        // it; otherwise the text is shown as a toast and the screen closes.
        case 2:
            strResponse = intent.getStringExtra("result");
            
            if (resultCode == RESULT_OK)
            {
                fillLayout(strResponse, masked_pan);
                
            }
            else
            {
                Toast.makeText(getApplicationContext(), strResponse, Toast.LENGTH_LONG).show();
                finish();
            }
            
            break;
        // Request code 3 returns a pipe-separated reply in the result extra. It follows the layout
        // noted above parameters, with the batch number added at index 6. getResponseString turns
        // the status code into text, and every decision below compares that text with the approved
        // message.
        case 3:
            strResponse = intent.getStringExtra("result");
            Log.e("Zalnetor", "Stan on response:" + Systrace);
            if (resultCode == RESULT_OK)
            {
                String strResponse1[] = strResponse.split("\\|");
                String responseString;
                responseString = BasicFunctions.getResponseString(getApplicationContext(), strResponse1[0]);
                Log.e("Zalnetor", "Stan on response:" + Systrace);
                try
                {
                    // Each position is read in its own try, so a short reply sets only the missing
                    // fields to null instead of skipping the rest.
                    issuerScript = strResponse1[5];
                }
                catch (Exception e)
                {
                    issuerScript = null;
                }
                try
                {
                    date = strResponse1[1];
                    Log.d("BririTec", date);
                }
                catch (Exception e)
                {
                    date = null;
                }
                try
                {
                    time = strResponse1[2];
                    Log.d("BririTec", time);
                }
                catch (Exception e)
                {
                    time = null;
                }
                try
                {
                    rrn = strResponse1[3];
                    Log.d("BririTec", rrn);
                }
                catch (Exception e)
                {
                    rrn = null;
                }
                try
                {
                    stan = strResponse1[4];
                    Log.d("BririTec", stan);
                }
                catch (Exception e)
                {
                    stan = null;
                }
                try
                {
                    batchNo = strResponse1[6];
                    Log.d("BririTec", batchNo);
                }
                catch (Exception e)
                {
                    batchNo = null;
                }
                if (emvTc == null)
                {
                    emvTc = "";
                }
                Log.e("BririTec", "Emv_tags: " + emv_tags);
                if (emv_tags == null)
                {
                    emv_tags = "";
                }
                // An approved result for a chip read goes back to SwingCardActivity with Type 99
                // and the issuer script. A chip read here means tags that are neither empty nor
                // the fallback marker. The request code is 3 again, so this case runs a second
                // time with that activity's result.
                if (!emv_tags.equalsIgnoreCase("") && !emv_tags.equalsIgnoreCase("fallback") && responseString.equalsIgnoreCase("Approved or completed successfully"))
                {
                    Log.e("Zalnetor", "Write Issuer script to ICC");
                    Intent intentEmv = new Intent(getApplicationContext(), SwingCardActivity.class);
                    intentEmv.putExtra("Type", 99);
                    intentEmv.putExtra("bt_address", bt_address);
                    intentEmv.putExtra("tags", emv_tags);
                    intentEmv.putExtra("OFFLINE_PROCESSING", false);
                    intentEmv.putExtra("issuerScript", issuerScript);
                    startActivityForResult(intentEmv, 3);
                }
                else if (responseString.equalsIgnoreCase("Approved or completed successfully"))
                {
                    // Approved results without chip tags build the receipt here: authcode carries
                    // the stan from the reply and stan carries the local Systrace copy.
                    // incrementInvoice runs here and again below, next to incrementStan, before
                    // the screen closes.
                    Log.e("Zalnetor", "Mag strip card ");
                    incrementInvoice();
                    editor.putString("reversal_stan", null);
                    editor.commit();
                    Log.d("BririTec", "rrn" + rrn);
                    Log.d("BririTec", "AID" + emvAID);
                    Log.d("BririTec", "APPLName" + emvAPPLName);
                    Log.d("BririTec", "TSI" + emvTSI);
                    Log.d("BririTec", "TVR" + emvTVR);
                    
                    Bundle bundle = new Bundle();
                    bundle.putString("merchant_name", merchant_name);
                    bundle.putString("merchant_id", merchant_id);
                    bundle.putString("terminal_id", terminal_id);
                    bundle.putString("city", city);
                    bundle.putString("location", location);
                    bundle.putString("transaction", "SALE VOID");
                    bundle.putString("date", date);
                    bundle.putString("time", time);
                    bundle.putString("rrn", rrn);
                    bundle.putString("emvAID", emvAID);
                    bundle.putString("emvAPPLName", emvAPPLName);
                    bundle.putString("emvTSI", emvTSI);
                    bundle.putString("emvTVR", emvTVR);
                    bundle.putString("emvTc", emvTc);
                    
                    bundle.putString("batch_no", batchNo);
                    bundle.putString("stan", Systrace);
                    bundle.putString("cardtype", getCardType(masked_pan));
                    bundle.putString("authcode", stan);
                    bundle.putString("cardno", masked_pan);
                    bundle.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
                    bundle.putString("tip", "0.0");
                    bundle.putString("total_amount", String.valueOf(Float.parseFloat(amount)));
                    bundle.putString("card_name", cardHolderName);
                    bundle.putString("bt_address", bt_printeraddress);
                    bundle.putString("CallFrom", "Void");
                    
                    // A PIN-verified card read leads to SendReceiptToCustomer and anything else to
                    // CaptureSignature; the choice uses the static flag set during the card read.
                    if(SwingCardActivity.isPinEntered){
                        i = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                    }
                    else{
                        i =  new Intent(getApplicationContext(), CaptureSignature.class);
                    }
                    
                    i.putExtra("bundle", bundle);
                    startActivity(i);
                    incrementStan();
                    incrementInvoice();
                    finish();
                    
                }
                else
                {
                    // For a declined chip read, the tags and issuer script still go to
                    // SwingCardActivity with Type 99, this time without waiting for a result. The
                    // reply text is then shown and both counters advance before the screen closes.
                    if (!emv_tags.equalsIgnoreCase("fallback") && !emv_tags.equalsIgnoreCase(""))
                    {
                        Intent intentEmv = new Intent(getApplicationContext(), SwingCardActivity.class);
                        intentEmv.putExtra("Type", 99);
                        intentEmv.putExtra("bt_address", bt_address);
                        intentEmv.putExtra("tags", emv_tags);
                        intentEmv.putExtra("OFFLINE_PROCESSING", false);
                        intentEmv.putExtra("issuerScript", issuerScript);
                        startActivity(intentEmv);
                    }
                    editor.putString("reversal_stan", null);
                    editor.commit();
                    Toast.makeText(getApplicationContext(), responseString, Toast.LENGTH_LONG).show();
                    incrementStan();
                    incrementInvoice();
                    finish();
                    
                }
            }
            else
            {
                
                // When request code 3 does not return RESULT_OK, chip tags are sent with Type 98
                // instead, and reversal_tags is only put into the shared editor. That entry is
                // written when the editor is next committed. finish only schedules closing, so the
                // two counters still advance after it.
                if (emv_tags == null)
                {
                    emv_tags = "";
                }
                if (!emv_tags.equalsIgnoreCase("fallback") && !emv_tags.equalsIgnoreCase(""))
                {
                    Intent intentEmv = new Intent(getApplicationContext(), SwingCardActivity.class);
                    intentEmv.putExtra("Type", 98);
                    intentEmv.putExtra("bt_address", bt_address);
                    intentEmv.putExtra("tags", emv_tags);
                    intentEmv.putExtra("OFFLINE_PROCESSING", false);
                    intentEmv.putExtra("issuerScript", issuerScript);
                    startActivity(intentEmv);
                    editor.putString("reversal_tags", emv_tags);
                    
                }
                Log.e("Zalnetor", "Reversal Generating Error");
                Toast.makeText(getApplicationContext(), strResponse, Toast.LENGTH_LONG).show();
                finish();
                incrementStan();
                incrementInvoice();
                
            }
        break;    
        
        
        // Request code 10 is CODE_PAX_RESULT from openPaxActivty. The extras hold two serialized
        // lists, and only the first entry of each is used: the card fields come from the first
        // EMVResponseData, and the first VoidResponseData's req_response decides what happens. A
        // req_response whose text before = is not 1 shows nothing further.
        case 10:
            if (resultCode == RESULT_OK)
            {
                try
                {
                    Bundle b = intent.getExtras();
                    ArrayList<VoidResponseData> saleResponseDataList = (ArrayList<VoidResponseData>) b.getSerializable("VoidData");
                    ArrayList<EMVResponseData> emvlist = (ArrayList<EMVResponseData>) b.getSerializable("EmvData");
                    ksn = emvlist.get(0).getKsn();
                    track_data = emvlist.get(0).getTrack_data();
                    masked_pan = emvlist.get(0).getMasked_pan(); 
                    cardHolderName = emvlist.get(0).getCardHolderName();
                    Log.e("SWIPEIT", "masked_pan = "+masked_pan);

                    
                    SwingCardActivity.isPinEntered = (emvlist.get(0).isPinEntered());
                    Log.e("IS PIN", SwingCardActivity.isPinEntered + "");
                    emv_tags = emvlist.get(0).getEmv_tags();
                    try
                    {
                        emvAID = emvlist.get(0).getEmv_AID();
                    }
                    catch (Exception e)
                    {
                        emvAID = "";
                    }
                    try
                    {
                        emvTSI = emvlist.get(0).getEmv_TSI();
                    }
                    catch (Exception e)
                    {
                        emvTSI = "";
                    }
                    try
                    {
                        emvTVR = emvlist.get(0).getEmv_TVR();
                    }
                    catch (Exception e)
                    {
                        emvTVR = "";
                    }
                    try
                    {
                        emvAPPLName = emvlist.get(0).getEmv_APPLName();
                    }
                    catch (Exception e)
                    {
                        emvAPPLName = "";
                    }
                    try
                    {
                        emvTc = emvlist.get(0).getEmvTc();
                    }
                    catch (Exception e)
                    {
                        emvTc = "";
                    }
                    
                    // A req_response of 1=Already refunded. splits into 1 and Already refunded.,
                    // which opens the error dialog and closes the screen on ok. A reply such as
                    // 1=123456,... instead passes the whole string to fillLayout or to the invoice
                    // handler.
                    if (saleResponseDataList.get(0).getReq_response().split("\\=")[0].equalsIgnoreCase("1"))
                    {
                        if (saleResponseDataList.get(0).getReq_response().split("\\=")[1].equalsIgnoreCase("Already refunded."))
                        {
                            showErrorMessageDialog(Void.this, saleResponseDataList.get(0).getReq_response().split("\\=")[1]);
                        }
                        else
                        {
                            if(byInvoiceOrList != null && byInvoiceOrList.equals("byInvoiceNumber"))
                            {
                                getCardDetailsBytInvoice(saleResponseDataList.get(0).getReq_response());
                            }
                            else
                            {
                                fillLayout(saleResponseDataList.get(0).getReq_response(), masked_pan);
                                Bconfirm.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if(resultCode == RESULT_CANCELED)
            {
                // A cancelled read shows the reader's Result text; if reading that extra throws,
                // for example when no result intent came back, the user-cancel string is shown
                // instead. The dialog's confirm closes the screen.
                try
                {
                    cancleDialog(intent.getStringExtra("Result"));
                }catch(Exception e){
                    e.printStackTrace();
                    cancleDialog(getString(R.string.user_cancel));
                }
            }
            break;
        }
    }
    
    Intent i;
    
    /**
     * Turns a lookup reply into one Menu per |-separated record and binds them to the Lvoid list.
     * An empty string or NoRecordsFound closes the screen with a toast. Each record is split on
     * commas and read by position: 0 rrn, 1 auth code, 2 date, 3 time, 4 amount in minor units, 5
     * stan, 6 additional data, 8 issuer script, 9 the strNPCI_RRN value. Index 7 is not read.
     */
    private void fillLayout(String result, String Mask)
    {
        if (result.equals("") || result.equalsIgnoreCase("NoRecordsFound"))
        {
            Toast.makeText(getApplicationContext(), "No Transactions To Display", Toast.LENGTH_LONG).show();
            finish();
        }
        else
        {
            Log.d("SWIPEIT", "result:" + result);
            // fill the transaction list
            Menu[] menuarr;
            // These locals are declared outside the loop, so when a record lacks a column, the
            // value from the previous record is kept rather than cleared. Only the issuer script,
            // additional data and strNPCI_RRN columns get explicit fallbacks.
            String s1rrn = "", authCode = "", date = "", time = "", amnt = "", stanNo = "";
            
            String[] Values = result.split("\\|");
            menuarr = new Menu[Values.length];
            menuArray = new Menu[Values.length];
            try
            {
                for (int i = 0; i < Values.length; i++)
                {
                    String[] row = Values[i].split(",");
                    try
                    {
                        s1rrn = row[0];
                    }
                    catch (Exception e)
                    {
                    }
                    
                    try
                    {
                        authCode = row[1];
                    }
                    catch (Exception e)
                    {
                    }
                    try
                    {
                        date = row[2];
                    }
                    catch (Exception e)
                    {
                    }
                    try
                    {
                        time = row[3];
                    }
                    catch (Exception e)
                    {
                    }
                    try
                    {
                        // Leading zeros are stripped, keeping a single 0 for an all-zero value,
                        // and the number is divided by 100: 000000012550 becomes 12550, then
                        // 125.5, and formatAmountAsDecimal receives the string 125.5. A
                        // non-numeric column keeps the previous record's amount.
                        amnt = BasicFunctions.formatAmountAsDecimal(Float.toString(Float.parseFloat(row[4].replaceFirst("^0+(?!$)", "")) / 100));
                    }
                    catch (Exception e)
                    {
                    }
                    try
                    {
                        stanNo = row[5];
                        // Each record's stan is saved under the STAN key, so after the loop the
                        // stored value is the last record's.
                        com.selneno.utils.SaveUtils.saveStan("PREFERENCE", this, "STAN", stanNo);
                    }
                    catch (Exception e)
                    {
                    }
                    try
                    {
                        // A record with fewer than nine columns gets NO as its issuer script; a
                        // row tap later copies this into voidIssuerTags, which the list-mode
                        // request sends.
                        ISSUER_SCRIPT = row[8];
                    }
                    catch (Exception e)
                    {
                        ISSUER_SCRIPT = "NO";
                    }
                    String additionalData;
                    try
                    {
                        // The literal NA in column 6, and in column 9 below, means no value and is
                        // stored as an empty string, so the request built from these fields
                        // carries an empty segment.
                        additionalData = row[6].equals("NA") ? "" : row[6];
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        additionalData = "";
                    }
                    String npciRrn;
                    try
                    {
                        npciRrn = row[9].equals("NA") ? "" : row[9];
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        npciRrn = "";
                    }
                    menuarr[i] = new Menu(s1rrn, authCode, date, time, Mask, amnt, stanNo, ISSUER_SCRIPT, additionalData, npciRrn);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            menuArray = menuarr;
            int Resource = R.layout.mpos_voidlist_viewholder;
            // The adapter gets the same array that menuArray now holds, so row taps read the Menu
            // objects built here.
            MenuAdapter adapter = new MenuAdapter(this, Resource, menuarr);
            ListView listView1 = (ListView) findViewById(R.id.Lvoid);
            listView1.setAdapter(adapter);
        }
        
    }
    
    Menu[] menuArray;
    
    /**
     * Binds Menu records to list rows and keeps a single selection. arrBgcolor holds one flag per
     * record; a tap clears all flags, sets its own, and notifyDataSetChanged redraws so only that
     * row shows the theme colour. The tap also copies the record into the activity fields that
     * Bconfirm checks.
     */
    public class MenuAdapter extends ArrayAdapter<Menu>
    {
        Context context;
        int layoutResourceId;
        Menu[] data = null;
        /**
         * row is shared by every getView call, so it only holds the view most recently returned.
         */
        View row;
        LayoutInflater inflater;
        private int activeHex;
        private int inactiveHex;
        boolean[] arrBgcolor;
        
        public MenuAdapter(Context context, int layoutResourceId, Menu[] data)
        {
            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.data = data;
            activeHex = getResources().getColor(R.color.color_theme);
            inactiveHex = Color.parseColor("#EEEEEE");
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            arrBgcolor = new boolean[data.length];
        }
        
        public class MenuHolder
        {
            TextView txtdate, txttime, txtcardno, txtamnt, txtauthcode, TvVLInvoice;
            String rrn;
        }
        
        /**
         * Uses the holder pattern: a new view is inflated and its TextViews are cached in a
         * MenuHolder tag, while a recycled view reuses its tag. The background is set on every
         * call because a recycled view keeps the colour of the record it showed before.
         */
        @Override
        public View getView(final int position, final View row1, ViewGroup parent)
        {
            try
            {
                row = row1;
                MenuHolder holder = null;
                if (row == null)
                {
                    LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                    row = inflater.inflate(layoutResourceId, parent, false);
                    
                    holder = new MenuHolder();
                    holder.txtdate = (TextView) row.findViewById(R.id.TvVLdate);
                    holder.txttime = (TextView) row.findViewById(R.id.TvVLtime);
                    holder.txtcardno = (TextView) row.findViewById(R.id.TvVLcardno);
                    holder.txtamnt = (TextView) row.findViewById(R.id.TvVLamnt);
                    holder.TvVLInvoice = (TextView) row.findViewById(R.id.TvVLInvoice);
                    holder.txtauthcode = (TextView) row.findViewById(R.id.TvVLAuthCode);
                    row.setTag(holder);
                }
                else
                {
                    holder = (MenuHolder) row.getTag();
                }
                if (arrBgcolor[position])
                {
                    row.setBackgroundColor(activeHex);
                }
                else
                {
                    row.setBackgroundColor(inactiveHex);
                }
                final Menu Menu = data[position];
                holder.txtdate.setText(Menu.date);
                // Only the first eight characters of the time are shown, such as 10:42:07. A
                // shorter value throws, and the empty catch returns the row with only the date set
                // and no click listener.
                holder.txttime.setText(Menu.time.substring(0, 8));
                holder.txtcardno.setText(Menu.cardno);
                holder.txtamnt.setText(Menu.amnt);
                holder.TvVLInvoice.setText(Menu.TvVLInvoice);
                holder.txtauthcode.setText(Menu.authcode);
                
                // The listener is set again on every bind because a recycled view may now show
                // another position; the captured final position ties it to the record currently
                // displayed.
                row.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // fill session
                        rrn = Menu.rrn;
                        date = Menu.date;
                        // Non-digits are removed so the request gets plain digit strings: a time
                        // of 10:42:07 becomes 104207, and the Bconfirm handler later keeps its
                        // first six characters.
                        date = date.replaceAll("\\D", "");
                        time = Menu.time;
                        time = time.replaceAll("\\D", "");
                        amount = Menu.amnt;
                        // s1_amount is the displayed amount passed through FormatAmntForS1 for the
                        // list-mode request, while amount keeps the displayed form used on
                        // receipts.
                        s1_amount = BasicFunctions.FormatAmntForS1(Menu.amnt);
                        // TvVLInvoice holds the value fillLayout passed as the Menu's tip
                        // argument, which is the record's stan column.
                        tip = Menu.TvVLInvoice;
                        voidIssuerTags = Menu.voidISSUERTags;
                        selected = true;
                        strAdditionalData = Menu.strAdditionalData;
                        strNPCI_RRN = Menu.strNPCI_RRN;
                        // select selected menu
                        resetArrbg();
                        arrBgcolor[position] = true;
                        notifyDataSetChanged();
                    }
                });
            }
            catch (Exception e)
            {
            }
            return row;
        }
        
        /**
         * Clears every flag so that the tap which called it leaves exactly one row marked.
         */
        private void resetArrbg()
        {
            for (int i = 0; i < arrBgcolor.length; i++)
            {
                arrBgcolor[i] = false;
            }
        }
    }
    
    /**
     * Holder for one sale record. authcode is stored already prefixed with AuthCode: for display,
     * so any reader of it gets the label too.
     */
    public class Menu
    {
        public String rrn, date, time, cardno, amnt, authcode, voidISSUERTags, TvVLInvoice;
        String strAdditionalData, strNPCI_RRN;
        
        public Menu()
        {
            super();
        }
        
        /**
         * Arguments do not follow the field order: the seventh, named tip, goes to TvVLInvoice and
         * the eighth to voidISSUERTags. fillLayout passes the stan column and the issuer-script
         * column in those places.
         */
        public Menu(String rrn, String authCode, String date, String s9TranTime, String cardno2, String amt, String tip, String ISSUER_SCRIPT, String strAdditionalData, String strNPCI_RRN)
        {
            super();
            this.rrn = rrn;
            this.authcode = "AuthCode: " + authCode;
            this.date = date;
            this.time = s9TranTime;
            this.cardno = cardno2;
            this.amnt = amt;
            this.TvVLInvoice = tip;
            this.voidISSUERTags = ISSUER_SCRIPT;
            this.strAdditionalData = strAdditionalData;
            this.strNPCI_RRN = strNPCI_RRN;
        }
    }
    
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.homeButton)
        {
            finish();
        }
    }
    
    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wraps the base context with CalligraphyContextWrapper so that library's font styling
        // applies to the views this activity inflates.
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
    }

    Card card;
    /**
     * Shows the given text in a CustomAlertDialog, sounds the device error beep, and closes the
     * activity when the confirm button is pressed.
     */
    public void cancleDialog(String result){
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(this, 1);
        customAlertDialog.setTitleText(result);
        customAlertDialog.show();
        Device.beepErr();
        customAlertDialog.showConfirmButton(true);
        customAlertDialog.setConfirmClickListener(new CustomAlertDialog.OnCustomClickListener() {
            @Override
            public void onClick(CustomAlertDialog alertDialog) {
                customAlertDialog.dismiss();
                finish();
            }
        });
    }
    /**
     * Builds a dialog that cannot be cancelled, with a centred black message, so back presses and
     * outside taps do not close it. Its only button finishes the activity, so every error shown
     * through this method ends the void screen.
     */
    private void showErrorMessageDialog(Context context, final String errorString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        
        builder.setCancelable(false);
        TextView tvContent = new TextView(context);
        tvContent.setText(errorString);
        tvContent.setTextColor(Color.parseColor("#000000"));
        tvContent.setPadding(10, 28, 10, 10);
        tvContent.setGravity(Gravity.CENTER);
        tvContent.setTextSize(15);
        builder.setView(tvContent);
        
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Passes the first six digits of the card number to Card.setCardType and maps the resulting
     * CardType to one of six labels, with the debit and credit variants of a network sharing one
     * label. A null number or one shorter than six characters throws before the lookup, and any
     * type not listed gets the last label.
     */
    String getCardType(String cardNO)
    {
        String cardType;
        card.setCardType(getApplicationContext(), cardNO.substring(0, 6));
        if (card.getCardType() == CardType.VISADB || card.getCardType() == CardType.VISACR)
        {
            cardType = "VISA";
        }
        else if (card.getCardType() == CardType.MASTERCARDDB || card.getCardType() == CardType.MASTERCARDCR
                || card.getCardType() == CardType.MASTERCARD)
        {
            cardType = "MASTER";
        }
        else if (card.getCardType() == CardType.RUPAY || card.getCardType() == CardType.RUPAYCR || card.getCardType() == CardType.RUPAYDB)
        {
            cardType = "RUPAY";
        }
        else if (card.getCardType() == CardType.AMEX)
        {
            cardType = "AMEX";
        }
        else if (card.getCardType() == CardType.JCB)
        {
            cardType = "JCB";
        }
        else if (card.getCardType() == CardType.MAESTRO || card.getCardType() == CardType.MESTRO)
        {
            cardType = "MAESTRO";
        }else{
            cardType="MAESTRO";
        }
        return cardType;
    }
    
    /**
     * Request code used by openPaxActivty and matched by case 10 in onActivityResult; the two must
     * stay equal.
     */
    final int CODE_PAX_RESULT = 10;

    @Override
    protected void onPause() {
        super.onPause();
        // Applies the slide-in and slide-out pair each time the activity pauses, including when it
        // starts another activity or closes.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Looks up earlier sales for a card number or a V-prefixed invoice number. onPreExecute shows
     * a progress dialog, doInBackground calls the getSaleTxn endpoint and stores the raw reply in
     * request_response, and onPostExecute routes that reply to the error dialog, the list or the
     * invoice handler.
     */
    public class GetVoidDetails extends AsyncTask<java.lang.Void, java.lang.Void, java.lang.Void>
    {
        String terminal_id;
        String masked_pan;
        String platform_type;
        String app_ver;
        
        private CustomDialog myPd_bar;
        
        public GetVoidDetails(String terminal_id, String masked_pan, String platform_type, String app_ver)
        {
            this.terminal_id = terminal_id;
            this.masked_pan = masked_pan;
            this.platform_type = platform_type;
            this.app_ver = app_ver;
        }
        
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            try
            {
                // onPreExecute already runs on the main thread, where runOnUiThread runs the
                // action immediately, so myPd_bar is set before onPostExecute dismisses it.
                Void.this.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        myPd_bar = new CustomDialog(Void.this, R.layout.layout_custom_progress);
                        myPd_bar.show();
                        myPd_bar.startAnimation();
                    }
                });
                
            }
            catch (Exception e)
            {
            }
            
        }
        
        @Override
        protected java.lang.Void doInBackground(java.lang.Void... params)
        {
            try
            {
                HttpClient1 httpClient = new HttpClient1();
                Log.e("GET VOID PARAMS: ", "> " + terminal_id + "|" + masked_pan);
                // The request is one pipe-joined string, terminal|number|platform|15, sent to
                // getSaleTxn. If it throws, request_response keeps whatever an earlier task last
                // stored there.
                request_response = httpClient.getDataFromUrl(terminal_id + "|" + masked_pan + "|" + platform_type + "|15", "getSaleTxn");
                Log.e("GET VOID Response: ", "> " + request_response);
                
            }
            catch (Exception e)
            {
            }
            
            return null;
        }
        
        @Override
        protected void onPostExecute(java.lang.Void result)
        {
            super.onPostExecute(result);
            try
            {
                // The dialog is dismissed before parsing, so it closes even for an unusable reply;
                // a null reply throws at split, and the empty catch leaves the screen as it is.
                myPd_bar.dismiss();
                String[] IsSuccess;
                IsSuccess = request_response.split("\\=");
                // Only a reply whose text before the first = is 1 counts as found; the text after
                // it is either the refund notice or the sale records. Any other reply, including
                // No records found, goes to the error dialog, which closes the screen on ok.
                if (IsSuccess[0].equalsIgnoreCase("1"))
                {
                    if (request_response.split("\\=")[1].equalsIgnoreCase("Already refunded."))
                    {
                        showErrorMessageDialog(Void.this, request_response.split("\\=")[1]);
                    }
                    else
                    {
                        if(byInvoiceOrList != null && byInvoiceOrList.equals("byInvoiceNumber"))
                        {
                            getCardDetailsBytInvoice(request_response);
                        }
                        else
                        {
                            fillLayout(request_response, masked_pan);
                            Bconfirm.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else if (request_response.equalsIgnoreCase("No records found"))
                {
                    showErrorMessageDialog(Void.this, request_response);
                }
                else
                {
                    showErrorMessageDialog(Void.this, request_response);
                }
                
            }
            catch (Exception e)
            {
            }
            
        }
        
    }
    
    /**
     * Sends the void for the chosen sale and acts on the reply. Its own fields date, time, rrn,
     * terminal_id, merchant_id, masked_pan and cardHolderName shadow the activity's, so inside
     * this class those names mean the constructor values and the values parsed from the reply.
     * amount, stan, batch_no, invoiceNo, issuerScript, Systrace and the EMV fields still refer to
     * the activity.
     */
    public class VoidRequest extends AsyncTask<java.lang.Void, java.lang.Void, java.lang.Void>
    {
        String terminal_id;
        String merchant_id;
        String masked_pan;
        String s1_amount;
        String systrace;
        String date;
        String time;
        String rrn;
        String ksn;
        String track_data;
        String cardHolderName;
        String platform_type;
        String app_ver;
        String voidTags;
        String invoice_no;
        
        private CustomDialog myPd_bar;
        
        public VoidRequest(String terminal_id, String merchant_id, String masked_pan, String s1_amount, String systrace, String date, String time, String rrn, String ksn, String track_data,
                           String cardHolderName, String platform_type, String app_ver,String voidTags,String invoice_no)
        {
            this.terminal_id = terminal_id;
            this.merchant_id = merchant_id;
            this.masked_pan = masked_pan;
            this.s1_amount = s1_amount;
            this.systrace = systrace;
            this.date = date;
            this.time = time;
            this.rrn = rrn;
            this.ksn = ksn;
            this.track_data = track_data;
            this.cardHolderName = cardHolderName;
            this.platform_type = platform_type;
            this.app_ver = app_ver;
            this.voidTags = voidTags;
            this.invoice_no = invoice_no;
        }
        
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            try
            {
                Void.this.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        myPd_bar = new CustomDialog(Void.this, R.layout.layout_custom_progress);
                        myPd_bar.show();
                        myPd_bar.startAnimation();
                    }
                });
                
            }
            catch (Exception e)
            {
            }
            
        }
        
        @Override
        protected java.lang.Void doInBackground(java.lang.Void... params)
        {
            try
            {
                HttpClient1 httpClient = new HttpClient1();
                // Invoice mode sends merchant, terminal, invoice number, platform, 15 and tags to
                // doVoid_By_InvoiceNo. List mode sends the card and sale fields to doVoid and
                // appends strAdditionalData and strNPCI_RRN, which it reads from the activity. The
                // list-mode log line leaves out ksn, track data, card holder name and the two
                // appended fields.
                if(byInvoiceOrList != null && byInvoiceOrList.equals("byInvoiceNumber")){
                    request_response = httpClient.getDataFromUrl(merchant_id + "|" +terminal_id + "|" + invoice_no  + "|"  + platform_type + "|15|"+voidTags, "doVoid_By_InvoiceNo");
                    Log.e("VOID PARAMS: ", "> " + merchant_id + "|" +terminal_id + "|" + invoice_no  + "|"  + platform_type + "|15|" + voidTags);
                }else{
                    request_response = httpClient.getDataFromUrl(terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + s1_amount +  "|" + date + "|" + time + "|" + rrn + "|" + ksn + "|" + track_data +  "|" + cardHolderName + "|" + platform_type + "|15|"+voidTags+"|"+strAdditionalData+"|"+strNPCI_RRN, "doVoid");
                    Log.e("VOID PARAMS: ", "> " + terminal_id + "|" + merchant_id + "|" + masked_pan + "|" + s1_amount +  "|" + date + "|" + time + "|" + rrn + "|" + platform_type + "|15|" + voidTags);
                }
                Log.e("VOID Response: ", "> " + request_response);
                
            }
            catch (Exception e)
            {
            }
            
            return null;
        }
        
        @Override
        protected void onPostExecute(java.lang.Void result)
        {
            super.onPostExecute(result);
            try
            { myPd_bar.dismiss();
                // A reply without | is shown as it is. Otherwise the first field is the status
                // code that getResponseString turns into text, and only the approved text goes on
                // to the parsing below.
                if(request_response != null && request_response.contains("|")){
                    String[] data = request_response.split("\\|");
                    String result1 = BasicFunctions.getResponseString(getApplicationContext(), data[0]);
                    if (result1.equalsIgnoreCase("Approved or completed successfully"))
                    {
                        // VOIDTAGS is cleared as soon as the void is approved, before any chip
                        // step or receipt.
                        SaveUtils.saveVoidTags("PREFERENCE", Void.this, "VOIDTAGS", null);
                        Log.e("Zalnetor", "Stan on response:" + Systrace);
                        
                        // Reply positions are 1 date, 2 time, 3 rrn, 4 stan, 5 issuer script, 6
                        // batch number and 7 invoice number; each missing position becomes null on
                        // its own. date, time and rrn here are this task's fields, so the
                        // activity's values stay as they were.
                        try {
                            issuerScript = data[5];
                        }
                        catch (Exception e) {
                            issuerScript = null;
                        }
                        try {
                            date = data[1];
                            Log.d("BririTec", date);
                        }
                        catch (Exception e) {
                            date = null;
                        }
                        try {
                            time = data[2];
                            Log.d("BririTec", time);
                        }
                        catch (Exception e) {
                            time = null;
                        }
                        try {
                            rrn = data[3];
                            Log.d("BririTec", rrn);
                        }
                        catch (Exception e) {
                            rrn = null;
                        }
                        try {
                            stan = data[4];
                            Log.d("BririTec", stan);
                        }
                        catch (Exception e) {
                            stan = null;
                        }
                        try {
                            batch_no = data[6];
                            Log.d("BririTec", batch_no);
                        }
                        catch (Exception e) {
                            batch_no = null;
                        }
                        invoiceNo = null;
                        try {
                            invoiceNo = data[7];
                            Log.d("BririTec", invoiceNo);
                        }
                        catch (Exception e) {
                            invoiceNo = null;
                        }

                        if (emvTc == null)
                        {
                            emvTc = "";
                        }
                        Log.e("BririTec", "Emv_tags: " + emv_tags);
                        if (emv_tags == null)
                        {
                            emv_tags = "";
                        }
                        // As in request code 3, an approved chip read goes to SwingCardActivity
                        // with Type 99 under request code 3, so the receipt is produced later,
                        // when onActivityResult handles that result.
                        if (!emv_tags.equalsIgnoreCase("") && !emv_tags.equalsIgnoreCase("fallback") && result1.equalsIgnoreCase("Approved or completed successfully"))
                        {
                            Log.e("Zalnetor", "Write Issuer script to ICC");
                            Intent intentEmv = new Intent(getApplicationContext(), SwingCardActivity.class);
                            intentEmv.putExtra("Type", 99);
                            intentEmv.putExtra("bt_address", bt_address);
                            intentEmv.putExtra("tags", emv_tags);
                            intentEmv.putExtra("OFFLINE_PROCESSING", false);
                            intentEmv.putExtra("issuerScript", issuerScript);
                            startActivityForResult(intentEmv, 3);
                        }
                        else if (result1.equalsIgnoreCase("Approved or completed successfully"))
                        {
                            Log.e("Zalnetor", "Mag strip card ");
                            editor.putString("reversal_stan", null);
                            editor.commit();
                            Log.d("BririTec", "rrn" + rrn);
                            Log.d("BririTec", "AID" + emvAID);
                            Log.d("BririTec", "APPLName" + emvAPPLName);
                            Log.d("BririTec", "TSI" + emvTSI);
                            Log.d("BririTec", "TVR" + emvTVR);
                            
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("merchant_name", merchant_name);
                            bundle1.putString("merchant_id", merchant_id);
                            bundle1.putString("terminal_id", terminal_id);
                            bundle1.putString("city", city);
                            bundle1.putString("location", location);
                            bundle1.putString("transaction", "VOID SALE");
                            bundle1.putString("date", date);
                            bundle1.putString("time", time);
                            bundle1.putString("rrn", rrn);
                            bundle1.putString("emvAID", emvAID);
                            bundle1.putString("emvAPPLName", emvAPPLName);
                            bundle1.putString("emvTSI", emvTSI);
                            bundle1.putString("emvTVR", emvTVR);
                            bundle1.putString("emvTc", emvTc);

                            bundle1.putString("batch_no", batch_no);
                            // The receipt's stan key gets the invoice number from reply index 7,
                            // and authcode gets the reply's stan from index 4. amount comes from
                            // the activity field, which a row tap or getCardDetailsBytInvoice set.
                            bundle1.putString("stan", invoiceNo);
                            bundle1.putString("cardtype", getCardType(masked_pan));
                            bundle1.putString("authcode", stan);
                            bundle1.putString("cardno", masked_pan);
                            bundle1.putString("amount", BasicFunctions.formatAmountAsDecimal(amount));
                            bundle1.putString("tip", "0.0");
                            bundle1.putString("total_amount", String.valueOf(Float.parseFloat(amount)));
                            bundle1.putString("card_name", cardHolderName);
                            bundle1.putString("bt_address", bt_printeraddress);
                            bundle1.putString("CallFrom", "Void");

                            // Invoice mode always uses CaptureSignature, matching
                            // getCardDetailsBytInvoice clearing the PIN flag; list mode chooses by
                            // the static flag from the card read.
                            if(byInvoiceOrList != null && byInvoiceOrList.equals("byInvoiceNumber"))
                            {
                                i =  new Intent(getApplicationContext(), CaptureSignature.class);
                            }
                            else if(SwingCardActivity.isPinEntered){
                                i = new Intent(getApplicationContext(), SendReceiptToCustomer.class);
                            }
                            else{
                                i =  new Intent(getApplicationContext(), CaptureSignature.class);
                            }
                            i.putExtra("bundle", bundle1);
                            startActivity(i);
                            // finish only schedules closing, so both counters still advance, once
                            // each for this approved void.
                            incrementStan();
                            incrementInvoice();
                            finish();

                        }
                        else
                        {
                            if (!emv_tags.equalsIgnoreCase("fallback") && !emv_tags.equalsIgnoreCase(""))
                            {
                                Intent intentEmv = new Intent(getApplicationContext(), SwingCardActivity.class);
                                intentEmv.putExtra("Type", 99);
                                intentEmv.putExtra("bt_address", bt_address);
                                intentEmv.putExtra("tags", emv_tags);
                                intentEmv.putExtra("OFFLINE_PROCESSING", false);
                                intentEmv.putExtra("issuerScript", issuerScript);
                                startActivity(intentEmv);
                            }
                            editor.putString("reversal_stan", null);
                            editor.commit();
                            finish();
                            incrementStan();
                            incrementInvoice();
                        }
                    }
                    else
                    {
                        // A decline shows the mapped text; nothing is cleared and neither counter
                        // advances.
                        ConstantDeclaration.showMessageDialog(Void.this, result1);
                    }
                }else{
                    ConstantDeclaration.showMessageDialog(Void.this, request_response);
                }
            }
            catch (Exception e)
            {
                
            }
        }
        
    }public void getCardDetailsBytInvoice(final String request_response) {
        // Handles an invoice lookup reply, which still has its 1= prefix on field 0. Empty text or
        // NoRecordsFound closes the screen. Otherwise field 6 must be 00 for the confirmation
        // dialog to appear, and any other value closes the screen with the same toast. A reply
        // with fewer than seven fields throws at that check into the caller's catch.
        if (request_response.equals("") || request_response.equalsIgnoreCase("NoRecordsFound")) {
            Toast.makeText(getApplicationContext(), "No Transactions To Display", Toast.LENGTH_LONG).show();
            finish();
        }
        else {
            String[] data = request_response.split("\\|");
            if (data[6].equalsIgnoreCase("00")) {
                final Dialog dialog = new Dialog(Void.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.customdialogvoid);

                TextView btnNo = dialog.findViewById(R.id.btnNo);
                TextView btnYes = dialog.findViewById(R.id.btnYes);
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Positions in this reply differ from a list record: 0 date, 1 time, 3
                        // amount in minor units, 4 rrn, 7 auth code, 8 batch, 9 card holder name,
                        // 10 both stan and invoice number, 11 track data, 14 masked card number,
                        // 19 to 22 the EMV values, and 23 the strNPCI_RRN value. Index 22 is read
                        // for both emvAPPLName and strAdditionalData.
                        String[] data = request_response.split("\\|");
                        try {
                            rrn = data[4];
                        } catch (Exception e) {
                        }
                        try {
                            auth_code = data[7];
                        } catch (Exception e) {
                        }
                        try {
                            date = data[0];
                        } catch (Exception e) {
                        }
                        try {
                            time = data[1];
                        } catch (Exception e) {
                        }
                        try {
                            // Same amount conversion as fillLayout: strip leading zeros, divide by
                            // 100, then format, so 000000012550 gives 125.5 before formatting. If
                            // it fails, the previous amount is kept.
                            amount = BasicFunctions.formatAmountAsDecimal(Float.toString(Float.parseFloat(data[3].replaceFirst("^0+(?!$)", "")) / 100));
                        } catch (Exception e) {
                        }
                        try {
                            stan = data[10];
                            Log.d("BririTec", stan);
                        } catch (Exception e) {
                            stan = null;
                        }
                        try {
                            batch_no = data[8];
                            Log.d("BririTec", batch_no);
                        } catch (Exception e) {
                            batch_no = null;
                        }
                        invoiceNo = null;
                        try {
                            invoiceNo = data[10];
                            Log.d("BririTec", invoiceNo);
                        } catch (Exception e) {
                            invoiceNo = null;
                        }
                        // The reply needs at least fifteen fields here, because positions 14, 9
                        // and 11 are read without their own guard.
                        masked_pan = data[14];
                        cardHolderName = data[9];
                        try {
                            emvAID = data[19];
                        } catch (Exception e) {
                            emvAID = "";
                        }
                        try {
                            emvTSI = data[21];
                        } catch (Exception e) {
                            emvTSI = "";
                        }
                        try {
                            emvTVR = data[20];
                        } catch (Exception e) {
                            emvTVR = "";
                        }
                        try {
                            emvAPPLName = data[22];
                        } catch (Exception e) {
                            emvAPPLName = "";
                        }
                        track_data = data[11];
                        try {
                            strNPCI_RRN = data[23].equalsIgnoreCase("NA") ? "" : data[23];
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            strNPCI_RRN = "";
                        }
                        try {
                            strAdditionalData = data[22].equals("NA") ? "" : data[22];
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            strAdditionalData = "";
                        }

                        // The PIN flag is cleared because no card was read in this mode. The
                        // request gets the formatted amount, the first six characters of time,
                        // empty tags and the typed invoice number, and the invoice-mode request
                        // body sends only that number and the tags.
                        SwingCardActivity.isPinEntered = false;
                        new VoidRequest(terminal_id, merchant_id, masked_pan, amount, Systrace, date, time.substring(0, 6), rrn, ksn, track_data, cardHolderName, "mPOS", getResources().getString(R.string.app_verno), "",edtInvoiceNumber.getText().toString()).execute();
                    }
                });
                dialog.show();
            } else {

                Toast.makeText(getApplicationContext(), "No Transactions To Display", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Starts the card read for list mode. The stored CLTS_FLAG value, which defaults to YES, is
     * forwarded as NFCSTATUS, and Type 3 with the VOID ordinal tells SwingCardActivity the
     * purpose, with amount 0.00. If reading the flag throws, NFCSTATUS stays empty and the read
     * still starts; the result returns under CODE_PAX_RESULT.
     */
    private void openPaxActivty() {
        String NFCSTATUS = "";
        try {
            NFCSTATUS = com.selneno.utils.SaveUtils.getData(com.selneno.utils.SaveUtils.KEY_FILE_NAME, this, "CLTS_FLAG", "YES");
            Log.e("NFCSTATUS", NFCSTATUS);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("NFCSTATUS", e.getMessage());
        }


        Intent intent = new Intent(Void.this, SwingCardActivity.class);
        intent.putExtra("Type", 3);
        intent.putExtra("CallFrom", EnumTransactionList.VOID.ordinal());
        intent.putExtra("NFCSTATUS", NFCSTATUS);
        intent.putExtra("amount", "0.00");
        startActivityForResult(intent, CODE_PAX_RESULT);
    }
}
