package com.cydalia.huahuasketch.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.WeekView;

import d.k.a.b_2;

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
    public void t(Canvas canvas, b_2 calendar, int x) {
        schemePaint.setColor(calendar.h());
        // Circle centre sits dotOffset + dotRadius / 2 left of x + q and dotOffset + dotRadius
        // down; e.g. 7dp and 4dp at density 2 give radius 14 and centre y 22.
        canvas.drawCircle(x + q - dotOffset - dotRadius / 2, dotOffset + dotRadius, dotRadius, schemePaint);
        //this requires the use of the schemeTextPaint.
        canvas.drawText(calendar.g(),x + q - dotOffset - dotRadius / 2 - textWidth(calendar.g()) / 2,dotOffset + schemeTextY,schemeTextPaint);
    }

    @Override
    public boolean u(Canvas canvas, b_2 calendar, int x, boolean hasScheme) {
        i.setStyle(Paint.Style.FILL);
        // Filled rectangle inset by dotOffset on every side of the cell.
        canvas.drawRect(x + dotOffset, dotOffset, x + q - dotOffset, p - dotOffset, i);
        return true;
    }

    @Override
    public void v(Canvas canvas, b_2 calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + q / 2;
        // The number is drawn p / 6 above r and the second line p / 10 below it.
        int top = -p / 6;

        boolean isInRange = d(calendar);
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.d()), cx, r + top, k);
            canvas.drawText(calendar.e(), cx, r + p / 10, e);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.d()), cx, r + top,
                    calendar.p() && isInRange ? j : c);
            canvas.drawText(calendar.e(), cx, r + p / 10, d_4);
        } else {
            // Outside the range from d(calendar) the number always uses c, whatever o() or p()
            // return.
            canvas.drawText(String.valueOf(calendar.d()), cx, r + top,
                    calendar.o() && isInRange ?
                            l : calendar.p()  && isInRange?
                            b : c);
            // Here p() alone picks d_4 without the range check; only o() is gated by it.
            canvas.drawText(calendar.e(), cx, r + p / 10, calendar.o() && isInRange ?
                    m : calendar.p() ? d_4 : f);
        }
    }
}
