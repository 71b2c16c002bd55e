package com.norrirex.utils;

public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
