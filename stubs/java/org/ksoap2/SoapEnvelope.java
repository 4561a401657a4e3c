/*
 * Stand-in for ksoap2-android's SoapEnvelope (only the members the app uses).
 */
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The request's body element, and the answer's result once a call is made. */
    public Object bodyOut;
    public Object bodyIn;

    /**
     * Ignores version; ksoap2 stores it.
     */
    public SoapEnvelope(int version) {
    }
}
