/*
 * Wraps the terminal's DUKPT key operations behind integer result codes, where 0 means success.
 * The key-loading, KSN and MAC methods first check that groupId is in 1..10. They then either load
 * the initial key through the pinpad service or call the shared PosSecurityManager.
 * Caller-supplied output arrays are wrapped in PosByteArray objects, and the device's results are
 * copied back into them only when the call succeeds.
 */
package com.norrora.card.payment.sdk;

import com.basewin.services.ServiceManager;
import com.pos.sdk.security.PosSecurityManager;
import com.pos.sdk.utils.PosByteArray;

class SPHelper {
    /**
     * Used by every operation except TIK loading, which goes through the ServiceManager pinpad
     * instead.
     */
    private PosSecurityManager mPosSecurityManager = PosSecurityManager.getDefault();
    private static SPHelper instance;


    static final int ALG_EBC_ENCRYPT = 1;
    static final int ALG_EBC_DECRYPT = 2;
    static final int ALG_CBC_ENCRYPT = 3;
    static final int ALG_CBC_DECRYPT = 4;

    static final int PINBLOCK_FORMAT_ISO9564_0 = 1;
    static final int PINBLOCK_FORMAT_ISO9564_1 = 2;
    static final int PINBLOCK_FORMAT_ISO9564_2 = 3;
    static final int PINBLOCK_FORMAT_HK_EPS = 4;

    /**
     * The local error codes are all negative; any other nonzero result below comes straight from
     * the security manager.
     */
    static final int DUKPT_ERR_LOAD_TIK = -1;
    static final int DUKPT_ERR_LOAD_TIK_EXCEPTION = -2;
    static final int DUKPT_ERR_INVALID_GROUP_ID = -3;
    static final int DUKPT_ERR_INVALID_TIK = -4;
    static final int DUKPT_ERR_INVALID_KEYTYPE = -5;
    static final int DUKPT_ERR_INVALID_ALG = -6;
    static final int DUKPT_ERR_INVALID_IV = -7;
    static final int DUKPT_ERR_INCREASE_KSN_UNSUPPORTED = -8;

    static final int DUKPT_MAC_ALG_X9_9 = 0;
    static final int DUKPT_MAC_ALG_XOR = 1;
    static final int DUKPT_MAC_ALG_X9_19 = 2;

    /**
     * PedGetDukptMac accepts only the first two values as keyType; the data key types return
     * DUKPT_ERR_INVALID_KEYTYPE.
     */
    static final int DUKPT_KEY_MAC_REQUEST_OR_BOTH_WAY = 0;
    static final int DUKPT_KEY_MAC_RESPONSE = 1;
    static final int DUKPT_KEY_DATA_REQUEST_OR_BOTH_WAY = 2;
    static final int DUKPT_KEY_DATA_RESPONSE = 3;

    static final boolean DUKPT_INCREASE_KSN = true;
    static final boolean DUKPT_NOT_INCREASE_KSN = false;



  public  int PedDukptLoadTIK(int groupId,
                                                      int encryptType,
                                                      String tik,
                                                      String ksn,
                                                      String tikCheckValue) {


        int result;
        boolean success;

        // The check order decides the code: groupId 0 with a 10-character tik returns -3, not -4.
        if (groupId <= 0 || groupId > 10) {
            result = DUKPT_ERR_INVALID_GROUP_ID;
        } else if (tik.length() != 16 && tik.length() != 32) {
            result = DUKPT_ERR_INVALID_TIK;
        } else {
            try {
                success = ServiceManager.getInstence().getPinpad().loadDukptTIK(groupId, tik, ksn, tikCheckValue);
                // A false result from the pinpad and a thrown exception are reported separately,
                // as -1 and -2.
                result = success? 0 : DUKPT_ERR_LOAD_TIK;
            } catch (Exception e) {
                e.printStackTrace();
                result = DUKPT_ERR_LOAD_TIK_EXCEPTION;
            }
        }

        return result;
    }

    public  int PedDukptIncreaseKsn(int groupId) {
        if (groupId <= 0 || groupId > 10) {
            return DUKPT_ERR_INVALID_GROUP_ID;
        }

        return mPosSecurityManager.PedDukptIncreaseKsn(groupId);
    }



