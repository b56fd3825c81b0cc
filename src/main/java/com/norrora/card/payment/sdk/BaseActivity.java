package com.norrora.card.payment.sdk;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

// Integrator View Controller Extending for Common Structure
public class BaseActivity extends AppCompatActivity {

    // SweetAlert and Loading Dialog declaration
    public SweetAlertDialog pAlert;
    public SweetAlertDialog pLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // show the existing loading dialog or create a default one
    public void showLoading() {
        // Reuses the dialog left by an earlier showLoading(title), because hideLoading only hides
        // it.
        if (pLoading != null) {
            pLoading.show();
        } else
            showLoading("Loading");
    }

    // hide above loading alert
    public void hideLoading() {
        // hide keeps the dialog object so showLoading() can show it again. Dismissal happens in
        // onDestroy.
        if (pLoading != null) {
            pLoading.hide();
        }
    }

    // show loading dialog with simple title passing param
    public void showLoading(String title) {
        if (pLoading != null) {
            pLoading.dismiss();
        }
        pLoading = new SweetAlertDialog(this, 5);
        pLoading.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pLoading.setTitleText(title);
        // The user cannot close it with back or an outside tap; only hideLoading removes it.
        pLoading.setCancelable(false);
        pLoading.show();
    }

    // show alert with type, title and content (contentText)
    public void showAlert(Integer type, String title, String content) {
        pAlert = new SweetAlertDialog(this, type);
        pAlert.setTitleText(title);
        pAlert.setContentText(content);
        pAlert.show();
    }

    // dispose current activity and use given activity class
    public void goActivity(Class<?> activity) {
        Intent intent = new Intent(BaseActivity.this, activity);
        startActivity(intent);
        // finish removes this activity from the back stack, so back does not return here.
        finish();
    }

    //flush dispose function on destroy
    @Override
    public void onDestroy() {
        // Dialogs are dismissed before super.onDestroy so no dialog window outlives the activity.
        if (pAlert != null) {
            pAlert.dismiss();
            pAlert = null;
        }
        if (pLoading != null) {
            pLoading.dismiss();
            pLoading = null;
        }
        super.onDestroy();
    }

}
