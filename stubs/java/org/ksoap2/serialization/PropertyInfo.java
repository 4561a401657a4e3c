/*
 * Stand-in for ksoap2-android's PropertyInfo: one named parameter of a request.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

    public String name;
    public Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Type ignored; ksoap2 stores it.
     */
    public void setType(Object type) {
    }
}
