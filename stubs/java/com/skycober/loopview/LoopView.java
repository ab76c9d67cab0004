/*
 * Stand-in for a private fork of androidWheelView (com.skycober.loopview, not served by any
 * registry): a wheel picker that draws the text of its items (WheelDataInterface.getText) in a
 * column, the selected one in the middle between two lines, and by default wraps around from the
 * last item to the first. Dragging it moves the selection; when the drag ends the listener gets
 * the selected index. setItems and setInitPosition do not call the listener.
 */
package com.skycober.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatia.mobile.leviathan.entity.WheelDataInterface;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    private static final int VISIBLE_ITEMS = 7;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final List<String> texts = new ArrayList<String>();
    private OnItemSelectedListener listener;
    private boolean loop = true;
    private int selectedItem;
    private float scrollOffset;
    private float lastY;
    private boolean scrolling;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setTextSize(16);
    }

    public void setItems(List<? extends WheelDataInterface> items) {
        texts.clear();
        if (items != null) {
            for (WheelDataInterface item : items) {
                texts.add(item.getText(getContext()));
            }
        }
        selectedItem = texts.isEmpty() ? 0 : Math.min(selectedItem, texts.size() - 1);
        invalidate();
    }

    public void setInitPosition(int initPosition) {
        selectedItem = Math.max(0, initPosition);
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setNotLoop() {
        loop = false;
    }

    /**
     * The size in sp.
     */
    public void setTextSize(float size) {
        textPaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
        requestLayout();
        invalidate();
    }

    private float itemHeight() {
        return textPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        int size = texts.size();
        int half = (int) (centerY / itemHeight) + 1;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int k = -half; k <= half && size > 0; k++) {
            int index = selectedItem + k;
            if (loop) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            textPaint.setColor(Color.parseColor(k == 0 ? "#000000" : "#999999"));
            float y = centerY + k * itemHeight + scrollOffset - (fm.ascent + fm.descent) / 2;
            canvas.drawText(texts.get(index), getWidth() / 2f, y, textPaint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int size = texts.size();
        if (size == 0) {
            return super.onTouchEvent(event);
        }
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrolling = true;
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                while (scrollOffset > itemHeight / 2 && (loop || selectedItem > 0)) {
                    scrollOffset -= itemHeight;
                    selectedItem = (selectedItem - 1 + size) % size;
                }
                while (scrollOffset < -itemHeight / 2 && (loop || selectedItem < size - 1)) {
                    scrollOffset += itemHeight;
                    selectedItem = (selectedItem + 1) % size;
                }
                scrollOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, scrollOffset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollOffset = 0;
                invalidate();
                if (scrolling) {
                    scrolling = false;
                    if (listener != null) {
                        listener.onItemSelected(selectedItem);
                    }
                }
                break;
        }
        return true;
    }
}
