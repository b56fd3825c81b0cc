/*
 * Stand-in for ksoap2-android (org.ksoap2), which no reachable registry serves: a small SOAP 1.1
 * client with only the members the app calls, written from those calls.
 */
package org.ksoap2;

/**
 * A SOAP envelope: the outgoing body object and, after a call, the parsed response body.
 */
public class SoapEnvelope {

    /**
     * SOAP 1.1.
     */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    protected final int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
