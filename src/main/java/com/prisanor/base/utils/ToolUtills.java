/*
 * Debounces taps. isFastClick returns false, and records the time, only when at least 600 ms have
 * passed since the last accepted call.
 */
package com.prisanor.base.utils;

public class ToolUtills {
    private static long lastClickTime;
    private static int MIN_DELAY_TIME = 600;  // 两次点击间隔不能少于600ms

    public static boolean isFastClick() {
        boolean flag = true;
        if (Math.abs(System.currentTimeMillis() - lastClickTime) >= MIN_DELAY_TIME) {
            flag = false;
            lastClickTime = System.currentTimeMillis();
        }
        return flag;
    }
}
