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
        // The context is kept for the Jzvd.Q call in S() when b == 1.
        appContext = context;
    }


    @Override
    public void o() {
        c0.setVisibility(GONE);
        if (b == 1) {
            u();
            K((String) c_4.c(), c_4.c, 1);
        } else {
            super.o();
            K((String) c_4.c(), c_4.c, 0);
        }
        S();
    }

    // 圖形元件初始化
    @Override
    public void n(final Context context) {
        super.n(context);
        touchHelpLayout = (RelativeLayout) findViewById(R.id.rl_touch_help);
        startLayout = (LinearLayout) findViewById(R.id.ll_start);
        startImage = (ImageView) findViewById(R.id.iv_start);
        // This refresh at setup makes the start icon match the state before any click.
        refreshStartButton(this);
        touchHelpLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler and the one on startLayout must stay identical, so that both areas
                // behave the same.
                if (isPlayerIdleOrError(MyVideoPlayer.this)) {
                    Jzvd.j();
                } else {
                    if (a == 5) {
                        Jzvd.k();
                    } else {
                        S();
                    }
                }
                // The icon is refreshed after every click so its visibility follows the new state.
                refreshStartButton(MyVideoPlayer.this);
            }
        });
        startLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlayerIdleOrError(MyVideoPlayer.this)) {
                    Jzvd.j();
                } else {
                    if (a == 5) {
                        Jzvd.k();
                    } else {
                        S();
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
    public void S() {
        if (b == 1) {
            Jzvd.Q(appContext, MyVideoPlayer.class, c_4);
            z();
        } else {
            super.S();
        }
        // The refresh runs on both branches, so the icon stays in step whichever path S() takes.
        refreshStartButton(this);
    }

    // 按鈕狀態改變函數
    public static void refreshStartButton(MyVideoPlayer player) {
        player.updateStartImage();
    }

    // 根據狀態改變圖標函數
    public final void updateStartImage() {
        // The icon is hidden for state codes 1, 4 and -1, the same set that isIdleOrError checks,
        // and shown for all others.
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
        return a == 1
                || a == 4
                || a == -1;
    }
}
