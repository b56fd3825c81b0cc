/*
 * Shows the pumps returned by an FCC PUMP_STATUS request and lets the user pick one before going
 * on to FuelTransactionActivity. Each onStart disables Proceed, shows the progress bar and asks
 * fcc for pump status. Results are shown through the public bindFuelPumps, or a message through
 * fccNotConnected, and these swap between the RecyclerView and the no-data text. A tap stores the
 * chosen pump and its number and then rebinds the whole list, because FuelPumpAdapter reads
 * getFuelPumpNo back from this activity to decide which row to highlight. Proceed writes the pump
 * number to the shared cart and also passes it as the PumpNumber extra.
 */
package com.talvoria.justbilling.transaction.fcc;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.async_tasks.FCC;
import com.talvoria.justbilling.businessobjects.ObjectHolder;
import com.talvoria.justbilling.common.RecyclerItemClickListener;
import com.talvoria.justbilling.enumerators.Enumerators;
import com.talvoria.justbilling.service_layer.responses.FuelPumpResponse;
import com.talvoria.justbilling.util.GoogleAnalyticsHelper;
import com.talvoria.justbilling.util.UiHelper;
import com.talvoria.justbilling.util.ValidationHelper;

import java.util.ArrayList;

public class FuelPumpActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView tvNoData;
    private LinearLayout btnProceed;
    private RecyclerView rcvFuelPumps;

    /**
     * Created in init and closed both on back navigation and in onDestroy.
     */
    private FCC fcc;
    private ProgressBar progress;
    /**
     * Number of the selected pump. It stays null until the first tap, so scrolling goes to the top
     * and the adapter highlights no row.
     */
    private String fuelPumpNo;
    private ArrayList<FuelPumpResponse> fuelPumps;
    /**
     * Pump chosen by the last tap. Proceed only navigates when this is non-null.
     */
    private FuelPumpResponse fuelPump;
    private FuelPumpAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.setActivityProperties(this);
        setContentView(R.layout.activity_fuel_pumps);

        inflateViews();
        setTitle();
        // init must run here because onStart, which comes after onCreate, uses fcc straight away.
        init();
        setViewEvents();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Proceed is enabled again only when bindFuelPumps gets a non-empty list. The empty case
        // and fccNotConnected leave it disabled.
        btnProceed.setEnabled(false);
        // This runs on every start, so coming back from the transaction screen reloads the pump
        // states.
        fetchFuelPumps();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The toolbar home button also routes here, so fcc is closed on either way back.
        fcc.close();
    }

    private void inflateViews() {

        toolbar = findViewById(R.id.toolbar);
        tvNoData = findViewById(R.id.tv_no_data);
        rcvFuelPumps = findViewById(R.id.rcv_fuel_pumps);
        btnProceed = findViewById(R.id.btn_proceed);
        progress = findViewById(R.id.progress_bar);
    }

    private void init() {
        fcc = new FCC();
    }

    private void setTitle() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_fuel_pump));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        fcc.close();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.sendCurrentScreenViewToFA(
                FuelPumpActivity.this, "FuelPump");
    }

    private void setViewEvents() {
        btnProceed.setOnClickListener(v -> {
            // No pump has been tapped yet, so the user gets a warning and stays on this screen.
            if (fuelPump == null) {
                UiHelper.showSnackBarMessage(rcvFuelPumps,
                        getResources().getString(R.string.fcc_fuel_pump_transactions), -1, Enumerators.MessageType.Warning);
            } else {
                // The pump number goes both onto the shared cart and into the PumpNumber extra
                // that FuelTransactionActivity.processIntent reads.
                ObjectHolder.getCart(this).setPumpNumber(fuelPump.getPumpNumber());
                Intent intent = new Intent(this, FuelTransactionActivity.class);
                intent.putExtra("PumpNumber", fuelPump.getPumpNumber());
                startActivity(intent);
            }

            // This event is sent on every Proceed tap, whether or not a pump was selected.
            GoogleAnalyticsHelper.sendEventToFA(Enumerators.EventName.Buttons.getValue(),
                    getResources().getString(R.string.txt_proceed), Enumerators.EventAction.ButtonsClick.getValue(),
                    Enumerators.AnalyticsScreenName.FuelTransactionActivity.getValue());
        });

        rcvFuelPumps.addOnItemTouchListener(new RecyclerItemClickListener(this,
                rcvFuelPumps, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position, float X, float Y) {

                // Ignores taps that arrive before any list is bound or after an empty result.
                if (fuelPumps == null || fuelPumps.isEmpty()) return;

                fuelPump = fuelPumps.get(position);
                setFuelPumpNo(fuelPump.getPumpNumber());
                // Rebinding builds a new adapter, so the tapped row is redrawn with the highlight
                // and scrolled into view.
                bindFuelPumps(fuelPumps);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }

            @Override
            public void onMultiFingerItemLongClick(View view, int position, MotionEvent event) {

            }

        }));


    }

    private void fetchFuelPumps() {

        // When there is no connection, no request is sent, the progress bar stays hidden and the
        // current list is left as it is.
        boolean isConnected = UiHelper.checkInternet(this);
        if (isConnected) {
            progress.setVisibility(View.VISIBLE);
            fcc.makeConnectionWith(this, FCC.RequestCode.PUMP_STATUS, "", "", "");
        }
    }

    /**
     * Shows the given pumps, or the no-data text when the list is null or empty. It keeps a
     * reference to the list so that tap positions index the same list the adapter shows. Inside
     * this class it is also called again after each tap.
     */
    public void bindFuelPumps(ArrayList<FuelPumpResponse> fuelPumps) {
        progress.setVisibility(View.GONE);
        this.fuelPumps = fuelPumps;

        if (fuelPumps == null || fuelPumps.isEmpty()) {
            tvNoData.setVisibility(View.VISIBLE);
            rcvFuelPumps.setVisibility(View.GONE);
            tvNoData.setText(getString(R.string.no_data_to_display));
            return;
        }

        adapter = new FuelPumpAdapter(this, fuelPumps);

        // Portrait shows one column; any other orientation uses a two-column grid.
        if (UiHelper.isOrientationPortrait(getApplicationContext())) {
            rcvFuelPumps.setLayoutManager(new LinearLayoutManager(this));
        } else {
            rcvFuelPumps.setLayoutManager(new GridLayoutManager(this, 2));
        }

        tvNoData.setVisibility(View.GONE);
        btnProceed.setVisibility(View.VISIBLE);
        rcvFuelPumps.setVisibility(View.VISIBLE);
        rcvFuelPumps.setAdapter(adapter);
        // This must follow setAdapter so that the scroll target exists.
        scrollToSelectedFuelPump();
        btnProceed.setEnabled(true);
    }

    /**
     * Puts the message in place of the list and hides the progress bar. Proceed stays disabled
     * from onStart.
     */
    public void fccNotConnected(String message) {

        progress.setVisibility(View.GONE);
        tvNoData.setVisibility(View.VISIBLE);
        rcvFuelPumps.setVisibility(View.GONE);
        tvNoData.setText(message);
    }

    /**
     * Finds the index of the selected pump by counting entries until the numbers match. For
     * example, with pumps "1","2","3" and "3" selected, count reaches 2 and the list scrolls to
     * position 2. With no selection it scrolls to position 0.
     */
    public void scrollToSelectedFuelPump() {

        if (ValidationHelper.isNullOrEmpty(getFuelPumpNo())) {

            rcvFuelPumps.scrollToPosition(0);
            return;
        }

        int count = 0;
        for (FuelPumpResponse item : fuelPumps) {
            if (!item.getPumpNumber().equals(getFuelPumpNo()))
                count++;
            else
                break;
        }

        rcvFuelPumps.scrollToPosition(count);
    }

    /**
     * Redraws rows without rebuilding the adapter. It does nothing before the first non-empty
     * bind.
     */
    public void notifyDataSetChanged() {

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public String getFuelPumpNo() {
        return fuelPumpNo;
    }

    public void setFuelPumpNo(String fuelPumpNo) {
        this.fuelPumpNo = fuelPumpNo;
    }
}
