/*
 * Forwards to DisplayUtil.dip2px, which rounds to the nearest pixel.
 */
package com.welvavan.sdk.framework.base.utils;

import android.content.Context;

import com.mellerel.superutil.DisplayUtil;

public class UtilsScreen {

    public static int dipToPx(Context context, float dip) {
        return DisplayUtil.dip2px(context, dip);
    }
}
