/*
 * Event pairing a string code with a SAL_SalesHeader, plus a flag marking an order record recall;
 * all values are set only by the constructors and read through getters.
 */
package com.talvoria.justbilling.custom_events;

import com.talvoria.justbilling.orm.SAL_SalesHeader;

public class JBRecallEvent {

    private final String EventCode;
    private final SAL_SalesHeader EventData;
    /**
     * Stays false unless the three-argument constructor sets it after delegating to the
     * two-argument form.
     */
    private boolean IsOrderRecordRecall=false;

    public JBRecallEvent(String eventCode, SAL_SalesHeader eventData){
        EventCode=eventCode;
        EventData=eventData;
    }
    public JBRecallEvent(String eventCode, SAL_SalesHeader eventData, boolean isOrderRecordRecall){
        this(eventCode,eventData);
        IsOrderRecordRecall=isOrderRecordRecall;
    }

    public String getEventCode() {
        return EventCode;
    }

    public SAL_SalesHeader getEventData() {
        return EventData;
    }

    public boolean isOrderRecordRecall() {
        return IsOrderRecordRecall;
    }
}
