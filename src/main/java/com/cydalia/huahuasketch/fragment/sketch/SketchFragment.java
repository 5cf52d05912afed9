/*
 * Shows a paged two-column grid of sketch templates of one type and starts painting the one
 * tapped. onCreateView binds the views, then onActivityCreated runs initview, which sets up the
 * grid, paging, refresh and taps and starts the first load. initData picks an endpoint from mType,
 * and setData appends each page to dataBeans and moves the myNumber cursor. A tap goes to goPaint,
 * which downloads missing assets on a worker thread and hands off to SketchOpenTask. That task and
 * this package's dialog and ad listeners call back into the three methods that start the paint
 * screen. Type 2 may also show a banner ad.
 */
package com.cydalia.huahuasketch.fragment.sketch;

import androidx.fragment.app.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.activity.SketchPaintActivity;
import com.cydalia.huahuasketch.internet.bean.sketch.SketchBean;
import com.cydalia.huahuasketch.view.CustomGridManager;
import com.umeng.analytics.MobclickAgent;

import app.sketch.ui.BaseSketchActivity;
import app.sketch.adapter.SketchAdapter;
import app.net.api.ApiClient;
import app.net.api.FailableCallback;
import app.ads.DislikeDialog;
import app.ads.AdManagerHolder;
import app.ads.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceType")
public class SketchFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the list type that onCreate reads back into
     * mType.
     */
    public static final String ARG_TYPE = "type";
    // base
    public Unbinder unbinder;
    /**
     * Selects the request in initData: 1, 2, 9, 100, 101 and 103 each have their own call, and any
     * other value of 3 or more is a category. Only type 2 may show the banner ad.
     */
    public int mType;

    // View
    public Context context;
    @BindView(R.id.swiperefreshlayout)
    public SwipeRefreshLayout swiperefreshlayout;
    @BindView(R.id.sketch_rv)
    public RecyclerView sketchRv;
    @BindView(R.id.nothing)
    public ImageView nothing;
    @BindView(R.id.img_bg)
    public ImageView imgBg;
    /**
     * Holds the banner ad view; loadExpressAd, the render callback and the dislike handlers add,
     * remove and hide its children.
     */
    @BindView(R.id.express_container)
    public FrameLayout expressContainer;
    /**
     * Adapter over dataBeans; initview sets its load-more and item-click listeners.
     */
    public SketchAdapter sketchAdapter;
    /**
     * isLoading blocks a second request while one is pending and is cleared in both the success
     * and failure callbacks; haveMore gates the load-more listener and is set by setData from
     * whether the last page was empty.
     */
    public boolean haveMore, isErr = false, isLoading = false;
    /**
     * Backing list shared with sketchAdapter and read by position throughout the open flow; a
     * refresh may swap in a new list, which setData then hands to the adapter with setNewData.
     */
    public ArrayList<SketchBean.DataBean> dataBeans;
    /**
     * myNumber is the paging cursor sent as number, reset to 0 on refresh and set from each page's
     * numbers; myLength is the page size of 60; versionNow is sent as value, and goPaint refuses
     * templates whose version is higher.
     */
    public int myNumber, myLength, versionNow = 1;//这个是下标
    /**
     * Time of the last accepted item tap, used to ignore taps that come within 1500 ms of it.
     */
    public long lastClickTime = 0;
    //广告
    public TTNativeExpressAd mTTAd;
    /**
     * Ad loader created in initTTSDKConfig, which must run before loadExpressAd; mTTAd keeps the
     * first ad the loader returns.
     */
    public TTAdNative mTTAdNative;
    public boolean mHasShowDownloadActive = false;
    public long startTime = 0;

    /**
     * Load modes passed through initData to setData: REFRESH_LOAD resets the list and hands it to
     * the adapter again, while FIRST_LOAD and MORE_LOAD only append.
     */
    public static final String FIRST_LOAD = "FirstLoad";
    public static final String REFRESH_LOAD = "RefreshLoad";
    public static final String MORE_LOAD = "MoreLoad";

    /**
     * Stores the type in the fragment arguments, where it survives recreation and onCreate reads
     * it.
     */
    public static SketchFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        SketchFragment fragment = new SketchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A successful render puts the ad view into expressContainer, dislike uses the SDK's default
     * style, and download listeners are attached only to ads whose interaction type is download.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Clearing first leaves only the latest rendered ad in the container.
                expressContainer.removeAllViews();
                expressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        //App下载类广告监听
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only the first active-download callback changes the flag; later ones find it
                // already set.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                ToastUtils.show(getActivity(), "下载暂停，点击继续", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                ToastUtils.show(getActivity(), "下载失败，点击重新下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * With customStyle, builds this app's DislikeDialog from the ad's dislike info, giving up when
     * there are no filter words; otherwise registers the SDK's default dislike callback. Either
     * choice removes the ad from expressContainer. bindAdListener passes false.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(getContext(), dislikeInfo);
            dislikeDialog.setFilterListener(new DislikeDialog.FilterListener() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //屏蔽广告
                    //用户选择不喜欢原因后，移除广告展示
                    ToastUtils.showShort(getContext(), "点击 " + filterWord.getName());
                    expressContainer.removeAllViews();
                }
            });
            dislikeDialog.setPersonalizeListener(new DislikeDialog.PersonalizeListener() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                    ToastUtils.showShort(getContext(), "点击了为什么看到此广告");
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                //用户选择不喜欢原因后，移除广告展示
                ToastUtils.showShort(getContext(), "点击 " + value);
                expressContainer.removeAllViews();
                // A second toast follows when the SDK reports enforce as true.
                if (enforce) {
                    ToastUtils.showShort(getContext(), "NativeExpressActivity 模版信息流 sdk强制移除View ");
                }
            }

            @Override
            public void onCancel() {
                ToastUtils.showShort(getContext(), "点击取消 ");
            }

            @Override
            public void onShow() {
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initview uses the views that onCreateView bound, and that callback has already run by
        // this point.
        initview();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mType stays 0, which matches no branch in initData.
        if (getArguments() != null) {
            mType = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sketch, container, false);
        context = getContext();
        // Fills the @BindView fields from the inflated layout; initview depends on them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Requests one page for the current type and passes it to setData with the same load mode,
     * returning at once while a request is pending. The map carries number (cursor), length (page
     * size) and value (versionNow).
     */
    private void initData(final String type) {
        if (isLoading) return;
        isLoading = true;
        // A refresh swaps in a fresh list only when the current one has items; setData then fills
        // it and gives it to the adapter.
        if (type.equals(REFRESH_LOAD) && dataBeans.size() > 0) {
            dataBeans = new ArrayList<SketchBean.DataBean>();
            haveMore = true;
        }

        Map<String, String> map = new HashMap<>();
        map.put("number", myNumber + "");
        map.put("length", myLength + "");
        map.put("value", versionNow + "");

        // The branches differ only in the ApiClient call; each callback clears isLoading, and the
        // success path casts the result to SketchBean.
        if (mType == 100) {
            ApiClient.getTuseSketches(map, new FailableCallback() {
                @Override
                public <T> void callback(T o) {
                    isLoading = false;
                    setData((SketchBean) o, type);
                }

                @Override
                public void failback() {
                    isLoading = false;
                }
            });
        } else if (mType == 101) {
            ApiClient.getEasySketches(map, new FailableCallback() {
                @Override
                public <T> void callback(T o) {
                    isLoading = false;
                    setData((SketchBean) o, type);
                }

                @Override
                public void failback() {
                    isLoading = false;
                }
            });
        } else if (mType == 103) {
            ApiClient.getVipSketches(map, new FailableCallback() {
                @Override
                public <T> void callback(T o) {
                    isLoading = false;
                    setData((SketchBean) o, type);
                }

                @Override
                public void failback() {
                    isLoading = false;
                }
            });
        } else if (mType == 1) {
            ApiClient.getPopularSketches(map, new FailableCallback() {
                @Override
                public <T> void callback(T o) {
                    isLoading = false;
                    setData((SketchBean) o, type);
                }

                @Override
                public void failback() {
                    isLoading = false;
                }
            });
        } else if (mType == 2) {
            ApiClient.getRecentSketches(map, new FailableCallback() {
                @Override
                public <T> void callback(T o) {
                    isLoading = false;
                    setData((SketchBean) o, type);
                }

                @Override
                public void failback() {
                    isLoading = false;
                }
            });
        } else if (mType == 9) {
            // Type 9 sends a new map holding only length 60, so no cursor or version goes with it.
            map = new HashMap<>();
            map.put("length", 60 + "");
            ApiClient.getRecommendSketches(map, new FailableCallback() {
                @Override
                public <T> void callback(T o) {
                    isLoading = false;
                    setData((SketchBean) o, type);
                }

                @Override
                public void failback() {
                    isLoading = false;
                }
            });
        } else if (mType >= 3) {
            // Any other type from 3 up is a category whose kind is mType minus 2; for example,
            // type 5 sends kind 3. Types 9, 100, 101 and 103 are caught by the earlier branches
            // first.
            map.put("kind", (mType - 2) + "");
            ApiClient.getSketchCategory(map, new FailableCallback() {
                @Override
                public <T> void callback(T o) {
                    isLoading = false;
                    setData((SketchBean) o, type);
                }

                @Override
                public void failback() {
                    isLoading = false;
                }
            });
        }


    }

    /**
     * Creates the ad loader for this context and has the ad manager request any permissions it
     * needs.
     */
    private void initTTSDKConfig() {
        //初始化广告
        mTTAdNative = AdManagerHolder.getAdManager().createAdNative(context);
        AdManagerHolder.getAdManager().requestPermissionIfNecessary(context);

    }

    /**
     * Resets the cursor to 0 with a page size of 60. Builds a two-column vertical staggered grid
     * with spacing. Wires paging, taps and pull-to-refresh, then starts the first load.
     */
    private void initview() {
        myNumber = 0;
        myLength = 60;
        dataBeans = new ArrayList<SketchBean.DataBean>();
        CustomGridManager custom = new CustomGridManager(2, StaggeredGridLayoutManager.VERTICAL);
        // The layout manager does not move items between columns to fill gaps.
        custom.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        sketchRv.setLayoutManager(custom);
        sketchAdapter = new SketchAdapter(dataBeans);
        // 4 dp in pixels, applied to every side of each item by SpacesItemDecoration.
        int space = App.getInstance().dpToPixels(null, 4);
        sketchRv.addItemDecoration(new SpacesItemDecoration(space));

        // The load-more action runs 1000 ms after the adapter asks for it, and only while haveMore
        // is set.
        sketchAdapter.setOnLoadMoreListener(() -> sketchRv.postDelayed(() -> {
            if (haveMore) {
                if (!isErr) {
                    initData(MORE_LOAD);
                    sketchAdapter.loadMoreComplete();
                } else {
                    isErr = true;
                    App.getInstance().showToast(context, "获取更多数据失败");
                    sketchAdapter.loadMoreFail();
                }
            }
        }, 1000), sketchRv);

        sketchRv.setAdapter(sketchAdapter);
        // The first load starts before the click listener is set; taps are checked against
        // dataBeans, which fills when the response arrives.
        initData(FIRST_LOAD);
        sketchAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Taps closer than 1500 ms to the last accepted tap are ignored; for example, taps at
            // 0 ms and 900 ms open the template only once.
            if (System.currentTimeMillis() - lastClickTime < 1500) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            // Drops a position the list no longer has, for example after a refresh replaced it.
            if (position >= dataBeans.size()) {
                return;
            }
            int number = dataBeans.get(position).getNumber();
            // With bootFlag set, a dialog lets the user choose between opening the template and
            // viewing its playback; otherwise it opens directly.
            if (App.getInstance().bootFlag) {
                AlertDialog.Builder canxuan = new AlertDialog.Builder(getContext());
                canxuan.setTitle("选项")
                        .setIcon(R.drawable.logosmall)
                        .setMessage("请选择打开方式");
                // Both buttons carry the tapped position and number; the open choice goes through
                // goPaint, while the playback choice reads ori.txt directly.
                canxuan.setPositiveButton("正常打开", new SketchOpenClickListener(this, position, number));
                canxuan.setNegativeButton("查看回放", new SketchPlaybackClickListener(this, number, position));
                // 显示警告框
                canxuan.show();
            } else {
                goPaint(position, number);
            }

        });

        // Resets the cursor and reloads as a refresh; the spinner stops right away instead of
        // waiting for the response.
        swiperefreshlayout.setOnRefreshListener(() -> {
            myNumber = 0;
            initData(REFRESH_LOAD);
            swiperefreshlayout.setRefreshing(false);
        });

        //信息流广告
        if (mType == 2) {
            // For type 2 the banner is requested only when every App flag allows it; otherwise
            // this type leaves the container as the layout set it, while all other types hide it.
            if (App.getInstance().bannerAd
                    && App.getInstance().vipLevel == 0
                    && App.getInstance().privacyAgreed
                    && App.getInstance().permissionsGranted
                    && !App.getInstance().newUser
                    && !App.getInstance().drawing
                    && !App.getInstance().privateCheck
            ) {
                expressContainer.setVisibility(View.VISIBLE);
                // Any failure while setting up or requesting the ad is swallowed, so the list
                // keeps working without the banner.
                try {
                    initTTSDKConfig();
                    // Ad size in dp: the screen width converted by pxToDp, at least 300, with the
                    // height half the width; for example, 280 becomes 300 by 150.
                    int im = App.getInstance().pxToDp(context, ((BaseSketchActivity) getActivity()).screenWidth);
                    im = Math.max(300, im);
                    loadExpressAd("YOUR_BANNER_AD_CODE_ID", im, im / 2);
                } catch (Throwable t) {

                }
            }
        } else {
            expressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Clears and shows the container, then asks for up to 3 banner ads of the given size and
     * renders only the first; the view reaches the container in onRenderSuccess. Errors and empty
     * results hide the container.
     */
    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {

        expressContainer.removeAllViews();
        expressContainer.setVisibility(View.VISIBLE);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(600, 300)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                ToastUtils.showShort(getActivity(), "load error : " + code + ", " + message);
                expressContainer.removeAllViews();
                expressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    expressContainer.setVisibility(View.GONE);
                    return;
                }
                // Records an analytics event for each non-empty ad load.
                MobclickAgent.onEvent(getActivity(), "huatubannerad");
                mTTAd = ads.get(0);
                // The banner rotates every 30 seconds (30 * 1000 ms).
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }
        });
    }

    /**
     * Applies one page. An empty page ends paging; otherwise the cursor moves to the last value in
     * numbers. An empty page at cursor 0 replaces the list with the placeholder image; otherwise
     * the page is appended to dataBeans. A null bean is ignored, and any exception drops the page
     * silently.
     */
    private void setData(SketchBean o, String type) {
        if (o == null) return;
        try {
            if (o.getData().size() == 0) {
                haveMore = false;
                sketchAdapter.loadMoreEnd();
            } else {
                List<Integer> nums = o.getNumbers();
                // For example, numbers [120, 121, 125] makes 125 the cursor for the next request.
                myNumber = nums.get(nums.size() - 1);
                haveMore = true;
            }
            // myNumber is 0 on a first load or after a refresh, so a later empty page keeps the
            // list visible; for example, a load-more at cursor 240 that comes back empty only ends
            // paging.
            if (o.getData().size() == 0 && myNumber == 0) {
                nothing.setVisibility(View.VISIBLE);
                sketchRv.setVisibility(View.GONE);
                // A refresh that found items earlier has already emptied dataBeans, so the adapter
                // is handed the empty list.
                if (type.equals(REFRESH_LOAD)) {
                    sketchAdapter.setNewData(dataBeans);
                }
            } else {
                nothing.setVisibility(View.GONE);
                sketchRv.setVisibility(View.VISIBLE);
                dataBeans.addAll(o.getData());
                if (type.equals(REFRESH_LOAD)) {
                    // A refresh may have created a new list object, so the adapter must be given
                    // it again before the notify.
                    sketchAdapter.setNewData(dataBeans);
                }
                sketchAdapter.notifyDataSetChanged();
            }
        } catch (Throwable t) {

        }
    }


    /**
     * Gives every item the same spacing on all four sides, except that the item at the last
     * position of dataBeans gets 60 dp at the bottom instead.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        public int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) == dataBeans.size() - 1) {
                outRect.top = space;
                outRect.bottom = App.getInstance().dpToPixels(null, 60);
                outRect.right = outRect.left = space;
            } else {
                outRect.top = space;
                outRect.bottom = space;
                outRect.left = space;
                outRect.right = space;
            }
        }
    }

    /**
     * Scrolls to the top and reloads from cursor 0 as a refresh.
     */
    public void dataChange() {
        sketchRv.scrollToPosition(0);
        myNumber = 0;
        initData(REFRESH_LOAD);
    }


    /**
     * Continues saved progress: dismisses the loading dialog and opens the paint screen with
     * request code 16, leaving the template's saved files in place. The width, height, tuse and
     * colorArray extras come from the item at position, so that position must still be in
     * dataBeans.
     */
    final void fileExistClickGoOnGoPaint(int position, BaseSketchActivity ori) {
        cancelDialog(((BaseSketchActivity) getActivity()));
        Intent intent = new Intent(context, SketchPaintActivity.class);
        intent.putExtra("bmWidth", dataBeans.get(position).getWidth());
        intent.putExtra("bmHeight", dataBeans.get(position).getHeight());
        intent.putExtra("tuse", dataBeans.get(position).getTuse());
        intent.putExtra("colorArray", dataBeans.get(position).getColorArray());
        getActivity().startActivityForResult(intent, 16);
        getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Restarts a template: deletes the given file and the c.txt, actionCount, finished, thumb,
     * thumbTuse and tusePic entries in the template's folder, then opens the paint screen the same
     * way. The downloaded ori.txt, reference, example and section files are kept.
     */
    final void fileExistClickRestartGoPaint(File file, int number, int position, BaseSketchActivity ori) {
        cancelDialog(((BaseSketchActivity) getActivity()));
        App.getInstance().deleteRecursive(file);
        File filec = new File(App.getCssDirPath() + "/sketch/" + number + "/c.txt");
        App.getInstance().deleteRecursive(filec);
        File fileac = new File(App.getCssDirPath() + "/sketch/" + number + "/actionCount");
        App.getInstance().deleteRecursive(fileac);
        File filef = new File(App.getCssDirPath() + "/sketch/" + number + "/finished");
        App.getInstance().deleteRecursive(filef);
        File filet = new File(App.getCssDirPath() + "/sketch/" + number + "/thumb");
        App.getInstance().deleteRecursive(filet);
        File filetuset = new File(App.getCssDirPath() + "/sketch/" + number + "/thumbTuse");
        App.getInstance().deleteRecursive(filetuset);
        File filetusep = new File(App.getCssDirPath() + "/sketch/" + number + "/tusePic");
        App.getInstance().deleteRecursive(filetusep);
        Intent intent = new Intent(context, SketchPaintActivity.class);
        intent.putExtra("bmWidth", dataBeans.get(position).getWidth());
        intent.putExtra("bmHeight", dataBeans.get(position).getHeight());
        intent.putExtra("tuse", dataBeans.get(position).getTuse());
        intent.putExtra("colorArray", dataBeans.get(position).getColorArray());
        getActivity().startActivityForResult(intent, 16);
        getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Opens a template that has no saved sketch, after deleting only its actionCount and c.txt; it
     * uses the same extras and request code 16 as the other two.
     */
    final void fileNotExistGoPaint(int number, int position) {
        cancelDialog(((BaseSketchActivity) getActivity()));
        File fileac = new File(App.getCssDirPath() + "/sketch/" + number + "/actionCount");
        App.getInstance().deleteRecursive(fileac);
        File file = new File(App.getCssDirPath() + "/sketch/" + number + "/c.txt");
        App.getInstance().deleteRecursive(file);
        Intent intent = new Intent(context, SketchPaintActivity.class);
        intent.putExtra("bmWidth", dataBeans.get(position).getWidth());
        intent.putExtra("bmHeight", dataBeans.get(position).getHeight());
        intent.putExtra("tuse", dataBeans.get(position).getTuse());
        intent.putExtra("colorArray", dataBeans.get(position).getColorArray());
        getActivity().startActivityForResult(intent, 16);
        getActivity().overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * 打开图，刷新后台图片
     *
     * @param position 列表下标
     * @param number   图的编号
     */
    final void goPaint(final int position, final int number) {

        // A template that needs a newer version than versionNow is refused with a toast.
        if (dataBeans.get(position).getVersion() > versionNow) {
            App.getInstance().showToast(getContext(), "您的当前app版本过低，该模板需要升级到最新版才能打开哦");
            return;
        }

        final Activity ori = getActivity();
        // The saved sketch file decides the path: without it, a loading dialog shows now and
        // SketchOpenTask treats the template as new; with it, the task asks whether to go on or
        // restart.
        File file = new File(App.getCssDirPath() + "/sketch/" + number + "/sketch");
        if (!file.exists()) {
            showLoadingDialog((BaseSketchActivity) ori);
        }

        // Downloads run on a worker thread, and each asset is fetched only when missing; ori.txt
        // is also refetched when under 100 bytes, and example and section are fetched only for
        // items whose tuse is above 0.
        new Thread(() -> {
            //刷新后台图
            File file2 = new File(App.getCssDirPath() + "/sketch/" + number + "/ori.txt");
            if (!file2.exists() || file2.length() < 100) {
                App.getInstance().downloadToFile("http://api.studio.example/data/sketch/playback?number=" + number,
                        App.getCssDirPath() + "/sketch/" + number + "/ori.txt");
            }
            File file1 = new File(App.getCssDirPath() + "/sketch/" + number + "/reference");
            if (!file1.exists()) {
                App.getInstance().downloadToFile("http://cdn.studio.example/pic/sketch/sketch?number=" + number,
                        App.getCssDirPath() + "/sketch/" + number + "/reference");
            }
            // Checked again on this thread because a refresh may have replaced or shortened the
            // list in the meantime.
            if (dataBeans == null || dataBeans.size() <= position) {
                return;
            }
            if (dataBeans.get(position).getTuse() > 0) {
                File filee = new File(App.getCssDirPath() + "/sketch/" + number + "/example");
                if (!filee.exists()) {
                    App.getInstance().downloadToFile("http://cdn.studio.example/pic/sketch/example?number=" + number,
                            App.getCssDirPath() + "/sketch/" + number + "/example");
                }
                filee = new File(App.getCssDirPath() + "/sketch/" + number + "/section");
                if (!filee.exists()) {
                    App.getInstance().downloadToFile("http://api.studio.example/pic/sketch/section?number=" + number,
                            App.getCssDirPath() + "/sketch/" + number + "/section");
                }
            }
            App.lastSavedIndex = number;
            // The rest runs on the UI thread, and only while the activity is not finishing;
            // SketchOpenTask checks the list and the activity again.
            if (ori != null && !ori.isFinishing()) {
                ori.runOnUiThread(new SketchOpenTask(this, position, ori, file, number));
            }
        }).start();
    }

    /**
     * Dismisses any dialog the activity holds, then stores the new one in activity.loadingDialog,
     * where cancelDialog closes it once the paint screen opens.
     */
    final void showLoadingDialog(BaseSketchActivity activity) {
        cancelDialog(activity);
        activity.loadingDialog = App.getInstance().showLoadingDialog(context, activity.loadingDialog, "正在加载~~<（￣▽￣）>");
    }

    /**
     * Does nothing when there is no dialog; the reference stays on the activity after dismiss.
     */
    private void cancelDialog(BaseSketchActivity activity) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }

}
