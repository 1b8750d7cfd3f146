package com.syneno.skyfilter.camerasky.picsky.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

/**
 * The focus ring drawn where the camera preview was tapped. The ring starts at the full circle
 * size and closes in by OUTER_CIRCLE_RADIUS_PROGRESS pixels, e.g. animating it from 1 to a third
 * of the circle size shrinks the ring to a third of its width; a dot marks the centre.
 */
public class FocusView extends View {

    public static final Property<FocusView, Float> OUTER_CIRCLE_RADIUS_PROGRESS =
            new Property<FocusView, Float>(Float.class, "outerCircleRadiusProgress") {
                @Override
                public Float get(FocusView view) {
                    return view.outerCircleRadiusProgress;
                }

                @Override
                public void set(FocusView view, Float value) {
                    view.outerCircleRadiusProgress = value;
                    view.invalidate();
                }
            };

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Diameter of the ring at rest, in pixels. */
    private final float circleSize;

    private boolean haveTouch;
    private float touchX, touchY;
    private float outerCircleRadiusProgress;

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        circleSize = 72 * density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        ringPaint.setColor(Color.WHITE);
        dotPaint.setColor(Color.WHITE);
    }

    /**
     * Places the ring at (x, y) in this view's pixels and shows it (touch true) or hides it.
     */
    public void setHaveTouch(boolean touch, float x, float y) {
        haveTouch = touch;
        touchX = x;
        touchY = y;
        outerCircleRadiusProgress = 0;
        invalidate();
    }

    public float getCircleSize() {
        return circleSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!haveTouch) {
            return;
        }
        float radius = Math.max(circleSize / 2 - outerCircleRadiusProgress, 0);
        canvas.drawCircle(touchX, touchY, radius, ringPaint);
        canvas.drawCircle(touchX, touchY, ringPaint.getStrokeWidth() * 1.5f, dotPaint);
    }
}
