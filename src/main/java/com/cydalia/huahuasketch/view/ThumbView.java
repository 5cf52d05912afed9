/*
 * Inflates a thumbnail panel with two images and a hint label, and slides the panel sideways when
 * the label is tapped. Each tap flips visible first and then runs slideThumb. slideThumb animates
 * translationX of thumbLayout and, when the animation ends, swaps the label text to match the new
 * state. Callers fill the two images through setThumbImg0 and setThumbImg1 after construction.
 */
package com.cydalia.huahuasketch.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;

public class ThumbView extends RelativeLayout {
    public TextView hintView;
    public RelativeLayout thumbLayout;
    public ImageView thumbImg0;
    public ImageView thumbImg1;
    /**
     * Starts true because the panel begins at translationX 0. It is flipped as soon as the label
     * is tapped, before the animation finishes.
     */
    public boolean visible=true;

    public Context context;

    public ThumbView(Context context) {
        super(context);
        this.context=context;
        initView(context);
    }

    public ThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView(context);
    }

    /**
     * Both constructors call this, so the four view fields are set once construction returns.
     * Inflating with this as the root attaches the layout to this view.
     */
    public final void initView(Context context){
        View v= LayoutInflater.from(context).inflate(R.layout.thumbview,this);

        hintView = v.findViewById(R.id.thumb_hint);
        thumbLayout= v.findViewById(R.id.thumbview);
        thumbImg0=v.findViewById(R.id.thumb_img0);
        thumbImg1=v.findViewById(R.id.thumb_img1);

        hintView.setOnClickListener(v1 -> {
            if(visible){
                visible = false;
                slideThumb("hide");
            }else {
                visible =true;
                slideThumb("show");
            }
        });
    }
    /**
     * Any state other than "hide" takes the show path. Hiding moves out to 102dp, back to 81dp and
     * out to 102dp again over 1000ms. Showing returns from 102dp to 0 in 300ms. Each animator
     * starts from its first keyframe, so a tap during a running slide makes the panel jump to that
     * value.
     */
    public final void slideThumb(final String state){

        ObjectAnimator mAnimator;

        float shownX = 0;

        float hiddenX = App.getInstance().dpToPixels(context,102f);

        float bounceX = App.getInstance().dpToPixels(context,81f);

        float[] hideKeyframes = new float[]{shownX,hiddenX,bounceX,hiddenX};

        float[] showKeyframes = new float[]{hiddenX,shownX};

        // 属性动画，属性TranslationX为平移动画
        if(state.equals("hide")) {
            mAnimator = ObjectAnimator.ofFloat(thumbLayout, "translationX", hideKeyframes);
            mAnimator.setDuration(1000);
        }
        else {
            mAnimator = ObjectAnimator.ofFloat(thumbLayout, "translationX", showKeyframes);
            mAnimator.setDuration(300);
        }

        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The label text changes only here, so during the slide the label still shows the
                // text of the previous state.
                if(state.equals("hide")){
                    getHintView(ThumbView.this).setText("全 景");
                }else{
                    getHintView(ThumbView.this).setText("＞＞");
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimator.start();
    }

    public void setThumbImg0(Bitmap bitmap)
    {
        thumbImg0.setImageBitmap(bitmap);
    }

    public void setThumbImg1(Bitmap bitmap)
    {
        thumbImg1.setImageBitmap(bitmap);
    }

    public void setThumbListener(ThumbListener listener) {
    }

    public static TextView getHintView(ThumbView tv) {
        return tv.hintView;
    }

    public interface ThumbListener{

    }
}
