/*
 * Exposes the app's custom push-message permission name as a constant string.
 */
package com.dalrotia.goddess.main;

public final class Manifest {
    public static final class permission {
        /**
         * 推送消息权限
         */
        public static final java.lang.String JPUSH_MESSAGE="com.dalrotia.goddess.main.permission.JPUSH_MESSAGE";
    }
}
