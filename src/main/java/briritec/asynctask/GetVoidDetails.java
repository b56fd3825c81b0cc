/*
 * Sends terminal id, masked PAN and platform type to the server's getSaleTxn call off the UI
 * thread, then hands the reply to a callback. onPreExecute shows a progress dialog, doInBackground
 * stores the raw reply in request_response, and onPostExecute closes the dialog and wraps the
 * reply in a one-element list of VoidResponseData. Like any AsyncTask it runs only once, so each
 * lookup needs a new instance.
 */
package briritec.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import com.drabedex.mpos_integration.R;
import com.drabedex.mpos_integration.models.LogUtils;

import functions.HttpClient1;

import java.util.ArrayList;

import briritec.reader.Util.CustomDialog;

public class GetVoidDetails extends AsyncTask<Void, Void, Void> {
    private CustomDialog myPd_bar;
    private VoidResponseData voidResponseData;
    private Activity mContext;
    /**
     * All four strings start empty, so if the background call throws before assigning a reply,
     * request_response is "" and onPostExecute takes the failure path.
     */
    private String terminal_id = "", masked_pan = "", platform_type = "", request_response = "";
    private VoidResponseCallBack voidResponseCallBack;
    private ArrayList<VoidResponseData> arrayListResponseData;


    public GetVoidDetails(String terminal_id, String masked_pan, String platform_type, Activity mContext, VoidResponseCallBack voidResponseCallBack) {
        this.terminal_id = terminal_id;
        this.masked_pan = masked_pan;
        this.platform_type = platform_type;
        this.mContext = mContext;
        this.voidResponseCallBack = voidResponseCallBack;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            myPd_bar = new CustomDialog(mContext, R.layout.layout_custom_progress);
            myPd_bar.show();
            myPd_bar.startAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            HttpClient1 httpClient = new HttpClient1();
            LogUtils.d("GET VOID PARAMS: ", "> " + terminal_id + "|" + masked_pan);
            // The request is terminal_id|masked_pan|platform_type|2; any exception is swallowed
            // below, leaving request_response unchanged.
            request_response = httpClient.getDataFromUrl(terminal_id + "|" + masked_pan + "|" + platform_type + "|" + "2", "getSaleTxn", mContext);
            LogUtils.d("GET VOID Response: ", "> " + request_response);
        } catch (Exception e) {

        }
        return null;


    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            if (myPd_bar != null && myPd_bar.isShowing()) {
                myPd_bar.dismiss();
            }
            voidResponseData = new VoidResponseData();
            arrayListResponseData = new ArrayList<>();
            // Splitting "1=..." on a literal '=' gives "1" as the first element, which selects the
            // success path; a reply of "" or "0=..." falls through to the else branch.
            if (request_response.split("\\=")[0].equalsIgnoreCase("1")) { //1== Proper Response
                voidResponseData.setReq_response(request_response);
                voidResponseData.setResponseCode(request_response.split("\\=")[0]);
                voidResponseData.setProperTxnResult(true);
                arrayListResponseData.add(voidResponseData);
                voidResponseCallBack.voidResponseCallBack(arrayListResponseData, true);
            } else {
                // The failure path stores the raw reply but leaves responseCode null.
                voidResponseData.setReq_response(request_response);
                voidResponseData.setProperTxnResult(false);
                arrayListResponseData.add(voidResponseData);
                voidResponseCallBack.voidResponseCallBack(arrayListResponseData, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface VoidResponseCallBack {
        void voidResponseCallBack(ArrayList<VoidResponseData> arrayListVoidData, boolean falg);
    }
}
