/*
 * Stand-in for the BaseWin POS SDK EMV (PBOC) kernel (device SDK, not served). There is no card
 * reader: a session opened with startTransfer waits until a card is presented with presentCard.
 * It then runs the callbacks a kernel runs for that interface, from the data it was sent:
 *  - magstripe (258): onFindingCard with the tracks; the app goes online itself.
 *  - contact chip (259): the card's AID must be one loaded with updateAID, else onError (declined);
 *    onConfirmCardInfo -> confirmCardInfo -> onRequestInputPIN -> comfirmPinpad ->
 *    onAARequestOnlineProcess (IC data built from the card, the amounts and the terminal
 *    parameters) -> inputOnlineProcessResult: approved (513) only when the app reports it went
 *    online and the host answered "00"; otherwise declined (516, code -11 host declined / -2 not
 *    online). Issuer scripts sent back (71/72) are recorded in getScriptResult.
 *  - contactless (260): onContactlessCardType (2 Visa, 3 Mastercard, 1 other) then result 64257
 *    with the kernel record, for the app to go online.
 * Requests without an amount where one is needed are declined (onError).
 */
package com.basewin.services;

import android.content.Intent;

import com.basewin.aidl.OnPBOCListener;
import com.basewin.define.InputPBOCOnlineData;
import com.basewin.define.OutputCardInfoData;
import com.basewin.define.OutputMagCardInfo;
import com.basewin.define.OutputPBOCAAData;
import com.basewin.define.OutputQPBOCResult;
import com.basewin.define.PBOCErrorCode;
import com.basewin.utils.GlobalTransData;
import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.pos.sdk.emvcore.PosEmvParam;
import com.pos.sdk.emvcore.PosTermInfo;
import com.pos.sdk.utils.PosTlv;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PbocBinder {
    public static final int RESULT_APPROVED = 513;
    public static final int RESULT_DECLINED = 516;
    public static final int RESULT_CONTACTLESS_ONLINE = 64257;

    private final List<String> aids = new ArrayList<>();
    private final List<String> capks = new ArrayList<>();
    private PosTermInfo termInfo = new PosTermInfo();
    private PosEmvParam termPara = new PosEmvParam();

    private OnPBOCListener listener;
    private Intent request;
    private StandInCard card;
    private final Map<Integer, byte[]> tlv = new LinkedHashMap<>();
    private byte[] scriptResult;
    private int step;

    private static final int IDLE = 0, WAIT_CARD = 1, WAIT_CONFIRM = 2, WAIT_PIN = 3, WAIT_HOST = 4, DONE = 5;

    // ---- kernel configuration ----

    public void DelAid() {
        aids.clear();
        GlobalTransData.getInstance().setAidInit(false);
    }

    /** aidTlv: the AID parameter set as hex TLV; its 9F06 element names the AID. */
    public boolean updateAID(int action, String aidTlv) {
        String aid = findTag(aidTlv, "9F06");
        if (aid == null) return false;
        aids.add(aid.toUpperCase(Locale.ROOT));
        GlobalTransData.getInstance().setAidInit(true);
        return true;
    }

    public void DelCapk() {
        capks.clear();
        GlobalTransData.getInstance().setCapkInit(false);
    }

    public boolean updateRID(int action, String capkTlv) {
        if (capkTlv == null || capkTlv.isEmpty()) return false;
        capks.add(capkTlv);
        GlobalTransData.getInstance().setCapkInit(true);
        return true;
    }

    public PosTermInfo getPosTermInfo() {
        return termInfo;
    }

    public void setPosTermInfo(PosTermInfo info) {
        termInfo = info;
    }

    public PosEmvParam getPosTermPara() {
        return termPara;
    }

    public void setPosTermPara(PosEmvParam para) {
        termPara = para;
    }

    // ---- session ----

    public void startTransfer(int mode, Intent intent, OnPBOCListener listener) throws Exception {
        this.listener = listener;
        this.request = intent;
        this.card = null;
        this.tlv.clear();
        this.scriptResult = null;
        PosEmvCoreManager.getDefault().reset();
        step = WAIT_CARD;
        listener.onStartPBOC();
    }

    public void stopTransfer() {
        step = IDLE;
        listener = null;
        card = null;
    }

    public boolean isWaitingForCard() {
        return step == WAIT_CARD;
    }

    /** Presents a card to the open session; false when no session waits for a card. */
    public boolean presentCard(StandInCard card) throws Exception {
        if (step != WAIT_CARD || listener == null) return false;
        this.card = card;
        GlobalTransData g = GlobalTransData.getInstance();
        g.CardType = card.cardInterface;
        g.mCurrTran.setCardNumber(card.pan);
        g.mCurrTran.setCardSeqNo(card.sequenceNumber == null ? "" : card.sequenceNumber);
        int useDevice = request.getIntExtra("use_device", 7);
        int bit = card.cardInterface == StandInCard.INTERFACE_MAG ? 1 : card.cardInterface == StandInCard.INTERFACE_CHIP ? 2 : 4;
        if ((useDevice & bit) == 0) {
            error(PBOCErrorCode.DECLINED);
            return true;
        }
        if (card.cardInterface == StandInCard.INTERFACE_MAG) {
            Intent data = new Intent();
            data.putExtra(OutputMagCardInfo.TRACK + 2, card.track2());
            step = DONE;
            listener.onFindingCard(StandInCard.INTERFACE_MAG, data);
            return true;
        }
        if (!request.hasExtra("amount")) {
            error(PBOCErrorCode.DECLINED);
            return true;
        }
        if (!aids.contains(card.aid.toUpperCase(Locale.ROOT))) {
            error(PBOCErrorCode.DECLINED);
            return true;
        }
        buildCardData();
        if (card.cardInterface == StandInCard.INTERFACE_CHIP) {
            step = WAIT_CONFIRM;
            Intent data = new Intent();
            data.putExtra(OutputCardInfoData.PAN, card.pan);
            listener.onConfirmCardInfo(data);
        } else {
            step = DONE;
            int scheme = card.aid.startsWith("A000000003") ? 2 : card.aid.startsWith("A000000004") ? 3 : 1;
            try {
                listener.onContactlessCardType(scheme);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent data = new Intent();
            data.putExtra(OutputQPBOCResult.PAN, card.pan);
            data.putExtra(OutputQPBOCResult.EXPIRED_DATE, card.expiry);
            data.putExtra(OutputQPBOCResult.CARD_SN, card.sequenceNumber);
            data.putExtra(OutputQPBOCResult.KERNEL_DATA, kernelRecord());
            listener.onTransactionResult(RESULT_CONTACTLESS_ONLINE, data);
        }
        return true;
    }

    public void confirmCardInfo() throws Exception {
        if (step != WAIT_CONFIRM) return;
        step = WAIT_PIN;
        listener.onRequestInputPIN(true, 3);
    }

    public void comfirmPinpad(byte[] pinBlock) throws Exception {
        if (step != WAIT_PIN) return;
        step = WAIT_HOST;
        Intent data = new Intent();
        data.putExtra(OutputPBOCAAData.IC_DATA, icData());
        listener.onAARequestOnlineProcess(data);
    }

    public void comfirmSinature() {
    }

    public void selectApplication(int index) {
    }

    public void inputOnlineProcessResult(Intent result) throws Exception {
        if (step != WAIT_HOST) return;
        step = DONE;
        boolean online = result.getBooleanExtra(InputPBOCOnlineData.ONLINE_FLAG, false);
        String rc = result.getStringExtra(InputPBOCOnlineData.RESPONSE_CODE);
        String scripts = result.getStringExtra(InputPBOCOnlineData.IC_DATA);
        if (scripts != null && !scripts.isEmpty()) {
            int n = Math.max(1, countScripts(scripts));
            scriptResult = new byte[5 * n];
            // No script is sent to a card here. Each top-level 71 or 72 template gets a 5-byte EMV
            // Issuer Script Result entry whose first byte 0x20 marks the script as processed
            // successfully, with the identifier bytes left zero. An EMV kernel instead reports the
            // card's own outcome for each script it delivered. The Math.max makes a non-empty
            // string with no 71 or 72 tag still yield one entry, 5 bytes in all.
            for (int i = 0; i < n; i++) scriptResult[5 * i] = 0x20;
        }
        if (rc != null) tlv.put(0x8A, rc.getBytes());
        Intent data = new Intent();
        if (online && "00".equals(rc)) {
            tlv.put(0x9F27, new byte[]{0x40});
            listener.onTransactionResult(RESULT_APPROVED, data);
        } else {
            tlv.put(0x9F27, new byte[]{0x00});
            data.putExtra("code", online ? PBOCErrorCode.HOST_DECLINED : PBOCErrorCode.DECLINED);
            listener.onTransactionResult(RESULT_DECLINED, data);
        }
    }

    public byte[] getEmvTlvData(int tag) {
        byte[] v = tlv.get(tag);
        return v == null ? null : v.clone();
    }

    public byte[] getScriptResult() {
        return scriptResult == null ? null : scriptResult.clone();
    }

    // ---- helpers ----

    private void error(int code) throws Exception {
        step = DONE;
        Intent data = new Intent();
        data.putExtra("code", code);
        listener.onError(data);
    }

    private static byte[] bcd(String digits, int bytes) {
        StringBuilder s = new StringBuilder(digits);
        while (s.length() < bytes * 2) s.insert(0, '0');
        byte[] out = new byte[bytes];
        for (int i = 0; i < bytes; i++) out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    private static byte[] hex(String s) {
        if (s.length() % 2 != 0) s = s + "F";
        return bcd(s, s.length() / 2);
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }

    private String amountDigits() {
        String updated = PosEmvCoreManager.getDefault().getAmount();
        return updated != null ? updated : String.valueOf(request.getIntExtra("amount", 0));
    }

    private void buildCardData() throws Exception {
        String now = new SimpleDateFormat("yyMMddHHmmss", Locale.ROOT).format(new Date());
        tlv.put(0x5A, hex(card.pan));
        tlv.put(0x57, hex(card.pan + "D" + card.expiry + card.serviceCode + "00000"));
        tlv.put(0x5F24, hex(card.expiry + "31"));
        tlv.put(0x5F30, bcd(card.serviceCode, 2));
        tlv.put(0x5F34, bcd(card.sequenceNumber == null ? "00" : card.sequenceNumber, 1));
        if (card.holderName != null) tlv.put(0x5F20, card.holderName.getBytes());
        tlv.put(0x4F, hex(card.aid));
        tlv.put(0x84, hex(card.aid));
        tlv.put(0x9F06, hex(card.aid));
        tlv.put(0x50, (card.aid.startsWith("A000000003") ? "VISA" : card.aid.startsWith("A000000004") ? "MASTERCARD" : "CARD").getBytes());
        tlv.put(0x82, new byte[]{0x39, 0x00});
        tlv.put(0x9F07, new byte[]{(byte) 0xFF, 0x00});
        tlv.put(0x9F08, new byte[]{0x00, (byte) 0x8C});
        // The TVR (95) stays five zero bytes because no offline checks run here, whereas an EMV
        // kernel sets its bits from the checks it performs.
        tlv.put(0x95, new byte[5]);
        tlv.put(0x9B, new byte[]{(byte) 0xE8, 0x00});
        tlv.put(0x9F34, new byte[]{0x42, 0x03, 0x00});
        tlv.put(0x9F02, bcd(amountDigits(), 6));
        String other = PosEmvCoreManager.getDefault().getOtherAmount();
        tlv.put(0x9F03, bcd(other == null ? "0" : other, 6));
        int transType = PosEmvCoreManager.getDefault().getTransType();
        tlv.put(0x9C, new byte[]{(byte) (transType == 8 ? 0x09 : transType == 1 ? 0x01 : 0x00)});
        tlv.put(0x9A, bcd(now.substring(0, 6), 3));
        tlv.put(0x9F21, bcd(now.substring(6), 3));
        tlv.put(0x9F1A, termPara.CountryCode.clone());
        tlv.put(0x5F2A, termPara.TransCurrCode.clone());
        tlv.put(0x9F33, new byte[]{(byte) 0xE0, (byte) 0xF0, (byte) 0xC8});
        tlv.put(0x9F36, bcd(Integer.toHexString(termInfo.TransSeqCount & 0xFFFF), 2));
        tlv.put(0x9F37, bcd(Long.toHexString(System.nanoTime() & 0xFFFFFFFFL), 4));
        tlv.put(0x9F41, bcd(String.valueOf(termInfo.TransSeqCount), 4));
        tlv.put(0x9F10, new byte[]{0x06, 0x01, 0x0A, 0x03, (byte) 0xA0, 0x00, 0x00});
        tlv.put(0x9F27, new byte[]{(byte) 0x80});
        tlv.put(0x94, new byte[]{0x08, 0x01, 0x01, 0x00});
        tlv.put(0x9F09, new byte[]{0x00, (byte) 0x8C});
        tlv.put(0x9F6E, new byte[]{0x20, 0x70, 0x00, 0x00});
        tlv.put(0x9F7C, new byte[0]);
        // Application cryptogram: a digest over the card and transaction data (not a card key).
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        for (int tag : new int[]{0x5A, 0x9F02, 0x9F03, 0x9A, 0x9C, 0x9F37, 0x9F36}) md.update(tlv.get(tag));
        byte[] ac = new byte[8];
        System.arraycopy(md.digest(), 0, ac, 0, 8);
        tlv.put(0x9F26, ac);
    }

    private String icData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int tag : new int[]{0x9F26, 0x9F27, 0x9F10, 0x9F37, 0x9F36, 0x95, 0x9A, 0x9C, 0x9F02, 0x5F2A, 0x82, 0x9F1A, 0x9F03, 0x9F33, 0x9F34, 0x84, 0x9F09, 0x9F41}) {
            byte[] v = tlv.get(tag);
            if (v != null) out.write(PosTlv.constructTlvObject(tag, v), 0, PosTlv.constructTlvObject(tag, v).length);
        }
        return hex(out.toByteArray());
    }

    private String kernelRecord() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<Integer, byte[]> e : tlv.entrySet()) {
            if (e.getValue().length == 0) continue;
            byte[] t = PosTlv.constructTlvObject(e.getKey(), e.getValue());
            out.write(t, 0, t.length);
        }
        return hex(out.toByteArray());
    }

    /** Number of top-level issuer script templates (71 or 72) in a hex TLV string. */
    private static int countScripts(String hexTlv) {
        int n = 0;
        for (String tag : topLevelTags(hexTlv)) if (tag.equals("71") || tag.equals("72")) n++;
        return n;
    }

    private static List<String> topLevelTags(String hexTlv) {
        List<String> tags = new ArrayList<>();
        int pos = 0;
        try {
            while (pos + 4 <= hexTlv.length()) {
                int tagLen = tagLength(hexTlv, pos);
                tags.add(hexTlv.substring(pos, pos + tagLen).toUpperCase(Locale.ROOT));
                pos += tagLen;
                int len = Integer.parseInt(hexTlv.substring(pos, pos + 2), 16);
                pos += 2;
                if (len > 0x80) {
                    int n = len & 0x7F;
                    len = Integer.parseInt(hexTlv.substring(pos, pos + 2 * n), 16);
                    pos += 2 * n;
                }
                pos += 2 * len;
            }
        } catch (RuntimeException e) {
            // malformed tail: the tags read so far stand
        }
        return tags;
    }

    private static int tagLength(String hexTlv, int pos) {
        int first = Integer.parseInt(hexTlv.substring(pos, pos + 2), 16);
        int tagLen = 2;
        if ((first & 0x1F) == 0x1F) {
            tagLen = 4;
            while (pos + tagLen <= hexTlv.length() && (Integer.parseInt(hexTlv.substring(pos + tagLen - 2, pos + tagLen), 16) & 0x80) != 0) tagLen += 2;
        }
        return tagLen;
    }

    /** Value (hex) of the first top-level element with the tag in a hex TLV string, else null. */
    static String findTag(String hexTlv, String tag) {
        int pos = 0;
        while (pos + 4 <= hexTlv.length()) {
            int tagLen = tagLength(hexTlv, pos);
            String t = hexTlv.substring(pos, pos + tagLen);
            pos += tagLen;
            int len = Integer.parseInt(hexTlv.substring(pos, pos + 2), 16);
            pos += 2;
            if (len > 0x80) {
                int n = len & 0x7F;
                len = Integer.parseInt(hexTlv.substring(pos, pos + 2 * n), 16);
                pos += 2 * n;
            }
            if (pos + 2 * len > hexTlv.length()) return null;
            if (t.equalsIgnoreCase(tag)) return hexTlv.substring(pos, pos + 2 * len);
            pos += 2 * len;
        }
        return null;
    }
}
