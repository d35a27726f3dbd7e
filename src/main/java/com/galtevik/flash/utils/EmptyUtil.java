/*
 * A map or an array is neither a Collection nor a CharSequence, so it never counts as empty here.
 */
package com.galtevik.flash.utils;

import java.util.Collection;

public class EmptyUtil {
    /**
     * null、空字符串、空集合都算空
     */
    public static boolean isEmpty(Object o) {
        if (o instanceof CharSequence) return ((CharSequence) o).length() == 0;
        if (o instanceof Collection) return ((Collection<?>) o).isEmpty();
        return o == null;
    }
}
