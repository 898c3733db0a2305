package com.obtatec.video;

/**
 * Permission name constant, built from the package name com.obtatec.video.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.obtatec.video.permission.C2D_MESSAGE";
    }
}
