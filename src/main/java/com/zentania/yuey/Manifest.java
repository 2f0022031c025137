/*
 * Holds permission names as string constants; the second is named under this app's own package.
 */
package com.zentania.yuey;

public final class Manifest {
    public static final class permission {
        public static final String INTERACT_ACROSS_USERS_FULL="android.permission.INTERACT_ACROSS_USERS_FULL";
        public static final String JPUSH_MESSAGE="com.zentania.yuey.permission.JPUSH_MESSAGE";
    }
}
