/*
 * Stand-in for ksoap2-android (org.ksoap2), which no reachable registry serves: a small SOAP 1.1
 * client with only the members the app calls, written from those calls.
 */
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a SOAP 1.1 envelope over HTTP(S) and parses the reply into the envelope.
 */
public class HttpTransportSE {

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = writeEnvelope(envelope);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            byte[] reply;
            try (InputStream stream = in; ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
                byte[] chunk = new byte[4096];
                int read;
                while ((read = stream.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
                reply = buffer.toByteArray();
            }
            envelope.bodyIn = readBody(reply);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] writeEnvelope(SoapEnvelope envelope) throws IOException {
        XmlSerializer xml = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        xml.setOutput(writer);
        xml.startDocument("UTF-8", null);
        // Here the envelope has no soap:Header element and declares only the envelope prefix and
        // the request's default namespace. ksoap2's envelope always writes an empty Header before
        // the Body and declares its xsi, xsd and encoding prefixes.
        xml.setPrefix("soap", SoapEnvelope.ENV);
        xml.startTag(SoapEnvelope.ENV, "Envelope");
        xml.startTag(SoapEnvelope.ENV, "Body");
        if (envelope.bodyOut instanceof SoapObject) {
            boolean dotNet = envelope instanceof SoapSerializationEnvelope && ((SoapSerializationEnvelope) envelope).dotNet;
            writeObject(xml, (SoapObject) envelope.bodyOut, dotNet);
        }
        xml.endTag(SoapEnvelope.ENV, "Body");
        xml.endTag(SoapEnvelope.ENV, "Envelope");
        xml.endDocument();
        return writer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void writeObject(XmlSerializer xml, SoapObject object, boolean dotNet) throws IOException {
        String namespace = object.getNamespace() == null ? "" : object.getNamespace();
        xml.setPrefix("", namespace);
        xml.startTag(namespace, object.getName());
        String propertyNamespace = dotNet ? namespace : "";
        for (int i = 0; i < object.getPropertyCount(); i++) {
            Object value = object.getProperty(i);
            if (value instanceof SoapObject) {
                writeObject(xml, (SoapObject) value, dotNet);
                continue;
            }
            // No property gets an xsi:type attribute, and a null value gives an empty element.
            // ksoap2 types each property unless implicitTypes is set, and it marks a null value
            // with an xsi null attribute.
            xml.startTag(propertyNamespace, object.getPropertyName(i));
            if (value != null) {
                xml.text(value.toString());
            }
            xml.endTag(propertyNamespace, object.getPropertyName(i));
        }
        xml.endTag(namespace, object.getName());
    }

    /**
     * The first element inside the Body as a SoapObject, or a SoapFault for a fault.
     */
    private static Object readBody(byte[] reply) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new ByteArrayInputStream(reply), "UTF-8");
        int event = parser.getEventType();
        boolean inBody = false;
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                if (!inBody) {
                    inBody = "Body".equals(parser.getName());
                } else if ("Fault".equals(parser.getName())) {
                    return readFault(parser);
                } else {
                    Object value = readElement(parser);
                    return value instanceof SoapObject ? value
                            : new SoapObject(parser.getNamespace(), parser.getName()).addProperty(parser.getName(), value);
                }
            }
            event = parser.next();
        }
        return null;
    }

    /**
     * Reads the element the parser stands on: a SoapPrimitive when it holds text only, otherwise
     * a SoapObject of its child elements. Leaves the parser on the element's end tag.
     */
    private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Attributes are never read here. An element marked xsi:nil therefore becomes an empty
        // SoapPrimitive instead of null, and href/id multi-references are not resolved as they are
        // in ksoap2.
        String namespace = parser.getNamespace();
        String name = parser.getName();
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        int event = parser.next();
        while (event != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                String childName = parser.getName();
                object.addProperty(childName, readElement(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
            event = parser.next();
        }
        return object != null ? object : new SoapPrimitive(namespace, name, text.toString());
    }

    private static SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Only faultcode and faultstring are kept here, while ksoap2's SoapFault also reads
        // faultactor and detail.
        Object fault = readElement(parser);
        String code = "";
        String message = "";
        if (fault instanceof SoapObject) {
            SoapObject faultObject = (SoapObject) fault;
            for (int i = 0; i < faultObject.getPropertyCount(); i++) {
                if ("faultcode".equals(faultObject.getPropertyName(i))) {
                    code = String.valueOf(faultObject.getProperty(i));
                } else if ("faultstring".equals(faultObject.getPropertyName(i))) {
                    message = String.valueOf(faultObject.getProperty(i));
                }
            }
        }
        return new SoapFault(code, message);
    }
}
