/*
 * Screen where a user enters a 15-character kin and two 32-character key components, by typing or
 * by QR scan, and submits them to CardPaymentManager.loadMainKey. While each component field is
 * edited, a TextWatcher recomputes that field's KCV label. Once both components are 32 characters,
 * the combined main KCV is recomputed as well. Submitting checks all three lengths, shows a
 * loading indicator around the load call, and opens LoginActivity only when the call returns true.
 * Otherwise the error is marked on the kin field.
 */
package com.norrora.card.payment.sdk;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class KeyActivity extends BaseActivity {

    /**
     * Bound in onCreate. Every handler below reads these fields, so none of them may run before
     * onCreate.
     */
    EditText kin;
    EditText mdk1;
    EditText mdk2;

    /**
     * Rewritten only by the two text-change handlers.
     */
    TextView mdk1Kcv;
    TextView mdk2Kcv;
    TextView mainKcv;

    Button submitKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.norrora_activity_key);
        kin = findViewById(R.id.inputKin);
        mdk1 = findViewById(R.id.inputMdk1);
        mdk2 = findViewById(R.id.inputMdk2);
        mdk1Kcv = findViewById(R.id.mdk1Kcv);
        mdk2Kcv = findViewById(R.id.mdk2Kcv);
        mainKcv = findViewById(R.id.mainKcv);

        // Only onTextChanged does work. It fires on every edit, including setText from the scan
        // callbacks, so a scanned value also refreshes the KCV labels.
        mdk1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onMdk1TextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mdk2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onMdk2TextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        submitKey = findViewById(R.id.submitKey);
    }

    /**
     * Has the View-argument signature that a layout onClick attribute needs; nothing in this class
     * calls it directly.
     */
    public void onClickSubmitBtn(View view) {
        String inputKin = kin.getText().toString();
        String inputMdk1 = mdk1.getText().toString();
        String inputMdk2 = mdk2.getText().toString();
        // isEmpty is true when any input is blank, all whitespace, or the wrong length. For
        // example, a 15-character kin with a 31-character mdk2 is rejected and shows the toast.
        boolean isEmpty = (( inputKin == null || inputKin.trim().isEmpty() || inputKin.length() != 15) ||
                ( inputMdk1 == null || inputMdk1.trim().isEmpty() || inputMdk1.length() != 32) ||
                ( inputMdk2 == null || inputMdk2.trim().isEmpty() || inputMdk2.length() != 32) );

        if (!isEmpty) {
            showLoading();
            // Arguments go in the order mdk1, mdk2, kin. The boolean result comes back directly,
            // so the indicator is hidden right after the call in both branches.
            if(CardPaymentManager.getInstance().loadMainKey(inputMdk1,inputMdk2,inputKin)){
                pLoading.hide();
                goActivity(LoginActivity.class);
            }else{
                pLoading.hide();
                // Any load failure is shown on the kin field, whichever input caused it.
                kin.setError("Key Loading Failed");
            }
        }else{
            Toast.makeText(this, "Please check if the enter details are correct", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickKinScan(View view) {
        // Both callbacks write into kin, so whichever runs last decides the text. onFinish stores
        // its string argument whatever the int is.
        CardPaymentManager.getInstance().scanQr(new OnScanListener() {
            @Override
            public void onScanResult(String data) {
                kin.setText(data);
            }

            @Override
            public void onFinish(int i, String s) {
                kin.setText(s);
            }
        });
    }

    public void onClickMdk1Scan(View view) {
        // Writing to mdk1 triggers its TextWatcher, so a 32-character scan result immediately
        // updates the KCV labels.
        CardPaymentManager.getInstance().scanQr(new OnScanListener() {
            @Override
            public void onScanResult(String data) {
                mdk1.setText(data);
            }

            @Override
            public void onFinish(int i, String s) {
                mdk1.setText(s);
            }
        });
    }

    public void onClickMdk2Scan(View view) {

        // Same pattern for mdk2. Either callback's string replaces whatever was typed.
        CardPaymentManager.getInstance().scanQr(new OnScanListener() {
            @Override
            public void onScanResult(String data) {
                mdk2.setText(data);
            }

            @Override
            public void onFinish(int i, String s) {
                mdk2.setText(s);
            }
        });

    }

    /**
     * The KCV is computed only when this field is exactly 32 characters. The main KCV is computed
     * only when mdk2 is also exactly 32 characters.
     */
    protected void onMdk1TextChanged(CharSequence charSequence) {
        // The length test is on the field's own current text. Labels are never cleared, so when
        // the text moves away from 32 characters they keep their last values.
        if(charSequence.toString().length() == 32){
        String mdk1 =  this.mdk1.getText().toString();
        String mdk2 =  this.mdk2.getText().toString();
        String kcv = CardPaymentManager.getInstance().getKcv(mdk1);
        mdk1Kcv.setText("KCV1: "+kcv);
        // If mdk2 was completed first, this branch is what produces the main KCV once mdk1 reaches
        // 32.
        if(!(mdk1.isEmpty()) && mdk2.length() == 32 ){
            String mainKcv = CardPaymentManager.getInstance().getMdkKcv(mdk1,mdk2);
            this.mainKcv.setText("MAIN KCV: "+mainKcv);
        }
        }

    }

    protected void onMdk2TextChanged(CharSequence charSequence) {
        if(charSequence.toString().length() == 32) {
            String mdk1 = this.mdk1.getText().toString();
            String mdk2 = this.mdk2.getText().toString();
            String kcv = CardPaymentManager.getInstance().getKcv(mdk2);
            mdk2Kcv.setText("KCV2: " + kcv);
            // Mirrors the check for mdk1, so the main KCV appears once the second finished
            // component reaches 32 characters. getMdkKcv always receives mdk1 first.
            if (mdk1.length() == 32 && !(mdk2.isEmpty())) {
                String mainKcv = CardPaymentManager.getInstance().getMdkKcv(mdk1, mdk2);
                this.mainKcv.setText("MAIN KCV: " + mainKcv);
            }
        }
    }
}
