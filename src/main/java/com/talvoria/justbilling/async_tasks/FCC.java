/*
 * Talks to a fuel controller over a TCP socket using bracketed, pipe-separated text commands, and
 * hands the parsed replies to the calling screen. makeConnectionWith stores the request in static
 * fields and starts Connector, which checks the configured address and port and opens the socket.
 * On success, Connector sends a login through Sender and starts a Receiver that reads one
 * '>'-terminated reply. A login acceptance sends the stored request and starts another Receiver.
 * Any other reply is parsed, passed to a screen callback or stored as products, and ends the
 * session. All state is static, so every FCC instance shares one socket, one request and one
 * callback screen.
 */
package com.talvoria.justbilling.async_tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Patterns;

import com.talvoria.justbilling.R;
import com.talvoria.justbilling.application.JustBillingApplication;
import com.talvoria.justbilling.business_logic.BL_INV_Management;
import com.talvoria.justbilling.service_layer.responses.FuelPumpResponse;
import com.talvoria.justbilling.service_layer.responses.FuelPumpTransactionResponse;
import com.talvoria.justbilling.service_layer.responses.GradProductResponse;
import com.talvoria.justbilling.service_layer.responses.NozzleResponse;
import com.talvoria.justbilling.transaction.fcc.FuelPumpActivity;
import com.talvoria.justbilling.transaction.fcc.FuelTransactionActivity;
import com.talvoria.justbilling.util.LogHelper;
import com.talvoria.justbilling.util.ValueFormatter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;

import static com.talvoria.justbilling.util.ValidationHelper.isNullOrEmpty;
import static com.talvoria.justbilling.util.ValueFormatter.formatPrintDate;
import static com.talvoria.justbilling.util.ValueFormatter.formatPrintTime12HrFormat;
import static com.talvoria.justbilling.util.ValueFormatter.getDate;

public class FCC {
    /**
     * Opened by Connector, used by Sender and Receiver through the writer and stream below, and
     * closed by closeConnection or by a failed AUTH.
     */
    private static Socket client;
    /**
     * Request sent only after the controller accepts the login; AUTH is always sent first and is
     * not stored here.
     */
    private static RequestCode mCode;
    /**
     * Last error text handed to fccNotConnected. It is set by a connection or read failure, or by
     * the third field of a NACK reply.
     */
    private static String mErrorMessage;
    /**
     * Pump number for the STAT, UTRX, LTRX and HTRX commands. When it is empty or "0", the
     * pump-specific commands send nothing, and STAT falls back to pump 0.
     */
    private static String mPumpNo;
    private static String mTransactionID;
    private static String mModeOfPayment;
    /**
     * Keeps the Receiver polling loop running. Each parsed reply clears it, and so does
     * closeConnection, which ends a loop that is still waiting.
     */
    private static boolean listenToStream;
    private static DataInputStream inputStream;
    private static PrintWriter writer;
    /**
     * Screen that receives the callbacks. When it is null, as in background sync, every instanceof
     * dispatch below is skipped.
     */
    private static Activity mActivity;

    public FCC() {
    }

    /**
     * Returns at once. The result arrives later on the main thread through fccNotConnected,
     * bindFuelPumps or bindFuelPumpTransactions. Each call overwrites the shared static request
     * fields before the connection task starts.
     */
    public void makeConnectionWith(Activity activity, RequestCode code, String pumpNo, String transaction_id, String mop_id) {
        mCode = code;
        mPumpNo = pumpNo;
        mTransactionID = transaction_id;
        mModeOfPayment = mop_id;

        mActivity = activity;
        new Connector().execute();
    }

    /**
     * Ends the session immediately and clears the request and screen, so a reply that is still
     * pending reaches no callback.
     */
    public void close() {
        closeConnection();
    }

    /**
     * Runs on a background thread to check settings and open the socket. Each failure stores its
     * reason in mErrorMessage and returns false, so onPostExecute can report it on the main
     * thread.
     */
    private static class Connector extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            String sServerIp = JustBillingApplication.getJbContext().getFCCIPAddress();
            String sPortNumber = JustBillingApplication.getJbContext().getFCCPort();
            // A missing address or port stops the task before any network work is done.
            if (isNullOrEmpty(sServerIp)) {
                mErrorMessage = "IP address not found";
                return false;
            }
            if (isNullOrEmpty(sPortNumber)) {
                mErrorMessage = "Port number not found";
                return false;
            }

