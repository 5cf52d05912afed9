/*
 * Shows a month calendar that marks days with sketch records and, below it, a two-column grid of
 * the sketches saved on the selected day. onCreateView binds the views, then onActivityCreated
 * builds the list, adapter and listeners; updateSchemeDate needs that setup done, since it reads
 * calendarView and fills localList. Every refresh path (resume, being shown again, or selecting a
 * day) ends in updateRvData. updateRvData queries CalendarStore with a yyyy_MM_dd key and switches
 * between the grid and an empty-state message.
 */
package com.cydalia.huahuasketch.fragment.calendar;

import androidx.fragment.app.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.local.LocalDraftListAdapter;
import app.sketch.CalendarStore;
import app.sketch.core.decoration.GridSpacingItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.internet.bean.me.LocalBean;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日历
 */
public class CalendarFragment extends Fragment implements
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener {

    @BindView(R.id.tv_month_day)
    public TextView tvMonthDay;
    @BindView(R.id.tv_year)
    public TextView tvYear;
    @BindView(R.id.calendarView)
    public CalendarView calendarView;
    @BindView(R.id.nopicture_ll)
    public LinearLayout nopictureLl;
    @BindView(R.id.me_rv)
    public RecyclerView meRv;
    @BindView(R.id.nothing_tv)
    public TextView nothingTv;

    /**
     * Holds the binding returned by ButterKnife.bind; its unbind nulls every bound view field.
     */
    public Unbinder unbinder;
    public Context context;
    public LocalDraftListAdapter meRvAdapter;
    /**
     * The list given to meRvAdapter; updateRvData changes its contents in place and then calls
     * notifyDataSetChanged instead of assigning a new list.
     */
    public List<LocalBean> localList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        context = getContext();
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initview();
    }

    /**
     * 初始化控件
     */
    private void initview() {
        // Runs first because it ends in updateSchemeDate, which needs localList and meRvAdapter to
        // exist before any day is loaded.
        initData();

        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnYearChangeListener(this);
        tvYear.setText(String.valueOf(calendarView.getCurYear()));
        // Month and day are concatenated without padding, so month 3 and day 7 give "3月7日"; this
        // shows the current date until a day is selected.
        tvMonthDay.setText(calendarView.getCurMonth() + "月" + calendarView.getCurDay() + "日");
    }

    private void initData() {
        localList = new ArrayList<>();
        meRvAdapter = new LocalDraftListAdapter(localList, getActivity());
        meRv.setLayoutManager(new GridLayoutManager(context, 2));
        meRv.setAdapter(meRvAdapter);
        // The span count 2 here matches the two columns of the GridLayoutManager above.
        meRv.addItemDecoration(new GridSpacingItemDecoration(2, 20, true));//item item_margin

        updateSchemeDate();
    }

    @Override
    public void onCalendarOutOfRange(Calendar daydata) {

    }

    @Override
    public void onCalendarSelect(Calendar daydata, boolean isClick) {
        tvYear.setText(String.valueOf(daydata.getYear()));
        tvMonthDay.setText(daydata.getMonth() + "月" + daydata.getDay() + "日");

        // The day goes through its millisecond time so it yields the same yyyy_MM_dd key that
        // CalendarStore is queried with.
        updateRvData(getDate(new Date(daydata.getTimeInMillis())));
    }

    @Override
    public void onYearChange(int year) {
    }

    /**
     * 显示该日期画的简笔画
     */
    private void updateRvData(String date) {
        // Clear then addAll replaces the contents; the size check only skips clearing an already
        // empty list.
        if (localList.size() > 0) {
            localList.clear();
        }
        localList.addAll(CalendarStore.getInstance().getItemsForDay(date));
        if (localList.isEmpty()) {
            nopictureLl.setVisibility(View.VISIBLE);
            meRv.setVisibility(View.GONE);
            // Both sides use the same key format, so string equality means the selected day is
            // today, which picks the "today" prompt over the generic message.
            if (date.equals(getDate(new Date()))) {
                nothingTv.setText("今天还没有画简笔画哦，快去完成一张作品吧!");
            } else {
                nothingTv.setText("这一天没有完成简笔画哦");
            }
        } else {
            nopictureLl.setVisibility(View.GONE);
            meRv.setVisibility(View.VISIBLE);
        }
        // Called on both branches so the adapter drops old rows even when the grid is hidden.
        meRvAdapter.notifyDataSetChanged();
    }

    /**
     * 把 Date 转换成 yyyy_MM_dd 格式的 string
     */
    private String getDate(Date date) {
        // Month and day are zero-padded, so month 3 day 7 gives a key ending "_03_07"; Locale.US
        // keeps the digits ASCII, and the default time zone applies.
        return new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(date);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-marks the calendar and reloads the selected day each time the fragment resumes.
        updateSchemeDate();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not trigger onResume, so the calendar is refreshed here;
        // isAdded skips the refresh when the fragment is no longer attached.
        if (!hidden) {
            if (isAdded()) {
                updateSchemeDate();
            }
        }
    }

    public void updateSchemeDate() {
        // 给有画画记录的日期加标记
        calendarView.setSchemeDate(CalendarStore.getInstance().buildDayEntries());

        // 更新选中日期的数据
        Calendar localCalendar = calendarView.getSelectedCalendar();
        // Uses the calendar's current selection so the grid stays on the day the user picked.
        updateRvData(getDate(new Date(localCalendar.getTimeInMillis())));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
