// Stand-in for NewbieGuide (com.github.huburt-Hu:NewbieGuide), which no registry serves: shows the
// guide's pages one after another over the activity, each page's layout on a dimmed layer with its
// highlighted views left clear; a tap goes to the next page and after the last one removes the
// guide. The shows are counted per label in shared preferences.
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

public class Controller {
    private static final String PREFERENCES = "NewbieGuide";

    private final Activity activity;
    private final Builder builder;
    private final SharedPreferences preferences;
    private GuideLayout current;
    private int index;

    Controller(Builder builder) {
        this.activity = builder.activity;
        this.builder = builder;
        this.preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void show() {
        int shown = preferences.getInt(builder.label, 0);
        if (current != null || builder.pages.isEmpty() || shown >= builder.showCounts) {
            return;
        }
        preferences.edit().putInt(builder.label, shown + 1).apply();
        index = 0;
        // Callers may show a guide from a worker thread (the drawing screen does): the page goes
        // up on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(this::showPage);
            return;
        }
        showPage();
    }

    public void resetLabel() {
        preferences.edit().putInt(builder.label, 0).apply();
    }

    private void showPage() {
        GuidePage page = builder.pages.get(index);
        ViewGroup content = activity.findViewById(android.R.id.content);
        current = new GuideLayout(activity, page);
        if (page.getLayoutResId() != 0) {
            LayoutInflater.from(activity).inflate(page.getLayoutResId(), current, true);
        }
        current.setOnClickListener(v -> next());
        content.addView(current, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.getEnterAnimation() != null) {
            current.startAnimation(page.getEnterAnimation());
        }
    }

    private void next() {
        GuidePage page = builder.pages.get(index);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View old = current;
        current = null;
        Animation exit = page.getExitAnimation();
        if (exit == null) {
            content.removeView(old);
        } else {
            exit.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    content.post(() -> content.removeView(old));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            old.setOnClickListener(null);
            old.startAnimation(exit);
        }
        if (++index < builder.pages.size()) {
            showPage();
        }
    }

    private static class GuideLayout extends FrameLayout {
        private final GuidePage page;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int[] origin = new int[2];
        private final int[] place = new int[2];

        GuideLayout(Context context, GuidePage page) {
            super(context);
            this.page = page;
            setWillNotDraw(false);
            setClickable(true);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(0xB2000000);
            getLocationInWindow(origin);
            for (View view : page.getHighLights()) {
                if (view == null) {
                    continue;
                }
                view.getLocationInWindow(place);
                float left = place[0] - origin[0];
                float top = place[1] - origin[1];
                canvas.drawRect(left, top, left + view.getWidth(), top + view.getHeight(), clear);
            }
            canvas.restoreToCount(layer);
        }
    }
}
