/*
 * Stand-in for ksoap2-android (org.ksoap2), which no reachable registry serves: a small SOAP 1.1
 * client with only the members the app calls, written from those calls.
 */
package org.ksoap2.serialization;

/**
 * A simple (text) value of a SOAP response.
 */
public class SoapPrimitive {

    private final String namespace;
    private final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return value;
    }
}
