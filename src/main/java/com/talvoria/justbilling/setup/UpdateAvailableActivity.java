/*
 * Shows a screen announcing an available update, with a button that opens this app's store
 * listing. Back needs two presses: the first sets doubleBackToExitPressedOnce, shows a message and
 * posts runnable to clear the flag after 2000 ms, and a second press in that window finishes the
 * activity. onResume also clears the flag.
 */
package com.talvoria.justbilling.setup;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;

public class UpdateAvailableActivity extends AppCompatActivity {

    /**
     * Set by the first back press and cleared by runnable after 2 seconds or by onResume.
     */
    private boolean doubleBackToExitPressedOnce;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiHelper.setActivityProperties(this);

        setContentView(R.layout.activity_update_available);

        initViewWithEvents();
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            UiHelper.finishActivity(this);
            return;
        }

        this.doubleBackToExitPressedOnce = true;

        UiHelper.showMessage(this, getString(R.string.msg_back_to_exit), 0);

        // For example, back at 0 s shows the message, back at 1.5 s exits, and back at 2.5 s only
        // shows the message again. Each first press posts another runnable.
        handler.postDelayed(runnable, 2000);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning to the screen starts fresh, so a press made before leaving does not count
        // toward exit.
        this.doubleBackToExitPressedOnce = false;

        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, "UpdateAvailability");
    }

    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            doubleBackToExitPressedOnce=false;
        }
    };

    private void initViewWithEvents() {
        final FrameLayout btn_update = findViewById(R.id.btn_update);
        btn_update.setOnClickListener(view -> {
            try {
                // The market: scheme is handled by an installed store app, and the package name
                // selects this app's listing.
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                // No store app: the web listing is opened instead.
                startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });
    }
}
