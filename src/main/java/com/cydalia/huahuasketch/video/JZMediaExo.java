package com.cydalia.huahuasketch.video;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoSize;

/**
 * JiaoZi's media engine on ExoPlayer. The Jzvd drives it through JZMediaInterface from the main
 * thread, and the player, built on the main looper, reports its states back to the Jzvd:
 * ready the first time = prepared, buffering after that = MediaPlayer's buffering infos, the first
 * frame = rendering start, ended = completion, an error = onError.
 */
public class JZMediaExo extends JZMediaInterface implements Player.Listener {

    public SimpleExoPlayer simpleExoPlayer;
    /** Set once the player was ready: later readiness ends a buffering, it is no new prepare. */
    public boolean prepared;
    public boolean buffering;
    /** Tells the Jzvd the buffered percentage while a player exists. */
    public Runnable bufferUpdate;

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        release();
        handler = new Handler(Looper.getMainLooper());
        prepared = false;
        buffering = false;
        simpleExoPlayer = new SimpleExoPlayer.Builder(jzvd.getContext()).build();
        simpleExoPlayer.addListener(this);
        simpleExoPlayer.setRepeatMode(jzvd.jzDataSource.looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        simpleExoPlayer.setMediaItem(MediaItem.fromUri(jzvd.jzDataSource.getCurrentUrl().toString()));
        if (SAVED_SURFACE != null) {
            simpleExoPlayer.setVideoSurface(new Surface(SAVED_SURFACE));
        }
        simpleExoPlayer.prepare();
        bufferUpdate = new Runnable() {
            @Override
            public void run() {
                if (simpleExoPlayer == null) return;
                jzvd.setBufferProgress(simpleExoPlayer.getBufferedPercentage());
                handler.postDelayed(this, 300);
            }
        };
        handler.post(bufferUpdate);
    }

    @Override
    public void start() {
        if (simpleExoPlayer != null) simpleExoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        if (simpleExoPlayer != null) simpleExoPlayer.setPlayWhenReady(false);
    }

    @Override
    public boolean isPlaying() {
        return simpleExoPlayer != null && simpleExoPlayer.getPlayWhenReady();
    }

    @Override
    public void seekTo(long time) {
        if (simpleExoPlayer != null) simpleExoPlayer.seekTo(time);
    }

    @Override
    public void release() {
        if (handler != null && bufferUpdate != null) handler.removeCallbacks(bufferUpdate);
        if (simpleExoPlayer != null) {
            simpleExoPlayer.removeListener(this);
            simpleExoPlayer.release();
            simpleExoPlayer = null;
            // The surface belongs to the view that is being let go.
            SAVED_SURFACE = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        return simpleExoPlayer == null ? 0 : simpleExoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return simpleExoPlayer == null ? 0 : simpleExoPlayer.getDuration();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (simpleExoPlayer != null) simpleExoPlayer.setVolume((leftVolume + rightVolume) / 2);
    }

    @Override
    public void setSpeed(float speed) {
        if (simpleExoPlayer != null) simpleExoPlayer.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public void setSurface(Surface surface) {
        if (simpleExoPlayer != null) simpleExoPlayer.setVideoSurface(surface);
    }

    // Player.Listener: the player's states, told to the Jzvd.

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY) {
            if (!prepared) {
                prepared = true;
                jzvd.onPrepared();
            } else if (buffering) {
                buffering = false;
                jzvd.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
            }
        } else if (state == Player.STATE_BUFFERING) {
            if (prepared) {
                buffering = true;
                jzvd.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
            }
        } else if (state == Player.STATE_ENDED) {
            jzvd.onCompletion();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        jzvd.onError(1000, 1000);
    }

    @Override
    public void onRenderedFirstFrame() {
        jzvd.onInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        jzvd.onVideoSizeChanged((int) (videoSize.width * videoSize.pixelWidthHeightRatio), videoSize.height);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            jzvd.onSeekComplete();
        }
    }

    // The Jzvd's texture view: the engine prepares once the view has a surface.

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface;
            prepare();
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
