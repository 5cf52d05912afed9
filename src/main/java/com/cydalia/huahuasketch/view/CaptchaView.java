/*
 * Slider captcha that loads a background image and a puzzle piece with Glide and shows them only
 * after both have arrived. The user then drags a seek bar, and the piece moves across the
 * background with it. A drag counts only if the seek bar's first progress change after the touch
 * is 10 or less; otherwise the piece snaps back to the left. When a counted drag ends, the piece's
 * left offset, rescaled to a 640-wide reference, goes to the listener, and the bar stays disabled
 * until initCaptcha runs again.
 */
package com.cydalia.huahuasketch.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cydalia.huahuasketch.R;

public class CaptchaView extends LinearLayout {
    public Context context;
    public ImageView verifyImageView, slideImageView, loadingView;
    public TextSeekbar slideSeekbar;
    public Drawable verifyDrawable, slideDrawable;
    /**
     * Left and top of the piece in pixels inside the background view; x is rewritten on every
     * slide, y by initCaptcha and updateSlidePosition.
     */
    public Point position;
    /**
     * touching marks a gesture whose first progress change is still to be judged; verified records
     * whether the current drag counts and keeps its value until the next gesture's first change.
     */
    public boolean touching, verified;
    public boolean verifyLoaded, slideLoaded;
    /**
     * Measured width of the piece, also used as its height, since layoutSlide lays the piece out
     * square.
     */
    public int slideWidth;

    public CaptchaListener captchaListener = null;
    public CaptchaView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public CaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    /**
     * Inflates the layout into this view itself, keeps the bar disabled until initCaptcha, and
     * installs the drag logic.
     */
    public final void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View root = mInflater.inflate(R.layout.captchaview, this);

        verifyImageView = (ImageView) root.findViewById(R.id.vertifyView);
        slideImageView = (ImageView) root.findViewById(R.id.slideView);
        loadingView = root.findViewById(R.id.vertify_loading);

        slideSeekbar = root.findViewById(R.id.seekbar);

        setSeekbarEnabled(false);

        position = new Point(0, 0);
        slideSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only the first progress change after a touch starts decides the gesture. Tapping
                // the bar far from the thumb jumps straight to, say, 60, which fails the check;
                // dragging from 0 passes through small values like 3 first and is accepted.
                if(touching) {
                    touching = false;
                    if(i > 10){
                        verified = false;
                    }else {
                        verified = true;
                        // Refreshes slideWidth and the vertical centre, and sets x to 0, before
                        // the piece starts following the thumb.
                        updateSlidePosition(0);
                    }
                }
                if(verified) {
                    layoutSlide(i);
                }else {
                    // A rejected gesture keeps the piece at the left edge; the setProgress(0)
                    // inside may call back into this listener, which just resets again because
                    // verified stays false.
                    resetSlideLayout(seekBar);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                touching = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only accepted drags are reported; after a rejected one the bar stays enabled for
                // another try.
                if(verified){
                    submitPosition();
                }
            }
        });
    }

    public void submitPosition() {
        if(captchaListener != null) {
            // The multiply and divide by the travel range cancel, so this is position.x rescaled
            // to a 640-wide image: with a 320 px wide view, left 100 reports 200. A view width
            // below 2 px makes the divisor 0.
            captchaListener.onSlideResult((int) ( ((float)position.x / (verifyImageView.getWidth() - slideWidth) * (verifyImageView.getWidth() -slideWidth)) / (verifyImageView.getWidth() / 640f)));
        }
        // Once a result is sent, the bar stays disabled until initCaptcha re-enables it.
        setSeekbarEnabled(false);
    }

    /**
     * Maps progress 0 to 100 onto a left offset between 0 and background width minus piece width:
     * with a 320 px background and a 60 px piece, progress 50 gives 130.
     */
    public void layoutSlide(int i) {
        position.x = (int) ((i/100f) * (verifyImageView.getWidth() - slideWidth));

        // Places the piece directly with layout(), as a square of side slideWidth, without
        // changing its layout params.
        slideImageView.layout(position.x, position.y, position.x+slideWidth, position.y +slideWidth);

        String msg = "progress: " + i +
                "left: " + position.x +
                "top: " + position.y;
    }

    /**
     * Needs both views already laid out: before layout, getWidth and getHeight return 0, which
     * leaves slideWidth and the top both at 0.
     */
    public void initCaptcha(String verifyUrl, String slideUrl){
        resetAndLoad(verifyUrl, slideUrl);
        slideWidth = slideImageView.getWidth();
        // Centres the piece vertically: a 200 px tall background with a 60 px piece gives a top of
        // 70.
        position.y = verifyImageView.getHeight()/2 - slideWidth/2;
        position.x = 0;
        resetSlideLayout(slideSeekbar);
        setSeekbarEnabled(true);
    }

    /**
     * Returns the thumb to 0 and moves the piece back to the left edge through its layout params,
     * keeping the top at position.y.
     */
    public final void resetSlideLayout(SeekBar seekBar) {
        seekBar.setProgress(0);
        MarginLayoutParams p = new MarginLayoutParams(slideImageView.getLayoutParams());
        p.topMargin = position.y;
        p.leftMargin = 0;
        // The copied margins are wrapped in RelativeLayout params before they are applied.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(p);
        slideImageView.postInvalidate();
        slideImageView.setLayoutParams(layoutParams);
    }

    /**
     * Both flags are cleared before the loads start, so showCaptchaIfReady waits for this pair of
     * images and not a previous one.
     */
    public void resetAndLoad(String verifyUrl, String slideUrl) {
        loadingView.setVisibility(View.VISIBLE);
        verifyImageView.setImageDrawable(null);
        slideImageView.setImageDrawable(null);
        verifyLoaded = false;
        slideLoaded = false;
        setVerifyBitmap(verifyUrl);
        setSlideBitmap(slideUrl);
    }

    public void setCaptchaListener(CaptchaListener captchaListener) {
        this.captchaListener = captchaListener;
    }

    public void setSeekbarEnabled(boolean enabled) {
        slideSeekbar.setEnabled(enabled);
    }

    /**
     * Glide delivers the image through onResourceReady. Only success is handled, so if a load
     * fails its flag stays false and the loading view stays shown.
     */
    public void setSlideBitmap(String url) {
        Glide.with(context)
                .load(url)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        slideLoaded = true;
                        slideDrawable = resource;
                        showCaptchaIfReady();
                    }
                });
    }

    public void setVerifyBitmap(String url) {
        Glide.with(context)
                .load(url)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        verifyLoaded = true;
                        verifyDrawable = resource;
                        showCaptchaIfReady();
                    }
                });
    }

    /**
     * Whichever load finishes second shows both images together and hides the loading view, so the
     * finishing order does not matter.
     */
    public final void showCaptchaIfReady() {
        if(verifyLoaded && slideLoaded) {
            loadingView.setVisibility(View.GONE);
            verifyImageView.setImageDrawable(verifyDrawable);
            slideImageView.setImageDrawable(slideDrawable);
        }
    }

    /**
     * Called with 0 when a drag is accepted; re-reads the piece width in case it has changed since
     * initCaptcha.
     */
    public void updateSlidePosition(int i) {
        slideWidth = slideImageView.getWidth();
        position.x = (int) ((i/100f) * (verifyImageView.getWidth() - slideWidth));
        position.y = verifyImageView.getHeight()/2 - slideWidth/2;
    }

    /**
     * Receives the rescaled left offset of an accepted drag.
     */
    public interface CaptchaListener{
        void onSlideResult(int x);
    }
}
