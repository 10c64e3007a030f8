/*
 * Clips NetworkImageView's drawing to a circle or a rounded rectangle. onDraw rebuilds the clip
 * path from the current size on every draw, clips, lets the parent draw the image, then restores
 * the canvas. setType and setCornerRadius request a redraw at once.
 */
package com.welvavan.sdk.framework.base.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.welvavan.sdk.framework.base.utils.UtilsScreen;

/**
 * A network image drawn round: a circle (type 0, the default) or a rectangle with rounded
 * corners of cornerRadius dp (type 1).
 */
public class RoundImageView extends NetworkImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int mType = TYPE_CIRCLE;
    /**
     * Stored in pixels, converted from dp when set. It is 0 until setCornerRadius is called, which
     * gives square corners in TYPE_ROUND.
     */
    private int mCornerRadius;
    private final Path mClipPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        mType = type;
        invalidate();
    }

    public void setCornerRadius(int cornerRadiusDp) {
        mCornerRadius = UtilsScreen.dipToPx(getContext(), cornerRadiusDp);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClipPath.reset();
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        // Any type other than TYPE_CIRCLE is drawn as a rounded rectangle.
        if (mType == TYPE_CIRCLE) {
            // The circle fits the shorter side: a 200 by 100 view gets radius 50, centred at (100,
            // 50).
            mClipPath.addCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, Path.Direction.CW);
        } else {
            mClipPath.addRoundRect(bounds, mCornerRadius, mCornerRadius, Path.Direction.CW);
        }
        // Restoring to this count removes the clip, so later drawing on the same canvas is not
        // cut.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
