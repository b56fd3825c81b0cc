/*
 * Builds a tag-length-value payload from two identifiers, an optional amount and optional text
 * fields, appends a CRC-16 checksum, and draws the result as a QR code bitmap. Callers construct
 * it with the two identifiers, set the amount and any optional fields through setters, then call
 * getQRCode. getQRCode calls getTLVString, which takes the fields plus the CRC tag and length from
 * getCRCInputString, checksums that string with calculateCRC, stores the result in the CRC field
 * and appends it; CreateCode then encodes the string with ZXing. Any failure on the way, including
 * an unset amount or identifier, makes getQRCode return null.
 */
package com.talvoria.justbilling.orm;

import android.graphics.Bitmap;

import com.talvoria.justbilling.util.ValidationHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.math.BigDecimal;
import java.util.Hashtable;

import static android.graphics.Color.BLACK;
import static android.graphics.Color.WHITE;

public class ThawaniQRCodeData {
    private String merchantID;
    private String thirdPartyID;
    /**
     * Must be non-null before getQRCode, because getCRCInputString compares it to zero; zero or
     * negative values leave the amount out of the payload.
     */
    private BigDecimal amount;
    private String requestTransactionID;
    private String additionalDataField1;
    private String additionalDataField2;
    /**
     * getTLVString overwrites this on every QR build, so a value passed to setCRC never reaches
     * the payload.
     */
    private String CRC;

    /**
     * Two-digit tag codes, fixed by the constructor and readable only through getters; each one
     * goes before its field's length and value in the payload.
     */
    private String tagMerchantID;
    private String tagThirdPartyID ;
    private String tagAmount ;
    private String tagRequestTransactionID;
    private String tagAdditionalDataField1;
    private String tagAdditionalDataField2 ;
    private String tagCRC ;

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public String getThirdPartyID() {
        return thirdPartyID;
    }

