/*
 * Shows a countdown to an end time as hours, minutes, seconds and a fourth, finer field.
 * setEndTime stores the time and restarts a CountDownTimer that ticks every 100 ms and writes the
 * four strings from EUtils.getCountDown into the text views. On finish the fields return to 00 and
 * the finish listener is told. The view starts hidden, becomes visible once a non-empty end time
 * is set, and show and stop change visibility without touching the timer.
 */
package com.zaltetro.ycx.widget.timecountdown;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetro.ycx.R;
import com.zaltetro.ycx.util.EUtils;

import java.util.Date;

public class TimeCountDownView extends LinearLayout {

    TextView tvHour;
    TextView tvMinute;
    TextView tvSecond;
    TextView tvMillsSencond;
    LinearLayout timeLayout;

    private CountDownTimer mCountDownTimer;
    private String endTime;
    private TimeFinishListener mFinishListener;

    public void setTimeFinishListener(TimeFinishListener finishListener) {
        this.mFinishListener = finishListener;
    }

    public TimeCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops ticks writing to views that are off screen. The timer is not
        // restarted on reattach, so setEndTime must be called again.
        if (mCountDownTimer != null) {
            Log.e("lmk", "解除绑定");
            mCountDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void init() {
        // The inflated layout is added as a child so the findViewById calls below can find its
        // views. With a null root its own layout params are dropped, and addView gives it default
        // ones.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_time_count_down, null, false);
        addView(contentView);
        tvHour = (TextView) findViewById(R.id.tv_timer_hour);
        tvMinute = (TextView) findViewById(R.id.tv_timer_minute);
        tvSecond = (TextView) findViewById(R.id.tv_timer_second);
        tvMillsSencond = (TextView) findViewById(R.id.tv_timer_millsecond);
        timeLayout = (LinearLayout) findViewById(R.id.ll_timer);

        tvHour.setText("00");
        tvMinute.setText("00");
        tvSecond.setText("00");
        tvMillsSencond.setText("00");
        setVisibility(GONE);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
        countDownTimer(endTime);
    }

    public void destroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void stop() {
        setVisibility(GONE);
    }

    public void show() {
        // Visibility returns only if an end time was set, so calling show() before setEndTime
        // leaves the view hidden.
        if (!TextUtils.isEmpty(endTime)) {
            setVisibility(VISIBLE);
        }
    }

    private void countDownTimer(String endTime) {
        // Any running timer is cancelled first, so calling setEndTime twice leaves only one timer
        // writing to the fields. An empty time then just hides the view.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (TextUtils.isEmpty(endTime)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            long endDate = EUtils.getDateTime(endTime);
            long time = EUtils.getAwayNowTime(endDate);
            // A 100 ms interval lets the fourth field change several times a second.
            // CountDownTimer posts onTick and onFinish through a Handler created here, so this
            // must run on a thread with a Looper.
            mCountDownTimer = new CountDownTimer(time, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Indices 0 to 3 go to hour, minute, second and the fourth field, so the
                    // returned array must hold at least four entries.
                    String[] strings = EUtils.getCountDown(millisUntilFinished);
                    tvHour.setText(strings[0]);
                    tvMinute.setText(strings[1]);
                    tvSecond.setText(strings[2]);
                    tvMillsSencond.setText(strings[3]);
                }

                @Override
                public void onFinish() {
                    tvHour.setText("00");
                    tvMinute.setText("00");
                    tvSecond.setText("00");
                    tvMillsSencond.setText("00");
                    if (mFinishListener != null) {
                        mFinishListener.finish();
                    }
                }
            };
            mCountDownTimer.start();
        }

    }

    public interface TimeFinishListener {
        void finish();
    }
}
