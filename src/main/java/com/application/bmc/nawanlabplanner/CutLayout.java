/*
 * A FrameLayout that draws its children and then erases a right triangle at its bottom-right
 * corner, so the bottom edge looks cut diagonally. Children are drawn into an offscreen layer, and
 * the CLEAR transfer mode then wipes the triangle's pixels in that layer to transparent before the
 * layer is merged back.
 */
package com.application.bmc.nawanlabplanner;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class CutLayout extends FrameLayout {


    /**
     * The paint and path are kept as fields and reset on each draw rather than rebuilt every
     * frame.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Xfermode pdMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private Path path = new Path();

    public CutLayout(Context context) {
        super(context);
    }

    public CutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CutLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        // Without the separate layer, CLEAR would erase the shared canvas, including whatever was
        // drawn beneath this view.
        int cnt = canvas.saveLayer(0, 0, getWidth(), getHeight(),
                null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);

        paint.setXfermode(pdMode);
        path.reset();

        // The triangle's corners are bottom-left, bottom-right, and a point 180dp up the right
        // edge; at a density of 2 that point is 360 px above the bottom.
        path.moveTo(0, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(),
                getHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics()));
        path.close();

        canvas.drawPath(path, paint);
        canvas.restoreToCount(cnt);
        // The mode is cleared after the layer is restored, so the paint holds no transfer mode
        // between draws.
        paint.setXfermode(null);

    }

}
