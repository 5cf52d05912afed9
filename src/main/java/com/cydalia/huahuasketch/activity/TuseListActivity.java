/*
 * Shows a vertically paged list of coloring pictures fetched from the API, and on a tap downloads
 * that picture's three data files into the App's cache directory before opening it. initList wires
 * up the RecyclerView, the adapter, and the click and load-more handlers, then starts the first
 * request; requestTuseList and onTuseLoaded append pages into tuseList, which the adapter shares.
 * Taps are debounced to 1.5 s and then go either through a rewarded video ad or straight to
 * downloadResources, which downloads on a worker thread and posts OpenHuahuaTask back to the UI
 * thread. Preferences for the first and second opening decide whether the guide, the fixed
 * starting pictures and a hint toast appear; onDestroy deletes the whole zuixinpic cache.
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
import com.cydalia.huahuasketch.internet.bean.TuseBean;
import com.umeng.analytics.MobclickAgent;

import app.adapter.TuseListAdapter;
import app.net.api.ApiClient;
import app.net.api.FailableCallback;
import app.sketch.VideoAdHelper;
import app.sketch.ui.BaseSketchActivity;
import app.sketch.ui.OpenHuahuaTask;
import app.sketch.ui.TuseAdSkipListener;

import app.statusbar.util.StatusBarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TuseListActivity extends BaseSketchActivity {
  /**
   * The annotated views are assigned by ButterKnife.bind in onCreate and are null before that
   * call.
   */
  @BindView(R.id.tuse_rv)
  public RecyclerView tuseRv;
  @BindView(R.id.tuse_back)
  public ImageView tuseBack;
  @BindView(R.id.nothing)
  public ImageView nothing;
  @BindView(R.id.guide)
  public ImageView firstGuide;
  /**
   * The load-more handler checks this flag; when it is true, the handler reports a failure instead
   * of sending a request.
   */
  public boolean loadMoreFailed = false;
  public TuseListAdapter tuseAdapter;
  /**
   * Counts non-empty pages received; it stays 0 until data arrives, which lets onTuseLoaded tell
   * an empty first response from an exhausted list.
   */
  public int pageCount;
  /**
   * Sent as "length" on every request.
   */
  public int pageSize;
  public boolean hasMore;
  /**
   * Keeps at most one list request in flight; both the success and the failure callback clear it.
   */
  public boolean requesting = false;
  /**
   * The adapter holds this same list instance, so adding to it and then calling
   * notifyDataSetChanged updates the view.
   */
  public ArrayList<TuseBean.DataBean> tuseList;
  /**
   * Time of the last accepted item tap, used for the 1500 ms debounce.
   */
  public long lastClickTime = 0;
  /**
   * True only on the very first opening of this screen, as read from preferences in onCreate.
   */
  public boolean firstOpen = false;
  public int firstVisiblePos;
  public int lastVisiblePos;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tuse_list);
    // bind must run before initList, which uses tuseRv right away.
    ButterKnife.bind(this);
    initList();
    MobclickAgent.onEvent(this, "tuseListActivity");
    StatusBarHelper.setImmersive(this);
    StatusBarHelper.setColor(this, getResources().getColor(R.color.black), 0);
    // The preference defaults to TRUE while it has never been stored and is then written as FALSE,
    // so firstOpen is true on exactly one opening.
    firstOpen = (Boolean) App.getInstance().preferences.getValue(this, "firstOpenTuseList", Boolean.TRUE);
    if(firstOpen) App.getInstance().preferences.putValue(this, "firstOpenTuseList", Boolean.FALSE);
    // The hint toast appears here only on the second opening, when firstOpen is false and
    // secondOpenTuseList still has its default; the flag is then cleared so it never repeats.
    if(!firstOpen && (Boolean) App.getInstance().preferences.getValue(this, "secondOpenTuseList", Boolean.TRUE)) {
      App.getInstance().showToast(TuseListActivity.this, "上下滑动切换图片，涂完提交可保存壁纸原图");
      App.getInstance().preferences.putValue(this, "secondOpenTuseList", Boolean.FALSE);
    }
  }


  /**
   * Opens the first picture when the list has one, and hides the guide either way.
   */
  public void guideClick(View v) {
    if (tuseList != null && tuseList.size() > 0) downloadResources(tuseList.get(0).getNumber(), tuseList.get(0).getSection());
    firstGuide.setVisibility(View.GONE);
  }

  public final void setupScrollListener() {
    tuseRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int x, int y) {
        LinearLayoutManager linearManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        firstVisiblePos = linearManager.findFirstVisibleItemPosition();
        lastVisiblePos = linearManager.findLastVisibleItemPosition();
      }
    });
  }

  public final void initList() {
    pageCount = 0;
    pageSize = 100;
    tuseList = new ArrayList<>();
    // PagerSnapHelper makes each scroll settle on a single item, so the vertical list moves one
    // picture at a time.
    PagerSnapHelper recyclerSnapHelper = new PagerSnapHelper();
    recyclerSnapHelper.attachToRecyclerView(tuseRv);
    tuseAdapter = new TuseListAdapter(tuseList, this);
    tuseRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    tuseRv.setAdapter(tuseAdapter);
    requestTuseList("FirstLoad");

    tuseAdapter.setOnItemChildClickListener((adapter, view, position) -> {
        // A tap within 1500 ms of the last accepted tap is dropped. For example, with taps at
        // 1000, 2000 and 2600 ms, the one at 2000 ms is ignored (1000 < 1500), and the one at 2600
        // ms is accepted (1600 ms after the tap at 1000).
        if (System.currentTimeMillis() - lastClickTime < 1500) {
          return;
        }
        lastClickTime = System.currentTimeMillis();
        // number is captured here, but the worker thread below still reads tuseList.get(position)
        // for the section.
        final int number = tuseList.get(position).getNumber();
        //后台预先下载图片数据
        new Thread(new Runnable() {
          @Override public void run() {
            // Locking on the class serializes this prefetch with downloadResources, which works in
            // the same folders, so the two never create, delete or download into them at the same
            // time.
            synchronized (TuseListActivity.class) {
            (new File(App.getCssDirPath() + "/zuixinpic/" + number + "/")).mkdirs();
            // The total folder is deleted and recreated holding only the section subfolder, so it
            // starts empty on every tap.
            App.getInstance().deleteRecursive(
                new File(App.getCssDirPath() + "/zuixinpic/" + number + "/total"));
            (new File(App.getCssDirPath()
                + "/zuixinpic/"
                + number
                + "/total/"
                + tuseList.get(position).getSection())).mkdirs();
            File ck = new File(App.getCssDirPath() + "/zuixinpic/" + number + "/lunkuodata");
            // A data file is fetched only if it is missing or smaller than 1000 bytes; a file of
            // 999 bytes is downloaded again, while one of 1000 bytes is kept.
            if (!ck.exists() || ck.length() < 1000) {
              App.getInstance().downloadToFile(
                  "http://cdn.app-host.example/pic/tusegao/lunkuodata?picnum=" + number,
                  App.getCssDirPath() + "/zuixinpic/" + number + "/lunkuodata");
            }
            ck = new File(App.getCssDirPath() + "/zuixinpic/" + number + "/shilidata");
            if (!ck.exists() || ck.length() < 1000) {
              App.getInstance().downloadToFile(
                  "http://cdn.app-host.example/pic/tusegao/shilidata?picnum=" + number,
                  App.getCssDirPath() + "/zuixinpic/" + number + "/shilidata");
            }
            ck = new File(App.getCssDirPath() + "/zuixinpic/" + number + "/fengedata");
            if (!ck.exists() || ck.length() < 1000) {
              App.getInstance().downloadToFile(
                  "http://cdn.app-host.example/pic/tusegao/fengedata?picnum=" + number,
                  App.getCssDirPath() + "/zuixinpic/" + number + "/fengedata");
            }
            }
          }
        }).start();

        // The video ad path is taken only when all conditions hold: vipLevel is 0, the video flag
        // is on, privacy is agreed, permissions are granted, the number is not 19145, no drawing
        // is in progress and privateCheck is off. If any of them fails, the picture is opened
        // directly.
        if(App.getInstance().vipLevel == 0 && App.getInstance().tuseEnterVideoAd && App.getInstance().privacyAgreed
            && App.getInstance().permissionsGranted && number != 19145 && !App.getInstance().drawing && !App.getInstance().privateCheck) {
          new VideoAdHelper(TuseListActivity.this, TuseListActivity.this,"YOUR_REWARD_VIDEO_CODE_ID", 1).setAdSkipListener(new TuseAdSkipListener(TuseListActivity.this, number, position));
        }else{
          downloadResources(number, tuseList.get(position).getSection());
        }
    });

    // Load-more fires when 2 items remain before the end; the handler acts after a 1000 ms delay
    // and does nothing once hasMore is false.
    tuseAdapter.setPreLoadNumber(2);
    tuseAdapter.setOnLoadMoreListener(() -> tuseRv.postDelayed(new Runnable() {
          @Override public void run() {
            if (hasMore) {
              if (loadMoreFailed) {
                loadMoreFailed = true;
                App.getInstance().showToast(TuseListActivity.this, "获取更多数据失败");
                tuseAdapter.loadMoreFail();
              } else {
                //获取更多数据
                requestTuseList("MoreLoad");
                //上拉加载完成
                tuseAdapter.loadMoreComplete();
              }
            }
          }
        }, 1000), tuseRv);

    //监听滑动事件
    setupScrollListener();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The hint is shown for request code 1 only during the first opening, the case that onCreate
    // leaves out.
    if (requestCode == 1 && firstOpen) {
      App.getInstance().showToast(TuseListActivity.this, "上下滑动切换图片，涂完提交可保存壁纸原图");
    }
  }

  /**
   * Returns at once while a request is pending, so repeated triggers produce a single request.
   */
  public final void requestTuseList(String onLoadType) {
    if (requesting) {
      return;
    }
    requesting = true;

    Map<String, String> options = new HashMap<>();
    options.put("length", pageSize + "");

    ApiClient.getRecommendTuse(options, new FailableCallback() {
      @Override public <T> void callback(T data) {
        requesting = false;
        TuseBean bean = (TuseBean) data;
        onTuseLoaded(bean);
      }

      @Override public void failback() {
        requesting = false;
      }
    });
  }

  public final void onTuseLoaded(TuseBean bean) {
    // A null bean is ignored, and an exception while handling it (for example from a null data
    // list) is swallowed by the catch below.
    if (bean == null) return;

    try {
      // An empty page ends paging and tells the adapter there is no more; a non-empty one counts
      // as one more page.
      if (bean.getData().size() == 0) {
        hasMore = false;
        tuseAdapter.loadMoreEnd();
      } else {
        pageCount++;
        hasMore = true;
      }

      // The empty view replaces the list only when the very first response is empty, while
      // pageCount is still 0; an empty later page keeps the pictures already shown.
      if (bean.getData().size() == 0 && pageCount == 0) {
        nothing.setVisibility(View.VISIBLE);
        tuseRv.setVisibility(View.GONE);
      } else {
        nothing.setVisibility(View.GONE);
        tuseRv.setVisibility(View.VISIBLE);
        // New entries go after the existing ones, so pages accumulate in arrival order.
        tuseList.addAll(bean.getData());
        // On first open the first eight entries are overwritten with fixed pictures, when there
        // are at least eight.
        if(firstOpen && tuseList != null && tuseList.size() >= 8) {
          tuseList.get(0).setNumber(19145);tuseList.get(0).setWidth(846);tuseList.get(0).setHeight(1182);tuseList.get(0).setSection(20);
          tuseList.get(1).setNumber(27093);tuseList.get(1).setWidth(830);tuseList.get(1).setHeight(1735);tuseList.get(1).setSection(14);
          tuseList.get(2).setNumber(18201);tuseList.get(2).setWidth(791);tuseList.get(2).setHeight(1265);tuseList.get(2).setSection(15);
          tuseList.get(3).setNumber(19462);tuseList.get(3).setWidth(700);tuseList.get(3).setHeight(856);tuseList.get(3).setSection(40);
          tuseList.get(4).setNumber(19740);tuseList.get(4).setWidth(835);tuseList.get(4).setHeight(1179);tuseList.get(4).setSection(22);
          tuseList.get(5).setNumber(21146);tuseList.get(5).setWidth(857);tuseList.get(5).setHeight(1167);tuseList.get(5).setSection(43);
          tuseList.get(6).setNumber(22355);tuseList.get(6).setWidth(640);tuseList.get(6).setHeight(905);tuseList.get(6).setSection(48);
          tuseList.get(7).setNumber(21171);tuseList.get(7).setWidth(1189);tuseList.get(7).setHeight(841);tuseList.get(7).setSection(126);
          // The guide appears only together with the fixed pictures, so guideClick then opens the
          // overwritten first entry.
          firstGuide.setImageResource(R.drawable.tusefirstyindao);
          firstGuide.setVisibility(View.VISIBLE);
        }
        // A single full refresh covers both the appended entries and any overwritten ones.
        tuseAdapter.notifyDataSetChanged();
      }
    } catch (Throwable e) {
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Every downloaded picture folder is removed when this screen is destroyed, so the next visit
    // downloads again.
    App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/zuixinpic/"));
  }

  @OnClick(R.id.tuse_back) public void onViewClicked() {
    finish();
    overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
  }

  /**
   * Replaces any open loading dialog, then on a worker thread prepares the folders and fetches
   * missing data exactly as the tap prefetch does. Because both take the same class lock, this
   * waits for a running prefetch and then skips files that already reach 1000 bytes.
   */
  public void downloadResources(final int number, final int section) {
    if(loadingDialog != null) loadingDialog.dismiss();
    loadingDialog = App.getInstance().showLoadingDialog(TuseListActivity.this, loadingDialog, "正在加载~~<（￣▽￣）>");
    new Thread(new Runnable() {
      @Override public void run() {
        synchronized (TuseListActivity.class) {
        (new File(App.getCssDirPath() + "/zuixinpic/" + number + "/")).mkdirs();
        App.getInstance().deleteRecursive(
            new File(App.getCssDirPath() + "/zuixinpic/" + number + "/total"));
        (new File(App.getCssDirPath() + "/zuixinpic/" + number + "/total/" + section)).mkdirs();
        File ck = new File(App.getCssDirPath() + "/zuixinpic/" + number + "/lunkuodata");
        if (!ck.exists() || ck.length() < 1000) {
          App.getInstance().downloadToFile(
              "http://cdn.app-host.example/pic/tusegao/lunkuodata?picnum=" + number,
              App.getCssDirPath() + "/zuixinpic/" + number + "/lunkuodata");
        }
        ck = new File(App.getCssDirPath() + "/zuixinpic/" + number + "/shilidata");
        if (!ck.exists() || ck.length() < 1000) {
          App.getInstance().downloadToFile(
              "http://cdn.app-host.example/pic/tusegao/shilidata?picnum=" + number,
              App.getCssDirPath() + "/zuixinpic/" + number + "/shilidata");
        }
        ck = new File(App.getCssDirPath() + "/zuixinpic/" + number + "/fengedata");
        if (!ck.exists() || ck.length() < 1000) {
          App.getInstance().downloadToFile(
              "http://cdn.app-host.example/pic/tusegao/fengedata?picnum=" + number,
              App.getCssDirPath() + "/zuixinpic/" + number + "/fengedata");
        }
        // OpenHuahuaTask is posted only after all three files have been checked or downloaded,
        // while the lock is still held.
        runOnUiThread(new OpenHuahuaTask(TuseListActivity.this, number));
        }
      }
    }).start();
  }
}
