// Stand-in for haibin CalendarView (com.haibin:calendarview), which no registry serves: what the
// month and week views share: the paints the app's subclasses draw with, the cell size and the
// text baseline inside a cell.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public abstract class BaseView extends View {
    protected Paint mCurMonthTextPaint = textPaint(0xFF333333, 15);
    protected Paint mOtherMonthTextPaint = textPaint(0xFFE1E1E1, 15);
    protected Paint mCurMonthLunarTextPaint = textPaint(0xFF999999, 10);
    protected Paint mOtherMonthLunarTextPaint = textPaint(0xFFE1E1E1, 10);
    protected Paint mSelectTextPaint = textPaint(Color.WHITE, 15);
    protected Paint mSelectedLunarTextPaint = textPaint(Color.WHITE, 10);
    protected Paint mSchemeTextPaint = textPaint(0xFF333333, 15);
    protected Paint mCurDayTextPaint = textPaint(0xFFFF4081, 15);
    protected Paint mCurDayLunarTextPaint = textPaint(0xFFFF4081, 10);
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;

    CalendarView calendarView;

    public BaseView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint,
                mCurMonthLunarTextPaint, mOtherMonthLunarTextPaint, mSelectTextPaint,
                mSelectedLunarTextPaint, mSchemeTextPaint, mCurDayTextPaint, mCurDayLunarTextPaint}) {
            paint.setTextSize(paint.getTextSize() * density);
        }
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x80CFCFCF);
        mItemHeight = itemHeight(context);
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2;
    }

    static int itemHeight(Context context) {
        return (int) (56 * context.getResources().getDisplayMetrics().density);
    }

    private static Paint textPaint(int color, float size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(size);
        return paint;
    }

    /**
     * Whether the day lies in the range the calendar can show.
     */
    protected boolean isInRange(Calendar calendar) {
        return calendar.getYear() >= CalendarView.MIN_YEAR && calendar.getYear() <= CalendarView.MAX_YEAR;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemWidth = w / 7;
    }

    /**
     * Draws one cell the way the library does: the selection first, then the scheme (if the
     * selection drawing asks for it), then the text.
     */
    void drawCell(Canvas canvas, Calendar calendar, int x, int y) {
        boolean selected = calendar.equals(calendarView.getSelectedCalendar());
        boolean hasScheme = calendar.hasScheme();
        if (hasScheme) {
            if (!selected || drawSelected(canvas, calendar, x, y, true)) {
                drawScheme(canvas, calendar, x, y);
            }
        } else if (selected) {
            drawSelected(canvas, calendar, x, y, false);
        }
        drawText(canvas, calendar, x, y, hasScheme, selected);
    }

    abstract boolean drawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    abstract void drawScheme(Canvas canvas, Calendar calendar, int x, int y);

    abstract void drawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
