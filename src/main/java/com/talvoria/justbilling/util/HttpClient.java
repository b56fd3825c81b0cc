/*
 * Makes a SOAP 1.1 call to a named web method at the base URL from CustomizationHelper using
 * ksoap2, and returns the reply as text, or null on any failure. Only getSessionKey receives
 * parameters, which are split from a pipe-separated string.
 */
package com.talvoria.justbilling.util;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HttpClient {

    // namespace
    private static final String NAMESPACE = "http://tempuri.org/";

    /**
     *
     * @param data
     *            params : "terminal_id|merchant_id|platform_type|app_ver"
     * @param METHOD_NAME
     *            : "Web method name"
     */

    public String getDataFromUrl(String data, String METHOD_NAME) {

        Object result = null;
        String res = null;

        try {

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // data must hold at least four "|"-separated fields. For example, "T1|M9|android|2.0"
            // sets terminal_id T1, merchant_id M9, platform_type android and app_ver 2.0. Fewer
            // fields throw ArrayIndexOutOfBoundsException, which is caught below, and null is
            // returned.
            if (METHOD_NAME.equalsIgnoreCase("getSessionKey")) {
                request.addProperty("terminal_id", data.split("\\|")[0]);

                request.addProperty("merchant_id", data.split("\\|")[1]);
                request.addProperty("platform_type", data.split("\\|")[2]);
                request.addProperty("app_ver", data.split("\\|")[3]);
            }
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // dotNet mode makes ksoap2 serialize parameters the way ASP.NET web services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            // The timeout is 60000 ms, that is, 60 seconds.
            HttpTransportSE androidHttpTransport = new HttpTransportSE(CustomizationHelper.getYouPayBaseURL(), 60000);

            // A failed call is only logged here; any exception from reading the response
            // afterwards reaches the outer catch, leaving res null.
            try {

                androidHttpTransport.call(NAMESPACE + METHOD_NAME,
                        envelope);// SOAP call
            } catch (Exception e) {

                Log.e("exp", ">>>" + e.getLocalizedMessage());
            }

            result = envelope.getResponse();

            // A reply containing a space or the text "Invalid" counts as failure, so "Invalid
            // terminal" or "Error occurred" both give null, while a single token such as "ABC123"
            // is returned.
            if (result != null && !result.toString().contains(" ")
                    && !result.toString().contains("Invalid")) {
                res = result.toString();
            }

        } catch (Exception e) {
            LogHelper.writeLog(e, null);
        }

        return res;

    }
}
