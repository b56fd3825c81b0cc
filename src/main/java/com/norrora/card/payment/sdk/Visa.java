package com.norrora.card.payment.sdk;

import java.util.ArrayList;

/**
 * This class is used to provide the default and predefined offline AID and CAPK list to terminal for Visa Card Scheme
 */
class Visa {

    /**
     * This function returns the predefined AID list for Visa card scheme to populate in terminal for processing offline contact or contactless payment
     * @return returns preset AID list of Visa card scheme object
     */
    public static ArrayList<String> getAidList() {
        // Each string in the list is one AID entry, kept in the order added.
        ArrayList<String> aidData = new ArrayList<>();
        // All four AID entries hold the same tags and values except 9F06 and 9F08. A change to a
        // floor limit, action code or CVM setting must be repeated in each entry to keep them
        // consistent.
        aidData.add(new CardAuthParams()
                .add("9F06", "A0000000031010")  // AID/RID - Application ID
                .add("9F08", "0096")            // APPVERNUM - Application Version Number
                .add("9F1B", "00000000")        // TERMFMIN - Terminal Floor Limit
                .add("DF01", "00")              // PARTSEL - Partial Name Selection
                .add("DF11", "DC4000A800")      // TACDEN - Terminal Action Code - Denial
                .add("DF12", "DC4004F800")      // TACONL - Terminal Action Code - Online
                .add("DF13", "0010000000")      // TACDEF - Terminal Action Code - Default
                .add("DF19", "000000000000")    // TRXLIMIN - Transaction Limit No on Device CVM
                .add("DF20", "000000200000")    // TRXLIMCL - Transaction Limit CVM Required
                .add("DF21", "000000200000")    // FLRLIMCL - Floor Limit CVM Required
                .add("DF18", "01")              // CVM - CVM Required
                .getTlv());

        aidData.add(new CardAuthParams()
                .add("9F06", "A0000000033010")  // AID/RID - Application ID
                .add("9F08", "0096")            // APPVERNUM - Application Version Number
                .add("9F1B", "00000000")        // TERMFMIN - Terminal Floor Limit
                .add("DF01", "00")              // PARTSEL - Partial Name Selection
                .add("DF11", "DC4000A800")      // TACDEN - Terminal Action Code - Denial
                .add("DF12", "DC4004F800")      // TACONL - Terminal Action Code - Online
                .add("DF13", "0010000000")      // TACDEF - Terminal Action Code - Default
                .add("DF19", "000000000000")    // TRXLIMIN - Transaction Limit No on Device CVM
                .add("DF20", "000000200000")    // TRXLIMCL - Transaction Limit CVM Required
                .add("DF21", "000000200000")    // FLRLIMCL - Floor Limit CVM Required
                .add("DF18", "01")              // CVM - CVM Required
                .getTlv());

        // This AID has 16 hex characters where the others have 14. It still starts with
        // A000000003, so getCardType reports it as VISA.
        aidData.add(new CardAuthParams()
                .add("9F06", "A000000003801001") // AID/RID - Application ID
                .add("9F08", "0096")             // APPVERNUM - Application Version Number
                .add("9F1B", "00000000")         // TERMFMIN - Terminal Floor Limit
                .add("DF01", "00")               // PARTSEL - Partial Name Selection
                .add("DF11", "DC4000A800")       // TACDEN - Terminal Action Code - Denial
                .add("DF12", "DC4004F800")       // TACONL - Terminal Action Code - Online
                .add("DF13", "0010000000")       // TACDEF - Terminal Action Code - Default
                .add("DF19", "000000000000")     // TRXLIMIN - Transaction Limit No on Device CVM
                .add("DF20", "000000200000")     // TRXLIMCL - Transaction Limit CVM Required
                .add("DF21", "000000200000")     // FLRLIMCL - Floor Limit CVM Required
                .add("DF18", "01")               // CVM - CVM Required
                .getTlv());

        // This is the only entry whose 9F08 differs from the others.
        aidData.add(new CardAuthParams()
                .add("9F06", "A0000000032010")   // AID/RID - Application ID
                .add("9F08", "008D")             // APPVERNUM - Application Version Number
                .add("9F1B", "00000000")         // TERMFMIN - Terminal Floor Limit
                .add("DF01", "00")               // PARTSEL - Partial Name Selection
                .add("DF11", "DC4000A800")       // TACDEN - Terminal Action Code - Denial
                .add("DF12", "DC4004F800")       // TACONL - Terminal Action Code - Online
                .add("DF13", "0010000000")       // TACDEF - Terminal Action Code - Default
                .add("DF19", "000000000000")     // TRXLIMIN - Transaction Limit No on Device CVM
                .add("DF20", "000000200000")     // TRXLIMCL - Transaction Limit CVM Required
                .add("DF21", "000000200000")     // FLRLIMCL - Floor Limit CVM Required
                .add("DF18", "01")               // CVM - CVM Required
                .getTlv());

        // A new list is built on every call, so a caller may change the returned list without
        // affecting later calls.
        return aidData;
    }

