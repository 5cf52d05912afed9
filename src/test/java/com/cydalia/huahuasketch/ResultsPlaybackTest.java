package com.cydalia.huahuasketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.model.Stroke;
import app.sketch.ShareHelper;

import com.cydalia.huahuasketch.activity.PaintPlayBack;
import com.cydalia.huahuasketch.activity.PaintPlayBackSketch;
import com.cydalia.huahuasketch.activity.SketchPaintActivity;
import com.cydalia.huahuasketch.activity.SketchResultActivity;
import com.cydalia.huahuasketch.activity.SketchTuseResultActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.SketchServer;

/** The result posters (save, signature, share, upload) and the stroke playback they open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultsPlaybackTest {

    static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE;

    @Before
    public void setUp() {
        App.getInstance().ready = true;
        App.lastSavedIndex = 7;
        // As the drawing screen starts its history.
        SketchPaintActivity.strokeHistory = new ArrayList<>();
    }

    @Test
    public void posterShowsTheScoreAndSaveWritesItToTheGallery() throws Exception {
        SketchResultActivity result = result(85);
        signIn("小明");
        // 800 wide plus two margins of 20; the card strip is 0.45 of that width.
        Bitmap poster = result.shareBitmap;
        assertEquals(840, poster.getWidth());
        assertEquals((int) (840 * 0.45 + 600 + 40), poster.getHeight());
        assertEquals(Color.GRAY, poster.getPixel(420, 320));
        // 85 is four stars of 42 px, edge to edge, in the bottom row (at y 945..987).
        int yellow = 0;
        for (int x = 0; x < poster.getWidth(); x++) {
            int c = poster.getPixel(x, 966);
            if (Color.red(c) > 200 && Color.green(c) > 150 && Color.blue(c) < 80) yellow++;
        }
        assertEquals(4, Math.round(yellow / 42f));

        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File gallery = new File(App.getStoragePath() + "/" + App.getInstance().appName);
        App.getInstance().deleteRecursive(gallery);
        click(result, "保存");
        File saved = new File(gallery, "1.jpg");
        assertTrue(saved.isFile());
        assertEquals(840, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        Intent scan = shadowOf(App.getInstance()).getBroadcastIntents().get(
                shadowOf(App.getInstance()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.getPath(), scan.getData().getPath());
    }

    @Test
    public void aChangedSignatureShowsOnTheNextPoster() {
        SketchResultActivity first = result(85);
        signIn("小明");
        click(first, "修改签名");
        signIn("小红");
        first.finish();

        // Without the 1f folder the poster names its default painter, so it can be drawn again here.
        App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/1f"));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        SketchResultActivity next = result(85);
        assertTrue("no signature asked for", before == ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("小红", next.signature);
        String date = "日期:" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(next.shareBitmap.sameAs(next.drawShareImage("小红", "达·芬奇", "1%", "线条准确度：85%", date)));
        assertFalse(next.shareBitmap.sameAs(next.drawShareImage("小明", "达·芬奇", "1%", "线条准确度：85%", date)));
    }

    @Test
    public void colouredPictureUploadReachesTheServer() throws Exception {
        SketchServer server = LocalServer.start();
        sketchFiles(200, 150, true);
        SketchTuseResultActivity result = Robolectric.buildActivity(SketchTuseResultActivity.class,
                new Intent().putExtra("accuracy", 90)).setup().get();
        int before = server.uploads.size();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        result.tuseBitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        result.uploadSketch(jpeg.toByteArray());
        for (int i = 0; i < 100 && server.uploads.size() == before; i++) {
            Thread.sleep(50);
        }
        assertEquals(before + 1, server.uploads.size());
        assertTrue(Arrays.equals(jpeg.toByteArray(), server.uploads.get(before)));
    }

    @Test
    public void shareWithoutWeChatOrQqTakesTheNotInstalledPaths() {
        SketchResultActivity result = result(85);
        signIn("小明");
        click(result, "分享");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        click(result, "分享");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());

        new ShareHelper(result, App.getCssDirPath() + "/share/pic").shareToWeChat();
        assertEquals("您需要安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playbackDrawsTheStrokesInOrderAndEndsOnTheWholePicture() throws Exception {
        // Three strokes as the drawing screen records them, one band each.
        SketchPaintActivity.strokeHistory.addAll(Arrays.asList(line(30, RED), line(75, GREEN), line(120, BLUE)));
        SketchResultActivity result = result(85, 200, 150);
        signIn("小明");
        click(result, "回放");
        Intent intent = shadowOf(result).getNextStartedActivity();
        assertEquals(PaintPlayBackSketch.class.getName(), intent.getComponent().getClassName());
        PaintPlayBackSketch playback = Robolectric.buildActivity(PaintPlayBackSketch.class, intent).setup().get();
        assertEquals(200, playback.picture.getWidth());
        replayFromTheStart(playback);

        // Each step adds the next stroke only: the bands fill one by one, top to bottom.
        int[] colours = {RED, GREEN, BLUE};
        int seen = 0;
        for (int i = 0; i < 200 && playback.playing; i++) {
            synchronized (playback) {
                for (int k = 0; k < 3; k++) {
                    assertEquals("stroke " + k + " at step " + playback.drawn, k < playback.drawn,
                            playback.picture.getPixel(100, 30 + 45 * k) == colours[k]);
                }
                seen = Math.max(seen, playback.drawn);
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The end is posted to the main thread after playing is cleared.
        for (int i = 0; i < 100 && !"重播".equals(playback.tvBf.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, seen);
        assertTrue(playback.picture.sameAs(playback.resultBitmap));
        assertEquals("重播", playback.tvBf.getText().toString());
        assertEquals(0, playback.backgroundAlpha);
    }

    @Test
    public void pauseStopsTheExampleAndRestoreShowsTheFinishedPicture() throws Exception {
        // As SketchFragment's 查看回放 posts a sketch's example strokes.
        ArrayList<Stroke> example = App.getInstance().loadPlayback(App.getInstance(), "stubs/server/content/sketch/101/ori.txt");
        assertTrue(example.size() > 2);
        EventBus.getDefault().postSticky(example);
        PaintPlayBack playback = Robolectric.buildActivity(PaintPlayBack.class, new Intent()
                .putExtra("bmWidth", 240).putExtra("bmHeight", 240).putExtra("maskString", "")
                .putExtra("sketch", true)).setup().get();
        replayFromTheStart(playback);
        for (int i = 0; i < 100 && playback.drawn < 1; i++) {
            Thread.sleep(20);
        }
        playback.bofang.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int paused = playback.drawn;
        Thread.sleep(3 * PaintPlayBackSketch.STEP_MILLIS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(paused, playback.drawn);
        assertTrue(paused < example.size());
        assertEquals("播放", playback.tvBf.getText().toString());
        assertFalse(playback.picture.sameAs(playback.resultBitmap));

        playback.restoreBtton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, playback.imageviewResult.getVisibility());
        assertTrue(playback.picture.sameAs(playback.resultBitmap));
        Bitmap blank = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        assertFalse(playback.resultBitmap.sameAs(blank));
        assertEquals("示范回放  " + example.size() + "/" + example.size(), playback.title.getText().toString());
    }

    /**
     * Restore, then play: it starts again from the first stroke, here and now (the playback that
     * onCreate starts may be over by the time a slow setup returns).
     */
    static void replayFromTheStart(PaintPlayBackSketch playback) {
        playback.restoreBtton.performClick();
        playback.bofang.performClick();
        assertEquals(View.GONE, playback.imageviewResult.getVisibility());
        assertTrue(playback.playing);
    }

    /** A horizontal type-0 stroke across the 200 px canvas at y, as SketchPaintActivity builds one. */
    static Stroke line(int y, int colour) {
        ArrayList<Short> xs = new ArrayList<>();
        ArrayList<Short> ys = new ArrayList<>();
        for (int x = 20; x <= 180; x += 20) {
            xs.add((short) x);
            ys.add((short) y);
        }
        return new Stroke((byte) 0, (short) 10, (short) y, (short) 190, (short) y, (short) 255, 12f, colour,
                xs, ys, 500, (byte) 0, 0f, 0f);
    }

    /** The drawing screen's saved sketch (and, for colouring, its coloured picture). */
    static void sketchFiles(int width, int height, boolean tuse) {
        String rel = "/sketch/" + App.lastSavedIndex + "/";
        try {
            Bitmap sketch = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            sketch.eraseColor(Color.GRAY);
            App.getInstance().saveBitmapToDir(sketch, rel, "sketch");
            if (tuse) {
                sketch.eraseColor(Color.YELLOW);
                App.getInstance().saveBitmapToDir(sketch, rel, "tusePic");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The result screen as the drawing screen opens it, over an 800 x 600 sketch. */
    static SketchResultActivity result(int accuracy) {
        return result(accuracy, 800, 600);
    }

    static SketchResultActivity result(int accuracy, int width, int height) {
        sketchFiles(width, height, false);
        SketchResultActivity activity = Robolectric.buildActivity(SketchResultActivity.class,
                new Intent().putExtra("accuracy", accuracy)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Types the name into the open signature dialog and confirms it. */
    static void signIn(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("signature dialog", dialog);
        EditText edit = find(dialog.getWindow().getDecorView(), EditText.class);
        edit.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the result screen's control with this label. */
    static void click(SketchResultActivity activity, String label) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(label, 1, views.size());
        views.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
