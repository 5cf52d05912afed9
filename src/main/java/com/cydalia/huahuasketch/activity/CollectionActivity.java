/*
 * Shows a two-column staggered grid of sketches for one collection kind taken from the intent,
 * loaded in pages of 60 with pull-to-refresh and load-more. The isLoading flag blocks overlapping
 * requests, lastNumber carries the paging cursor between requests, and hasMore gates load-more. A
 * tap is debounced, checked against the sketch's required version, and then missing files are
 * downloaded on a background thread before CollectionOpenTask runs on the UI thread.
 * deleteFilesAndOpen, clearSketchCacheAndOpen and openSketch dismiss the loading dialog and delete
 * different sets of cached files (openSketch deletes none) before starting SketchPaintActivity
 * with request code 16.
 */
package com.cydalia.huahuasketch.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.internet.bean.sketch.SketchBean;
import com.cydalia.huahuasketch.view.CustomGridManager;
import com.umeng.analytics.MobclickAgent;

import app.sketch.adapter.SketchAdapter;
import app.net.api.ApiClient;
import app.net.api.FailableCallback;
import app.sketch.ui.BaseSketchActivity;
import app.sketch.ui.CollectionOpenTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionActivity extends BaseSketchActivity {

	@BindView(R.id.collection_image)
	public ImageView collectionImage;
	@BindView(R.id.collection_rv)
	public RecyclerView collectionRv;
	@BindView(R.id.swiperefreshlayout)
	public SwipeRefreshLayout swiperefreshlayout;
	@BindView(R.id.nothing)
	public ImageView nothing;
	/**
	 * Paging cursor: the last entry of the numbers list from the latest non-empty page, reset to 0
	 * on refresh and sent as "number".
	 */
	public int lastNumber;
	public int length;
	public SketchAdapter adapter;
	public ArrayList<SketchBean.DataBean> sketches;
	public int kind;

	public boolean loadFailed = false;
	/**
	 * Set when a request starts and cleared in both the success and the failure callback, so a
	 * failed request does not block later loads.
	 */
	public boolean isLoading = false;
	public boolean hasMore;
	/**
	 * Sent as "value" with each page request and compared with each sketch's version; a sketch
	 * whose version is higher refuses to open.
	 */
	public int appVersion = 1;
	public long lastClickTime = 0;

	public void back(View v) {
		finish();
		overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		ButterKnife.bind(this);

		initViews();

		Map<String, String> map = new HashMap<String, String>();
		// Records App.lastSavedIndex, the number of the sketch opened last through
		// downloadAndOpenSketch.
		map.put("number", "" + App.lastSavedIndex);
		MobclickAgent.onEvent(this, "CollectionActivity", map);
	}

	public final void initViews() {
		kind = getIntent().getIntExtra("myKind", 0);
		// Cover image for the collection kind; the kind defaults to 0 when the extra is missing.
		Glide.with(this).load("http://cdn.drawhub.example/pic/sketch/collection?kind=" + kind).into(collectionImage);
		lastNumber = 0;
		length = 60;
		sketches = new ArrayList<>();

		StaggeredGridLayoutManager layoutManager = new CustomGridManager(2, StaggeredGridLayoutManager.VERTICAL);
		// GAP_HANDLING_NONE stops the staggered manager from moving items between columns to fill
		// gaps.
		layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

		collectionRv.setLayoutManager(layoutManager);
		adapter = new SketchAdapter(sketches);

		//添加RecyclerView的ItemDecoration
		collectionRv.addItemDecoration(new SpaceItemDecoration(App.getInstance().dpToPixels(null, 4)));

		//触发上拉列表更多的代码
		adapter.setOnLoadMoreListener(() -> collectionRv.postDelayed(new Runnable() {
			@Override
			public void run() {
				// After the 1 s delay, more is loaded only while hasMore; loadMoreComplete is
				// called right after the request starts, not when its reply arrives.
				if (hasMore) {
					if(!loadFailed){
						loadSketches("MoreLoad");
						adapter.loadMoreComplete();
					}else{
						loadFailed = true;
						App.getInstance().showToast(CollectionActivity.this, "获取更多数据失败");
						adapter.loadMoreFail();
					}
				}
			}
		}, 1000), collectionRv);

		collectionRv.setAdapter(adapter);
		// The first page is requested only after the adapter is attached, so its items have a
		// place to go.
		loadSketches("FirstLoad");


		adapter.setOnItemClickListener((adapter, view, position) -> {
			// Taps within 1500 ms of the last accepted tap are ignored; taps at 0 ms and 1200 ms
			// open once, and a tap at 1600 ms opens again.
			if (System.currentTimeMillis() - lastClickTime < 1500) {
				return;
			}
			lastClickTime = System.currentTimeMillis();
			downloadAndOpenSketch(position, sketches.get(position).getNumber());
		});

		swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting the cursor to 0 restarts paging from the first page; the spinner is
				// hidden at once, not when the data arrives.
				lastNumber = 0;
				loadSketches("RefreshLoad");
				swiperefreshlayout.setRefreshing(false);
			}
		});
	}

	public final void loadSketches(final String condition) {
		//防止重复提交
		if (isLoading) {
			return;
		}
		// Any call made while a request is in flight returns without effect, including a refresh
		// or a load-more.
		isLoading = true;

		// A refresh with items present clears the list and the adapter's data before fetching and
		// sets hasMore again, so load-more works after an earlier end; with an empty list this
		// step is skipped.
		if (condition.equals("RefreshLoad") && sketches.size() > 0) {
			sketches.clear();
			adapter.setNewData(sketches);
			hasMore = true;
		}

		// After a first page ending with number 812, the next request sends number=812, length=60,
		// the kind and value=1.
		Map<String, String> map = new HashMap<>();
		map.put("number", "" + lastNumber);
		map.put("length", "" + length);
		map.put("kind", "" + kind);
		map.put("value", "" + appVersion);

		ApiClient.getSketchCollection(map, new FailableCallback() {

					@Override
					public <T> void callback(T response) {
						isLoading = false;
						handleSketches((SketchBean) response);
					}

					@Override
					public void failback() {
						isLoading = false;
					}
				}
		);
	}

	public final void handleSketches(final SketchBean bean) {
		if (bean == null) {
			return;
		}

		try {
			// An empty page ends paging; a non-empty one moves the cursor to the last entry of
			// numbers, not of data, so numbers [900, 870, 812] give lastNumber 812.
			if (bean.getData().size() == 0) {
				hasMore = false;
				adapter.loadMoreEnd();
			} else {
				List<Integer> numbers = bean.getNumbers();
				lastNumber = numbers.get(numbers.size() - 1);
				hasMore = true;
			}
			// The empty-state image shows only when a page is empty and the cursor is still 0,
			// that is, the first page or a refresh returned nothing; an empty later page keeps the
			// grid visible.
			if (bean.getData().size() == 0 && lastNumber == 0) {
				nothing.setVisibility(View.VISIBLE);
				collectionRv.setVisibility(View.GONE);
			}else{
				nothing.setVisibility(View.GONE);
				collectionRv.setVisibility(View.VISIBLE);
				sketches.addAll(bean.getData());
				adapter.notifyDataSetChanged();
			}
		}catch ( Throwable t){}
	}

	/**
	 * Gives every item equal spacing on all sides, except that the item at the last position of
	 * sketches gets a 60 dp bottom margin instead.
	 */
	public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
		public int spacing;

		public SpaceItemDecoration(int spacing) {
			this.spacing = spacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			if (parent.getChildAdapterPosition(view) == sketches.size() - 1) {
				outRect.top = spacing;
				outRect.bottom = App.getInstance().dpToPixels(null, 60);
				outRect.left = spacing;
				outRect.right = spacing;
			} else {
				outRect.top = spacing;
				outRect.bottom = spacing;
				outRect.left = spacing;
				outRect.right = spacing;
			}
		}
	}

	public final void downloadAndOpenSketch(final int index, final int number) {
		// The version gate runs before any download, so a sketch that is too new fetches nothing.
		if (sketches.get(index).getVersion() > appVersion) {
			App.getInstance().showToast(this, "您的当前app版本过低，该模板需要升级到最新版才能打开哦");
			return;
		}

		// The loading dialog appears only when the sketch's "sketch" file is absent.
		if(!new File(App.getCssDirPath() + "/sketch/" + number + "/sketch").exists()) {
			showLoading(CollectionActivity.this);
		}
		final CollectionActivity activity = this;
		final int tuse = sketches.get(index).getTuse();
		new Thread(() -> {
			File oriFile = new File(App.getCssDirPath() + "/sketch/" + number + "/ori.txt");
			// ori.txt is downloaded again when it is missing or shorter than 100 bytes.
			if(!(oriFile.exists() && oriFile.length() >= 100)){
				App.getInstance().downloadToFile("http://api.drawhub.example/data/sketch/playback?number=" + number, App.getCssDirPath() + "/sketch/" + number + "/ori.txt");
			}

			File referenceFile = new File(App.getCssDirPath() + "/sketch/" + number + "/reference");
			if(!referenceFile.exists()){
				App.getInstance().downloadToFile("http://cdn.drawhub.example/pic/sketch/sketch?number=" + number, App.getCssDirPath() + "/sketch/" + number + "/reference");
			}
			// The example and section files are fetched only for sketches with tuse above 0.
			if (tuse > 0) {
				File exampleFile = new File(App.getCssDirPath() + "/sketch/" + number + "/example");
				if(!exampleFile.exists()) {
					App.getInstance().downloadToFile("http://cdn.drawhub.example/pic/sketch/example?number=" + number, App.getCssDirPath() + "/sketch/" + number + "/example");
				}

				File sectionFile = new File(App.getCssDirPath() + "/sketch/" + number + "/section");
				if(!sectionFile.exists()) {
					App.getInstance().downloadToFile("http://api.drawhub.example/pic/sketch/section?number=" + number, App.getCssDirPath() + "/sketch/" + number + "/section");
				}
			}

			// Set before the finishing check, so it is updated even if the screen has closed
			// during the downloads.
			App.lastSavedIndex = number;

			// If the user left during the downloads, nothing is opened.
			if (activity == null || activity.isFinishing())
				return;
			activity.runOnUiThread(new CollectionOpenTask(this, index, activity, number));
		}).start();
	}

	/**
	 * Removes the given folder and the files c.txt, actionCount, finished, thumb, thumbTuse and
	 * tusePic before painting starts with the sketch's width, height, tuse and colorArray; index
	 * must be valid in sketches.
	 */
	public final void deleteFilesAndOpen(File sketchFolder, int number, int index, BaseSketchActivity activity) {
		hideLoading(CollectionActivity.this);
		App.getInstance().deleteRecursive(sketchFolder);
		App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + number + "/c.txt"));
		App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + number + "/actionCount"));
		App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + number + "/finished"));
		App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + number + "/thumb"));
		App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + number + "/thumbTuse"));
		App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + number + "/tusePic"));


		Intent intent = new Intent(CollectionActivity.this, SketchPaintActivity.class);
		intent.putExtra("bmWidth", sketches.get(index).getWidth());
		intent.putExtra("bmHeight", sketches.get(index).getHeight());
		intent.putExtra("tuse", sketches.get(index).getTuse());
		intent.putExtra("colorArray", sketches.get(index).getColorArray());
		startActivityForResult(intent, 16);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * Any existing dialog is dismissed first so only one shows; the new dialog is stored on the
	 * passed activity.
	 */
	public final void showLoading(BaseSketchActivity activity) {
		hideLoading(activity);
		activity.loadingDialog = App.getInstance().showLoadingDialog(this, activity.loadingDialog, "正在加载~~<（￣▽￣）>");
	}

	/**
	 * Deletes only actionCount and c.txt and keeps the other cached files before opening the
	 * painter.
	 */
	public final void clearSketchCacheAndOpen(int number, int index) {
		hideLoading(CollectionActivity.this);
		App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + number + "/actionCount"));
		App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + number + "/c.txt"));
		Intent intent = new Intent(CollectionActivity.this, SketchPaintActivity.class);
		intent.putExtra("bmWidth", sketches.get(index).getWidth());
		intent.putExtra("bmHeight", sketches.get(index).getHeight());
		intent.putExtra("tuse", sketches.get(index).getTuse());
		intent.putExtra("colorArray", sketches.get(index).getColorArray());
		startActivityForResult(intent, 16);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * Only dismisses; the field keeps its reference, which showLoading passes back to
	 * showLoadingDialog.
	 */
	public final void hideLoading(BaseSketchActivity activity) {
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
	}

	/**
	 * Opens the painter without deleting any cached files.
	 */
	public final void openSketch(int index, BaseSketchActivity activity) {
		hideLoading(CollectionActivity.this);
		Intent intent = new Intent(CollectionActivity.this, SketchPaintActivity.class);
		intent.putExtra("bmWidth", sketches.get(index).getWidth());
		intent.putExtra("bmHeight", sketches.get(index).getHeight());
		intent.putExtra("tuse", sketches.get(index).getTuse());
		intent.putExtra("colorArray", sketches.get(index).getColorArray());
		startActivityForResult(intent, 16);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}
}
