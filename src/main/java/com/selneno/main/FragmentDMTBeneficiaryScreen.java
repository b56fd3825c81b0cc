/*
 * Fragment that registers and removes bank-account beneficiaries for a sender mobile number,
 * exchanging pipe-joined strings with a server through HttpClientConstant.getDataFromUrl and an
 * operation name. The screen is one layout of panels that are shown or hidden by visibility. Two
 * radio buttons switch between the registration path and the deletion panel. Registration runs
 * from sender mobile entry to a beneficiary form, then either to a confirmation dialog or to an
 * OTP panel (SendOTP, then ValOtp), and ends in BeneficiaryRegistration; deletion goes straight to
 * BeneficiaryDelete. The tasks share the jsonStr and status fields, reuse the confiramtionDialog
 * field for several dialogs, and carry the register flag from one registration attempt to the
 * next.
 */
package com.selneno.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zalnetor.R;
import com.selneno.utils.Beneficiary;
import com.selneno.utils.ConstantDeclaration;
import com.selneno.utils.HttpClientConstant;
import com.selneno.utils.SaveUtils;
import com.selneno.utils.SenderDetails;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDMTBeneficiaryScreen extends Fragment implements View.OnClickListener {
    
    
   /**
    * Sender mobile for the registration path; the OTP send, the sender step and the registration
    * payload all read it, and clearBeneficiary empties it.
    */
   private AutoCompleteTextView AcTvSenMobNo;
    private AutoCompleteTextView ActvSenMobNoView;
    /**
     * Sender mobile on the deletion panel; it is checked separately from the registration mobile
     * and cleared by clearBenDel.
     */
    private EditText ActvSenMobileDel;
    private EditText ActvAccount;
    private EditText ActvIFSCcode;
    private EditText etbename;
    private EditText etbenbankaccno;
    private EditText etbenifsc;
    private EditText etremark;
    private EditText etdEnterOTP;
    private Typeface font;
    /**
     * Status of the latest OTP check (JSON "status") or registration (first pipe token); ValOtp
     * and BeneficiaryRegistration both overwrite it.
     */
    private String status;
    /**
     * Raw server reply; each task writes it in doInBackground and reads it in onPostExecute, so
     * the last task to finish determines its value.
     */
    private String jsonStr;
    private String jsonStr2;
   private RadioButton r1;
    private RadioButton r2;
    private RadioButton r3;
    private RadioGroup radioGroup;
    /**
     * Dialog slot reused for the submit confirmation, the registration receipt, the re-register
     * prompt and the deletion receipt; the txtBack and cancelDialogView cases in onClick dismiss
     * whichever one it currently holds.
     */
    private Dialog confiramtionDialog;
    /**
     * Confirmation dialog built after a successful OTP check, kept apart from confiramtionDialog.
     */
    private Dialog confiramtionDialog1;
    private Dialog dialog;
    /**
     * view4 is the sender entry panel shown first and after each registration, view1 is shown once
     * a valid sender mobile is entered, view3 is the deletion panel and viewOtp is the OTP panel;
     * navigation only swaps their visibility.
     */
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private View viewOtp;
    private View view5;
    /**
     * Sent to the server as the text "true" or "false"; the no-name confirmation sets it to true
     * and a "false" registration reply sets it to false, and the value then stays for later
     * attempts.
     */
    private Boolean register = true;
    /**
     * Static, so onDestroyView sets both to null; this stops the class-level fields from holding
     * views of a layout that has been torn down.
     */
    static TextView tvMobNo;
    static TextView tvMobNoView;
    private ListView ListBeneficiaryView;
    private ArrayList<Beneficiary> lstBeneficiary = new ArrayList<Beneficiary>();

    private ArrayList<String> name = new ArrayList<String>();
    private ArrayList<String> MobNo = new ArrayList<String>();
    private ArrayList<String> MMID = new ArrayList<String>();

    /**
     * Inflates the layout, applies the asset font to the text widgets, routes button clicks to
     * onClick, and starts on the sender entry panel with the registration radio checked.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.beneficiary_radio_button_include, null, false);
        font = Typeface.createFromAsset(getActivity().getAssets(),"fonts/Hero.otf");
        // Tapping empty space on the root hides the soft keyboard; the main layout does the same
        // through the mainLayout case in onClick.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstantDeclaration.hideKeyboard(getActivity());
            }
        });
        TextView tvTitle = (TextView) rootView.findViewById(R.id.viewTitle);
        TextView txtTitle = (TextView) rootView.findViewById(R.id.header);
        txtTitle.setTypeface(font);
        tvTitle.setTypeface(font);
        RelativeLayout rlMainLayout = (RelativeLayout) rootView.findViewById(R.id.mainLayout);
        rlMainLayout.setOnClickListener(this);

        etbename = (EditText) rootView.findViewById(R.id.etbname);
        etbename.setTypeface(font);


        TextView info_Text = (TextView) rootView.findViewById(R.id.info_Text);
        info_Text.setTypeface(font);

        etbenbankaccno=(EditText)rootView.findViewById(R.id.etbenbankaccno);
        etbenbankaccno.setTypeface(font);

        etbenifsc=(EditText)rootView.findViewById(R.id.etbenifsc);
        etbenifsc.setTypeface(font);
        AcTvSenMobNo=(AutoCompleteTextView)rootView.findViewById(R.id.ActvSenMobile);
        AcTvSenMobNo.setTypeface(font);
        ActvSenMobNoView=(AutoCompleteTextView)rootView.findViewById(R.id.ActvSenMobileView);
        ActvSenMobNoView.setTypeface(font);
        ActvSenMobileDel=(EditText)rootView.findViewById(R.id.ActvSenMobileDel);
        ActvSenMobileDel.setTypeface(font);
        ActvAccount=(EditText)rootView.findViewById(R.id.ActvAccount);
        ActvAccount.setTypeface(font);
        ActvIFSCcode=(EditText)rootView.findViewById(R.id.ActvIFSCcode);
        ActvIFSCcode.setTypeface(font);
        radioGroup=(RadioGroup)rootView.findViewById(R.id.radioGroup2);
        etdEnterOTP=(EditText)rootView.findViewById(R.id.etdEnterOTP);
        etdEnterOTP.setTypeface(font);
        TextView txtResendOtp=(TextView)rootView.findViewById(R.id.txtResendOtp);
        txtResendOtp.setTypeface(font);
        txtResendOtp.setOnClickListener(this);
        etremark=(EditText)rootView.findViewById(R.id.etRemark);
        etremark.setTypeface(font);

        String[] name_Arr = SenderDetails.mobile_Number.toArray(new String[SenderDetails.mobile_Number.size()]);
        new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, name_Arr);

         // The sender step writes "Sender-<mobile>" into this label once the entered number passes
         // its 10-digit check.
         tvMobNo=(TextView)rootView.findViewById(R.id.tvbMobNo);
        tvMobNo.setTypeface(font);
        tvMobNoView=(TextView)rootView.findViewById(R.id.tvbMobNoV);

        ListBeneficiaryView=(ListView)rootView.findViewById(R.id.listBeneficiaryView);

        TextView btnSubmit = (TextView)rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setTypeface(font);
        btnSubmit.setOnClickListener(this);
        TextView btnSubmitnew = (TextView)rootView.findViewById(R.id.btnSubmitnew);
        btnSubmitnew.setTypeface(font);
        btnSubmitnew.setOnClickListener(this);

        TextView btnSubmitView = (TextView)rootView.findViewById(R.id.btnSubmitView);
        btnSubmitView.setTypeface(font);
        btnSubmitView.setOnClickListener(this);

        TextView btndelete = (TextView)rootView.findViewById(R.id.btndelete);
        btndelete.setTypeface(font);
        btndelete.setOnClickListener(this);
        TextView btnSubmitOtp = (TextView)rootView.findViewById(R.id.btnSubmitOtp);
        btnSubmitOtp.setTypeface(font);
        btnSubmitOtp.setOnClickListener(this);

        // The key listener below only receives events while the root view holds focus, so focus is
        // taken here.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // Back key steps back from the registration or OTP screen to the sender entry screen
        rootView.setOnKeyListener( new View.OnKeyListener()
        {
            // The back handling works in order: form panel first, then OTP panel, then sender
            // entry; true consumes the key and false passes it on to the activity.
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // From the beneficiary form, back returns to sender entry and keeps what was
                    // typed.
                    if (view1.getVisibility()==View.VISIBLE)
                    {

                        view1.setVisibility(View.GONE);
                        view2.setVisibility(View.GONE);
                        view3.setVisibility(View.GONE);
                        view4.setVisibility(View.VISIBLE);
                        viewOtp.setVisibility(View.GONE);
                        return true;
                    }
                    // Leaving the OTP panel brings back the radio group that the submit step hid,
                    // and clears the mobile, name, account, IFSC and OTP fields.
                    if (viewOtp.getVisibility()==View.VISIBLE)
                    {
                        radioGroup.setVisibility(View.VISIBLE);
                        view1.setVisibility(View.GONE);
                        view2.setVisibility(View.GONE);
                        view3.setVisibility(View.GONE);
                        view4.setVisibility(View.VISIBLE);
                        viewOtp.setVisibility(View.GONE);
                        clearBeneficiary();
                        return true;
                    }

                    // On sender entry the key is not consumed, so the activity's own back handling
                    // runs.
                    if (view4.getVisibility()==View.VISIBLE)
                    {

                       return false;
                    }
                    // Any other state, such as the deletion panel, consumes the key and stays on
                    // the current panel.
                    return true;
                }
                return false;
            }
        } );
        // r2 and view2 are never connected to a radio listener here, so only registration (r1) and
        // deletion (r3) can be selected.
        r1=(RadioButton)rootView.findViewById(R.id.rbberegistration);
        r1.setTypeface(font);
        r3=(RadioButton)rootView.findViewById(R.id.rbdelete);
        r3.setTypeface(font);
        view1=rootView.findViewById(R.id.includerbberegistration);
        view2=rootView.findViewById(R.id.includerbbeview);
        view3=rootView.findViewById(R.id.includerbbedelete);
        view4=rootView.findViewById(R.id.includerbberegistrationnew);
        view5=rootView.findViewById(R.id.includebeneficiary);
        viewOtp=rootView.findViewById(R.id.includeOtp);

        // Initial state: registration selected and sender entry visible. viewOtp and view5 keep
        // the visibility set in the layout.
        r1.setChecked(true);
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        view4.setVisibility(View.VISIBLE);
        // Selecting registration always restarts at sender entry and hides the form, OTP and view5
        // panels without clearing any input.
        r1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                r1.setChecked(true);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                view4.setVisibility(View.VISIBLE);
                view5.setVisibility(View.GONE);
                viewOtp.setVisibility(View.GONE);


            }
        });

        // Selecting deletion shows only the deletion panel.
        r3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                r3.setChecked(true);
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.VISIBLE);
                view4.setVisibility(View.GONE);
                view5.setVisibility(View.GONE);
                viewOtp.setVisibility(View.GONE);

            }
        });

        return rootView;

    }

    /**
     * Each resume puts the registration radio back on and shows sender entry, so coming back to
     * the fragment starts the registration path again; the OTP panel, view5 and the radio group's
     * visibility are not changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        r1.setChecked(true);
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        view4.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tvMobNo = null;
        tvMobNoView = null;
    }

    /**
     * Click dispatcher for the buttons wired in onCreateView and for the dialog buttons registered
     * with this fragment as listener.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mainLayout:
                ConstantDeclaration.hideKeyboard(getActivity());
                break;

            // Deletion only checks minimum trimmed lengths: at least 10 for the mobile, 5 for the
            // account and 6 for the IFSC. Longer values are accepted; for example a 12-character
            // mobile passes here.
            case R.id.btndelete:
                if (ActvSenMobileDel.getText().toString().trim().length()<10)
                {
                   ConstantDeclaration.showMessageDialog(getActivity(), "Enter sender's mobile number");
                } else
                {
                    if (ActvAccount.getText().toString().trim().length()<5)
                    {
                        ConstantDeclaration.showMessageDialog(getActivity(), "Enter proper account number");
                      } else
                    {
                        if (ActvIFSCcode.getText().toString().trim().length()<6)
                        {
                            ConstantDeclaration.showMessageDialog(getActivity(), "Enter proper IFSC");
                         } else
                        {
                            new BeneficiaryDelete().execute();
                        }
                    }
                }
                break;
            // The sender step needs exactly 10 trimmed characters: "98765432101" (11) gets the
            // first message and "987654321" (9) gets the second.
            case R.id.btnSubmitnew :

                if (AcTvSenMobNo.getText().toString().trim().length()> 10) {
                    ConstantDeclaration.showMessageDialog(getActivity(), "Enter sender's mobile number");
                } else  if (AcTvSenMobNo.getText().toString().trim().length()< 10)
                    {
                        ConstantDeclaration.showMessageDialog(getActivity(), "Enter 10 digit sender's mobile number");
                    } else
                        { tvMobNo.setText("Sender-"+AcTvSenMobNo.getText().toString());
                            view1.setVisibility(View.VISIBLE);
                            view2.setVisibility(View.GONE);
                            view3.setVisibility(View.GONE);
                            view4.setVisibility(View.GONE);

                    }

               break;

            // Resends the OTP to the registration sender mobile; the panel stays as it is.
            case R.id.txtResendOtp:
                new SendOTP().execute();

                break;
            case R.id.btnSubmit :

                // Account number, IFSC and remark are required, and the name is optional. The
                // 11-character IFSC test runs on the trimmed text.
                if (etbenbankaccno.getText().toString().trim().length()<=0)
                {
                    ConstantDeclaration.showMessageDialog(getActivity(), "Enter bank account number !");
                } else if (etbenifsc.getText().toString().trim().length()<=0)
                        {
                            ConstantDeclaration.showMessageDialog(getActivity(), "Enter IFSC code !");
                        } else if(etbenifsc.getText().toString().trim().length()<11)
                                 {
                                    ConstantDeclaration.showMessageDialog(getActivity(), "Enter valid IFSC code !");
                                  } else if(etremark.getText().toString().isEmpty()) {
                                        // The remark is tested without trimming, so whitespace
                                        // alone counts as entered, while the registration payload
                                        // sends it trimmed.
                                        ConstantDeclaration.showMessageDialog(getActivity(), "Enter remarks");
                                    } else {


                                        // A new dialog is built on each submit and stored in
                                        // confiramtionDialog, replacing any earlier reference.
                                        confiramtionDialog = new Dialog(getActivity());
                                        confiramtionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        confiramtionDialog.setContentView(R.layout.dialog_beneficiary_confirm);
                                        confiramtionDialog.setCancelable(false);
                                        TextView etsmobno = (TextView) confiramtionDialog.findViewById(R.id.etSenderMob);
                                        TextView etbemobno = (TextView) confiramtionDialog.findViewById(R.id.etbemobno);
                                        TextView tvbemobno = (TextView) confiramtionDialog.findViewById(R.id.tvbemobno);
                                        TextView etbeaccno = (TextView) confiramtionDialog.findViewById(R.id.etbeaccno);
                                        TextView etbeifsccode = (TextView) confiramtionDialog.findViewById(R.id.etbeifsccode);
                                        // With no beneficiary name the name rows are hidden, the
                                        // dialog is shown and register is reset to true; Confirm
                                        // then runs registration directly with no OTP.
                                        if (etbename.getText().toString().isEmpty()) {

                                            etbemobno.setVisibility(View.GONE);
                                            tvbemobno.setVisibility(View.GONE);
                                            confiramtionDialog.show();
                                            register = true;
                                        } else {
                                            // With a name present the path goes through the OTP:
                                            // the code is sent, the radio group is hidden so the
                                            // user cannot switch panels, and only the OTP panel is
                                            // shown. This dialog is dismissed without ever being
                                            // shown.
                                            etbemobno.setText(" : "+ etbename.getText().toString().trim());
                                            new SendOTP().execute();
                                            radioGroup.setVisibility(View.GONE);
                                            confiramtionDialog.dismiss();
                                            view1.setVisibility(View.GONE);
                                            view2.setVisibility(View.GONE);
                                            view3.setVisibility(View.GONE);
                                            view4.setVisibility(View.GONE);
                                            view5.setVisibility(View.GONE);
                                            viewOtp.setVisibility(View.VISIBLE);

                                        }
                                        // These fields and listeners are set in both branches, but
                                        // they only matter in the no-name branch, where the dialog
                                        // is visible.
                                        etsmobno.setText(" : " + AcTvSenMobNo.getText().toString().trim());
                                        etbeaccno.setText(" : " + etbenbankaccno.getText().toString());
                                        etbeifsccode.setText(" : " + etbenifsc.getText().toString());
                                        ImageView cancelDialogView = (ImageView) confiramtionDialog.findViewById(R.id.cancelDialogView);
                                        // The close icon and Back route to this fragment's
                                        // onClick, which dismisses confiramtionDialog through the
                                        // cancelDialogView and txtBack cases.
                                        cancelDialogView.setOnClickListener(this);
                                        TextView txtConfirm = (TextView) confiramtionDialog.findViewById(R.id.txtConfirm);

                                        // Confirm starts BeneficiaryRegistration with the current
                                        // form values and register flag, then closes the dialog.
                                        txtConfirm.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                new BeneficiaryRegistration().execute();

                                                confiramtionDialog.dismiss();
                                            }
                                        });

                                        TextView txtBack = (TextView) confiramtionDialog.findViewById(R.id.txtBack);
                                        txtBack.setOnClickListener(this);
                                    }

                break;
            case R.id.txtBack:
                confiramtionDialog.dismiss();
                break;
            case R.id.cancelDialogView:
                confiramtionDialog.dismiss();
                 break;
            case R.id.btnSubmitOtp:
                // Only an OTP of exactly 4 characters is validated; for example "123" or "12345"
                // does nothing and shows no message.
                if (etdEnterOTP.getText().toString().isEmpty()) {
                    ConstantDeclaration.showMessageDialog(getActivity(), "Enter OTP !");
                } else
                if (etdEnterOTP.getText().toString().length()==4) {

                   new ValOtp().execute();
                }
                break;

        }


    }

    /**
     * Resets the registration inputs and the OTP. The remark and the deletion fields are left as
     * they are.
     */
    private void clearBeneficiary() {
        AcTvSenMobNo.setText("");
        etbename.setText("");
        etbenbankaccno.setText("");
        etbenifsc.setText("");
        etdEnterOTP.setText("");
    }

    /**
     * Resets the three deletion inputs once a deletion response has arrived.
     */
    private void clearBenDel() {
        ActvSenMobileDel.setText("");
        ActvAccount.setText("");
        ActvIFSCcode.setText("");

    }

    /**
     * Sends an OTP to the registration sender mobile. On success it stores that mobile under
     * "ForgotPass", and ValOtp later reads it back from there.
     */
    private class SendOTP extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog;
        private String URL = ConstantDeclaration.url + "?TxnType=" + "FORGETPIN";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog cannot be cancelled, so the screen stays blocked until
            // onPostExecute dismisses it.
            dialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.pro_dialog_title), true);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpClientConstant client = new HttpClientConstant();
            // Payload is "<trimmed mobile>|RP" for the "SendOTPToMobile" operation.
            jsonStr = client.getDataFromUrl(AcTvSenMobNo.getText().toString().trim()+ "|RP", "SendOTPToMobile");
            Log.e("Response:", ">>" + jsonStr);

            return jsonStr;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Success is recognised only by this exact reply text, ignoring case; any other reply
            // just closes the progress dialog and nothing is saved.
            if (jsonStr.equalsIgnoreCase("OTP sent successfully.")) {
                Toast.makeText(getActivity(), "Otp sent successfully", Toast.LENGTH_SHORT).show();
                SaveUtils.saveForgotMob("PREFERENCE", getActivity(), "ForgotPass", AcTvSenMobNo.getText().toString().trim());

            }
            dialog.dismiss();
        }
    }


    /**
     * Checks the entered OTP against the mobile saved by SendOTP and, on a match, offers a
     * confirmation that leads to BeneficiaryRegistration.
     */
    private class ValOtp extends AsyncTask<String, Void, String> implements View.OnClickListener {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.pro_dialog_title), true);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpClientConstant client = new HttpClientConstant();
            // Payload is "<saved mobile>|<trimmed OTP>", for example "9876543210|1234", sent to
            // the "validateOtp" operation.
            jsonStr = client.getDataFromUrl(SaveUtils.getForgotMob("PREFERENCE", getActivity(), "ForgotPass", null) + "|" + etdEnterOTP.getText().toString().trim(), "validateOtp");
            Log.e("Response:", ">>" + jsonStr);

            return jsonStr;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // The reply is handled only while the progress dialog is still up.
            if (dialog.isShowing()) {
                if (jsonStr != null) {
                    status = null;
                    try {
                        // The reply is expected to be a JSON array of objects. The "status" of the
                        // last element is kept, so [{"status":"00"}] gives "00". If parsing fails,
                        // status stays null and neither branch below runs.
                        JSONArray jsonArray = new JSONArray(jsonStr);
                        Log.e("array", "" + jsonArray);
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                status = jsonObject.getString("status");

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // "00" means the OTP matched and "01" means it did not; any other status only
                    // closes the progress dialog.
                    if ("00".equalsIgnoreCase(status)) {

                        // This dialog is shown only in the branch where a beneficiary name is
                        // present.
                        confiramtionDialog1 = new Dialog(getActivity());
                        confiramtionDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        confiramtionDialog1.setContentView(R.layout.dialog_beneficiary_confirm);
                        confiramtionDialog1.setCancelable(false);
                        TextView etsmobno = (TextView) confiramtionDialog1.findViewById(R.id.etSenderMob);
                        TextView etbemobno = (TextView) confiramtionDialog1.findViewById(R.id.etbemobno);
                        TextView tvbemobno = (TextView) confiramtionDialog1.findViewById(R.id.tvbemobno);
                        TextView etbeaccno = (TextView) confiramtionDialog1.findViewById(R.id.etbeaccno);
                        TextView etbeifsccode = (TextView) confiramtionDialog1.findViewById(R.id.etbeifsccode);
                        if (etbename.getText().toString().isEmpty()) {

                            etbemobno.setVisibility(View.GONE);
                            tvbemobno.setVisibility(View.GONE);
                        } else {
                            etbemobno.setText(" : "+ etbename.getText().toString().trim());
                            confiramtionDialog1.show();
                        }
                        etsmobno.setText(" : " + AcTvSenMobNo.getText().toString().trim());
                        etbeaccno.setText(" : " + etbenbankaccno.getText().toString());
                        etbeifsccode.setText(" : " + etbenifsc.getText().toString());
                        ImageView cancelDialogView = (ImageView) confiramtionDialog1.findViewById(R.id.cancelDialogView);
                        cancelDialogView.setOnClickListener(this);
                        TextView txtConfirm = (TextView) confiramtionDialog1.findViewById(R.id.txtConfirm);
                        // Confirm closes the dialog if it is open and then starts registration.
                        txtConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (confiramtionDialog1.isShowing()) {
                                    confiramtionDialog1.dismiss();
                                }
                                new BeneficiaryRegistration().execute();

                    }
                 });

                        TextView txtBack = (TextView) confiramtionDialog1.findViewById(R.id.txtBack);
                        txtBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                confiramtionDialog1.dismiss();
                            }
                        });


                    }else if("01".equalsIgnoreCase(status)){
                        // A wrong OTP clears the OTP field so it can be entered again, and the OTP
                        // panel stays visible.
                        Toast.makeText(getActivity(), "Incorrect Otp entered", Toast.LENGTH_SHORT).show();
                        etdEnterOTP.setText("");

                    }
                }
                dialog.dismiss();
            }
            // Closes whatever dialog confiramtionDialog holds at this point; on the OTP path that
            // is the one built by the submit step. This runs even when the progress dialog was not
            // showing.
            confiramtionDialog.dismiss();
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Sends the beneficiary registration and handles the reply: a receipt on success, a name
     * lookup on a longer success reply, a re-register prompt on "false" and a toast on "Decline".
     */
    private class BeneficiaryRegistration extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private int i = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            HttpClientConstant startTrip = new HttpClientConstant();
            // The payload has fifteen pipe-separated fields: SID|DID|RID from preferences, the
            // sender mobile, literal placeholder tokens, the name, account and IFSC, "Process",
            // the stored user name, the register flag as text and the remark. For example it ends
            // "...|true|rent".
            jsonStr = startTrip.getDataFromUrl(SaveUtils.getSID("PREFERENCE", getActivity(), "SID",null)+ "|" + SaveUtils.getDID("PREFERENCE",getActivity(), "DID", null)
                    + "|" + SaveUtils.getRID("PREFERENCE",getActivity(), "RID", null) + "|" + AcTvSenMobNo.getText().toString().trim()+"|MMID"
                    + "|SenderName|" + "B_Mobile_N|BMMID|" +
                    etbename.getText().toString().trim() + "|" + etbenbankaccno.getText().toString().trim()
                    + "|" + etbenifsc.getText().toString().trim() + "|Process|" + SaveUtils.getUserName("PREFERENCE", getActivity(), "USERNAME", null)+"|"+
                    String.valueOf(register)+"|"+etremark.getText().toString().trim(), "BeneficiaryRegistration");


            Log.e("Response: ", "> " + jsonStr);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (dialog.isShowing())
                {
                    if (jsonStr != null) {
                        // The reply is split on "|". The first token is the status, and the token
                        // count picks the success branch: "Success|x" has 2 tokens and leads to
                        // the receipt.
                        String[] status1=jsonStr.split("\\|");
                        status = jsonStr.split("\\|")[0];
                        if (status.equalsIgnoreCase("Success")) {
                            // Any other success length goes to the lookup branch. A reply of 1 or
                            // 3 tokens makes the index reads there throw, and the catch below then
                            // only closes the progress dialog.
                            if (status1.length==2)
                            {
                                // On success the screen goes back to sender entry. The receipt is
                                // filled in from the form, and the form is cleared after that.
                                dialog.dismiss();
                                view1.setVisibility(View.GONE);
                                view2.setVisibility(View.GONE);
                                view3.setVisibility(View.GONE);
                                view4.setVisibility(View.VISIBLE);
                                view5.setVisibility(View.GONE);
                                viewOtp.setVisibility(View.GONE);
                                radioGroup.setVisibility(View.VISIBLE);
                                Toast.makeText(getActivity(), "Benficary Registered !", Toast.LENGTH_SHORT).show();
                                confiramtionDialog = new Dialog(getActivity());
                                confiramtionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                confiramtionDialog.setContentView(R.layout.dialog_beneficiary_registered);
                                confiramtionDialog.setCancelable(false);
                                TextView etSenMobR = (TextView) confiramtionDialog.findViewById(R.id.etSenMobR);
                                TextView etbeaccnoR = (TextView) confiramtionDialog.findViewById(R.id.etbeaccnoR);
                                TextView etbeifsccodeR = (TextView) confiramtionDialog.findViewById(R.id.etbeifsccodeR);
                                TextView etbemobnoR = (TextView) confiramtionDialog.findViewById(R.id.etbemobnoR);
                                ImageView cancelDialogView = (ImageView) confiramtionDialog.findViewById(R.id.cancelDialogView);
                                cancelDialogView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        confiramtionDialog.dismiss();
                                    }
                                });
                                etSenMobR.setText(" : " + AcTvSenMobNo.getText().toString());
                                etbeaccnoR.setText(" : " + etbenbankaccno.getText().toString());
                                etbeifsccodeR.setText(" : " + etbenifsc.getText().toString());
                                etbemobnoR.setText(" : " + etbename.getText().toString());
                                clearBeneficiary();
                                TextView doneB = (TextView) confiramtionDialog.findViewById(R.id.DoneB);
                                doneB.setTypeface(font);
                                doneB.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        confiramtionDialog.dismiss();
                                        radioGroup.setVisibility(View.VISIBLE);
                                        view1.setVisibility(View.GONE);
                                        view2.setVisibility(View.GONE);
                                        view3.setVisibility(View.GONE);
                                        view4.setVisibility(View.VISIBLE);
                                        viewOtp.setVisibility(View.GONE);
                                        clearBeneficiary();
                                    }
                                });
                                confiramtionDialog.show();
                            }else{
                                // Longer success response carries the beneficiary name looked up by the server
                                String Bname=jsonStr.split("\\|")[2];
                                // Token 3 is saved as "B_Name" and read back into the name field.
                                // With a name present, the next submit takes the OTP path.
                                SaveUtils.saveBeneficiaryName("PREFERENCE",getActivity(),"B_Name",jsonStr.split("\\|")[3]);
                                Log.e("Bname",""+SaveUtils.getBeneficiaryName("PREFERENCE",getActivity(),"B_Name",null));
                                etbename.setText(SaveUtils.getBeneficiaryName("PREFERENCE",getActivity(),"B_Name",null));

                            }

                        } else {
                            if (status.equalsIgnoreCase("false")) {
                                // Clearing the flag makes the retry send "false" in place of
                                // "true" as the fourteenth field, and the flag stays false until a
                                // no-name confirmation sets it back to true.
                                register = false;
                                dialog.dismiss();
                                confiramtionDialog = new Dialog(getActivity());
                                confiramtionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                confiramtionDialog.setContentView(R.layout.dialog_ben_reregistered);
                                confiramtionDialog.setCancelable(false);

                                TextView txtConfirm = (TextView) confiramtionDialog.findViewById(R.id.txtConfirmREregister);

                                // Confirm reruns the whole registration with the same form values.
                                txtConfirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        new BeneficiaryRegistration().execute();
                                        confiramtionDialog.dismiss();
                                    }
                                });
                                TextView txtBack = (TextView) confiramtionDialog.findViewById(R.id.txtBack);
                                txtBack.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        confiramtionDialog.dismiss();
                                    }
                                });

                                confiramtionDialog.show();
                            } else
                                if (status.equalsIgnoreCase("Decline")) {
                                // On "Decline" the second token is shown as the message, for
                                // example "Decline|Invalid IFSC" shows "Invalid IFSC".
                                String msg=jsonStr.split("\\|")[1];
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                    // Closes the progress dialog whatever the status was, including statuses none
                    // of the branches recognise.
                    dialog.dismiss();
                }
            } catch (Exception e) {
                // Any exception while handling the reply, such as a short split array or a missing
                // view, still closes the progress dialog.
                dialog.dismiss();
            }
        }

    }
    /**
     * Removes a beneficiary identified by sender mobile, account and IFSC, then shows a receipt or
     * the server's reply text.
     */
    private class BeneficiaryDelete extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private int i = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(getActivity(),"", "Please wait...", true);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            HttpClientConstant startTrip = new HttpClientConstant();
            // Payload is "<mobile>|Ben_MobNo|Ben_MMID|<account>|<IFSC>|Ben_Name", with
            // placeholders as literal text, sent to the "RemoveBen" operation.
            jsonStr = startTrip.getDataFromUrl(  ActvSenMobileDel.getText().toString().trim()
                            + "|"+ "Ben_MobNo|Ben_MMID" +"|" + ActvAccount.getText().toString().trim()
                            + "|" +  ActvIFSCcode.getText().toString().trim() + "|"+ "Ben_Name"
                    , "RemoveBen");
            Log.e("Response: ", "> " + jsonStr);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (dialog.isShowing()) {

                    // Only a reply of exactly "Success", ignoring case, counts as deleted; for
                    // example "Success|1" goes to the else branch and is shown as a toast.
                    if (jsonStr.equalsIgnoreCase("Success")) {
                        confiramtionDialog = new Dialog(getActivity());
                        confiramtionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        confiramtionDialog.setContentView(R.layout.dialog_beneficiary_deleted);
                        confiramtionDialog.setCancelable(false);
                        TextView etbeaccnoR = (TextView) confiramtionDialog.findViewById(R.id.etbeaccnoR);
                        TextView etbeifsccodeR = (TextView) confiramtionDialog.findViewById(R.id.etbeifsccodeR);
                        ImageView cancelDialogView = (ImageView) confiramtionDialog.findViewById(R.id.cancelDialogView2);
                        cancelDialogView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                confiramtionDialog.dismiss();
                            }
                        });
                        etbeaccnoR.setText(" : " + ActvAccount.getText().toString());
                        etbeifsccodeR.setText(" : " + ActvIFSCcode.getText().toString());
                        TextView doneB = (TextView) confiramtionDialog.findViewById(R.id.DoneB);
                        doneB.setTypeface(font);
                        // Done keeps the user on the deletion panel and clears the registration
                        // fields; the deletion fields are already cleared after the dialog is
                        // shown.
                        doneB.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                confiramtionDialog.dismiss();
                                radioGroup.setVisibility(View.VISIBLE);
                                view1.setVisibility(View.GONE);
                                view2.setVisibility(View.GONE);
                                view3.setVisibility(View.VISIBLE);
                                view4.setVisibility(View.GONE);
                                viewOtp.setVisibility(View.GONE);
                                clearBeneficiary();
                            }
                        });
                        confiramtionDialog.show();
                        clearBenDel();

                    } else {
                        // On failure the raw reply is shown and the deletion inputs are still
                        // cleared, so they must be re-entered for another attempt.
                        Toast.makeText(getActivity(), jsonStr, Toast.LENGTH_LONG).show();
                        clearBenDel();
                    }


                    dialog.dismiss();
                }
            } catch (Exception e) {
                // A null reply makes the equalsIgnoreCase call throw, and this catch then only
                // closes the progress dialog.
                dialog.dismiss();
            }
        }

    }
}
