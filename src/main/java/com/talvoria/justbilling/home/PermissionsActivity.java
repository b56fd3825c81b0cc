/*
 * Routes the user past the location permission before onboarding continues. onCreate records the
 * src extra and wires the allow row to the permission request. The system's answer comes back to
 * onRequestPermissionsResult, which moves on through Redirect when every requested permission is
 * granted, asks again when a rationale may be shown, and otherwise shows PermissionHelper's alert.
 * Redirect picks the next screen from the stored src alone, so it can also be called directly by
 * PermissionHelper.
 */
package com.talvoria.justbilling.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.subscription.VerticalSelectionActivity;
import com.talvoria.justbilling.subscription.WelcomeBackActivity;
import com.talvoria.justbilling.util.PermissionHelper;
import com.talvoria.justbilling.util.UiHelper;

/**
 * First step of both onboarding paths opened from OrgTypeSelectionActivity. Asks for the location
 * permission (PermissionHelper.checkLocationAccessPermissionsAvailble) and, once it is granted,
 * continues by the "src" extra: "Login" (already registered) to WelcomeBackActivity, "orgType"
 * (new registration) to VerticalSelectionActivity.
 */
public class PermissionsActivity extends AppCompatActivity {

    /**
     * Stays empty when the extra is missing, which Redirect treats the same as "Login".
     */
    private String _src = "";
    private LinearLayout ll_allow;
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        UiHelper.applyStatusBarColor(R.color.gradient_status_bar_color, this);
        setContentView(R.layout.activity_permissions);

        if (getIntent() != null && getIntent().hasExtra("src")) {
            _src = getIntent().getStringExtra("src");
        }
        inflateViews();
        initEvents();
    }

    private void inflateViews() {
        ll_allow = findViewById(R.id.ll_allow);
        img_back = findViewById(R.id.img_back);
    }

    private void initEvents() {
        ll_allow.setOnClickListener(view -> PermissionHelper.checkLocationAccessPermissionsAvailble(this));
        img_back.setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        UiHelper.finishActivity(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Below Lollipop the callback ends after the super call, so no redirect or alert comes
        // from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only request code 0 (the location request) with a non-empty result is handled.
            if (requestCode != 0 || grantResults.length == 0) {
                return;
            }
            boolean granted = true;
            if (requestCode == 0) {
                // One denial is enough to block the redirect; for example, results {GRANTED,
                // DENIED} leave granted false.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }

            if (granted) {
                Redirect();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionHelper.checkLocationAccessPermissionsAvailble(this);
            } else {
                PermissionHelper.permissionAlert(this);
            }
        }
    }

    /**
     * Called by PermissionHelper once the location permission is granted.
     */
    public void Redirect() {
        Intent intent;
        // Calling equals on the literal keeps a null src from throwing; any value other than
        // "orgType" opens WelcomeBackActivity.
        if ("orgType".equals(_src)) {
            intent = new Intent(this, VerticalSelectionActivity.class);
        } else {
            intent = new Intent(this, WelcomeBackActivity.class);
        }
        UiHelper.startActivityWithFinish(this, intent);
    }
}
