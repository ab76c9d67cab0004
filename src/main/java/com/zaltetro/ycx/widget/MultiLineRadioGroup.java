/*
 * Builds styled CheckBox chips from strings and lays them out in wrapping rows, replacing
 * RadioGroup's linear measure and layout. mViewList and mChildValues stay in add order, so a
 * position is the same index in both. Clicks go through onItemClick, which applies the choice mode
 * and the unCheck rule before telling the listener.
 */
package com.zaltetro.ycx.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of check chips, one per string, wrapped onto as many lines as the width needs.
 * setChoiceMode(true) (the default) keeps at most one chip checked; false lets any number be
 * checked. setUnCheck(true) keeps a checked chip checked when it is tapped again. A tap tells the
 * listener; setItemChecked and the chips' own setChecked do not.
 */
public class MultiLineRadioGroup extends RadioGroup {

    /**
     * Chips in add order; a chip's index here is the position passed to the listener.
     */
    private List<CheckBox> mViewList = new ArrayList<>();
    /**
     * Parallel to mViewList; the value at an index is the text of the chip at that index.
     */
    private List<String> mChildValues = new ArrayList<>();
    private boolean mSingleChoice = true;
    private boolean mUnCheck;
    private OnCheckedChangedListener mListener;

    public MultiLineRadioGroup(Context context) {
        super(context);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Appends after any chips already present; nothing is cleared, and positions continue from the
     * current count.
     */
    public void addAll(List<String> values) {
        for (String value : values) {
            addItem(value);
        }
    }

    private void addItem(String value) {
        CheckBox checkBox = new CheckBox(getContext());
        // Removes the box drawable, so the checked state shows only through background and text
        // colour.
        checkBox.setButtonDrawable(null);
        checkBox.setText(value);
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // The first matching state wins, so the checked entry must come before the empty one,
        // which matches every state. The StateListDrawable below follows the same order.
        checkBox.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{Color.WHITE, Color.parseColor("#333333")}));
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_checked}, chip(Color.parseColor("#dd262a")));
        background.addState(new int[]{}, chip(Color.WHITE));
        checkBox.setBackground(background);
        int space = dp(8);
        checkBox.setPadding(space, dp(4), space, dp(4));
        // Captured before the add, so it equals the chip's index in mViewList once added.
        final int position = mViewList.size();
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(position);
            }
        });
        mViewList.add(checkBox);
        mChildValues.add(value);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Right and bottom margins only; onMeasure and onLayout count them in each chip's width
        // and height.
        params.setMargins(0, 0, space, space);
        addView(checkBox, params);
    }

    private GradientDrawable chip(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setStroke(dp(1), Color.parseColor("#dd262a"));
        drawable.setCornerRadius(dp(3));
        return drawable;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The chip has already toggled itself when this runs.
     */
    private void onItemClick(int position) {
        CheckBox checkBox = mViewList.get(position);
        // The CheckBox has already toggled, so this is the new state.
        boolean checked = checkBox.isChecked();
        // With unCheck on, a tap that would uncheck is undone and the listener is not told.
        if (!checked && mUnCheck) {
            checkBox.setChecked(true);
            return;
        }
        // Only a newly checked chip clears the others; in single choice, unchecking a chip leaves
        // none checked.
        if (checked && mSingleChoice) {
            uncheckOthers(position);
        }
        if (mListener != null) {
            mListener.onItemChecked(this, position, checked);
        }
    }

    private void uncheckOthers(int position) {
        for (int i = 0; i < mViewList.size(); i++) {
            if (i != position) {
                // setChecked does not run the click listener, so clearing other chips sends no
                // callbacks.
                mViewList.get(i).setChecked(false);
            }
        }
    }

    /**
     * Checks the chip at position, and in single choice unchecks the others. A position outside
     * the chips is ignored.
     */
    public void setItemChecked(int position) {
        if (position < 0 || position >= mViewList.size()) {
            return;
        }
        // Clearing the others first leaves exactly one chip checked in single choice.
        if (mSingleChoice) {
            uncheckOthers(position);
        }
        mViewList.get(position).setChecked(true);
    }

    public void setChoiceMode(boolean singleChoice) {
        // Only later clicks and setItemChecked calls use the new mode; chips already checked stay
        // as they are.
        mSingleChoice = singleChoice;
    }

    public void setUnCheck(boolean unCheck) {
        mUnCheck = unCheck;
    }

    public void setOnCheckChangedListener(OnCheckedChangedListener listener) {
        mListener = listener;
    }

    public List<CheckBox> getViewList() {
        // The live list, not a copy; changes made through it affect the group.
        return mViewList;
    }

    public List<String> getChildValues() {
        return mChildValues;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit every chip stays on one line.
        int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Measured against the group's own width spec, so a chip is limited to the group's
            // width; heights are unconstrained.
            measureChildWithMargins(child, widthMeasureSpec, 0, childHeightSpec, 0);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int height = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            // x > 0 keeps at least one chip per line, even one wider than the space. With 300
            // pixels available and chips 120 wide, the third starts a second line, and the height
            // becomes both lines' heights.
            if (x > 0 && x + width > available) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            x += width;
            usedWidth = Math.max(usedWidth, x);
            lineHeight = Math.max(lineHeight, height);
        }
        // resolveSize keeps the wanted size within what the parent's spec allows.
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same wrap rule as onMeasure on the same measured sizes; the two must stay in
        // step, or chips land outside the measured height.
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int height = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            if (x > 0 && x + width > available) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            // Margins are counted in x and y, but the chip is placed inside its own left and top
            // margins.
            int left = getPaddingLeft() + x + params.leftMargin;
            int top = getPaddingTop() + y + params.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += width;
            lineHeight = Math.max(lineHeight, height);
        }
    }

    public interface OnCheckedChangedListener {
        void onItemChecked(MultiLineRadioGroup group, int position, boolean checked);
    }
}
