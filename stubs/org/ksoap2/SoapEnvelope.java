// Stand-in for ksoap2's SoapEnvelope (not served by any reachable registry): the SOAP 1.1 version constant and namespace.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    // Only SOAP 1.1 is used, so the version is not kept.
    public SoapEnvelope(int version) {
    }
}
