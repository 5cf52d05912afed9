/*
 * Binds the video list, back button and empty-list image of VideoListActivity's layout to its
 * fields, and sends back-button clicks through a debouncing listener to onViewClicked. unbind
 * clears those fields and the click listener, and may be called only once per binding.
 */
package com.cydalia.huahuasketch.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.cydalia.huahuasketch.R;

public class VideoListActivity_ViewBinding implements Unbinder {
    public VideoListActivity target;

    public View videoBackView;

    public VideoListActivity_ViewBinding(final VideoListActivity target, View source) {
        this.target = target;

        View view;
        target.videoRv = Utils.findRequiredViewAsType(source, R.id.video_rv, "field 'videoRv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.video_back, "field 'videoBack' and method 'onViewClicked'");
        target.videoBack = Utils.castView(view, R.id.video_back, "field 'videoBack'", ImageView.class);
        // The view is kept so unbind can remove its click listener.
        videoBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.nothing = Utils.findRequiredViewAsType(source, R.id.nothing, "field 'nothing'", ImageView.class);
    }

    @Override
    public void unbind() {
        VideoListActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoRv = null;
        target.videoBack = null;
        target.nothing = null;

        // Detaching the listener drops the last reference from the view to the activity.
        videoBackView.setOnClickListener(null);
        videoBackView = null;
    }
}
