package app.sketch;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * The result screens' panel animations: the save panel slides down out of view and back, the
 * signature panel slides up and back, each fading as it goes. Each call makes a new animation.
 */
public class AnimationUtil {

    public static Animation saveHideAnimation() {
        return slide(0f, 1f, 1f, 0f);
    }

    public static Animation saveShowAnimation() {
        return slide(1f, 0f, 0f, 1f);
    }

    public static Animation signHideAnimation() {
        return slide(0f, -1f, 1f, 0f);
    }

    public static Animation signShowAnimation() {
        return slide(-1f, 0f, 0f, 1f);
    }

    public static Animation hideSaveAnimation() {
        return saveHideAnimation();
    }

    public static Animation showSaveAnimation() {
        return saveShowAnimation();
    }

    public static Animation hideSignAnimation() {
        return signHideAnimation();
    }

    public static Animation showSignAnimation() {
        return signShowAnimation();
    }

    /** Moves from fromY to toY (in the view's own heights) while the alpha goes fromAlpha to toAlpha. */
    static Animation slide(float fromY, float toY, float fromAlpha, float toAlpha) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY));
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        set.setDuration(300);
        return set;
    }
}
