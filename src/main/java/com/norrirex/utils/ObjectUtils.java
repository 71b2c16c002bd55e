/*
 * Null-tolerant object helpers: equality, string conversion and ordering, plus conversions between
 * primitive long and int arrays and their boxed forms. ArrayUtils relies on isEquals for its
 * search and on the boxing conversions for its primitive overloads.
 */
package com.norrirex.utils;

/**
 * Object utils
 */
public class ObjectUtils {

    private ObjectUtils() {
        throw new AssertionError();
    }

    public static boolean isEquals(Object actual, Object expected) {
        // The reference check returns true early for two nulls or the same instance; otherwise a
        // null `actual` equals only a null `expected`.
        return actual == expected
                || (actual == null ? expected == null : actual.equals(expected));
    }

    public static String nullStrToEmpty(Object str) {
        // Null becomes "", a String is returned as is, and any other object gives its toString().
        return (str == null ? "" : (str instanceof String ? (String) str : str.toString()));
    }

    public static Long[] transformLongArray(long[] source)//基本类型转换成包装类型
    {
        Long[] destin = new Long[source.length];
        for (int i = 0; i < source.length; i++) {
            destin[i] = source[i];
        }
        return destin;
    }

    public static long[] transformLongArray(Long[] sourceArray)//包装类型转换成基本类型
    {
        long[] destinArray = new long[sourceArray.length];
        for (int i = 0; i < sourceArray.length; i++) {
            // Unboxing a null element throws NullPointerException.
            destinArray[i] = sourceArray[i];
        }
        return destinArray;
    }

    public static Integer[] transformIntArray(int[] source)//基本类型转换成包装类型
    {
        Integer[] destin = new Integer[source.length];
        for (int i = 0; i < source.length; i++) {
            destin[i] = source[i];
        }
        return destin;
    }

    public static int[] transformIntArray(Integer[] sourceArray)//包装类型转换成基本类型
    {
        int[] destinArray = new int[sourceArray.length];
        for (int i = 0; i < sourceArray.length; i++) {
            destinArray[i] = sourceArray[i];
        }
        return destinArray;
    }


    @SuppressWarnings("unchecked")
    public static <V> int compare(V o1, V o2) {
        if (null == o1) {
            return (null == o2) ? 0 : -1;
        }
        if (null == o2) {
            return 1;
        }
        return ((Comparable<V>) o1).compareTo(o2);
    }
}
