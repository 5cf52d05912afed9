// Stand-in for Leonids (com.plattysoft.leonids:LeonidsLib), which no registry serves: emits copies
// of a drawable from a point over the activity for a given time; each particle flies off at a
// random speed and angle within the ranges, is drawn at a random scale, is pulled by the
// acceleration, and fades out at the end of its life. Speeds are in px/ms, accelerations in
// px/ms², angles in degrees (0 = right, 90 = down).
package com.plattysoft.leonids;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();

    private float speedMin;
    private float speedMax;
    private int angleMin;
    private int angleMax;
    private float scaleMin = 1f;
    private float scaleMax = 1f;
    private float accelerationX;
    private float accelerationY;
    private long fadeOut;

    private float emitX;
    private float emitY;
    private long startTime;
    private long lastTime;
    private long emittingTime;
    private float perMillisecond;
    private float toEmit;

    public ParticleSystem(Activity activity, int maxParticles, Drawable drawable, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.angleMin = minAngle;
        this.angleMax = maxAngle;
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.scaleMin = minScale;
        this.scaleMax = maxScale;
        return this;
    }

    public ParticleSystem setAcceleration(float value, int angle) {
        double radians = Math.toRadians(angle);
        this.accelerationX = (float) (value * Math.cos(radians));
        this.accelerationY = (float) (value * Math.sin(radians));
        return this;
    }

    public ParticleSystem setFadeOut(long milliseconds) {
        this.fadeOut = milliseconds;
        return this;
    }

    /**
     * Emits particlesPerSecond particles a second from (x, y), in window coordinates, for
     * emittingTime ms.
     */
    public void emit(int x, int y, int particlesPerSecond, int emittingTime) {
        ViewGroup parent = activity.findViewById(android.R.id.content);
        int[] location = new int[2];
        parent.getLocationInWindow(location);
        emitX = x - location[0];
        emitY = y - location[1];
        this.emittingTime = emittingTime;
        perMillisecond = particlesPerSecond / 1000f;
        startTime = SystemClock.uptimeMillis();
        lastTime = startTime;
        ParticleView view = new ParticleView(activity);
        parent.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.postInvalidateOnAnimation();
    }

    private void step(long now) {
        long elapsed = now - lastTime;
        lastTime = now;
        if (now - startTime < emittingTime) {
            toEmit += perMillisecond * elapsed;
            while (toEmit >= 1 && particles.size() < maxParticles) {
                toEmit--;
                particles.add(newParticle(now));
            }
        }
        Iterator<Particle> it = particles.iterator();
        while (it.hasNext()) {
            if (now - it.next().born >= timeToLive) {
                it.remove();
            }
        }
    }

    private Particle newParticle(long now) {
        Particle particle = new Particle();
        double angle = Math.toRadians(angleMin + random.nextInt(Math.max(1, angleMax - angleMin)));
        float speed = speedMin + random.nextFloat() * (speedMax - speedMin);
        particle.speedX = (float) (speed * Math.cos(angle));
        particle.speedY = (float) (speed * Math.sin(angle));
        particle.scale = scaleMin + random.nextFloat() * (scaleMax - scaleMin);
        particle.born = now;
        return particle;
    }

    private static class Particle {
        float speedX;
        float speedY;
        float scale;
        long born;
    }

    private class ParticleView extends View {
        ParticleView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            long now = SystemClock.uptimeMillis();
            step(now);
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            for (Particle particle : particles) {
                float t = now - particle.born;
                float x = emitX + particle.speedX * t + accelerationX * t * t / 2;
                float y = emitY + particle.speedY * t + accelerationY * t * t / 2;
                int alpha = 255;
                long left = timeToLive - (long) t;
                if (fadeOut > 0 && left < fadeOut) {
                    alpha = (int) (255 * left / fadeOut);
                }
                canvas.save();
                canvas.translate(x, y);
                canvas.scale(particle.scale, particle.scale);
                drawable.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
                drawable.setAlpha(alpha);
                drawable.draw(canvas);
                canvas.restore();
            }
            if (particles.isEmpty() && now - startTime >= emittingTime) {
                post(() -> {
                    if (getParent() != null) {
                        ((ViewGroup) getParent()).removeView(this);
                    }
                });
            } else {
                postInvalidateOnAnimation();
            }
        }
    }
}
