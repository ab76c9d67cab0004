/*
 * Builds delivery dates and two-hour delivery slots for orders. getOrderDate lists ORDER_MAX_DAY
 * days starting today, or starting tomorrow once the clock reaches 18:00. getOrderTime then gives
 * either the fixed slots in NORMAL_ORDER_TIME or, for a date on today's weekday, slots computed
 * from that date's time of day up to 20:00. The static index helpers find an earlier choice in a
 * list by its description text. The instance lists are reused, so a list returned earlier is
 * cleared and refilled by the next call of the same kind.
 */
package com.zaltetro.ycx.model;

import android.text.TextUtils;

import com.jaltatia.mobile.leviathan.entity.PSOrderDate;
import com.jaltatia.mobile.leviathan.entity.PSOrderTime;
import com.jaltatia.mobile.leviathan.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 订单的日期和时间工具类
 */

public class OrderDateTimeUtils {
    /**
     * The number of dates getOrderDate offers.
     */
    public static final int ORDER_MAX_DAY = 2;
    /**
     * Five fixed slots from 10:00 to 20:00 that carry only a description, with no start or end
     * times. getOrderTime returns this shared static list itself.
     */
    public static final List<PSOrderTime> NORMAL_ORDER_TIME = new ArrayList<>();


    static {
        PSOrderTime orderTime1 = new PSOrderTime();
        orderTime1.setDescription("10:00-12:00");

        PSOrderTime orderTime2 = new PSOrderTime();
        orderTime2.setDescription("12:00-14:00");

        PSOrderTime orderTime3 = new PSOrderTime();
        orderTime3.setDescription("14:00-16:00");

        PSOrderTime orderTime4 = new PSOrderTime();
        orderTime4.setDescription("16:00-18:00");

        PSOrderTime orderTime5 = new PSOrderTime();
        orderTime5.setDescription("18:00-20:00");

        NORMAL_ORDER_TIME.add(orderTime1);
        NORMAL_ORDER_TIME.add(orderTime2);
        NORMAL_ORDER_TIME.add(orderTime3);
        NORMAL_ORDER_TIME.add(orderTime4);
        NORMAL_ORDER_TIME.add(orderTime5);
    }

    // 默认日期
    // 默认配送服务，今天和明天，
    // 日期按照每天每间隔两小时给出时间段，
    // 当天日期按照当前点的日期，在18点之前给出时间，18点之后，给明天的时间
    // 获取按天的日期
    private List<PSOrderDate> mPsOrderDateList;
    /**
     * Reused by getCurrentOrderDayTime, which clears it on every call.
     */
    private List<PSOrderTime> mPsOrderTimeList;


    /**
     * At 19:30 the list is tomorrow 09:00 and the day after 10:00. At 15:20 it is today at the
     * current time, seconds included, then tomorrow at 10:00.
     */
    public List<PSOrderDate> getOrderDate() {
        if (mPsOrderDateList == null) {
            mPsOrderDateList = new ArrayList<PSOrderDate>();
        }
        mPsOrderDateList.clear();
        Calendar mCalendar = Calendar.getInstance();
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 18) {
            // Adding to DAY_OF_WEEK moves the date one day forward, rolling over month ends like
            // DAY_OF_MONTH.
            mCalendar.add(Calendar.DAY_OF_WEEK, 1);
            mCalendar.set(Calendar.HOUR_OF_DAY, 9);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
        }

