package app.sketch.ui;

import com.cydalia.huahuasketch.activity.TuseListActivity;

import app.sketch.VideoAdHelper;

public class TuseAdSkipListener implements VideoAdHelper.AdSkipListener {

    /**
     * Called when the ad is skipped; starts the resource download for the chosen item.
     */
    public final TuseListActivity activity;
    public final int number;
    public final int itemIndex;

    public TuseAdSkipListener(TuseListActivity activity, int number, int itemIndex) {
        this.activity = activity;
        this.number = number;
        this.itemIndex = itemIndex;
    }

    @Override
    public void adSkip() {

        // itemIndex picks the list entry, which must still be in range when the ad ends.
        activity.downloadResources(number, activity.tuseList.get(itemIndex).getSection());
    }
}
