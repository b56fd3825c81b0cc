/*
 * Event carrying a string code and a payload of any type, both fixed at construction and read
 * through getters.
 */
package com.talvoria.justbilling.custom_events;

public class JBEvent<T> {

    private final String EventCode;
    private final T EventData;

    public JBEvent(String eventCode, T eventData){
        EventCode=eventCode;
        EventData=eventData;
    }

    public String getEventCode() {
        return EventCode;
    }

    public T getEventData() {
        return EventData;
    }
}
