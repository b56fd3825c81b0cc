/*
 * Describes one application task, its code, name, sequence number, group and four text flags,
 * through plain getters and setters with no logic. Pro, Free, MultiBranch and Android are Strings
 * rather than booleans, so callers compare their text, and an unset flag is null.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class SYS_AppTasks implements Serializable {

    private String TaskCode;
    private String TaskName;
    /**
     * TaskSeqNo is an int, so a new object holds 0, and nothing here sorts tasks by it or stops
     * two tasks from sharing a value.
     */
    private int TaskSeqNo;
    private String GroupType;
    private String Pro;
    private String Free;
    private String MultiBranch;
    private String Android;

    public SYS_AppTasks() {
    }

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

    public int getTaskSeqNo() {
        return TaskSeqNo;
    }

    public void setTaskSeqNo(int taskSeqNo) {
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

    public String getAndroid() {
        return Android;
    }

    public void setAndroid(String android) {
        Android = android;
    }
}
