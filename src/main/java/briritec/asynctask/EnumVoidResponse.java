/*
 * Three void result constants, with no fields or behaviour attached.
 */
package briritec.asynctask;

public enum EnumVoidResponse {
    SUCCESS,
    FAILED,
    BLUETOOTH_FAILED
}