    public void setThirdPartyID(String thirdPartyID) {
        this.thirdPartyID = thirdPartyID;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getRequestTransactionID() {
        return requestTransactionID;
    }

    public void setRequestTransactionID(String requestTransactionID) {
        this.requestTransactionID = requestTransactionID;
    }

    public String getAdditionalDataField1() {
        return additionalDataField1;
    }

    public void setAdditionalDataField1(String additionalDataField1) {
        this.additionalDataField1 = additionalDataField1;
    }

    public String getAdditionalDataField2() {
        return additionalDataField2;
    }

    public void setAdditionalDataField2(String additionalDataField2) {
        this.additionalDataField2 = additionalDataField2;
    }

    public String getCRC() {
        return CRC;
    }

    public void setCRC(String CRC) {
        this.CRC = CRC;
    }

    public String getTagMerchantID() {
        return tagMerchantID;
    }

    public String getTagThirdPartyID() {
        return tagThirdPartyID;
    }

    public String getTagAmount() {
        return tagAmount;
    }

    public String getTagRequestTransactionID() {
        return tagRequestTransactionID;
    }

    public String getTagAdditionalDataField1() {
        return tagAdditionalDataField1;
    }

    public String getTagAdditionalDataField2() {
        return tagAdditionalDataField2;
    }

    public String getTagCRC() {
        return tagCRC;
    }



    /**
     * Only the two identifiers are set here; amount stays null until setAmount is called.
     */
    public ThawaniQRCodeData( String merchantID, String thirdPartyID) {
        this.merchantID = merchantID;
        this.thirdPartyID = thirdPartyID;
        this.tagMerchantID = "01" ;
        this.tagThirdPartyID = "02" ;
        this.tagAmount = "03" ;
        this.tagRequestTransactionID = "04" ;
        this.tagAdditionalDataField1 = "05" ;
        this.tagAdditionalDataField2 = "06" ;
        this.tagCRC = "11" ;
    }



    /**
     * Pads lengths below ten to two characters, so 7 becomes "07" while 12 stays "12".
     */
    private String getDoubleDigitLength(int len){
        if(len < 10){
            return "0"+Integer.toString(len);
        }else {
            return Integer.toString(len);
        }
    }

    /**
     * Appends tag, two-digit length and value for each field in tag order 01 to 06, then the CRC
     * tag and its fixed length, so the checksum covers its own tag and length but not its value.
     */
    private String getCRCInputString(){
        String tlv = "" ;

        tlv += this.tagMerchantID ;
        tlv += this.getDoubleDigitLength(this.merchantID.length()) ;
        tlv += this.merchantID ;

        tlv += this.tagThirdPartyID ;
        tlv += this.getDoubleDigitLength(this.thirdPartyID.length()) ;
        tlv += this.thirdPartyID ;

        //Optional included only if amount greater than 0
        if(this.amount.compareTo(BigDecimal.ZERO) > 0) {
            tlv += this.tagAmount;
            // The length counts the decimal text, so an amount of 1.500 with scale 3 writes "03",
            // "05", "1.500"; trailing zeros from the scale are counted.
            tlv += this.getDoubleDigitLength(this.amount.toString().length());
            tlv += this.amount.toString();
        }

        //Optional may not included if null/empty
        if(!ValidationHelper.isNullOrEmpty(this.requestTransactionID)) {
            tlv += this.tagRequestTransactionID;
            tlv += this.getDoubleDigitLength(this.requestTransactionID.length());
            tlv += this.requestTransactionID;
        }
        //Optional may not included if null/empty
        if(!ValidationHelper.isNullOrEmpty(this.additionalDataField1)) {
            tlv += this.tagAdditionalDataField1;
            tlv += this.getDoubleDigitLength(this.additionalDataField1.length());
            tlv += this.additionalDataField1;
        }
        //Optional may not included if null/empty
        if(!ValidationHelper.isNullOrEmpty(this.additionalDataField2)) {
            tlv += this.tagAdditionalDataField2;
            tlv += this.getDoubleDigitLength(this.additionalDataField2.length());
            tlv += this.additionalDataField2;
        }
        //CRC tag with a value length of 4
        tlv += this.tagCRC;
        tlv += "04";
        return tlv ;
    }

    // CRC-16/CCITT with initial value 0xFFFF, computed byte by byte
    private String calculateCRC(String str){
        int LEN;
        int CRC;
        CRC = 0xFFFF;
        byte[] s = str.getBytes();
        LEN = s.length;
        for (int j = 0; j < LEN; j++) {
            // Swaps the two bytes of the 16-bit register; the mask clears bits that the left shift
            // pushes above 16, because CRC is a 32-bit int.
            CRC = ((CRC << 8) | (CRC >>> 8)) & 0xFFFF;
            // The & 0xFF turns a signed byte such as -61 into 195 before it is XORed into the low
            // byte.
            CRC ^= (s[j] & 0xFF);
            // These three shift-and-XOR steps fold the low byte through the polynomial without a
            // lookup table; the last two are masked back to 16 bits.
            CRC ^= (CRC & 0xFF) >> 4;
            CRC ^= (CRC << 12) & 0xFFFF;
            CRC ^= ((CRC & 0xFF) << 5) & 0xFFFF;
        }
        // Upper-cased and left-padded to four characters, so a register of 0xA3 becomes "00A3",
        // which matches the length 04 already written.
        String hex = Integer.toString(CRC & 0xFFFF, 16).toUpperCase();
        while (hex.length() < 4) {
            hex = "0" + hex;
        }
        return hex;
    }


    private String getTLVString(){
        String tlv = this.getCRCInputString() ;
        // Stores the checksum as a side effect, so getCRC returns the value from the last payload
        // built.
        this.CRC = this.calculateCRC(tlv) ;
        tlv += this.CRC ;
        return tlv ;
    }

    public Bitmap getQRCode(){
        try {
            // Each call rebuilds the payload and checksum from the current field values.
            return CreateCode(this.getTLVString(),BarcodeFormat.QR_CODE);
        }catch (Exception e){
            return null ;
        }
    }

    private Bitmap CreateCode(String content, BarcodeFormat barcodeType) throws WriterException {
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // 256 by 256 is the size requested, but the matrix may come back a different size, so the
        // loops read width and height from it.
        BitMatrix result = new MultiFormatWriter().encode(content, barcodeType,256, 256, hints);
        int width = result.getWidth();
        int height = result.getHeight();
        // Row-major pixel array indexed by y * width + x; set modules are drawn black and the rest
        // white.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? BLACK : WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because each row in pixels holds exactly width entries.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