    /**
     * This function returns the predefined CAPK list for Visa card scheme to populate in terminal for finishing RSA authentication while processing offline contact or contactless payment
     * @return returns preset CAPK list of Visa card scheme object
     */
    public static ArrayList<String> getCapkList() {
        ArrayList<String> capkData = new ArrayList<>();
        // All four CAPK entries share the same 9F06 RID and differ by the 9F22 index, so 9F22
        // tells them apart. The modulus is split into several literals that are joined at compile
        // time, and the breaks carry no meaning. When editing, keep the hex digits continuous,
        // with no spaces or separators.
        capkData.add(new CardAuthParams()
                .add("9F06", "A000000003")       // RID - Registered Application Provider Identifier
                .add("9F22", "08")               // CAPKI - Certificate Authority Public Key Index
                .add("DF02", "D9FD6ED75D51D0E30664BD157023EAA1FFA871E4DA65672B863D255E81E137A51DE4F" +
                            "72BCC9E44ACE12127F87E263D3AF9DD9CF35CA4A7B01E907000BA85D24954C2FCA3074825DDD" +
                            "4C0C8F186CB020F683E02F2DEAD3969133F06F7845166ACEB57CA0FC2603445469811D293BFE" +
                            "FBAFAB57631B3DD91E796BF850A25012F1AE38F05AA5C4D6D03B1DC2E568612785938BBC9B3" +
                            "CD3A910C1DA55A5A9218ACE0F7A21287752682F15832A678D6E1ED0B") // MODULE - Certificate Authority Public Key Modulus
                .add("DF03", "20D213126955DE205ADC2FD2822BD22DE21CF9A8") // CHECKSUM - Certificate Authority Public Key Checksum
                .add("DF04", "03")                // EXPONENT - Certificate Authority Public Key Exponent
                .add("DF05", "20241231")          // EXPIRATION - Expiration date of the Certificate Authority Public Key
                .add("DF06", "01")                // HASHID - Hash algorithm indicator
                .add("DF07", "01")                // KEYID - Public Key Algorithm indicator
                .getTlv());

        capkData.add(new CardAuthParams()
                .add("9F06", "A000000003")       // RID - Registered Application Provider Identifier
                .add("9F22", "09")               // CAPKI - Certificate Authority Public Key Index
                .add("DF02", "9D912248DE0A4E39C1A7DDE3F6D2588992C1A4095AFBD1824D1BA74847F2BC49" +
                            "26D2EFD904B4B54954CD189A54C5D1179654F8F9B0D2AB5F0357EB642FEDA95D39" +
                            "12C6576945FAB897E7062CAA44A4AA06B8FE6E3DBA18AF6AE3738E30429EE9BE03" +
                            "427C9D64F695FA8CAB4BFE376853EA34AD1D76BFCAD15908C077FFE6DC5521ECEF" +
                            "5D278A96E26F57359FFAEDA19434B937F1AD999DC5C41EB11935B44C18100E857F" +
                            "431A4A5A6BB65114F174C2D7B59FDF237D6BB1DD0916E644D709DED56481477C75" +
                            "D95CDD68254615F7740EC07F330AC5D67BCD75BF23D28A140826C026DBDE971A37" +
                            "CD3EF9B8DF644AC385010501EFC6509D7A41") // MODULE - Certificate Authority Public Key Modulus
                .add("DF03", "1FF80A40173F52D7D27E0F26A146A1C8CCB29046") // CHECKSUM - Certificate Authority Public Key Checksum
                .add("DF04", "03")                // EXPONENT - Certificate Authority Public Key Exponent
                .add("DF05", "20251231")          // EXPIRATION - Expiration date of the Certificate Authority Public Key
                .add("DF06", "01")                // HASHID - Hash algorithm indicator
                .add("DF07", "01")                // KEYID - Public Key Algorithm indicator
                .getTlv());

        // List order follows the order of the add calls, not the numeric order of the 9F22 index.
        capkData.add(new CardAuthParams()
                .add("9F06", "A000000003")       // RID - Registered Application Provider Identifier
                .add("9F22", "92")               // CAPKI - Certificate Authority Public Key Index
                .add("DF02", "996AF56F569187D09293C14810450ED8EE3357397B18A2458EFAA92DA3B6DF651" +
                            "4EC060195318FD43BE9B8F0CC669E3F844057CBDDF8BDA191BB64473BC8DC9A730D" +
                            "B8F6B4EDE3924186FFD9B8C7735789C23A36BA0B8AF65372EB57EA5D89E7D14E9C7" +
                            "B6B557460F10885DA16AC923F15AF3758F0F03EBD3C5C2C949CBA306DB44E6A2C07" +
                            "6C5F67E281D7EF56785DC4D75945E491F01918800A9E2DC66F60080566CE0DAF8D1" +
                            "7EAD46AD8E30A247C9F") // MODULE - Certificate Authority Public Key Modulus
                .add("DF03", "429C954A3859CEF91295F663C963E582ED6EB253") // CHECKSUM - Certificate Authority Public Key Checksum
                .add("DF04", "03")               // EXPONENT - Certificate Authority Public Key Exponent
                .add("DF05", "20191231")         // EXPIRATION - Expiration date of the Certificate Authority Public Key
                .add("DF06", "01")               // HASHID - Hash algorithm indicator
                .add("DF07", "01")               // KEYID - Public Key Algorithm indicator
                .getTlv());

        capkData.add(new CardAuthParams()
                .add("9F06", "A000000003")       // RID - Registered Application Provider Identifier
                .add("9F22", "89")               // CAPKI - Certificate Authority Public Key Index
                .add("DF02", "E5E195705CE61A0672B8367E7A51713927A04289EA308328FAD28071ECEAE889" +
                            "B3C4F29AC3BDE46772B00D42FD05F27228820F2693990F81B0F6928E240D957EC" +
                            "4484354CD5E5CA9092B444741A0394D3476651232474A9B87A961DA8DD96D90F0" +
                            "36E9B3C52FB09766BDA4D6BC3BDADBC89122B74068F8FA04026C5FA8EF398BC3A" +
                            "B3992A87F6A785CC779BA99F170956623D67A18EB8324263D626BE85BFF77B8B98" +
                            "1C0A3F7849C4F3D8E20542955D19128198547B47AE34DF67F28BE433F33") // MODULE - Certificate Authority Public Key Modulus
                .add("DF03", "7170850B97F83952045CF9CA8B7612DFEB69E9EF") // CHECKSUM - Certificate Authority Public Key Checksum
                .add("DF04", "03")               // EXPONENT - Certificate Authority Public Key Exponent
                .add("DF05", "20231231")         // EXPIRATION - Expiration date of the Certificate Authority Public Key
                .add("DF06", "01")               // HASHID - Hash algorithm indicator
                .add("DF07", "01")               // KEYID - Public Key Algorithm indicator
                .getTlv());

        // A new list is built on every call, so a caller may change the returned list without
        // affecting later calls.
        return capkData;
    }
}
