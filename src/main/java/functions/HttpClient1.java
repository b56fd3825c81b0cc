package functions;

import android.content.Context;

/**
 * SOAP client of the pinpad (BP50) sale and void requests. The requests and their field layout
 * are those of the mPOS client com.zalnetor.HttpClient1; the context form is the one the pinpad
 * tasks call.
 */
public class HttpClient1 extends com.zalnetor.HttpClient1 {

    public String getDataFromUrl(String data, String methodName, Context context) {
        return getDataFromUrl(data, methodName);
    }
}
