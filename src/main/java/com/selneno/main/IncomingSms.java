/*
 * Receives SMS broadcasts and rebuilds each message from the "pdus" extra. It compares each
 * sender's display address with "VK-SENDER"; the matching branch takes no action.
 */
package com.selneno.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class IncomingSms extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {

    Bundle bundle = intent.getExtras();             // ---get the SMS message passed in---
    SmsMessage[] msgs = null;
   
    if (bundle != null) {
                
            try{                
                 // Each element of the array is the raw PDU bytes of one message part, converted
                 // with the single-argument createFromPdu.
                 Object[] pdus = (Object[])bundle.get("pdus");
                 msgs = new SmsMessage[pdus.length];
                 for(int i=0; i<msgs.length; i++){
                     msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                     
                    String smsText = msgs[i].getDisplayOriginatingAddress();
                         // Every error is swallowed, both for a single message and for the whole
                         // bundle, so a bad PDU ends processing silently.
                         try{               
                        	 if(smsText.equals("VK-SENDER")){
                        		 
                        	} 
                         }catch(Exception e){
                         }             
                 }
         }catch(Exception e){
         }
    }
 }
}
