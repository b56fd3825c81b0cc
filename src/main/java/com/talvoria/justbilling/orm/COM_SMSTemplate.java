/*
 * Wraps a single String of message content, stored and returned unchanged; it reads null until
 * set.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class COM_SMSTemplate implements Serializable {

    private String SMSContent;

    public COM_SMSTemplate() {
    }

    public String getSMSContent() {
        return SMSContent;
    }

    public void setSMSContent(String sMSContent) {
        SMSContent = sMSContent;
    }
}
