package com.cydalia.huahuasketch.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.app.hubert.guide.core.Controller;
import com.plattysoft.leonids.ParticleSystem;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;

import app.sketch.ui.BaseSketchActivity;
import app.sketch.core.helper.AdHolder;
import app.ads.AdManagerHolder;
import app.ads.ToastUtils;
import java.io.InputStream;
import java.util.List;

@SuppressLint("ResourceType")
public class Huatu extends BaseSketchActivity {

    @BindView(R.id.huatuye) public TextView huatuye;

    @BindView(R.id.hscrol2) public HorizontalScrollView hscrol2;

    public ImageView imageView3, canvasView, overlayView, hintView;

    public ImageButton  brushButton, cancelButton, redoButton, eraserButton, btnFill,
            toolButtonA, toolButtonB, toolButtonG, toolButtonH, toolButtonI, toolButtonJ, toolButtonL
            , progressButton, undoButton, undoButton2, toolButtonM;

    public FrameLayout canvasFrame;

    public LinearLayout colorPanelA, colorPanelB, bottomRow;

    public SeekBar saturationBar, hueBar, brightnessBar, alphaSeekBar;

    public TextView brushSizeText, countTextView;

    public RadioGroup radioGroup;

    public RadioButton radioButton2, radioButton3, radioButton4;

    public View divider;

    public Bitmap originalBitmap, drawBitmap, maskBitmap;

    public SoundPool soundPool;

    public boolean lastAdLoaded, adLoaded = false,
            clearAllowed = false, hasHistory = false, eraserMode = false,
            alphaMode = false, colorChanged = false, fadingOut = false, soundEnabled = true;

    public static int categoryId = 101;

    public int maxProgress = 10;
    public int itemCount = 10;
    public int alphaValue = 100;
    public int currentStep = 0;
    public int currentRegion = 0;
    public int soundId = 0;
    public int activeIndex = -1;

    public boolean completed = false;

    public int innovation = 100;
    public int clickCount = 0, colorIndex = 1;

    public int contentHeight;

    public ImageButton[] colorButtons = new ImageButton[56];
    public ImageButton[] toolbuttons = new ImageButton[9];
    public ImageButton[] historyButtons = new ImageButton[5];

    public int drawMode = 1;
    public static boolean[] colorUsed = new boolean[1000];
    public static int[] redValues = new int[1000];
    public static int[] greenValues = new int[1000];
    public static int[] blueValues = new int[1000];
    public static int[] slotSourceX = new int[1000];
    public static int[] slotSourceY = new int[1000];
    public static int[] slotExtra = new int[1000];

    public int brushCount = 5;
    public int[] brushSizes = new int[56];

    public int[] historyA = new int[2000];
    public int[] historyB = new int[2000];
    public int[] historyC = new int[2000];
    public int[] historyD = new int[2000];
    public int[] historyE = new int[2000];
    public int[] historyF = new int[2000];
    public int[] historyG = new int[5];
    public int[] historyH = new int[5];
    public int[] historyI = new int[5];

    public int[] fillX = new int[2000];
    public int[] fillY = new int[2000];
    public int[] fillC = new int[2000];
    public int[] fillD = new int[2000];
    public int[] fillA = new int[2000];
    public int[] fillB = new int[2000];

    public boolean[] historyEnabled = new boolean[2000];
    public int historyIndex = 0;
    public int historyTail = 0;
    public int[] bufferA = null;
    public int[] bufferB = null;

    public int brushSize = 0;

    public float baseScale = 0.2F;
    public float currentScale = 1.0F;
    public Matrix drawMatrix = new Matrix();
    public float offsetX, offsetY, initialOffsetX, initialOffsetY;
    public float fitHeight, fitWidth, baseScale2;

    public Bitmap overlayBitmap = null;
    public TTAdNative adNative;
    public TTNativeExpressAd expressAd;
    public long lastTimestamp = 0L;

    public Controller adLoader;

    public static boolean sharedFlag;
    public boolean monitorHit = false;
    public AdHolder adHolder;

    public static final int MESSAGE_ADAUTO = 20;
    public int pendingAction = 0;

    public static final int MESSAGE_PROGRESSBAR = 69;
    public boolean[] flagsB = new boolean[1000];

    public class ProgressThread extends Thread {

