/*
 * Holds the C2D_MESSAGE permission name as a string constant inside a nested permission class.
 */
package com.elralix.playtofeet;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.elralix.playtofeet.permission.C2D_MESSAGE";
    }
}
