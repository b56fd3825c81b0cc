/*
 * Carries one task row together with the role and user it applies to: the task's code, name,
 * sequence number, group type, the Pro, Free, MultiBranch and Android values, and its creation,
 * modification and deletion values. Every value is a String and nothing is parsed or checked here.
 * The fields are public and also have accessors, so callers may use either way to reach the same
 * state.
 */
package com.talvoria.justbilling.orm;

public class VU_UMX_RoleAppTasks {

    /**
     * Public fields mean a direct assignment and a setter call have the same effect; no setter
     * adds any logic.
     */
    public String TaskCode;
    public String TaskName;
    /**
     * TaskSeqNo is text, so ordering by it compares strings ("10" sorts before "9") unless callers
     * parse it to a number first.
     */
    public String TaskSeqNo;
    public String GroupType;
    public String Pro;
    public String Free;
    public String MultiBranch;
    public String Android;
    /**
     * Creation, Modification and Deletion are Strings, not booleans; whatever values they hold are
     * passed through without interpretation.
     */
    public String Creation;
    public String Modification;
    public String Deletion;
    public String RoleName;
    public String UserID;

    public String getTaskCode() {
        return TaskCode;
    }

    public void setTaskCode(String taskCode) {
        TaskCode = taskCode;
    }

    public String getTaskName() {
        return TaskName;
    }

    public void setTaskName(String taskName) {
        TaskName = taskName;
    }

    public String getTaskSeqNo() {
        return TaskSeqNo;
    }

    public void setTaskSeqNo(String taskSeqNo) {
        TaskSeqNo = taskSeqNo;
    }

    public String getGroupType() {
        return GroupType;
    }

    public void setGroupType(String groupType) {
        GroupType = groupType;
    }

    public String getPro() {
        return Pro;
    }

    public void setPro(String pro) {
        Pro = pro;
    }

    public String getFree() {
        return Free;
    }

    public void setFree(String free) {
        Free = free;
    }

    public String getMultiBranch() {
        return MultiBranch;
    }

    public void setMultiBranch(String multiBranch) {
        MultiBranch = multiBranch;
    }

    public String getCreation() {
        return Creation;
    }

    public void setCreation(String creation) {
        Creation = creation;
    }

    public String getModification() {
        return Modification;
    }

    public void setModification(String modification) {
        Modification = modification;
    }

    public String getDeletion() {
        return Deletion;
    }

    public void setDeletion(String deletion) {
        Deletion = deletion;
    }

    public String getRoleName() {
        return RoleName;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getAndroid() {
        return Android;
    }

    public void setAndroid(String android) {
        Android = android;
    }
}
