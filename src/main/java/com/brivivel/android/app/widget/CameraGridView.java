/*
 * Draws a 3×3 grid of two vertical and two horizontal lines across the view. The line positions
 * are computed in onDraw from the current canvas size.
 */
package com.brivivel.android.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CameraGridView extends View {
    private Paint mPaint = new Paint();

    public CameraGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Opaque light grey is used for every line.
        mPaint.setColor(0xffe6e6e6);
    }

    public CameraGridView(Context context) {
        this(context, null);
    }

    public CameraGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        // The division truncates. For example, a width of 1000 gives a part width of 333, so the
        // lines fall at x=333 and x=667, and the spare pixel goes to the middle column.
        int partWidth = canvasWidth / 3;
        int partHeight = canvasHeight / 3;

        canvas.drawLine(partWidth, 0, partWidth, canvasHeight, mPaint);
        canvas.drawLine((canvasWidth - partWidth), 0, (canvasWidth - partWidth), canvasHeight, mPaint);
        canvas.drawLine(0, partHeight, canvasWidth, partHeight, mPaint);
        canvas.drawLine(0, (canvasHeight - partHeight), canvasWidth, (canvasHeight - partHeight), mPaint);
    }
}
