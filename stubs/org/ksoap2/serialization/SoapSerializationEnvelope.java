// Stand-in for ksoap2's SoapSerializationEnvelope (not served by any reachable registry): writes the request body and reads a one-value reply.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.Map;

public class SoapSerializationEnvelope extends SoapEnvelope {
    // .NET services expect the properties in the method's namespace.
    public boolean dotNet;
    private SoapObject request;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    public Object getResponse() {
        return response;
    }

    public void write(XmlSerializer xml) throws IOException {
        xml.setPrefix("v", ENV);
        xml.startTag(ENV, "Envelope").startTag(ENV, "Body");
        xml.setPrefix(dotNet ? "" : "n0", request.namespace);
        xml.startTag(request.namespace, request.name);
        for (Map.Entry<String, Object> p : request.properties.entrySet()) {
            String ns = dotNet ? request.namespace : "";
            xml.startTag(ns, p.getKey()).text(String.valueOf(p.getValue())).endTag(ns, p.getKey());
        }
        xml.endTag(request.namespace, request.name).endTag(ENV, "Body").endTag(ENV, "Envelope");
        xml.endDocument();
    }

    // The response is the first child of the body's first element, e.g. <XResult> in <XResponse>.
    public void parse(XmlPullParser xml) throws IOException, XmlPullParserException {
        while (xml.next() != XmlPullParser.START_TAG || !"Body".equals(xml.getName())) {
            if (xml.getEventType() == XmlPullParser.END_DOCUMENT) throw new IOException("no SOAP body");
        }
        xml.nextTag();
        if ("Fault".equals(xml.getName())) throw new IOException("SOAP fault");
        response = xml.nextTag() == XmlPullParser.START_TAG
                ? new SoapPrimitive(xml.nextText()) : null;
    }
}
