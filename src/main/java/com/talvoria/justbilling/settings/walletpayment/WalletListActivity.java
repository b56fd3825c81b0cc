package com.talvoria.justbilling.settings.walletpayment;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;

/**
 * Hosts WalletListFragment, whose switches store each wallet mode as soon as they are flipped.
 * On leaving, the result carries "isWalletSelected": true when at least one wallet is on. The
 * caller (request code 109) stores it as the gateway payment mode's setting.
 */
public class WalletListActivity extends AppCompatActivity {

    private WalletListFragment walletListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_wallet_list);
        this.initializeView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The result is set before finishing so the caller sees it in onActivityResult.
        Intent result = new Intent();
        result.putExtra("isWalletSelected", walletListFragment != null && walletListFragment.getView() != null
                && walletListFragment.checkWalletModeSelected());
        setResult(RESULT_OK, result);
        UiHelper.finishActivity(this);
    }

    /**
     * Adds the fragment (or finds the one restored after a recreation) and sets the toolbar.
     */
    private void initializeView() {
        FragmentManager manager = getSupportFragmentManager();
        walletListFragment = (WalletListFragment) manager.findFragmentById(R.id.frm_wallet_list);
        if (walletListFragment == null) {
            walletListFragment = new WalletListFragment();
            manager.beginTransaction().replace(R.id.frm_wallet_list, walletListFragment).commit();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.configure));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        //  Register Analytics here for every screen.
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, "WalletList");
    }
}
