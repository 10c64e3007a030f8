package com.welvavan.sdk.framework.base.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class UtilsBitmap {

    /**
     * A transparent rectangle outlined in color, with corners of radiusPx.
     */
    public static Drawable getStrokeRectDrawable(int color, int radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        // A 2 px outline; no fill color is set, so the inside stays transparent. The radius is in
        // pixels.
        drawable.setStroke(2, color);
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }
}
