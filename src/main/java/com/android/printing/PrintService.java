/*
 * Prints a card-payment receipt on a Bluetooth printer reached through SerialPort. onHandleIntent
 * reads the receipt fields from a Bundle and resolves the printer address. It then connects, sends
 * one packet per printed line, disconnects and stops the service. The four-argument printLine
 * builds each packet. The serialPort field is set only inside onHandleIntent, so billPrint and
 * PrintLogo depend on a connection already opened there. Lines are laid out in 42 columns, and the
 * attr value passed with each line is copied into its packet unchanged.
 */
package com.android.printing;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PrintService extends IntentService {
    public static final String TAG = "NSWIPEIT";
    public static byte RC = 0x01;
    public static final byte PACKET_ID = 0x61;
    public static final byte STX = 0x02;
    private SerialPort serialPort = null;
    Device dev = null;

    public PrintService() {
        super("");
    }
    /**
     * Runs on the IntentService worker thread, so the blocking connect, the two-second sleep and
     * every send stay off the UI thread, one intent at a time.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

	    // Expects the caller to put a nested Bundle under "bundle"; without it printData is null
	    // and the later getString calls fail.
	    final Bundle printData = intent.getExtras().getBundle("bundle");
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	    DateFormat timeFormat = new SimpleDateFormat("");
	    Date date = new Date();
	    // An address in the intent wins; only when it is missing does the saved preference supply
	    // one, falling back to the default given when none was stored.
	    String address = printData.getString("bt_address");
		if(address==null){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			address = sp.getString("bt_printeraddress", "");
		}

		serialPort = new SerialPort(address);
	    Log.d("NSWIPEIT","bt address: "+address);

	    //connect to BTPrinter
	    try {
	        serialPort.connect();
		    Thread.sleep(2000);
	    }
	    catch (Exception e) {
            // A Toast must be shown from a thread with a Looper, so the message is posted to the
            // main looper rather than shown from this worker thread.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(PrintService.this,"Bluetooth printer unavaliable", Toast.LENGTH_LONG).show();
                }
            });

            e.printStackTrace();
		    // Ends the service without sending anything when the connection could not be made.
		    stopSelf();
		    return;
	    }

	    // Every receipt line goes through the same packet builder and send call, and the order of
	    // these calls is the printed order.
	    serialPort.send(printLine("", printData.getString("merchant_name"), "",0x93),(byte) 1,false,false);
	    serialPort.send(printLine("", printData.getString("location"), "",0x92),(byte) 1,false,false);
	    serialPort.send(printLine("", printData.getString("city"), "",0x92),(byte) 1,false,false);
	    serialPort.send(printLine("", printData.getString("transaction"), "",0x93),(byte) 1,false,false);
	    serialPort.send(printLine("DATE: "+ dateFormat.format(date), "", "TIME: "+timeFormat.format(date),0x92),(byte) 1,false,false);
	    serialPort.send(printLine("MID: "+printData.getString("merchant_id"), "", printData.getString("terminal_id")+"",0x92),(byte) 1,false,false);
	    serialPort.send(printLine("BATCH NO:"+printData.getString("batch_no"), "", "INVOICE NO: "+printData.getString("stan"),0x92),(byte) 1,false,false);
	    serialPort.send(printLine("AUTHCODE: "+printData.getString("authcode"), "", printData.getString("")+"",0x92),(byte) 1,false,false);
	    serialPort.send(printLine("", printData.getString("cardno").replace("","*"), "",0x93),(byte) 1,false,false);
	    serialPort.send(printLine("BASE AMOUNT", "", printData.getString("amount"),0x93),(byte) 1,false,false);
	    serialPort.send(printLine("", "", printData.getString(""),0x93),(byte) 1,false,false);
	    // Built once and reused for the rules around the amount line and under the signature
	    // prompt.
	    String s = String.format(String.format("", 42), 0).replace("0", "-");
	    serialPort.send(printLine(s,"", "",0x91),(byte) 1,false,false);
	    serialPort.send(printLine("AMOUNT:", "", printData.getString("amount"),0x93),(byte) 1,false,false);
	    serialPort.send(printLine(s,"", "",0x91),(byte) 1,false,false);
	    // The no-argument printLine yields a zero-length array, which is passed to send like any
	    // other line wherever the receipt wants spacing.
	    serialPort.send(printLine(),(byte) 1,false,false);
	    serialPort.send(printLine(),(byte) 1,false,false);
	    serialPort.send(printLine("SIGN :", "", "",0x93),(byte) 1,false,false);
	    serialPort.send(printLine("",s, "",0x91),(byte) 1,false,false);
	    serialPort.send(printLine("", printData.getString("card_holder_name"), "",0x93),(byte) 1,false,false);
	    serialPort.send(printLine("", "I AGREE TO PAY THE ABOVE TOTAL AMOUNT", "",0x92),(byte) 1,false,false);
	    serialPort.send(printLine("", "ACCORDING TO CARD ISSUER AGREEMENT", "",0x92),(byte) 1,false,false);
	    serialPort.send(printLine(),(byte) 1,false,false);
	    serialPort.send(printLine(),(byte) 1,false,false);
	    serialPort.send(printLine(),(byte) 1,false,false);
	    // A failed disconnect is only logged; stopSelf still runs afterwards.
	    try {
	        serialPort.disconnect();
	    }
	    catch (IOException e){
	        Log.d("NSWIPEIT", "Error: "+e);
	        e.printStackTrace();
	    }
	    stopSelf();
	}

    /**
     * Returns a new zero-length array on each call.
     */
    private byte[] paperFeed() {
        byte[] paperFeed = new byte[] {};
        return paperFeed;
    }


    private byte[] printLine() {
	    byte[] printLine = new byte[] {};
	    return printLine;
    }

    // Builds a 42-column line packet: left, centered and right parts padded with spaces
    private byte[] printLine(String value1, String value2, String value3, int attr) {
        // VarPrint1 starts as the plain concatenation and is sent as is when the parts already
        // fill exactly 42 columns. The null replacements come after it, so they affect only the
        // padded layouts.
        String VarPrint1 = value1 + value2 + value3;
	    if (value1 == null) value1 = "";
	    if (value2 == null) value2 = "";
	    if (value3 == null) value3 = "";
	    // Example: "BASE AMOUNT" (11 chars), an empty middle and a 6-char amount give space = 25.
	    // Because value2 is empty, the else branch places a single width of 25 between value1 and
	    // value3.
	    int space = 42 - (value1.length()+value2.length()+value3.length());
	    Log.d("BririTec","space length:"+space);
        if (space != 0 ) {

            // With a middle part, the width before it is space/2 and the width expression after it
            // is (-space)/2. For example, a 37-char value2 alone gives space = 5, so the widths
            // are 2 and -2, since integer division truncates.
            if (!value2.equalsIgnoreCase("")) {
                VarPrint1 = value1 + String.format("%" + space / 2 + "", " ")
                        + value2 + String.format("%" + (-space) / 2 + "", " ") + value3;
            } else {

                VarPrint1 = value1 + String.format("%" + space + "", " ") + value2 + value3;
            }
        }

        // Turns the text into bytes by a round trip through HexString.
        byte[] tdata = HexString.hexToBuffer(HexString.stringToHex(VarPrint1));
        // The packet is at least 500 bytes, and three header bytes precede the text. For n text
        // bytes, the 0x04 terminator lands at index n+3, and any bytes after it stay zero.
        byte[] data = new byte[Math.max(500, tdata.length + 4)];
        data[0] = (byte)0x8a;
        data[1] = (byte)0xc3;
        data[2] = (byte) attr;
        System.arraycopy(tdata, 0, data, 3, tdata.length);
        data[tdata.length +3] = 0x04;
        return data;
    }


    /**
     * Sends a fixed restaurant bill through the same builder. It opens no connection itself, so
     * serialPort must already be connected.
     */
    void billPrint() {

	    serialPort.send(printLine("","TANDOOR RESTAURANT","",0x92),(byte) 1,false,false);
	    serialPort.send(printLine("","24 Hang Be str.,","",0x92),(byte) 1,false,false);
	    serialPort.send(printLine("","Hoan Kien Dist,Hanoi","",0x92),(byte) 1,false,false);
	    serialPort.send(printLine("","","",0x92),(byte) 1,false,false);
	    serialPort.send(printLine("","----------------------------------------","",0x93),(byte) 1,false,false);
	    serialPort.send(printLine("","","",0x92),(byte) 1,false,false);
	    serialPort.send(printLine("","","",0x92),(byte) 1,false,false);
	    serialPort.send(printLine("","----------------------------------------","",0x93),(byte) 1,false,false);
	    serialPort.send(printLine("1 44 TANDOORI CHICKEN HALF","","",0x92),(byte) 1,false,false);
	    serialPort.send(printLine("1 203 FISH BIRYANI","","",0x92),(byte) 1,false,false);
	    serialPort.send(printLine("2 215 RUSSIAN SALAD","","90.000",0x92),(byte) 1,false,false);
	    serialPort.send(printLine("","","----------------",0x92),(byte) 1,false,false);
	    serialPort.send(printLine("","Subtotal","",0x92),(byte) 1,false,false);
	    serialPort.send(printLine("","","32.500",0x92),(byte) 1,false,false);
	    serialPort.send(printLine("","AMOUNT DUE","",0x92),(byte) 1,false,false);
	    serialPort.send(printLine("","CASH","",0x92),(byte) 1,false,false);
	    serialPort.send(printLine("","CHANGE DUE","42.500",0x92),(byte) 1,false,false);
	    serialPort.send(printLine("","----------------------------------------","",0x93),(byte) 1,false,false);
	    serialPort.send(printLine("","","",0x92),(byte) 1,false,false);
	    serialPort.send(printLine("","Thank you,Pls.Come Again!","",0x92),(byte) 1,false,false);
	    serialPort.send(printLine("","This Serves As Your Official Receipt!","",0x92),(byte) 1,false,false);

    }

    /**
     * Sends ten zero-length arrays through sendData, bypassing the printLine framing; like
     * billPrint, it needs an open serialPort.
     */
    private void PrintLogo()

    {
        serialPort.sendData(new byte[] {});
        serialPort.sendData(new byte[] {});
        serialPort.sendData(new byte[] {});
        serialPort.sendData(new byte[] {});
        serialPort.sendData(new byte[] {});
        serialPort.sendData(new byte[] {});
        serialPort.sendData(new byte[] {});
        serialPort.sendData(new byte[] {});
        serialPort.sendData(new byte[] {});
        serialPort.sendData(new byte[] {});
    }


}
