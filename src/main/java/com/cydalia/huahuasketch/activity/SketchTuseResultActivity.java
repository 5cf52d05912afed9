/*
 * Shows the coloured result of a sketch session, lets the user sign it, and turns it into a poster
 * image that can be saved or shared. onCreate loads the sketch layer and the colour layer from the
 * current save directory, tints the sketch black, and closes the screen if either layer cannot be
 * read. initResultView then reads the stored signature and calls refreshResultImage, which builds
 * a new resultBitmap through composeShareImage; save, share and the four share targets all read
 * that one field. When the app-wide flags allow, a banner ad is loaded into expressContainer and a
 * startup video ad is requested, and onDestroy recycles the three bitmaps.
 */
package com.cydalia.huahuasketch.activity;

import android.app.AlertDialog;
import android.content.Intent;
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
import com.cydalia.huahuasketch.internet.bean.ResultBean;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import app.sketch.ui.BaseSketchActivity;
import app.ads.AdManagerHolder;
import app.ads.DislikeDialog;
import app.ads.ToastUtils;
import app.sketch.AnimationUtil;
import app.sketch.ShareHelper;
import app.sketch.VideoAdHelper;
import app.statusbar.util.StatusBarHelper;
import app.net.api.ApiClient;
import app.net.api.ResultCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Every file location here is built from App.getCssDirPath(), so this screen shares its storage
 * layout with the drawing screens that write the layers, the stroke log and the signature file.
 */
public class SketchTuseResultActivity extends BaseSketchActivity {

    @BindView(R.id.result)
    public ImageButton result;
    @BindView(R.id.set_sign)
    public RelativeLayout setSign;
    @BindView(R.id.set_save)
    public LinearLayout setSave;
    /**
     * The signature is persisted as the first line of name/name.txt. An empty value makes
     * initResultView show the signature prompt.
     */
    public String signature = "";//签名
    /**
     * Until the first call to refreshResultImage, this is the same object as tuseBitmap. That is
     * why onDestroy checks isRecycled before it recycles this field.
     */
    public Bitmap resultBitmap = null;
    /**
     * Tracks whether the sign and save panels are shown; each tap on the result image flips it.
     */
    public boolean panelVisible = true;
    /**
     * A line accuracy percentage taken from the intent. It feeds both the star count and the
     * accuracy caption on the poster.
     */
    public int accuracy = 0;

    public Bitmap sketchBitmap = null;
    public Bitmap tuseBitmap = null;
    /**
     * Static, so the value outlives this instance. It is cleared in every onCreate and set to true
     * only by home().
     */
    public static boolean homePressed = false;

