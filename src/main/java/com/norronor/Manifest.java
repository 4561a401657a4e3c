/*
 * Holds the permission string MainActivity requires from senders of status broadcasts.
 */
package com.norronor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.norronor.permission.C2D_MESSAGE";
    }
}
