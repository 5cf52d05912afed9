// Stand-in for haibin CalendarView (com.haibin:calendarview), which no registry serves: a row of
// weekday names above a pager of months (1971 to 2100, swiped sideways). Each month is drawn by an
// instance of the MonthView subclass that the layout names in app:month_view; days found in the
// map given to setSchemeDate carry its scheme, a tapped day becomes the selected one and is
// reported to the select listener, and paging into another year is reported to the year listener.
// The WeekView subclass named in app:week_view shows the selected week but stays hidden, as in the
// library when no CalendarLayout folds the month into a week.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {
    static final int MIN_YEAR = 1971;
    static final int MAX_YEAR = 2100;

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private final ViewPager pager;
    private final Calendar today = day(java.util.Calendar.getInstance());
    private Calendar selected = today;
    private Map<String, Calendar> schemes = new HashMap<>();
    private String monthViewClass;
    private WeekView weekView;
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearListener;
    private int shownYear;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String weekViewClass = null;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("month_view".equals(attrs.getAttributeName(i))) {
                monthViewClass = attrs.getAttributeValue(i);
            } else if ("week_view".equals(attrs.getAttributeName(i))) {
                weekViewClass = attrs.getAttributeValue(i);
            }
        }
        LinearLayout weekBar = new LinearLayout(context);
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView label = new TextView(context);
            label.setText(name);
            label.setGravity(Gravity.CENTER);
            weekBar.addView(label, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekBar);
        if (weekViewClass != null) {
            weekView = (WeekView) create(weekViewClass);
            weekView.setVisibility(GONE);
            addView(weekView);
        }
        pager = new ViewPager(context);
        pager.setAdapter(new MonthAdapter());
        shownYear = today.getYear();
        pager.setCurrentItem(pageOf(today), false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int year = MIN_YEAR + position / 12;
                if (year != shownYear) {
                    shownYear = year;
                    if (yearListener != null) {
                        yearListener.onYearChange(year);
                    }
                }
            }
        });
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6 * BaseView.itemHeight(context)));
        showWeek();
    }

    private BaseView create(String className) {
        try {
            return (BaseView) Class.forName(className).getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create the calendar view " + className, e);
        }
    }

    private static Calendar day(java.util.Calendar date) {
        Calendar day = new Calendar();
        day.setYear(date.get(java.util.Calendar.YEAR));
        day.setMonth(date.get(java.util.Calendar.MONTH) + 1);
        day.setDay(date.get(java.util.Calendar.DAY_OF_MONTH));
        return day;
    }

    private static int pageOf(Calendar day) {
        return (day.getYear() - MIN_YEAR) * 12 + day.getMonth() - 1;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        this.yearListener = listener;
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    /**
     * Marks the days whose yyyyMMdd key is in the map with that entry's scheme.
     */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        this.schemes = schemes == null ? new HashMap<String, Calendar>() : schemes;
        for (int i = 0; i < pager.getChildCount(); i++) {
            applySchemes(((MonthView) pager.getChildAt(i)).days);
        }
        if (weekView != null) {
            applySchemes(weekView.days);
        }
        invalidateDays();
    }

    private void applySchemes(List<Calendar> days) {
        for (Calendar day : days) {
            Calendar marked = schemes.get(day.toString());
            day.setScheme(marked == null ? null : marked.getScheme());
            day.setSchemeColor(marked == null ? 0 : marked.getSchemeColor());
        }
    }

    void select(Calendar day) {
        selected = day;
        if (pageOf(day) != pager.getCurrentItem()) {
            pager.setCurrentItem(pageOf(day), true);
        }
        showWeek();
        invalidateDays();
        if (selectListener != null) {
            selectListener.onCalendarSelect(day, true);
        }
    }

    private void showWeek() {
        if (weekView == null) {
            return;
        }
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(selected.getYear(), selected.getMonth() - 1, selected.getDay());
        date.add(java.util.Calendar.DAY_OF_MONTH, 1 - date.get(java.util.Calendar.DAY_OF_WEEK));
        fill(weekView, date, 7, selected.getMonth());
    }

    private void fill(BaseView view, java.util.Calendar first, int count, int month) {
        List<Calendar> days = view instanceof MonthView ? ((MonthView) view).days : ((WeekView) view).days;
        days.clear();
        for (int i = 0; i < count; i++) {
            Calendar day = day(first);
            day.setCurrentMonth(day.getMonth() == month);
            days.add(day);
            first.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        applySchemes(days);
        view.calendarView = this;
        view.invalidate();
    }

    private void invalidateDays() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).invalidate();
        }
        if (weekView != null) {
            weekView.invalidate();
        }
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return (MAX_YEAR - MIN_YEAR + 1) * 12;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseView view = monthViewClass == null ? new PlainMonthView(getContext()) : create(monthViewClass);
            java.util.Calendar first = java.util.Calendar.getInstance();
            first.clear();
            first.set(MIN_YEAR + position / 12, position % 12, 1);
            first.add(java.util.Calendar.DAY_OF_MONTH, 1 - first.get(java.util.Calendar.DAY_OF_WEEK));
            fill(view, first, 42, position % 12 + 1);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Drawn when the layout names no month view: the day numbers, with the selected one on a
     * grey square.
     */
    private static class PlainMonthView extends MonthView {
        PlainMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawRect(x, y, x + mItemWidth, y + mItemHeight, mSelectedPaint);
            return true;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
