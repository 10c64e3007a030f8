/*
 * True on API level 26 or later.
 */
package com.welvavan.sdk.framework.base.utils;

import android.os.Build;

public class UtilsVersion {

    public static boolean hasOreo() {
        return Build.VERSION.SDK_INT >= 26;
    }
}
