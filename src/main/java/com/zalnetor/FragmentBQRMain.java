/*
 * Shows a menu of five options: static QR, dynamic QR, transaction history, last-transaction
 * report and summary report. Each option first checks for internet access; when offline it reports
 * an error through ClsMiddleWare and closes the activity. The amount arrives through the fragment
 * arguments in onCreateView and is held in mAmount. For a dynamic QR, dynamicQR splices the amount
 * into a template read from preferences, lets checkUPIStr rewrite its marker sections when
 * present, appends a CRC-16 checksum, saves the result and opens ShowQRCodeFragment. Every
 * navigation goes through replaceFragment.
 */
package com.zalnetor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.interfaces.ClsMiddleWare;
import com.selneno.utils.SaveUtils;
import com.velneza.functions.BasicFunctions;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FragmentBQRMain extends Fragment implements View.OnClickListener {

    LinearLayout llStaticQr;
    LinearLayout llDynamicQr;
    LinearLayout llTransactionHistory;
    LinearLayout llLastTxn;
    LinearLayout llTxnSummary;
    View rootView;

    /**
     * Shared argument bundle: onClick puts a type key into it, but only the static-QR path
     * forwards it, and dynamicQR replaces it with a fresh bundle.
     */
    private Bundle bundle;
    /**
     * Stays "0" when getArguments() is null, because that exception is caught in onCreateView.
     * Becomes null when arguments exist without an "Amount" key, and dynamicQR then fails inside
     * its own catch.
     */
    private String mAmount = "0";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bqr_main, container, false);

        bundle = new Bundle();

        llStaticQr = rootView.findViewById(R.id.ll_static_qr);
        llDynamicQr = rootView.findViewById(R.id.ll_dynamic_qr);
        llTransactionHistory = rootView.findViewById(R.id.ll_transaction_history);
        llLastTxn = rootView.findViewById(R.id.ll_transaction_detail_report);
        llTxnSummary = rootView.findViewById(R.id.ll_summary_report);

        llStaticQr.setOnClickListener(this);
        llDynamicQr.setOnClickListener(this);
        llTransactionHistory.setOnClickListener(this);
        llLastTxn.setOnClickListener(this);
        llTxnSummary.setOnClickListener(this);

        try {
            mAmount = getArguments().getString("Amount");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    public void dynamicQR() {
        try {

            // Only the exact text "0.00" is rejected below, so "0" or "0.0" pass both checks.
            if (mAmount.isEmpty()) {
                MvisaUtilsCommonMethods.showMessageDialog(getActivity(), "Amount can not be blank.");
                return;
            }
            if (mAmount.equals("0.00")) {
                MvisaUtilsCommonMethods.showMessageDialog(getActivity(), "Enter valid amount.");
                return;
            }

            MvisaUtilsCommonMethods.hideSoftKeyboard(getActivity());
            double finalTotalAmount = 0, finalTotalAmount1 = 0;
            // Non-numeric text makes parseDouble throw, which ends in the catch at the bottom
            // without any dialog.
            finalTotalAmount1 = Double.parseDouble(mAmount) + finalTotalAmount;
            BigDecimal valueBigDecimal = BigDecimal.valueOf(finalTotalAmount1);
            String result = valueBigDecimal.toPlainString();
            String amnt = "";
            amnt += result;
            if (amnt.contains(".")) {
                String holder = amnt.split("\\.")[0];
            }
            // Nothing is built, saved or shown unless a "QRCode" preference is stored; with it
            // empty, the click does nothing.
            if (!SaveUtils.getStringData("PREFERENCE", getActivity(), "QRCode", "").isEmpty()) {

                // parseInt discards whatever padding PaddString adds, so the width is restored
                // just below. For example, "150.00" has length 6, giving "6" and then "06", so
                // AmntInsert becomes "5406150.00"; a ten-character amount keeps "10".
                String strDecimalLength = Integer.toString(Integer.parseInt(MvisaUtilsCommonMethods.PaddString("" + mAmount.length(), "0", 2, true))).toUpperCase();

                if (mAmount.length() <= 9) {
                    strDecimalLength = "0" + strDecimalLength;
                }

                Log.e("Len : ", "" + strDecimalLength);
                String AmntInsert = "54" + strDecimalLength + mAmount;
                Log.e("AmntInsert : ", "" + AmntInsert);
                String strDynamicQR = SaveUtils.getStringData("PREFERENCE", getActivity(), "DynamicQRCode", "");
                String newDynamicQrString = insertNewString(strDynamicQR, AmntInsert);
                // Appended before the checksum is computed, so the CRC covers these four
                // characters too.
                newDynamicQrString += "6304";

                String checkUPIStr = "";

                Log.e("newDynamicQrString : ", "" + newDynamicQrString);
                // Receives the raw amount rather than AmntInsert and builds its own amount block
                // from it.
                if (newDynamicQrString.contains("#UPILEN#")) {
                    checkUPIStr = checkUPIStr(newDynamicQrString, mAmount);
                }
                Log.e("checkUPIStr", "" + checkUPIStr);

                if (newDynamicQrString.contains("#UPILEN#"))
                    newDynamicQrString = checkUPIStr;
                Log.e("QR STRING", "" + newDynamicQrString);
                // getBytes uses the platform default charset. The saved value uses %04X and keeps
                // leading zeros that the toHexString log drops, so 0x0A3 is saved as "00A3".
                Integer crcResult = crc16(newDynamicQrString.getBytes());
                Log.e("CRC RESULT", "" + Integer.toHexString(crcResult));
                Log.e("QR DATA : ", newDynamicQrString + String.valueOf(Integer.toHexString(crcResult)).toUpperCase());
                SaveUtils.saveStringData("PREFERENCE", getActivity(), "FinalDynamicQRCode", newDynamicQrString + String.format("%04X", crcResult));
                bundle = new Bundle();
                bundle.putString("type", "DynamicQR");
                replaceFragment(new ShowQRCodeFragment(), bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the two digits before #UPILEN# as a number, subtracts 13, adds the amount length plus
     * 4, and writes the result back. With "45" and amount "150.00" this gives 45 - 13 + 6 + 4 =
     * 42. The second argument holds the raw amount.
     */
    private String checkUPIStr(String strQrString, String amntInsert) {
        String strReturnString = "";

        int indexOfUPILen = strQrString.indexOf("#UPILEN#");
        int strLen = indexOfUPILen - 2;
        String upiStringLen = strQrString.substring(strLen, indexOfUPILen);
        int upiLengthInt = Integer.parseInt(upiStringLen);
        upiLengthInt = upiLengthInt - 13;

        upiLengthInt += amntInsert.length() + 4;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(strQrString);
        stringBuilder.replace(strLen, indexOfUPILen, "" + upiLengthInt);//replace upi len

        // The width test uses the field mAmount and the value uses the argument's length;
        // dynamicQR passes mAmount itself, so "150.00" yields "06".
        String dynamicAmntLen = "";
        if (mAmount.length() <= 9) {
            dynamicAmntLen = "0" + amntInsert.length();
        } else {
            dynamicAmntLen = "" + amntInsert.length();
        }
        strReturnString = stringBuilder.substring(0);
        strReturnString = strReturnString.replace("#UPILEN#", "");

        String[] uplArray = strReturnString.split("#UPI#");
        // The text after #UPI# must hold two characters followed by a two-digit number. That
        // number is raised by 4 and the leading pair becomes "27", so "xx20..." turns into
        // "2724...". Without a #UPI# marker, uplArray[1] throws and the exception is caught in
        // dynamicQR.
        strReturnString = uplArray[0] + "#UPI#" + ("27" + ((Integer.parseInt(uplArray[1].substring(2, 4))) + 4)) + uplArray[1].substring(4, uplArray[1].length());

        strReturnString = strReturnString.substring(0);
        String terminalId = com.velneza.functions.SaveUtils.getTerminalID("PREFERENCE", getActivity(), "TERMINALID", "");

        //Get transaction id
        String tranId = "";
        // With "SS", milliseconds print with at least two digits, so the text is 14 characters
        // below 100 ms or 15 from 100 ms on. The 15-character form is cut to 14.
        String date = "" + new SimpleDateFormat("ddMMyyHHmmssSS").format(new Date());
        if (date.length() == 14) {
            tranId = date;
        } else if (date.length() > 14) {
            tranId = date.substring(0, 14);
        } else if (date.length() < 14) {
            String str = "";
            int len = 14 - date.length();
            for (int i = 0; i < len; i++) {
                str += "1";
            }
            tranId = date + str;
        }

        // The transaction marker becomes "22", then the stored terminal id, then the 14-character
        // id. The next two lines re-read the number after "27" and the text that follows it.
        strReturnString = strReturnString.replace("#UPITRANSACTIONLEN!#", "22" + terminalId + tranId);
        int upiSubLen = Integer.parseInt(strReturnString.split("#UPI#")[1].substring(2, 4));
        String upisubString = strReturnString.split("#UPI#")[1].substring(4);

        strReturnString = (strReturnString.split("#UPI#")[0] + "#UPI#");

        // The trailing #UPI# becomes "02", the amount length, the amount, "27", the re-read number
        // and the remaining UPI text.
        strReturnString = strReturnString.replace("#UPI#", "02" + dynamicAmntLen + amntInsert + "27" + upiSubLen + upisubString);

        return strReturnString;
    }

    /**
     * Inserts the block seven characters past the first "5303", after those four characters and
     * the next three. If "5303" is absent, indexOf gives -1 and the block lands at position 6.
     */
    private String insertNewString(String strDynamicQR, String strSubString1) {
        String strNewReturn = "";

        int indexOf = strDynamicQR.indexOf("5303");
        Log.e("indexOf5303:", "" + indexOf);
        int indexValue = indexOf + 7;

        strNewReturn = strDynamicQR.substring(0, indexValue) + strSubString1 + strDynamicQR.substring(indexValue, strDynamicQR.length());
        Log.e("strNewReturn:", "" + strNewReturn);
        return strNewReturn;
    }

    // CRC-16/CCITT (initial value 0xFFFF, polynomial 0x1021)
    private static int crc16(byte[] b) {
        int crc = 0xFFFF;
        int polynomial = 0x1021;
        // Bits are fed most-significant first. crc grows past 16 bits as it shifts, but each step
        // tests only bit 15, and the final mask keeps the low 16 bits.
        for (int i = 0; i < b.length; i++) {
            byte aB = b[i];
            for (int j = 0; j < 8; j++) {
                boolean bit = ((aB >> (7 - j) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit) crc ^= polynomial;
            }
        }
        crc &= 0xffff;
        return crc;
    }

    @Override
    public void onClick(View view) {
        // Offline, every branch sends the error through ClsMiddleWare and finishes the hosting
        // activity instead of navigating.
        int id = view.getId();

        if (id == R.id.ll_static_qr) {
            if (BasicFunctions.isInternetAvailable(getActivity())) {
                bundle.putString("type", "staticQR");
                replaceFragment(new ShowQRCodeFragment(), bundle);
            } else {
                ClsMiddleWare.sendReplyError(getResources().getString(R.string.net_connection_unavailable));
                getActivity().finish();
            }

        } else if (id == R.id.ll_dynamic_qr) {
            if (BasicFunctions.isInternetAvailable(getActivity())) {
                bundle.putString("type", "dynamicQR");
                // dynamicQR builds and passes its own bundle with type "DynamicQR".
                dynamicQR();
            } else {
                ClsMiddleWare.sendReplyError(getResources().getString(R.string.net_connection_unavailable));
                getActivity().finish();
            }

        } else if (id == R.id.ll_transaction_history) {
            if (BasicFunctions.isInternetAvailable(getActivity())) {
                bundle.putString("type", "transactionHistory");
                // null is passed here, so the report fragment gets no arguments.
                replaceFragment(new FragmentBQRTransactionHistory(), null);
            } else {
                ClsMiddleWare.sendReplyError(getResources().getString(R.string.net_connection_unavailable));
                getActivity().finish();
            }

        } else if (id == R.id.ll_transaction_detail_report) {
            if (BasicFunctions.isInternetAvailable(getActivity())) {
                bundle.putString("type", "transactionHistory");
                replaceFragment(new FragmentBQRLastTransactionReport(), null);
            } else {
                ClsMiddleWare.sendReplyError(getResources().getString(R.string.net_connection_unavailable));
                getActivity().finish();
            }

        } else if (id == R.id.ll_summary_report) {
            if (BasicFunctions.isInternetAvailable(getActivity())) {
                bundle.putString("type", "transactionHistory");
                replaceFragment(new FragmentBQRSummaryReport(), null);
            } else {
                ClsMiddleWare.sendReplyError(getResources().getString(R.string.net_connection_unavailable));
                getActivity().finish();
            }
        }
    }

    /**
     * Replaces the content of R.id.frame_layout under the tag "second" and records the step on the
     * back stack as "main", so back returns to this menu. Arguments are attached only for a
     * non-null bundle, before commit.
     */
    public void replaceFragment(Fragment fragment, Bundle bundle) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        fragmentTransaction.replace(R.id.frame_layout, fragment, "second");
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack("main");
        fragmentTransaction.commit();
    }

}