            // Validate incoming String IPv4 address.
            Matcher matcher = Patterns.IP_ADDRESS.matcher(sServerIp);
            if (!(matcher.matches())) {
                mErrorMessage = "Invalid IP address";
                return false;
            }
            // Port must be a whole number within the valid port range.
            int port;
            try {
                // Text that is not a number, such as "80a", becomes -1, so the single range check
                // below rejects it along with out-of-range values; "8080" passes.
                port = Integer.parseInt(sPortNumber);
            } catch (NumberFormatException numberFormatException) {
                port = -1;
            }
            if (port < 0 || port > 65535) {
                mErrorMessage = "Invalid port number";
                return false;
            }
            // start to connect in here
            try {
                // The Socket constructor blocks until it connects or throws, so an unreachable
                // host ends in the catch with that exception's message.
                client = new Socket(
                        sServerIp, // IPv4 string
                        Integer.parseInt(sPortNumber)
                );
            } catch (IOException ioException) {
                mErrorMessage = ioException.getLocalizedMessage();
                LogHelper.writeLog(ioException, null);
                return false;
            }
            if (!client.isConnected()) {
                // Fallback message for a socket that reports it is not connected. It is read from
                // the screen's resources.
                mErrorMessage = mActivity.getString(R.string.fcc_check_settings);
                return false;
            }
            try {
                // En-Queue data that will be sent to FCC..
                writer = new PrintWriter(client.getOutputStream(), true);

                // En-Queue data that will be read from FCC..
                inputStream = new DataInputStream(client.getInputStream());
            } catch (IOException ioException) {
                mErrorMessage = ioException.getLocalizedMessage();
                LogHelper.writeLog(ioException, null);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean onConnected) {
            super.onPostExecute(onConnected);
            // Boolean.TRUE.equals also treats a null result as a failure. Both tasks started here
            // go through AsyncTask.execute, which runs tasks one at a time on a shared background
            // executor, so the login is written before the Receiver starts polling.
            if (Boolean.TRUE.equals(onConnected)) {
                // First connect to FCC
                new Sender().sendCommand(RequestCode.AUTH);

                // Start waiting for incoming data..
                readInputStream();
            } else {
                // Only these two screen types are told about a failure; any other activity, or
                // null, gets no callback.
                if (mActivity instanceof FuelPumpActivity) {
                    ((FuelPumpActivity) mActivity).fccNotConnected(mErrorMessage);
                } else if (mActivity instanceof FuelTransactionActivity) {
                    ((FuelTransactionActivity) mActivity).fccNotConnected(mErrorMessage);
                }
            }
        }
    }

    /**
     * Writes one command on a background thread. An AsyncTask can execute only once, so a new
     * Sender is created for each command.
     */
    private static class Sender extends AsyncTask<Void, Void, Void> {
        private RequestCode requestCode;

        /**
         * Called from onPostExecute methods, which run on the main thread, where AsyncTask.execute
         * has to be invoked.
         */
        void sendCommand(RequestCode code) {
            requestCode = code;
            this.execute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (requestCode == null) return null;
            // Every RequestCode constant has a non-empty value, so in practice only a null code
            // stops the task here.
            if (isNullOrEmpty(requestCode.getValue())) return null;
            switchBlock(requestCode);
            return null;
        }

        /**
         * Builds the command text from the shared static fields. Any case that returns early
         * writes nothing to the socket.
         */
        private void switchBlock(RequestCode code) {
            String command = null;
            switch (code) {
                // LOGN|<Username>|<Password>
                case AUTH: {
                    String userName = JustBillingApplication.getJbContext().getFCCUserName();
                    String password = JustBillingApplication.getJbContext().getFCCPassword();
                    // With no credentials nothing is written, and the socket is closed so the
                    // Receiver started after connecting stops waiting and reports the failure.
                    if (isNullOrEmpty(userName) || isNullOrEmpty(password)) {
                        try {
                            client.close();
                        } catch (IOException ioException) {
                            LogHelper.writeLog(ioException, null);
                        }
                        return;
                    }
                    command = "<LOGN|" + userName + "|" + password + ">";
                    break;
                }

                case PUMP_STATUS:
                    if (isNullOrEmpty(mPumpNo)) {
                        // With no pump, the status of pump 0 is requested; pump "2" would give
                        // "<STAT|2>".
                        command = "<STAT|0>";
                    } else {
                        command = "<STAT|" + mPumpNo + ">";
                    }
                    break;

                // UTRX|<Transaction ID>,<Sale No>,<Service Staff ID>,<Customer ID/Vehicle No>,<Odometer Reading>,<Mode of Payment>
                case UPDATE_TRANSACTION:
                    // Example: transaction "105", pump "2" and no payment mode give
                    // "<UTRX|105,2,,,,6>". The pump number fills the second field and the next
                    // three fields stay empty.
                    if (isNullOrEmpty(mTransactionID) || isNullOrEmpty(mPumpNo) || "0".equals(mPumpNo)) {
                        return;
                    }
                    if (isNullOrEmpty(mModeOfPayment)) {
                        // The default is written back into the shared field, so it stays until
                        // closeConnection clears it.
                        mModeOfPayment = "6"; // "Cash" by default
                    }
                    command = "<UTRX|" + mTransactionID + "," + mPumpNo + "," + "," + "," + "," + mModeOfPayment + ">";
                    break;

                case LAST_TRANSACTION:
                    // The last-transaction request needs a real pump; an empty pump or "0" sends
                    // nothing.
                    if (isNullOrEmpty(mPumpNo) || "0".equals(mPumpNo)) {
                        return;
                    }
                    command = "<LTRX|" + mPumpNo + ">";
                    break;

                case LAST_FIVE_TRANSACTIONS:
                    // Same pump rule as LTRX; pump "2" gives "<HTRX|2>".
                    if (isNullOrEmpty(mPumpNo) || "0".equals(mPumpNo)) {
                        return;
                    }
                    command = "<HTRX|" + mPumpNo + ">";
                    break;

                case GRADE:
                    command = "<GRAD>";
                    break;

                default: // unknown command passed
                    command = null;
                    break;
            }
            // The command is null only when the default case is taken.
            if (command != null) {
                writer.write(command);
                // PrintWriter's auto-flush acts only on println, printf and format, not on write,
                // so this flush is what actually sends the command.
                writer.flush();
            }
        }
    }

    /**
     * Waits on a background thread for one reply, then parses it on the main thread. A fresh
     * Receiver is started for each reply that is expected.
     */
    private static class Receiver extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            int readLength;
            byte[] readBytes;
            String re = null;

            listenToStream = true;

            // The loop polls available() instead of blocking in read, so clearing listenToStream
            // stops it, and it then returns null.
            while (listenToStream) {
                try {
                    if (inputStream.available() <= 0) {
                        continue;
                    }
                    // The buffer is sized to the socket's receive buffer and decoded in full, so
                    // unused trailing bytes are zeros.
                    readBytes = new byte[client.getReceiveBufferSize()];
                    readLength = inputStream.read(readBytes);     // returns length .. ex. STAT|NACK|Session not Authenticated
                    if (readLength == 0) continue;

                    re = new String(readBytes);
                    // Cutting at the first '>' keeps one message, e.g. "<LOGN|ACK>". Any bytes
                    // after that '>' in the same read are dropped. A read with no '>' (indexOf
                    // gives -1) yields "", which onPostExecute treats as no response.
                    re = re.substring(0, re.indexOf('>') + 1);

                    break; // one message received
                } catch (IOException ioException) {
                    // An IOException, such as one raised after AUTH closed the socket for missing
                    // credentials, keeps its message and returns "" so the failure is reported.
                    mErrorMessage = ioException.getLocalizedMessage();
                    LogHelper.writeLog(ioException, null);
                    return "";
                }
            }
            return re;
        }

        @Override
        protected void onPostExecute(String responseString) {
            super.onPostExecute(responseString);

            // A null or empty reply is reported as a failed connection and the session is closed.
            // The stored error is used if there is one, otherwise a resource message.
            if (isNullOrEmpty(responseString)) {
                // The null check keeps background sync, which passes no screen, from failing while
                // it looks up the fallback text.
                if (isNullOrEmpty(mErrorMessage) && mActivity != null) {
                    mErrorMessage = mActivity.getString(R.string.fcc_err_no_response);
                }
                if (mActivity instanceof FuelPumpActivity) {
                    ((FuelPumpActivity) mActivity).fccNotConnected(mErrorMessage);
                } else if (mActivity instanceof FuelTransactionActivity) {
                    ((FuelTransactionActivity) mActivity).fccNotConnected(mErrorMessage);
                }
                // close connection
                closeConnection();
            } else {
                // The brackets are removed and the fields are split on '|', which is escaped
                // because split takes a regex. For example, "<STAT|NACK|Session not
                // Authenticated>" gives three fields, and mErrorMessage becomes "session not
                // authenticated".
                responseString = responseString.replace("<", "").replace(">", "");
                String[] dataArray = responseString.split("\\|");

                if (responseString.contains("NACK")) {
                    if (dataArray.length > 2) {
                        mErrorMessage = dataArray[2].toLowerCase(); // The server handles error.
                    }
                }

                // Command was ACCEPTED, now send what is expected from server
                if (responseString.contains("LOGN|ACK")) {
                    // After the login is accepted, the stored request is sent; the check at the
                    // end then keeps reading instead of closing.
                    new Sender().sendCommand(mCode);
                } else if (responseString.contains("LOGN|NACK")) {
                    // A refused login stops listening and reports the stored NACK text; the check
                    // at the end closes the socket.
                    listenToStream = false;
                    if (mActivity instanceof FuelPumpActivity) {
                        ((FuelPumpActivity) mActivity).fccNotConnected(mErrorMessage);
                    } else if (mActivity instanceof FuelTransactionActivity) {
                        ((FuelTransactionActivity) mActivity).fccNotConnected(mErrorMessage);
                    }
                }

                // Each NACK test comes before the plain tag test because a rejection also contains
                // its tag; "GRAD|NACK" contains "GRAD". A LOGN reply matches none of these tags.
                if (responseString.contains("GRAD|NACK")) {
                    listenToStream = false;
                    // there was an error -> mErrorMessage
                } else if (responseString.contains("GRAD")) {
                    listenToStream = false;
                    String[] dataReceivedArray = Arrays.copyOfRange(dataArray, 1, dataArray.length);
                    // Only the first field after the tag is read. For example,
                    // "GRAD|1,Petrol,3.00/2,Diesel,2.50" yields two products, and an entry with
                    // fewer than three comma fields is skipped.
                    String[] myArray = dataReceivedArray.length > 0 ? dataReceivedArray[0].split("/") : new String[0];

                    ArrayList<GradProductResponse> GradProductResponseList = new ArrayList<>();
                    for (String product : myArray) {
                        String[] props = product.split(",");
                        if (props.length < 3) {
                            continue;
                        }
                        GradProductResponse rest = new GradProductResponse(
                                props[0], // Product ID
                                props[1], // Product Description
                                "fuel",// instead of fuel Get product type 
                                props[2] // Price
                        );
                        GradProductResponseList.add(rest);
                    }

                    // The products are stored even when there is no screen, which is how the GRADE
                    // request from background sync takes effect.
                    BL_INV_Management.insertProductInformationFCC(JustBillingApplication.instance(), GradProductResponseList);
                } else if (responseString.contains("STAT|NACK")) {
                    // The pump screen gets an empty list, so it still rebinds after a rejection.
                    listenToStream = false;
                    // there was an error -> mErrorMessage
                    if (mActivity instanceof FuelPumpActivity) {
                        ((FuelPumpActivity) mActivity).bindFuelPumps(new ArrayList<>());
                    }
                } else if (responseString.contains("STAT")) {
                    listenToStream = false;
                    ArrayList<FuelPumpResponse> finalList = new ArrayList<>();
                    // Each field after the tag is one pump. It needs at least seven comma fields:
                    // number, state code, customer, amount, level, transaction ID, and nozzles
                    // such as "1/3.00:2/2.50". Shorter records are skipped.
                    String[] dataReceivedArray = Arrays.copyOfRange(dataArray, 1, dataArray.length);
                    if (dataReceivedArray.length != 0) {
                        for (String pumpsStrings : dataReceivedArray) {
                            String[] pumpsArray = pumpsStrings.split(",");
                            if (pumpsArray.length < 7) {
                                continue;
                            }

                            String pumpNo = pumpsArray[0];

                            // A state code with no matching PumpState, e.g. "15", leaves the pump
                            // IDLE; "3" maps to FUELLING.
                            PumpState pumpStatus = PumpState.IDLE;
                            for (PumpState state : PumpState.values()) {
                                if (state.getValue().equals(pumpsArray[1])) {
                                    pumpStatus = state;
                                    break;
                                }
                            }

                            String currentCustomerID = pumpsArray[2];
                            String currentFuelAmount = pumpsArray[3];
                            String currentFuelLevel = pumpsArray[4];
                            String transactionID = pumpsArray[5];

                            ArrayList<NozzleResponse> nozzles = new ArrayList<>();
                            String[] nozzleArray = pumpsArray[6].split(":");
                            if (nozzleArray.length != 0) {
                                for (String aNozzleArray : nozzleArray) {
                                    String[] secondLevel = aNozzleArray.split("/");
                                    // A nozzle entry needs a grade ID and a price separated by
                                    // '/'; anything shorter is skipped.
                                    if (secondLevel.length < 2) {
                                        continue;
                                    }
                                    nozzles.add(new NozzleResponse(
                                            secondLevel[0], // Grade ID
                                            secondLevel[1]  // Price 3.00
                                    ));
                                }
                            }
                            finalList.add(new FuelPumpResponse(
                                    pumpNo,
                                    pumpStatus,
                                    currentCustomerID,
                                    currentFuelAmount,
                                    currentFuelLevel,
                                    transactionID,
                                    nozzles));
                        }
                    }
                    // Only the pump screen receives STAT results.
                    if (mActivity instanceof FuelPumpActivity) {
                        ((FuelPumpActivity) mActivity).bindFuelPumps(finalList);
                    }
                } else if (responseString.contains("LTRX|NACK")) {
                    listenToStream = false;
                    // there was an error -> mErrorMessage
                } else if (responseString.contains("LTRX")) {
                    listenToStream = false;
                    String[] dataReceivedArray = Arrays.copyOfRange(dataArray, 1, dataArray.length);

                    for (String aDataReceivedArray : dataReceivedArray) {
                        String[] props = aDataReceivedArray.split(",");
                        if (props.length < 6) {
                            continue;
                        }

                        Date date = getDate(props[1]);
                        String dateTime = String.format("%s %s", formatPrintDate(date), formatPrintTime12HrFormat(date));
                        String grade = props[5];
                        String product = BL_INV_Management.getProductCellValue("Product", "ProductCode", grade, null);
                    }
                } else if (responseString.contains("HTRX|NACK")) {
                    listenToStream = false;
                    // there was an error -> mErrorMessage
                    if (mActivity instanceof FuelTransactionActivity) {
                        ((FuelTransactionActivity) mActivity).bindFuelPumpTransactions(new ArrayList<>());
                    }
                } else if (responseString.contains("HTRX")) {
                    listenToStream = false;
                    ArrayList<FuelPumpTransactionResponse> list = new ArrayList<>();
                    // The first two fields are skipped. Math.min keeps the range valid when there
                    // are fewer fields; a bare "HTRX" gives copyOfRange(1,1), which is an empty
                    // array.
                    String[] dataReceivedArray = Arrays.copyOfRange(dataArray, Math.min(2, dataArray.length), dataArray.length);

                    for (String aDataReceivedArray : dataReceivedArray) {
                        String[] props = aDataReceivedArray.split(",");
                        // A record needs at least 16 comma fields. One whose sixteenth field is
                        // "1" is left out of the list.
                        if (props.length < 16) {
                            continue;
                        }

                        String pumpNo = props[0];
                        Date date = getDate(props[1]);
                        // The record's date is shown as the print date followed by 12-hour time.
                        String dateTime = String.format("%s %s", formatPrintDate(date), formatPrintTime12HrFormat(date));
                        String amount = props[2];
                        String volume = props[3];
                        String price = props[4];
                        String grade = props[5];
                        // The product name is looked up in Product by matching ProductCode to the
                        // grade field.
                        String product = BL_INV_Management.getProductCellValue("Product", "ProductCode", grade, null);
                        String customerId = props[6];
                        String operatorId = props[7];
                        String odoMeterReading = props[8];
                        String mopId = props[9];
                        String totalizer = props[10];

                        if (!"1".equals(props[15])) {
                            list.add(new FuelPumpTransactionResponse(pumpNo,
                                    dateTime,
                                    amount,
                                    volume,
                                    price,
                                    product,
                                    grade,
                                    customerId,
                                    operatorId,     //Service Staff ID
                                    odoMeterReading,
                                    mopId,
                                    totalizer,
                                    props[11],
                                    false));
                        }
                    }
                    // The transaction screen receives the list even when every record was filtered
                    // out.
                    if (mActivity instanceof FuelTransactionActivity) {
                        ((FuelTransactionActivity) mActivity).bindFuelPumpTransactions(list);
                    }
                } else if (responseString.contains("UTRX|NACK")) {
                    listenToStream = false;
                    // there was an error -> mErrorMessage
                } else if (responseString.contains("UTRX")) {
                    listenToStream = false;
                }

                // We're done .. so close connection
                if (responseString.contains("NACK") || !responseString.contains("LOGN|ACK")) {
                    closeConnection();
                } else {
                    // Continue reading socket.
                    // Restart listening..
                    readInputStream();
                }
            }
        }
    }

    private static void readInputStream() {
        // A new Receiver is created each time because an AsyncTask instance runs only once.
        new Receiver().execute();
    }

    /**
     * Closes the streams and then the socket, stops any waiting Receiver loop, and clears the
     * request fields and screen so later callbacks do nothing.
     */
    private static void closeConnection() {
        try {
            if (inputStream != null) inputStream.close();
            if (writer != null) writer.close();
            if (client != null && client.isConnected()) client.close();
            listenToStream = false;
            mCode = null;
            mPumpNo = null;
            mTransactionID = null;
            mModeOfPayment = null;
            mActivity = null;
        } catch (IOException ioException) {
            LogHelper.writeLog(ioException, null);
        }
    }

    /**
     * Starts a GRADE download when the controller is configured. Any exception is logged, so a
     * caller never sees a failure.
     */
    public static void fccBackgroundSync() {
        try {
            System.out.println("getFCCFrequencyTime :: " + JustBillingApplication.getJbContext().getFCCFrequencyTime());
            if (JustBillingApplication.getJbContext().isFCCConfigured()) {
                // A grade download is started when no last download time is stored or when it
                // differs from the current date string. A value equal to it skips it.
                if (JustBillingApplication.getJbContext().getLastFCCDownloadTime() == null ||
                        JustBillingApplication.getJbContext().getLastFCCDownloadTime().isEmpty()) {
                    // With no screen, no callback runs; the downloaded grades are only stored
                    // through insertProductInformationFCC.
                    new FCC().makeConnectionWith(null, FCC.RequestCode.GRADE, "", "", "");
                } else {
                    String getLastFCCDownloadTime = JustBillingApplication.getJbContext().getLastFCCDownloadTime();
                    if (!ValueFormatter.getCurrentDateString().equals(getLastFCCDownloadTime)) {
                        new FCC().makeConnectionWith(null, FCC.RequestCode.GRADE, "", "", "");
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.writeLog(e, "fccBackgroundSync");
        }

    }

    /**
     * Sender only checks each value for being non-empty; command building switches on the constant
     * itself.
     */
    public enum RequestCode {
        AUTH("auth"),                                       // LOGN|admin|
        PUMP_STATUS("pump_status"),                         // STAT|2
        UPDATE_TRANSACTION("update_transaction"),           // UTRX|105,2,,,,1
        LAST_TRANSACTION("last_transaction"),               // LTRX|2
        LAST_FIVE_TRANSACTIONS("last_five_transactions"),   // HTRX
        GRADE("grade"); // GRAD

        private final String value;

        RequestCode(String requestCode) {
            this.value = requestCode;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The values are the state codes in the second field of a STAT pump record. Codes 14 to 17
     * have no constant and are read as IDLE.
     */
    public enum PumpState {
        IDLE("0"),              //Pump is idle
        CALLING("1"),           //Pump is calling
        AUTHORIZE("2"),         //Pump is Authorized
        FUELLING("3"),          //Pump is in fueling state
        FUEL_OVER("4"),         //Pump has completed fueling
        OFFLINE("5"),           //Pump is off line
        LOCK("6"),              //Pump is locked
        STOP("7"),              //Pump is in stop mode
        CLOSE("8"),             //Pump is closed
        ERROR("9"),             //Pump is in error
        UNINITIALIZED("10"),    //Pump is in uninitialized state
        SUSPEND_STATUS("11"),   //Pump is in suspend
        SUSPEND("12"),          //Pump is in suspend
        POST_IDLE("13"),        //Pump is in post idle state
        PAYMENT("18"),          //Pump is in payment
        PRESET_LOCK("19");      //Pump is in preset lock

        private final String value;

        PumpState(String pumpRequestState) {
            this.value = pumpRequestState;
        }

        public String getValue() {
            return value;
        }
    }
}
