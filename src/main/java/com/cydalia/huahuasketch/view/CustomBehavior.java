/*
 * App bar behavior that uses reflection to swap the fling scroller inherited from its superclass
 * for its own OverScroller. Holding that scroller lets it stop a running fling as soon as a new
 * nested pre-scroll arrives. It also ends a non-touch nested scroll once the bar's offset is back
 * at 0. Touch interception is left to the superclass for every action.
 */
package com.cydalia.huahuasketch.view;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class CustomBehavior extends AppBarLayout.Behavior {
    public OverScroller scroller;   //动态初始化一个OverScroller，来跟踪滑翔

    /**
     * This constructor does not create the scroller, so scroller stays null and onNestedPreScroll
     * skips the abort.
     */
    public CustomBehavior() {
        super();
    }

    public CustomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // computeScrollOffset returns true while a fling is still running; aborting it stops the
        // bar from moving on its own while new scroll input is handled.
        if (scroller!=null && scroller.computeScrollOffset()){
            scroller.abortAnimation();
        }
        // A non-touch (fling) scroll is stopped once the top and bottom offset reaches 0.
        if (type == ViewCompat.TYPE_NON_TOUCH && getTopAndBottomOffset() ==0){
            ViewCompat.stopNestedScroll(target, type);
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    //通过反射进行代码注入，获取在Behavior中隐藏的系统的滑翔组件
    public final void initScroller(Context context) {
        // Running more than once keeps the first scroller.
        if (scroller != null){
            return;
        }
        scroller = new OverScroller(context);
        try {
            // Looks two classes above the runtime class for a field named mScroller and stores the
            // new scroller there; if any step throws, the exception is ignored and the field keeps
            // its old value.
            Field field = this.getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        }catch (Exception e){

        }

    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        switch (ev.getActionMasked()){
            case MotionEvent.ACTION_DOWN:  //按下的事件吧最为基础，总是调用super的方法处理
            default:
                return super.onInterceptTouchEvent(parent, child, ev);
        }
    }
}
