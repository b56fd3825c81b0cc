/*
 * Stand-in for ksoap2-android (org.ksoap2), which no reachable registry serves: a small SOAP 1.1
 * client with only the members the app calls, written from those calls.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

/**
 * Envelope that writes a SoapObject request and reads the response into SoapObject and
 * SoapPrimitive values.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /**
     * Writes the request's properties in the request's namespace, as .NET services expect.
     */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * The first value inside the response element (the method's result): a SoapPrimitive for
     * text, a SoapObject for a structure; null when there was no response.
     *
     * @throws SoapFault when the service answered with a fault
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject response = (SoapObject) bodyIn;
        return response.getPropertyCount() == 0 ? null : response.getProperty(0);
    }
}