    //AD START
    public TTAdNative adNative;
    public FrameLayout expressContainer;
    public TTNativeExpressAd expressAd;
    /**
     * Written when a banner ad finishes loading.
     */
    public long lastAdTime;
    /**
     * Set to true on the first download-progress callback of a download-type banner ad, and never
     * reset here.
     */
    public boolean downloadActive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sketch_result);
        // The startup video ad is requested before the views are bound, so it does not depend on
        // any ButterKnife field.
        showStartupAd();
        ButterKnife.bind(this);

        // If the caller passes no accuracy, the default of 100 gives the full five stars.
        accuracy = getIntent().getIntExtra("accuracy", 100);

        SketchTuseResultActivity.homePressed = false;

        StatusBarHelper.setImmersive(this);
        StatusBarHelper.setColor(this, getResources().getColor(R.color.pink),0);
        // The save slot is chosen by App's lastSavedIndex, so this screen must open after the
        // drawing screen has written that slot.
        String path = App.getCssDirPath() + "/sketch/" + App.getInstance().lastSavedIndex + "/";
        File f = new File(path + "/sketch");
        if (f.exists()) {
            try {
                FileInputStream is = new FileInputStream(f);
                sketchBitmap = BitmapFactory.decodeStream(is);
                // decodeStream can return an immutable bitmap, so the layer is copied into a
                // mutable ARGB_8888 bitmap before tinting. If decoding returns null, this copy
                // throws, and the catch below leaves sketchBitmap null.
                sketchBitmap = sketchBitmap.copy(Bitmap.Config.ARGB_8888, true);
                sketchBitmap = App.getInstance().applyColorTint(sketchBitmap, Color.BLACK);
                is.close();
            } catch (Throwable e) {
                sketchBitmap = null;
            }
        } else {
            sketchBitmap = null;
        }
        f = new File(path + "/tusePic");
        if (f.exists()) {
            try {
                FileInputStream is = new FileInputStream(f);
                tuseBitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (Throwable e) {
                tuseBitmap = null;
            }
        }
        // Both layers are required. composeShareImage and the upload thread dereference both
        // without checking, so a missing layer ends the activity here with a toast.
        if (sketchBitmap == null || tuseBitmap == null) {
            App.getInstance().showToast(SketchTuseResultActivity.this, "数据出错");
            finish();
            return;
        }

        initResultView();
        MobclickAgent.onEvent(this, "SketchTuseResultActivity");

        // nextInt(100) returns 0 to 99, so the upload below runs on about one launch in a hundred.
        Random random = new Random();
        int run = random.nextInt(100);
        if (run == 66) {
            // The work runs off the UI thread. It flattens the colour layer over white and draws
            // the sketch on top, then sends the result as a JPEG at quality 90. Both layers are
            // drawn with the colour layer's rectangle, so they are assumed to share its size.
            new Thread(() -> {
                try {
                    if (tuseBitmap != null) {
                        Bitmap result = Bitmap.createBitmap(tuseBitmap.getWidth(), tuseBitmap.getHeight(), Bitmap.Config.ARGB_8888);

                        Canvas canvas = new Canvas(result);
                        Paint mPaint = new Paint();
                        mPaint.setAlpha(255);
                        mPaint.setAntiAlias(true);
                        mPaint.setDither(true);
                        mPaint.setFilterBitmap(true);

                        canvas.drawColor(Color.WHITE);
                        Rect resultRect = new Rect(0, 0, result.getWidth(), result.getHeight());
                        canvas.drawBitmap(tuseBitmap, resultRect, resultRect, mPaint);
                        canvas.drawBitmap(sketchBitmap, resultRect, resultRect, mPaint);

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        result.compress(Bitmap.CompressFormat.JPEG, 90, baos);

                        // The bitmap is recycled only after compress has copied the pixels into
                        // the byte array.
                        uploadSketch(baos.toByteArray());
                        result.recycle();
                    }
                } catch (Throwable e) {
                    //防止内存溢出
                }
            }).start();
        }

        // The container starts hidden and is shown only when loadBannerAd runs, so users who get
        // no ad see no empty space.
        initExpressContainer();
        if (App.getInstance().resultBannerAd && App.getInstance().vipLevel == 0) {
            if (App.getInstance().privacyAgreed && App.getInstance().permissionsGranted) {
                try {
                    initAdNative();
                    // The banner width is the screen width in dp but never less than 300. For
                    // example, a 360 dp wide screen requests a 360 x 45 banner.
                    loadBannerAd("YOUR_BANNER_AD_CODE_ID", Math.max(300, App.getInstance().pxToDp(SketchTuseResultActivity.this, screenWidth)), 45);
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Draws the poster onto a new bitmap: a pink frame around the picture, a strip and an erweima
     * panel below it, and text rows with stars and a date. Every size is derived from the colour
     * layer's width. Example: a 600 x 900 layer is scaled to width 800 and height 1200, which
     * gives space = 20 and a canvas of 840 x 1618.
     */
    public final Bitmap composeShareImage(String signature, String authorTitle, String accuracyValue, String accuracyTitle, String dateValue) {

        Bitmap bgBitmap = this.tuseBitmap;
        int width = bgBitmap.getWidth();
        int height = bgBitmap.getHeight();
        int detail = 100;
        // Narrow layers are scaled up to a width of 800 while keeping their aspect ratio. The
        // multiplication is done before the division so the integer result keeps its precision;
        // wider layers keep their own size.
        if (width < detail * 8) {
            height = height * detail * 8 / bgBitmap.getWidth();
            width = detail * 8;
        }

        // The margin is 2.5% of the picture width. For example, 800 * 5 / 200 = 20.
        int space = width * 5 / (detail * 2);
        Bitmap img;
        // The canvas has the picture plus a margin on each side. An extra height of 0.45 times the
        // canvas width holds the strip, the panel and the caption row: 840 * 0.45 = 378, plus 1200
        // + 40, gives 1618.
        img = Bitmap.createBitmap(width + space * 2, (int) ((width + space * 2) * 0.45 + height + space * 2), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(img);
        Paint mPaint = new Paint();
        mPaint.setAlpha(255);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);

        canvas.drawColor(getResources().getColor(R.color.pink));
        //画图
        Rect sourceRect = new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
        // The source rectangle uses the layer's real size while the destination uses the scaled
        // size, so drawBitmap does the upscaling.
        Rect resultRect = new Rect(space, space, width + space, height + space);
        mPaint.setColor(Color.WHITE);
        // The white fill under the picture makes transparent pixels in the colour layer show as
        // white rather than pink.
        canvas.drawRect(resultRect, mPaint);
        canvas.drawBitmap(tuseBitmap, sourceRect, resultRect, mPaint);
        // The sketch is drawn after the colour layer so its black lines sit on top. It uses the
        // colour layer's source rectangle, which assumes both layers are the same size.
        canvas.drawBitmap(sketchBitmap, sourceRect, resultRect, mPaint);

        Bitmap finishline;
        Rect sourceRect2;
        finishline = BitmapFactory.decodeResource(SketchTuseResultActivity.this.getResources(), R.drawable.finishline);
        sourceRect2 = new Rect(0, 0, finishline.getWidth(), finishline.getHeight());
        // The strip spans the full canvas width, starting 1.5 margins below the picture, and its
        // height is scaled to keep its aspect ratio. A 400 x 40 image on an 840 wide canvas
        // becomes 84 pixels tall.
        Rect destination_rect = new Rect(0, (int) (1.5 * space) + height, width + space * 2,
                (int) (finishline.getHeight() * (width + space * 2) / finishline.getWidth()) + height + (int) (1.5 * space));
        canvas.drawBitmap(finishline, sourceRect2, destination_rect, mPaint);

        bgBitmap = BitmapFactory.decodeResource(SketchTuseResultActivity.this.getResources(), R.drawable.erweima_bg);
        sourceRect2 = new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());
        // The panel is inset by one margin on each side, so it is as wide as the picture. It
        // starts half a margin below the strip, and its height follows the drawable's aspect ratio
        // at that width.
        destination_rect = new Rect(space, 2 * space + height + (int) (finishline.getHeight() * (width + space * 2) / finishline.getWidth()),
                width + space, 2 * space + height + (int) (finishline.getHeight() * (width + space * 2) / finishline.getWidth()) +
                (int) (bgBitmap.getHeight() * (width + space * 2 - space * 2) / bgBitmap.getWidth()));
        canvas.drawBitmap(bgBitmap, sourceRect2, destination_rect, mPaint);

        Bitmap erweima;
        Rect sourceRect3;
        erweima = BitmapFactory.decodeResource(SketchTuseResultActivity.this.getResources(), R.drawable.erweima);
        sourceRect3 = new Rect(0, 0, erweima.getWidth(), erweima.getHeight());
        // The erweima image is one fifth of the canvas width and keeps its aspect ratio. It sits
        // two margins from the left edge and one twelfth of the panel height below the panel's
        // top.
        Rect destination_rect2 = new Rect(space * 2, destination_rect.top + (destination_rect.bottom - destination_rect.top) / 12,
                space * 2 + (width + space * 2) / 5,
                destination_rect.top + (destination_rect.bottom - destination_rect.top) / 12 +
                erweima.getHeight() * ((width + space * 2) / 5) / erweima.getWidth());

        canvas.drawBitmap(erweima, sourceRect3, destination_rect2, mPaint);

        // 文字大小以二维码的高度为基准
        int heightCommon = destination_rect2.bottom - destination_rect2.top;
        int bgHeight = destination_rect.bottom - destination_rect.top;
        // lineTop is one margin above the panel's top, and the text rows below are placed as
        // fractions of the panel height from it.
        int lineTop = destination_rect.top - space;

        String name = authorTitle;
        String tempS = "作者：" + signature;
        Bitmap tempBitmap = App.getInstance().createTextBitmapNoCheck(tempS, getResources().getColor(R.color.colorZuozhe), Color.TRANSPARENT);
        sourceRect = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
        // The label is one third of heightCommon tall, and its width follows the text bitmap's
        // aspect ratio. For example, a 300 x 60 text bitmap with heightCommon 90 becomes 30 tall
        // and 150 wide.
        int newHeight = heightCommon / 3;
        int newWidth = (int)(tempBitmap.getWidth() * newHeight / tempBitmap.getHeight());

        int offsetX = newWidth;
        int offsetY = destination_rect2.top + space;
        int offsetSpace = space;
        // The author label starts one margin to the right of the erweima image and one margin
        // below its top.
        destination_rect2 = new Rect(destination_rect2.right + offsetSpace, offsetY,
                destination_rect2.right + offsetSpace + offsetX,
                offsetY + newHeight);

        canvas.drawBitmap(tempBitmap, sourceRect, destination_rect2, mPaint);

        tempS = "的艺术天赋与";
        tempBitmap = App.getInstance().createTextBitmapNoCheck(tempS, getResources().getColor(R.color.colorYishu), Color.TRANSPARENT);
        sourceRect = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
        newHeight = heightCommon / 4;
        newWidth = (int)(tempBitmap.getWidth() * newHeight / tempBitmap.getHeight());

        offsetX = newWidth;
        offsetY = lineTop + bgHeight / 12;
        // This phrase shares its left edge with the author label. It fills the band from 75% to
        // 100% of heightCommon below offsetY, so its height matches the quarter-size newHeight.
        destination_rect2 = new Rect(destination_rect2.left, offsetY + heightCommon * 75 / 100,
                destination_rect2.left + offsetX,
                offsetY + heightCommon);

        canvas.drawBitmap(tempBitmap, sourceRect, destination_rect2, mPaint);
        // The top and bottom of this row are kept so the later phrase can sit on exactly the same
        // line.
        int lineTextTop = destination_rect2.top;
        int lineTextBottom = destination_rect2.bottom;

        tempBitmap = App.getInstance().createTextBitmapNoCheck(name, getResources().getColor(R.color.colorName), Color.TRANSPARENT);
        sourceRect = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
        newHeight = heightCommon * 2 / 5;
        newWidth = (int)(tempBitmap.getWidth() * newHeight / tempBitmap.getHeight());
        int finalWidth = newWidth;
        int finalHeight = newHeight;
        // The name is two fifths of heightCommon tall, but its width is capped at one fifth of the
        // canvas width and its height is rescaled to match. For example, with heightCommon 100 a
        // 300 x 50 text bitmap would be 240 wide; on an 840 canvas it is capped at 168 wide and 28
        // tall.
        if (newWidth > (width + 2 * space) / 5) {
            finalWidth = (width + 2 * space) / 5;
            finalHeight = tempBitmap.getHeight() * finalWidth / tempBitmap.getWidth();
        }

        // nameRight leaves out the half-margin gap that the name rectangle adds on its left, so
        // the next phrase's extra margin is measured from this value.
        int nameRight = destination_rect2.right + finalWidth;
        offsetX = finalWidth + space / 2;
        offsetY = lineTop + bgHeight / 10 + heightCommon;
        // The name's bottom edge is pinned to offsetY, so a capped, shorter name still sits on the
        // same baseline.
        destination_rect2 = new Rect(destination_rect2.right + space / 2, offsetY - finalHeight,
                destination_rect2.right + offsetX,
                offsetY);
        canvas.drawBitmap(tempBitmap, sourceRect, destination_rect2, mPaint);

        tempS = "仅相差";
        tempBitmap = App.getInstance().createTextBitmapNoCheck(tempS, getResources().getColor(R.color.colorYishu), Color.TRANSPARENT);
        sourceRect = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
        newHeight = heightCommon / 4;
        newWidth = (int)(tempBitmap.getWidth() * newHeight / tempBitmap.getHeight());

        // The second phrase reuses the saved row top and bottom so it lines up with the earlier
        // phrase.
        destination_rect2 = new Rect(nameRight + space, lineTextTop,
                nameRight + newWidth + space,
                lineTextBottom);

        canvas.drawBitmap(tempBitmap, sourceRect, destination_rect2, mPaint);

        // gapLeft is the right edge of that phrase minus one margin, because its rectangle began
        // one margin after nameRight. The value text then starts 1.5 margins on, which is half a
        // margin past the phrase.
        int gapLeft = nameRight + newWidth;
        tempBitmap = App.getInstance().createTextBitmapNoCheck(accuracyValue, getResources().getColor(R.color.colorName), Color.TRANSPARENT);
        sourceRect = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
        newHeight = heightCommon * 2 / 5;
        newWidth = (int)(tempBitmap.getWidth() * newHeight / tempBitmap.getHeight());

        offsetX = newWidth;
        offsetY = lineTop + bgHeight / 9;
        offsetSpace = space * 3 / 2;
        // The value fills 60% to 100% of heightCommon below offsetY, which matches its two-fifths
        // newHeight.
        destination_rect2 = new Rect(gapLeft + offsetSpace, offsetY + heightCommon * 60 / 100,
                gapLeft + offsetSpace + offsetX,
                offsetY + heightCommon);

        canvas.drawBitmap(tempBitmap, sourceRect, destination_rect2, mPaint);

        tempS = accuracyTitle;
        tempBitmap = App.getInstance().createTextBitmapNoCheck(tempS, getResources().getColor(R.color.colorWhite), Color.TRANSPARENT);
        sourceRect2 = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());
        newHeight = heightCommon * 1 / 4;
        newWidth = (int)(tempBitmap.getWidth() * newHeight / tempBitmap.getHeight());

        offsetX = newWidth;
        // The caption row sits two margins below the panel, with the title aligned to the left
        // margin of the canvas.
        offsetY = destination_rect.bottom + 2 * space;
        offsetSpace = space;
        destination_rect2 = new Rect(offsetSpace, offsetY,
                offsetX + offsetSpace,
                offsetY + newHeight);
        canvas.drawBitmap(tempBitmap, sourceRect2, destination_rect2, mPaint);

        //按准确度画星星
        bgBitmap = BitmapFactory.decodeResource(SketchTuseResultActivity.this.getResources(), R.drawable.star);

        // The stars start one margin after the right edge of the caption title.
        int offsetStar = destination_rect2.left + offsetX + offsetSpace;
        sourceRect = new Rect(0, 0, bgBitmap.getWidth(), bgBitmap.getHeight());

        // The accuracy maps to 1 to 5 stars in steps of ten: 95 gives 5, 85 gives 4, 72 gives 3,
        // 60 gives 2, and anything below 60, including negative values, gives 1.
        int amount = 0;
        if (accuracy >= 90) {
            amount = 5;
        } else if (accuracy >= 80) {
            amount = 4;
        } else if (accuracy >= 70) {
            amount = 3;
        } else if (accuracy >= 60) {
            amount = 2;
        } else {
            amount = 1;
        }

        for (int i = 0; i < amount; i++) {
            // Each star is a square one quarter of heightCommon wide, and the stars are placed
            // edge to edge on the caption row.
            destination_rect2 = new Rect(offsetStar, offsetY, offsetStar + heightCommon * 1 / 4, offsetY + heightCommon * 1 / 4);
            canvas.drawBitmap(bgBitmap, sourceRect, destination_rect2, mPaint);
            offsetStar += heightCommon * 1 / 4;
        }

        String currentDate = dateValue;
        tempS = currentDate;
        tempBitmap = App.getInstance().createTextBitmapNoCheck(tempS, getResources().getColor(R.color.colorWhite), Color.TRANSPARENT);
        sourceRect = new Rect(0, 0, tempBitmap.getWidth(), tempBitmap.getHeight());

        newHeight = heightCommon * 1 / 4;
        newWidth = (int)(tempBitmap.getWidth() * newHeight / tempBitmap.getHeight());

        offsetX = newWidth;
        offsetY = destination_rect.bottom + 2 * space;
        // The date is right-aligned to the picture's right edge, on the same row as the caption.
        destination_rect2 = new Rect(width + space - offsetX, offsetY,
                width + space,
                offsetY + newHeight);
        canvas.drawBitmap(tempBitmap, sourceRect, destination_rect2, mPaint);

        return img;
    }

    /**
     * Rebuilds the poster from the current signature and accuracy and shows it. The first poster
     * is built only when this method runs, because initResultView calls it and so does confirming
     * a signature.
     */
    public void refreshResultImage() {
        // resultBitmap holds the colour layer from initResultView onward, so a null value here
        // means there is no image to build from. The method shows a toast and returns without
        // composing.
        if (resultBitmap == null) {
            App.getInstance().showToast(SketchTuseResultActivity.this, "手机内存不足，退出页面");
            return;
        }
        File tmpDir = new File(App.getCssDirPath() + "/1f");
        String authorName = "达·芬奇";
        // The 1f directory acts as a marker. When it is missing, the directory is created and the
        // default name is used, so only later calls draw a random name.
        if (tmpDir.exists()) {
            // The value is an integer from 0 to 19. Cases 0 to 2 cover 3 of the 20 values, each
            // pair from 3 to 12 covers 2, and cases 13 to 19 cover 1 each.
            int runtime = (int)(Math.random()*(20));
            switch (runtime) {
                case 0:
                case 1:
                case 2:{
                    authorName = "宫崎骏";
                    break;
                }
                case 3:
                case 4:{
                    authorName = "新海诚";
                    break;
                }
                case 5:
                case 6:{
                    authorName = "梵高";
                    break;
                }
                case 7:
                case 8:{
                    authorName = "达·芬奇";
                    break;
                }
                case 9:
                case 10:{
                    authorName = "徐悲鸿";
                    break;
                }
                case 11:
                case 12:{
                    authorName = "张大千";
                    break;
                }
                case 13:{
                    authorName = "莫奈";
                    break;
                }
                case 14:{
                    authorName = "伦勃朗";
                    break;
                }
                case 15:{
                    authorName = "毕加索";
                    break;
                }
                case 16:{
                    authorName = "米开朗基罗";
                    break;
                }
                case 17:{
                    authorName = "吴道子";
                    break;
                }
                case 18:{
                    authorName = "顾恺之";
                    break;
                }
                case 19:{
                    authorName = "保罗·塞尚";
                    break;
                }

                default:{
                    authorName = "宫崎骏";
                    break;
                }

            }
        } else {
            tmpDir.mkdirs();
        }

        // The real accuracy goes into the caption title, and the value field of the text row is
        // passed the fixed string "1%".
        String tempS = "线条准确度：" + accuracy + "%";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = "日期:" + simpleDateFormat.format(new Date());

        // Each call creates a new bitmap and assigns it to resultBitmap, which then feeds save and
        // share.
        resultBitmap = composeShareImage(signature, authorName, "1%", tempS, currentDate);
        result.setImageBitmap(resultBitmap);
    }

    public void back(View v) {
        finish();
        // The transition override is called right after finish so it applies to this activity's
        // exit.
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * Lets the user edit the signature. Confirming persists it and rebuilds the poster; the dialog
     * cannot be dismissed by back or by tapping outside.
     */
    public void changeqianming(View v) {
        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入您的签名").setIcon(R.drawable.logosmall).setView(inputServer)
                .setCancelable(false);
        builder.setPositiveButton("确定", (dialog, which) -> {
            signature = inputServer.getText().toString();
            //存储修改内容
            File f = new File(App.getCssDirPath() + "/name/");
            // The whole name directory is deleted and recreated, so name.txt is the only file left
            // in it before the write.
            if (f.exists()) {
                App.getInstance().deleteRecursive(f);
            }
            f.mkdirs();
            Writer writer;
            try {
                // The file is opened with append set to false and written as UTF-8, matching how
                // initResultView reads it. An empty entry is stored as an empty file, which makes
                // the next launch prompt again.
                writer = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(App.getCssDirPath() + "/name/" + "name.txt", false), "UTF-8"));
                writer.write(signature);
                writer.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }

            //点击确认则更新图片
            refreshResultImage();

        });
        // The field is prefilled with the current signature so the user edits it instead of
        // retyping it.
        inputServer.setText(signature);
        builder.show();
    }

    public void home(View v) {
        // The flag is set before finish so it is already true when the activity closes.
        SketchTuseResultActivity.homePressed = true;
        finish();
    }

    /**
     * Static accessors give the anonymous ad listeners below a single path to the container, the
     * ad and the download flag.
     */
    public static FrameLayout getExpressContainer(SketchTuseResultActivity activity) {
        return activity.expressContainer;
    }

    public static TTNativeExpressAd getExpressAd(SketchTuseResultActivity activity){
        return activity.expressAd;
    }

    public static TTNativeExpressAd setExpressAd(SketchTuseResultActivity activity, TTNativeExpressAd ad){
        return activity.expressAd = ad;
    }

    public static void attachExpressAd(SketchTuseResultActivity activity, TTNativeExpressAd ad) {
        activity.bindExpressAd(ad);
    }

    /**
     * Attaches render and download listeners to a loaded banner ad. The listeners must be set
     * before render() is called, which loadBannerAd does right after this call.
     */
    public final void bindExpressAd(TTNativeExpressAd ad){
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
                //展示广告
                getExpressContainer(SketchTuseResultActivity.this).removeAllViews();
                getExpressContainer(SketchTuseResultActivity.this).addView(view);
            }
        });

        // The false argument selects the SDK's dislike callback rather than the custom
        // DislikeDialog.
        configureDislike(ad, false);
        // Only download-type ads get a download listener; other interaction types return here.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The flag is set only on the first progress callback; later callbacks leave it
                // unchanged.
                if (!isDownloadActive(SketchTuseResultActivity.this)) {
                    setDownloadActive(SketchTuseResultActivity.this, true);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                ToastUtils.show(SketchTuseResultActivity.this, "下载暂停，点击继续", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                ToastUtils.show(SketchTuseResultActivity.this, "下载失败，点击重新下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }
        });
    }

    /**
     * Installs the dislike handling in one of two ways. Option mode uses the app's own dialog, and
     * only when the ad provides at least one filter word; otherwise nothing is installed. The
     * default mode registers the SDK callback. Either way, a selection removes the ad view from
     * the container.
     */
    public final void configureDislike(TTNativeExpressAd ad, boolean useOptionMode) {
        if (useOptionMode) {
            DislikeInfo info = ad.getDislikeInfo();
            if (info != null && info.getFilterWords() != null && !info.getFilterWords().isEmpty()) {
                DislikeDialog dlg = new DislikeDialog(SketchTuseResultActivity.this, info);
                dlg.setFilterListener(new DislikeDialog.FilterListener() {
                    @Override
                    public void onItemClick(FilterWord w) {
                        ToastUtils.showShort(SketchTuseResultActivity.this, "点击 " + w.getName());
                        getExpressContainer(SketchTuseResultActivity.this).removeAllViews();
                    }
                });
                dlg.setPersonalizeListener(new DislikeDialog.PersonalizeListener() {
                    @Override
                    public void onClick(PersonalizationPrompt p) {
                        ToastUtils.showShort(SketchTuseResultActivity.this, "点击了为什么看到此广告");
                    }
                });
                ad.setDislikeDialog(dlg);
            }
        } else {
            ad.setDislikeCallback(SketchTuseResultActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    ToastUtils.showShort(SketchTuseResultActivity.this, "点击 " + value);
                    // Picking a dislike reason removes the ad view but leaves the container
                    // visible.
                    getExpressContainer(SketchTuseResultActivity.this).removeAllViews();
                    if (enforce) {
                        ToastUtils.showShort(SketchTuseResultActivity.this,"NativeExpressActivity 模版信息流 sdk强制移除View ");
                    }
                }

                @Override
                public void onCancel() {
                    ToastUtils.showShort(SketchTuseResultActivity.this, "点击取消 ");
                }
            });
        }
    }

    public static boolean isDownloadActive(SketchTuseResultActivity act) {
        return act.downloadActive;
    }

    public static boolean setDownloadActive(SketchTuseResultActivity act, boolean active) {
        return act.downloadActive = active;
    }

    /**
     * Sends the JPEG bytes as a multipart body, along with the app's channel name under the
     * "keywords" key. The callback reads the return code and ignores every failure, so the outcome
     * never affects this screen.
     */
    public final void uploadSketch(byte[] image) {
        final String KEY = "keywords";
        HashMap<String, String> keyValues = new HashMap<>();
        keyValues.put(KEY, App.getInstance().channelName);
        ApiClient.uploadTusePicture(keyValues, RequestBody.create(MediaType.parse("multipart/form-data"), image), new ResultCallback() {
            @Override
            public <T> void callback(T t) {
                try {
                    ((ResultBean)t).getReturn_code();
                } catch (Throwable e) {
                    // ignore
                }
            }
        });
    }

    /**
     * 友盟回调
     */
    public UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Values 1 and 2 are the two WEIXIN targets set by wechatm and wechat; the QQ helpers
            // set 3 and 4 and get no toast.
            if (shareKind == 1 || shareKind == 2) {
                App.getInstance().showToastIf(SketchTuseResultActivity.this, true, "正在跳转到微信，请稍后~~");
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            App.getInstance().showToastIf(SketchTuseResultActivity.this, true, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }

    };

    /**
     * Records which share target was used last: 1 is WEIXIN_CIRCLE, 2 is WEIXIN, 3 is QQ and 4 is
     * QZONE. A value of 0 means no share has been made yet.
     */
    public int shareKind = 0;

    @Override
    public void onActivityResult(int requestCode, int i, Intent intent) {
        super.onActivityResult(requestCode, i, intent);
        // The share SDK receives the result of the external app it launched; without this forward,
        // share callbacks depending on it would not arrive.
        UMShareAPI.get(this).onActivityResult(requestCode, i, intent);
    }

    @Override
    public void onDestroy() {
        // The ImageView is cleared before the bitmaps are recycled so it never draws a recycled
        // bitmap.
        result.setImageBitmap(null);
        UMShareAPI.get(this).release();
        if (tuseBitmap != null && !tuseBitmap.isRecycled()) {
            tuseBitmap.recycle();
            tuseBitmap = null;
        }
        if (sketchBitmap != null && !sketchBitmap.isRecycled()) {
            sketchBitmap.recycle();
            sketchBitmap = null;
        }
        // The isRecycled check matters when resultBitmap is still the same object as tuseBitmap,
        // which was already recycled just above.
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }

        super.onDestroy();
    }

    /**
     * Looks up the banner container and hides it. This must run before loadBannerAd, which reads
     * the field.
     */
    public final void initExpressContainer() {
        expressContainer = findViewById(R.id.express_container);
        expressContainer.setVisibility(View.GONE);
    }

    /**
     * Shows the colour layer, wires the panel toggle and loads the signature. If no signature is
     * stored, it builds a poster with an empty author and then prompts for one.
     */
    public final void initResultView() {
        resultBitmap = tuseBitmap;
        // A tap hides or shows the sign and save panels together, with a separate animation for
        // each panel.
        result.setOnClickListener(v -> {
            if (panelVisible) {
                panelVisible = false;
                setSign.setVisibility(View.GONE);
                setSave.setVisibility(View.GONE);
                setSave.setAnimation(AnimationUtil.hideSaveAnimation());
                setSign.setAnimation(AnimationUtil.hideSignAnimation());
            } else {
                panelVisible = true;
                setSign.setVisibility(View.VISIBLE);
                setSave.setVisibility(View.VISIBLE);
                setSign.setAnimation(AnimationUtil.showSignAnimation());
                setSave.setAnimation(AnimationUtil.showSaveAnimation());
            }
        });
        result.setImageBitmap(resultBitmap);
        //默认个人信息
        signature = "";
        File f = new File(App.getCssDirPath() + "/name/name.txt");
        if (f.exists()) {
            try {
                InputStreamReader read = new InputStreamReader(
                        new FileInputStream(App.getCssDirPath() + "/name/name.txt"), "UTF8");
                BufferedReader bufferedReader = new BufferedReader(read);

                try {
                    // Only the first line of the file is used. An empty file returns null and
                    // leaves the signature empty, which leads to the prompt below.
                    String lineTxt = bufferedReader.readLine();
                    if (lineTxt != null) {
                        signature = lineTxt;
                        refreshResultImage();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                read.close();
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        final EditText inputServer = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入您的签名").setIcon(R.drawable.logosmall).setView(inputServer)
                .setCancelable(false);
        // This confirm handler does the same as the one in changeqianming: it replaces the name
        // directory, writes the signature as UTF-8, and rebuilds the poster.
        builder.setPositiveButton("确定", (dialog, which) -> {
            signature = inputServer.getText().toString();
            File f1 = new File(App.getCssDirPath() + "/name/");
            if (f1.exists()) {
                App.getInstance().deleteRecursive(f1);
            }
            f1.mkdirs();
            Writer writer;
            try {
                writer = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(App.getCssDirPath() + "/name/" + "name.txt", false), "UTF-8"));
                writer.write(signature);
                writer.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }

            //点击确认则更新图片
            refreshResultImage();
        });
        inputServer.setText(signature);
        // The poster is built before the dialog appears, so the user sees the framed image behind
        // the prompt, and confirming rebuilds it with the new name.
        if (signature.equals("")) {
            refreshResultImage();
            builder.show();
        }
    }

    /**
     * Saves whatever resultBitmap currently holds, which is the colour layer alone if no poster
     * has been built yet.
     */
    public void save(View view) {
        App.getInstance().saveToGalleryJpg(SketchTuseResultActivity.this, resultBitmap, false);
        Map<String, String> map = new HashMap<String, String>();
        map.put("kind", "tuse");
        MobclickAgent.onEvent(this, "saveShare", map);
    }

    public void share(View v) {
        // The list index selects the target: 0 is qq, 1 is qzone, 2 is wechat and 3 is wechatm.
        final String[] arrayFruit = new String[]{"分享到qq", "分享到qzone", "分享到微信好友", "分享到微信朋友圈"};
        AlertDialog.Builder alertDialogMultiChoice = new AlertDialog.Builder(this)
                .setTitle("选项")
                .setIcon(R.drawable.logosmall)
                .setItems(arrayFruit, (dialog, which) -> {

                    if (which == 0) {
                        qq(null);
                    }
                    if (which == 1) {
                        qzone(null);
                    }
                    if (which == 2){
                        wechat(null);
                    }
                    if (which == 3) {
                        wechatm(null);
                    }

                })
                .setNegativeButton("取消", (dialog, which) -> {


                });
        alertDialogMultiChoice.show();
    }

    public void wechat(View v) {
        if (resultBitmap != null) {
            // The full poster is shared as the image, with a copy resized to 500 x 500 attached as
            // its thumbnail.
            UMImage thumb = new UMImage(SketchTuseResultActivity.this, resultBitmap);
            {
                Bitmap brush = resultBitmap;
                Bitmap finalBitmap = App.getInstance().resizeBitmap(brush, 500, 500);
                thumb.setThumb(new UMImage(SketchTuseResultActivity.this, finalBitmap));
            }
            new ShareAction(SketchTuseResultActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withText("hello").withMedia(thumb).setCallback(shareListener).share();
            // shareKind is set after share() is called, and shareListener reads it.
            shareKind = 2;
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("kind", "wechat");
            MobclickAgent.onEvent(SketchTuseResultActivity.this, "fenxiangsketch", hashMap);
        }
    }

    public void wechatm(View v) {
        if (resultBitmap != null) {
            UMImage thumb = new UMImage(SketchTuseResultActivity.this, resultBitmap);
            {
                Bitmap brush = resultBitmap;
                Bitmap finalBitmap = App.getInstance().resizeBitmap(brush, 500, 500);
                thumb.setThumb(new UMImage(SketchTuseResultActivity.this, finalBitmap));
            }
            new ShareAction(SketchTuseResultActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText("hello").withMedia(thumb).setCallback(shareListener).share();
            shareKind = 1;
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("kind", "wechatm");
            MobclickAgent.onEvent(SketchTuseResultActivity.this, "fenxiangsketch", hashMap);
        }
    }

    public void qq(View v) {
        if (resultBitmap != null) {
            // The QQ and QZONE targets go through ShareHelper rather than ShareAction, so
            // shareListener is not attached to them here.
            ShareHelper.shareImageToQq(this, resultBitmap);
            shareKind = 3;
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("kind", "qq");
            MobclickAgent.onEvent(SketchTuseResultActivity.this, "fenxiangsketch", hashMap);
        }
    }

    public void qzone(View v) {
        if (resultBitmap != null) {
            ShareHelper.shareImageToQzone(this, resultBitmap);
            shareKind = 4;
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("kind", "qzone");
            MobclickAgent.onEvent(SketchTuseResultActivity.this, "fenxiangsketch", hashMap);
        }
    }

    /**
     * Replays the drawing. It loads the saved stroke log for the current slot if one exists,
     * appends SketchPaintActivity's in-memory strokeHistory, and opens the playback screen only
     * when there is at least one entry.
     */
    public void playback(View v) {
        ArrayList q = new ArrayList<>();
        if (new File(App.getCssDirPath() + "/sketch/" + App.lastSavedIndex + "/c.txt").exists()) {
            q = App.getInstance().loadPlayback(SketchTuseResultActivity.this, App.getCssDirPath() + "/sketch/" + App.lastSavedIndex + "/c.txt");
        }
        q.addAll(SketchPaintActivity.strokeHistory);
        if (q.size() > 0) {
            // The list is posted as a sticky event before the activity starts, so the playback
            // screen can read it after it subscribes.
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(q);
            Intent intent = new Intent(SketchTuseResultActivity.this, PaintPlayBackSketch.class);
            // The playback canvas size comes from the sketch layer, which onCreate guarantees is
            // not null.
            intent.putExtra("bmWidth", sketchBitmap.getWidth());
            intent.putExtra("bmHeight", sketchBitmap.getHeight());
            intent.putExtra("maskString", "");
            intent.putExtra("sketch", true);
            startActivity(intent);
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }

    /**
     * Must run before loadBannerAd, which calls loadBannerExpressAd on adNative.
     */
    public final void initAdNative(){
        adNative = AdManagerHolder.getAdManager().createAdNative(this);
        AdManagerHolder.getAdManager().requestPermissionIfNecessary(this);
    }

    public final void loadBannerAd(String codeId, int expressViewWidth, int expressViewHeight) {
        // The container is made visible before the request and hidden again by either failure path
        // below.
        expressContainer.removeAllViews();
        expressContainer.setVisibility(View.VISIBLE); //展示

        // The request asks for up to three ads, but only the first one returned is used.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(600, 90)
                .build();

        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                ToastUtils.showShort(SketchTuseResultActivity.this, "load error : " + code + ", " + message);
                getExpressContainer(SketchTuseResultActivity.this).removeAllViews();
                getExpressContainer(SketchTuseResultActivity.this).setVisibility(View.GONE); //失败
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0){
                    getExpressContainer(SketchTuseResultActivity.this).setVisibility(View.GONE); //失败
                    return;
                }
                MobclickAgent.onEvent(SketchTuseResultActivity.this, "huatubannerad");
                setExpressAd(SketchTuseResultActivity.this, ads.get(0));
                // The banner rotates every 30 seconds. Listeners are attached before render() so
                // that onRenderSuccess places the view in the container.
                getExpressAd(SketchTuseResultActivity.this).setSlideIntervalTime(30 * 1000);
                attachExpressAd(SketchTuseResultActivity.this, getExpressAd(SketchTuseResultActivity.this));
                lastAdTime = System.currentTimeMillis();
                getExpressAd(SketchTuseResultActivity.this).render();
            }
        });
    }

    public final void showStartupAd() {
        String codeId = "YOUR_VIDEO_AD_CODE_ID";
        // The video ad is shown only for users at vipLevel 0 who have granted permissions, when
        // the drawing, privateCheck and videoAd flags allow it.
        boolean canShow = App.getInstance().vipLevel == 0 && App.getInstance().permissionsGranted && !App.getInstance().drawing && !App.getInstance().privateCheck && App.getInstance().videoAd;
        if (!canShow)
            return;
        VideoAdHelper.showVideoAd(this, codeId, null);
    }

}
