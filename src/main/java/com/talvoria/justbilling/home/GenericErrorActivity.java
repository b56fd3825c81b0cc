package com.talvoria.justbilling.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.util.UiHelper;

/**
 * Crash screen started by CustomUncaughtExceptionHandler (extra "UncaughtException" carries the
 * handler's class name). The error itself is already written to the log by the handler; this
 * screen tells the user and lets the app start over from the splash screen.
 */
public class GenericErrorActivity extends AppCompatActivity {

    private TextView txt_error_message;
    private Button btn_restart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_error);
        txt_error_message = findViewById(R.id.txt_error_message);
        btn_restart = findViewById(R.id.btn_restart);

        txt_error_message.setText(getString(R.string.something_went_wrong));
        btn_restart.setOnClickListener(view -> restartApp());
    }

    @Override
    public void onBackPressed() {
        restartApp();
    }

    private void restartApp() {
        UiHelper.startActivityWithAllClear(this, new Intent(this, AppSplashScreen.class));
    }
}
