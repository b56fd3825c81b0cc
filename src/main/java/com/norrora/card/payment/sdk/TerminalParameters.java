/*
 * Holds the terminal's configuration in one lazily created instance. It stores the pinpad key slot
 * numbers, a private preferences store for the login session id, and a JSON object of key
 * reference values that is mirrored to a file on external storage named after the device id. init
 * must run before the session methods because it creates the preferences and editor; it also loads
 * the JSON from the file and then pushes card parameters and terminal codes into the EMV kernel.
 * loadInitialKeys loads the combined key and records its check value, which isMdkLoaded later
 * compares against the pinpad.
 */
package com.norrora.card.payment.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.basewin.services.ServiceManager;
import com.basewin.utils.GlobalTransData;
import com.pos.sdk.emvcore.PosEmvParam;
import com.pos.sdk.utils.PosUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

class TerminalParameters {

    private static TerminalParameters instance = null;

    private int MDK_area = 60;
    private int MDK_index = 1;
    private int dukpt_GROUPid = 1;

    private SharedPreferences mPrefs;
    private SharedPreferences.Editor mEditor;
    JSONObject keyReferenceObj;

    private TerminalParameters() {
    }

    /**
     * Asks the pinpad for the check value of the key in MDK_area/MDK_index and compares its first
     * six characters with the stored "mdk_kcv". Any exception, including a missing file or a check
     * value shorter than six characters, yields false.
     */
    public boolean isMdkLoaded() {
        boolean isLoaded = false;
        try {
            String kcv = ServiceManager.getInstence().getPinpad().calcKcvForMainKeyByArea(MDK_area, MDK_index);
            String kcvSaved = getValueFromFile("mdk_kcv");

            String calcKcv = kcv.substring(0, 6);
            isLoaded = calcKcv.equals(kcvSaved);
        } catch (Exception e) {
        }
        return isLoaded;
    }

    public int getMDK_area() {
        return MDK_area;
    }

    public int getMDK_index() {
        return MDK_index;
    }

    public int getDukpt_GROUPid() {
        return dukpt_GROUPid;
    }

    public void init(Context context) {
        mPrefs = context.getSharedPreferences("terminal_parameters", Context.MODE_PRIVATE);
        mEditor = mPrefs.edit();
        try {
            // Reading fails when the file does not exist yet or holds invalid JSON. In either case
            // an empty object is used, so later puts still work.
            String jsonStr = readFile();
            keyReferenceObj = new JSONObject(jsonStr);
        } catch (Exception e) {
            keyReferenceObj = new JSONObject();
        }
        loadCardParams();
        loadPosTerminalParam();
    }

    public void loadCardParams() {
        // Each list is pushed only when the global transaction data reports it as not initialised;
        // nothing here sets those flags.
        if (!GlobalTransData.getInstance().getAidInit()) {
            loadAid();
        }
        if (!GlobalTransData.getInstance().getCapkInit()) {
            loadRid();
        }
    }

