/*
 * Staggered grid layout manager that runs the normal child layout but catches any exception it
 * throws, so a failing layout pass ends without crashing.
 */
package com.cydalia.huahuasketch.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class CustomGridManager extends StaggeredGridLayoutManager {
    public CustomGridManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public CustomGridManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only the exception's message is read; nothing is logged or rethrown, and children stay
        // wherever the superclass left them.
        try {
            super.onLayoutChildren(recycler, state);
        }catch (Exception e){
            e.getMessage();
        }

    }
}
