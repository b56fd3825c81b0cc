/*
 * Enumerates card schemes, some split into credit and debit variants.
 */
package briritec.reader.Util;

public enum CardType {



        VISACR, VISADB, MASTERCARDCR, MASTERCARDDB, MESTRO, RUPAYCR, RUPAYDB,
        RUPAY,MASTERCARD,AMEX,JCB,MAESTRO

}
