package com.cydalia.huahuasketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.cydalia.huahuasketch.activity.Set;
import com.cydalia.huahuasketch.activity.SketchActivity;
import com.cydalia.huahuasketch.activity.SketchPaintActivity;
import com.cydalia.huahuasketch.activity.Video;
import com.cydalia.huahuasketch.activity.VideoListActivity;
import com.cydalia.huahuasketch.internet.bean.video.VideoBean;
import com.cydalia.huahuasketch.video.JZMediaExo;
import com.cydalia.huahuasketch.video.VideoPlayer;

import java.io.File;
import java.time.Duration;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screens no code opens: the video tutorial list, the video player and the older tabbed home. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start();
        App.getInstance().ready = true;
    }

    @Test
    public void videoListShowsTheServersVideosAndPaintOpensTheSketch() throws Exception {
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        for (int i = 0; i < 100 && list.videos.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("videos listed", list.videos.size() > 0);
        assertEquals(View.VISIBLE, list.videoRv.getVisibility());
        VideoBean.DataBean first = list.videos.get(0);
        View row = list.videoRv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(first.getTitle(), ((TextView) row.findViewById(R.id.video_title)).getText().toString());

        row.findViewById(R.id.video_paint).performClick();
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(list).getNextStartedActivityForResult();
        }
        assertNotNull("paint screen started", started);
        assertEquals(SketchPaintActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(16, started.requestCode);
        assertEquals(first.getWidth(), started.intent.getIntExtra("bmWidth", -1));
        assertEquals(first.getNumber(), App.lastSavedIndex);
        assertTrue(new File(App.getCssDirPath() + "/sketch/" + first.getNumber() + "/ori.txt").length() > 0);

        // With a drawing saved, the continue/restart dialog asks first; go on opens it again.
        new File(App.getCssDirPath() + "/sketch/" + first.getNumber() + "/sketch").createNewFile();
        list.lastClickTime = 0;
        row.findViewById(R.id.video_paint).performClick();
        AlertDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull("continue/restart dialog", dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(SketchPaintActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(first.getTuse(), started.intent.getIntExtra("tuse", -1));
    }

    @Test
    public void videoPreparesTheUrlLoopsItAndBackReleasesIt() throws Exception {
        // A 3 s clip; under Robolectric no frame decodes: the player's own states are what runs.
        File clip = new File(App.getInstance().getFilesDir(), "clip.mp4");
        SequenceEncoder encoder = SequenceEncoder.create25Fps(clip);
        for (int i = 0; i < 75; i++) encoder.encodeNativeFrame(Picture.create(64, 64, ColorSpace.RGB));
        encoder.finish();
        Video.url = clip.getPath();
        ActivityController<Video> controller = Robolectric.buildActivity(Video.class).setup();
        VideoPlayer player = controller.get().videoPlayer;
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        assertEquals(Video.url, player.jzDataSource.getCurrentUrl());
        assertTrue(player.mediaInterface instanceof JZMediaExo);

        // The texture view's surface arrives (a device's window would give it): the engine prepares
        // the clip; no track decodes here, so it completes at once and VideoPlayer starts it again.
        player.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 64);
        JZMediaExo engine = (JZMediaExo) player.mediaInterface;
        for (int i = 0; i < 50 && player.mediaInterface == engine; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(engine.prepared);
        assertNull(engine.simpleExoPlayer);
        assertTrue(player.mediaInterface instanceof JZMediaExo && player.mediaInterface != engine);
        assertEquals(Jzvd.STATE_PREPARING, player.state);

        controller.get().onBackPressed();
        controller.stop().destroy();
        assertTrue(controller.get().isFinishing());
        assertNull(Jzvd.CURRENT_JZVD);
        assertEquals(Jzvd.STATE_NORMAL, player.state);
    }

    @Test
    public void sketchActivityShowsItsTabsAndSetOpensSet() {
        // Created only: the tabs' SketchFragment views are the home screen's.
        SketchActivity sketch = Robolectric.buildActivity(SketchActivity.class).create().get();
        assertEquals(8, sketch.sketchTab.getTabCount());
        assertEquals("最新", ((TextView) sketch.sketchTab.getTabAt(0).getCustomView().findViewById(R.id.tab_tv)).getText().toString());
        assertEquals(1, sketch.sketchTab.getSelectedTabPosition());

        View set = null;
        for (View v : sketch.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && "设置".contentEquals(((TextView) v).getText())) set = v;
        }
        set.performClick();
        ShadowActivity.IntentForResult started = shadowOf(sketch).getNextStartedActivityForResult();
        assertEquals(Set.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(55, started.requestCode);
    }
}
