package com.cydalia.huahuasketch.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.WeekView;

import com.haibin.calendarview.Calendar;

public class MeizuWeekView extends WeekView {

    public float dotRadius;
    public float schemeTextY;
    public int dotOffset;

    public Paint schemeTextPaint = new Paint();
    public Paint schemePaint = new Paint();

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);//+ 0.5f是为了四舍五入
    }

    public MeizuWeekView(Context context) {
        super(context);

        schemeTextPaint.setTextSize(dpToPx(context, 8));
        schemeTextPaint.setColor(0xffffffff);
        schemeTextPaint.setAntiAlias(true);
        schemeTextPaint.setFakeBoldText(true);

        schemePaint.setAntiAlias(true);
        schemePaint.setStyle(Paint.Style.FILL);
        schemePaint.setTextAlign(Paint.Align.CENTER);
        schemePaint.setColor(0xffed5353);
        schemePaint.setFakeBoldText(true);

        //radius of the scheme circle
        dotRadius = dpToPx(getContext(),7);
        dotOffset = dpToPx(getContext(),4);
        Paint.FontMetrics metrics = schemePaint.getFontMetrics();
        //baseline that centers the scheme text in the circle
        schemeTextY = dotRadius - metrics.descent + (metrics.bottom - metrics.top) / 2 + dpToPx(getContext(),1);
    }

    public final float textWidth(String text) {
        return schemeTextPaint.measureText(text);
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        schemePaint.setColor(calendar.getSchemeColor());
        // Circle centre sits dotOffset + dotRadius / 2 left of x + mItemWidth and dotOffset + dotRadius
        // down; e.g. 7dp and 4dp at density 2 give radius 14 and centre y 22.
        canvas.drawCircle(x + mItemWidth - dotOffset - dotRadius / 2, dotOffset + dotRadius, dotRadius, schemePaint);
        //this requires the use of the schemeTextPaint.
        canvas.drawText(calendar.getScheme(),x + mItemWidth - dotOffset - dotRadius / 2 - textWidth(calendar.getScheme()) / 2,dotOffset + schemeTextY,schemeTextPaint);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        // Filled rectangle inset by dotOffset on every side of the cell.
        canvas.drawRect(x + dotOffset, dotOffset, x + mItemWidth - dotOffset, mItemHeight - dotOffset, mSelectedPaint);
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // The number is drawn mItemHeight / 6 above mTextBaseLine and the second line
        // mItemHeight / 10 below it.
        int top = -mItemHeight / 6;

        boolean isInRange = isInRange(calendar);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentMonth() && isInRange ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mCurMonthLunarTextPaint);
        } else {
            // Outside the range from isInRange(calendar) the number always uses
            // mOtherMonthTextPaint, whatever isCurrentDay() or isCurrentMonth() return.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() && isInRange ?
                            mCurDayTextPaint : calendar.isCurrentMonth()  && isInRange?
                            mCurMonthTextPaint : mOtherMonthTextPaint);
            // Here isCurrentMonth() alone picks mCurMonthLunarTextPaint without the range check;
            // only isCurrentDay() is gated by it.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, calendar.isCurrentDay() && isInRange ?
                    mCurDayLunarTextPaint : calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
        }
    }
}
