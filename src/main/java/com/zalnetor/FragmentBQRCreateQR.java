/*
 * Builds the merchant's QR screen: it shows the stored merchant name and ID, then either draws the
 * saved static QR payload or lets the user enter an amount and builds a dynamic payload. The
 * "type" argument chooses the mode. A text watcher keeps the amount in a fixed two-decimal form.
 * On create, dynamicQR inserts an amount tag after the "5303" tag of the stored dynamic template
 * and rewrites any UPI placeholders. It then appends the CRC tag and a CRC-16 in hex, saves the
 * result under "FinalDynamicQRCode" and opens ShowQRCodeFragment.
 */
package com.zalnetor;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.selneno.utils.EditTextAlwaysLast;
import com.selneno.utils.SaveUtils;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class FragmentBQRCreateQR extends Fragment {
    View rootView;
    TextView tvName;
    ImageView imgCreateQR;
    ClsRippleView btnCreateQR,btnOk;
    EditTextAlwaysLast edtAmount;
    Bundle bundle;
    TableRow trAmount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bqr_create_qr, container, false);
        trAmount=(TableRow)rootView.findViewById(R.id.tr_amount);
        edtAmount = (EditTextAlwaysLast)rootView.findViewById(R.id.etamount);
        btnCreateQR = (ClsRippleView)rootView.findViewById(R.id.btn_create_qr);
        btnOk = (ClsRippleView)rootView.findViewById(R.id.btn_ok);
        imgCreateQR = (ImageView)rootView.findViewById(R.id.imgCreateQR);
        tvName=(TextView)rootView.findViewById(R.id.tv_name);
        bundle= getArguments();
        tvName.setText(SaveUtils.getStringData("PREFERENCE", getActivity(), "MerchantDesc", ""));
        ((TextView) rootView.findViewById(R.id.tv_QR)).setText(SaveUtils.getStringData("PREFERENCE", getActivity(), "RupayMerchantID", ""));
        // The separator comes from the device locale, so both the patterns and the default text
        // use "," or "." to match what the user sees; dynamicQR converts it back to "." before
        // building the payload.
        char decimalFomatSepareta = new DecimalFormatSymbols(getResources().getConfiguration().locale).getDecimalSeparator();
        // Accepts only 1 to 7 integer digits, one separator and exactly two decimals; any other
        // text is rebuilt by the watcher.
        final Pattern regex = Pattern.compile("^(\\d{1,7}[" + decimalFomatSepareta + "]\\d{2}){1}$");
        // Also sends text with leading zeros (for example "0012.50") through the rebuild, even
        // though it passes the first pattern, so the zeros are stripped.
        final Pattern regexPaste = Pattern.compile("^([0]+\\d{1,6}[" + decimalFomatSepareta + "]\\d{2})$");

        // Seeds the field with zero in the locale form, e.g. "0,00" where the separator is a
        // comma.
        if(edtAmount.getText().toString().equals("")) {
            edtAmount.setText("0"+decimalFomatSepareta+"00");
        }
        edtAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reformat the digits as an amount with two decimal places
                if (!s.toString().matches(regex.toString()) || s.toString().matches(regexPaste.toString())) {
                    // Keeps only the digits, so the text is handled as a count of cents: typing
                    // "5" after "0.00" gives "0.005", whose digits "0005" become "005" and then
                    // "0.05".
                    final String[] replace = {s.toString().replaceAll("[^\\d]", "")};

                    StringBuilder cents = new StringBuilder(replace[0]);

                    // Leading zeros are dropped only while more than three digits remain, so at
                    // least one integer digit and two decimals are left.
                    while (cents.length() > 3 && cents.charAt(0) == '0') {
                        cents.deleteCharAt(0);
                    }
                    // Pads short input back to three digits; deleting from "0.00" gives "00",
                    // which becomes "000" and then "0.00".
                    while (cents.length() < 3) {
                        cents.insert(0, '0');
                    }
                    cents.insert(cents.length() - 2, decimalFomatSepareta);
                    // This setText runs the watcher again, so it is called only when the rebuilt
                    // text differs; the second pass then rebuilds the same text and stops.
                    if (!cents.toString().equals(s.toString())) {
                        edtAmount.setText(cents.toString());
                    }
                }
                // Keeps the cursor at the end, so new digits always enter on the cents side.
                edtAmount.setSelection(edtAmount.getText().length());
            }
        });

        btnCreateQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dynamicQR();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        try {
            String strType = bundle.getString("type");
            // If there are no arguments or no "type", the exception is caught and both views keep
            // their layout visibility.
            if (bundle.getString("type").equals("staticQR")) {
                trAmount.setVisibility(View.GONE);
                btnCreateQR.setVisibility(View.GONE);
                staticQr();
            } else {
                trAmount.setVisibility(View.VISIBLE);
                btnCreateQR.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return rootView;
    }

    public void staticQr(){
        try {
            if(!SaveUtils.getStringData("PREFERENCE", getActivity(), "QRCode", "").isEmpty()) {
                Bitmap bitmap = encodeAsBitmap(SaveUtils.getStringData("PREFERENCE", getActivity(), "QRCode", ""));
                imgCreateQR.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    public void dynamicQR(){
        try {
            String strAmount = edtAmount.getText().toString().replace(new DecimalFormatSymbols(getResources().getConfiguration().locale).getDecimalSeparator(), '.');
            // The empty check reads the raw field; "0.00" is compared after the separator was
            // turned into ".".
            if(edtAmount.getText().toString().isEmpty()) {
                MvisaUtilsCommonMethods.showMessageDialog(getActivity(),"Amount can not be blank.");
            } else if(strAmount.equals("0.00")) {
                MvisaUtilsCommonMethods.showMessageDialog(getActivity(),"Enter valid amount.");
            } else {
                MvisaUtilsCommonMethods.hideSoftKeyboard(getActivity());

                String strTotalAmount = "" + BigDecimal.valueOf(Double.parseDouble(strAmount)+0.0).toPlainString();
                String strFinalAmount = "";
                if (strTotalAmount.contains(".")) {
                    String[] splited = strTotalAmount.split("\\.");
                    strFinalAmount = splited[0];
                }

                // Nothing is built, and no message is shown, unless a static QR code has been
                // stored.
                if(!SaveUtils.getStringData("PREFERENCE", getActivity(), "QRCode", "").isEmpty()) {

                    // Parsing to int drops any padding, so the "0" below restores two digits for
                    // short amounts. For example, "12.50" has length 5, which becomes "5" and then
                    // "05", giving the tag "540512.50".
                    String strAmountlength = Integer.toString(Integer.parseInt(MvisaUtilsCommonMethods.PaddString("" + edtAmount.getText().toString().length(), "0", 2, true))).toUpperCase();
                    if(edtAmount.getText().toString().length() <= 9){
                        strAmountlength = "0" + strAmountlength;
                    }
                    Log.e("Len : ", ""+strAmountlength);

                    String strAmntInsert =  "54"+strAmountlength+strAmount;

                    Log.e("AmntInsert : ", ""+strAmntInsert);

                    // The amount tag goes into the stored dynamic template, not into the static
                    // "QRCode" value checked above.
                    String newDynamicQrString = insertNewString(SaveUtils.getStringData("PREFERENCE", getActivity(), "DynamicQRCode", ""),strAmntInsert);

                    // CRC tag and length; the CRC value itself is appended below
                    newDynamicQrString = newDynamicQrString + "6304";

                    Log.e("newDynamicQrString : ", ""+newDynamicQrString);

                    String strCheckUPIStr = "";
                    // Templates with a "#UPILEN#" marker have their UPI length fields and
                    // placeholders rewritten by checkUPIStr.
                    if(newDynamicQrString.contains("#UPILEN#")) {
                        strCheckUPIStr = checkUPIStr(newDynamicQrString,strAmount);
                    }
                    Log.e("checkUPIStr", "" + strCheckUPIStr);
                    if(newDynamicQrString.contains("#UPILEN#")) {
                        newDynamicQrString = strCheckUPIStr;
                    }

                    Log.e("QR STRING", "" + newDynamicQrString);
                    String  FinalStrQrString ="" ;
                    if(!newDynamicQrString.isEmpty()){
                        FinalStrQrString=newDynamicQrString;
                    }
                    // The CRC covers the whole string, including the "6304" just appended. It is
                    // then written as four uppercase hex digits, so 0xA1B becomes "0A1B".
                    Integer intCrc = crc16(FinalStrQrString.getBytes());
                    Log.e("CRC RESULT", ""+Integer.toHexString(intCrc));
                    Log.e("QR DATA : ", FinalStrQrString+ String.valueOf(Integer.toHexString(intCrc)).toUpperCase());
                    SaveUtils.saveStringData("PREFERENCE", getActivity(), "FinalDynamicQRCode", FinalStrQrString + String.format("%04X", intCrc));
                    // Replaces the fragment's arguments bundle with one that tells
                    // ShowQRCodeFragment to show the saved dynamic code.
                    bundle = new Bundle();
                    bundle.putString("type","DynamicQR");
                    replaceFragment(new ShowQRCodeFragment(),bundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps frame_layout's content and adds it to the "main" back stack, so pressing back returns
     * to this screen.
     */
    public void replaceFragment(Fragment fragment,Bundle b){
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        if(b!=null)
            fragment.setArguments(b);

        transaction.replace(R.id.frame_layout, fragment, "second");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack("main");
        transaction.commit();
    }

    private String checkUPIStr(String strCopyVoucher, String strAmount) {
        int position = strCopyVoucher.indexOf("#UPILEN#");
        // The two characters before "#UPILEN#" are read as a decimal length.
        String strUPILen = strCopyVoucher.substring((position - 2 ), (position));
        int intUPILenDefault = Integer.parseInt(strUPILen) - 13;

        StringBuilder strNewUpiLen = new StringBuilder();
        strNewUpiLen.append(strCopyVoucher);

        int position1 = strCopyVoucher.indexOf("#UPILEN#");
        int position2 = position1 - 2;
        // For example, with "45" before the marker and amount "12.50": 45 - 13 + 5 + 4 = 41, so
        // "45" is replaced by "41". The sum is written without padding.
        int total = intUPILenDefault + (strAmount.length()) + 4;
        strNewUpiLen.replace((position2), position1, "" + total);

        String strAmountlength = "";
        // Uses the field's length, which equals strAmount's length because only the separator
        // character was swapped.
        if(this.edtAmount.getText().toString().length() <= 9){
            strAmountlength = "0" + strAmount.length() ;
        }else {
            strAmountlength = ""+ strAmount.length();
        }

        String checkNewQRString = strNewUpiLen.substring(0);
        // Removes the length marker and splits at "#UPI#"; only the parts before and after the
        // first "#UPI#" are used below.
        String[] check = checkNewQRString.replace("#UPILEN#", "").split("#UPI#");

        String strInfo = check[0];
        // Characters 2 to 4 after the marker are read as a length and raised by 4; the first two
        // characters are dropped and written again as "27" below. For example, "2630..." becomes
        // "#UPI#2734...".
        int totalLength = Integer.parseInt(check[1].substring(2,4)) + 4;
        String secondPart = check[1].substring(4,check[1].length());

        String array1 = new StringBuilder().append(strInfo).append("#UPI#27"+totalLength).append(secondPart).substring(0);
        String terminalId = com.velneza.functions.SaveUtils.getTerminalID("PREFERENCE", getActivity(), "TERMINALID", "");

        // In SimpleDateFormat "SS" is milliseconds with at least two digits, so this gives 14
        // characters, or 15 when the milliseconds are 100 or more.
        String  timeStamp = "" + new SimpleDateFormat("ddMMyyHHmmssSS").format(new Date());
        String strZeros = "";
        // Force the timestamp to exactly 14 characters
        if(timeStamp.length() != 14)
        {
            if(timeStamp.length() > 14)
            {
                // With milliseconds of 123, the 15-character stamp loses its last digit.
                timeStamp = timeStamp.substring(0,14);
            }
            else
            {
                int zeroLen = 14 - timeStamp.length();
                for(int i = 0;i < zeroLen;i ++ )
                    strZeros = strZeros + "1";

                timeStamp = timeStamp + strZeros;
            }
        }
        // Fills the transaction placeholder with tag "22", the stored terminal ID and the
        // 14-character stamp.
        String array2 = array1.replace("#UPITRANSACTIONLEN!#", "22" + terminalId + timeStamp);
        int array3 = Integer.parseInt(array2.split("#UPI#")[1].substring(2, 4));
        String array4 = array2.split("#UPI#")[1].substring(4);
        array2 = array2.split("#UPI#")[0] + "#UPI#";
        // Places the amount as tag "02" (length and value) directly before the rebuilt "27" block
        // at the "#UPI#" marker.
        array2 = array2.replace("#UPI#", "02" + strAmountlength + strAmount + "27" + array3 + array4);


        return array2;
    }

    private String insertNewString(String strPreviousQR, String strAmntInsert){
        String strNewReturn = "";
        // The insert point is after "5303" plus its three-character value, e.g. after "5303356".
        // If "5303" is missing, indexOf returns -1 and the insert point becomes 6.
        int position = strPreviousQR.indexOf("5303");
        Log.e("indexOf5303:", ""+ position);
        int countryCode = position + 7;
        strNewReturn = strPreviousQR.substring(0, countryCode) + strAmntInsert + strPreviousQR.substring(countryCode, strPreviousQR.length());
        Log.e("strNewReturn:",strNewReturn);
        return strNewReturn;
    }

    private static int crc16(final byte[] buffer) {
        // Byte-wise CRC-16 with polynomial 0x1021, initial value 0xFFFF and no final XOR.
        int crc = 0xFFFF;

        for (int j = 0; j < buffer.length ; j++) {
            // Swaps the two low bytes; the mask clears the bits that the left shift pushes above
            // 16 bits in a 32-bit int.
            crc = ((crc  >>> 8) | (crc  << 8) )& 0xffff;
            crc ^= (buffer[j] & 0xff);//byte to int, trunc sign
            crc ^= ((crc & 0xff) >> 4);
            crc ^= (crc << 12) & 0xffff;
            crc ^= ((crc & 0xFF) << 5) & 0xffff;
        }
        crc &= 0xffff;
        return crc;
    }

    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;
    /**
     * Requested size of the QR matrix in pixels, shared by every instance.
     */
    static int width = 250, height = 250;

    Bitmap encodeAsBitmap(String str) throws WriterException {
        BitMatrix result;
        try {
            MultiFormatWriter multiFormatWriter=new MultiFormatWriter();
            result = multiFormatWriter.encode(str, BarcodeFormat.QR_CODE,width, height, null);
        } catch (IllegalArgumentException iae) {
            return null;
        }
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];

        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                // Fills the pixels row by row, with set modules black and the rest white, both
                // fully opaque.
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, height, 0, 0, w, h);
        return bitmap;
    }
}
