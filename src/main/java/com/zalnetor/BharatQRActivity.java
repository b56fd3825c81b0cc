/*
 * Hosts the Bharat QR flow as a stack of fragments in frame_layout. onCreate forwards the
 * launching intent's "Amount" extra to FragmentBQRMain and shows it through replaceFragment.
 * Because replaceFragment also pushes each fragment on the back stack, the stack holds one entry
 * from the start. Back and home pop that stack and close the activity once it is empty.
 */
package com.zalnetor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class BharatQRActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout homeButton;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bharat_qr_activity);
        homeButton = (RelativeLayout) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();

        Intent intentData = getIntent();

        Bundle bundle = new Bundle();
        try {
            bundle.putString("Amount", intentData.getStringExtra("Amount"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Fragment fragmentBQRSelectAmount = new FragmentBQRMain();
        fragmentBQRSelectAmount.setArguments(bundle);
        replaceFragment(fragmentBQRSelectAmount);
    }

    /**
     * Each fragment is pushed under its class name. If an entry with that name is already on the
     * stack, popBackStackImmediate with flag 0 pops the entries above it, returns true and nothing
     * new is committed; e.g. stack [Main, A, B] with a new A leaves [Main, A]. The class check on
     * the fragment shown before the pop stops a second copy of it from being pushed.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        String name = fragment.getClass().getName();
        Fragment currentFragment = fm.findFragmentById(R.id.frame_layout);
        Log.e("Current Fragment", "" + currentFragment);

        boolean fragmentPopped = fm.popBackStackImmediate(name, 0);
        Log.e("Count", "" + fm.getBackStackEntryCount());

        if (currentFragment != null && (currentFragment.getClass().getName().equalsIgnoreCase(fragment.getClass().getName()))) {
            return;
        }

        FragmentTransaction ft = fm.beginTransaction();
        if (!fragmentPopped) {
            ft.replace(R.id.frame_layout, fragment);
            ft.addToBackStack(name);
            ft.commit();
        }
        Log.e("Current Fragment", "" + fm.findFragmentById(R.id.frame_layout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Popping the first fragment leaves an empty frame, so the activity closes instead of
        // showing it.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homeButton:
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                } else {
                    onBackPressed();
                }
        }
    }
}
