/*
 * Runs a sender screen with a registration form, an OTP panel and a modify form, which share one
 * layout and are switched by setting view visibilities. A valid registration form leads through a
 * confirm dialog to SenderVerify. On "Success", SenderVerify starts SendOTP and shows the OTP
 * panel. A 4-character OTP starts ValOtp, and a "00" status from ValOtp starts
 * senderRegistrationService. Editing goes a different way: the mobile number dialog runs
 * SenderEdit, which loads the sender into the modify form, and btnuSubmit then runs
 * senderUpdateService. The tasks pass data through fields of this fragment, and jsonStr is shared
 * by the chained registration tasks.
 */
package com.selneno.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zalnetor.R;
import com.selneno.utils.ConstantDeclaration;
import com.selneno.utils.HttpClientConstant;
import com.selneno.utils.SaveUtils;
import com.selneno.utils.Sender;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves buttons, KYC rows and the dialog buttons that are given this as listener. One
 * onItemClick serves the KYC chooser list. The inner AsyncTasks read form fields and write fields
 * of this class, so they depend on the fragment's views being in place.
 */
public class FragmentDMTSenderScreen extends Fragment implements OnClickListener, OnItemClickListener {

    /**
     * These four choice lists hold the same entries. showOptionDialog picks one by the title it is
     * given. The chosen text becomes a label that is later sent as the KYC type in the request.
     */
    private String[] KYC1 = {"PAN", "VoterID", "Passport", "Licence"};
    private String[] KYC2 = {"PAN", "VoterID", "Passport", "Licence"};

    private String[] KYCU1 = {"PAN", "VoterID", "Passport", "Licence"};
    private String[] KYCU2 = {"PAN", "VoterID", "Passport", "Licence"};

