/*
 * Runs the terminal's key exchange with the payment server as a chain of asynchronous calls.
 * getTMK fetches and checks a terminal master key, getTMKACK acknowledges it and loads it into the
 * pinpad, getDUKPT fetches an IPEK that is decrypted with that loaded key, and getDUKPTACK
 * acknowledges it and loads it as a DUKPT initial key. A stage is skipped when TerminalParameters
 * reports its key as already loaded. The verify methods leave the decoded key material in fields
 * that the acknowledgement steps read afterwards, so each verify must succeed before its ACK runs.
 * The chain ends in the listener's onSuccess, or in onFailure through onKeyExchangeFailure.
 */
package com.norrora.card.payment.sdk;

import com.basewin.services.ServiceManager;
import com.basewin.utils.DES;
import com.basewin.utils.GlobalTransData;
import com.basewin.utils.KeyTools;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @hide
 */
class KeyInjection {

    LoginListener mLoginListener;
    /**
     * Set by verifyTMK and verifyIPEK and read later by the acknowledgement steps. tmkKCV and
     * ipekKCV are the check values that are written to the terminal file once the server
     * acknowledges.
     */
    String IPEK, KSN, TMK_enc, TMK_cv, tmkKCV, ipekKCV;
    /**
     * Read once in the constructor, and nothing in this class updates them after a load, so a new
     * KeyInjection is needed to see fresh state.
     */
    Boolean tmkLoaded = false, ipekLoaded = false;

    boolean debug;
    /**
     * Base sequence number: fetch requests send stan and acknowledgements send stan + 1, for
     * example "100000" then "100001". No method here changes it.
     */
    Integer stan = 100000;
    final TerminalParameters terminalParameters = TerminalParameters.getInstance();

    public KeyInjection(LoginListener mLoginListener) {
        this.mLoginListener = mLoginListener;
        this.tmkLoaded = this.terminalParameters.isTmkLoaded();
        this.ipekLoaded = this.terminalParameters.isIpekLoaded();
        this.debug = !CardPaymentManager.getInstance().isProduction();
    }

    /**
     * Entry point of the chain; when tmkLoaded is already true, no request is made and control
     * passes straight to getDUKPT.
     */
    public void getTMK() {
        if (!this.tmkLoaded) {
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.sessionId = TerminalParameters.getInstance().getLoginSessionid();
            if (debug) {
                apiRequest.kin = terminalParameters.getKIN();
            }

            // A failure reading the device id is only logged, and the request is still sent.
            try {
                apiRequest.deviceId = terminalParameters.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            apiRequest.stan = stan + "";
            apiRequest.uat = CardPaymentManager.getInstance().getUat();
            ApiClient.getInstance().getTMK(apiRequest, new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    ApiResponse apiResponse = response.body();
                    // Success needs a non-null body, status 0 and DE39 "00"; anything else reports
                    // "Key Exchange Failed".
                    if (apiResponse != null && apiResponse.status == 0 && apiResponse.result.DE39.equals("00")) {
                        if (apiResponse.result.DE98 != null) {
                            if (verifyTMK(apiResponse.result.DE98)) {
                                // DE44 is DE07 and DE11 from the response joined as strings, so
                                // "A" and "B" give "AB".
                                String DE44 = apiResponse.result.DE07 + apiResponse.result.DE11;
                                getTMKACK(DE44);
                            } else {
                                onKeyExchangeFailure("TMK KCV verification failed");
                            }
                        } else {
                            // A success response without DE98 is treated as a failure, not as a
                            // skip to getDUKPT.
                            onKeyExchangeFailure("TMK already loaded to Terminal");
                        }

                    } else {
                        onKeyExchangeFailure("Key Exchange Failed");
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    onKeyExchangeFailure("Something went wrong");
                }
            });
        }else {
            getDUKPT();
        }
    }

