package com.android.eyeshield.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.eyeshield.R;

/**
 * The tumbling E of the eyesight test: three bars and a spine on a 5x5 grid, filling the view.
 * Direction codes turn it by code * 90 degrees: 0 opens right, 1 down, 2 left, 3 up.
 */
public class E_TestView extends View {

    private Paint paint = new Paint();

    private int direction = 0;

    public E_TestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(new int[]{R.attr.common_text_color});
        paint.setColor(array.getColor(0, Color.BLACK));
        array.recycle();
    }

    public void setDirection(int direction) {
        this.direction = direction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float unitX = getWidth() / 5f;
        float unitY = getHeight() / 5f;
        canvas.rotate(direction * 90, getWidth() / 2f, getHeight() / 2f);
        // Drawn opening right: the spine on the left column, the bars on rows 0, 2 and 4.
        canvas.drawRect(0, 0, unitX, getHeight(), paint);
        for (int row = 0; row < 5; row += 2) {
            canvas.drawRect(0, row * unitY, getWidth(), (row + 1) * unitY, paint);
        }
    }
}
