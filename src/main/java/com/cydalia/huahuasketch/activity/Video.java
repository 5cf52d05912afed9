/*
 * Plays one video full-screen in a Jzvd-based player, reading its source and cover from the static
 * fields `url` and `coverPath`, so callers must set both before the activity starts. onCreate
 * configures the player, starts playback, then shows the cover from a local file or, if that file
 * is missing, from an http address through Glide. The lifecycle overrides pass back presses,
 * pauses and resumes to Jzvd, and onDestroy releases all players.
 */
package com.cydalia.huahuasketch.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jzvd.Jzvd;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.video.JZMediaExo;
import com.cydalia.huahuasketch.video.VideoPlayer;
import com.umeng.analytics.MobclickAgent;

import com.bumptech.glide.Glide;

import app.sketch.ui.BaseSketchActivity;

import java.io.File;
import java.io.FileInputStream;

@SuppressLint("ResourceType")
public class Video extends BaseSketchActivity {
    public static String url = "";
    public static String coverPath = "";

    public void initViews() {

    }

    public VideoPlayer videoPlayer;

    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true the back press is consumed and the activity stays open.
        if (Jzvd.backPress()) return;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window's background drawable so only the layout draws behind the player.
        getWindow().getDecorView().setBackground(null);
        setContentView(R.layout.activity_video);
        initViews();
        MobclickAgent.onEvent(this, "video");

        String log = "url:" + url;
        String log2 = "url2:" + coverPath;
        try {
            videoPlayer = findViewById(R.id.player_list_video);
            videoPlayer.fullscreenButton.setVisibility(View.GONE);
            videoPlayer.tinyBackImageView.setVisibility(View.GONE);
            // The player is set up with JZMediaExo as its media engine and starts at once, before
            // the cover is loaded.
            videoPlayer.setUp(url, "", 0, JZMediaExo.class);
            videoPlayer.startVideo();

            // The poster view is sized to the inherited screen dimensions and uses FIT_CENTER, so
            // the cover fills the screen without changing its aspect ratio.
            ViewGroup.LayoutParams para = videoPlayer.posterImageView.getLayoutParams();
            para.width = screenWidth;
            para.height = screenHeight;
            videoPlayer.posterImageView.setLayoutParams(para);
            videoPlayer.posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Local decoding is reached only when coverPath names an existing file; otherwise the
            // method returns here, loading the cover through Glide only if the path contains
            // "http".
            if (!new File(coverPath).exists()) {
                if (coverPath.contains("http")) {
                    Glide.with(this).load(coverPath).into(videoPlayer.posterImageView);
                }
                return;
            }
        } catch (Throwable e) {
            App.getInstance().showToast(this, "加载视频失败");
            finish();
            return;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(new File(coverPath));
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            videoPlayer.posterImageView.setImageBitmap(bitmap);
        } catch (Throwable e) {
        }

    }

    @Override
    public void onDestroy() {
        // Errors from Jzvd.releaseAllVideos() are swallowed so that super.onDestroy() always runs.
        try {
            Jzvd.releaseAllVideos();
        } catch (Throwable e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets Jzvd pause the current video while the activity is in the background and continue
        // it in onResume.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();

    }
}
