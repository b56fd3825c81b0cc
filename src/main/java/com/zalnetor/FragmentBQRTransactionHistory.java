/*
 * Shows the transactions fetched from a server for a From/To date range, and lets the user view
 * one transaction and ask for a refund. onCreateView fills both date fields with today, starts the
 * first load through checkThis and wires the list to a ListAdapter that shares
 * mvisaTranHistoryList with the load task. Picking a date opens SelectDateFragment as a child
 * fragment; it checks the span and, when valid, clears the list and calls checkThis again.
 * AsyncGetTransactionHistory turns the two fields into a request, then rebuilds the shared list
 * from the JSON reply. transactionDetailDialog stores the refund fields that RefundService later
 * sends, so it must run before a refund starts.
 */
package com.zalnetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.selneno.utils.SaveUtils;
import com.velneza.functions.BasicFunctions;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment is used for showing the list of all qr transactions that are made by the user
 *
 */
public class FragmentBQRTransactionHistory extends Fragment {

    View rootView;

    RelativeLayout fromDatePicker;
    RelativeLayout toDatePicker;
    TextView txtFromDate, txtToDate;

    private int year;
    private int yy;
    private int dd;
    private int mm;
    private int month;
    private int day;
    static final int DATE_PICKER_ID = 1111;
    static final int DATE_PICKER_IDS = 0;

    Calendar cal;



    /**
     * Raw reply of the refund request, written by RefundService.doInBackground.
     */
    String jsonStr;
    int status;
    /**
     * Today as dd-MM-yyyy text and as a Date; parsing the formatted text drops the time of day, so
     * current_date is today at midnight.
     */
    String todays_date;
    Date current_date;
    /**
     * Written by transactionDetailDialog and read by RefundService.doInBackground; a refund sends
     * whatever these hold when the task runs.
     */
    String refundDate, refundAmount, refundTransCode, refundApprovalCode;

    ListView lvtransaction;
    ListAdapter listAdapter;

    /**
     * The same list object is handed to ListAdapter, so the load task must clear and fill it
     * through this reference and never assign a new list after onCreateView.
     */
    List<M_TransactionHistory> mvisaTranHistoryList;
    TextView revCount;
    TextView revAmt;
    TextView recvCount;
    TextView recvAmt;
    TextView netCount;
    TextView netAmt;
    TextView tran_type;
    Bundle bundle;
    String MvisaMerID;

    Boolean isInternetPresent = false;

    private DatePickerDialog.OnDateSetListener fromDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            txtFromDate.setText(new StringBuilder().append(day).append("-")
                    .append(month + 1).append("-").append(year).append(" "));

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date date1 = null;
            Date date2 = null;
            try {
                date1 = sdf.parse(txtFromDate.getText().toString());
                date2 = sdf.parse(txtToDate.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            int difference = 0;
            if (date1 != null) {
                difference = (int) ((date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24));
            }

            if (difference < 0) {
                MvisaUtilsCommonMethods.showMessageDialog(getActivity(), "From date should be greater than To date.");
                return;
            }
            if ((difference >= 30) && (difference >= 31)) {
                if ((difference <= 30) && (difference <= 31)) {
                    return;
                }
                MvisaUtilsCommonMethods.showMessageDialog(getActivity(), "Date differnce should not be more than 1 month.");
                return;
            }
            MvisaUtilsCommonMethods.showMessageDialog(getActivity(), "Date differnce should not be less than 1 month.");
        }
    };

