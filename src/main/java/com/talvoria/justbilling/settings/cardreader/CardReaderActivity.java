package com.talvoria.justbilling.settings.cardreader;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

/**
 * Hosts CardReaderActivityFragment, which shows and stores the settings of one card reader
 * provider. The provider comes in the "PROVIDER" extra and is read by the fragment itself.
 */
public class CardReaderActivity extends AppCompatActivity {

    private CardReaderActivityFragment cardReaderFragment;
    private View frmCardReader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_card_reader);
        this.initializeView();
        this.setTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_save) {
            // Closes only after a successful save; the fragment marks the failing field.
            if (cardReaderFragment.saveData()) {
                UiHelper.showSnackBarMessage(frmCardReader, getResources().getString(R.string.msg_save_success), -1, Enumerators.MessageType.Success);
                UiHelper.finishActivity(this);
            }
            UiHelper.hideSoftKeyboard(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        UiHelper.finishActivity(this);
    }

    /**
     * Get the references of the views and add the fragment. The fragment retains its instance, so
     * after a recreation the one already added is reused.
     */
    private void initializeView() {
        frmCardReader = findViewById(R.id.frm_card_reader);
        FragmentManager manager = getFragmentManager();
        cardReaderFragment = (CardReaderActivityFragment) manager.findFragmentById(R.id.frm_card_reader);
        if (cardReaderFragment == null) {
            cardReaderFragment = new CardReaderActivityFragment();
            manager.beginTransaction().replace(R.id.frm_card_reader, cardReaderFragment).commit();
        }
    }

    /**
     * Set the title to action bar using toolbar: the provider, or "Configure" when none is given.
     */
    private void setTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            String provider = getIntent().getStringExtra("PROVIDER");
            actionBar.setTitle(ValidationHelper.isNullOrEmpty(provider) ? getResources().getString(R.string.configure) : provider);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        //  Register Analytics here for every screen.
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(this, "CardReader");
    }
}
