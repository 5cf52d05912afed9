/*
 * Text view that turns a quick tap into its own click and leaves longer presses to the base class.
 * A release less than the long-press timeout after the press counts as a tap; every other event
 * goes to the base handler.
 */
package com.cydalia.huahuasketch.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

public class SelectableTextView extends AppCompatTextView {
    public long downTime = 0;
    public long upTime = 0;

    public SelectableTextView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        boolean handled = false;
        // The raw action is compared, so pointer actions that carry an index go to the base class
        // unchanged.
        switch (action){
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                upTime = System.currentTimeMillis();
                if((upTime - downTime) < ViewConfiguration.getLongPressTimeout()){
                    // Calls the visibility hook directly with GONE before the click is fired.
                    onVisibilityChanged(this, View.GONE);
                    // A short press hands the base class ACTION_CANCEL instead of ACTION_UP, so the
                    // base class's own click handling never runs and only this callOnClick fires.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    this.callOnClick();
                    handled = true;
                }
                break;
        }
        if(!handled){
            return super.onTouchEvent(event);
        }

        return true;
    }
}