        @Override
        public void run() {
            // Sends alpha values 90, 80 ... 0 to the handler. The loop stops early once fadingOut
            // is cleared, either by the handler or elsewhere.
            for (int step = 1; step <= 10; step++) {
                // 停留30ms
                App.getInstance().sleep(30);
                if(fadingOut) {
                    Message msg = new Message();
                    msg.what = MESSAGE_PROGRESSBAR;
                    msg.arg1 = 100 - step * 10;
                    messageHandler.sendMessage(msg);
                }else {
                    break;
                }
            }
        }
    }

    public class AutoSaveThread extends Thread{
        @Override
        public void run(){
            while(adShown) {
                // monitorHit is cleared before posting, so each hit sends a single message, and
                // only while hintView is not visible.
                if (monitorHit && hintView.getVisibility() != View.VISIBLE ) {
                    monitorHit = false;
                    Message msg = new Message();
                    msg.what = MESSAGE_ADAUTO;
                    messageHandler.sendMessage(msg);
                }
                App.getInstance().sleep(200);
            }
        }
    }

    /**
     * This Handler is bound to the looper of the thread that creates the activity. Both worker
     * threads post here, so every view change runs on that thread and not on the worker.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_ADAUTO) {
                // pendingAction is cleared before acting, so repeated auto messages trigger the
                // action at most once.
                if(pendingAction == 2){
                    pendingAction = 0;
                    if(App.initCount != 2){
                        App.getInstance().startLoginForResult(Huatu.this, Huatu.this);
                    }else {// 转入会员页面
                        Intent myIntent = new Intent(Huatu.this, VipCharge.class);
                        startActivityForResult(myIntent, 58);
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }
                }
            }else if (msg.what == MESSAGE_PROGRESSBAR) {
                // 设置不透明度
                float h = msg.arg1 / 100.0f;
                if (h < 0.0f) {
                    h = 0.0f;
                }else if (h > 1.0f) {
                    h = 1.0f;
                }
                if (overlayView.getVisibility() == View.VISIBLE) {
                    overlayView.setAlpha(h);
                }
                // The last message (arg1 0) drops h below 0.05. This ends the fade and hides the
                // overlay, which also makes any later loop step break.
                if (h < 0.05f) {
                    fadingOut = false;
                    overlayView.setVisibility(View.INVISIBLE);
                }
            }
        }

    };

    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(alphaMode) {
                // The seek bar works in steps of 5 percent. For example, progress 20 gives
                // alphaValue 100, which is alpha 1.0. showColorPicker maps back with alphaValue/5.
                alphaValue = alphaSeekBar.getProgress() * 5;
                imageView3.setAlpha(alphaValue / 100.0f);
                setDepthText(alphaValue + "%");
            }else {
                // Only colour slot 32 follows the HSV bars. Other slots ignore hue, saturation and
                // brightness changes.
                if (colorIndex == 32) {
                    float[] hsv = new float[3]; // HSV值
                    hsv[0] = hueBar.getProgress();
                    hsv[1] = saturationBar.getProgress() / 100.0f;
                    hsv[2] = brightnessBar.getProgress() / 100.0f;
                    int color = Color.HSVToColor(hsv); // 转换为RGB颜色
                    brushButton.setBackgroundColor(color);
                    // Changing the custom colour clears colorChanged and resets the history button
                    // images.
                    colorChanged = false;
                    resetHistoryButtons();
                }
            }
        }
    };

    /**
     * Fits the whole drawing inside the screen width by the content height, keeping its aspect
     * ratio and centring it on the other axis. All three image views get the same matrix so the
     * layers stay aligned.
     */
    public final void fitImageToScreen(){
        Matrix matrix2 = new Matrix();
        int imageWidth = drawBitmap.getWidth();
        int imageHeight = drawBitmap.getHeight();
        float scale;

        int availableWidth = screenWidth;
        int availableHeight = contentHeight;

        // The left side uses integer division and the right side double division, so the image
        // ratio is cut to whole hundredths. For example, a 1000x800 image gives 125 and a
        // 1080x1920 area gives 56.25, so the width is fitted: scale 1.08, fitHeight 864, offsetY
        // (1920-864)/2 = 528. An imageHeight of 0 would throw ArithmeticException here.
        if ((imageWidth*100) / imageHeight >= (availableWidth*100.0) / availableHeight) {
            // 图片更宽，适配屏幕宽
            scale = availableWidth / (float) imageWidth;
            fitHeight = imageHeight * scale;
            // offsetX is set to 0 because the scaled width equals availableWidth exactly.
            offsetX = 0;
            offsetY = (availableHeight - fitHeight) / 2;
            baseScale = scale;
        }else { // 图片更高，适配屏幕高
            scale = availableHeight / (float) imageHeight;
            fitWidth = imageWidth * scale;
            offsetX = (availableWidth - fitWidth) / 2;
            // offsetY is set to 0 because the scaled height equals availableHeight exactly.
            offsetY = 0;
            baseScale = scale;
        }
        matrix2.postScale(scale, scale);
        matrix2.postTranslate(offsetX, offsetY);

        canvasView.setImageMatrix(matrix2);
        overlayView.setImageMatrix(matrix2);
        imageView3.setImageMatrix(matrix2);
        // Stores the fitted matrix and offsets as the baseline, and resets currentScale to 1, so
        // later zooming starts from the fitted view.
        drawMatrix.set(matrix2);
        baseScale2 = baseScale;
        initialOffsetX = offsetX;
        initialOffsetY = offsetY;
        currentScale = 1.0f;
    }

