/*
 * Builds three text fields in code, prefilled with the stored values so reopening edits them
 * rather than starting blank, and one Save button whose handler validates, writes and hands back
 * to Start.
 */
package com.zalnetor;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Terminal set-up, opened by Start when no merchant name is stored: terminal id, merchant id and
 * merchant name are saved in the default preferences under PTid, PMid and Mname, which Start and
 * the sale screens read; then Start runs again.
 */
public class Prefs extends Activity {

    EditText etTerminalId;
    EditText etMerchantId;
    EditText etMerchantName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here and shared with the click handler, which writes through the same
        // instance.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        etTerminalId = new EditText(this);
        etTerminalId.setHint("Terminal ID");
        etTerminalId.setText(preferences.getString("PTid", ""));
        etMerchantId = new EditText(this);
        etMerchantId.setHint("Merchant ID");
        etMerchantId.setText(preferences.getString("PMid", ""));
        etMerchantName = new EditText(this);
        etMerchantName.setHint("Merchant name");
        etMerchantName.setText(preferences.getString("Mname", ""));
        Button btnSave = new Button(this);
        btnSave.setText("Save");
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tid = etTerminalId.getText().toString().trim();
                String mid = etMerchantId.getText().toString().trim();
                String name = etMerchantName.getText().toString().trim();
                // Values are trimmed first, so a field of spaces counts as empty and nothing is
                // saved.
                if (tid.length() == 0 || mid.length() == 0 || name.length() == 0) {
                    Toast.makeText(Prefs.this, "Enter terminal ID, merchant ID and merchant name", Toast.LENGTH_SHORT).show();
                    return;
                }
                // commit() writes synchronously, so Start, launched next, reads the new values
                // rather than the old ones.
                preferences.edit().putString("PTid", tid).putString("PMid", mid).putString("Mname", name).commit();
                startActivity(new Intent(getApplicationContext(), Start.class));
                // Finishing takes this screen off the back stack, so Back from Start does not
                // return here.
                finish();
            }
        });
        root.addView(etTerminalId);
        root.addView(etMerchantId);
        root.addView(etMerchantName);
        root.addView(btnSave);
        setContentView(root);
    }
}
