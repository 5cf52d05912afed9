/*
 * Draws month cells for a calendar month view. Each day number sits in the upper part of the cell,
 * a selected day gets a pink rectangle, and a day with a scheme gets a picture loaded from files
 * plus a drawable overlay. The scheme string is used as a directory path. onDrawScheme decodes an
 * image from that directory and fits it, keeping its aspect ratio, into a square at the bottom of
 * the cell. padding, in pixels, sets the insets in all three drawing methods.
 */
package com.cydalia.huahuasketch.view.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cydalia.huahuasketch.R;
import com.haibin.calendarview.MonthView;

import com.haibin.calendarview.Calendar;

import java.io.File;

public class MyMonthView extends MonthView {

    public Paint bitmapPaint;
    public int padding;

    /**
     * Rounds to the nearest pixel: 4dp at density 2.625 gives 10.5 + 0.5, which is stored as 11.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public MyMonthView(Context context) {
        super(context);
        bitmapPaint = new Paint();
        bitmapPaint.setAlpha(255);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        // Filtering smooths the scaling that drawBitmap applies when it maps src into the smaller
        // dst.
        bitmapPaint.setFilterBitmap(true);
        padding = dpToPx(getContext(),4f);
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // Files are tried in order: thumbTuse when tuse also exists, then thumb when finished does
        // not exist, then sketch. If none of these match, no picture is drawn, but the overlay
        // below still is. Each call decodes the file from disk again.
        String path = calendar.getScheme();
        Bitmap bm;
        if (new File(path + "/thumbTuse").exists() && new File(path + "/tuse").exists()) {
            bm = BitmapFactory.decodeFile(path + "/thumbTuse");
        } else if (new File(path + "/thumb").exists() && !new File(path + "/finished").exists()) {
            bm = BitmapFactory.decodeFile(path + "/thumb");
        } else if (new File(path + "/sketch").exists()) {
            bm = BitmapFactory.decodeFile(path + "/sketch");
        } else {
            bm = null;
        }

        if (bm != null) {
            Rect src = new Rect(0, 0, bm.getWidth(), bm.getHeight());
            Rect dst=new Rect(0, 0, 0, 0);

            // The image is fitted into a square boxSize on a side, inset padding from x and
            // bottom-aligned at y + mItemHeight.
            int boxSize = mItemWidth-padding*2;

            if(bm.getWidth()== bm.getHeight()){
                dst = new Rect(x+padding, y + mItemHeight -boxSize, x+padding + boxSize, y + mItemHeight);
            }else if(bm.getWidth()> bm.getHeight()){
                // Wider image: full width, height scaled and centred vertically; e.g. 400x200 with
                // boxSize 100 gives fittedSize 50 and a 25 offset.
                int fittedSize = bm.getHeight()*boxSize/bm.getWidth();
                dst = new Rect(x+padding, y + mItemHeight - boxSize+(boxSize-fittedSize)/2, x+padding + boxSize, y + mItemHeight - boxSize+(boxSize-fittedSize)/2+fittedSize);
            }else if(bm.getHeight()> bm.getWidth()){
                // Taller image: the full box height is used and the width is scaled and centred
                // horizontally. For example, 200x400 with boxSize 100 gives fittedSize 50 and a 25
                // offset. Multiplying before dividing keeps integer precision.
                int fittedSize = bm.getWidth()*boxSize/bm.getHeight();
                dst = new Rect(x+padding+(boxSize-fittedSize)/2, y + mItemHeight-boxSize, x+padding + fittedSize+(boxSize-fittedSize)/2, y + mItemHeight);
            }

            canvas.drawBitmap(bm, src, dst, bitmapPaint);
        }

        // Drawn for every scheme day, whether or not a picture was found. The resource is decoded
        // again on each call.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.gou);

        Rect src = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());

        // With padding 8 and mItemWidth 120 this spans y+64 to y+128 vertically and x+32 to x+88
        // horizontally.
        Rect dst = new Rect(x+padding*4, y+mItemWidth-padding*7, x+mItemWidth-padding*4, y+(mItemWidth-padding*7)*2);
        canvas.drawBitmap(bitmap,src,dst,bitmapPaint);
    }
    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        mSelectedPaint.setStyle(Paint.Style.FILL);
        // The colour is set on every call, so pink replaces whatever colour mSelectedPaint held
        // before.
        mSelectedPaint.setColor(this.getResources().getColor(R.color.pink));
            // Inset 3 paddings on each side, padding from y at the top and 6 paddings up from y +
            // mItemWidth.
            canvas.drawRect(x+padding*3, y+padding, x+mItemWidth-padding*3, y+mItemWidth-padding*6, mSelectedPaint);
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // Raises the number by a third of the cell height from mTextBaseLine, offset by y. For
        // example, y 0, mTextBaseLine 90 and mItemHeight 150 put the baseline at 40.
        int top = y - mItemHeight / 3;

        boolean isInRange = isInRange(calendar);
        // Selected cells always use mSelectTextPaint. Scheme cells use mSchemeTextPaint only when
        // the day is in the current month and in range. This view draws no lunar line.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentMonth() && isInRange ? mSchemeTextPaint : mOtherMonthTextPaint);

        } else {
            // Unlike the week view, isCurrentDay() picks mCurDayTextPaint even outside the range;
            // only isCurrentMonth() is gated by it.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ?
                            mCurDayTextPaint : calendar.isCurrentMonth() && isInRange ? mCurMonthTextPaint :
                            mOtherMonthTextPaint);
        }
    }
}