    /**
     * Zooms by scale on top of baseScale and places the bitmap point (centerX, centerY) at the
     * middle of the content area. It does not update drawMatrix.
     */
    public void setZoomTransform(int centerX, int centerY, float scale){
        Matrix matrix2 = new Matrix();
        int availableWidth = screenWidth;
        int availableHeight = contentHeight;

        currentScale = scale;
        // availableWidth/2 is integer division. For example, width 1080, baseScale 0.5, scale 2
        // and centerX 400 give 540 - 400 = 140.
        offsetX = (availableWidth/2) - baseScale * centerX * scale;
        offsetY = (availableHeight/2) - baseScale * centerY * scale;

        matrix2.postScale(baseScale * scale, baseScale * scale);
        matrix2.postTranslate(offsetX, offsetY);

        canvasView.setImageMatrix(matrix2);
        overlayView.setImageMatrix(matrix2);
        imageView3.setImageMatrix(matrix2);
    }

    /**
     * Switches the sliders into alpha mode. From here on, onProgressChanged edits the alpha of
     * imageView3 instead of the custom colour.
     */
    public void showColorPicker(){
        colorPanelA.setVisibility(View.INVISIBLE);
        colorPanelB.setVisibility(View.INVISIBLE);
        colorButtons[32].setImageResource(R.drawable.color33j);
        bottomRow.setVisibility(View.VISIBLE);
        alphaMode = true;
        // Setting progress here can fire onProgressChanged. Because alphaMode is already true,
        // that call goes to the alpha branch.
        alphaSeekBar.setProgress(alphaValue/5);
        setDepthText(alphaValue + "%");
    }

    public void resetHistoryButtons(){
        for (int hindex = 0; hindex < 5; ++hindex) {
            historyButtons[hindex].setImageResource(R.drawable.historybk);
        }
    }

    public final void initAds(){
        // 初始化广告
        adNative = AdManagerHolder.getAdManager().createAdNative(this);
        AdManagerHolder.getAdManager().requestPermissionIfNecessary(this);
    }

    public final void findExpressContainer(){
        canvasFrame = (FrameLayout) findViewById(R.id.express_container);
        canvasFrame.setVisibility(View.GONE);
    }

