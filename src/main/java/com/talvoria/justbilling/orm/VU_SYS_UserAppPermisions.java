/*
 * Extends UMX_AppUserPermisions with a task name that has no setter in this class.
 */
package com.talvoria.justbilling.orm;

public class VU_SYS_UserAppPermisions extends UMX_AppUserPermisions {
    private String TaskName;

    public String getTaskName() {
        return TaskName;
    }
}