        for (int i = 0; i < ORDER_MAX_DAY; i++) {
            PSOrderDate psOrderDate = new PSOrderDate();
            // This timestamp is what getOrderTime later reads to decide which slots to offer.
            psOrderDate.setTimeMillseconds(mCalendar.getTimeInMillis());

            String description = DateTimeUtils.formatCalendarForMMdd(mCalendar);
            psOrderDate.setDescription(description);
            mPsOrderDateList.add(psOrderDate);
            mCalendar.add(Calendar.DAY_OF_MONTH, 1);
            // Every later date starts at 10:00, the first slot of the day.
            mCalendar.set(Calendar.HOUR_OF_DAY, 10);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
        }
        return mPsOrderDateList;
    }


    /**
     * Returns just the first date getOrderDate would produce, using the same 18:00 cutoff.
     */
    public PSOrderDate getPsOrderDate() {

        Calendar mCalendar = Calendar.getInstance();
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 18) {
            mCalendar.add(Calendar.DAY_OF_WEEK, 1);
            mCalendar.set(Calendar.HOUR_OF_DAY, 9);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
        }
        PSOrderDate psOrderDate = new PSOrderDate();
        psOrderDate.setTimeMillseconds(mCalendar.getTimeInMillis());
        String description = DateTimeUtils.formatCalendarForMMdd(mCalendar);
        psOrderDate.setDescription(description);

        return psOrderDate;
    }

    /**
     * 返回订单日期对应的时间段
     */
    public List<PSOrderTime> getOrderTime(PSOrderDate OrderDate) {

        // Only the weekday is compared, so a date on today's weekday gets slots computed from its
        // own time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(OrderDate.getTimeMillseconds());
        int day1 = calendar.get(Calendar.DAY_OF_WEEK);

        Calendar calendar2 = Calendar.getInstance();
        int day2 = calendar2.get(Calendar.DAY_OF_WEEK);

        if (day1 == day2) {
            return getCurrentOrderDayTime(OrderDate);
        }

        return NORMAL_ORDER_TIME;
    }

    /**
     * Returns 0 both for a null list and for no match, the same value as a match on the first
     * entry. compare must not be null.
     */
    public static int getOrderDayIndex(PSOrderDate compare, List<PSOrderDate> Source) {
        if (Source == null) {
            return 0;
        }
        for (int i = 0; i < Source.size(); i++) {
            PSOrderDate psOrderTime = Source.get(i);
            if (TextUtils.equals(compare.getDescription(), psOrderTime.getDescription())) {
                return i;
            }

        }
        return 0;
    }

    /**
     * Matches on description text alone, so a slot from NORMAL_ORDER_TIME and a computed slot with
     * the same "HH:mm-HH:mm" text are treated as equal.
     */
    public static int getOderTimeIndex(PSOrderTime compare, PSOrderDate date, List<PSOrderTime> Source) {
        if (Source == null) {
            return 0;
        }
        for (int i = 0; i < Source.size(); i++) {
            PSOrderTime psOrderTime = Source.get(i);
            if (TextUtils.equals(compare.getDescription(), psOrderTime.getDescription())) {
                return i;
            }
        }

        return 0;
    }

    /**
     * The list always has at least one entry because of the minimum of one slot set below.
     */
    public PSOrderTime getCurrentOrderTime(PSOrderDate OrderDate) {
        return getCurrentOrderDayTime(OrderDate).get(0);
    }

    /**
     * Rounds the date's time up to the next even hour, no earlier than 10:00, then cuts two-hour
     * slots up to 20:00.
     */
    private List<PSOrderTime> getCurrentOrderDayTime(PSOrderDate OrderDate) {

        if (mPsOrderTimeList == null) {
            mPsOrderTimeList = new ArrayList<PSOrderTime>();
        }
        mPsOrderTimeList.clear();
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(OrderDate.getTimeMillseconds());
        int hour = currentCalendar.get(Calendar.HOUR_OF_DAY);
        Calendar calendar = (Calendar) currentCalendar.clone();
        Calendar orderDate = (Calendar) calendar.clone();
        Calendar endCal;
        // Even hours move ahead two (14:35 gives 16:00) or start at 10:00 if before 10. Odd hours
        // move ahead one (13:10 gives 14:00) or start at 10:00 up to 10:59.
        if (hour % 2 == 0) {
            if (hour < 10) {
                calendar.set(Calendar.HOUR_OF_DAY, 10);
            } else {
                calendar.add(Calendar.HOUR_OF_DAY, 2);
            }
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            endCal = (Calendar) calendar.clone();
            endCal.set(Calendar.HOUR_OF_DAY, 20);
        } else {
            if (hour <= 10) {
                calendar.set(Calendar.HOUR_OF_DAY, 10);
            } else {
                calendar.add(Calendar.HOUR_OF_DAY, 1);
            }
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            endCal = (Calendar) calendar.clone();
            endCal.set(Calendar.HOUR_OF_DAY, 20);
        }
        // A start at 16:00 gives (20 − 16) / 2 = 2 slots, a start at 14:00 gives 3, and a start at
        // 10:00 gives 5.
        int timeMaxs = (endCal.get(Calendar.HOUR_OF_DAY) - calendar.get(Calendar.HOUR_OF_DAY)) / 2;
        // A start at 20:00, for example from 18:xx or 19:xx, gives 0, which is raised to a single
        // 20:00-22:00 slot.
        if (timeMaxs == 0) {
            timeMaxs = 1;
        }
        calendar = (Calendar) calendar.clone();
        for (int i = 0; i < timeMaxs; i++) {
            PSOrderTime psOrderTime = new PSOrderTime();
            // Each slot gets start and end millis plus an "HH:mm-HH:mm" description in the same
            // form as NORMAL_ORDER_TIME.
            psOrderTime.setStartTime(calendar.getTimeInMillis());
            String startDate = DateTimeUtils.formatDate(calendar.getTimeInMillis(), "HH:mm");
            calendar.add(Calendar.HOUR_OF_DAY, 2);
            psOrderTime.setEndTime(calendar.getTimeInMillis());
            String description = startDate + "-" + DateTimeUtils.formatDate(calendar.getTimeInMillis(), "HH:mm");
            psOrderTime.setDescription(description);
            mPsOrderTimeList.add(psOrderTime);
        }

        return mPsOrderTimeList;
    }


}
