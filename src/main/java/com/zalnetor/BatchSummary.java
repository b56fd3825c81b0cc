/*
 * Fetches the terminal's current batch summary over the network and shows it in a fixed table.
 * onCreate loads the terminal id from shared preferences through init, then starts
 * BatchSummaryRequest. That task shows a spinner and sends a pipe-joined request in the
 * background, then hands the reply to fillLayout on the UI thread. fillLayout flattens the reply
 * into the sample array, and populatelist copies those values into the table cells in order. Each
 * message dialog shown here closes the screen when its button is pressed.
 */
package com.zalnetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.telrero.SwingCardActivity;
import com.selneno.utils.ConstantDeclaration;
import com.velneza.functions.BasicFunctions;

import java.util.StringTokenizer;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BatchSummary extends Activity implements View.OnClickListener {
    RelativeLayout homeButton;
    /**
     * transactions holds the pipe-separated records of the reply; sample holds all their
     * comma-separated fields flattened in order, and populatelist reads it.
     */
    private String[] sample, transactions;
    private SharedPreferences preference;
    /**
     * request_response is written by the background task and read in onPostExecute.
     */
    private String request_response, terminal_id, key;
    private int retriveServerPort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batchsummary);
        homeButton = (RelativeLayout) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);

        // init must run first because it loads terminal_id, which the request sends.
        init();
        try {
            if (BasicFunctions.isInternetAvailable(BatchSummary.this)) {
                new BatchSummaryRequest(terminal_id, "mPOS", getResources().getString(R.string.app_verno)).execute();
            } else {
                ConstantDeclaration.showMessageDialog(BatchSummary.this, getResources().getString(R.string.net_connection_unavailable));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        findViewById(R.id.Bconfirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                // SwingCardActivity in the task rather than stacking another copy on top.
                Intent intent = new Intent(getApplicationContext(), SwingCardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    private void init() {

        retriveServerPort = Integer.parseInt(getResources().getString(R.string.string_port_request));
        preference = PreferenceManager.getDefaultSharedPreferences(this);
        // Without a stored "PTid", the literal "Not Set" is sent as the terminal id.
        terminal_id = preference.getString("PTid", "Not Set");
        key = preference.getString("IEK", "");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String message = data.getStringExtra("result");
        // For request code 1, a successful "result" text is parsed like a network reply; any other
        // result code shows that text as a toast and closes the screen.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                fillLayout(message);
            } else {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                finish();
            }


        }

    }

    /**
     * Expects records separated by "|" and fields separated by ","; the first field overall is the
     * batch number. Example: "B7,S,3,450|V,1,20$x" trims to "B7,S,3,450|V,1,20" and gives two
     * records. sample then has 8 slots filled with B7,S,3,450,V,1,20 and one null; B7 becomes the
     * header and the next six go into table cells.
     */
    public void fillLayout(String response) {


        try {
            // An empty reply means the batch has no transactions.
            if (response.equals("")) {

                showMessageDialog(BatchSummary.this, "No tranasction to display");
            } else {
                StringTokenizer tokenizer;
                // everything after "$" is not part of the batch data
                if (response.contains("$")) {
                    String temp = response.substring(0, response.indexOf("$"));
                    response = temp;
                    Log.e("New Query", response);
                }

                // StringTokenizer skips empty tokens, so an empty field as in "a,,b" shifts every
                // later value one cell left.
                tokenizer = new StringTokenizer(response, "|");

                transactions = new String[tokenizer.countTokens()];
                int m = 0;
                while (tokenizer.hasMoreTokens()) {
                    transactions[m] = tokenizer.nextToken();
                    m++;
                }
                // There is room for four fields per record; a record with more runs past the
                // array, and the catch below turns that into the no-transaction dialog.
                sample = new String[transactions.length * 4];

                int k = 0;
                for (int l = 0; l < transactions.length; l++) {
                    tokenizer = new StringTokenizer(transactions[l], ",");

                    while (tokenizer.hasMoreTokens()) {
                        sample[k] = tokenizer.nextToken();
                        k++;
                    }

                }
                populatelist();
            }


        } catch (Exception e) {
            // Any parse or fill failure ends here, including populatelist reading past the end of
            // sample.
            showMessageDialog(BatchSummary.this, "No tranasction to display");
        }
    }

    /**
     * The OK button finishes the activity, so every message shown this way also leaves the screen.
     */
    public void showMessageDialog(Context context, String message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder1.setCancelable(false);
        Typeface hero = Typeface.createFromAsset(context.getAssets(), "fonts/Hero.otf");
        TextView tv = new TextView(context);
        tv.setText(message);
        tv.setTextColor(Color.parseColor("#000000"));
        tv.setPadding(10, 28, 10, 10);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(15);
        builder1.setView(tv);

        builder1.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {

                finish();
            }
        });
        AlertDialog alert11 = builder1.create();
        alert11.show();

    }

    /**
     * Fills cells row by row, left to right, starting at table row 1 so row 0 is left as the
     * header. The table must have no more cells than sample has slots after index 0, or the index
     * error surfaces in fillLayout's catch.
     */
    private void populatelist() {

        TableLayout tableLayout = (TableLayout) findViewById(R.id.Tblayout);
        TextView textview = (TextView) findViewById(R.id.Batchno);
        textview.setText("Batch No: " + sample[0]);

        // rows after the header are filled with the remaining values in order
        int c = 1;
        for (int i = 1; i < tableLayout.getChildCount(); i++) {
            TableRow row = (TableRow) tableLayout.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                TextView tv = (TextView) row.getChildAt(j);
                tv.setText(sample[c]);
                c++;
            }

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.homeButton:
                finish();
        }
    }

    public class BatchSummaryRequest extends AsyncTask<Void, Void, Void> {
        private CustomDialog myPd_bar;
        private Exception error;
        String terminal_id, platform_type, application_version;

        public BatchSummaryRequest(String terminal_id, String platform_type, String application_version) {
            this.terminal_id = terminal_id;
            this.platform_type = platform_type;
            this.application_version = application_version;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            try {
                // onPreExecute already runs on the UI thread, so runOnUiThread runs this block at
                // once and the spinner exists before doInBackground starts; onPostExecute relies
                // on it to dismiss.
                runOnUiThread(new Runnable() {
                    public void run() {

                        myPd_bar = new CustomDialog(BatchSummary.this, R.layout.layout_custom_progress);
                        myPd_bar.show();
                        myPd_bar.startAnimation();

                    }
                });
            } catch (Exception e) {
            }

        }

        @Override
        protected Void doInBackground(Void... unused) {

            try {

                HttpClient1 httpClient = new HttpClient1();

                Log.e("batchSummary PARAMS: ", "> " + terminal_id);

                // The request text is the terminal id, the platform and the fixed number 15 joined
                // by "|", e.g. "T123|mPOS|15", passed to getDataFromUrl together with
                // "batchSummary".
                request_response = httpClient.getDataFromUrl(terminal_id + "|" + (platform_type) + "|" + 15, "batchSummary");

                Log.e("batchSummary Response: ", "> " + request_response);

            } catch (Exception ex) {
                error = ex;
            }
            // Any failure is kept in error, so that an error dialog is shown instead of the
            // empty-batch dialog.
            return (null);
        }

        @Override
        protected void onPostExecute(Void unused) {
            // Dismiss the progress dialog
            super.onPostExecute(unused);
            try {
                // If dismiss throws, the surrounding catch swallows it and neither the result nor
                // any dialog is shown.
                myPd_bar.dismiss();
                // Both a thrown exception and the literal reply "No Response From Server" count as
                // failure.
                if (error != null || "No Response From Server".equals(request_response)) {
                    showMessageDialog(BatchSummary.this, "Unable to load batch summary");
                } else {
                    fillLayout(request_response);
                }
            } catch (Exception e) {
            }

        }

    }

}
