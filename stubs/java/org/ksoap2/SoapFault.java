/*
 * Stand-in for ksoap2-android (org.ksoap2), which no reachable registry serves: a small SOAP 1.1
 * client with only the members the app calls, written from those calls.
 */
package org.ksoap2;

import java.io.IOException;

/**
 * A fault returned by the SOAP service.
 */
public class SoapFault extends IOException {

    public final String faultcode;
    public final String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}
