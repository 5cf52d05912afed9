package com.cydalia.huahuasketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.sketch.ui.BaseSketchActivity;

import com.cydalia.huahuasketch.activity.CollectionActivity;
import com.cydalia.huahuasketch.activity.Login;
import com.cydalia.huahuasketch.activity.SketchPaintActivity;
import com.cydalia.huahuasketch.activity.VipCharge;
import com.cydalia.huahuasketch.activity.Webview;
import com.cydalia.huahuasketch.fragment.collection.CollectionChildFragment;
import com.cydalia.huahuasketch.fragment.collection.CollectionFragment;
import com.cydalia.huahuasketch.fragment.home.HomeFragment;
import com.cydalia.huahuasketch.fragment.sketch.SketchFragment;
import com.cydalia.huahuasketch.internet.bean.sketch.SketchBean;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Home tab (HomeFragment and what it opens) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Hosts a fragment the way MainActivity does: in a BaseSketchActivity. */
    public static class Host extends BaseSketchActivity {
    }

    Host host;

    @Before
    public void startServer() throws Exception {
        LocalServer.start();
        // Entry's start-up is done (it sets this before MainActivity shows).
        App.getInstance().ready = true;
        App.initCount = 0;
    }

    <F extends Fragment> F show(F fragment) {
        host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    SketchFragment popularTab() {
        HomeFragment home = show(new HomeFragment());
        waitFor(() -> home.fragments.get(0).isAdded());
        SketchFragment popular = (SketchFragment) home.fragments.get(0);
        waitFor(() -> popular.dataBeans != null && popular.dataBeans.size() == 6);
        return popular;
    }

    static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static List<Integer> numbers(List<SketchBean.DataBean> sketches) {
        List<Integer> numbers = new ArrayList<>();
        for (SketchBean.DataBean s : sketches) numbers.add(s.getNumber());
        return numbers;
    }

    void click(RecyclerView list, int number, List<SketchBean.DataBean> sketches) {
        int position = numbers(sketches).indexOf(number);
        waitFor(() -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        return next[0];
    }

    File sketchDir(int number) {
        return new File(App.getCssDirPath() + "/sketch/" + number);
    }

    @Test
    public void popularTabListsSketchesAndLoadsMorePages() {
        SketchFragment popular = popularTab();
        assertEquals(Arrays.asList(101, 102, 104, 103, 105, 106), numbers(popular.dataBeans));

        // Reselecting the tab refreshes it; with pages of two, scrolling loads the rest page by page.
        popular.myLength = 2;
        HomeFragment home = (HomeFragment) popular.getParentFragment();
        home.sketchTab.getTabAt(0).select();
        waitFor(() -> popular.dataBeans.size() == 2);
        waitFor(() -> {
            popular.sketchRv.scrollToPosition(popular.sketchAdapter.getItemCount() - 1);
            return !popular.haveMore;
        });
        assertEquals(Arrays.asList(101, 102, 104, 103, 105, 106), numbers(popular.dataBeans));
        assertEquals(7, popular.sketchAdapter.getItemCount());
    }

    @Test
    public void anEmptyKindShowsNothing() {
        SketchFragment empty = show(SketchFragment.newInstance(10));
        waitFor(() -> empty.nothing.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.sketchRv.getVisibility());
    }

    @Test
    public void aFreeSketchDownloadsItsFilesAndOpens() {
        SketchFragment popular = popularTab();
        click(popular.sketchRv, 101, popular.dataBeans);
        Intent paint = nextStarted();
        assertEquals(SketchPaintActivity.class.getName(), paint.getComponent().getClassName());
        assertEquals(240, paint.getIntExtra("bmWidth", 0));
        assertEquals(240, paint.getIntExtra("bmHeight", 0));
        assertEquals(1, paint.getIntExtra("tuse", 0));
        assertTrue(paint.getStringExtra("colorArray").contains("\"red\":255"));
        assertEquals(101, App.lastSavedIndex);
        for (String name : new String[]{"ori.txt", "reference", "example", "section"}) {
            assertTrue(name, new File(sketchDir(101), name).length() > 0);
        }
    }

    @Test
    public void aVipSketchAsksToLogInOrToBuyVip() {
        SketchFragment popular = popularTab();
        click(popular.sketchRv, 104, popular.dataBeans);
        assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());

        App.initCount = 2;
        popular.timepicclick = 0;
        click(popular.sketchRv, 104, popular.dataBeans);
        assertEquals(VipCharge.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(new File(sketchDir(104), "sketch").exists());
    }

    @Test
    public void restartingADraftDeletesItBeforeOpening() throws Exception {
        File draft = new File(sketchDir(103), "sketch");
        assertTrue(draft.getParentFile().mkdirs());
        assertTrue(draft.createNewFile());
        assertTrue(new File(sketchDir(103), "c.txt").createNewFile());
        SketchFragment popular = popularTab();
        click(popular.sketchRv, 103, popular.dataBeans);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(draft.exists());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent paint = nextStarted();
        assertEquals(SketchPaintActivity.class.getName(), paint.getComponent().getClassName());
        assertFalse(draft.exists());
        assertFalse(new File(sketchDir(103), "c.txt").exists());
        assertTrue(new File(sketchDir(103), "reference").exists());
    }

    @Test
    public void aCollectionListsItsSketchesAndOpensOne() {
        HomeFragment home = show(new HomeFragment());
        waitFor(() -> home.sketchTab.getTabCount() == 10);
        home.sketchTab.getTabAt(9).select();
        CollectionFragment collections = (CollectionFragment) home.fragments.get(9);
        waitFor(() -> collections.isAdded() && collections.getChildFragmentManager().getFragments().size() == 1);
        CollectionChildFragment latest = (CollectionChildFragment) collections.getChildFragmentManager().getFragments().get(0);
        waitFor(() -> latest.dataBeans != null && latest.dataBeans.size() == 2);
        assertEquals("大自然", latest.dataBeans.get(0).getTitle());
        waitFor(() -> latest.collectionRv.findViewHolderForAdapterPosition(0) != null);
        latest.collectionRv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = nextStarted();
        assertEquals(CollectionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("myKind", 0));

        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class, open).setup().get();
        waitFor(() -> collection.sketches.size() == 3);
        assertEquals(Arrays.asList(101, 103, 104), numbers(collection.sketches));
        click(collection.collectionRv, 103, collection.sketches);
        Intent[] paint = new Intent[1];
        waitFor(() -> (paint[0] = shadowOf(collection).getNextStartedActivity()) != null);
        assertEquals(SketchPaintActivity.class.getName(), paint[0].getComponent().getClassName());
        assertEquals(0, paint[0].getIntExtra("tuse", -1));
        assertTrue(new File(sketchDir(103), "ori.txt").exists());
    }

    @Test
    public void aUrlBannerOpensWebview() {
        HomeFragment home = show(new HomeFragment());
        waitFor(() -> home.bannerList.size() == 3 && home.homeBanner.getVisibility() == View.VISIBLE);
        assertEquals(1, home.bannerList.get(0).getKind());
        View pager = home.homeBanner.getChildAt(0);
        waitFor(() -> ((FrameLayout) home.homeBanner).getChildCount() > 1
                && ((android.view.ViewGroup) pager).getChildCount() > 0);
        ((android.view.ViewGroup) pager).getChildAt(0).performClick();
        Intent web = nextStarted();
        assertEquals(Webview.class.getName(), web.getComponent().getClassName());
        assertEquals("http://sketch.api.example/useragreement.png", web.getStringExtra("url"));
    }
}
