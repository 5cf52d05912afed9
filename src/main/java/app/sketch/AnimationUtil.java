package app.sketch;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The result screens' panel animations: the sign bar slides in from and out through the top, the
 * save bar through the bottom. Each returns a new animation for View.setAnimation.
 */
public class AnimationUtil {
    public static final long DURATION = 300;

    public static Animation showSignAnimation() {
        return slide(-1f, 0f);
    }

    public static Animation hideSignAnimation() {
        return slide(0f, -1f);
    }

    public static Animation showSaveAnimation() {
        return slide(1f, 0f);
    }

    public static Animation hideSaveAnimation() {
        return slide(0f, 1f);
    }

    public static Animation signShowAnimation() {
        return showSignAnimation();
    }

    public static Animation signHideAnimation() {
        return hideSignAnimation();
    }

    public static Animation saveShowAnimation() {
        return showSaveAnimation();
    }

    public static Animation saveHideAnimation() {
        return hideSaveAnimation();
    }

    /** Moves the view vertically by the given multiples of its own height. */
    static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
