/*
 * Shows recommended videos as a vertical list that snaps one item per screen, all played by the
 * single TXVodPlayer that is handed to the adapter. Pages come from ApiClient.getRecommendVideos
 * and are appended to `videos`, the same list the adapter displays; `loading` keeps requests from
 * overlapping, and `hasMore` decides whether load-more fetches again. Tapping an item child
 * downloads that sketch's files on a background thread, then opens SketchPaintActivity or a
 * ConfirmDialog on the UI thread. onCreate calls initPlayer before initList because the adapter's
 * constructor takes mPlayer.
 */
package com.cydalia.huahuasketch.activity;

import androidx.recyclerview.widget.PagerSnapHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.internet.bean.video.VideoBean;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.umeng.analytics.MobclickAgent;

import app.net.api.ApiClient;
import app.net.api.FailableCallback;
import app.sketch.ui.BaseSketchActivity;
import app.sketch.ui.VideoItemClickListener;
import app.video.adapter.VideoAdapter;
import app.dialog.ConfirmDialog;
import app.sketch.core.util.player.PlayerSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoListActivity extends BaseSketchActivity {


    @BindView(R.id.video_rv)
    public RecyclerView videoRv;
    @BindView(R.id.video_back)
    public ImageView videoBack;
    @BindView(R.id.nothing)
    public ImageView nothing;

    /**
     * The adapter holds this same list instance, so showVideoList appends to it and then calls
     * notifyDataSetChanged instead of handing over a new list.
     */
    public ArrayList<VideoBean.DataBean> videos;
    public VideoAdapter adapter;
    public boolean hasMore;
    /**
     * pageSize is sent as the "length" parameter of each request; loadedPages counts only
     * responses that contained at least one video.
     */
    public int pageSize, loadedPages;
    public boolean moreLoadFailed = false;
    public boolean loading = false;
    /**
     * Each item's version is compared with this value in downloadAndOpenSketch, and items with a higher
     * version are refused.
     */
    public int appVersion = 1;
    public long lastClickTime = 0L;
    public TXVodPlayer mPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        ButterKnife.bind(this);

        initPlayer();
        initList();

        MobclickAgent.onEvent(this, "videoListActivity");
    }

    public final void initPlayer() {
        mPlayer = new TXVodPlayer(this);
        PlayerSettings settings = PlayerSettings.getInstance();
        TXVodPlayConfig playConfig = new TXVodPlayConfig();
        // getExternalFilesDir can return null when external storage is unavailable; the player
        // then runs without a cache folder.
        File sdcardDir = getExternalFilesDir(null);
        if (sdcardDir != null) {
            String playerPath = sdcardDir.getPath() + "/txcache";
            playConfig.setCacheFolderPath(playerPath);
        }

        playConfig.setMaxCacheItems(settings.maxCacheItems);
        mPlayer.setConfig(playConfig);
        mPlayer.setRenderMode(settings.renderMode);

        // Looping makes the visible video repeat until the user scrolls away.
        mPlayer.setLoop(true);
    }

    public final void initList() {
        loadedPages = 0;
        pageSize = 100;
        videos = new ArrayList<>();
        // The snap helper makes each fling stop on a single item, giving one video per screen.
        new PagerSnapHelper().attachToRecyclerView(videoRv);
        adapter = new VideoAdapter(videos, this, mPlayer);
        videoRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        videoRv.setAdapter(adapter);

        loadVideos("FirstLoad");
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
            //防抖动
            if ((System.currentTimeMillis() - lastClickTime) < 1500L) return;
            // Only accepted taps update the timestamp: with a tap at 10000 ms, one at 11000 ms is
            // ignored (difference 1000) and one at 11600 ms is accepted (difference 1600).
            lastClickTime = System.currentTimeMillis();
            downloadAndOpenSketch(position, videos.get(position).getNumber());
        });
        adapter.setPreLoadNumber(2);
        adapter.setOnLoadMoreListener(() ->
                videoRv.postDelayed(() -> {
                    if (hasMore) {
                        if (!moreLoadFailed) {
                            loadVideos("MoreLoad");
                            adapter.loadMoreComplete();
                        } else {
                            moreLoadFailed = true;
                            App.getInstance().showToast(this, "获取更多数据失败");
                            adapter.loadMoreFail();
                        }
                    }
                }, 1000), videoRv
        );
        addScrollListener();
    }

    public final void loadVideos(String optionCode) {
        // A call made while a request is in flight is dropped rather than queued; both callback
        // and failback clear the flag, so the next call can proceed.
        if (loading) return;
        loading = true;
        Map<String, String> map = new HashMap<>();
        map.put("length", "" + pageSize);
        map.put("keywords", "" + App.getInstance().channelName);
        // The app version goes to the server as "value", alongside the channel name as "keywords".
        map.put("value", "" + appVersion);
        ApiClient.getRecommendVideos(map, new FailableCallback() {
            @Override
            public <T> void callback(T response) {
                loading = false;
                showVideoList((VideoBean) response);
            }

            @Override
            public void failback() {
                // A failed request only clears the flag; the list stays as it was and no message
                // is shown.
                loading = false;
            }
        });
    }

    public final void showVideoList(VideoBean bean) {
        if (bean == null)
            return;
        try {
            // An empty page marks the end of the data and tells the adapter there is nothing more
            // to load.
            if (bean.getData().size() == 0) {
                hasMore = false;
                adapter.loadMoreEnd();
            } else {
                loadedPages++;
                hasMore = true;
            }
            // loadedPages has already been incremented for a non-empty page, so this is true only
            // when the very first response is empty: it then stays 0 and the placeholder replaces
            // the list.
            if (bean.getData().size() == 0 && loadedPages == 0) {
                nothing.setVisibility(View.VISIBLE);
                videoRv.setVisibility(View.GONE);
            } else {
                nothing.setVisibility(View.GONE);
                videoRv.setVisibility(View.VISIBLE);
                videos.addAll(bean.getData());
                adapter.notifyDataSetChanged();
            }
        } catch (Throwable ignored) {
        }

    }

    public final void downloadAndOpenSketch(final int position, int sketchNumber) {
        // Items whose version is higher than appVersion are refused before any download starts.
        if (videos.get(position).getVersion() > appVersion) {
            App.getInstance().showToast(this, "您的当前app版本过低，该模板需要升级到最新版才能打开哦");
            return;
        }
        // Whether this file exists decides both whether a loading dialog is shown now and which
        // branch runs after the downloads.
        final File sketch = new File(App.getCssDirPath() + "/sketch/" + sketchNumber + "/sketch");
        if (!sketch.exists())
            showLoading(this);
        VideoListActivity activity = this;
        new Thread(() -> {
            File ori = new File(App.getCssDirPath() + "/sketch/" + sketchNumber + "/ori.txt");
            // ori.txt is fetched again when it is missing or shorter than 100 bytes; the other
            // files are fetched only when they are missing.
            if (!ori.exists() || ori.length() < 100) {
                App.getInstance().downloadToFile("http://app.example/data/sketch/playback?number=" + sketchNumber,
                        App.getCssDirPath() + "/sketch/" + sketchNumber + "/ori.txt");
            }
            //下载reference
            File reference = new File(App.getCssDirPath() + "/sketch/" + sketchNumber + "/reference");
            if (!reference.exists()) {
                App.getInstance().downloadToFile("http://cdn.app.example/pic/sketch/sketch?number=" + sketchNumber,
                        App.getCssDirPath() + "/sketch/" + sketchNumber + "/reference");
            }
            // Items with a positive tuse also need the example and section files.
            if (videos.get(position).getTuse() > 0) {
                File example = new File(App.getCssDirPath() + "/sketch/" + sketchNumber + "/example");
                if (!example.exists()) {
                    App.getInstance().downloadToFile("http://cdn.app.example/pic/sketch/example?number=" + sketchNumber,
                            App.getCssDirPath() + "/sketch/" + sketchNumber + "/example");
                }
                File section = new File(App.getCssDirPath() + "/sketch/" + sketchNumber + "/section");
                if (!section.exists()) {
                    App.getInstance().downloadToFile("http://app.example/pic/sketch/section?number=" + sketchNumber,
                            App.getCssDirPath() + "/sketch/" + sketchNumber + "/section");
                }
            }
            App.lastSavedIndex = sketchNumber;
            // A finishing activity gets no UI update, though the downloaded files and
            // App.lastSavedIndex are kept.
            if (activity == null || activity.isFinishing())
                return;
            activity.runOnUiThread(() -> {
                // Checked again on the UI thread because the list or the activity may have changed
                // while the files were downloading.
                if (videos == null || position >= videos.size() || activity.isFinishing())
                    return;
                //下载完毕，开启SketchPaintActivity
                if (!sketch.exists()) {
                    dismissLoading(this);
                    App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + sketchNumber + "/actionCount"));
                    App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + sketchNumber + "/c.txt"));
                    Intent intent = new Intent(activity, SketchPaintActivity.class);
                    intent.putExtra("bmWidth", videos.get(position).getWidth());
                    intent.putExtra("bmHeight", videos.get(position).getHeight());
                    intent.putExtra("tuse", videos.get(position).getTuse());
                    intent.putExtra("colorArray", videos.get(position).getColorArray());
                    startActivityForResult(intent, 16);
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                } else {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    ConfirmDialog.show(activity, App.getCssDirPath() + "/sketch/" + sketchNumber,
                            new VideoItemClickListener(activity, position, sketch, sketchNumber));
                }
            });
        }).start();
    }

    public final void dismissLoading(BaseSketchActivity activity) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }


    public final void showLoading(BaseSketchActivity activity) {
        // Any earlier dialog is closed first, and the new one is stored on the activity so
        // dismissLoading can close it later.
        dismissLoading(activity);
        activity.loadingDialog = App.getInstance().
                showLoadingDialog(this, activity.loadingDialog, "正在加载~~<（￣▽￣）>");
    }

    public final void addScrollListener() {
        // The adapter supplies its own scroll listener, which reacts as the list scrolls over the
        // shared player.
        videoRv.addOnScrollListener(adapter.scrollListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            // Playback is stopped when the activity is destroyed so the player does not outlive
            // the screen.
            mPlayer.stopPlay(true);
        }
    }

    @OnClick(R.id.video_back)
    public void onViewClicked() {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The single shared player follows the activity's lifecycle, pausing here and resuming in
        // onResume.
        mPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPlayer.resume();
    }
}