    /**
     * Reads DE98 as two skipped characters, then 32 hex characters of encrypted key (16 bytes),
     * two more skipped, then the check value from index 36 to the end. Any crypto exception gives
     * false rather than being thrown.
     */
    public Boolean verifyTMK(String DE98) {
        // At exactly 36 characters the check value is empty and the comparison below fails, so
        // only longer input can pass.
        if (DE98.length() < 36) {
            return false;
        }
        TMK_enc = DE98.substring(2, 34);
        tmkKCV = DE98.substring(36, DE98.length());
        byte[] KEKbyte, TMKout;
        byte[] KCV = new byte[16];
        try {
            String KEKstr = KeyTools.GetKeyString(59001, 2);
            // TMK_enc is run through DES.DES_3_ECB with the key string from KeyTools, and the hex
            // result becomes the key whose check value is computed below.
            KEKbyte = Utils.hexStringToByteArray(DES.DES_3_ECB(TMK_enc, KEKstr, 1));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // key check value: zero block encrypted with the key
        TMKout = TripleDES.encrypt(KCV, KEKbyte);
        String TmKKCVStr = Utils.getHexString(TMKout, false);
        String tmpString = TmKKCVStr.substring(0, 6);
        // Only the first 6 hex characters are compared, and only the computed side is upper-cased,
        // so a lower-case value from the server never matches.
        if (tmkKCV.equals(tmpString.toUpperCase())) {
            // getTMKACK hands the pinpad 8 check-value characters, two more than were compared
            // here.
            TMK_cv = TmKKCVStr.substring(0, 8);
            TMK_cv = TMK_cv.toUpperCase();
            return true;
        } else {
            return false;
        }
    }

    public void getTMKACK(String DE44) {
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.sessionId = TerminalParameters.getInstance().getLoginSessionid();
        if (debug) {
            apiRequest.kin = terminalParameters.getKIN();
        }

        try {
            apiRequest.deviceId = terminalParameters.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        apiRequest.de44 = DE44;
        apiRequest.stan = (stan + 1) + "";
        apiRequest.uat = CardPaymentManager.getInstance().getUat();
        ApiClient.getInstance().getTMKACK(apiRequest, new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse apiResponse = response.body();
                if (apiResponse != null && apiResponse.status == 0 && apiResponse.result.DE39.equals("00")) {
                    terminalParameters.setValueToFile("tmk_kcv", tmkKCV);
                    try {
                        // The key goes to the MDK area and index held in TerminalParameters.
                        // verifyIPEK later decrypts with the same area and index, which is why
                        // getDUKPT runs only after this load returns true.
                        if (ServiceManager.getInstence().getPinpad().loadTDKeyByArea(terminalParameters.getMDK_area(), terminalParameters.getMDK_index(), TMK_enc, TMK_cv)) {
                            getDUKPT();
                        } else {
                            onKeyExchangeFailure("Loading Key Failed");
                        }
                    } catch (Exception e) {
                        onKeyExchangeFailure(e.getMessage());
                    }
                } else {
                    onKeyExchangeFailure("Key Exchange Acknowledgement Failed");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                onKeyExchangeFailure("Something went wrong");
            }
        });
    }


    /**
     * Second stage; if ipekLoaded is already true, the whole chain reports success without
     * contacting the server.
     */
    public void getDUKPT() {
        if (!ipekLoaded) {
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.sessionId = TerminalParameters.getInstance().getLoginSessionid();
            if (debug) {
                apiRequest.kin = terminalParameters.getKIN();
            }

            try {
                apiRequest.deviceId = terminalParameters.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            apiRequest.stan = stan + "";
            apiRequest.uat = CardPaymentManager.getInstance().getUat();
            ApiClient.getInstance().getDUKPT(apiRequest, new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    ApiResponse apiResponse = response.body();
                    if (apiResponse != null && apiResponse.status == 0 && apiResponse.result.DE39.equals("00")) {
                        if (apiResponse.result.DE98 != null) {
                            if (verifyIPEK(apiResponse.result.DE98)) {
                                String DE44 = apiResponse.result.DE07 + apiResponse.result.DE11;
                                getDUKPTACK(DE44);
                            } else {
                                onKeyExchangeFailure("Invalid IPEK key");
                            }
                        } else {
                            onKeyExchangeFailure("IPEK key missing");
                        }
                    } else {
                        onKeyExchangeFailure("DUKPT Failed");
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    onKeyExchangeFailure("Something went wrong");
                }
            });
        } else {
            mLoginListener.onSuccess();
        }

    }

    /**
     * Relies on IPEK, KSN and ipekKCV having been set by verifyIPEK.
     */
    public void getDUKPTACK(String DE44) {
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.sessionId = TerminalParameters.getInstance().getLoginSessionid();
        if (debug) {
            apiRequest.kin = terminalParameters.getKIN();
        }

        try {
            apiRequest.deviceId = terminalParameters.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        apiRequest.de44 = DE44;
        apiRequest.stan = (stan + 1) + "";
        apiRequest.uat = CardPaymentManager.getInstance().getUat();
        ApiClient.getInstance().getDUKPTACK(apiRequest, new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                ApiResponse apiResponse = response.body();
                if (apiResponse != null && apiResponse.status == 0 && apiResponse.result.DE39.equals("00")) {
                    terminalParameters.setValueToFile("ipek_kcv", ipekKCV);
                    // The KSN from DE98 goes to GlobalTransData and is passed with the clear IPEK
                    // to PedDukptLoadTIK under the DUKPT group id, with content left null.
                    GlobalTransData.getInstance().setKsn(KSN);
                    String ksn = KSN;
                    String content = null;
                    int loadTIKflag = SPHelper.getInstance().PedDukptLoadTIK(terminalParameters.getDukpt_GROUPid(), 0, IPEK, ksn, content);
                    // A return of 0 from PedDukptLoadTIK counts as success; any other code fails
                    // the chain.
                    if (loadTIKflag == 0) {
                        mLoginListener.onSuccess();
                    } else {
                        onKeyExchangeFailure("Ipek Key Loading Failed");
                    }
                } else {
                    onKeyExchangeFailure("Key Exchange DUKPT Acknowledgement Failed");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                onKeyExchangeFailure("Something went wrong");
            }
        });
    }


    /**
     * Reads DE98 as two skipped characters, 32 hex characters of encrypted IPEK, two skipped, a
     * 6-character check value at 36..42, two skipped, then the KSN from index 44 to the end,
     * upper-cased. With exactly 44 characters the KSN is empty, but the method can still return
     * true.
     */
    public Boolean verifyIPEK(String DE98) {
        if (DE98.length() < 44) {
            return false;
        }
        String IPEK_enc = DE98.substring(2, 34);
        String IPEK_cv = DE98.substring(36, 42);
        KSN = DE98.substring(44, DE98.length()).toUpperCase();
        byte[] KCV = new byte[16];
        try {
            // The pinpad decrypts using the key at the MDK area and index, so the result depends
            // on getTMKACK having loaded the matching TMK there.
            IPEK = ServiceManager.getInstence().getPinpad().decryptDataByArea(terminalParameters.getMDK_area(), terminalParameters.getMDK_index(), 2, IPEK_enc);
            byte IPEK_KCV_bytes[] = TripleDES.encrypt(KCV, Utils.hexStringToByteArray(IPEK));
            String tempKCV = Utils.getHexString(IPEK_KCV_bytes, false);
            tempKCV = tempKCV.substring(0, 6);
            tempKCV = tempKCV.toUpperCase();
            // The received check value is compared as it is against the upper-cased first 6 hex
            // characters of the computed value.
            if (IPEK_cv.equals(tempKCV)) {
                ipekKCV = IPEK_cv;
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Clears the stored login session id before notifying, so every failed exchange also ends the
     * login session.
     */
    public void onKeyExchangeFailure(String errorMessage) {
        TerminalParameters.getInstance().removeLoginSessionid();
        mLoginListener.onFailure(errorMessage);
    }

}
