package app.sketch.ui;

import com.cydalia.huahuasketch.activity.TuseListActivity;

import app.sketch.VideoAdHelper;

public class TuseAdSkipListener implements VideoAdHelper.AdSkipListener {

    /**
     * Called when the ad is skipped; starts the resource download for the chosen item.
     */
    public final TuseListActivity activity;
    public final int position;
    public final int itemIndex;

    public TuseAdSkipListener(TuseListActivity activity, int position, int itemIndex) {
        this.activity = activity;
        this.position = position;
        this.itemIndex = itemIndex;
    }

    @Override
    public void adSkip() {

        // itemIndex picks the list entry and position is passed through; both must be in range
        // when the ad ends.
        activity.downloadResources(position, activity.tuseList.get(itemIndex).getSection());
    }
}