    public void loadPosTerminalParam() {
        try {
            PosEmvParam param = ServiceManager.getInstence().getPboc().getPosTermPara();
            // The same converted value is copied into all three fields, overwriting only as many
            // leading bytes as it has.
            byte[] cntryCode = PosUtils.stringToBcd("0356");
            System.arraycopy(cntryCode, 0, param.CountryCode, 0, cntryCode.length);
            System.arraycopy(cntryCode, 0, param.TransCurrCode, 0, cntryCode.length);
            System.arraycopy(cntryCode, 0, param.ReferCurrCode, 0, cntryCode.length);

            // Edits to the fetched parameter object take effect only once it is written back here.
            ServiceManager.getInstence().getPboc().setPosTermPara(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On first call the instance gets an empty key object, so the file helpers work before init,
     * but mPrefs and mEditor stay null until init runs.
     */
    public static TerminalParameters getInstance() {
        if (instance == null) {
            instance = new TerminalParameters();
            instance.keyReferenceObj = new JSONObject();
        }
        return instance;
    }

    public String getKIN() {
        return getValueFromFile("kin");
    }

    public String getDeviceId() {
        try {
            // In production the serial is cut to its last 12 characters, and a shorter serial
            // throws and returns "". This id forms the key file name, so changing it makes
            // readFile and writeFile use a different file.
            String sn = ServiceManager.getInstence().getDeviceinfo().getSN();
            // Reduce SN for Production Env
            if (CardPaymentManager.getInstance().isProduction())
                sn = sn.substring(sn.length() - 12);
            return sn;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public void setLoginSessionId(String sessionId) {
        mEditor.putString("sessionId", sessionId);
        mEditor.commit();
    }

    public String getLoginSessionid() {
        return mPrefs.getString("sessionId", "");
    }

    public void removeLoginSessionid() {
        mEditor.remove("sessionId");
        mEditor.commit();
    }

    /**
     * Deletes all kernel AIDs, then adds each entry from CardAuthParams in order. A failing entry
     * is logged and the loop continues, so the kernel can end up with a partial list.
     */
    public void loadAid() {
        try {
            ServiceManager.getInstence().getPboc().DelAid();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<String> aidList = CardAuthParams.getAidList();
        for (int i = 0; i < aidList.size(); i++) {
            try {
                String git = aidList.get(i);
                ServiceManager.getInstence().getPboc().updateAID(0, git);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works the same way as loadAid, but for CAPK entries.
     */
    public void loadRid() {
        try {
            ServiceManager.getInstence().getPboc().DelCapk();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<String> capkList = CardAuthParams.getCapkList();
        for (int i = 0; i < capkList.size(); i++) {
            try {
                String git = capkList.get(i);
                ServiceManager.getInstence().getPboc().updateRID(0, git);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getTmkKcv() {
        return getValueFromFile("tmk_kcv");
    }

    public String getIpekKcv() {
        return getValueFromFile("ipek_kcv");
    }

    /**
     * Only checks that a "tmk_kcv" value can be read from the file; the value is never compared
     * with the pinpad.
     */
    public boolean isTmkLoaded() {
        String tmkKcv = getTmkKcv();
        if (tmkKcv == null)
            return false;
        return true;
    }

    public boolean isIpekLoaded() {
        String ipekKcv = getIpekKcv();
        if (ipekKcv == null)
            return false;
        return true;
    }

    /**
     * Both clear components must pass their check values, or nothing is loaded and false is
     * returned. The key is their byte-wise XOR in hex, so 0F and F0 give FF. Its check value and
     * kin are saved only if the pinpad accepts it.
     */
    public boolean loadInitialKeys(String clearKey1, String clearKey2, String kcv1, String kcv2, String kin) {
        boolean isLoaded = false;
        try {
            if (Utils.checkKcv(clearKey1, kcv1) && Utils.checkKcv(clearKey2, kcv2)) {
                String key = Utils.getHexString(
                        Utils.xor(
                                Utils.hexStringToByteArray(clearKey1),
                                Utils.hexStringToByteArray(clearKey2)
                        ),
                        false);

                String hexkcv = Utils.getKcv(key);
                isLoaded = ServiceManager.getInstence().getPinpad().loadMainKeyByArea(MDK_area, MDK_index, key);
                if (isLoaded == true) {
                    // keyReferenceObj keeps its earlier entries, so rewriting the file preserves
                    // the other stored values.
                    keyReferenceObj.put("mdk_kcv", hexkcv);
                    keyReferenceObj.put("kin", kin);
                    writeFile(keyReferenceObj.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return isLoaded;
    }

    void writeFile(String iniFileContent) throws Exception {
        // Replaces the whole file with the given text, encoded in the platform default charset.
        File file = new File(Environment.getExternalStorageDirectory(), "norrora_" + getDeviceId() + ".txt");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte[] ab = iniFileContent.getBytes();
            fos.write(ab);
        } finally {
            if (fos != null)
                fos.close();
        }
    }

    String readFile() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "norrora_" + getDeviceId() + ".txt");
        // The buffer is sized from the file length, and a missing file throws from the stream
        // constructor.
        byte[] ab = new byte[(int) file.length()];
        FileInputStream fis = new FileInputStream(file);
        try {
            fis.read(ab);
        } finally {
            fis.close();
        }
        return new String(ab);
    }

    /**
     * Re-reads and parses the file on each call instead of using keyReferenceObj. A missing file,
     * bad JSON or a missing key all give null, because getString throws on an absent key.
     */
    String getValueFromFile(String key) {
        String value = null;
        try {
            String jsonStr = readFile();
            value = new JSONObject(jsonStr).getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            value = null;
        }
        return value;
    }

    /**
     * Updates the in-memory object first, then rewrites the file; failures are only logged.
     */
    void setValueToFile(String key, String value) {
        try {
            keyReferenceObj.put(key, value);
            writeFile(keyReferenceObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
