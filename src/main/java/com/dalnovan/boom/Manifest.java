package com.dalnovan.boom;

/**
 * String constants for permission names scoped to the com.dalnovan.boom package.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalnovan.boom.permission.C2D_MESSAGE";
    }
}
