/*
 * Binds VideoBean.DataBean items to videolist rows with a title, up to five stars and a clickable
 * video_paint child, and sends an analytics event on each bind. The caller has to attach
 * scrollListener to the RecyclerView: onScrolled records the first and last visible positions, and
 * onScrollStateChanged reads them to start playback. Each play call builds a URL from the item's
 * number and hands the single shared player to the TxPlayerView of the first attached child.
 */
package app.video.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.internet.bean.video.VideoBean;
import com.cydalia.huahuasketch.view.txplayer.TxPlayerView;
import com.tencent.rtmp.TXVodPlayer;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class VideoAdapter extends BaseQuickAdapter<VideoBean.DataBean, BaseViewHolder> {

    /**
     * The caller supplies this one instance, and it is passed to every play call.
     */
    public TXVodPlayer player;
    public Activity activity;
    /**
     * Both default to 0 and change only in onScrolled, and only under a LinearLayoutManager.
     */
    public int firstVisiblePosition;
    public int lastVisiblePosition;

    public VideoAdapter(List<VideoBean.DataBean> videoList,Activity activity,TXVodPlayer player) {
        super(R.layout.videolist_rv_item, videoList);
        this.activity=activity;
        this.player=player;
    }

    @Override
    public void convert(BaseViewHolder holder, VideoBean.DataBean data) {
        holder.setText(R.id.video_title,data.getTitle());

        setStarLevel(holder,data.getLevel());
        // Registers the child for the adapter's item-child click callback, so the handling lives
        // with whoever sets that listener.
        holder.addOnClickListener(R.id.video_paint);
        // Any Throwable from the analytics call is swallowed so binding continues, and no event is
        // sent when activity is null.
        try {
            if(activity != null)MobclickAgent.onEvent(activity,"videoView");
        } catch (Throwable e) {

        }

    }

    /**
     * Hides all five stars, then shows the first level of them; here it runs for every item, so
     * level 0 or any value above 5 leaves all stars hidden.
     */
    public final void setStarLevel(BaseViewHolder holder,int level) {
        holder.getView(R.id.star1).setVisibility(View.GONE);
        holder.getView(R.id.star2).setVisibility(View.GONE);
        holder.getView(R.id.star3).setVisibility(View.GONE);
        holder.getView(R.id.star4).setVisibility(View.GONE);
        holder.getView(R.id.star5).setVisibility(View.GONE);
        if (level == 1) {
            holder.getView(R.id.star1).setVisibility(View.VISIBLE);
        } else if (level == 2) {
            holder.getView(R.id.star1).setVisibility(View.VISIBLE);
            holder.getView(R.id.star2).setVisibility(View.VISIBLE);
        } else if (level == 3) {
            holder.getView(R.id.star1).setVisibility(View.VISIBLE);
            holder.getView(R.id.star2).setVisibility(View.VISIBLE);
            holder.getView(R.id.star3).setVisibility(View.VISIBLE);
        } else if (level == 4) {
            holder.getView(R.id.star1).setVisibility(View.VISIBLE);
            holder.getView(R.id.star2).setVisibility(View.VISIBLE);
            holder.getView(R.id.star3).setVisibility(View.VISIBLE);
            holder.getView(R.id.star4).setVisibility(View.VISIBLE);
        } else if (level == 5) {
            holder.getView(R.id.star1).setVisibility(View.VISIBLE);
            holder.getView(R.id.star2).setVisibility(View.VISIBLE);
            holder.getView(R.id.star3).setVisibility(View.VISIBLE);
            holder.getView(R.id.star4).setVisibility(View.VISIBLE);
            holder.getView(R.id.star5).setVisibility(View.VISIBLE);
        }
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            super.onScrollStateChanged(recyclerView, newState);
            // 当不滚动且只显示一个条目时播放
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && firstVisiblePosition == lastVisiblePosition) {
                // Playback starts only when scrolling stops with a single row visible; with first
                // and last both 4, the URL is the number of item 4 followed by .mp4.
                String videoUrl= "https://video-bucket.example/video/"+getItem(firstVisiblePosition).getNumber()+".mp4";
                // The player view is taken from the first attached child, which is expected to be
                // that single visible row.
                TxPlayerView txPlayerView=   (TxPlayerView) recyclerView.getChildAt(0).findViewById(R.id.tx_video);
                txPlayerView.play(videoUrl,player);
            } else {
                // Every other case lands here, including each switch to dragging or settling, and
                // it only writes a log entry.
                Log.wtf(TAG, "Unexpected LayoutManager");
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Under any other LayoutManager the stored positions keep their last values.
            if (layoutManager instanceof LinearLayoutManager) {
                firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                // 当不滚动时
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {

                    // onScrolled can arrive while the list is idle, for instance after a layout
                    // pass, and then the top item starts playing when the list rests at position
                    // 0.
                    if (firstVisiblePosition == 0) {
                        String videoUrl= "https://video-bucket.example/video/"+getItem(firstVisiblePosition).getNumber()+".mp4";
                        TxPlayerView txPlayerView=   (TxPlayerView) recyclerView.getChildAt(0).findViewById(R.id.tx_video);
                        txPlayerView.play(videoUrl,player);
                    }
                }

            }

        }
    };
}
