/*
 * Shows the About Us screen, applies one font loaded from assets to its text views, and turns the
 * care number and care mail views into actions. Tapping the number checks the SIM state, then
 * shows a message dialog, asks for the call permission or places a direct call; for other states
 * nothing happens. Tapping the mail opens an email chooser prefilled with the address and subject.
 * Calligraphy wraps the base context so its font handling applies to views inflated in this
 * activity.
 */
package com.selneno.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalnetor.R;
import com.selneno.utils.ConstantDeclaration;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityAboutUsScreen extends Activity implements View.OnClickListener{
    TextView aboutus_text;
    TextView care_mail;
    TextView care_no;
    TextView indiaTransact;
    TextView poweredBy;

    TextView version_text;

    TextView txtreachtous;
    Typeface face;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_screen);
        // setUpViews must run after setContentView, because findViewById returns null before the
        // layout is inflated and the setTypeface calls would then throw.
        setUpViews();
    }

    private void setUpViews() {
        // One Typeface instance is loaded once and shared by all seven text views rather than
        // loaded for each view.
        face = Typeface.createFromAsset(getAssets(), "fonts/Hero.otf");
        aboutus_text = (TextView) findViewById(R.id.aboutus_text);
        aboutus_text.setTypeface(face);
        version_text= (TextView) findViewById(R.id.version_text);
        version_text.setTypeface(face);
        txtreachtous= (TextView) findViewById(R.id.txtreachtous);
        txtreachtous.setTypeface(face);
        care_no= (TextView) findViewById(R.id.care_no);
        care_no.setTypeface(face);
        // Only care_no and care_mail get this activity as their click listener, so onClick handles
        // just those two ids.
        care_no.setOnClickListener(this);
        care_mail= (TextView) findViewById(R.id.care_mail);
        care_mail.setTypeface(face);
        care_mail.setOnClickListener(this);
        poweredBy= (TextView) findViewById(R.id.poweredBy);
        poweredBy.setTypeface(face);
        indiaTransact= (TextView) findViewById(R.id.indiaTransact);
        indiaTransact.setTypeface(face);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.care_no:
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // Only the absent, network-locked and ready states are handled; any other state,
                // such as unknown or PIN required, makes the tap do nothing.
                int simState = telephonyManager.getSimState();
                switch (simState)
                {
                    case TelephonyManager.SIM_STATE_ABSENT:
                        ConstantDeclaration.showMessageDialog(ActivityAboutUsScreen.this, "Please insert sim card");
                        break;
                    case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                        ConstantDeclaration.showMessageDialog(ActivityAboutUsScreen.this, "Your network is locked");
                        break;
                    case TelephonyManager.SIM_STATE_READY:
                        // ACTION_CALL dials straight away without a dialer confirmation and needs
                        // the CALL_PHONE permission, so that is asked for first; once granted the
                        // next tap places the call.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
                            break;
                        }
                        Intent callintent = new Intent(Intent.ACTION_CALL);
                        callintent.setData(Uri.parse("tel:5550100"));
                        startActivity(callintent);
                        break;
                }
                break;
            case R.id.care_mail:
                // create the send intent
                Intent shareIntent =
                        new Intent(android.content.Intent.ACTION_SEND);
                // set the type
                shareIntent.setType("message/rfc822");
                // add a subject
                shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{"care@support.example"});
                        // The recipient goes in EXTRA_EMAIL as a String array, which that extra
                        // requires, while the subject is a plain string; the message/rfc822 type
                        // limits the chooser to apps that handle email.
                        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        "Support requirement");
                // launch the intent chooser
                startActivity(Intent.createChooser(shareIntent, "Choose an Email client :"));
                break;
        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy intercept view inflation for this activity so
        // that font attributes in the layout take effect; this must happen here, before any view
        // is inflated.
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
    }
}
