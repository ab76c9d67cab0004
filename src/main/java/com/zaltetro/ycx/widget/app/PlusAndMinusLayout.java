/*
 * Quantity picker holding a count mNum kept between 1 and MAX_NUMBER, edited by typing or by the
 * plus and minus buttons. A text watcher on the field parses every edit, clamps out-of-range
 * values with a toast, and reports the count to the listener with type -1. The buttons change
 * mNum, write it into the field, and report again with PLUS or MINUS.
 */
package com.zaltetro.ycx.widget.app;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltetro.ycx.R;

/**
 * 加减法布局
 */
public class PlusAndMinusLayout extends LinearLayout implements View.OnClickListener {

    private TextView mMinusTv;
    private EditText mNUmberTv;
    private TextView mPluxTv;

    private OnOperationListener mListener;

    /**
     * One toast is reused, and its text is swapped before each show.
     */
    private Toast mToast;
    public static final int MAX_NUMBER = 99;

    /**
     * Type codes passed to OnOperationListener.result; typed edits pass -1 instead.
     */
    private static final int PLUS = 0;
    private static final int MINUS = 1;

    private int mNum = 1;

    public PlusAndMinusLayout(Context context) {
        this(context, null);
    }

    public PlusAndMinusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUi();
        // Created after initUi; the watcher only shows it on later edits, because the first
        // setText runs before the watcher is attached.
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    private void initUi() {
        // Inflated without a parent and then added, so layout_ attributes on the layout's root are
        // not applied.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_plus_minus, null);
        setOrientation(HORIZONTAL);
        addView(root);
        mPluxTv = (TextView) findViewById(R.id.tv_plus);
        mMinusTv = (TextView) findViewById(R.id.tv_minus);
        mNUmberTv = (EditText) findViewById(R.id.tv_num);
        mNUmberTv.setText(String.valueOf(mNum));
        mNUmberTv.setSelection(mNUmberTv.getText().length());
        //添加内文字变化动作
        mNUmberTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String numStr = s.toString();
                if (!TextUtils.isEmpty(numStr)) {
                    int number = -1;
                    try {
                        number = Integer.parseInt(numStr);
                    } catch (NumberFormatException e) {
                        // Text that will not parse, such as a value too large for an int, keeps
                        // the previous count.
                        number = mNum;
                    }
                    if (number > MAX_NUMBER || number <= 0) {
                        if (number > MAX_NUMBER) {
                            mToast.setText("数量超过限制");
                            mToast.show();
                            mNUmberTv.setText(String.valueOf(MAX_NUMBER));
                            mNum = MAX_NUMBER;
                            mNUmberTv.setSelection(mNUmberTv.getText().length());
                        } else {
                            mToast.setText("数量不能小于1");
                            mToast.show();
                            // This setText re-enters the watcher with 1, which sets mNum and
                            // reports it before this call returns.
                            mNUmberTv.setText(String.valueOf("1"));
                            mNUmberTv.setSelection(mNUmberTv.getText().length());
                            mNum = 1;
                        }
                    } else {
                        mNum = number;
                    }
                }
                // Runs even for empty text, reporting the unchanged count.
                if (mListener != null) {
                    mListener.result(mNum, -1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPluxTv.setOnClickListener(this);
        mMinusTv.setOnClickListener(this);
    }

    public void reset() {
        mNum = 1;
        mNUmberTv.setText(String.valueOf(mNum));
        mNUmberTv.setSelection(mNUmberTv.getText().length());
    }

    public void setOnOperationListener(OnOperationListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        Log.i("lmk", "按钮点击");
        switch (v.getId()) {
            case R.id.tv_plus:
                plus();
                break;
            case R.id.tv_minus:
                minus();
                break;
        }
    }

    public int getNum() {
        return mNum;
    }

    private void plus() {
        // At 99 this lets mNum reach 100. The setText below re-enters the watcher, which shows the
        // limit toast and sets it back to 99 before the listener hears PLUS.
        if (mNum > MAX_NUMBER) {
            return;
        }
        mNum++;
        // Writing the field fires the watcher, so the listener gets the new count with -1 first
        // and then with PLUS.
        mNUmberTv.setText(String.valueOf(mNum));
        if (mListener != null) {
            mListener.result(mNum, PLUS);
        }
        mNUmberTv.setSelection(mNUmberTv.getText().length());
    }

    private void minus() {
        // Clamped back to 1, so minus at 1 still rewrites the field and reports 1 with MINUS.
        mNum--;
        if (mNum < 1) {
            mNum = 1;
        }
        mNUmberTv.setText(String.valueOf(mNum));
        if (mListener != null) {
            mListener.result(mNum, MINUS);
        }
        mNUmberTv.setSelection(mNUmberTv.getText().length());
    }

    public interface OnOperationListener {

        public void result(int resultNum, int type);
    }
}
