package com.talvoria.justbilling.service_layer.responses;

/**
 * One nozzle of a fuel pump as the forecourt controller reports it: the grade ID and its unit price,
 * both kept as the received text.
 */
public class NozzleResponse {

    private String gradeID;
    private String price;

    public NozzleResponse(String gradeID, String price) {
        this.gradeID = gradeID;
        this.price = price;
    }

    public String getGradeID() {
        return gradeID;
    }

    public void setGradeID(String gradeID) {
        this.gradeID = gradeID;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
