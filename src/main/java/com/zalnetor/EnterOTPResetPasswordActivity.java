/*
 * Drives a password-reset screen for a merchant terminal. The user enters a one-time code and a
 * new password, and each step is sent as one pipe-joined string through HttpClient1 on a
 * background AsyncTask. There are two paths. In the two-step path, ValidateOtp must succeed before
 * the reset-password panel appears and ResetPassword is sent. In the one-step path,
 * SubmitOtpWIthNewPassword sends the code and password together. onClick picks the path by button
 * id, runs the matching validate method, checks connectivity and then starts a fresh task, and
 * each task reads the reply's first pipe field as its status.
 */
package com.zalnetor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.selneno.utils.ConstantDeclaration;
import com.velneza.functions.BasicFunctions;

/**
 * Registers itself as the listener for all five buttons, so onClick dispatches on the view id
 * instead of each button having its own handler.
 */
public class EnterOTPResetPasswordActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * edtOTP holds the code for the two-step path and edt_otp holds it for the one-step path; the
     * two password fields are shared by both paths.
     */
    EditText edtOTP,edtEnterNewPass,edtRe_enterPass,edt_otp;
    Button btnResesndOTP,btnSubmitOTP,btnSubmitNewPass,btnResendOtpWithPassword,btnSubmitOTPWithPassword;
    /**
     * The code panel is hidden and llResetPassword shown only when ValidateOtp gets a "00" reply;
     * nothing in this class switches them back.
     */
    LinearLayout llOTPEntryForFrgtPwrd,llResetPassword;
    /**
     * Read once in onCreate from the launching Intent's "merchantID" and "terminalID" extras. If
     * an extra is missing the field is null, and string concatenation then puts the text "null"
     * into every request.
     */
    String merchant_id,terminal_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below, because findViewById returns null for
        // a missing id and the next setOnClickListener call would throw.
        setContentView(R.layout.enter_otp_reset_password);
        btnResesndOTP = (Button)findViewById(R.id.btnResend);
        btnResesndOTP.setOnClickListener(this);
        btnSubmitOTP = (Button)findViewById(R.id.btnSubmitOTP);
        btnSubmitOTP.setOnClickListener(this);
        btnSubmitNewPass = (Button)findViewById(R.id.btnSubmitPassword);
        btnSubmitNewPass.setOnClickListener(this);

        btnResendOtpWithPassword = (Button)findViewById(R.id.btnResendOtpWithPassword);
        btnResendOtpWithPassword.setOnClickListener(this);
        btnSubmitOTPWithPassword = (Button) findViewById(R.id.btnSubmitOTPWithPassword);
        btnSubmitOTPWithPassword.setOnClickListener(this);

        edtOTP = (EditText)findViewById(R.id.edt_OTP);
        edtEnterNewPass = (EditText)findViewById(R.id.et_new_password);
        edtRe_enterPass = (EditText)findViewById(R.id.et_re_enter_password);

        edt_otp = (EditText) findViewById(R.id.et_otp_with_pasword);
        llOTPEntryForFrgtPwrd = (LinearLayout)findViewById(R.id.llOTPEntryForFrgtPwrd);
        llResetPassword = (LinearLayout)findViewById(R.id.llResetPassword);
        merchant_id = getIntent().getStringExtra("merchantID");
         terminal_id = getIntent().getStringExtra("terminalID");

    }

    /**
     * Checks the trimmed code. An empty code gives the enter_otp message, and fewer than four
     * characters gives invalid_otp: " 12 " trims to "12", length 2, and is rejected. Only the
     * check trims; the caller sends the untrimmed text. Each failure shows a dialog and returns
     * false so the caller stops.
     */
    public boolean validateOTP(){
        if(edtOTP.getText().toString().trim().equals("")){
            ConstantDeclaration.showMessageDialog(EnterOTPResetPasswordActivity.this,getResources().getString(R.string.enter_otp));
            return false;
        }
        if(edtOTP.getText().toString().trim().length()<4){
            ConstantDeclaration.showMessageDialog(EnterOTPResetPasswordActivity.this,getResources().getString(R.string.invalid_otp));
            return false;
        }
        return true;
    }

    /**
     * Applies the same two checks as validateOTP, but to edt_otp, the code field of the one-step
     * path.
     */
    public boolean validateOTPWithPassword(){
        if(edt_otp.getText().toString().trim().equals("")){
            ConstantDeclaration.showMessageDialog(EnterOTPResetPasswordActivity.this,getResources().getString(R.string.enter_otp));
            return false;
        }
        if(edt_otp.getText().toString().trim().length()<4){
            ConstantDeclaration.showMessageDialog(EnterOTPResetPasswordActivity.this,getResources().getString(R.string.invalid_otp));
            return false;
        }
        return true;
    }

    /**
     * Checks run in order and stop at the first failure: new password empty after trimming,
     * confirmation empty after trimming, a leading space in either raw string, then exact
     * equality. For example "  " fails the first check and " abc" fails the leading-space check.
     * "abc" against "abc " passes everything before the equality check and then fails it.
     */
    public boolean validatePasswordFeilds(){
        String newPass = edtEnterNewPass.getText().toString();
        String confirmPass = edtRe_enterPass.getText().toString();

        if(newPass.trim().equals("")){
            ConstantDeclaration.showMessageDialog(EnterOTPResetPasswordActivity.this,getResources().getString(R.string.enter_new_password));
            return false;
        }
        if(confirmPass.trim().equals("")){
            ConstantDeclaration.showMessageDialog(EnterOTPResetPasswordActivity.this,getResources().getString(R.string.enter_confirm_pass));
            return false;
        }
        if(newPass.startsWith(" ")){
            ConstantDeclaration.showMessageDialog(EnterOTPResetPasswordActivity.this,getResources().getString(R.string.new_pass_start));
            return false;
        }
        if(confirmPass.startsWith(" ")){
            ConstantDeclaration.showMessageDialog(EnterOTPResetPasswordActivity.this,getResources().getString(R.string.new_pass_start));
            return false;
        }

        else if(!newPass.equals(confirmPass)){
            ConstantDeclaration.showMessageDialog(EnterOTPResetPasswordActivity.this,getResources().getString(R.string.passwordMismatch));
            return false;
        }
            return true;
    }

    @Override
    public void onClick(View view) {
        // Each branch matches a distinct button id, so their order does not matter; a click from
        // any other view falls through and does nothing.
        int id = view.getId();
        if(id == R.id.btnSubmitOTP){
            if(validateOTP()){
                if (BasicFunctions.isInternetAvailable(EnterOTPResetPasswordActivity.this)) {

                    // From HONEYCOMB on, the task goes to THREAD_POOL_EXECUTOR so it can run
                    // alongside other AsyncTasks instead of queuing on the default serial
                    // executor; older releases fall back to execute().
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        try {
                            // A new task object is built on every click because an AsyncTask
                            // instance can run only once. The code passed is the untrimmed field
                            // text.
                            new ValidateOtp(merchant_id,edtOTP.getText().toString(),"mPOS",getResources().getString(R.string.app_verno)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        new ValidateOtp(merchant_id,edtOTP.getText().toString(),"mPOS",getResources().getString(R.string.app_verno)).execute();
                    }

                } else {

                    // Connectivity is checked only after validation, so an invalid code is still
                    // reported while offline. An offline click shows this dialog and sends
                    // nothing.
                    ConstantDeclaration.showMessageDialog(EnterOTPResetPasswordActivity.this, "No Internet Connection");

                }
            }
        }else if(id == R.id.btnSubmitPassword){
            if(validatePasswordFeilds()){
                if (BasicFunctions.isInternetAvailable(EnterOTPResetPasswordActivity.this)) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        try {
                            // After validation the confirmation equals the new password, so
                            // sending edtRe_enterPass sends the chosen password. No code is sent
                            // on this path; it relies on the earlier ValidateOtp success that made
                            // this panel visible.
                            new ResetPassword(terminal_id,merchant_id,edtRe_enterPass.getText().toString(),"mPOS",getResources().getString(R.string.app_verno)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        new ResetPassword(terminal_id,merchant_id,edtRe_enterPass.getText().toString(),"mPOS",getResources().getString(R.string.app_verno)).execute();
                    }

                } else {

                    ConstantDeclaration.showMessageDialog(EnterOTPResetPasswordActivity.this, "No Internet Connection");

                }
            }
        }else if(id == R.id.btnResend){
            if (BasicFunctions.isInternetAvailable(EnterOTPResetPasswordActivity.this)) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        new ForgotPasswordRequestOTP(merchant_id,terminal_id,"mPOS",getResources().getString(R.string.app_verno)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    new ForgotPasswordRequestOTP(merchant_id,terminal_id,"mPOS",getResources().getString(R.string.app_verno)).execute();
                }

            } else {

                ConstantDeclaration.showMessageDialog(EnterOTPResetPasswordActivity.this, "No Internet Connection");

            }
        }else if(id == R.id.btnResendOtpWithPassword){
            if (BasicFunctions.isInternetAvailable(EnterOTPResetPasswordActivity.this)) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        new ForgotPasswordRequestOTP(merchant_id,terminal_id,"mPOS",getResources().getString(R.string.app_verno)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } else {
                    new ForgotPasswordRequestOTP(merchant_id,terminal_id,"mPOS",getResources().getString(R.string.app_verno)).execute();
                }

            } else {

                ConstantDeclaration.showMessageDialog(EnterOTPResetPasswordActivity.this, "No Internet Connection");

            }
        }else if(id == R.id.btnSubmitOTPWithPassword){
            // The code is checked before the passwords, so one click shows at most one dialog even
            // when both are wrong.
            if(validateOTPWithPassword()){
                if(validatePasswordFeilds()){
                    if (BasicFunctions.isInternetAvailable(EnterOTPResetPasswordActivity.this)) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            try {
                                new SubmitOtpWIthNewPassword(terminal_id,merchant_id,edt_otp.getText().toString(),edtRe_enterPass.getText().toString(),"mPOS",getResources().getString(R.string.app_verno)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            new SubmitOtpWIthNewPassword(terminal_id,merchant_id,edt_otp.getText().toString(),edtRe_enterPass.getText().toString(),"mPOS",getResources().getString(R.string.app_verno)).execute();
                        }

                    } else {

                        ConstantDeclaration.showMessageDialog(EnterOTPResetPasswordActivity.this, "No Internet Connection");

                    }
                }
            }
        }
    }

    /**
     * Sends merchant id, terminal id, the literal "forgot", platform type and app version under
     * the name "SendOTP", e.g. M1|T1|forgot|mPOS|ver. Its fields shadow the activity's fields of
     * the same names, so the ids are fixed when the task is built.
     */
    private class ForgotPasswordRequestOTP extends AsyncTask<String, Void, String> {

        private CustomDialog myPd_bar;
        String merchant_id, platform_type, app_ver,terminal_id;

        public ForgotPasswordRequestOTP(String merchant_id, String terminal_id, String platform_type, String app_ver) {
            this.merchant_id = merchant_id;
            this.platform_type = platform_type;
            this.app_ver = app_ver;
            this.terminal_id = terminal_id;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            try {

                // onPreExecute already runs on the UI thread, where runOnUiThread runs the
                // Runnable at once. So myPd_bar is set before doInBackground starts and before
                // onPostExecute dismisses it.
                EnterOTPResetPasswordActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        myPd_bar = new CustomDialog(EnterOTPResetPasswordActivity.this,
                                R.layout.layout_custom_progress);
                        myPd_bar.show();
                        myPd_bar.startAnimation();
                    }
                });
            } catch (Exception ex) {

            }

        }

        @Override
        protected String doInBackground(String... strings) {
            // Any exception from the request becomes a null result. onPostExecute then only
            // dismisses the dialog, so the user sees no message for a failed request.
            try {
                return new HttpClient1()
                        .getDataFromUrl(merchant_id + "|" + terminal_id + "|forgot" +  "|" + platform_type + "|" + getResources().getString(R.string.app_verno),
                                "SendOTP");
            } catch (Exception e) {
                return null;
            }


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                // Dismissed before the result is examined so the dialog closes on every path. If
                // myPd_bar were null, the catch below would swallow the NullPointerException and
                // no message would appear.
                myPd_bar.dismiss();
                if (result != null) {

                    // The reply is split on the pipe, which is escaped because split takes a
                    // regex, and "00" in the first field counts as success, compared
                    // case-insensitively. Otherwise the second field is shown if there is one,
                    // else the first: "05|Bad" shows "Bad" and "ERR" shows "ERR".
                    if (result.split("\\|")[0].equalsIgnoreCase("00")) {
                        ConstantDeclaration.showMessageDialog(EnterOTPResetPasswordActivity.this,"OTP Sent Successfully");
                    } else {
                        ConstantDeclaration.showMessageDialog(EnterOTPResetPasswordActivity.this, result.split("\\|").length>1?
                                result.split("\\|")[1] : result.split("\\|")[0]);
                    }


                }
            } catch (Exception ex) {

            }

        }
    }

    /**
     * Sends merchant id, code, platform type and app version under "ValidateOTP"; unlike the other
     * requests it carries no terminal id. Success swaps the code panel for the password panel,
     * which is the only way llResetPassword becomes visible.
     */
    public class ValidateOtp extends AsyncTask<String, Void, String> {

        private CustomDialog myPd_bar;
        String merchant_id, platform_type, app_ver,otp;

        public ValidateOtp(String merchant_id, String otp,String platform_type, String app_ver) {
            this.merchant_id = merchant_id;
            this.platform_type = platform_type;
            this.app_ver = app_ver;
            this.otp = otp;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            try {

                EnterOTPResetPasswordActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        myPd_bar = new CustomDialog(EnterOTPResetPasswordActivity.this,
                                R.layout.layout_custom_progress);
                        myPd_bar.show();
                        myPd_bar.startAnimation();
                    }
                });
            } catch (Exception ex) {

            }

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                return new HttpClient1()
                        .getDataFromUrl(merchant_id + "|" + otp + "|" + platform_type + "|" + getResources().getString(R.string.app_verno),
                                "ValidateOTP");
            } catch (Exception e) {
                return null;
            }


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                myPd_bar.dismiss();
                if (result != null) {
                    // Only "00" in the first field switches the panels. Any other reply leaves the
                    // code panel in place, so the user can correct the code or request a new one.
                    if (result.split("\\|")[0].equalsIgnoreCase("00")) {
                        llOTPEntryForFrgtPwrd.setVisibility(View.GONE);
                        llResetPassword.setVisibility(View.VISIBLE);
                    } else {
                        ConstantDeclaration.showMessageDialog(EnterOTPResetPasswordActivity.this, result.split("\\|").length>1?
                                result.split("\\|")[1] : result.split("\\|")[0]);
                    }


                }
            } catch (Exception ex) {

            }

        }
    }

    /**
     * Sends terminal id, merchant id, new password, platform type and app version under
     * "ForgotPassword", e.g. T1|M1|pass|mPOS|ver. The terminal id comes first here, whereas
     * SendOTP puts the merchant id first. On success it opens Login.
     */
    public class ResetPassword extends AsyncTask<String, Void, String> {

        private CustomDialog myPd_bar;
        String merchant_id, platform_type, app_ver,new_pass,terminal_id;

        public ResetPassword(String terminal_id, String merchant_id, String new_pass, String platform_type, String app_ver) {
            this.merchant_id = merchant_id;
            this.platform_type = platform_type;
            this.app_ver = app_ver;
            this.new_pass = new_pass;
            this.terminal_id = terminal_id;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            try {

                EnterOTPResetPasswordActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        myPd_bar = new CustomDialog(EnterOTPResetPasswordActivity.this,
                                R.layout.layout_custom_progress);
                        myPd_bar.show();
                        myPd_bar.startAnimation();
                    }
                });
            } catch (Exception ex) {

            }

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                return new HttpClient1()
                        .getDataFromUrl(terminal_id+"|"+merchant_id +"|"+new_pass+"|" + platform_type + "|" + getResources().getString(R.string.app_verno),
                                "ForgotPassword");
            } catch (Exception e) {
                return null;
            }


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                myPd_bar.dismiss();
                if (result != null) {
                    if (result.split("\\|")[0].equalsIgnoreCase("00")) {
                        // FLAG_ACTIVITY_CLEAR_TOP removes every activity above an existing Login
                        // in the task, this one included. This activity does not call finish()
                        // itself.
                        Intent ii = new Intent(getApplicationContext(), Login.class);
                        ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(ii);
                    } else {
                        // On failure this task shows the whole raw reply, pipes included, instead
                        // of picking out the second field as the other tasks do.
                        ConstantDeclaration.showMessageDialog(EnterOTPResetPasswordActivity.this, result);
                    }


                }
            } catch (Exception ex) {

            }

        }
    }
    /**
     * Uses the same "ForgotPassword" name as ResetPassword but sends six fields instead of five,
     * with the code between merchant id and password: T1|M1|1234|pass|mPOS|ver. Success opens
     * Login as in ResetPassword, but a failure shows only the message field.
     */
    public class SubmitOtpWIthNewPassword extends AsyncTask<String, Void, String> {

        private CustomDialog myPd_bar;
        String merchant_id, platform_type, app_ver,otp,terminal_id,new_pass;
        public SubmitOtpWIthNewPassword(String terminal_id,String merchant_id,String otp,String new_pass, String platform_type, String app_ver) {
            this.merchant_id = merchant_id;
            this.platform_type = platform_type;
            this.app_ver = app_ver;
            this.otp = otp;
            this.terminal_id = terminal_id;
            this.new_pass = new_pass;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            try {

                EnterOTPResetPasswordActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        myPd_bar = new CustomDialog(EnterOTPResetPasswordActivity.this,
                                R.layout.layout_custom_progress);
                        myPd_bar.show();
                        myPd_bar.startAnimation();
                    }
                });
            } catch (Exception ex) {

            }

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                return new HttpClient1()
                        .getDataFromUrl(terminal_id +"|"+merchant_id +"|"+otp+"|" +new_pass+"|"+platform_type + "|" + getResources().getString(R.string.app_verno),
                                "ForgotPassword");
            } catch (Exception e) {
                return null;
            }


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {

                myPd_bar.dismiss();
                if (result != null) {
                    if (result.split("\\|")[0].equalsIgnoreCase("00")) {
                        Intent ii = new Intent(getApplicationContext(), Login.class);
                        ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(ii);
                    } else {
                        ConstantDeclaration.showMessageDialog(EnterOTPResetPasswordActivity.this, result.split("\\|").length>1?
                                result.split("\\|")[1] : result.split("\\|")[0]);
                    }


                }
            } catch (Exception ex) {

            }

        }
    }
}
