/*
 * Stand-in for the SUNMI inner printer service's AIDL callback (device service, not served).
 */
package woyou.aidlservice.jiuiv5;

public interface ICallback {
    void onRunResult(boolean isSuccess);
}
