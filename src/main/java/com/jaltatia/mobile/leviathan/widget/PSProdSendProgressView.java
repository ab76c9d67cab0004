/*
 * Draws one step marker of a vertical progress track: a grey vertical line through the horizontal
 * centre and a filled grey circle centred on the view. The line normally runs the full height, but
 * when isEndView is true it stops at the circle, so the track ends at this marker. Nothing is
 * drawn until the view has a positive height.
 */
package com.jaltatia.mobile.leviathan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jaltatia.mobile.leviathan.R;

public class PSProdSendProgressView extends View {

    private Paint paint;
    private int lineStrokeWidth = 1;
    private int circleStrokeWidth = 1;
    private boolean isEndView = false;

    public PSProdSendProgressView(Context context) {
        super(context);
        init(context);
    }

    public PSProdSendProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint();
        lineStrokeWidth = getResources().getDimensionPixelSize(R.dimen.divider_height_dp_1);
        paint.setColor(Color.parseColor("#999999"));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        if (height > 0) {
            int halfWidth = getWidth() / 2;
            int halfHeight = height / 2;
            // For an end view the line stops at half height, where the circle sits; for example, a
            // height of 40 draws the line from 0 to 20 instead of 0 to 40.
            int endY = isEndView ? halfHeight : height;
            paint.setStrokeWidth(lineStrokeWidth);
            canvas.drawLine(halfWidth, 0, halfWidth, endY, paint);
            paint.setStrokeWidth(circleStrokeWidth);
            // The radius is half the width, so the circle touches both side edges; a view 24 wide
            // gets a radius of 12.
            canvas.drawCircle(halfWidth, height / 2, halfWidth, paint);
        }
        super.onDraw(canvas);
    }

    public boolean isEndView() {
        return isEndView;
    }

    public void setIsEndView(boolean isEndView) {
        // The guard skips redrawing when the flag is unchanged; postInvalidate may be called from
        // any thread.
        if (this.isEndView != isEndView) {
            this.isEndView = isEndView;
            postInvalidate();
        }
    }
}
