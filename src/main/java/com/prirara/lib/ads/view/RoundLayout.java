/*
 * A RelativeLayout whose four corners are clipped round. dispatchDraw draws the children into an
 * offscreen layer. Each corner method then fills the wedge outside its quarter circle with a
 * DST_OUT paint that erases those pixels, and restore puts the layer onto the canvas. Radii come
 * from the magic_RoundLayout XML attributes, default to 30 px each, and a corner with radius 0 is
 * skipped.
 */
package com.prirara.lib.ads.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.prirara.lib.R;

public class RoundLayout extends RelativeLayout {
    /**
     * Default radii in pixels, used when the XML attribute is absent.
     */
    private float topLeftRadius = 30f;
    private float topRightRadius = 30f;
    private float bottomLeftRadius = 30f;
    private float bottomRightRadius = 30f;
    private Paint roundPaint;
    private Paint imagePaint;

    public RoundLayout(Context context) {
        this(context, null);
    }

    public RoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.magic_RoundLayout);
        // getDimensionPixelSize returns whole pixels, so radii from XML are integral.
        topLeftRadius = typedArray.getDimensionPixelSize(R.styleable.magic_RoundLayout_roundTopLeftRadius, (int) topLeftRadius);
        topRightRadius = typedArray.getDimensionPixelSize(R.styleable.magic_RoundLayout_roundTopRightRadius, (int) topRightRadius);
        bottomLeftRadius = typedArray.getDimensionPixelSize(R.styleable.magic_RoundLayout_roundBottomLeftRadius, (int) bottomLeftRadius);
        bottomRightRadius = typedArray.getDimensionPixelSize(R.styleable.magic_RoundLayout_roundBottomRightRadius, (int) bottomRightRadius);
        typedArray.recycle();

        roundPaint = new Paint();
        roundPaint.setColor(Color.WHITE);
        roundPaint.setAntiAlias(true);           // 抗锯齿
        roundPaint.setStyle(Paint.Style.FILL);
        // DST_OUT keeps the existing pixels only where this paint draws nothing, so the opaque
        // white fill erases rather than paints.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        roundPaint.setXfermode(xfermode);
        imagePaint = new Paint();
        imagePaint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children render into an offscreen layer first, so the corner erasing removes only their
        // pixels and not what was drawn beneath the view.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), imagePaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        drawTopLeft(canvas);
        drawTopRight(canvas);
        drawBottomLeft(canvas);
        drawBottomRight(canvas);
        // restore composites the layer, with its corners now transparent, onto the canvas.
        canvas.restore();
    }

    /**
     * The path encloses the wedge between the square corner and the quarter circle. For r = 30 it
     * runs from (0,30) to (0,0) to (30,0), then along the arc of the circle centred at (30,30)
     * back to (0,30).
     */
    private void drawTopLeft(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * The same wedge, mirrored: the arc starts at angle 0, the point (width, r) where the lines
     * end, and sweeps back to (width - r, 0).
     */
    private void drawTopRight(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * The arc starts at angle 90, the point (r, height), and sweeps to (0, height - r), closing
     * the bottom-left wedge.
     */
    private void drawBottomLeft(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            path.arcTo(new RectF(0, height - 2 * bottomLeftRadius, 2 * bottomLeftRadius, height), 90, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    /**
     * The arc runs from (width, height - r) at angle 0 to (width - r, height) at 90.
     */
    private void drawBottomRight(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            path.arcTo(new RectF(width - 2 * bottomRightRadius, height - 2 * bottomRightRadius, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }
}
