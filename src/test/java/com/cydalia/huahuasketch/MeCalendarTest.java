package com.cydalia.huahuasketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.sketch.CalendarStore;

import com.cydalia.huahuasketch.activity.MainActivity;
import com.cydalia.huahuasketch.activity.SketchPaintActivity;
import com.cydalia.huahuasketch.fragment.calendar.CalendarFragment;
import com.cydalia.huahuasketch.fragment.home.HomeFragment;
import com.cydalia.huahuasketch.fragment.me.MeFragment;
import com.cydalia.huahuasketch.view.calendar.MyMonthView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The Me tab's draft grid and the Calendar tab, reached through MainActivity's radio buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeCalendarTest {

    final String today = new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(new Date());

    @Before
    public void setUp() {
        // Entry's start-up is done, and the privacy policy and the permissions were agreed to on
        // an earlier start; nobody is logged in.
        App.getInstance().ready = true;
        App.getInstance().privacyAgreed = true;
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        App.initCount = 0;
        CalendarStore.instance = null;
    }

    @Test
    public void meGridListsDraftsNewestFirstAndOpensOne() throws Exception {
        LocalServer.start();
        saveDraft(101, false).setLastModified(System.currentTimeMillis() - 60000);
        saveDraft(102, false);
        MainActivity main = main(R.id.rb_me);
        MeFragment me = main.meFragment;
        // Logged out, the Me tab offers its login button.
        assertEquals(View.VISIBLE, me.meLogin.getVisibility());
        assertEquals("102", me.localList.get(0).getPicName());
        assertEquals("101", me.localList.get(1).getPicName());
        assertEquals(View.GONE, me.nopictureLl.getVisibility());

        App.lastSavedIndex = -1;
        item(me.meRv, 0).findViewById(R.id.itemrv_img).performClick();
        AlertDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull("continue/restart dialog", dialog);
        assertTrue(new File(App.getCssDirPath() + "sketch/102/ori.txt").length() > 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SketchPaintActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(16, started.requestCode);
        assertEquals(0, started.intent.getIntExtra("bmWidth", -1));
        assertEquals(102, App.lastSavedIndex);
    }

    @Test
    public void deleteModeRemovesTheDraftFolderAndItsCalendarDay() {
        saveDraft(101, true);
        saveDraft(102, true);
        MeFragment me = main(R.id.rb_me).meFragment;
        me.meEdit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MeFragment.isEdit);

        String first = me.localList.get(0).getPicName();
        View card = item(me.meRv, 0).findViewById(R.id.card_delete);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.getWindow().getDecorView().findViewById(R.id.vi_confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new File(App.getCssDirPath() + "sketch/" + first).exists());
        assertEquals(1, me.localList.size());
        // The store on disk no longer lists the deleted draft on its day.
        CalendarStore.instance = null;
        assertEquals(1, CalendarStore.getInstance().getItemsForDay(today).size());
        assertFalse(first.equals(CalendarStore.getInstance().getItemsForDay(today).get(0).getPicName()));
    }

    @Test
    public void aRecreatedMainScreenKeepsOneFragmentPerTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.rb_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        int homes = 0, shown = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) homes++;
            if (!fragment.isHidden()) shown++;
        }
        assertEquals(1, homes);
        assertEquals(1, shown);
    }

    @Test
    public void noDraftsShowsTheNoPicturesView() {
        // A folder without a drawing is an orphan and is cleaned away.
        new File(App.getCssDirPath() + "sketch/103").mkdirs();
        MeFragment me = main(R.id.rb_me).meFragment;
        assertEquals(View.VISIBLE, me.nopictureLl.getVisibility());
        assertEquals(View.GONE, me.meRv.getVisibility());
        assertEquals(View.GONE, me.meEdit.getVisibility());
        assertFalse(new File(App.getCssDirPath() + "sketch/103").exists());
    }

    @Test
    public void calendarMarksTodayAfterASaveAndListsItsDraftsByDay() {
        saveDraft(101, true);
        CalendarFragment calendar = main(R.id.rb_calendar).calendarFragment;
        MyMonthView month = currentMonth(calendar.calendarView);

        java.util.Calendar first = java.util.Calendar.getInstance();
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        int todayCell = first.get(java.util.Calendar.DAY_OF_WEEK) - 1
                + java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH) - 1;
        int otherCell = todayCell == 0 ? 1 : todayCell - 1;
        assertTrue("tick on today", hasTick(month, todayCell));
        assertFalse("no tick on another day", hasTick(month, otherCell));

        tap(month, otherCell);
        assertEquals(0, calendar.localList.size());
        assertEquals(View.VISIBLE, calendar.nopictureLl.getVisibility());
        assertEquals("这一天没有完成简笔画哦", calendar.nothingTv.getText().toString());

        tap(month, todayCell);
        assertEquals(1, calendar.localList.size());
        assertEquals("101", calendar.localList.get(0).getPicName());
        assertEquals(View.VISIBLE, calendar.meRv.getVisibility());
        java.util.Calendar now = java.util.Calendar.getInstance();
        assertEquals((now.get(java.util.Calendar.MONTH) + 1) + "月" + now.get(java.util.Calendar.DAY_OF_MONTH) + "日",
                calendar.tvMonthDay.getText().toString());
    }

    /** Writes a draft the way SketchPaintActivity.saveSketch does; a finished one enters the calendar. */
    File saveDraft(int number, boolean finished) {
        App.lastSavedIndex = number;
        String rel = "/sketch/" + number + "/";
        File dir = new File(App.getCssDirPath() + rel);
        if (finished) {
            new File(dir, "finished").mkdirs();
        }
        Bitmap sketch = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        sketch.eraseColor(Color.BLUE);
        try {
            App.getInstance().saveBitmapToDir(sketch, rel, "sketch");
            new File(dir, "actionCount/5").mkdirs();
            App.getInstance().saveBitmapToDir(sketch, rel, "thumb");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        if (new File(dir, "finished").exists()) {
            CalendarStore.getInstance().addItem(App.lastSavedIndex, new Date());
        }
        return dir;
    }

    /** The app's main screen, on the tab that the radio button opens. */
    MainActivity main(int radioButton) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(radioButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    View item(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    MyMonthView currentMonth(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof MyMonthView && child.getLeft() == group.getScrollX()) {
                return (MyMonthView) child;
            }
            if (child instanceof ViewGroup) {
                MyMonthView found = currentMonth((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the green tick of drawable gou is drawn in the cell. */
    boolean hasTick(MyMonthView month, int cell) {
        Bitmap drawn = Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888);
        month.draw(new Canvas(drawn));
        int w = month.getWidth() / 7;
        int h = month.getHeight() / 6;
        for (int x = cell % 7 * w; x < (cell % 7 + 1) * w; x++) {
            for (int y = cell / 7 * h; y < (cell / 7 + 1) * h; y++) {
                int c = drawn.getPixel(x, y);
                if (Color.green(c) > Color.red(c) + 80 && Color.green(c) > Color.blue(c) + 80) {
                    return true;
                }
            }
        }
        return false;
    }

    void tap(MyMonthView month, int cell) {
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7;
        float y = (cell / 7 + 0.5f) * month.getHeight() / 6;
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
