/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.solvilio.solvilio;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.solvilio.solvilio.permission.JPUSH_MESSAGE";
    }
}
