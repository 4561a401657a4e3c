/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (only the members the app uses).
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Writes the method's parameters in its own namespace, as .NET services expect. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The answer's result element, as a SoapPrimitive. */
    public Object getResponse() {
        // Ksoap2 would throw here for a fault body.
        return bodyIn;
    }
}
