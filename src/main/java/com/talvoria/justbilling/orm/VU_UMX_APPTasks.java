/*
 * Extends SYS_AppTasks with creation, modification and deletion values plus a role name and user
 * id, all kept as Strings. None of them has a setter, so they stay null unless something writes
 * the private fields directly.
 */
package com.talvoria.justbilling.orm;

public class VU_UMX_APPTasks extends SYS_AppTasks {

    private String Creation;
    private String Modification;
    private String Deletion;

    private String RoleName;
    private String UserID;


    public String getCreation() {
        return Creation;
    }

    public String getModification() {
        return Modification;
    }

    public String getDeletion() {
        return Deletion;
    }

    public String getRoleName() {
        return RoleName;
    }

    public String getUserID() {
        return UserID;
    }
}