    /**
     * jsonStr takes the reply of SenderVerify, SendOTP, ValOtp and senderRegistrationService. Each
     * of these overwrites it as the chain moves on. jsonStr3 holds the update reply and jsonStr4
     * holds the edit reply.
     */
    String jsonStr, jsonStr2, jsonStr3, jsonStr4;
    /**
     * dialog is reused by the KYC chooser and as SenderEdit's progress dialog. confiramtionDialog
     * holds whichever confirm or result dialog was created last, and that one is what the txtBack
     * and cancelDialogView cases dismiss.
     */
    Dialog dialog, chooserDialog, confiramtionDialog;
    /**
     * SenderEdit fills these from the ViewRemitterDetails reply; the same values are copied into
     * the modify form.
     */
    String name, Mobile, Add1, Add2, Pincode, City, State, EmailId,
            ProofId, Proofno, AddProcessId, AddProofNo;
    /**
     * view1, view2, view3 and viewOtp are the registration, view, modify and OTP panels. Most
     * handlers set all four visibilities, so that one panel is shown at a time.
     */
    View view, view1, view2, view3, viewOtp;
    TextView rbHeader;
    RadioGroup radioGroup;
    RadioButton r1, r2, r3;
    TextView viewtitle;
    TextView txtkyc1, txtKyc2, txtukyc1, txtukyc2;
    TextView txtText, txtText1, txtResendOtp, txtNumberOTP;
    EditText etkyc1, etkyc2, etukyc1, etukyc2, etName, etadd1, etadd2, etpincode, etcity, state, etdMobile, etdEmailId, etdEnterOTP, etSenMob;
    EditText etuName, etuadd1, etuadd2, etupincode, etucity, etustate, etumobileno, etuemailid;
    RelativeLayout kycOneView, KycTwoView, kycUOneView, kycUTwoView;
    ScrollView ScrollView01;
    ArrayAdapter<String> adapter;
    ListView listOfOperators;
    ListView listSenderView;
    /**
     * options tells onItemClick which KYC slot the next pick from the list should fill. MESSAGE
     * holds the text of the current validation dialog.
     */
    String options, selectedOperator, MESSAGE, status;
    TextView btnRefresh;
    TextView btnSubmit, btnSubmitOtp, btnuSubmit;
    RelativeLayout mainlayout;
    Typeface font;
    Intent intent;
    TextView tvName, tvMobNo, tvMMID, title_text;
    /**
     * These lists are indexed alike. MyItemAdapter counts rows by the name list but returns items
     * from the sender list, so all of them must line up by position.
     */
    ArrayList<String> Sname = new ArrayList<>();
    ArrayList<String> MobNo = new ArrayList<>();
    ArrayList<String> MMID = new ArrayList<>();
    ArrayList<Sender> lstSender = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every view, font and listener is looked up and wired once here. The root is inflated
        // with no parent, and the method returns it as the fragment's view.
        view = inflater.inflate(R.layout.radiobuttoninclude, null, false);
        // The asset font is loaded each time the view is created and is applied to almost every
        // text field and label below.
        font = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Hero.otf");
        // A tap on the bare root hides the soft keyboard, so the user can close it without
        // pressing back.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ConstantDeclaration.hideKeyboard(getActivity());
            }
        });
        // Main window view
        ScrollView01 = (ScrollView) view.findViewById(R.id.ScrollView01);
        rbHeader = (TextView) view.findViewById(R.id.rbHeader);
        rbHeader.setTypeface(font);
        viewtitle = (TextView) view.findViewById(R.id.viewtitle);
        viewtitle.setTypeface(font);

        // Registration
        etName = (EditText) view.findViewById(R.id.etname);
        etName.setTypeface(font);
        etadd1 = (EditText) view.findViewById(R.id.etadd1);
        etadd1.setTypeface(font);
        etadd2 = (EditText) view.findViewById(R.id.etadd2);
        etadd2.setTypeface(font);
        etpincode = (EditText) view.findViewById(R.id.etpincode);
        etpincode.setTypeface(font);
        etcity = (EditText) view.findViewById(R.id.etcity);
        etcity.setTypeface(font);
        state = (EditText) view.findViewById(R.id.state);
        state.setTypeface(font);
        etdEmailId = (EditText) view.findViewById(R.id.etdEmailId);
        etdEmailId.setTypeface(font);
        etdEnterOTP = (EditText) view.findViewById(R.id.etdEnterOTP);
        etdEnterOTP.setTypeface(font);
        btnSubmit = (TextView) view.findViewById(R.id.btnSubmit);
        btnSubmit.setTypeface(font);
        // btnSubmit goes to onClick's btnSubmit case, which runs the full validation chain before
        // anything is sent.
        btnSubmit.setOnClickListener(this);


        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);

        // OTP entry
        txtText = (TextView) view.findViewById(R.id.txtText);
        txtText.setTypeface(font);

        txtText1 = (TextView) view.findViewById(R.id.txtText2);
        txtText1.setTypeface(font);

        txtResendOtp = (TextView) view.findViewById(R.id.txtResendOtp);
        txtResendOtp.setTypeface(font);
        // Resend goes to SendOTP, which reads etdMobile at the moment it runs. If the field has
        // been changed, the new number is the one used.
        txtResendOtp.setOnClickListener(this);

        txtNumberOTP = (TextView) view.findViewById(R.id.txtNumberOTP);
        txtNumberOTP.setTypeface(font);

        btnSubmitOtp = (TextView) view.findViewById(R.id.btnSubmitOtp);
        btnSubmitOtp.setTypeface(font);
        btnSubmitOtp.setOnClickListener(this);

        // Update
        tvName = (TextView) view.findViewById(R.id.tvName);
        etumobileno = (EditText) view.findViewById(R.id.etuMobile);
        etumobileno.setSelected(true);
        etumobileno.setTypeface(font);
        etuName = (EditText) view.findViewById(R.id.etuName);
        etuName.setTypeface(font);
        etuadd1 = (EditText) view.findViewById(R.id.etuadd1);
        etuadd1.setTypeface(font);
        etuadd2 = (EditText) view.findViewById(R.id.etuadd2);
        etuadd2.setTypeface(font);
        etupincode = (EditText) view.findViewById(R.id.etupincode);
        etupincode.setTypeface(font);
        etucity = (EditText) view.findViewById(R.id.etucity);
        etucity.setTypeface(font);
        etustate = (EditText) view.findViewById(R.id.etustate);
        etustate.setTypeface(font);
        etuemailid = (EditText) view.findViewById(R.id.etuemailid);
        etuemailid.setTypeface(font);
        btnuSubmit = (TextView) view.findViewById(R.id.btnuSubmit);
        btnuSubmit.setTypeface(font);
        btnuSubmit.setOnClickListener(this);
        listSenderView = (ListView) view.findViewById(R.id.listSenderView);
        // Picking a row shows only the modify panel and checks r3. setChecked does not call r3's
        // OnClickListener, so the sender-edit dialog is not opened from here.
        listSenderView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.VISIBLE);
                viewOtp.setVisibility(View.GONE);
                Sender sender = (Sender) parent.getAdapter().getItem(position);
                r3.setChecked(true);
            }
        });


        // The root must be focusable in touch mode and must hold focus, or its OnKeyListener would
        // not receive back presses.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Back from the OTP screen returns to the registration form
        view.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The handler returns false only while registration is shown, so back passes on
                // from there. On the OTP panel it resets the form; on the view or modify panel it
                // consumes the key and nothing changes.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back from the OTP panel returns to registration and clears the form, so the
                    // user must fill it in again. The mobile number that SendOTP saved in
                    // preferences stays stored.
                    if (viewOtp.getVisibility() == View.VISIBLE) {
                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.GONE);
                        view3.setVisibility(View.GONE);
                        viewOtp.setVisibility(View.GONE);
                        radioGroup.setVisibility(View.VISIBLE);
                        clearData();
                    } else if (view1.getVisibility() == View.VISIBLE) {
                        return false;
                    }

                    return true;
                } else {
                    return false;
                }
            }
        });

        r1 = (RadioButton) view.findViewById(R.id.rbregistration);
        r1.setTypeface(font);
        r3 = (RadioButton) view.findViewById(R.id.rbmodify);
        r3.setTypeface(font);

        view1 = view.findViewById(R.id.includerbregistration);
        view2 = view.findViewById(R.id.includerbview);
        view3 = view.findViewById(R.id.includerbmodify);
        viewOtp = view.findViewById(R.id.includeOtp);

        // Start state: registration is visible with its radio group, and the other three panels
        // are hidden.
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        viewOtp.setVisibility(View.GONE);
        radioGroup.setVisibility(View.VISIBLE);
        // Choosing registration shows its panel and clears the registration form. The modify form
        // keeps its contents.
        r1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                view1.setVisibility(View.VISIBLE);
                view2.setVisibility(View.GONE);
                view3.setVisibility(View.GONE);
                viewOtp.setVisibility(View.GONE);
                clearData();
            }
        });

        // Each tap on modify builds a new edit dialog and assigns it to confiramtionDialog,
        // replacing any earlier reference.
        r3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                confiramtionDialog = new Dialog(getActivity());
                confiramtionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confiramtionDialog.setContentView(R.layout.dialog_sender_edit);
                title_text = (TextView) confiramtionDialog.findViewById(R.id.titleSenEdit);
                confiramtionDialog.setTitle("Sender Edit");
                title_text.setTypeface(font);
                confiramtionDialog.setCancelable(false);
                ImageView cancelView = (ImageView) confiramtionDialog.findViewById(R.id.cancelDialogView1);
                // Cancel switches the radio back to registration and shows that panel, so the user
                // is not left on modify without a sender loaded.
                cancelView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        confiramtionDialog.dismiss();
                        r1.setChecked(true);
                        view1.setVisibility(View.VISIBLE);
                        viewOtp.setVisibility(View.GONE);
                    }
                });
                etSenMob = (EditText) confiramtionDialog.findViewById(R.id.etsenupdate);
                etSenMob.setTypeface(font);
                TextView confirmView = (TextView) confiramtionDialog.findViewById(R.id.txtConfirm);
                confirmView.setTypeface(font);
                confirmView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // At least 10 characters are needed; for example "98765" is rejected with
                        // a message. The dialog is dismissed right after SenderEdit starts, and
                        // the task still reads etSenMob through the field.
                        if (etSenMob.getText().toString() != null && etSenMob.getText().toString().length() >= 10) {
                            new SenderEdit().execute();
                            confiramtionDialog.dismiss();
                        } else {
                            MESSAGE = "Enter 10 Digit Sender Mobile Number";
                            ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                        }
                    }
                });
                confiramtionDialog.show();
            }
        });

        // The four KYC rows go to onClick, which opens the chooser and records which slot the pick
        // will fill.
        kycOneView = (RelativeLayout) view.findViewById(R.id.kycOneView);
        kycOneView.setOnClickListener(this);
        KycTwoView = (RelativeLayout) view.findViewById(R.id.KycTwoView);
        KycTwoView.setOnClickListener(this);
        kycUOneView = (RelativeLayout) view.findViewById(R.id.kycUOneView);
        kycUOneView.setOnClickListener(this);
        kycUTwoView = (RelativeLayout) view.findViewById(R.id.kycUTwoView);
        kycUTwoView.setOnClickListener(this);

        txtkyc1 = (TextView) view.findViewById(R.id.txtkyc1);
        txtkyc1.setTypeface(font);
        etkyc1 = (EditText) view.findViewById(R.id.etkyc1);
        etkyc1.setTypeface(font);
        txtKyc2 = (TextView) view.findViewById(R.id.txtKyc2);
        txtKyc2.setTypeface(font);
        etkyc2 = (EditText) view.findViewById(R.id.etkyc2);
        etkyc2.setTypeface(font);
        txtukyc1 = (TextView) view.findViewById(R.id.txtukyc1);
        txtukyc1.setTypeface(font);
        etukyc1 = (EditText) view.findViewById(R.id.etukyc1);
        etukyc1.setTypeface(font);
        txtukyc2 = (TextView) view.findViewById(R.id.txtukyc2);
        txtukyc2.setTypeface(font);
        etukyc2 = (EditText) view.findViewById(R.id.etukyc2);
        etukyc2.setTypeface(font);
        etdMobile = (EditText) view.findViewById(R.id.etdMobile);
        etdMobile.setSelected(true);
        etdMobile.setTypeface(font);
        return view;
    }

    /**
     * A new chooser Dialog is built on every call and replaces the dialog field. typeOf both
     * titles the dialog and picks the list, matched without regard to case. A title other than the
     * four handled leaves the list without an adapter.
     */
    private void showOptionDialog(String typeOf) {

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_operator_slection);
        dialog.setCanceledOnTouchOutside(false);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
        dialogTitle.setText(typeOf);
        dialogTitle.setTypeface(font);
        ImageView cancelView = (ImageView) dialog.findViewById(R.id.cancelDialogView);
        listOfOperators = (ListView) dialog.findViewById(R.id.listOfOperators);
        if (typeOf.equalsIgnoreCase("KYC1")) {
            adapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1,
                    android.R.id.text1, KYC1);
            listOfOperators.setAdapter(adapter);
        } else if (typeOf.equalsIgnoreCase("KYC2")) {
            adapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1,
                    android.R.id.text1, KYC2);
            listOfOperators.setAdapter(adapter);
        } else if (typeOf.equalsIgnoreCase("KYCU1")) {
            adapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1,
                    android.R.id.text1, KYCU1);
            listOfOperators.setAdapter(adapter);
        } else if (typeOf.equalsIgnoreCase("KYCU2")) {
            adapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1,
                    android.R.id.text1, KYCU2);
            listOfOperators.setAdapter(adapter);
        }

        // List picks are sent to this fragment's onItemClick, which uses options to decide where
        // the value goes and then closes the dialog.
        listOfOperators.setOnItemClickListener(this);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The picked row's text is written to the slot that options names. It is then compared with
     * the other slot of the same form, so one document type cannot fill both slots.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        if (options.equalsIgnoreCase("KYC1")) {
            selectedOperator = ((TextView) itemView).getText().toString();
            Log.e("OPERATOR: ", "" + selectedOperator);
            txtkyc1.setText(selectedOperator);
            // Example: KYC 2 already shows "PAN" and the user picks "PAN" for KYC 1. The label
            // goes back to the "KYC 1" placeholder, which submit treats as not yet selected, and a
            // message asks for another choice.
            if (txtkyc1.getText().toString().equals(txtKyc2.getText().toString())) {
                MESSAGE = "Select Another option";
                txtkyc1.setText("KYC 1");
                ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
            }
        } else if (options.equalsIgnoreCase("KYC2")) {
            selectedOperator = ((TextView) itemView).getText().toString();
            Log.e("OPERATOR: ", "" + selectedOperator);
            txtKyc2.setText(selectedOperator);
            if (txtKyc2.getText().toString().equals(txtkyc1.getText().toString())) {
                MESSAGE = "Select Another option";
                txtKyc2.setText("KYC 2");
                ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
            }
        } else if (options.equalsIgnoreCase("KYCU1")) {
            selectedOperator = ((TextView) itemView).getText().toString();
            Log.e("OPERATOR: ", "" + selectedOperator);
            txtukyc1.setText(selectedOperator);
            if (txtukyc1.getText().toString().equals(txtukyc2.getText().toString())) {
                MESSAGE = "Select Another option";
                txtukyc1.setText("KYC 1");
                ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
            }
        } else if (options.equalsIgnoreCase("KYCU2")) {
            selectedOperator = ((TextView) itemView).getText().toString();
            Log.e("OPERATOR: ", "" + selectedOperator);
            txtukyc2.setText(selectedOperator);
            if (txtukyc2.getText().toString().equals(txtukyc1.getText().toString())) {
                MESSAGE = "Select Another option";
                txtukyc2.setText("KYC 2");
                ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
            }
        }
        // The chooser is closed after every pick, whether or not the pick was accepted.
        dialog.dismiss();
    }

    /**
     * A single dispatch on view id covers the form buttons, the KYC rows and the back and cancel
     * buttons of the confirm dialogs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ScrollView01: {
                ConstantDeclaration.hideKeyboard(getActivity());
                break;
            }
            // The modify form's rows open the lists titled KYC1 and KYC2, but options is set to
            // the KYCU slots, so the pick lands in the modify labels. Setting options after the
            // dialog shows is fine, because a pick needs a later user tap.
            case R.id.kycUOneView:
                showOptionDialog("KYC1");
                options = "KYCU1";
                break;
            case R.id.kycUTwoView:
                showOptionDialog("KYC2");
                options = "KYCU2";
                break;
            case R.id.kycOneView:
                showOptionDialog("KYC1");
                options = "KYC1";
                break;
            case R.id.KycTwoView:
                showOptionDialog("KYC2");
                options = "KYC2";
                break;
            case R.id.rbregistration:
                break;
            case R.id.txtResendOtp:
                new SendOTP().execute();
                break;
            // Checks run in this order, and the first one that fails shows its message and stops
            // the submit. Only when every check passes is the confirm dialog built.
            case R.id.btnSubmit:
                if (etdMobile.getText().toString().trim() == null && etdMobile.getText().toString().isEmpty()
                        || etdMobile.getText().toString().length() <= 0) {
                    MESSAGE = "Enter mobile number !";
                    ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                } else if (etdMobile.getText().toString().trim().length() < 10) {
                    MESSAGE = "Enter valid mobile number !";
                    ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                } else if ((etName.getText().toString().length() <= 0 && etName.getText().toString() == null)
                        || (etName.getText().toString().matches(""))) {
                    MESSAGE = "Enter name";
                    ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                } else if (txtkyc1.getText().toString().equalsIgnoreCase("KYC 1")) {
                    MESSAGE = "Select KYC 1";
                    ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                } else if (txtKyc2.getText().toString().equalsIgnoreCase("KYC 2")) {
                    MESSAGE = "Select KYC 2";
                    ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                } else if ((etkyc1.getText().toString().isEmpty() && etkyc1.getText().toString() == null ||
                        (etkyc1.getText().toString().matches("")))) {
                    MESSAGE = "Enter KYC 1";
                    ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                } else if ((etkyc2.getText().toString().isEmpty() && etkyc2.getText().toString() == null ||
                        (etkyc2.getText().toString().matches("")))) {
                    MESSAGE = "Enter KYC 2";
                    ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                } else if ((etadd1.getText().toString().isEmpty() && etadd1.getText().toString() == null ||
                        (etadd1.getText().toString().matches("")))) {
                    MESSAGE = "Enter address line 1";
                    ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                } else if ((etadd2.getText().toString().isEmpty() && etadd2.getText().toString() == null ||
                        (etadd2.getText().toString().matches("")))) {
                    MESSAGE = "Enter address line 2";
                    ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                } else if (etadd2.getText().toString().equals(etadd1.getText().toString())) {
                    MESSAGE = "Enter Different address";
                    ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                    etadd2.setText("");
                } else if ((etpincode.getText().toString().isEmpty() && etpincode.getText().toString() == null ||
                        (etpincode.getText().toString().matches("")))) {
                    MESSAGE = "Enter pincode";
                    ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                } else if (etpincode.getText().length() < 6) {
                    MESSAGE = "Enter valid six digit pincode";
                    ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                } else if ((etcity.getText().toString().isEmpty() && etcity.getText().toString() == null ||
                        (etcity.getText().toString().matches("")))) {
                    MESSAGE = "Enter city";
                    ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                } else if ((state.getText().toString().isEmpty() && state.getText().toString() == null ||
                        (state.getText().toString().matches("")))) {
                    MESSAGE = "Enter state";
                    ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                } else if (etdEmailId.getText().toString().trim() == null
                        || etdEmailId.getText().toString().trim().length() <= 0) {
                    MESSAGE = "Enter email ID !";
                    ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                } else if (!ConstantDeclaration.isValid(etdEmailId.getText().toString().trim())) {
                    MESSAGE = "Enter valid email ID !";
                    ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                } else {
                    // The confirm dialog repeats name, mobile and email for review. Its cancel and
                    // back buttons get this as listener, so onClick's txtBack and cancelDialogView
                    // cases dismiss it.
                    confiramtionDialog = new Dialog(getActivity());
                    confiramtionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    confiramtionDialog.setContentView(R.layout.dialog_sender_new);
                    confiramtionDialog.setCancelable(false);
                    TextView etName1 = (TextView) confiramtionDialog.findViewById(R.id.etname);
                    TextView etmobileno = (TextView) confiramtionDialog.findViewById(R.id.etmobno);
                    TextView etEmailid = (TextView) confiramtionDialog.findViewById(R.id.etemailid);
                    etName1.setText(" : " + etName.getText().toString());
                    etmobileno.setText(" : " + etdMobile.getText().toString());
                    etEmailid.setText(" : " + etdEmailId.getText().toString());
                    ImageView cancelView = (ImageView) confiramtionDialog.findViewById(R.id.cancelDialogView);
                    cancelView.setOnClickListener(this);
                    TextView confirmView = (TextView) confiramtionDialog.findViewById(R.id.txtConfirm);
                    confirmView.setTypeface(font);
                    confirmView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Confirming starts SenderVerify, the first network step of
                            // registration, and closes the dialog.
                            new SenderVerify().execute();
                            confiramtionDialog.dismiss();
                        }
                    });
                    TextView backView = (TextView) confiramtionDialog.findViewById(R.id.txtBack);
                    backView.setTypeface(font);
                    backView.setOnClickListener(this);
                    confiramtionDialog.show();
                }
                break;
            case R.id.txtBack:
                confiramtionDialog.dismiss();
                break;
            case R.id.cancelDialogView:
                confiramtionDialog.dismiss();
                break;
            // An empty OTP shows a message, and exactly 4 characters start ValOtp; for example,
            // "123" or "12345" do nothing. The radio group is shown again before the result is
            // known.
            case R.id.btnSubmitOtp:
                if (etdEnterOTP.getText().toString().isEmpty()) {
                    MESSAGE = "Enter OTP !";
                    ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                } else {
                    if (etdEnterOTP.getText().toString().length() == 4) {
                        new ValOtp().execute();
                        radioGroup.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // The mobile number is checked first, and if it fails, the other fields are not looked
            // at; the else branch shows the mobile message.
            case R.id.btnuSubmit:
                if (etumobileno.getText().toString().trim().length() >= 10 &&
                        etumobileno.getText().toString().trim() != null &&
                        etumobileno.getText().toString().length() > 0) {
                    if ((etuName.getText().toString().length() <= 0 && etuName.getText().toString() != null)) {
                        MESSAGE = "Enter name";
                        ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                    } else if (etuadd1.getText().toString().isEmpty() && etuadd1.getText().toString() != null) {
                        MESSAGE = "Enter address Line 1";
                        ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                    } else if (etuadd2.getText().toString().isEmpty() && etuadd2.getText().toString() != null) {
                        MESSAGE = "Enter address Line 2";
                        ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                    } else if (etuadd2.getText().toString().equals(etuadd1.getText().toString())) {
                        MESSAGE = "Enter correct address";
                        ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                        etuadd2.setText("");
                    } else if ((etupincode.getText().toString().isEmpty()
                            && etupincode.getText().toString() != null || etupincode.getText().length() < 6)) {
                        MESSAGE = "Enter pincode";
                        ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                    } else if (etucity.getText().toString().isEmpty() && etucity.getText().toString() != null) {
                        MESSAGE = "Enter city";
                        ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                    } else if (etustate.getText().toString().isEmpty() && etustate.getText().toString() != null) {
                        MESSAGE = "Enter state";
                        ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                    } else if ((etuemailid.getText().toString().trim() == null &&
                            etuemailid.getText().toString() != null)
                            || etuemailid.getText().toString().trim().length() <= 0) {
                        MESSAGE = "Enter email ID !";
                        ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                    } else if (!ConstantDeclaration.isValid(etuemailid.getText().toString().trim())) {
                        MESSAGE = "Enter valid email ID !";
                        ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                    } else {
                        // The update confirm reuses the new-sender dialog layout and only changes
                        // its title to "Sender Update".
                        confiramtionDialog = new Dialog(getActivity());
                        confiramtionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        confiramtionDialog.setContentView(R.layout.dialog_sender_new);
                        confiramtionDialog.setCancelable(false);
                        ((TextView) confiramtionDialog.findViewById(R.id.title_text)).setText("Sender Update");
                        TextView etName1 = (TextView) confiramtionDialog.findViewById(R.id.etname);
                        TextView etmobileno = (TextView) confiramtionDialog.findViewById(R.id.etmobno);
                        TextView etEmailid = (TextView) confiramtionDialog.findViewById(R.id.etemailid);
                        ImageView cancelView = (ImageView) confiramtionDialog.findViewById(R.id.cancelDialogView);
                        cancelView.setOnClickListener(this);
                        etName1.setText(" : " + etuName.getText().toString());
                        etmobileno.setText(" : " + etumobileno.getText().toString());
                        etEmailid.setText(" : " + etuemailid.getText().toString());
                        TextView confirmView = (TextView) confiramtionDialog.findViewById(R.id.txtConfirm);
                        confirmView.setTypeface(font);
                        confirmView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Confirming starts senderUpdateService, which reads the modify
                                // form fields as they are when it runs.
                                new senderUpdateService().execute();
                                confiramtionDialog.dismiss();
                            }
                        });
                        TextView backView = (TextView) confiramtionDialog.findViewById(R.id.txtBack);
                        backView.setTypeface(font);
                        backView.setOnClickListener(this);
                        confiramtionDialog.show();
                    }
                } else {
                    MESSAGE = "Enter mobile number !";
                    ConstantDeclaration.showMessageDialog(getActivity(), MESSAGE);
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * The KYC labels are set back to their placeholders, which the submit checks treat as
     * unselected. Without this reset, old picks would pass validation.
     */
    private void clearData() {
        etName.setText("");
        etadd1.setText("");
        etadd2.setText("");
        etpincode.setText("");
        etcity.setText("");
        state.setText("");
        etdMobile.setText("");
        etdEmailId.setText("");
        txtkyc1.setText("KYC 1");
        etkyc1.setText("");
        txtKyc2.setText("KYC 2");
        etkyc2.setText("");
    }

    /**
     * New empty lists are assigned. Any adapter built earlier keeps its references to the old
     * lists.
     */
    private void clearSenderView() {
        Sname = new ArrayList<>();
        MobNo = new ArrayList<>();
        MMID = new ArrayList<>();
    }

    /**
     * Resets the modify form, including its KYC labels, in the same way clearData resets
     * registration.
     */
    private void clearUpdateData() {
        etuName.setText("");
        etuadd1.setText("");
        etuadd2.setText("");
        etupincode.setText("");
        etucity.setText("");
        etustate.setText("");
        etumobileno.setText("");
        etuemailid.setText("");
        txtukyc1.setText("KYC 1");
        etukyc1.setText("");
        txtukyc2.setText("KYC 2");
        etukyc2.setText("");
    }

    /**
     * Copies the fields set by SenderEdit into the modify form, the same assignments that
     * SenderEdit's posted runnable makes.
     */
    private void UpdateSender() {
        etumobileno.setText(Mobile);
        etuName.setText(name);
        etuadd1.setText(Add1);
        etuadd2.setText(Add2);
        etupincode.setText(Pincode);
        etucity.setText(City);
        etustate.setText(State);
        txtukyc1.setText(ProofId);
        etukyc1.setText(Proofno);
        txtukyc2.setText(AddProcessId);
        etukyc2.setText(AddProofNo);
        etuemailid.setText(EmailId);
    }


    /**
     * Shows one row per sender with name and mobile number. The constructor stores the given lists
     * as they are, so later changes to those lists show up after the adapter is refreshed.
     */
    public class MyItemAdapter extends BaseAdapter {
        ArrayList<String> Name = new ArrayList<>();
        ArrayList<String> MobNo = new ArrayList<>();
        ArrayList<String> MMID = new ArrayList<>();
        Context mContext;
        ArrayList<Sender> lstSender;

        public MyItemAdapter(Context mContext, ArrayList<String> Name, ArrayList<String> MobNo,
                             ArrayList<String> MMID, ArrayList<Sender> lstSender) {
            this.mContext = mContext;
            this.Name = Name;
            this.MobNo = MobNo;
            this.MMID = MMID;
            this.lstSender = lstSender;
        }

        @Override
        public int getCount() {
            // The row count comes from Name, while getItem reads lstSender. A sender list shorter
            // than Name would throw when a row past its end is requested.
            return Name.size();
        }

        @Override
        public Object getItem(int position) {
            return lstSender.get(position);
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            TextView tvName, tvMobNo, tvMMID;
        }

        /**
         * Rows are reused through ViewHolder tags, so the views are looked up only once per
         * inflated row. Only name and mobile are bound; tvMMID is never set.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_sender_item, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvMobNo = (TextView) convertView.findViewById(R.id.tvMobNo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvName.setText((Name.get(position)));
            holder.tvMobNo.setText(MobNo.get(position));

            return convertView;
        }
    }

    /**
     * Checks the entered OTP against the mobile number that SendOTP saved, and on status "00"
     * moves on to registration.
     */
    private class ValOtp extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(getActivity(), "",
                    getResources().getString(R.string.pro_dialog_title), true);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            HttpClientConstant httpClient = new HttpClientConstant();
            // The request is the saved number and the OTP joined by a pipe. For example,
            // "9876543210" and "1234" give "9876543210|1234" with method validateOtp. If SendOTP
            // never saved a number, the default passed in is null.
            jsonStr = httpClient.getDataFromUrl(SaveUtils.getForgotMob("PREFERENCE", getActivity(), "ForgotPass", null) + "|" +
                    etdEnterOTP.getText().toString().trim(), "validateOtp");
            Log.e("Response:", ">>" + jsonStr);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The reply is handled only while the progress dialog is still showing, and the
            // dismiss call is inside this check.
            if (dialog.isShowing()) {
                if (jsonStr != null) {
                    status = null;
                    try {
                        JSONArray mJsonArray = new JSONArray(jsonStr);
                        Log.e("array", "" + mJsonArray);
                        if (mJsonArray.length() > 0) {
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject mPoductObject = mJsonArray.getJSONObject(i);
                                // Each element overwrites status, so with several elements the
                                // last one decides. status is cleared before parsing, so if
                                // parsing fails, no value from an earlier call is compared below.
                                status = mPoductObject.getString("status");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The constant comes first, so a null status (no element parsed)
                    // falls through without throwing. "00" goes on to registration, and "01"
                    // clears the OTP field. Any other status only closes the progress dialog.
                    if ("00".equalsIgnoreCase(status)) {
                        new senderRegistrationService().execute();
                    } else if ("01".equalsIgnoreCase(status)) {
                        Toast.makeText(getActivity(), "Incorrect Otp entered", Toast.LENGTH_SHORT).show();
                        etdEnterOTP.setText("");
                    }
                }
                dialog.dismiss();
            }
        }
    }


    /**
     * Asks the server to send an OTP to the form's mobile number, and stores the number for ValOtp
     * when the send succeeds.
     */
    private class SendOTP extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog;
        private String URL = ConstantDeclaration.url
                + "?TxnType=FORGETPIN";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(getActivity(), "",
                    getResources().getString(R.string.pro_dialog_title), true);
            dialog.setCancelable(false);
            dialog.show();
        }


        @Override
        protected String doInBackground(String... arg0) {
            HttpClientConstant httpClient = new HttpClientConstant();
            // The request is the trimmed mobile number followed by "|RP", sent with method
            // SendOTPToMobile.
            jsonStr = httpClient.getDataFromUrl(etdMobile.getText().toString().trim() + "|RP", "SendOTPToMobile");
            Log.e("Response:", ">>" + jsonStr);
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Success means the reply equals this exact text, ignoring case. Only then is the
            // number saved under "ForgotPass", where ValOtp reads it.
            if (jsonStr.equalsIgnoreCase("OTP sent successfully.")) {
                Toast.makeText(getActivity(), "Otp sent successfully", Toast.LENGTH_SHORT).show();
                SaveUtils.saveForgotMob("PREFERENCE", getActivity(), "ForgotPass", etdMobile.getText().toString().trim());
            }
            dialog.dismiss();
        }
    }

    /**
     * Loads an existing sender by mobile number and fills the modify form. Unlike the other tasks
     * it has no ProgressDialog field of its own, so it puts its progress dialog in the fragment's
     * dialog field.
     */
    public class SenderEdit extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(getActivity(), "",
                    "Please wait...", true);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            HttpClientConstant httpClient = new HttpClientConstant();
            // The request carries only the trimmed number from the edit dialog, with method
            // ViewRemitterDetails.
            jsonStr4 = httpClient.getDataFromUrl(etSenMob.getText().toString().trim(), "ViewRemitterDetails");
            Log.e("Response:", ">>" + jsonStr4);

            // The reply is checked on the background thread, so any change to the views is posted
            // to the UI thread through runOnUiThread.
            if (jsonStr4.equalsIgnoreCase("Invalid mobile number!")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        r1.setChecked(true);
                        Toast.makeText(getActivity(), "Enter Correct Sender Mobile NO to Modify", Toast.LENGTH_LONG).show();
                        view1.setVisibility(View.VISIBLE);
                    }
                });
            } else if (jsonStr4.equalsIgnoreCase("No Response From Server")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "No Response From Server", Toast.LENGTH_LONG).show();
                    }
                });
            } else if (jsonStr4 != null && !jsonStr4.equalsIgnoreCase("")) {
                try {
                    JSONArray array = new JSONArray(jsonStr4);
                    Log.e("array", "" + array);
                    // lstSender is replaced with an empty list here, and this loop does not add to
                    // it.
                    lstSender = new ArrayList<>();
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject mPoductObject = array.getJSONObject(i);
                            Mobile = mPoductObject.getString("RemitterMobileNo");
                            Log.e("", "" + Mobile);
                            name = mPoductObject.getString("RemitterName");
                            Log.e("", "" + name);
                            Add1 = mPoductObject.getString("RemAddress1");
                            Log.e("", "" + Add1);
                            Add2 = mPoductObject.getString("RemAddress2");
                            Pincode = mPoductObject.getString("remPin");
                            City = mPoductObject.getString("remCity");
                            State = mPoductObject.getString("remState");
                            EmailId = mPoductObject.getString("RemitterEmail-ID");
                            ProofId = mPoductObject.getString("proofID");
                            Proofno = mPoductObject.getString("ProofNo");
                            AddProcessId = mPoductObject.getString("AddproofID");
                            AddProofNo = mPoductObject.getString("AddProofNo");


                            // One runnable is posted for each element. Each reads the shared
                            // fields when it runs, not when it is posted, so with several elements
                            // it may show values parsed later.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    r3.setChecked(true);
                                    view3.setVisibility(View.VISIBLE);
                                    viewOtp.setVisibility(View.GONE);
                                    etumobileno.setText(Mobile);
                                    etuName.setText(name);
                                    etuadd1.setText(Add1);
                                    etuadd2.setText(Add2);
                                    etupincode.setText(Pincode);
                                    etucity.setText(City);
                                    etustate.setText(State);
                                    txtukyc1.setText(ProofId);
                                    etukyc1.setText(Proofno);
                                    txtukyc2.setText(AddProcessId);
                                    etukyc2.setText(AddProofNo);
                                    etuemailid.setText(EmailId);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // This dismisses whatever the fragment's dialog field holds when the task finishes.
            dialog.dismiss();
        }
    }

    /**
     * Sends the modify form to UpdateRemitterDetails and returns the screen to registration
     * afterward.
     */
    private class senderUpdateService extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpClientConstant httpClient = new HttpClientConstant();
            // There are 18 pipe-joined fields in a fixed order. The stored SID, DID and RID come
            // first, then mobile, name, address 1 and 2, city, state, pincode, the literal
            // "PHONE", email, the literal "FAXNO", the two KYC label and number pairs, and last
            // the login code.
            jsonStr3 = httpClient.getDataFromUrl(SaveUtils.getSID("PREFERENCE", getActivity(), "SID", null) + "|" +
                    SaveUtils.getDID("PREFERENCE", getActivity(), "DID", null) + "|" +
                    SaveUtils.getRID("PREFERENCE", getActivity(), "RID", null) + "|" +
                    etumobileno.getText().toString().trim() + "|" +
                    etuName.getText().toString().trim() + "|" +
                    etuadd1.getText().toString().trim() + "|" +
                    etuadd2.getText().toString().trim() + "|" +
                    etucity.getText().toString().trim() + "|" +
                    etustate.getText().toString().trim() + "|" +
                    etupincode.getText().toString().trim() + "|" + "PHONE" + "|" +
                    etuemailid.getText().toString().trim() + "|" + "FAXNO" + "|" +
                    txtukyc1.getText().toString() + "|" + etukyc1.getText().toString() + "|" +
                    txtukyc2.getText().toString() + "|" + etukyc2.getText().toString() + "|" +
                    SaveUtils.getLoginCode("PREFERENCE", getActivity(), "LOGIN_CODE", null),
                    "UpdateRemitterDetails");
            Log.e("Response: ", "> " + jsonStr3);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (dialog.isShowing()) {
                    // Success is the exact reply "Success|", ignoring case, and only then is the
                    // modify form cleared. Both branches go back to the registration panel.
                    if (jsonStr3.equalsIgnoreCase("Success|")) {
                        Toast.makeText(getActivity(), "Sender Updated", Toast.LENGTH_LONG).show();
                        radioGroup.setVisibility(View.VISIBLE);
                        r1.setChecked(true);
                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.GONE);
                        view3.setVisibility(View.GONE);
                        viewOtp.setVisibility(View.GONE);
                        clearUpdateData();
                    } else {
                        Toast.makeText(getActivity(), "No Response", Toast.LENGTH_LONG).show();
                        radioGroup.setVisibility(View.VISIBLE);
                        r1.setChecked(true);
                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.GONE);
                        view3.setVisibility(View.GONE);
                        viewOtp.setVisibility(View.GONE);
                    }
                }
                // Any exception in this block is caught and ignored. If it is thrown before this
                // line, the progress dialog is not dismissed.
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Registers the sender from the registration form after ValOtp accepted the OTP.
     */
    private class senderRegistrationService extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpClientConstant httpClient = new HttpClientConstant();
            // The field layout matches the update request but takes its values from the
            // registration form, and is sent with method RemitterRegistration.
            jsonStr = httpClient.getDataFromUrl(SaveUtils.getSID("PREFERENCE", getActivity(), "SID", null) + "|" +
                    SaveUtils.getDID("PREFERENCE", getActivity(), "DID", null) + "|" +
                    SaveUtils.getRID("PREFERENCE", getActivity(), "RID", null) + "|" +
                    etdMobile.getText().toString().trim() + "|" +
                    etName.getText().toString().trim() + "|" +
                    etadd1.getText().toString().trim() + "|" +
                    etadd2.getText().toString().trim() + "|" +
                    etcity.getText().toString().trim() + "|" +
                    state.getText().toString().trim() + "|" +
                    etpincode.getText().toString().trim() + "|" + "PHONE" + "|" +
                    etdEmailId.getText().toString().trim() + "|" + "FAXNO" + "|" +
                    txtkyc1.getText().toString() + "|" + etkyc1.getText().toString() + "|" +
                    txtKyc2.getText().toString() + "|" + etkyc2.getText().toString() + "|" +
                    SaveUtils.getLoginCode("PREFERENCE", getActivity(), "LOGIN_CODE", null),
                    "RemitterRegistration");
            Log.e("Response: ", "> " + jsonStr);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (dialog.isShowing()) {
                    // On the exact reply "Success|", a result dialog shows the registered name and
                    // mobile. Its Done button resets the screen and clears the form.
                    if (jsonStr.equalsIgnoreCase("Success|")) {
                        confiramtionDialog = new Dialog(getActivity());
                        confiramtionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        confiramtionDialog.setContentView(R.layout.dialog_sender_registered);
                        confiramtionDialog.setCancelable(false);
                        TextView etName1 = (TextView) confiramtionDialog.findViewById(R.id.etsennamR);
                        TextView etmobileno = (TextView) confiramtionDialog.findViewById(R.id.etsenmobR);
                        etName1.setText(" : " + etName.getText().toString());
                        etmobileno.setText(" : " + etdMobile.getText().toString());
                        TextView confirmView = (TextView) confiramtionDialog.findViewById(R.id.Done);
                        confirmView.setTypeface(font);
                        confirmView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                confiramtionDialog.dismiss();
                                radioGroup.setVisibility(View.VISIBLE);
                                view1.setVisibility(View.VISIBLE);
                                view2.setVisibility(View.GONE);
                                view3.setVisibility(View.GONE);
                                viewOtp.setVisibility(View.GONE);
                                clearData();
                            }
                        });
                        confiramtionDialog.show();
                    } else if (jsonStr.equalsIgnoreCase("Decline|Mobile Number already exits")) {
                        Toast.makeText(getActivity(), "Mobile No Already Exists", Toast.LENGTH_LONG).show();
                    } else if (jsonStr.equalsIgnoreCase("No Response From Server")) {
                        Toast.makeText(getActivity(), "No Response From Server", Toast.LENGTH_LONG).show();
                    }
                }
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Checks with CheckSenderRegistration whether the mobile number may be registered, before any
     * OTP is sent.
     */
    private class SenderVerify extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpClientConstant httpClient = new HttpClientConstant();
            jsonStr = httpClient.getDataFromUrl(etdMobile.getText().toString().trim(),
                    "CheckSenderRegistration");
            Log.e("Response: ", "> " + jsonStr);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                // If the reply is exactly "Success", ignoring case, SendOTP starts and only the
                // OTP panel stays visible. SendOTP overwrites jsonStr, but this method has already
                // finished reading it.
                if (jsonStr.equalsIgnoreCase("Success")) {
                    new SendOTP().execute();
                    radioGroup.setVisibility(View.GONE);
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);
                    view3.setVisibility(View.GONE);
                    viewOtp.setVisibility(View.VISIBLE);
                } else {
                    if (jsonStr.contains("No Response From Server")) {
                        Toast.makeText(getActivity(), "No Response from Server", Toast.LENGTH_LONG).show();
                    } else {
                        // Other replies are split on a literal pipe, which must be escaped because
                        // split takes a regular expression. For example, "Decline|Limit reached"
                        // shows "Limit reached", and a reply with no pipe is shown whole.
                        String[] sts = jsonStr.split("\\|");
                        Toast.makeText(getActivity(), "" + (sts.length > 1 ? sts[1] : jsonStr), Toast.LENGTH_LONG).show();
                    }
                }
                dialog.dismiss();
            }
        }
    }
}
