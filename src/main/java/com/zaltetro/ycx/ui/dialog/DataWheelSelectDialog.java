/*
 * Shows a bottom-anchored dialog with two wheels, one of order dates and one of the times for the
 * selected date. The constructor builds the views, then fills the wheels from OrderDateTimeUtils,
 * using the times of the first date. The wheel listeners keep mDateSelectItem and mTimeSelectItem
 * in step with the lists. Choosing a new date can swap in a new time list and reset the time
 * choice to 0. OK closes the dialog and hands the pair at the stored indices to the listener.
 */
package com.zaltetro.ycx.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.skycober.loopview.LoopView;
import com.skycober.loopview.OnItemSelectedListener;
import com.jaltatia.mobile.leviathan.entity.PSOrderDate;
import com.jaltatia.mobile.leviathan.entity.PSOrderTime;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.model.OrderDateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class DataWheelSelectDialog extends Dialog {

    private LoopView mDateSelectView;
    private LoopView mTimeSelectView;

    /**
     * Both indices must stay valid for the current lists; the time index is reset to 0 whenever
     * the time list is replaced.
     */
    private List<PSOrderDate> mOrderDateList = new ArrayList<>();
    private List<PSOrderTime> mOrderTimeList = new ArrayList<>();
    private int mDateSelectItem = 0;
    private int mTimeSelectItem = 0;

    private Button btnCancel;
    private Button btnOk;

    private OrderDateTimeUtils mOrderDateTimeUtils;
    private OnDateSelectListener mDateSelectListener;


    /**
     * Uses the R.style.dialog theme by default.
     */
    public DataWheelSelectDialog(Context context) {
        this(context, R.style.dialog);
    }

    public DataWheelSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        // init must run first because it creates the wheel views that setItems fills below.
        // getOrderDate must return at least one date, or get(0) throws IndexOutOfBoundsException.
        init(context);
        mOrderDateTimeUtils = new OrderDateTimeUtils();
        mOrderDateList = mOrderDateTimeUtils.getOrderDate();
        mOrderTimeList = mOrderDateTimeUtils.getOrderTime(mOrderDateList.get(0));
        mDateSelectView.setItems(mOrderDateList);
        mTimeSelectView.setItems(mOrderTimeList);
    }



    private void init(Context context) {
        View v2 = LayoutInflater.from(context).inflate(R.layout.dialog_date_wheel_select, null);

        btnCancel = (Button) v2.findViewById(R.id.btn_cancel);
        btnOk = (Button) v2.findViewById(R.id.btn_ok);

        mDateSelectView = (LoopView) v2.findViewById(R.id.date_wheel_view);
        mDateSelectView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mDateSelectItem = index;
                PSOrderDate od = mOrderDateList.get(index);
                List<PSOrderTime> val = mOrderDateTimeUtils.getOrderTime(od);
                // This is a reference comparison, so the time wheel is rebuilt only when
                // getOrderTime returns a different list object. For example, moving from date 0 to
                // date 1 with a new list puts the time wheel back at position 0 and sets
                // mTimeSelectItem to 0. If the same instance comes back, the current time choice
                // is kept.
                if(val != mOrderTimeList) {
                    mTimeSelectView.setInitPosition(0);
                    mTimeSelectView.setItems(val);
                    mOrderTimeList = val;
                    mTimeSelectItem = 0;
                }
            }
        });
        mDateSelectView.setTextSize(20.0f);
        mDateSelectView.setNotLoop();
        mDateSelectView.setInitPosition(0);

        mTimeSelectView = (LoopView) v2.findViewById(R.id.time_wheel_view);
        mTimeSelectView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mTimeSelectItem = index;
            }
        });
        mTimeSelectView.setTextSize(20.0f);
        mTimeSelectView.setNotLoop();
        mTimeSelectView.setInitPosition(0);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before the callback runs. Without a listener, OK simply
                // closes it.
                cancel();
                if(mDateSelectListener != null) {
                    PSOrderDate date = mOrderDateList.get(mDateSelectItem);
                    PSOrderTime time = mOrderTimeList.get(mTimeSelectItem);
                    mDateSelectListener.onItemSelect(date, time);
                }
            }
        });

        // Pins the window to the bottom-left with zero offsets and uses the slide style set for
        // wheel dialogs.
        Window win = getWindow();
        win.setWindowAnimations(R.style.wheelDialogStyle);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        lp.x = 0;
        lp.y = 0;

        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here. The content is made as wide as the display so it spans the screen.
        v2.setMinimumWidth(((Activity) context).getWindowManager().getDefaultDisplay().getWidth());
        // The minimum height is 400 pixels.
        v2.setMinimumHeight(400);
        onWindowAttributesChanged(lp);
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(v2);

        // The window attributes are read again after setContentView, and a 0.2 dim is applied
        // behind the dialog through FLAG_DIM_BEHIND.
        WindowManager.LayoutParams ll = win.getAttributes();
        ll.dimAmount = 0.2f;
        win.setAttributes(ll);
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Deprecated
    public void setShowItem(PSOrderDate date, PSOrderTime time) {
        // Both indices come from OrderDateTimeUtils lookups over the current lists. They are also
        // stored, so pressing OK reports this pair even if no wheel is moved.
        int dayIndex = OrderDateTimeUtils.getOrderDayIndex(date, mOrderDateList);
        int timeIndex = OrderDateTimeUtils.getOderTimeIndex(time, date, mOrderTimeList);
        mTimeSelectView.setInitPosition(timeIndex);
        mDateSelectView.setInitPosition(dayIndex);
        mDateSelectItem = dayIndex;
        mTimeSelectItem = timeIndex;
    }

    public void setOnDateSelectListener(OnDateSelectListener callback) {
        // Only one listener is held; a later call replaces the earlier one.
        mDateSelectListener = callback;
    }

    public interface OnDateSelectListener {
        /**
         * Receives the chosen date and time once OK is pressed.
         */
        void onItemSelect(PSOrderDate date, PSOrderTime time);
    }
}
