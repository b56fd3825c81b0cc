/*
 * Four constants naming transaction types; they carry no fields or behaviour.
 */
package briritec.asynctask;

public enum EnumTransactionList {
    SALE,
    COP,
    VOID,
    PRE_AUTH
}