    public void onBitmapLoaded(){
        // drawMode is set to 2 even when loading failed and the activity finishes.
        drawMode = 2;
        if(drawBitmap == null) {
            // 提示不足
            App.getInstance().showToast(this,"手机内存不足，退出页面");
            finish();
            return;
        }
        // With an overlay bitmap present, canvasView shows it alone and the other two layers are
        // hidden.
        if(overlayBitmap != null) {
        canvasView.setImageBitmap(overlayBitmap);
        canvasView.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.INVISIBLE);
        imageView3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Redraws the progress button image for currentRegion out of maxProgress.
     */
    public void drawProgressBar(){
        // Skips the redraw when this region was already drawn. activeIndex starts at -1, so the
        // first call always draws.
        if(currentRegion == activeIndex){
            return;
        }
        InputStream inputStream;
        // At or past maxProgress, the finished background is used. The completed flag makes the
        // alert, sound, fireworks and vibration happen only once.
        if(currentRegion >= maxProgress){
            inputStream = getResources().openRawResource(R.drawable.jindutiao2tuse);
            if(!completed) {
                if(App.getInstance().newUser)
                    App.getInstance().showAlert(this,"已全部完成啦！<（￣▽￣）>点击右上角提交吧~~");
                completed = true;
                // A failure while playing the sound is ignored, so the rest of the completion
                // effects still run.
                try {
                    if(soundEnabled)
                        soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
                }catch (Throwable e){}
                spawnFireworks(1000);
                vibrate2(100);
            }
        }else {
            inputStream = getResources().openRawResource(R.drawable.jindutiaotuse);
        }

        // The decoded resource is copied to a mutable ARGB_8888 bitmap, because a Canvas can only
        // draw into a mutable bitmap.
        Bitmap baseBitmap = BitmapFactory.decodeStream(inputStream).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(baseBitmap);
        //底图上面画的任何内容都是是画在 baseBitmap 上的，所以在后边显示时 需要显示 baseBitmap 图片；

        Paint paint = new Paint();        //加载画笔
        paint.setAlpha(255);    //设置不透明

        Bitmap textImage = App.getInstance().createTextBitmap("已完成" + currentRegion + "/" + maxProgress, 0xFFFE779C, 10);
        Rect src1=new Rect(0,0,textImage.getWidth(),textImage.getHeight());
        // The text is scaled to 57 px high, with its width following the aspect ratio. If that
        // width would be over 280, the width is held at 280 and the height shrinks. For example,
        // 200x40 text gives width 285, so p becomes 280*40/200 = 56.
        int p = 57;
        int imgWidth = p* textImage.getWidth() / textImage.getHeight();//缩放文字

        if (imgWidth > 280) {
            p = 280 * textImage.getHeight() / textImage.getWidth();
            imgWidth = 280;
        }
        // The text's bottom edge is fixed at y 68 and its left edge at x 35, whatever height p
        // ends up with.
        Rect dst1=new Rect(35,68-p,35+imgWidth,68);
        canvas.drawBitmap(textImage, src1, dst1, paint);

        // No bar is drawn once complete, because the finished background is used instead.
        if (currentRegion < maxProgress) {
            inputStream = getResources().openRawResource(R.drawable.progresstuse);
            //在合成图片时进度条就需要的是读图
            Bitmap bit2 = BitmapFactory.decodeStream(inputStream).copy(Bitmap.Config.ARGB_8888, true);

            // The filled width is proportional to progress. For example, region 3 of 10 on a 500
            // px bar gives 150 px, drawn from x 325 to 475. The height is stretched into the 42 px
            // from y 19 to y 61.
            int stage = (currentRegion * bit2.getWidth()) / maxProgress;

            Rect src2=new Rect(0,0,stage,bit2.getHeight());
            Rect dst2=new Rect(325,19,325+stage,61);
            //这里和下面显示的时候需要的是调整指定进度 进度条的长宽，并非是调整进度图片原本的长款
            canvas.drawBitmap(bit2,src2,dst2,paint);
        }
        progressButton.setImageBitmap(baseBitmap);
        // Only the text bitmap is recycled. baseBitmap stays in use by progressButton.
        if(textImage != null && !textImage.isRecycled()){
            textImage.recycle();
        }
        // Recorded only after a successful draw, so an exception above leaves the next call free
        // to retry.
        activeIndex = currentRegion;
    }

    public final void loadBannerAd(final String codeId, final int expressViewWidth, final int expressViewHeight) {
        // Any exception while building or requesting the banner is swallowed, and the container
        // stays as it was set above.
        try {
            //清空之前的广告
            canvasFrame.removeAllViews();
            canvasFrame.setVisibility(View.VISIBLE);
            //设置广告的宽高等参数
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)//广告位ID
                    .setSupportDeepLink(true)
                    .setAdCount(3)//请求广告数量为1到3条
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)//期望模板广告view的size
                    .setImageAcceptedSize(600, 90)
                    .build();

            adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    ToastUtils.showShort(Huatu.this, "load error : " + code + ", " + message);
                    canvasFrame.removeAllViews();
                    canvasFrame.setVisibility(View.GONE);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null or empty result hides the container, so no blank space is left.
                    if (ads == null || ads.size() == 0){
                        canvasFrame.setVisibility(View.GONE);
                        return;
                    }
                    // Up to three ads are requested, but only the first one is bound and rendered.
                    expressAd = ads.get(0);
                    expressAd.setSlideIntervalTime(30 * 1000);
                    bindNativeAd(expressAd);
                    expressAd.render();//调用render开始渲染广告
                }
            });
        }catch (Throwable e){}
    }

    public void spawnBubble(int color, int burstX, int burstY, int lifeTime) {
        // 创建图片
        float sizeInDp = 6.0f;
        // Particles are drawn as a 32 px circle, and scale is the ratio of the 6 dp size in pixels
        // to 32. For example, 18 px gives 0.5625.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        int newSize = App.getInstance().dpToPixels(this, sizeInDp);
        float scale = newSize * 1.0f / bitmap.getWidth();

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAlpha(200);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2, paint);

        // 初始化粒子系统
        ParticleSystem parSystem = new ParticleSystem(this, 1000,
                new BitmapDrawable(getResources(), bitmap), 400);

        parSystem.setSpeedModuleAndAngleRange(0.05f, 0.4f, 0, 360);

        parSystem.setScaleRange(Math.min(0.2f, scale / 4),
                scale * 1.5f);

        parSystem.emit(burstX, burstY, 200, lifeTime);
    }

    /**
     * Launches nine same-sized particle bursts, one per colour, from a point half-way across and a
     * quarter of the way down the screen.
     */
    public void spawnFireworks(int lifeTime) {
        // 创建图片
        int clickX = screenWidth/2, clickY = screenHeight/4;
        ParticleSystem sfixedSystem;
        Bitmap redSquare = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap greenSquare = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap blueSquare = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap purpleSquare = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap yellowSquare = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap cyanSquare = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap orangeSquare = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap purpleSquare2 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap pinkSquare = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        float sizeInDp = 6.0f;
        int sizeInPixels = App.getInstance().dpToPixels(this, sizeInDp);
        float scale = sizeInPixels * 1.0f / redSquare.getWidth();

        Canvas tmpcanvas = new Canvas(redSquare);
        Canvas tmpcanvas2 = new Canvas(greenSquare);
        Canvas tmpcanvas3 = new Canvas(blueSquare);
        Canvas tmpcanvas4 = new Canvas(purpleSquare);
        Canvas tmpcanvas5 = new Canvas(yellowSquare);
        Canvas tmpcanvas6 = new Canvas(cyanSquare);
        Canvas tmpcanvas7 = new Canvas(orangeSquare);
        Canvas tmpcanvas8 = new Canvas(purpleSquare2);
        Canvas tmpcanvas9 = new Canvas(pinkSquare);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAlpha(200);
        tmpcanvas.drawCircle(redSquare.getWidth() / 2, redSquare.getHeight() / 2,
                Math.min(redSquare.getWidth(), redSquare.getHeight()) / 2, paint);
        paint.setColor(Color.GREEN);
        tmpcanvas2.drawCircle(redSquare.getWidth() / 2, redSquare.getHeight() / 2,
                Math.min(redSquare.getWidth(), redSquare.getHeight()) / 2, paint);
        paint.setColor(Color.BLUE);
        tmpcanvas3.drawCircle(redSquare.getWidth() / 2, redSquare.getHeight() / 2,
                Math.min(redSquare.getWidth(), redSquare.getHeight()) / 2, paint);
        paint.setColor(Color.MAGENTA);
        tmpcanvas4.drawCircle(redSquare.getWidth() / 2, redSquare.getHeight() / 2,
                Math.min(redSquare.getWidth(), redSquare.getHeight()) / 2, paint);
        paint.setColor(Color.YELLOW);
        tmpcanvas5.drawCircle(redSquare.getWidth() / 2, redSquare.getHeight() / 2,
                Math.min(redSquare.getWidth(), redSquare.getHeight()) / 2, paint);
        paint.setColor(Color.CYAN);
        tmpcanvas6.drawCircle(redSquare.getWidth() / 2, redSquare.getHeight() / 2,
                Math.min(redSquare.getWidth(), redSquare.getHeight()) / 2, paint);
        paint.setColor(0xFFFA7296);
        tmpcanvas7.drawCircle(redSquare.getWidth() / 2, redSquare.getHeight() / 2,
                Math.min(redSquare.getWidth(), redSquare.getHeight()) / 2, paint);
        paint.setColor(0xFF7D2500);
        tmpcanvas8.drawCircle(redSquare.getWidth() / 2, redSquare.getHeight() / 2,
                Math.min(redSquare.getWidth(), redSquare.getHeight()) / 2, paint);
        paint.setColor(0xFFFB8C4A);
        tmpcanvas9.drawCircle(redSquare.getWidth() / 2, redSquare.getHeight() / 2,
                Math.min(redSquare.getWidth(), redSquare.getHeight()) / 2, paint);
        // 初始化粒子系统
        int fireNum = 60;
        // Screens narrower than 720 px get half the particles per colour, which is 30 instead of
        // 60.
        if(screenWidth < 720) fireNum = 60/2;
        sfixedSystem = new ParticleSystem(this, 1000,
                new BitmapDrawable(getResources(), redSquare), 3000);

        sfixedSystem.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);

        sfixedSystem.setScaleRange(Math.min(0.2f, scale / 2),
                scale * 3);

        sfixedSystem.setAcceleration(0.0005f, 90);

        sfixedSystem.emit(clickX, clickY, fireNum, lifeTime);

        ParticleSystem sfixedSystem2 = new ParticleSystem(this, 1000,
                new BitmapDrawable(getResources(), greenSquare), 3000);

        sfixedSystem2.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);

        sfixedSystem2.setScaleRange(Math.min(0.2f, scale / 2),
                scale * 3);

        sfixedSystem2.setAcceleration(0.0005f, 90);

        sfixedSystem2.emit(clickX, clickY, fireNum, lifeTime);

        ParticleSystem sfixedSystem3 = new ParticleSystem(this, 1000,
                new BitmapDrawable(getResources(), blueSquare), 3000);

        sfixedSystem3.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);

        sfixedSystem3.setScaleRange(Math.min(0.2f, scale / 2),
                scale * 3);

        sfixedSystem3.setAcceleration(0.0005f, 90);

        sfixedSystem3.emit(clickX, clickY, fireNum, lifeTime);

        ParticleSystem sfixedSystem4 = new ParticleSystem(this, 1000,
                new BitmapDrawable(getResources(), purpleSquare), 3000);

        sfixedSystem4.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);

        sfixedSystem4.setScaleRange(Math.min(0.2f, scale / 2),
                scale * 3);

        sfixedSystem4.setAcceleration(0.0005f, 90);

        sfixedSystem4.emit(clickX, clickY, fireNum, lifeTime);

        ParticleSystem sfixedSystem5 = new ParticleSystem(this, 1000,
                new BitmapDrawable(getResources(), yellowSquare), 3000);

        sfixedSystem5.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);

        sfixedSystem5.setScaleRange(Math.min(0.2f, scale / 2),
                scale * 3);

        sfixedSystem5.setAcceleration(0.0005f, 90);

        sfixedSystem5.emit(clickX, clickY, fireNum, lifeTime);

        ParticleSystem sfixedSystem6 = new ParticleSystem(this, 1000,
                new BitmapDrawable(getResources(), cyanSquare), 3000);

        sfixedSystem6.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);

        sfixedSystem6.setScaleRange(Math.min(0.2f, scale / 2),
                scale * 3);

        sfixedSystem6.setAcceleration(0.0005f, 90);

        sfixedSystem6.emit(clickX, clickY, fireNum, lifeTime);

        ParticleSystem sfixedSystem7 = new ParticleSystem(this, 1000,
                new BitmapDrawable(getResources(), orangeSquare), 3000);

        sfixedSystem7.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);

        sfixedSystem7.setScaleRange(Math.min(0.2f, scale / 2),
                scale * 3);

        sfixedSystem7.setAcceleration(0.0005f, 90);

        sfixedSystem7.emit(clickX, clickY, fireNum, lifeTime);

        ParticleSystem sfixedSystem8 = new ParticleSystem(this, 1000,
                new BitmapDrawable(getResources(), purpleSquare2), 3000);

        sfixedSystem8.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);

        sfixedSystem8.setScaleRange(Math.min(0.2f, scale / 2),
                scale * 3);

        sfixedSystem8.setAcceleration(0.0005f, 90);

        sfixedSystem8.emit(clickX, clickY, fireNum, lifeTime);

        ParticleSystem sfixedSystem9 = new ParticleSystem(this, 1000,
                new BitmapDrawable(getResources(), pinkSquare), 3000);

        sfixedSystem9.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);

        sfixedSystem9.setScaleRange(Math.min(0.2f, scale / 2),
                scale * 3);

        sfixedSystem9.setAcceleration(0.0005f, 90);

        sfixedSystem9.emit(clickX, clickY, fireNum, lifeTime);
    }

    /**
     * The label keeps a fixed prefix with a space before the given value.
     */
    public void setDepthText(String depth) {brushSizeText.setText("线稿深度" + " " + depth);}
}
