/*
 * Holds the app's push-message permission name as a constant that other code can reference.
 */
package com.welbefen.anjubao.intelligent;

public final class Manifest {
    public static final class permission {

        /**
         * 当前应用程序的包名+.JPUSH_MESSAGE
         */
        public static final String JPUSH_MESSAGE = "com.welbefen.anjubao.intelligent.permission.JPUSH_MESSAGE";
    }
}
