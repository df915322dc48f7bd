/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.tordania.mysim;

public final class Manifest {

    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.tordania.mysim.permission.C2D_MESSAGE";
    }

}
