/*
 * Shows a finished sketch and builds a shareable card image from it, with a signature, a randomly
 * picked painter name, a star rating and the date. onCreate loads the saved sketch from the app's
 * sketch folder and closes the screen if it cannot be read. initResultView then loads or asks for
 * the signature, and refreshSignature redraws the card through drawShareImage into shareBitmap.
 * The share, save and playback handlers all work from that state. A banner ad is requested only
 * for users who pass the checks in onCreate; bindAd and setupDislike place it in expressContainer
 * once it renders.
 */
package com.cydalia.huahuasketch.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import app.ads.AdManagerHolder;
import app.ads.DislikeDialog;
import app.ads.ToastUtils;
import app.sketch.ui.BaseSketchActivity;
import app.sketch.AnimationUtil;
import app.sketch.ShareHelper;
import app.statusbar.util.StatusBarHelper;
import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SketchResultActivity extends BaseSketchActivity {
    /**
     * Static, so it outlives this screen; home() sets it true and every onCreate resets it to
     * false.
     */
    public static boolean goHome = false;
    @BindView(R.id.result)
    public ImageButton result;
    /**
     * Author text drawn on the card; it is persisted as the first line of name/name.txt under the
     * app's css directory.
     */
    public String signature = "";
    /**
     * Bitmap shown in the result button and sent to every share and save action. It starts as the
     * same object as sketchBitmap and is replaced by a newly drawn card on each refreshSignature.
     */
    public Bitmap shareBitmap = null;
    /**
     * Starts true. The first tap on the result image hides the sign and save panels and sets it
     * false; the next tap shows them again.
     */
    public boolean panelHidden = true;
    /**
     * Line accuracy percentage from the launching intent, 100 when the extra is absent; it picks
     * the star count and fills the accuracy text on the card.
     */
    public int accuracy = 0;
    /**
     * Mutable ARGB_8888 copy of the saved sketch; drawShareImage always draws from this, never
     * from shareBitmap.
     */
    public Bitmap sketchBitmap = null;
    @BindView(R.id.set_sign)
    public RelativeLayout setSign;
    @BindView(R.id.set_save)
    public LinearLayout setSave;
    public FrameLayout expressContainer;        //广告展示容器
    public TTNativeExpressAd expressAd;    //拉取到的广告

    /**
     * Set by the first progress callback of an ad download; nothing in this class reads it.
     */
    public boolean downloadStarted = false;
    /**
     * Closes the screen with a left/right zoom transition rather than the default one.
     */
    public void back(View view) {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * The dialog cannot be cancelled, so only the OK button closes it. OK clears and recreates the
     * name folder, writes the text in UTF-8, then redraws the card. A write failure is only
     * printed, and the card is still redrawn with the new in-memory signature.
     */
    public void changeqianming(View view) {
        final EditText dialogView = new EditText(this);

        AlertDialog.Builder bb = new AlertDialog.Builder(this);
        bb.setTitle("请输入您的签名").setIcon(R.drawable.logosmall).setView(dialogView).setCancelable(false);
        bb.setPositiveButton("确定",
                (dialog, which) -> {

                    signature = dialogView.getText().toString();
                    // Deleting the whole folder and recreating it leaves name.txt as the only file
                    // in it.
                    File dir = new File(App.getCssDirPath() + "/name/");
                    if (dir.exists())
                        App.getInstance().deleteRecursive(dir);
                    dir.mkdirs();
                    try {
                        BufferedWriter bw = new BufferedWriter(
                                new OutputStreamWriter(new FileOutputStream(
                                        App.getCssDirPath() + "/name/name.txt", false), "UTF-8"));

                        bw.write(signature);
                        bw.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    refreshSignature();
                }
        );
        // Prefills the input with the current signature so it can be edited rather than retyped.
        dialogView.setText(signature);
        bb.show();          //显示单行对话框

    }

    /**
     * Flags the request to go home in the static field before closing, so code that runs after
     * this screen can check it.
     */
    public void home(View view) {
        goHome = true;
        finish();
    }

    /**
     * Wires one loaded express ad. The rendered view replaces anything in expressContainer only on
     * onRenderSuccess, so a failed render leaves the container unchanged. The default dislike
     * template is attached, and download ads also get a listener that toasts on pause and failure.
     */
    public final void bindAd(TTNativeExpressAd ad) {
        //设置广告交互监听回调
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
                expressContainer.removeAllViews();
                expressContainer.addView(view);
            }
        });
        //dislike设置
        setupDislike(ad, false);
        //下载监听设置
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            // Ads that do not download an app get no download listener.
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {

            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only the first progress callback changes the flag; later ones leave it set.
                if (!downloadStarted) {
                    downloadStarted = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                // Toasts are long because the user is expected to tap the ad again to resume.
                ToastUtils.show(SketchResultActivity.this, "下载暂停，点击继续", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                ToastUtils.show(SketchResultActivity.this, "下载失败，点击重新下载", Toast.LENGTH_LONG);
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
     * 设置广告的不喜欢
     *
     * @param customStyle 是否自定义样式，true:样式自定义
     */
    public final void setupDislike(TTNativeExpressAd ad, boolean customStyle) {
        // The custom branch uses the app's DislikeDialog, and the default branch uses the SDK's
        // own template popup. In both, picking a reason clears the ad container.
        if (customStyle) {
            //使用自定义样式
            DislikeInfo info = ad.getDislikeInfo();
            // With no filter words there is nothing to offer, so no custom dialog is attached and
            // the ad keeps its SDK default behaviour.
            if (info == null || info.getFilterWords() == null || info.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(this, info);
            dislikeDialog.setFilterListener(new DislikeDialog.FilterListener() {
                @Override
                public void onItemClick(FilterWord dislikeInfo) {
                    ToastUtils.showShort(SketchResultActivity.this, "点击 " + dislikeInfo.getName());
                    expressContainer.removeAllViews();
                }
            });
            dislikeDialog.setPersonalizeListener(new DislikeDialog.PersonalizeListener() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                    ToastUtils.showShort(SketchResultActivity.this, "点击了为什么看到此广告");
                }
            });
            ad.setDislikeDialog(dislikeDialog);
        } else {
            //使用默认个性化模板中的Dislike弹窗
            ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    ToastUtils.showShort(SketchResultActivity.this, "点击 " + value);
                    expressContainer.removeAllViews();
                    // enforce reports that the SDK removed the view itself; the container is
                    // cleared in either case just above.
                    if (enforce) {
                        ToastUtils.showShort(SketchResultActivity.this, "NativeExpressActivity 模版信息流 sdk强制移除View ");
                    }
                }

                @Override
                public void onCancel() {
                    ToastUtils.showShort(SketchResultActivity.this, "点击取消 ");
                }

                @Override
                public void onShow() {

                }
            });
        }

    }

    /**
     * Returns false at the first permission not granted. An empty array returns true.
     */
    public final boolean hasPermissions(String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The order matters: the layout and ButterKnife binding must exist before initResultView
     * touches result, setSign and setSave. The sketch must load before anything is drawn, and the
     * ad container is looked up before any banner request uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sketch_result);
        ButterKnife.bind(this);
        // For example, accuracy 85 gives four stars and the text "线条准确度：85%" on the card.
        accuracy = getIntent().getIntExtra("accuracy", 100);
        goHome = false;
        StatusBarHelper.setImmersive(this);//设置为沉浸式主题
        StatusBarHelper.setColor(
                this, getResources().getColor(R.color.pink), 0
        );//将状态栏变色
        // The sketch file sits in the numbered folder given by App.lastSavedIndex.
        File file = new File(App.getCssDirPath() + "/sketch/" + App.lastSavedIndex + "/" + "/sketch");

        if (file.exists()) {

            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // If decodeStream returns null, copy throws and the catch turns that into a null
                // bitmap, so unreadable and missing files take the same exit below.
                sketchBitmap = BitmapFactory.decodeStream(fis).copy(Bitmap.Config.ARGB_8888, true);
                fis.close();
            } catch (Throwable throwable) {
                sketchBitmap = null;
            }
        } else sketchBitmap = null;

        // Without a sketch there is nothing to show or share, so the screen toasts an error and
        // closes before any view or ad setup.
        if (sketchBitmap == null) {

            App.getInstance().showToast(this, "数据出错");
            finish();
            return;
        }
        initResultView();

        MobclickAgent.onEvent(this, "SketchResultActivity");
        initExpressContainer();
        // The empty block is the pass case; the ad is requested only when vipLevel is 0 and the
        // privacy, permission and resultBannerAd flags are all true. Otherwise onCreate returns
        // here.
        if(App.getInstance().vipLevel==0&&App.getInstance().privacyAgreed&&App.getInstance().permissionsGranted&&App.getInstance().resultBannerAd) {

        }
        else
            return;
        //初始化穿山甲广告
        try {
            loadAdNative();
            // Width in dp is never below 300; for example, a 1080 px screen that pxToDp turns into
            // 360 requests a 360 by 45 banner.
            int w = Math.max(300, App.getInstance().pxToDp(this, screenWidth));
            loadBannerAd("YOUR_AD_CODE_ID",
                    w
                    , 45);

        } catch (Throwable throwable) {


        }
    }

    // 穿山甲广告
    public long lastAdTime;
    public TTAdNative adNative;


    @Override
    public void onDestroy() {
        // The image is detached first so the button does not try to draw a bitmap that is about to
        // be recycled.
        result.setImageBitmap(null);
        if (sketchBitmap != null && !sketchBitmap.isRecycled()) {
            sketchBitmap.recycle();
            sketchBitmap = null;
        }
        // While shareBitmap is still the same object as sketchBitmap, the isRecycled check stops a
        // second recycle of it.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
        super.onDestroy();
    }

    //获取广告容器
    public final void initExpressContainer() {
        // Hidden until a banner request starts, so users who get no ad see no empty space.
        expressContainer = findViewById(R.id.express_container);
        expressContainer.setVisibility(View.GONE);
    }

    /**
     * Builds the stroke list from the saved c.txt strokes, if that file exists, followed by
     * SketchPaintActivity.strokeHistory. It opens the playback screen only when the list is
     * non-empty.
     */
    public void playback(View view) {

        ArrayList list = new ArrayList<>();
        if (new File(App.getCssDirPath() + "/sketch/" + App.lastSavedIndex + "/" + "c.txt").exists())
            list = App.getInstance().
                    loadPlayback(this, App.getCssDirPath() + "/sketch/" + App.lastSavedIndex + "/" + "c.txt");
        list.addAll(SketchPaintActivity.strokeHistory);
        if (list.size() > 0) {
            // The list goes through a sticky EventBus post rather than the intent, so the playback
            // screen can pick it up after it starts.
            EventBus.getDefault().postSticky(list);
            Intent intent = new Intent(this, PaintPlayBackSketch.class);
            // The playback canvas is sized from the original sketch, which onCreate guarantees is
            // non-null on this screen.
            intent.putExtra("bmWidth", sketchBitmap.getWidth());
            intent.putExtra("bmHeight", sketchBitmap.getHeight());
            intent.putExtra("maskString", "");
            intent.putExtra("sketch", true);
            startActivity(intent);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }

    /**
     * Must run before loadBannerAd, which calls adNative directly.
     */
    public final void loadAdNative() {

        adNative = AdManagerHolder.getAdManager().createAdNative(this);
        AdManagerHolder.getAdManager().requestPermissionIfNecessary(this);
    }


    // 拉去广告
    public final void loadBannerAd(String adunid, int expressWidth, int expressHeight) {
        // Old ad views are cleared and the container is shown before the request; the error and
        // empty-result callbacks hide it again.
        expressContainer.removeAllViews();
        expressContainer.setVisibility(View.VISIBLE);


        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adunid)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(expressWidth, expressHeight) //期望模板广告view的size
                .setImageAcceptedSize(600, 90)
                .build();


        // Up to three ads are asked for in the slot above, but only the first one returned is
        // bound and rendered.
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                ToastUtils.showShort(SketchResultActivity.this, "load error : " + code + ", " + message);
                // Hiding the container on failure keeps the layout free of a blank banner area.
                expressContainer.removeAllViews();
                expressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {

                    expressContainer.setVisibility(View.GONE);
                    return;
                }
                MobclickAgent.onEvent(SketchResultActivity.this, "huatubannerad");
                expressAd = ads.get(0);
                // Banner carousel rotates every 30 seconds (30 * 1000 ms).
                expressAd.setSlideIntervalTime(30 * 1000);
                bindAd(expressAd);
                // Records when the last ad was loaded; nothing in this class reads it.
                lastAdTime = System.currentTimeMillis();

                //调用render开始渲染广告
                expressAd.render();

            }
        });
    }

    /**
     * share
     */
    public void qq(View view) {
        // Each share method does nothing while shareBitmap is null, and records shareKind so
        // shareListener.onStart can pick its message.
        if (shareBitmap != null) {
            ShareHelper.shareImageToQq(this, shareBitmap);
            // 3 marks a QQ share and 4 a Qzone share; wechatm uses 1 and wechat uses 2.
            shareKind = 3;
            HashMap<String, String> map = new HashMap<>();
            map.put("kind", "qq");
            MobclickAgent.onEvent(this, "fenxiangsketch", map);
        }

    }

    public void qzone(View view) {
        if (shareBitmap != null) {
            ShareHelper.shareImageToQzone(this, shareBitmap);
            shareKind = 4;
            HashMap<String, String> map = new HashMap<>();
            map.put("kind", "qzone");
            MobclickAgent.onEvent(this, "fenxiangsketch", map);
        }

    }

    /**
     * Saves the composed card in shareBitmap, not the bare sketch. When either storage permission
     * is missing, only the request with code 1 is made, and nothing is saved during this call. Any
     * throwable from the check or the save is swallowed.
     */
    public void save(View view) {
        try {
            String[] permissions = {
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            };

            if (!hasPermissions(permissions)) {
                ActivityCompat.requestPermissions(this, permissions, 1);//request two permission
            } else {
                App.getInstance().saveToGalleryJpg(this, shareBitmap, false);
                HashMap<String, String> map = new HashMap<>();
                map.put("kind", "sketch");
                MobclickAgent.onEvent(this, "saveShare", map);
            }
        } catch (Throwable throwable) {


        }
    }

    /**
     * The list index picks the target: 0 is qq, 1 is qzone, 2 is wechat and 3 is wechatm. Each is
     * called with a null view, since none of them reads it.
     */
    public void share(View view) {
        String[] datas = new String[]{"分享到qq", "分享到qzone", "分享到微信好友", "分享到微信朋友圈"};
        new AlertDialog.Builder(this).setTitle("选项")
                .setIcon(R.drawable.logosmall)
                .setItems(datas, (dialog, which) -> {
                    if (which == 0) {
                        qq(null);
                    } else if (which == 1) {
                        qzone(null);
                    } else if (which == 2) {
                        wechat(null);
                    } else if (which == 3) {
                        wechatm(null);
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                })
                .show();
    }

    /**
     * 0 until a share method runs; afterwards it holds the last platform code chosen.
     */
    public int shareKind = 0;
    /**
     * Shared by the two WeChat actions. onStart shows a redirect toast chosen from shareKind, and
     * onError reports failure; results and cancels are silent.
     */
    public UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            App.getInstance().showToastIf(SketchResultActivity.this, true, "分享失败");
        }

        @Override
        public void onStart(SHARE_MEDIA arg0) {
            if (shareKind == 1 || shareKind == 2) {
                App.getInstance().showToastIf(SketchResultActivity.this, true, "正在跳转到微信，请稍后~~");

            }
            if (shareKind == 3) {
                App.getInstance().showToastIf(SketchResultActivity.this, true, "正在跳转到qq，请稍后~~");

            } else if (shareKind == 4) {
                App.getInstance().showToastIf(SketchResultActivity.this, true, "正在跳转到qzone，请稍后~~");

            }
        }

        @Override
        public void onCancel(SHARE_MEDIA arg0) {

        }
    };

    /**
     * Shares to WeChat chat as an image with its own 500 by 500 thumbnail attached, and the same
     * pattern is used by wechatm for the WeChat timeline.
     */
    public void wechat(View view) {
        if (shareBitmap != null) {
            UMImage image = new UMImage(this, shareBitmap);
            // The WeChat thumbnail is a 500x500 bitmap derived from the share image by resizeBitmap.
            Bitmap bb = App.getInstance().resizeBitmap(shareBitmap, 500, 500);
            UMImage thumb = new UMImage(this, bb);

            image.setThumb(thumb);
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withText("hello")
                    .withMedia(image)
                    .setCallback(shareListener).
                    share();
            // Set only after share() is issued, as in wechatm.
            shareKind = 2;
            HashMap<String, String> map = new HashMap<>();
            map.put("kind", "wechat");
            MobclickAgent.onEvent(this, "fenxiangsketch", map);
        }

    }

    public void wechatm(View view) {
        if (shareBitmap != null) {
            UMImage image = new UMImage(this, shareBitmap);
            Bitmap bb = App.getInstance().resizeBitmap(shareBitmap, 500, 500);
            UMImage thumb = new UMImage(this, bb);
            image.setThumb(thumb);
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withText("hello")
                    .withMedia(image)
                    .setCallback(shareListener).
                    share();
            shareKind = 1;
            HashMap<String, String> map = new HashMap<>();
            map.put("kind", "wechatm");
            MobclickAgent.onEvent(this, "fenxiangsketch", map);
        }

    }

    /**
     * Draws the card on a new bitmap and returns it. The layout is a pink background, the sketch
     * on white, a divider strip, and a card with a QR image and several text lines. A bottom row
     * holds the accuracy text, stars and date. Every text bitmap from createTextBitmapNoCheck is
     * scaled to a target height with its aspect kept (width = textWidth * targetHeight /
     * textHeight). The caller owns the result.
     */
    public final Bitmap drawShareImage(String author, String xiangsiduTitle, String xiangsiduString, String accuracyText, String dateString) {

        Bitmap bmTemp = sketchBitmap;
        int bmIndex = bmTemp.getWidth();
        int bmIndexHeight = bmTemp.getHeight();

        // Narrow sketches are scaled up to 800 px wide. For example, 600x900 becomes 800x1200 (900
        // * 800 / 600); wider sketches keep their size.
        if (bmIndex < 800) {
            bmIndexHeight = bmIndexHeight * 800 / bmTemp.getWidth();
            bmIndex = 800;
        }
        // Margin is 2.5% of the sketch width: 800 gives 20, so shareWidth is 840.
        int shareOuterMargin = bmIndex * 5 / 200;
        int shareWidth = bmIndex + shareOuterMargin * 2;
        // For example, for 840 wide and a 1200 high sketch: 840 * 0.45 + 1200 + 40 = 1618 px tall.
        // The 0.45 share of the width is the room left under the sketch for the divider, card and
        // bottom row.
        Bitmap result = Bitmap.createBitmap(shareWidth, (int) (shareWidth * 0.45 + bmIndexHeight + shareOuterMargin * 2), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();

        paint.setAlpha(255);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        // The pink fill becomes the margins and footer. The white rectangle drawn next shows
        // through any transparent pixels of the sketch.
        canvas.drawColor(getResources().getColor(R.color.pink));
        int totalBm1 = bmTemp.getWidth();
        int totalBm2 = bmTemp.getHeight();
        Rect src1 = new Rect(0, 0, totalBm1, totalBm2);
        Rect des1 = new Rect(shareOuterMargin, shareOuterMargin, shareOuterMargin + bmIndex, shareOuterMargin + bmIndexHeight);
        paint.setColor(Color.WHITE);

        canvas.drawRect(des1, paint);

        canvas.drawBitmap(sketchBitmap, src1, des1, paint);
        //分隔线条
        Bitmap brush = BitmapFactory.decodeResource(getResources(), R.drawable.finishline);
        int totalBm3 = brush.getWidth();
        int totalBm4 = brush.getHeight();
        Rect src3 = new Rect(0, 0, totalBm3, totalBm4);
        // Divider height keeps its drawable's aspect at full card width, and it starts one and a
        // half margins below the sketch.
        int bgIndex = brush.getHeight() * shareWidth / brush.getWidth();
        Rect des3 = new Rect(0, bmIndexHeight + shareOuterMargin * 3 / 2, shareWidth, bmIndexHeight + shareOuterMargin * 3 / 2 + bgIndex);
        canvas.drawBitmap(brush, src3, des3, paint);
        //卡片背景
        Bitmap card = BitmapFactory.decodeResource(getResources(), R.drawable.erweima_bg);
        int totalBm11 = card.getWidth();
        int totalBm12 = card.getHeight();
        Rect src11 = new Rect(0, 0, totalBm11, totalBm12);
        // Card height follows the drawable's aspect at sketch width, and a twelfth of it is used
        // as inner padding for the rows inside.
        int cardIndex = card.getHeight() * bmIndex / card.getWidth();
        int paddingText = cardIndex / 12;
        // The card starts half a margin below the divider's bottom edge.
        int cardTop = bmIndexHeight + shareOuterMargin * 2 + bgIndex;
        Rect des11 = new Rect(shareOuterMargin, cardTop, shareOuterMargin + bmIndex, cardTop + cardIndex);
        canvas.drawBitmap(card, src11, des11, paint);
        //二维码
        Bitmap share_product = BitmapFactory.decodeResource(getResources(), R.drawable.erweima);
        int totalBm55 = share_product.getWidth();
        int totalBm56 = share_product.getHeight();
        Rect src55 = new Rect(0, 0, totalBm55, totalBm56);
        // QR is one fifth of the card width, for example 168 px for an 840 wide card.
        // share_productIndex, its scaled height, is the unit that every text height below is
        // derived from.
        int qrWidth = shareWidth / 5;
        int share_productIndex = share_product.getHeight() * qrWidth / share_product.getWidth();

        Rect des55 = new Rect(shareOuterMargin * 2, cardTop + paddingText,
                shareOuterMargin * 2 + qrWidth,
                cardTop + paddingText + share_productIndex);
        canvas.drawBitmap(share_product, src55, des55, paint);
        //作者
        int textLeft = qrWidth + shareOuterMargin * 3;
        // The author line is one third of the QR height and starts one margin plus the padding
        // below the card top. With the 168 px QR from the example, and if that image is square, it
        // is 56 px tall.
        Bitmap nameTitle = App.getInstance().createTextBitmapNoCheck("作者：" + author, getResources().getColor(R.color.colorZuozhe), 0);
        int totalBm7 = nameTitle.getWidth();
        int totalBm8 = nameTitle.getHeight();
        Rect src7 = new Rect(0, 0, totalBm7, totalBm8);
        // Integer arithmetic divides share_productIndex by 3 before scaling, so the height is
        // rounded down first.
        int nameTitleIndex = (nameTitle.getWidth() * (share_productIndex * 1 / 3) / nameTitle.getHeight());
        int nameTitleTop = bmIndexHeight + shareOuterMargin * 3 + bgIndex + paddingText;
        Rect des7 = new Rect(textLeft,
                nameTitleTop,
                textLeft + nameTitleIndex,
                nameTitleTop + share_productIndex * 1 / 3);
        canvas.drawBitmap(nameTitle, src7, des7, paint);
        //艺术天赋
        Bitmap bitmapPainting = App.getInstance().createTextBitmapNoCheck("的艺术天赋与", getResources().getColor(R.color.colorYishu), 0);
        int totalBm9 = bitmapPainting.getWidth();
        int totalBm10 = bitmapPainting.getHeight();
        Rect src9 = new Rect(0, 0, totalBm9, totalBm10);
        int bitmapPaintingIndex = (bitmapPainting.getWidth() * (share_productIndex * 1 / 4) / bitmapPainting.getHeight());
        // textTop is one margin above cardTop plus the padding, so this line spans the last
        // quarter of a QR-height band: from 75% to 100% of share_productIndex below textTop.
        int textTop = bmIndexHeight + shareOuterMargin + bgIndex + paddingText;
        Rect des9 = new Rect(textLeft,
                textTop + share_productIndex * 75 / 100,
                textLeft + bitmapPaintingIndex,
                textTop + share_productIndex);
        canvas.drawBitmap(bitmapPainting, src9, des9, paint);
        //画家名
        int paintingRight = textLeft + bitmapPaintingIndex;
        Bitmap name = App.getInstance().createTextBitmapNoCheck(xiangsiduTitle, getResources().getColor(R.color.colorName), 0);
        int totalBm13 = name.getWidth();
        int totalBm14 = name.getHeight();
        Rect src13 = new Rect(0, 0, totalBm13, totalBm14);
        int emailindex, emailindex2;
        // The painter name is 2/5 of the QR height. Its width is capped at qrWidth, in which case
        // the height is recomputed from the text's aspect and becomes smaller. For example, a name
        // 600 by 100 scaled to height 67 would be 402 wide; with a 168 cap it becomes 168 by 28.
        int nameWidth = (name.getWidth() * (share_productIndex * 2 / 5) / name.getHeight());
        // 名字过宽时按二维码宽度缩放
        if (nameWidth > qrWidth) {
            emailindex = qrWidth;
            emailindex2 = name.getHeight() * qrWidth / name.getWidth();

        } else {

            emailindex = nameWidth;
            emailindex2 = share_productIndex * 2 / 5;

        }
        // Bottom-aligned, so a name shrunk by the width cap still sits on the same baseline.
        int nameBottom = bmIndexHeight + shareOuterMargin + bgIndex + cardIndex / 10 + share_productIndex;
        Rect des13 = new Rect(paintingRight + shareOuterMargin / 2,
                nameBottom - emailindex2,
                paintingRight + emailindex + shareOuterMargin / 2,
                nameBottom);
        canvas.drawBitmap(name, src13, des13, paint);
        //仅相差
        Bitmap nameB = App.getInstance().createTextBitmapNoCheck("仅相差", getResources().getColor(R.color.colorYishu), 0);
        int totalBm15 = nameB.getWidth();
        int totalBm16 = nameB.getHeight();
        Rect src15 = new Rect(0, 0, totalBm15, totalBm16);
        // Placed one margin right of the painter name's right edge, on the same quarter-height
        // band as the line before it.
        int nameWidth2 = (nameB.getWidth() * (share_productIndex / 4) / nameB.getHeight());
        Rect des15 = new Rect(paintingRight + emailindex + shareOuterMargin,
                textTop + share_productIndex * 75 / 100,
                paintingRight + emailindex + nameWidth2 + shareOuterMargin,
                textTop + share_productIndex);
        canvas.drawBitmap(nameB, src15, des15, paint);
        //相似度
        Bitmap Bitmap6 = App.getInstance().createTextBitmapNoCheck(xiangsiduString, getResources().getColor(R.color.colorName), 0);
        int totalBm17 = Bitmap6.getWidth();
        int totalBm18 = Bitmap6.getHeight();
        Rect src17 = new Rect(0, 0, totalBm17, totalBm18);
        // The width is computed for 2/5 of the QR height, but the target rectangle spans 60% to
        // 100% of it, so the text keeps its aspect.
        int emailindex_xiangsidu = (Bitmap6.getWidth() * (share_productIndex * 2 / 5) / Bitmap6.getHeight());
        int xiangsiduLeft = paintingRight + emailindex + nameWidth2 + shareOuterMargin * 3 / 2;
        // xiangsiduTop uses a ninth of the card height, where the name used a tenth, so this text
        // sits slightly lower than the name.
        int xiangsiduTop = bmIndexHeight + shareOuterMargin + bgIndex + cardIndex / 9;
        Rect des17 = new Rect(xiangsiduLeft,
                share_productIndex * 60 / 100 + xiangsiduTop,
                xiangsiduLeft + emailindex_xiangsidu,
                xiangsiduTop + share_productIndex);
        canvas.drawBitmap(Bitmap6, src17, des17, paint);
        //准确率
        int widthPer = share_productIndex * 1 / 4 * 1;
        int heightPer = share_productIndex * 1 / 4 * 1;
        // Bottom row sits two margins below the card's bottom edge, inside the 0.45-width footer
        // space.
        int bottomRowTop = cardTop + cardIndex + shareOuterMargin * 2;
        Bitmap accuAcc = App.getInstance().createTextBitmapNoCheck(accuracyText, getResources().getColor(R.color.colorWhite), 0);
        int totalBm32 = accuAcc.getWidth();
        int totalBm33 = accuAcc.getHeight();
        Rect src32 = new Rect(0, 0, totalBm32, totalBm33);
        int accuAccWidth = (accuAcc.getWidth() * heightPer / accuAcc.getHeight());

        Rect des32 = new Rect(shareOuterMargin,
                bottomRowTop,
                shareOuterMargin + accuAccWidth,
                bottomRowTop + heightPer);
        canvas.drawBitmap(accuAcc, src32, des32, paint);
        //星级
        Bitmap filled = BitmapFactory.decodeResource(getResources(), R.drawable.star);
        int totalBm23 = filled.getWidth();
        int totalBm24 = filled.getHeight();
        Rect src23 = new Rect(0, 0, totalBm23, totalBm24);

        int numFilled = 4;

        // Star count from accuracy: 90 or more gives 5, 80–89 gives 4, 70–79 gives 3, 60–69 gives
        // 2, and anything lower (negatives included) gives 1.
        if (accuracy >= 90) {
            numFilled = 5;
        } else if (accuracy >= 80) {
            numFilled = 4;
        } else if (accuracy >= 70) {
            numFilled = 3;
        } else if (accuracy >= 60) {
            numFilled = 2;
        } else {
            numFilled = 1;
        }

        // Stars start one margin after the accuracy text. Each is a widthPer square and they are
        // laid edge to edge, so 4 stars take 4 * widthPer.
        int left = shareOuterMargin + accuAccWidth + shareOuterMargin;

        int right = 0;
        for (int iFilled = 0; iFilled < numFilled; iFilled++) {
            right = left + widthPer;
            Rect des23 = new Rect(left, bottomRowTop, right, bottomRowTop + heightPer);
            canvas.drawBitmap(filled, src23, des23, paint);
            left = right;
        }

        //日期
        Bitmap data = App.getInstance().createTextBitmapNoCheck(dateString, getResources().getColor(R.color.colorWhite), 0);
        int totalBm30 = data.getWidth();
        int totalBm31 = data.getHeight();
        Rect src30 = new Rect(0, 0, totalBm30, totalBm31);
        int dataWidth = (data.getWidth() * widthPer / data.getHeight());

        // The date is right-aligned to the sketch's right edge.
        Rect des30 = new Rect(
                shareOuterMargin + bmIndex - dataWidth,
                bottomRowTop,
                shareOuterMargin + bmIndex,
                bottomRowTop + heightPer);
        canvas.drawBitmap(data, src30, des30, paint);
        return result;
    }

    /**
     * Must run after ButterKnife.bind and after sketchBitmap is loaded. It shows the plain sketch,
     * sets up the panel toggle, and restores the saved signature (which redraws the card). With no
     * saved signature, it draws a card with an empty author and then asks for one.
     */
    public final void initResultView() {
        // Until refreshSignature draws a card, sharing and saving use the sketch object itself.
        shareBitmap = sketchBitmap;
        /*设置一个面板的出现与消失*/
        result.setOnClickListener(view -> {
            if (panelHidden) {
                panelHidden = false;

                setSign.setVisibility(View.GONE);
                setSave.setVisibility(View.GONE);
                setSave.setAnimation(AnimationUtil.hideSaveAnimation());
                setSign.setAnimation(AnimationUtil.hideSignAnimation());

            } else {
                panelHidden = true;
                setSign.setVisibility(View.VISIBLE);
                setSave.setVisibility(View.VISIBLE);
                setSign.setAnimation(AnimationUtil.showSignAnimation());
                setSave.setAnimation(AnimationUtil.showSaveAnimation());
            }

        });
        result.setImageBitmap(shareBitmap);
        signature = "";
        //签名档
        if (new File(App.getCssDirPath() + "/name/name.txt").exists()) {
            InputStreamReader reader;
            try {
                reader = new InputStreamReader(new FileInputStream(App.getCssDirPath() + "/name/name.txt"), "UTF8");
                BufferedReader br = new BufferedReader(reader);
                try {
                    // Only the first line is read back, and a file whose first line is missing
                    // leaves the signature empty, which triggers the prompt below.
                    String line = br.readLine();
                    if (line != null) {
                        signature = line;
                        refreshSignature();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                reader.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The same signature dialog as changeqianming, built here so it can open on its own the
        // first time.
        final EditText dialogView = new EditText(this);

        AlertDialog.Builder bb = new AlertDialog.Builder(this);
        bb.setTitle("请输入您的签名").setIcon(R.drawable.logosmall).setView(dialogView).setCancelable(false);
        bb.setPositiveButton("确定",
                (dialog, which) -> {

                    signature = dialogView.getText().toString();
                    File dir = new File(App.getCssDirPath() + "/name/");
                    if (dir.exists())
                        App.getInstance().deleteRecursive(dir);
                    dir.mkdirs();
                    try {
                        BufferedWriter bw = new BufferedWriter(
                                new OutputStreamWriter(new FileOutputStream(
                                        App.getCssDirPath() + "/name/name.txt", false), "UTF-8"));

                        bw.write(signature);
                        bw.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    refreshSignature();
                });
        dialogView.setText(signature);
        // The card is drawn with an empty author before the prompt, so a usable shareBitmap exists
        // even while the dialog is up.
        if (signature.equals("")) {
            refreshSignature();
            bb.show();
        }
    }

    /**
     * Rebuilds the share card from the current signature, accuracy and today's date, and shows it.
     * Because drawShareImage reads sketchBitmap, each call starts from the clean sketch rather
     * than the previous card.
     */
    public void refreshSignature() {
        File art = null;
        String artist = "达·芬奇";
        // A null shareBitmap only triggers a toast; nothing is drawn and the screen stays open.
        if (shareBitmap == null) {
            App.getInstance().showToast(SketchResultActivity.this, "手机内存不足，退出页面");
        } else {
            // The painter name is random only when the 1f folder already exists. Otherwise the
            // folder is created and this call keeps the default 达·芬奇, so a later call is random.
            if ((art = new File(App.getCssDirPath() + "/1f")).exists()) {

                // Math.random() * 20 truncates to 0–19. Cases 0–2 give 宫崎骏 a 3 in 20 chance, pairs
                // 3–12 give 2 in 20 each, and 13–19 give 1 in 20 each.
                int artId = (int) (Math.random() * 20);
                switch (artId) {
                    case 0:
                    case 1:
                    case 2:
                        artist = "宫崎骏";
                        break;
                    case 3:
                    case 4:
                        artist = "新海诚";
                        break;
                    case 5:
                    case 6:
                        artist = "梵高";
                        break;
                    case 7:
                    case 8:
                        artist = "达·芬奇";
                        break;
                    case 9:
                    case 10:
                        artist = "徐悲鸿";
                        break;
                    case 11:
                    case 12:
                        artist = "张大千";
                        break;
                    case 13:
                        artist = "莫奈";
                        break;
                    case 14:
                        artist = "伦勃朗";
                        break;
                    case 15:
                        artist = "毕加索";
                        break;
                    case 16:
                        artist = "米开朗基罗";
                        break;
                    case 17:
                        artist = "吴道子";
                        break;
                    case 18:
                        artist = "顾恺之";
                        break;
                    case 19:
                        artist = "保罗·塞尚";
                        break;
                    default:
                        artist = "宫崎骏";
                }


            } else
                art.mkdirs();
            //准确度
            String xiangsiduTitle = accuracy + "%";
            // Date uses the device's default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // 获取当前时间
            Date date = new Date();
            String times = sdf.format(date);
            String times1 = "日期:" + times + "";
            // The picked painter name goes in the xiangsiduTitle slot and the fixed "1%" in
            // xiangsiduString. The accuracy percentage goes in the bottom-row text.
            shareBitmap = drawShareImage(signature, artist, "1%", "线条准确度：" + xiangsiduTitle, times1);
            result.setImageBitmap(shareBitmap);

        }
    }

}
