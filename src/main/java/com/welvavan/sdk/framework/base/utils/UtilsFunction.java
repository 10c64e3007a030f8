/*
 * Null-tolerant checks: null counts as empty and as size 0, so callers need no separate null test.
 */
package com.welvavan.sdk.framework.base.utils;

import java.util.Collection;

public class UtilsFunction {

    public static boolean empty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean empty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
