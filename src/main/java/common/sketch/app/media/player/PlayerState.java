package common.sketch.app.media.player;

/**
 * The states of a list row's player (TxPlayerView): playing, paused by a tap or an error, ended.
 */
public enum PlayerState {
    PLAYING,
    PAUSE,
    END
}
