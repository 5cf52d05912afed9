/*
 * Hosts a video surface and a start overlay, and drives a VOD player passed in through play. It
 * keeps its own playerState from both its own calls and the player's events. play must run before
 * pause or resume, because those two use the player field without a null check. Taps on the player
 * area pause or resume depending on playerState, and onPlayEvent updates that state and the
 * overlay as the player reports events.
 */
package com.cydalia.huahuasketch.view.txplayer;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cydalia.huahuasketch.R;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import common.sketch.app.media.player.PlayerState;

public class TxPlayerView extends RelativeLayout implements ITXVodPlayListener, View.OnClickListener {

    private final static String TAG = "TxPlayerView";

    public Context context;

    public View rootView;
    public TXCloudVideoView videoView;

    public LinearLayout startLayout;

    public TXVodPlayer player;

    /**
     * Starts at END, so taps before play do nothing.
     */
    public PlayerState playerState = PlayerState.END;

    public TxPlayerView(Context context) {
        super(context);
        init(context);
    }

    public TxPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.tx_playerview, this);
        videoView = rootView.findViewById(R.id.video_view);

        RelativeLayout playerLayout = rootView.findViewById(R.id.player_rl);
        startLayout = rootView.findViewById(R.id.ll_start);

        playerLayout.setOnClickListener(this);
    }

    public final void init(Context context) {
        this.context = context;
        initViews();
    }

    public void pause() {
        player.pause();
        playerState = PlayerState.PAUSE;
    }

    /**
     * The listener is set and stop runs on the new player before setPlayerView attaches videoView.
     * A null or empty url returns after stopping and leaves playerState at END. A nonzero result
     * from startPlay also leaves it at END.
     */
    public void play(String url, TXVodPlayer player) {

        startLayout.setVisibility(View.GONE);

        this.player = player;
        this.player.setVodListener(this);
        stop();
        this.player.setPlayerView(videoView);
        if (url == null || "".equals(url)) {
            return;
        }
        if (this.player != null) {
            int playResult = this.player.startPlay(url);
            if (playResult == 0) {
                playerState = PlayerState.PLAYING;
            }
        }
    }

    public void resume() {
        player.resume();
        playerState = PlayerState.PLAYING;
    }

    public void stop() {
        if (player != null) {
            player.stopPlay(true);
        }
        // Runs even when player is null, so videoView must already be inflated, which init
        // ensures.
        videoView.onDestroy();
        playerState = PlayerState.END;
    }

    public PlayerState getPlayerState() {
        return playerState;
    }

    @Override
    public void onClick(View v) {
        // END matches neither branch, so a tap after stop or after event 2006 changes nothing.
        if (v.getId() == R.id.player_rl) {
            if (getPlayerState() == PlayerState.PLAYING) {
                pause();
                startLayout.setVisibility(View.VISIBLE);
            } else if (getPlayerState() == PlayerState.PAUSE) {
                resume();
                startLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
        // Event 2005 is left out of the log. Every other event, including negative ones, is logged
        // with its EVT_MSG text.
        if (event != 2005) {
            TXCLog.d(TAG, "TXVodPlayer onPlayEvent event: " + event + ", " + bundle.getString("EVT_MSG"));
        }
        if (event == 2004) {
            startLayout.setVisibility(View.GONE);
            playerState = PlayerState.PLAYING;
        } else if (event == 2013) {
            startLayout.setVisibility(View.GONE);
            playerState = PlayerState.PLAYING;
        } else if (event == 2006) {
            playerState = PlayerState.END;
        }
        // Any negative event stops playback and sets PAUSE rather than END, so the next tap takes
        // the resume branch.
        if (event < 0) {
            player.stopPlay(true);
            playerState = PlayerState.PAUSE;
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
    }
}
