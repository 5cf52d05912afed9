package app.sketch.core.util.player;

/**
 * The video list's player settings: how many videos its cache keeps and how a frame fills the view.
 */
public class PlayerSettings {

    private static PlayerSettings instance;

    public int maxCacheItems = 5;
    /**
     * LiteAV's render mode: 0 fills the view, cropping the frame; 1 fits the frame in the view.
     */
    public int renderMode = 0;

    public static synchronized PlayerSettings getInstance() {
        if (instance == null) {
            instance = new PlayerSettings();
        }
        return instance;
    }
}
