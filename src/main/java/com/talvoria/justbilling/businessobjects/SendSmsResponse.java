/*
 * Holds the gateway reply as a plain status string and a list of per-message Data entries, with no
 * parsing or checks of its own.
 */
package com.talvoria.justbilling.businessobjects;

import java.util.ArrayList;

/**
 * Reply of the SMS gateway: an overall status and one status per message sent.
 */
public class SendSmsResponse {

    private String status;
    private ArrayList<Data> data;

    public SendSmsResponse() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * Stores the list reference as passed, so later changes to that list show through getData;
     * data stays null until set.
     */
    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public static class Data {

        private String status;

        public Data() {
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
