package com.talvoria.justbilling.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Computes the app hash that the SMS retriever needs at the end of an activation SMS: the first
 * 11 Base64 characters of SHA-256("packageName signature"), one per signing certificate.
 */
public class AppSignatureHelper extends ContextWrapper {

    private static final int HASH_LENGTH = 11;

    public AppSignatureHelper(Context context) {
        super(context);
    }

    @SuppressWarnings("deprecation")
    public ArrayList<String> getAppSignatures() {
        ArrayList<String> appCodes = new ArrayList<>();
        try {
            String packageName = getPackageName();
            Signature[] signatures = getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null) {
                return appCodes;
            }
            for (Signature signature : signatures) {
                String hash = hash(packageName, signature.toCharsString());
                if (hash != null) {
                    appCodes.add(hash);
                }
            }
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
        }
        return appCodes;
    }

    private static String hash(String packageName, String signature) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hashBytes = digest.digest((packageName + " " + signature).getBytes(StandardCharsets.UTF_8));
            String base64Hash = Base64.encodeToString(Arrays.copyOfRange(hashBytes, 0, 9),
                    Base64.NO_PADDING | Base64.NO_WRAP);
            return base64Hash.substring(0, HASH_LENGTH);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            return null;
        }
    }
}
