/*
 * Declares the custom JPUSH_MESSAGE permission string as a constant for lookup.
 */
package com.ALVOLIO.Qpaile;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.ALVOLIO.Qpaile.permission.JPUSH_MESSAGE";
    }

}
