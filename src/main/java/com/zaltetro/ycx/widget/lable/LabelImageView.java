/*
 * The setters store the label state and invalidate. onDraw lets ImageView draw the image first,
 * then paints the label block and text over it. The block is sized from the text on every draw, so
 * it grows with longer text, and it sits at the view's corner whatever its padding or scale type.
 */
package com.zaltetro.ycx.widget.lable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * ImageView with a label (the discount) drawn over its top-left corner: white text on a red
 * block. The label shows only while setLabelVisual(true) and the text is not empty.
 */
public class LabelImageView extends ImageView {

    private boolean mLabelVisual;
    private String mLabelText;
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelImageView(Context context) {
        super(context);
        init();
    }

    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        mBackgroundPaint.setColor(Color.parseColor("#dd262a"));
    }

    public void setLabelVisual(boolean labelVisual) {
        mLabelVisual = labelVisual;
        invalidate();
    }

    public void setLabelText(String labelText) {
        mLabelText = labelText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mLabelVisual || TextUtils.isEmpty(mLabelText)) {
            return;
        }
        // Converts 4 dp to pixels on each draw, for example 8 px at density 2.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        float textWidth = mTextPaint.measureText(mLabelText);
        // Full line height from ascent to descent, used to size the block.
        float textHeight = mTextPaint.descent() - mTextPaint.ascent();
        // For example, text 40 px wide and 14 px tall with 8 px padding gives a block of 56 by 30.
        canvas.drawRect(0, 0, textWidth + padding * 2, textHeight + padding * 2, mBackgroundPaint);
        // Since ascent is negative, padding minus ascent puts the top of the text padding below
        // the block's top. For example, with ascent -11 and padding 8 the baseline is at 19.
        canvas.drawText(mLabelText, padding, padding - mTextPaint.ascent(), mTextPaint);
    }
}
