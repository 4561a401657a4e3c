/*
 * Stand-in for ksoap2-android's SoapPrimitive: a result element's text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

    private final String value;

    /**
     * Namespace, name dropped; ksoap2 keeps them.
     */
    public SoapPrimitive(String namespace, String name, String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
