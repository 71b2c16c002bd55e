/*
 * Steps to the neighbour before or after a given element in an array, optionally wrapping around
 * at either end. The object overloads do the work: each finds the first element equal to `current`
 * using ObjectUtils.isEquals and picks a neighbour from that index. The int and long overloads
 * reject empty arrays, box their input through ObjectUtils and delegate to them. When there is
 * nothing to return, the caller's fallback `value` is returned, or null in the three-argument
 * forms.
 */
package com.norrirex.utils;

/**
 * Array utils
 */
public class ArrayUtils {
    private ArrayUtils() {
        throw new AssertionError();
    }

    public static <V> boolean isEmpty(final V[] array) {
        return null == array || array.length == 0;
    }

    /**
     * Returns the element before `current`: for {a, b, c}, current b gives a, while current a
     * gives c when cycle is true and `value` otherwise. Because the scan stops at the first match,
     * with duplicate elements the neighbour is taken from the earliest one.
     */
    public static <V> V getLast(final V[] array, final V current, final V value,
                                final boolean cycle) {
        if (ArrayUtils.isEmpty(array)) {
            return value;
        }
        int currentIndex = -1;
        for (int i = 0; i < array.length; i++) {
            if (ObjectUtils.isEquals(current, array[i])) {
                currentIndex = i;
                break;
            }
        }
        // A `current` that is not in the array falls back to `value` whether or not cycle is set.
        if (-1 == currentIndex) {
            return value;
        } else if (0 == currentIndex) {
            return cycle ? array[array.length - 1] : value;
        } else {
            return array[currentIndex - 1];
        }
    }


    /**
     * Mirror of getLast: for {a, b, c}, current b gives c, while current c gives a with cycle and
     * `value` without.
     */
    public static <V> V getNext(final V[] array, final V current, final V value,
                                final boolean cycle) {
        if (ArrayUtils.isEmpty(array)) {
            return value;
        }
        int currentIndex = -1;
        for (int i = 0; i < array.length; i++) {
            if (ObjectUtils.isEquals(current, array[i])) {
                currentIndex = i;
                break;
            }
        }
        if (-1 == currentIndex) {
            return value;
        } else if (array.length - 1 == currentIndex) {
            return cycle ? array[0] : value;
        } else {
            return array[currentIndex + 1];
        }
    }


    public static <V> V getLast(final V[] array, final V current, final boolean cycle) {
        return getLast(array, current, null, cycle);
    }


    public static <V> V getNext(final V[] array, final V current, final boolean cycle) {
        return getNext(array, current, null, cycle);
    }

    public static long getLast(long[] array, long current, long value, boolean cycle) {
        if (array.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        // Boxing lets the generic search run, and the primitive `current` and `value` are
        // autoboxed to match; the Long result is unboxed on return.
        Long[] temp = ObjectUtils.transformLongArray(array);
        return getLast(temp, current, value, cycle);
    }

    public static long getNext(long[] array, long current, long value, boolean cycle) {
        if (array.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        Long[] temp = ObjectUtils.transformLongArray(array);
        return getNext(temp, current, value, cycle);
    }

    public static int getLast(int[] array, int current, int value, boolean cycle) {
        if (array.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        Integer[] temp = ObjectUtils.transformIntArray(array);
        return getLast(temp, current, value, cycle);
    }

    public static int getNext(int[] array, int current, int value, boolean cycle) {
        if (array.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        Integer[] temp = ObjectUtils.transformIntArray(array);
        return getNext(temp, current, value, cycle);
    }

}