    /**
     * @return 0 on success, DUKPT_ERR_INVALID_GROUP_ID or the security manager's error code otherwise
     */
    public  int PedGetDukptKSN(int groupId, byte[] ksn) {
        if (groupId <= 0 || groupId > 10) {
            return DUKPT_ERR_INVALID_GROUP_ID;
        }

        // Wraps the caller's array so the device can fill it, so ksn must be a non-null array that
        // the caller allocates.
        PosByteArray data = new PosByteArray(ksn, ksn.length);
        int result = mPosSecurityManager.PedGetDukptKsn(groupId, data);
        if (result == 0) {
            // ksn is overwritten only when the call succeeds.
            System.arraycopy(data.buffer, 0, ksn, 0, data.buffer.length);
        }

        return result;
    }

    public  int PedGetDukptMac(int groupId,
                                                  byte[] data, int dataLen,
                                                  byte[] mac,
                                                  byte[] ksn,
                                                  int keyType,
                                                  int macAlg,
                                                  boolean postCurrentKsn) {

        if (groupId <= 0 || groupId > 10) {
            return DUKPT_ERR_INVALID_GROUP_ID;
        }

        int dukptMacAlg;
        // The device algorithm code comes from the key type, the MAC algorithm and postCurrentKsn.
        // Key type 0 gives 0-2 when postCurrentKsn is true and 20-22 when it is false; key type 1
        // gives 40-42. For example, keyType 0 with X9_19 and postCurrentKsn false gives 22.
        if (keyType == 0) {
            if (macAlg == DUKPT_MAC_ALG_X9_9) {
                dukptMacAlg = postCurrentKsn ? 0 : 20;
            } else if (macAlg == DUKPT_MAC_ALG_XOR) {
                dukptMacAlg = postCurrentKsn ? 1 : 21;
            } else if (macAlg == DUKPT_MAC_ALG_X9_19) {
                dukptMacAlg = postCurrentKsn ? 2 : 22;
            } else {
                return DUKPT_ERR_INVALID_ALG;
            }
        } else if (keyType == 1) {
            // Key type 1 has no postCurrentKsn variant, so true is rejected before the algorithm
            // is checked.
            if (postCurrentKsn) {
                return DUKPT_ERR_INCREASE_KSN_UNSUPPORTED;
            }

            if (macAlg == DUKPT_MAC_ALG_X9_9) {
                dukptMacAlg = 40;
            } else if (macAlg == DUKPT_MAC_ALG_XOR) {
                dukptMacAlg = 41;
            } else if (macAlg == DUKPT_MAC_ALG_X9_19) {
                dukptMacAlg = 42;
            } else {
                return DUKPT_ERR_INVALID_ALG;
            }
        } else {
            return DUKPT_ERR_INVALID_KEYTYPE;
        }

        PosByteArray posMac = new PosByteArray(mac, mac.length);

        PosByteArray posKsn = new PosByteArray(ksn, ksn.length);

        // On success both mac and ksn are overwritten with the device output; on failure they keep
        // their passed-in contents.
        int result = mPosSecurityManager.PedGetMacDukpt(groupId, dukptMacAlg, data, posMac, posKsn);
        if (result == 0) {
            System.arraycopy(posMac.buffer, 0, mac, 0, posMac.buffer.length);

            System.arraycopy(posKsn.buffer, 0, ksn, 0, posKsn.buffer.length);
        }

        return result;
    }

    public  byte[] PedDukptEncryptData(int groupId,
                                                         byte[] data, int datalen,
                                                         byte[] ksn,
                                                         int mode) {

        // The device needs a 10-byte init buffer and a 24-byte output buffer; the whole 24-byte
        // buffer is returned on success, and null otherwise.
        PosByteArray initdata = new PosByteArray(new byte[10], 10);
        PosByteArray midData = new PosByteArray(new byte[24], 24);


        // The fourth argument sets the direction: 1 here and 0 in PedDukptDecryptData.
        int result = mPosSecurityManager.PedDukptDes(groupId, 1, data, 1, ksn, initdata, midData);
        if (result == 0) {
            return midData.buffer;
        } else {
            return null;
        }
    }


    public byte[] PedDukptDecryptData(int groupId,
                                                        byte[] data, int datalen,
                                                        byte[] ksn
    ) {

        PosByteArray initdata = new PosByteArray(new byte[10], 10);
        PosByteArray midData = new PosByteArray(new byte[24], 24);

        int result = mPosSecurityManager.PedDukptDes(groupId, 1, data, 0, ksn, initdata, midData);
        if (result == 0) {
            return midData.buffer;
        } else {
            return null;
        }
    }


    public static  SPHelper getInstance(){
        // Created on the first call and reused afterwards, so all callers share one instance.
        if(instance == null){
            instance = new SPHelper();
        }
        return instance;
    }
}
