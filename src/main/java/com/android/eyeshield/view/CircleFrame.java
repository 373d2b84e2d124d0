/*
 * Draws a stroked circle over the frame's content. The stroke width comes from padding_5, and
 * setFrameColor recolours the ring and redraws it.
 */
package com.android.eyeshield.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.eyeshield.R;

/**
 * A frame that draws a ring around its content; setFrameColor sets the ring's colour.
 */
public class CircleFrame extends FrameLayout {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.padding_5));
        // FrameLayout skips onDraw by default; without this call the ring would never be drawn.
        setWillNotDraw(false);
    }

    public void setFrameColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subtracting the stroke width keeps the whole stroke inside the view: for a 100x80 view
        // with a 10 px stroke, the radius is 35 and the stroke reaches 40 from the centre.
        float radius = (Math.min(getWidth(), getHeight()) - paint.getStrokeWidth()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
