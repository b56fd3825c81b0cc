/*
 * Runs the splash screen that decides whether the app may continue, using a server version check.
 * onCreate picks a logo from the saved "LAST_TID" value. If the network is up, it starts
 * checkAppVersion, which writes request_response and reply on a worker thread and acts on the
 * status code in onPostExecute. doThis is reached only from that outcome or from the
 * optional-update dialog. It loads merchant preferences through init, schedules a repeating alarm
 * for MyServices and routes the user to Prefs, UsernamePassReset or Login, finishing this
 * activity.
 */
package com.zalnetor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selneno.utils.ConstantDeclaration;
import com.velneza.functions.BasicFunctions;
import com.velneza.functions.SaveUtils;

import java.io.File;
import java.util.Calendar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Start extends Activity implements View.OnClickListener {

    View footerLayout;
    /**
     * Logging tag.
     */
    private static String TAG = "Zalnetor";
    /**
     * Set to this activity by init.
     */
    private Context context;
    /**
     * Loaded by init from the "PTid" preference, or "Not Set" when absent.
     */
    private String terminal_id;
    /**
     * Loaded by init from the "PMid" preference, or "Not Set" when absent.
     */
    private String merchant_id;
    /**
     * Loaded by init from the "CGP" preference; the "0" default is what sends a user without the
     * setting to UsernamePassReset.
     */
    private String CGP;
    /**
     * Loaded by init from "Mname"; null when absent, which doThis treats as setup not done.
     */
    private String merchant_name;
    private SharedPreferences permissionStatus;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    private boolean sentToSettings = false;
    /**
     * Raw reply of the version check, written in checkAppVersion.doInBackground and read in
     * onPostExecute; it stays null when the request throws before assigning it.
     */
    String request_response;
    /**
     * request_response split on '|': element 0 is the status code, element 1 the message when one
     * is present.
     */
    String[] reply;
    String[] permissionsRequired = new String[]{Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.GET_TASKS};


    /**
     * Navigation happens only after the asynchronous version check, so this method only prepares
     * the screen and starts that check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);

        View footerLayout = findViewById(R.id.footerLayout);
        footerLayout.setVisibility(View.GONE);
        ImageView logo = (ImageView) findViewById(R.id.ivIndiatransact);
        // A saved TID containing "IB" or "RA" selects one of two bank logo drawables, tested in
        // that order, so a TID holding both gets the first. Any other value, or no saved TID,
        // keeps the layout's own logo; the footer is hidden on every branch.
        if (SaveUtils.getTID("PREFERENCE", Start.this, "LAST_TID", null) == null) {
            footerLayout.setVisibility(View.GONE);
        } else {
            String banktype = SaveUtils.getTID("PREFERENCE", Start.this, "LAST_TID", null);
            if (banktype.contains("IB")) {
                footerLayout.setVisibility(View.GONE);
                logo.setBackgroundResource(R.drawable.img_indusind_bank_logo);
            } else if (banktype.contains("RA")) {
                footerLayout.setVisibility(View.GONE);
                logo.setBackgroundResource(R.drawable.img_ratnakar_bank_logo);
            } else {
                footerLayout.setVisibility(View.GONE);
            }
        }
        // Without network, a message is shown and no check is started; doThis is called only from
        // the check's outcome, so nothing in this class moves the user on from here.
        if (BasicFunctions.isInternetAvailable(this)) {
            // The app_verno1 string is the only parameter sent to the server.
            new checkAppVersion(getResources().getString(R.string.app_verno1)).execute();
        } else {
            ConstantDeclaration.showMessageDialog(this, "No Internet Connection");
        }

    }


    /**
     * init must run before the routing below, because it loads merchant_name and CGP. Every branch
     * calls finish so that Back does not return to the splash screen.
     */
    @SuppressLint("WrongConstant")
    private void doThis() {
        init();
        //Start service
        StartSending();
        Log.d(TAG, "Merchant Name:" + merchant_name);
        // Example: no "Mname" leads to Prefs; "Mname" set with CGP "0", or CGP unset, leads to
        // UsernamePassReset; any other CGP, such as "1", leads to Login. equalsIgnoreCase is safe
        // here because init always gives CGP a non-null default.
        if (merchant_name == null) {
            final Intent intent = new Intent(getApplicationContext(), Prefs.class);
            startActivity(intent);
            finish();
        } else {
            if (CGP.equalsIgnoreCase("0")) {
                final Intent intent = new Intent(getApplicationContext(), UsernamePassReset.class);
                startActivity(intent);
                finish();
            } else {
                final Intent intent = new Intent(getApplicationContext(), Login.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Reads the saved terminal and merchant settings from the default shared preferences into
     * fields; doThis depends on this running first.
     */
    private void init() {
        context = this;
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        terminal_id = mySharedPreferences.getString("PTid", "Not Set");
        merchant_id = mySharedPreferences.getString("PMid", "Not Set");
        merchant_name = mySharedPreferences.getString("Mname", null);
        CGP = mySharedPreferences.getString("CGP", "0");
        Log.d(TAG, "terminal id:" + terminal_id + "\nmerchant id:" + merchant_id + "\nmerchant name:" + merchant_name + "\nCGP:" + CGP);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Reports whether a file exists at that fixed system path; any exception from the check, such
     * as a security exception, is reported as false.
     */
    public boolean SuperUserMethod() {
        try {
            File working_dir = new File("/system/app/Superuser.apk");
            boolean c = working_dir.exists();
            return c;
        } catch (Exception e) {
            return false;
        }
    }

    //********* Sending Alarm***************//
    @SuppressLint("WrongConstant")
    private void StartSending() {
        // Schedules MyServices through a wake-up alarm that fires now and then every 60000 ms, one
        // minute. Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent, so a
        // repeat call replaces the alarm instead of adding a second one. On newer platform
        // versions setRepeating may deliver the alarm inexactly.
        Intent alarmIntent = new Intent(Start.this, MyServices.class);
        PendingIntent pendingIntent = PendingIntent.getService(Start.this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        int interval = 60000;
        Calendar calendar1 = Calendar.getInstance();
        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar1.getTimeInMillis(), interval, pendingIntent);
    }

    /**
     * Wraps the base context with Calligraphy so that its font settings apply to views inflated by
     * this activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
    }


    /**
     * CallFrom selects behaviour: "ForceUpdate" sends the user to the store and exits, while
     * "Optional" lets every button continue into doThis. Any other value only dismisses the dialog
     * from the close or cancel controls, and submit then does nothing. This class passes only
     * "ForceUpdate".
     */
    public void showForceUpdate(String msg, final String CallFrom) {
        // custom dialog
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = dialog.getWindow();
        // The window's current attributes are copied first so that only width and height change
        // and the dialog's other window settings are kept.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
        // Touches outside the dialog do not dismiss it, so the user has to use one of its
        // controls.
        dialog.setCanceledOnTouchOutside(false);

        final TextView tvTitle = (TextView) dialog.findViewById(R.id.txtMainTitle);
        final TextView txtMsg = (TextView) dialog.findViewById(R.id.txtWithdrawMoney);
        final TextView txtOkCancel = (TextView) dialog.findViewById(R.id.txtSuccessorFail);

        tvTitle.setText("Message");

        txtMsg.setText(msg);


        ImageView imageViewCancel = (ImageView) dialog.findViewById(R.id.cancelDialogView);
        Button submit = (Button) dialog.findViewById(R.id.btnSubmit);

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CallFrom.equalsIgnoreCase("ForceUpdate")) {
                    dialog.dismiss();
                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        // The market: link opens an installed store app. When no app handles it,
                        // ActivityNotFoundException falls back to the web page for the same
                        // package name.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    // Finishing after the store opens stops the outdated app from carrying on past
                    // the splash screen.
                    finish();
                } else if (CallFrom.equalsIgnoreCase("Optional")) {
                    dialog.dismiss();
                    doThis();
                }


            }
        });

        imageViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (CallFrom.equalsIgnoreCase("Optional")) {
                    doThis();
                } else if (CallFrom.equalsIgnoreCase("ForceUpdate")) {
                    finish();
                }


            }
        });

        Button cancel = (Button) dialog.findViewById(R.id.btnCancel);

        // The cancel button is hidden for an optional update, where the close icon already
        // continues. For a forced update it is shown and, like the close icon, exits the activity.
        if (CallFrom.equalsIgnoreCase("Optional")) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.VISIBLE);
        }

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (CallFrom.equalsIgnoreCase("Optional")) {
                    doThis();
                } else if (CallFrom.equalsIgnoreCase("ForceUpdate")) {
                    finish();
                }


            }
        });

        dialog.show();

    }

    /**
     * A non-cancellable alert with a black, centred message. Pressing ok finishes the activity
     * only for the exact text "User Already Available!"; otherwise it just dismisses the alert.
     * When called for code "99", the user is therefore left on the splash screen.
     */
    void showMessageDialog(Context context, final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(false);
        Typeface custom_font = Typeface
                .createFromAsset(context.getAssets(), "fonts/Hero.otf");
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.parseColor("#000000"));
        // Padding is in pixels, while setTextSize(15) is in scaled pixels.
        textView.setPadding(10, 28, 10, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(15);
        builder.setView(textView);
        builder
                .setPositiveButton("ok",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int id) {
                                if (message.equals("User Already Available!")) {
                                    dialog.dismiss();
                                    finish();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * An inner AsyncTask, so it can write the outer request_response and reply fields and call the
     * outer dialogs and doThis. Like any AsyncTask, an instance may be executed only once.
     */
    public class checkAppVersion extends AsyncTask<Void, Void, Void> {
        String app_ver;

        public checkAppVersion(String app_ver) {
            this.app_ver = app_ver;
        }

        private ProgressDialog myPd_bar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating HttpClient1 object
            try {
                // Any exception is swallowed, which leaves request_response as it was; on a first
                // run that is null, and onPostExecute reports it as no response.
                HttpClient1 obj = new HttpClient1();

                Log.e("startUpdate PARAMS: ", "> " + app_ver);
                // Passes the version string and the operation name "CheckAppVersion" to
                // HttpClient1.getDataFromUrl.
                request_response = obj.getDataFromUrl(app_ver, "CheckAppVersion");
                Log.e("startUpdate Response: ", "> " + request_response);
            } catch (Exception ex) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A null reply stops here, before split, which would otherwise throw.
            if (request_response == null) {
                ConstantDeclaration.showMessageDialog(Start.this, "No Response from Server");
                return;
            }
            // split takes a regex, so the pipe must be escaped. Example: "01|Please update" gives
            // ["01", "Please update"] and msg "Please update", while "00" alone gives msg "".
            reply = request_response.split("\\|");
            String msg = reply.length > 1 ? reply[1] : "";

            try {

                // This literal contains no '|', so it is matched against the whole reply before
                // any status codes are checked.
                if (request_response.equalsIgnoreCase("No Response From Server")) {
                    ConstantDeclaration.showMessageDialog(Start.this, "No Response from Server");
                } else {

                    // "00" continues. "01" shows the message as a toast, then continues. "12345"
                    // forces an update and "99" shows a blocking message. Any other code does
                    // nothing, so the user stays here. A reply with no message part uses an empty
                    // message.
                    if (reply[0].equalsIgnoreCase("00")) {

                        doThis();

                    } else if (reply[0].equalsIgnoreCase("01")) {
                        Toast.makeText(Start.this, "" + msg, Toast.LENGTH_LONG).show();
                        doThis();

                    } else {

                        if (reply[0].equalsIgnoreCase("12345")) {
                            showForceUpdate(msg, "ForceUpdate");
                        } else if (reply[0].equalsIgnoreCase("99")) {
                            showMessageDialog(Start.this, msg);
                        }

                    }
                }
            } catch (Exception e) {
                // An exception from the dialogs or from doThis is only printed, and the user stays
                // on the splash screen.
                e.printStackTrace();
            }
        }
    }
}
