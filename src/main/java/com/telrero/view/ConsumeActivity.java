/*
 * Builds its PIN screen in code. On OK it makes a clear block with pinBlock, has the PED encrypt
 * it, and stores the hex result and KSN in the shared GetPinEmv before calling pinDone. Cancel and
 * Back both go through onCancel, which instead stores the flag "YES" and an empty PIN. A PED error
 * keeps the screen open for another try.
 */
package com.telrero.view;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pax.dal.IPed;
import com.pax.dal.entity.DUKPTResult;
import com.pax.dal.entity.EDUKPTDesMode;
import com.pax.dal.exceptions.PedDevException;
import com.telrero.GetPinEmv;
import com.telrero.utils.Utils;

/**
 * PIN entry. The PIN goes out as an ISO 9564 format 0 block (PIN field XOR the 12 PAN digits
 * before the check digit), encrypted by the PED under DUKPT; block and KSN are left in GetPinEmv.
 * Extras: amount, the card number, isOnlinePin, offlinePinLeftTimes.
 */
public class ConsumeActivity extends AppCompatActivity {
    public static final String EXTRA_PAN = "pan";
    private static final byte DUKPT_GROUP = 0x01;
    private EditText pinView;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView amountView = new TextView(this);
        amountView.setText(getIntent().getStringExtra("amount"));
        messageView = new TextView(this);
        int left = getIntent().getIntExtra("offlinePinLeftTimes", 0);
        messageView.setText(left > 0 ? "Enter PIN (" + left + " tries left)" : "Enter PIN");
        pinView = new EditText(this);
        pinView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(v -> onConfirm());
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> onCancel());
        root.addView(amountView);
        root.addView(messageView);
        root.addView(pinView);
        root.addView(ok);
        root.addView(cancel);
        setContentView(root);
        // Reset on every open so a cancel from an earlier PIN entry does not carry over.
        GetPinEmv.getInstance().setIsCancle("NO");
    }

    private void onConfirm() {
        String pin = pinView.getText().toString();
        // The length nibble is one hex digit and the block holds 16 nibbles, so 4 to 12 digits
        // fit: 2 + 12 = 14.
        if (pin.length() < 4 || pin.length() > 12) {
            messageView.setText("PIN must have 4 to 12 digits");
            return;
        }
        try {
            IPed ped = DeviceImplNeptune.getInstance().getPed();
            // The KSN is advanced before encrypting, so this block goes out under the next DUKPT
            // key. The KSN returned in the result is the one that belongs with it.
            ped.incDUKPTKsn(DUKPT_GROUP);
            DUKPTResult result = ped.calcDUKPTDes(DUKPT_GROUP, (byte) 0x01, null, pinBlock(pin, getIntent().getStringExtra(EXTRA_PAN)), EDUKPTDesMode.CBC_ENCRYPTION);
            GetPinEmv.getInstance().setPinData(Utils.bcd2Str(result.getResult()));
            GetPinEmv.getInstance().setKSNData(Utils.bcd2Str(result.getKsn()));
        } catch (PedDevException e) {
            // Nothing is stored and pinDone is not called, so the screen stays up and OK can be
            // pressed again.
            messageView.setText(e.getMessage());
            return;
        }
        GetPinEmv.getInstance().setIsCancle("NO");
        setResult(RESULT_OK);
        GetPinEmv.getInstance().pinDone();
        finish();
    }

    private void onCancel() {
        GetPinEmv.getInstance().setIsCancle("YES");
        GetPinEmv.getInstance().setPinData("");
        setResult(RESULT_CANCELED);
        GetPinEmv.getInstance().pinDone();
        finish();
    }

    @Override
    public void onBackPressed() {
        onCancel();
    }

    static byte[] pinBlock(String pin, String pan) {
        // Example: PIN "1234" with PAN "1234567890123456" gives the PIN field 041234FFFFFFFFFF and
        // the PAN field 0000456789012345 (check digit dropped, last 12 kept), which XOR to
        // 0412719876FEDCBA. For a PIN of 10 to 12 digits the length digit is a lowercase a to c,
        // which str2Bcd reads like upper case.
        StringBuilder pinField = new StringBuilder("0").append(Integer.toHexString(pin.length())).append(pin);
        while (pinField.length() < 16) {
            pinField.append('F');
        }
        // A null PAN, or one with fewer than two digits, leaves panPart empty, so the PAN field is
        // all zeros and the block is the PIN field itself.
        String digits = pan == null ? "" : pan.replaceAll("[^0-9]", "");
        String panPart = digits.length() > 1 ? digits.substring(0, digits.length() - 1) : "";
        if (panPart.length() > 12) {
            panPart = panPart.substring(panPart.length() - 12);
        }
        StringBuilder panField = new StringBuilder("0000");
        for (int i = panPart.length(); i < 12; i++) {
            panField.append('0');
        }
        panField.append(panPart);
        byte[] a = Utils.str2Bcd(pinField.toString());
        byte[] b = Utils.str2Bcd(panField.toString());
        byte[] out = new byte[8];
        for (int i = 0; i < 8; i++) {
            out[i] = (byte) (a[i] ^ b[i]);
        }
        return out;
    }
}
