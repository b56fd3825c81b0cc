package com.talvoria.justbilling.base;

import android.content.pm.ActivityInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.talvoria.justbilling.util.UiHelper;

/**
 * Base of the app's activities; like BaseFragment it keeps phones (not tablets) in portrait.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();

        //To make the app in portrait mode for non-tablets
        if (!UiHelper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