    private DatePickerDialog.OnDateSetListener toDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            yy = selectedYear;
            mm = selectedMonth;
            dd = selectedDay;
            txtToDate.setText(new StringBuilder().append(dd).append("-")
                    .append(mm + 1).append("-").append(yy).append(" "));

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date date1 = null;
            Date date2 = null;
            try {
                date1 = sdf.parse(txtFromDate.getText().toString());
                date2 = sdf.parse(txtToDate.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            int difference = 0;
            if (date1 != null) {
                difference = (int) ((date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24));
            }

            if (difference < 0) {
                MvisaUtilsCommonMethods.showMessageDialog(getActivity(), "From date should be greater than To date.");
                return;
            }
            if ((difference >= 30) && (difference >= 31)) {
                if ((difference <= 30) && (difference <= 31)) {
                    return;
                }
                MvisaUtilsCommonMethods.showMessageDialog(getActivity(), "Date differnce should not be more than 1 month.");
                return;
            }
            MvisaUtilsCommonMethods.showMessageDialog(getActivity(), "Date differnce should not be less than 1 month.");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        rootView = inflater.inflate(R.layout.fragment_bqr_transaction_history, container, false);

        toDatePicker = (RelativeLayout)rootView.findViewById(R.id.toDatePicker);
        fromDatePicker = (RelativeLayout)rootView.findViewById(R.id.fromDatePicker);
        txtFromDate = (TextView)rootView.findViewById(R.id.txtFromDate);
        txtToDate = (TextView)rootView.findViewById(R.id.txtToDate);
        lvtransaction = (ListView) rootView.findViewById(R.id.lvtransaction);




        // One snapshot of the current time seeds the date fields and todays_date below.
        cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);


        yy = cal.get(Calendar.YEAR);
        mm = cal.get(Calendar.MONTH);
        dd = cal.get(Calendar.DAY_OF_MONTH);




        // Merchant id from preferences, or an empty string if none is stored; it is the first
        // field of the refund request.
        MvisaMerID =SaveUtils.getStringData("PREFERENCE", getActivity(), "RupayMerchantID", "");




        // Parsing the text just formatted gives today at midnight, the limit SelectDateFragment
        // checks a To date against.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        todays_date = simpleDateFormat.format(cal.getTime());
        try {
            current_date = simpleDateFormat.parse(todays_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }




        // The first load runs before the date fields are filled, so it sends no range and gets the
        // full history.
        checkThis();



        // Both fields default to today as d/M/yyyy without zero padding (day 5 of month 3 gives
        // "5/3/" plus the year); the dd/MM/yyyy parsers elsewhere accept single digits, so these
        // still parse.
        txtFromDate.setText(cal.get(Calendar.DAY_OF_MONTH) + "/"
                + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR));

        txtToDate.setText(cal.get(Calendar.DAY_OF_MONTH) + "/"
                + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR));


        fromDatePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Shown through the child fragment manager so that getParentFragment in
                // SelectDateFragment returns this fragment; shown any other way, its host would be
                // null.
                DialogFragment newFragment = new SelectDateFragment("FromDate");
                newFragment.show(getChildFragmentManager(), "DatePicker");
            }



        });


        toDatePicker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The "ToDate" argument makes the picker write into txtToDate; any other text than
                // "FromDate" selects that field.
                DialogFragment newFragment = new SelectDateFragment("ToDate");
                newFragment.show(getChildFragmentManager(), "DatePicker");




            }
        });

        lvtransaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

            }
        });







        // The adapter is built over this list, and the fade-in wrapper needs the ListView set
        // through setAbsListView before it becomes the list's adapter.
        mvisaTranHistoryList = new ArrayList<M_TransactionHistory>();
        listAdapter = new ListAdapter(getActivity(), mvisaTranHistoryList);
        AlphaInAnimationAdapter animAdapter = new AlphaInAnimationAdapter(listAdapter);
        animAdapter.setAbsListView(lvtransaction);
        lvtransaction.setAdapter(animAdapter);


        return rootView;
    }

    /**
     * Fills a detail dialog from one transaction and prepares the refund fields: amount with two
     * decimals, date converted from dd/MM/yyyy to yyyy-MM-dd, transaction code and approval code.
     * The Refund button dismisses this dialog and starts RefundService for the same transaction.
     */
    public void transactionDetailDialog(final M_TransactionHistory selTran) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.mvisa_dialog_transaction_details);

        TextView holderName = (TextView) dialog.findViewById(R.id.acHolderName);
        TextView mVisaID = (TextView) dialog.findViewById(R.id.mVisaID);
        TextView mVisaAccNo = (TextView) dialog.findViewById(R.id.mVisaAccNo);
        TextView sendername = (TextView) dialog.findViewById(R.id.mVisaSenderName);
        TextView Sender_id = (TextView) dialog.findViewById(R.id.MVisaSenderId);
        TextView totalAmt = (TextView) dialog.findViewById(R.id.totalAmt);
        TextView date = (TextView) dialog.findViewById(R.id.date);
        TextView time = (TextView) dialog.findViewById(R.id.time);
        TextView approvalCode = (TextView) dialog.findViewById(R.id.approvalCode);
        Button btnRefund = (Button) dialog.findViewById(R.id.btnRefund);
        tran_type = (TextView) dialog.findViewById(R.id.tran_type);
        holderName.setText(":" + "\t" + SaveUtils.getStringData("PREFERENCE", getActivity(), "MerchantDesc", ""));
        mVisaAccNo.setText(" " + "\t" +   SaveUtils.getStringData("PREFERENCE", getActivity(), "RupayMerchantID", ""));
        sendername.setText(":" + "\t" + selTran.getBenificiaryCust());

        // The shown amount follows the device locale, so on some locales its decimal separator is
        // a comma.
        totalAmt.setText(":" + "\t" + getResources().getString(R.string.rupee) + " " + String.format("%.2f", selTran.getTranAmount()));
        date.setText(":" + "\t" + selTran.getTranDate());
        approvalCode.setText(":" + "\t" + selTran.getApprovalCode());

        time.setText(":" + "\t" + selTran.getTranTime());

        Button closebtndialog = (Button) dialog.findViewById(R.id.close);
        refundDate = selTran.getTranDate();
        // Locale.US keeps a dot as the separator in the request whatever the device locale; 250.5
        // becomes "250.50".
        refundAmount = String.valueOf(String.format(Locale.US, "%.2f", selTran.getTranAmount()));
        refundTransCode = selTran.getTransactionCode();
        refundApprovalCode = selTran.getApprovalCode();
        DateFormat src = new SimpleDateFormat("dd/MM/yyyy");
        Date date1 = null;
        try {
            date1 = src.parse(refundDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat dateFormat1 = new SimpleDateFormat(
                "yyyy-MM-dd"
        );

        refundDate = dateFormat1.format(date1);

        // The Refund button is hidden for a reversal (TranType true) and for a row whose IsRefund
        // is "1", so only an unrefunded sale can be refunded.
        if (selTran.getTranType()) {
            btnRefund.setVisibility(View.GONE);
            tran_type.setText(":" + "\t" + "Refund");
        } else {
            tran_type.setText(":" + "\t" + "Sale");
        }
        if (selTran.getIsRefund().equals("1")) {
            btnRefund.setVisibility(View.GONE);
        }

        ((Button) dialog.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });

        btnRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The detail dialog closes before the refund task shows its own progress dialog.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                new RefundService(selTran).execute();

            }
        });
        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Starts a history load when the network check passes, otherwise shows the offline message,
     * whose OK button leaves this screen.
     */
    public void checkThis() {
        try {
            if (BasicFunctions.isInternetAvailable((getActivity()))) {
                // On HONEYCOMB and later the task runs on the shared thread pool instead of the
                // serial executor, so another running AsyncTask does not queue it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new AsyncGetTransactionHistory().executeOnExecutor
                            (AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new AsyncGetTransactionHistory().execute();
                }
            } else {
                showMessageDialog(getActivity(), getResources().getString(R.string.net_connection_unavailable));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Writes the picked date into the From or To field of the history screen that shows it, then
     * validates the span between the two fields. It reloads the list only when the span is valid.
     * The system recreates it through the empty constructor, so the field is named in its
     * arguments and the history screen is its parent fragment.
     */
    public static class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        /**
         * The field to write, chosen in onCreateDialog from the "Callfrom" argument.
         */
        TextView editText;
        String Callfrom;
        /**
         * The history fragment whose fields, list and loader this picker uses; set in
         * onCreateDialog from the parent fragment.
         */
        FragmentBQRTransactionHistory host;

        public SelectDateFragment() {
        }

        public SelectDateFragment(String FromorToDate) {
            Bundle args = new Bundle();
            args.putString("Callfrom", FromorToDate);
            setArguments(args);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Host and target field are resolved here and not in a constructor, since the parent
            // fragment exists only once this dialog is attached.
            host = (FragmentBQRTransactionHistory) getParentFragment();
            Callfrom = getArguments().getString("Callfrom");
            editText = Callfrom.equals("FromDate") ? host.txtFromDate : host.txtToDate;
            // The picker always opens on today, not on the date already in the field.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, so one is added before the field is written.
            populateSetDate(year, month + 1, day);

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

            String inputString1 = host.txtFromDate.getText().toString();
            String inputString2 = host.txtToDate.getText().toString();
            Date date1 = null;
            Date date2 = null;
            try {
                date1 = sdf.parse(inputString1);
                date2 = sdf.parse(inputString2);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            long diff = 0;
            int difference = 0;
            if (date1 != null) {
                // Span in whole days, (To − From) in milliseconds divided by 86,400,000 and
                // truncated; the same day on both sides gives 0, and To one day after From gives
                // 1.
                diff = (int) ((date2.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24));
                difference = (int) (diff);
            }

            if (difference < 0) {

                // Every rejected range empties the shown list before the message appears, so no
                // rows remain on screen for a range that was not accepted.
                host.mvisaTranHistoryList.clear();
                host.listAdapter.notifyDataSetChanged();

                MvisaUtilsCommonMethods.showMessageDialog(getActivity(), "To date should be greater than From date.");

            } else if ((difference > 30) && (difference > 31)) {

                // The condition holds only when the span is above 31 days: a span of 31 passes, 32
                // is rejected.
                host.mvisaTranHistoryList.clear();
                host.listAdapter.notifyDataSetChanged();

                MvisaUtilsCommonMethods.showMessageDialog(getActivity(), "Date difference should not be more than 1 month.");

            } else if ((date2.after(host.current_date))) {

                // After today's midnight means a later day; picking today gives an equal Date and
                // is accepted.
                host.mvisaTranHistoryList.clear();
                host.listAdapter.notifyDataSetChanged();

                MvisaUtilsCommonMethods.showMessageDialog(getActivity(), "Select Valid Date");

            } else if (!editText.getText().toString().isEmpty()) {

                // A valid range clears the list and reloads; the new task reads both fields in its
                // onPreExecute.
                host.mvisaTranHistoryList.clear();
                host.listAdapter.notifyDataSetChanged();

                host.checkThis();
            }

        }

        /**
         * Writes day/month/year without padding; month must already be 1-based.
         */
        public void populateSetDate(int year, int month, int day) {
            editText.setText(day + "/" + month + "/" + year);
        }
    }



    /**
     * Async Task of transaction History for getting the transaction history
     *
     * This service is used for getting the transaction history
     */
    class AsyncGetTransactionHistory extends AsyncTask<java.lang.Void, java.lang.Void, String> {
        /**
         * Blocking progress dialog, shown in onPreExecute and dismissed first thing in
         * onPostExecute.
         */
        ProgressDialog pd;
        /**
         * The From and To fields as yyyy-MM-dd, the date form of the other requests to this
         * server, or "0|0" while the fields hold no date.
         */
        String range = "0|0";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                SimpleDateFormat field = new SimpleDateFormat("dd/MM/yyyy"), sent = new SimpleDateFormat("yyyy-MM-dd");
                // Each field is parsed as dd/MM/yyyy and rewritten as yyyy-MM-dd, joined by "|";
                // if either field fails to parse, range keeps its previous value.
                range = sent.format(field.parse(txtFromDate.getText().toString())) + "|" + sent.format(field.parse(txtToDate.getText().toString()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Not cancelable, so the screen stays blocked until the reply or failure arrives.
            pd = new ProgressDialog(getActivity());
            pd.setMessage("Processing...");
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected String doInBackground(java.lang.Void... params) {
            String responce = null;
            MvisaServiceHandler mvisaServiceHandler = new MvisaServiceHandler();

            try {

                // Terminal id from preferences, with null as the default.
                String terminalID = com.velneza.functions.SaveUtils.getTerminalID("PREFERENCE",getActivity(),"TERMINALID",null);



                // The request carries the terminal id and the From/To range. If no terminal id is
                // stored, Java concatenation sends the text "null" as the first field.
                String strData = terminalID + "|" + range;
                String methodName = "FunTPALLTransData";
                HttpClient1 httpClient1 = new HttpClient1();

                // The request is sent as one "|"-separated string together with the method name;
                // any exception leaves responce null.
                responce = httpClient1.getDataFromUrl(strData, methodName);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responce;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before any branch, so every outcome releases the screen.
            pd.dismiss();



            // A null reply, or text that is neither a JSON object nor array, only shows a toast
            // and leaves the list as it was.
            if (result != null && isJSONString(result)) {
                Log.e("Response of url", "" + result);
                // The list is emptied before parsing, so a JSON error below leaves an empty list
                // rather than the rows of the last range.
                mvisaTranHistoryList.clear();
                listAdapter.notifyDataSetChanged();

                try {
                    /** * result includes two sections, One is Keys:"status","Msg" and
                     * other is a String of Json Array
                     * */
                    JSONObject rootJson = new JSONObject(result);
                    // Status 0 carries the rows, 2 means no rows, and any other status carries an
                    // error text in Msg.
                    if (rootJson.getInt("status") == 0) {
                        // Msg holds the array as a JSON string, so it is parsed a second time.
                        JSONArray jsonArray = new JSONArray(rootJson.getString("Msg"));

                        mvisaTranHistoryList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // TranAmount arrives as a string and is parsed to a float; an empty
                            // string fills the ninth constructor argument.
                            mvisaTranHistoryList.add(new M_TransactionHistory(
                                    jsonObject.getString("TransactionCode"),
                                    jsonObject.getBoolean("TranType"),
                                    jsonObject.getString("TranDate"),
                                    Float.parseFloat(jsonObject.getString("TranAmount")),
                                    jsonObject.getString("Description"),
                                    jsonObject.getString("BenificiaryCust"),
                                    jsonObject.getString("TranTime"),
                                    jsonObject.getString("IsRefund"), "",
                                    jsonObject.getString("TranMode")
                            ));

                        }

                        listAdapter.notifyDataSetChanged();
                    } else if (rootJson.getInt("status") == 2) {

                        mvisaTranHistoryList.clear();

                        // The list is already empty here; the OK button of this message leaves the
                        // screen.
                        showMessageDialog(getActivity(), "No records found!");

                    } else {
                        // The server's own text is shown, and its OK button also leaves the
                        // screen.
                        showMessageDialog(getActivity(), rootJson.getString("Msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getActivity(),"TimeOut Exception", Toast.LENGTH_SHORT).show();
            }
        }
    }



    // Various helping functions that are used above
    boolean isJSONString(String myString)
    {
        // Returns true when the text parses as a JSON object or, failing that, as a JSON array;
        // the parsed values are not kept.
        try {
            JSONObject object= new JSONObject(myString);
        }
        catch (JSONException ex1) {
            try {
                JSONArray arr =  new JSONArray(myString);
            }
            catch (JSONException ex2) {
                ex2.printStackTrace();
                return false;
            }
        }
        return true;
    }




    /**
     * Binds each transaction to a row layout; it keeps a reference to the list passed in, so it
     * sees every clear and add made on the fragment's field.
     */
    class ListAdapter extends BaseAdapter {
        ArrayAdapter adapter;
        Context context;;
        List<M_TransactionHistory> mvisaTranHistoryList;

        ListAdapter(Context context, List<M_TransactionHistory> mvisaTranHistoryList) {
            this.context = context;
            this.mvisaTranHistoryList = mvisaTranHistoryList;
        }

        @Override
        public int getCount() {
            return mvisaTranHistoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return mvisaTranHistoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions; they change when the list is refilled.
            return position;
        }





        @Override
        public View getView(int position, View convertView, ViewGroup v) {
            // A row view is inflated only when no recycled view is given; a recycled one brings
            // its ViewHolder through its tag, saving the findViewById calls.
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.mvisa_transaction_item, null);

                viewHolder = new ViewHolder();
                viewHolder.txtHeading= (TextView) convertView.findViewById(R.id.txtHeading);
                viewHolder.subHeading = (TextView) convertView.findViewById(R.id.subHeading);
                viewHolder.txtAmount= (TextView) convertView.findViewById(R.id.txtAmount);
                viewHolder.tvTranMode = (TextView) convertView.findViewById(R.id.tvTranMode);;

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (mvisaTranHistoryList != null) {
                viewHolder.txtHeading.setText(mvisaTranHistoryList.get(position).getBenificiaryCust());
                // TranType false is shown as money received with "+", true as a reversal with "−";
                // both use the date turned into dd-MMM-yyyy.
                if (!mvisaTranHistoryList.get(position).getTranType()) {

                    viewHolder.subHeading.setText("Funds Received on "+   getDateFromStringIndentDate(mvisaTranHistoryList.get(position).getTranDate()));
                    viewHolder.txtAmount.setText("+ "+  getResources().getString(R.string.rupee) + String.format("%.2f", mvisaTranHistoryList.get(position).getTranAmount()));

                } else {
                    if (mvisaTranHistoryList.get(position).getTranType() == true) {
                        viewHolder.subHeading.setText("Funds Reversed on "+ getDateFromStringIndentDate(mvisaTranHistoryList.get(position).getTranDate()));
                        viewHolder.txtAmount.setText("- "+  getResources().getString(R.string.rupee) + String.format("%.2f", mvisaTranHistoryList.get(position).getTranAmount()));
                    }
                }

                // Every row also shows the mode value of its transaction.
                viewHolder.tvTranMode.setText("Tran Mode: "+mvisaTranHistoryList.get(position).getRefundMode());
            }
            return convertView;
        }

        /**
         * Caches the four text views of one row for reuse.
         */
        private class ViewHolder {
            TextView txtHeading;
            TextView subHeading;
            TextView txtAmount;
            TextView tvTranMode;



        }

    }


    // Showing the refund dialog box
    void showRefundDialog(final M_TransactionHistory selTran) {

        // Confirms a successful refund with the beneficiary and the amount prefixed by a minus
        // sign.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.mvisa_dialog_refund);

        TextView txtBeneficary = (TextView) dialog.findViewById(R.id.txtBeneficary);
        TextView txtAmount = (TextView) dialog.findViewById(R.id.txtAmount);

        Button close = (Button) dialog.findViewById(R.id.btnClose);

        txtAmount.setText( getResources().getString(R.string.rupee) + " -" + String.format("%.2f", selTran.getTranAmount()));

        txtBeneficary.setText(selTran.getBenificiaryCust());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                dialog.dismiss();


                // Closing reloads the history so the list reflects the refund.
                checkThis();
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Reads dd/MM/yyyy and writes dd-MMM-yyyy, so month 3 comes out as a short month name in the
     * device locale; on a parse failure it returns null, which callers join into their text as
     * "null".
     */
    String getDateFromStringIndentDate(String str_date) {
        try {
            //input
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            //output you want
            SimpleDateFormat sdfOut = new SimpleDateFormat("dd-MMM-yyyy");
            return sdfOut.format(sdf.parse(str_date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    //showing the message in a dialog
    public void showMessageDialog(final Activity mContext, String message) {

        // Builds a modal message with black centered text; it cannot be dismissed except through
        // its OK button.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(false);
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/Hero.otf");

        TextView showText = new TextView(mContext);
        showText.setText(message);
        showText.setTextColor(Color.parseColor("#000000"));
        showText.setPadding(10, 28, 10, 10);
        showText.setGravity(Gravity.CENTER);

        showText.setTextSize(15);
        builder.setView(showText);



        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK leaves this screen: with no back stack entry it goes back in the activity,
                // otherwise it pops the top fragment.
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    mContext.onBackPressed();
                } else getFragmentManager().popBackStack();
            }
        });

        builder.create().show();
    }


    /**
     * This Async task is for the refund of the transaction that is selected by the user
     * Using function Name  FunMasterPassRefundTransaction
     * Parameters sent are MvisaMerID,Date,Amount,transactionCode,Approvalcode
     * a status of 0 in the response means success
     *
     */
    private class RefundService extends AsyncTask<java.lang.Void, java.lang.Void, String> {


        /**
         * Progress dialog shown in onPreExecute and dismissed in onPostExecute.
         */
        private ProgressDialog dialog;
        String username = "", passWord = "";
        String transaction;
        JSONObject jsonObject;
        M_TransactionHistory selTran = null;

        public RefundService(M_TransactionHistory selTran) {
            this.selTran = selTran;
        }
        @Override
        protected String doInBackground(java.lang.Void... params) {

            HttpClient1 httpClient = new HttpClient1();
            String methodName = "FunMasterPassRefundTransaction";

            if (refundApprovalCode == null) {
                refundApprovalCode = null;
            }

            // Request fields in order: merchant id, yyyy-MM-dd date, amount, transaction code and
            // approval code, all taken from fields set by transactionDetailDialog; selTran is used
            // only for the success dialog.
            jsonStr = httpClient.getDataFromUrl(MvisaMerID + "|" + refundDate + "|" + refundAmount + "|" + refundTransCode + "|" + refundApprovalCode, methodName);
            Log.e("LoginResponse: ", "> " + jsonStr);
            return jsonStr;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // ProgressDialog.show already displays the dialog; making it non-cancelable keeps the
            // screen blocked until the reply arrives.
            dialog = ProgressDialog.show(getActivity(), "", "Please wait...", true);
            dialog.setCancelable(false);

            dialog.show();


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);


            // A null or non-JSON result, or a non-zero status, shows a refund failure message to
            // the user.
            try {

                // The progress dialog closes before the reply is read, so a parse error in the
                // catch still leaves the screen free.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Intent i = new Intent();
                i.putExtra("result", result);
                jsonObject = new JSONObject(result);

                status = jsonObject.getInt("status");
                // Only status 0 counts as success and opens the confirmation dialog; any other
                // status shows the failure toast.
                if (status == 0) {
                    showRefundDialog(selTran);
                } else {
                    Toast.makeText(getActivity(), "Refund failed", Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                // The toast needs an attached activity, so it is skipped once the fragment has
                // been detached.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Refund failed", Toast.LENGTH_SHORT).show();
            }
        }


    }
}
