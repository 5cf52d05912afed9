/*
 * Extends the JzvdStd player with its own layout, a start icon and two clickable areas that pause,
 * resume or start playback depending on the numeric player state. When a video completes, the same
 * URL and title are set up again and started, so playback loops. After each start or click, the
 * icon is hidden when isIdleOrError holds and shown otherwise. When screen is 1, startVideo hands
 * the data source to Jzvd.startFullscreenDirectly instead of the parent's start.
 */
package com.cydalia.huahuasketch.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.cydalia.huahuasketch.R;

//繼承這個視頻播放組件，自定義點擊監聽器
public class MyVideoPlayer extends JzvdStd {
    public RelativeLayout touchHelpLayout;
    public LinearLayout startLayout;
    public ImageView startImage;
    public Context appContext;
    public MyVideoPlayer(Context context) {
        super(context);
        // The context is kept for the Jzvd.startFullscreenDirectly call in startVideo() when screen == 1.
        appContext = context;
    }


    @Override
    public void onCompletion() {
        posterImageView.setVisibility(GONE);
        // The setUp screen argument matches the branch, 1 or 0, so the reloaded source keeps the
        // current screen value. Only the else branch runs the parent's completion handling first.
        if (screen == 1) {
            onStateAutoComplete();
            setUp((String) jzDataSource.getCurrentUrl(), jzDataSource.title, 1);
        } else {
            super.onCompletion();
            setUp((String) jzDataSource.getCurrentUrl(), jzDataSource.title, 0);
        }
        startVideo();
    }

    // 圖形元件初始化
    @Override
    public void init(final Context context) {
        super.init(context);
        touchHelpLayout = (RelativeLayout) findViewById(R.id.rl_touch_help);
        startLayout = (LinearLayout) findViewById(R.id.ll_start);
        startImage = (ImageView) findViewById(R.id.iv_start);
        // startImage must be found before this call, because updateStartImage reads it. The layout
        // from getLayoutId must contain all three ids.
        refreshStartButton(this);
        touchHelpLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A state in isIdleOrError triggers goOnPlayOnPause, state 5 triggers
                // goOnPlayOnResume, and any other state starts the video. The icon is refreshed
                // afterwards in every case.
                if (isPlayerIdleOrError(MyVideoPlayer.this)) {
                    Jzvd.goOnPlayOnPause();
                } else {
                    if (state == 5) {
                        Jzvd.goOnPlayOnResume();
                    } else {
                        startVideo();
                    }
                }
                refreshStartButton(MyVideoPlayer.this);
            }
        });
        // This handler is the same as the touch area's, so both regions must be changed together
        // to keep them acting alike.
        startLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlayerIdleOrError(MyVideoPlayer.this)) {
                    Jzvd.goOnPlayOnPause();
                } else {
                    if (state == 5) {
                        Jzvd.goOnPlayOnResume();
                    } else {
                        startVideo();
                    }
                }
                refreshStartButton(MyVideoPlayer.this);
            }
        });
    }

    @Override
    // 自定義播放器佈局
    public int getLayoutId() {
        return R.layout.my_jz_layout_std;
    }

    @Override
    public void startVideo() {
        if (screen == 1) {
            Jzvd.startFullscreenDirectly(appContext, MyVideoPlayer.class, jzDataSource);
            onStatePreparing();
        } else {
            super.startVideo();
        }
        // The refresh runs on both branches, so the icon stays in step whichever path startVideo() takes.
        refreshStartButton(this);
    }

    // 按鈕狀態改變函數
    public static void refreshStartButton(MyVideoPlayer player) {
        player.updateStartImage();
    }

    // 根據狀態改變圖標函數
    public final void updateStartImage() {
        if (isIdleOrError()) {
            startImage.setVisibility(View.GONE);
        } else {
            startImage.setVisibility(View.VISIBLE);
        }
    }

    // 狀態檢測
    public static boolean isPlayerIdleOrError(MyVideoPlayer player) {
        return player.isIdleOrError();
    }

    public final boolean isIdleOrError() {
        // Only these three state values count here, and any other value, 5 included, makes the
        // start icon visible.
        return state == 1
                || state == 4
                || state == -1;
    }
}
