/*
 * The view's height is split into LETTERS.length equal slots, and onDraw and onTouchEvent use the
 * same split. onDraw paints each letter centred in its slot, highlighting the slot in mChoose.
 * onTouchEvent maps the finger's y to a slot, updates mChoose, reports the letter, shows it in the
 * overlay, and redraws. Lifting or cancelling the gesture clears the choice and the dimmed
 * background.
 */
package com.zaltetro.ycx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index for the city list: "#" (the located and hot cities) then A to Z, one above the
 * other. Touching or sliding over a letter reports it and shows it in the overlay TextView,
 * which is hidden again when the finger lifts.
 */
public class SideBar extends View {

    /**
     * The array index is the slot index, counted from the top, for both drawing and touch.
     */
    public static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnTouchingLetterChangedListener mListener;
    private TextView mTextDialog;
    /**
     * -1 means no letter is chosen. A valid index draws that letter in the highlight colour and
     * blocks repeat reports of the same letter.
     */
    private int mChoose = -1;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float singleHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#dd262a") : Color.parseColor("#666666"));
            // ascent is negative, so (slot - ascent - descent) / 2 puts the baseline where the
            // glyph box is centred in the slot. For example, with slot 40, ascent -12 and descent
            // 3, the baseline is at 40 * i + 24.5.
            float y = singleHeight * i + (singleHeight - mPaint.ascent() - mPaint.descent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Finger y maps to a slot. For example, with height 540 and 27 letters each slot is 20 px,
        // so y 65 gives index 3, "C". Truncation toward zero maps a y just above the view to 0.
        // Further out of range, the index fails the bounds check below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel restore the transparent background, clear the highlight and hide
                // the overlay.
                setBackgroundColor(Color.TRANSPARENT);
                mChoose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundColor(Color.parseColor("#33000000"));
                // Reports only when the slot changes, so sliding within one letter calls the
                // listener once.
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[index]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        invalidate();
        // Returning true claims the gesture, so this view keeps getting the move and up events.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
