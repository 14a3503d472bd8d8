// Stand-in for ksoap2's SoapPrimitive (not served by any reachable registry): the text of one response element.
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String value;

    SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
