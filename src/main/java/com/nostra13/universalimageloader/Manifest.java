package com.nostra13.universalimageloader;

public final class Manifest { 
    public static final class permission { 
        /**
         * The permission name is built on the com.dalnovan.boom package.
         */
        public static final String C2D_MESSAGE="com.dalnovan.boom.permission.C2D_MESSAGE"; 
    } 
}
