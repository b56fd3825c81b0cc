/*
 * Groups a number, name, parent product and price as public text fields read directly; only the
 * number is final, so it is fixed at construction.
 */
package com.talvoria.justbilling.service_layer.responses;

public class GradProductResponse {

    public final String gradNumber;
    public String gradName;
    public String gradparentProd;
    public String gradprice;

    public GradProductResponse(String gradNumber, String gradName, String gradparentProd, String gradprice) {
        this.gradNumber = gradNumber;
        this.gradName = gradName;
        this.gradparentProd = gradparentProd;
        this.gradprice = gradprice;
    }


}
