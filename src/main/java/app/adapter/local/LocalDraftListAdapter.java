/*
 * Shows locally saved sketch drafts as square tiles that can be opened, restarted or deleted.
 * convert picks a thumbnail from marker files in each draft folder. It then wires clicks by the
 * static MeFragment.isEdit flag: edit mode opens a delete dialog, otherwise a debounced tap runs
 * openSketchWithVersionCheck. That method fetches missing draft files on a worker thread, records
 * the id in App.lastSavedIndex and posts an OpenSketchTask to the UI thread. The task calls back
 * through the static accessors into reopenSketch, startEmptyPaint or openImportedSketch. The host
 * activity must be a BaseSketchActivity, whose loadingDialog field the loading methods share.
 */
package app.adapter.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.activity.SketchPaintActivity;
import com.cydalia.huahuasketch.fragment.me.MeFragment;
import com.cydalia.huahuasketch.internet.bean.me.LocalBean;
import com.cydalia.huahuasketch.util.DialogUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import app.sketch.ui.BaseSketchActivity;
import app.sketch.CalendarStore;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class LocalDraftListAdapter extends BaseQuickAdapter<LocalBean, BaseViewHolder> {

    /**
     * One timestamp serves every row, so a quick tap on a different tile within the debounce
     * window is also ignored.
     */
    public long lastClickTime = 0;
    /**
     * Starts the paint screen for result, runs the UI-thread step and hosts the shared loading
     * dialog.
     */
    public Activity activity;

    public LocalDraftListAdapter(List<LocalBean> data, Activity activity) {
        super(R.layout.merv_item, data);
        this.activity = activity;
    }

    // Accessors used by OpenSketchTask and its listeners
    public static void continueSketchFor(LocalDraftListAdapter adapter, int sketchId) {
        // Goes through reopenSketch, which dismisses any loading dialog before starting the paint
        // screen.
        adapter.reopenSketch(sketchId);
    }

    /**
     * contextForAd, contextForDownload, contextForOpenAd and contextForRestartAd all return the
     * same mContext; they differ only in which call site in OpenSketchTask uses them.
     */
    public static Context contextForAd(LocalDraftListAdapter adapter) {
        return adapter.mContext;
    }

    public static Context contextForDownload(LocalDraftListAdapter adapter) {
        return adapter.mContext;
    }

    public static void showLoadingFor(LocalDraftListAdapter adapter) {
        adapter.showLoading();
    }

    public static void startPaintFor(LocalDraftListAdapter adapter) {
        adapter.startEmptyPaint();
    }

    public static Context contextForOpenAd(LocalDraftListAdapter adapter) {
        return adapter.mContext;
    }

    public static void importFileFor(LocalDraftListAdapter adapter, File file, int sketchId) {
        adapter.openImportedSketch(file, sketchId);
    }

    public static Context contextForRestartAd(LocalDraftListAdapter adapter) {
        return adapter.mContext;
    }

    @Override
    public void convert(BaseViewHolder holder, LocalBean dataBean) {
        final ConstraintLayout rl = holder.getView(R.id.item_draft);
        ViewGroup.LayoutParams ps = rl.getLayoutParams();
        // Each tile is square, with a side of half the screen width less 60. For example,
        // screenWidth 1080 gives (1080 - 60) / 2 = 510 px.
        ps.width = (App.getInstance().screenWidth - 60) / 2;
        ps.height = (App.getInstance().screenWidth - 60) / 2;
        rl.setLayoutParams(ps);
        // The picture name must be a decimal integer; Integer.parseInt throws
        // NumberFormatException otherwise, and the bind fails.
        final int sketchId = Integer.parseInt(dataBean.getPicName());
        Bitmap bitmap = null;
        // Thumbnail precedence: thumbTuse when a tuse marker also exists, else thumb when there is
        // no finished marker, else the sketch image itself.
        if (new File(dataBean.getFilepath() + "/thumbTuse").exists() && new File(dataBean.getFilepath() + "/tuse").exists()) {
            bitmap = BitmapFactory.decodeFile(dataBean.getFilepath() + "/thumbTuse");
        } else if (new File(dataBean.getFilepath() + "/thumb").exists() && !new File(dataBean.getFilepath() + "/finished").exists()) {
            bitmap = BitmapFactory.decodeFile(dataBean.getFilepath() + "/thumb");
        } else if (new File(dataBean.getFilepath() + "/sketch").exists()) {
            bitmap = BitmapFactory.decodeFile(dataBean.getFilepath() + "/sketch");
        }
        // With nothing decodable, the tile is hidden and the method returns before any listener is
        // set, so that draft cannot be opened or deleted from this row.
        if (bitmap == null) {
            holder.getView(R.id.item_draft).setVisibility(View.GONE);
            return;
        }
        // Views are recycled and may have been hidden by the branch above for another draft, so
        // visibility is restored on every successful bind.
        rl.setVisibility(View.VISIBLE);
        Glide.with(mContext)
                .load(bitmap)
                .into((ImageView) holder.getView(R.id.itemrv_img));
        final CardView card_delete = holder.getView(R.id.card_delete);
        // In edit mode, both the image and the delete card open the same delete confirmation.
        if (MeFragment.isEdit) {
            card_delete.setVisibility(View.VISIBLE);
            holder.setOnClickListener(R.id.itemrv_img, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(holder, sketchId);
                }
            });
            holder.setOnClickListener(R.id.card_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(holder, sketchId);
                }
            });
        } else {
            holder.setOnClickListener(R.id.itemrv_img, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    // Taps within 1500 ms of the last accepted tap are dropped. For example, with
                    // an accepted tap at 10000 ms, a tap at 11200 is ignored (1200 < 1500) and one
                    // at 11600 is accepted.
                    if (currentTime - lastClickTime < 1500) {
                        // 如果连续点击时间太快，则默认不处理点击事件
                        return;
                    } else {
                        lastClickTime = System.currentTimeMillis();
                    }
                    openSketchWithVersionCheck(sketchId);
                }
            });
            card_delete.setVisibility(View.GONE);
        }
    }

    /**
     * On confirm, deletes the draft's whole folder and its CalendarStore entry, then removes the
     * row. When the list becomes empty, edit mode ends and the string event "haveDraw" is posted
     * on the default EventBus.
     */
    public final void showDeleteDialog(BaseViewHolder holder, int sketchId) {
        DialogUtil dialogUtil = new DialogUtil(mContext);
        dialogUtil.showDialog(R.string.delete_tuse_title, R.string.delete_tuse_content,
                R.string.cancel, R.string.delete);
        dialogUtil.setListener(new DialogUtil.ButtonCallback() {
            @Override
            public void onConfirm() {
                App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "sketch/" + sketchId + "/"));
                CalendarStore.getInstance().delete(sketchId);
                // The holder's position is read at confirm time rather than at bind time, so rows
                // removed since binding do not shift the removal onto the wrong item.
                remove(holder.getAdapterPosition());
                if (getData().isEmpty()) {
                    MeFragment.isEdit = false;
                    EventBus.getDefault().post("haveDraw");
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Removes the actionCount and c.txt files before opening the paint screen with request code
     * 16. The sketch id is not put in the intent; on the path from openSketchWithVersionCheck,
     * App.lastSavedIndex already holds it.
     */
    public final void reopenSketch(int sketchId) {
        dismissLoading();
        App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + sketchId + "/actionCount"));
        App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + sketchId + "/c.txt"));
        Intent intent = new Intent(activity, SketchPaintActivity.class);
        activity.startActivityForResult(intent, 16);
        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    public final void openSketchWithVersionCheck(final int sketchId) {
        // A version index above 1 blocks opening with a toast. For example, 2 stops here, while 0
        // or 1 continues.
        int version = App.getInstance().getFirstChildIndex(new File(App.getCssDirPath() + "/sketch/" + sketchId + "/version"));
        if (version > 1) {
            App.getInstance().showToast(activity, "您的当前app版本过低，该模板需要升级到最新版才能打开哦");
            return;
        }
        // The loading dialog is shown only when the sketch image is missing. When it exists,
        // OpenSketchTask shows a confirm dialog instead.
        if (!(new File(App.getCssDirPath() + "/sketch/" + sketchId + "/sketch")).exists()) {
            showLoading();
        }
        new Thread(() -> {

            File oriFile = new File(App.getCssDirPath() + "/sketch/" + sketchId + "/ori.txt");
            // ori.txt is fetched again when it is missing or shorter than 100 bytes; for example,
            // a 40-byte file is downloaded again.
            if (!oriFile.exists() || oriFile.length() < 100) {
                App.getInstance().downloadToFile("http://api.example:51702/data/sketch/playback?number=" + sketchId, App.getCssDirPath() + "/sketch/" + sketchId + "/ori.txt");
            }
            if (!new File(App.getCssDirPath() + "/sketch/" + sketchId + "/reference").exists()) {
                App.getInstance().downloadToFile("http://static.example/pic/sketch/sketch?number=" + sketchId, App.getCssDirPath() + "/sketch/" + sketchId + "/reference");
            }
            // The example and section files are fetched only for drafts that carry a tuse marker.
            if (new File(App.getCssDirPath() + "/sketch/" + sketchId + "/tuse").exists()) {
                if (!new File(App.getCssDirPath() + "/sketch/" + sketchId + "/example").exists()) {
                    App.getInstance().downloadToFile("http://static.example/pic/sketch/example?number=" + sketchId, App.getCssDirPath() + "/sketch/" + sketchId + "/example");
                }
                if (!new File(App.getCssDirPath() + "/sketch/" + sketchId + "/section").exists()) {
                    App.getInstance().downloadToFile("http://api.example/pic/sketch/section?number=" + sketchId, App.getCssDirPath() + "/sketch/" + sketchId + "/section");
                }
            }
            // Set on the worker thread after the downloads and before the UI step is posted, so
            // reopenSketch runs with this id already recorded.
            App.lastSavedIndex = sketchId;
            // Posting is skipped if the activity is finishing. OpenSketchTask checks again when it
            // runs, because the activity can start finishing in between.
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new OpenSketchTask(LocalDraftListAdapter.this, sketchId));
            }
        }).start();

    }

    /**
     * Any earlier dialog is dismissed first, and the new one is stored back in the activity's
     * field, where dismissLoading finds it later.
     */
    public final void showLoading() {
        dismissLoading();
        ((BaseSketchActivity) activity).loadingDialog = App.getInstance().showLoadingDialog(
                activity, ((BaseSketchActivity) activity).loadingDialog, "正在加载~~<（￣▽￣）>");
    }

    public final void dismissLoading() {
        // Safe to call when no dialog was ever shown, because the field is checked for null first.
        if (((BaseSketchActivity) activity).loadingDialog != null) {
            ((BaseSketchActivity) activity).loadingDialog.dismiss();
        }
    }

    /**
     * Opens the paint screen with zero bmWidth and bmHeight extras and no other data.
     */
    public final void startEmptyPaint() {
        dismissLoading();
        Intent intent = new Intent(activity, SketchPaintActivity.class);
        intent.putExtra("bmWidth", 0);
        intent.putExtra("bmHeight", 0);
        activity.startActivityForResult(intent, 16);
        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Decodes the given file and, on success, clears the draft's progress and thumbnail files
     * before opening the paint screen with the decoded size.
     */
    public final void openImportedSketch(File file, int sketchId) {
        dismissLoading();
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (Throwable t) {
            // An exception while reading deletes the file; bitmap stays null, so the error alert
            // below is shown.
            App.getInstance().deleteRecursive(file);
        }
        // A null result or non-positive size shows an alert and deletes nothing else. When the
        // decoder returned null without throwing, the file is kept.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            App.getInstance().showAlert(activity, "数据出错，操作失败！");
        } else {
            // The source file is deleted only after a valid decode. Then c.txt, actionCount,
            // finished, thumb, thumbTuse and tusePic are removed, and the width and height go to
            // the paint screen.
            App.getInstance().deleteRecursive(file);
            App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + sketchId + "/c.txt"));
            App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + sketchId + "/actionCount"));
            App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + sketchId + "/finished"));
            App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + sketchId + "/thumb"));
            App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + sketchId + "/thumbTuse"));
            App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + sketchId + "/tusePic"));
            Intent intent = new Intent(activity, SketchPaintActivity.class);
            intent.putExtra("bmWidth", bitmap.getWidth());
            intent.putExtra("bmHeight", bitmap.getHeight());
            activity.startActivityForResult(intent, 16);
            activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }
}
