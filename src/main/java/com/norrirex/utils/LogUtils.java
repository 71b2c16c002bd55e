/*
 * Five logging methods, each taking a tag, a message and a detail; every body is empty, so a call
 * returns without logging anything.
 */
package com.norrirex.utils;

public class LogUtils {

    private final static String TAG = "norrirex:";

    public static void LOGD(final String tag, String message, String detail) {
    }

    public static void LOGV(final String tag, String message, String detail) {
    }

    public static void LOGI(final String tag, String message, String detail) {
    }

    public static void LOGW(final String tag, String message, String detail) {
    }

    public static void LOGE(final String tag, String message, String detail) {
    }
}
