package com.cydalia.huahuasketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalia.huahuasketch.activity.CollectionActivity;
import com.cydalia.huahuasketch.activity.Login;
import com.cydalia.huahuasketch.activity.MainActivity;
import com.cydalia.huahuasketch.activity.SketchPaintActivity;
import com.cydalia.huahuasketch.activity.VipCharge;
import com.cydalia.huahuasketch.activity.Webview;
import com.cydalia.huahuasketch.fragment.collection.CollectionChildFragment;
import com.cydalia.huahuasketch.fragment.collection.CollectionFragment;
import com.cydalia.huahuasketch.fragment.home.HomeFragment;
import com.cydalia.huahuasketch.fragment.sketch.SketchFragment;
import com.cydalia.huahuasketch.internet.bean.sketch.SketchBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Home tab of MainActivity (HomeFragment and what it opens) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    MainActivity main;

    @Before
    public void startServer() throws Exception {
        LocalServer.start();
        // Entry's start-up is done (it sets this before MainActivity shows), and the privacy
        // policy and the permissions were agreed to on an earlier start.
        App.getInstance().ready = true;
        App.getInstance().privacyAgreed = true;
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        App.initCount = 0;
    }

    /** The home tab of the app's main screen, reached through its radio button. */
    HomeFragment home() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.rbHome.performClick();
        waitFor(() -> main.homeFragment != null && main.homeFragment.isAdded());
        return main.homeFragment;
    }

    SketchFragment tab(int index) {
        HomeFragment home = home();
        waitFor(() -> home.sketchTab.getTabCount() == 10);
        home.sketchTab.getTabAt(index).select();
        SketchFragment tab = (SketchFragment) home.fragments.get(index);
        waitFor(tab::isAdded);
        return tab;
    }

    SketchFragment popularTab() {
        SketchFragment popular = tab(0);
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
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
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
    public void anEmptyKindShowsNothing() throws Exception {
        // 其他 lists the server's category 6, where only 房子 (102) is; here it is in none.
        JsonObject house = null;
        for (JsonElement sketch : LocalServer.start().catalogue.getAsJsonArray("sketches")) {
            if (sketch.getAsJsonObject().get("number").getAsInt() == 102) house = sketch.getAsJsonObject();
        }
        house.addProperty("category", 0);
        try {
            SketchFragment empty = tab(7);
            waitFor(() -> empty.nothing.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, empty.sketchRv.getVisibility());
        } finally {
            house.addProperty("category", 6);
        }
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
        popular.lastClickTime = 0;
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
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(popular.sketchRv, 103, popular.dataBeans);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.confirm_title), shadowOf(dialog).getTitle().toString());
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
        HomeFragment home = home();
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
        clickFirstBanner(home());
        Intent web = nextStarted();
        assertEquals(Webview.class.getName(), web.getComponent().getClassName());
        assertEquals("http://sketch.api.example/useragreement.png", web.getStringExtra("url"));
    }

    @Test
    public void aVipBannerSendsALoggedOutUserToLogInThenToVip() throws Exception {
        JsonArray banners = LocalServer.start().catalogue.getAsJsonArray("banners");
        JsonObject url = banners.get(0).getAsJsonObject(), vip = url.deepCopy();
        vip.addProperty("kind", 5);
        banners.set(0, vip);
        try {
            clickFirstBanner(home());
        } finally {
            banners.set(0, url);
        }
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Login.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(54, login.requestCode);

        App.initCount = 2;
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult vipCharge = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(VipCharge.class.getName(), vipCharge.intent.getComponent().getClassName());
        assertEquals(0, App.loginReason);
    }

    void clickFirstBanner(HomeFragment home) {
        waitFor(() -> home.bannerList.size() == 3 && home.homeBanner.getVisibility() == View.VISIBLE);
        View pager = home.homeBanner.getChildAt(0);
        waitFor(() -> ((FrameLayout) home.homeBanner).getChildCount() > 1
                && ((android.view.ViewGroup) pager).getChildCount() > 0);
        ((android.view.ViewGroup) pager).getChildAt(0).performClick();
    }
}
