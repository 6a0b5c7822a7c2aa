package com.ralravio.sysmobile3;

/**
 * Stub class for Manifest permissions.
 */
public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.ralravio.sysmobile3.permission.MAPS_RECEIVE";
    }
}
