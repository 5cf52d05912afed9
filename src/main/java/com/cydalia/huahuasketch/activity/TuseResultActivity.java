/*
 * Shows the finished result of a coloring session as a share card and offers saving, sharing,
 * signing and ads. onCreate reads the picture id and session statistics from the launching Intent
 * and loads the colored image and the outline image from app storage into originalBitmap and
 * outlineBitmap. Only after that does it call initSignView, whose refreshResultImage passes both
 * bitmaps to createShareBitmap to build resultBitmap. resultBitmap is what the result button
 * displays and what the share methods send. signText, read from or written to a name file, is the
 * signer drawn onto the card. onDestroy detaches the view and then recycles whichever of the three
 * bitmaps are still live.
 */
package com.cydalia.huahuasketch.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

import app.sketch.ui.BaseSketchActivity;
import app.ads.AdManagerHolder;
import app.ads.DislikeDialog;
import app.ads.ToastUtils;
import app.sketch.AnimationUtil;
import app.sketch.ShareHelper;
import app.sketch.VideoAdHelper;
import app.statusbar.util.StatusBarHelper;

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
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Layout actions such as save, share, home, back and changeqianming are public methods that take a
 * View, the form used by click handlers. share() also calls the share methods directly with null,
 * since they do not read the view.
 */
public class TuseResultActivity extends BaseSketchActivity{
    /**
     * Signer name drawn on the card. It is empty until initSignView loads the saved name or the
     * signature dialog sets it.
     */
    private String signText="";
    /**
     * Composed share card. It is null until refreshResultImage runs, and the share methods do
     * nothing while it is null.
     */
    Bitmap resultBitmap=null;
    /**
     * True while the sign and save panels are shown; each tap on the result image flips it.
     */
    private boolean panelVisible = true;

    /**
     * Session statistics copied from the Intent extras in onCreate and printed as labels on the
     * card. colorCount also bounds the distinct-color scan in refreshResultImage.
     */
    private int innovationPercent = 0;
    private int classicPercent = 0;
    private int colorCount = 10;
    private int clickCount = 0;

    /**
     * Picture id from the Intent. It selects the per-picture folders under the app storage
     * directory that hold the colored image, the outline and the sample picture.
     */
    private int picId = 0;

    /**
     * Outline opacity as a percent, turned into a Paint alpha by percent*255/100, so 100 gives 255
     * and 40 gives 102. Because it is static, it keeps the last value across instances when
     * onCreate cannot read the extras.
     */
    public static int bitmapAlphaPercent = 100;

    /**
     * Colored picture as a mutable ARGB_8888 copy. It is null when loading fails, which makes
     * onCreate finish.
     */
    private Bitmap originalBitmap = null;
    /**
     * Outline drawn over the colored picture. After onCreate it is either the decoded file or an
     * alpha-only mask built from it.
     */
    private Bitmap outlineBitmap = null;

    /**
     * Views bound by ButterKnife.bind in onCreate. result shows resultBitmap and toggles the two
     * panels when tapped.
     */
    @BindView(R.id.result)
    ImageButton result;
    @BindView(R.id.set_sign)
    RelativeLayout setSign;
    @BindView(R.id.set_save)
    LinearLayout setSave;

    /**
     * Builds a new card bitmap: the colored picture with its outline inside a pink border, then a
     * divider image, a footer with a QR image and text lines, and statistic labels. Each text is
     * rendered to a bitmap by the App helper and stretched into a Rect. The Rect's height is a
     * fraction of the QR height and its width keeps the text's aspect ratio. The caller owns the
     * returned bitmap, while every temporary bitmap is recycled before returning. The
     * outlineBitmap field must be non-null.
     */
    private Bitmap createShareBitmap(Bitmap bitmap,String signer, String artist, String diff, String innovation, String classic, String colornum, String click,String date){

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int minWidth = 800;
        // Narrow inputs are scaled up to 800 px wide, keeping the aspect ratio, so the footer text
        // keeps a usable size. For example, a 600x900 picture is laid out as 800x1200.
        if(width<minWidth){
            width = minWidth;
            height = minWidth*bitmap.getHeight()/bitmap.getWidth();
        }
        // The border is 2.5 % of the width; with width 800 it is 20 px, giving width2 = 840.
        int padding = width*5/200;
        int width2 = width+padding*2;
        // Continuing the example: 840*0.5 + 1200 + 40 = 1660 px of total height.
        int height2 = (int)(width2*0.5+height+padding*2);      //图片下方多出宽度一半的区域,用于签名和二维码

        Bitmap canvasBitmap = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(canvasBitmap);  //初始化画布绘制的图像到canvasBitmap上

        Paint picPaint = new Paint();
        picPaint.setAlpha(255);     //原图透明度不变
        picPaint.setAntiAlias(true);
        picPaint.setDither(true);
        picPaint.setFilterBitmap(true);

        /**
         *  Rect(int left, int top, int right, int bottom)
         *  左，上，右，下
         */
        //画粉色底
        canvas.drawColor(getResources().getColor(R.color.pink));

        //原图
        Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The inner picture height for the bordered width keeps the aspect ratio. With the
        // example, (840-40)*1200/800 = 1200, so the picture fills (20,20)-(820,1220).
        int innerHeight = (width2-padding*2)*height/width;
        Rect imgRect = new Rect(padding, padding, width2-padding, innerHeight+padding);    //设置canvas画图的大小,左上右下
        // The source Rect covers the whole input, so the picture is scaled into imgRect rather
        // than cropped.
        canvas.drawBitmap(bitmap, bitmapRect, imgRect, picPaint);

        //轮廓
        picPaint.setAlpha(bitmapAlphaPercent*255/100);   //设置轮廓透明度,有变化的
        // Reuses the picture's source and destination Rects so the outline lands over the picture,
        // with the alpha set from bitmapAlphaPercent.
        canvas.drawBitmap(outlineBitmap, bitmapRect, imgRect, picPaint);

        // Resets to opaque so the footer images and texts are not faded by the outline alpha.
        picPaint.setAlpha(255);

        //llimg
        Bitmap llimg = BitmapFactory.decodeResource(getResources(), R.drawable.finishline);
        bitmapRect = new Rect(0,0,llimg.getWidth(),llimg.getHeight());
        // The divider height scales the drawable to the full canvas width while keeping its aspect
        // ratio.
        int height3 = (width2 * llimg.getHeight())/llimg.getWidth();
        Rect imgRec2 = new Rect(0, padding*3/2 + innerHeight, width2 , height+padding*3/2+height3);
        canvas.drawBitmap(llimg, bitmapRect, imgRec2, picPaint);


        //bottombg
        Bitmap bottombg = BitmapFactory.decodeResource(getResources(), R.drawable.erweima_bg);
        bitmapRect = new Rect(0,0,bottombg.getWidth(),bottombg.getHeight());
        // The footer background spans the inner width. Its scaled height height4 sets the vertical
        // spacing of the text rows through fractions such as height4/12.
        int height4 = ((width2-padding*2) * bottombg.getHeight())/bottombg.getWidth();
        int bottomTop = height+padding*2+height3;
        Rect imgRec4 = new Rect(padding, bottomTop, width2 - padding, bottomTop+height4);
        canvas.drawBitmap(bottombg, bitmapRect,imgRec4,picPaint);

        //qr
        Bitmap qr = BitmapFactory.decodeResource(getResources(), R.drawable.erweima);
        bitmapRect = new Rect(0,0,qr.getWidth(),qr.getHeight());
        // The QR image is one fifth of the canvas width (168 px when width2 is 840). Its scaled
        // height height5 is the unit for every text height below.
        int height5 = (width2/5 * qr.getHeight())/qr.getWidth();
        int qrTop = bottomTop+height4/12;
        Rect imgRec5 = new Rect(2*padding, qrTop, 2*padding+width2/5, qrTop+height5);
        canvas.drawBitmap(qr, bitmapRect,imgRec5,picPaint);

        //ZUOZHE
        int right = 3*padding+width2/5;
        int textTop = height+padding*3+height3;

        Bitmap zuozheBitmap = App.getInstance().createTextBitmap("涂色者："+signer, getResources().getColor(R.color.colorZuozhe),0);
        bitmapRect = new Rect(0,0,zuozheBitmap.getWidth(),zuozheBitmap.getHeight());
        // The signer line is one third of the QR height tall; its width follows the text bitmap's
        // aspect ratio.
        int width6 = zuozheBitmap.getWidth()*(height5/3)/zuozheBitmap.getHeight();
        int zuozheTop = textTop+height4/12;
        Rect imgRec6 = new Rect(right, zuozheTop, right+width6, zuozheTop+height5/3);
        canvas.drawBitmap(zuozheBitmap, bitmapRect,imgRec6,picPaint);

        Bitmap yishuBitmap = App.getInstance().createTextBitmap("的艺术天赋与", getResources().getColor(R.color.colorYishu),0);
        bitmapRect = new Rect(0,0,yishuBitmap.getWidth(),yishuBitmap.getHeight());
        // Small connecting texts are a quarter of the QR height. They sit from 75 % of height5
        // down to the row bottom, so they share a baseline with the larger artist name.
        int width7 = yishuBitmap.getWidth()*(height5/4)/yishuBitmap.getHeight();
        int lineTop = height+padding+height3;
        int rowTop = lineTop+height4/12;
        int smallTop = rowTop+height5*75/100;
        int rowBottom = rowTop+height5;
        int yishuRight = right+width7;
        Rect imgRec7 = new Rect(right, smallTop, yishuRight, rowBottom);
        canvas.drawBitmap(yishuBitmap, bitmapRect,imgRec7,picPaint);

        //画家,宽度超过二维码宽度时按二维码宽度缩放
        Bitmap artistBitmap = App.getInstance().createTextBitmap(artist, getResources().getColor(R.color.colorName),0);
        bitmapRect = new Rect(0,0,artistBitmap.getWidth(),artistBitmap.getHeight());
        int height6 = height5*2/5;
        // The artist name is two fifths of the QR height tall; if that makes it wider than
        // width2/5, it is shrunk to that width instead. For example, a 400x50 text with height5
        // 168 gives height6 67 and width 536. That is over 168, so it becomes 168 wide and
        // 50*168/400 = 21 tall.
        int qmword = artistBitmap.getWidth()*height6/artistBitmap.getHeight();
        int qmheight = height6;
        if(qmword>width2/5){
            qmheight = artistBitmap.getHeight()*(width2/5)/artistBitmap.getWidth();
            qmword = width2/5;
        }
        // The artist name is bottom-aligned at qmBottom so a shrunk name still sits on the row's
        // baseline.
        int qmBottom = lineTop+height4/10+height5;
        int qmRight = yishuRight+qmword;
        Rect imgRec8 = new Rect(yishuRight + padding/2, qmBottom-qmheight, qmRight + padding/2, qmBottom);
        canvas.drawBitmap(artistBitmap, bitmapRect,imgRec8,picPaint);

        Bitmap ssxsBitmap = App.getInstance().createTextBitmap("仅相差", getResources().getColor(R.color.colorYishu),0);
        bitmapRect = new Rect(0,0,ssxsBitmap.getWidth(),ssxsBitmap.getHeight());
        int width8 = ssxsBitmap.getWidth()*(height5/4)/ssxsBitmap.getHeight();
        // Each following text starts where the previous one ended plus a padding fraction, so the
        // row reads as one sentence.
        int ssxsRight = qmRight+width8;
        Rect imgRec9 = new Rect(qmRight + padding, smallTop, ssxsRight + padding, rowBottom);
        canvas.drawBitmap(ssxsBitmap, bitmapRect,imgRec9,picPaint);

        Bitmap diffBitmap = App.getInstance().createTextBitmap(diff, getResources().getColor(R.color.colorName),0);
        bitmapRect = new Rect(0,0,diffBitmap.getWidth(),diffBitmap.getHeight());
        int width9 = diffBitmap.getWidth()*height6/diffBitmap.getHeight();
        int diffTop = lineTop+height4/9;
        // The difference value spans 60 % to 100 % of height5 below diffTop, making it a little
        // larger than the small connecting texts.
        Rect imgRec10 = new Rect(ssxsRight + padding*3/2, diffTop+height5*60/100, ssxsRight+width9+padding*3/2, diffTop+height5);
        canvas.drawBitmap(diffBitmap, bitmapRect,imgRec10,picPaint);

        //labels
        int labelHeight = height5*1/4;
        int labelTop = textTop+height4;
        int labelBottom = labelTop+labelHeight;
        int secondTop = height+padding*5+height3+height4+labelHeight;
        int secondBottom = secondTop+labelHeight;
        // The right label column starts a third of the canvas width plus two paddings from the
        // left edge.
        int right2 = width2/3+padding*2;

        Bitmap innovationBitmap = App.getInstance().createTextBitmap(innovation, getResources().getColor(R.color.colorWhite),0);
        bitmapRect = new Rect(0,0,innovationBitmap.getWidth(),innovationBitmap.getHeight());
        int width10 = innovationBitmap.getWidth()*labelHeight/innovationBitmap.getHeight();
        Rect imgRec11 = new Rect(padding, labelTop,  padding+width10, labelBottom);
        canvas.drawBitmap(innovationBitmap, bitmapRect,imgRec11,picPaint);

        Bitmap colornumBitmap = App.getInstance().createTextBitmap(colornum, getResources().getColor(R.color.colorWhite),0);
        bitmapRect = new Rect(0,0,colornumBitmap.getWidth(),colornumBitmap.getHeight());
        int width11 = colornumBitmap.getWidth()*labelHeight/colornumBitmap.getHeight();
        Rect imgRec12 = new Rect(padding, secondTop,  padding+width11, secondBottom);
        canvas.drawBitmap(colornumBitmap, bitmapRect,imgRec12,picPaint);

        Bitmap classicBitmap = App.getInstance().createTextBitmap(classic, getResources().getColor(R.color.colorWhite),0);
        bitmapRect = new Rect(0,0,classicBitmap.getWidth(),classicBitmap.getHeight());
        int width12 = classicBitmap.getWidth()*labelHeight/classicBitmap.getHeight();
        Rect imgRec13 = new Rect(right2, labelTop,  right2+width12, labelBottom);
        canvas.drawBitmap(classicBitmap, bitmapRect,imgRec13,picPaint);

        Bitmap clickBitmap = App.getInstance().createTextBitmap(click, getResources().getColor(R.color.colorWhite),0);
        bitmapRect = new Rect(0,0,clickBitmap.getWidth(),clickBitmap.getHeight());
        int width13 = clickBitmap.getWidth()*labelHeight/clickBitmap.getHeight();
        Rect imgRec14 = new Rect(right2, secondTop,  right2+width13, secondBottom);
        canvas.drawBitmap(clickBitmap, bitmapRect,imgRec14,picPaint);

        Bitmap dateBitmap = App.getInstance().createTextBitmap(date, getResources().getColor(R.color.colorWhite),0);
        bitmapRect = new Rect(0,0,dateBitmap.getWidth(),dateBitmap.getHeight());
        int width14 = dateBitmap.getWidth()*labelHeight/dateBitmap.getHeight();
        // The date label is right-aligned at the inner edge and centered on dateCenter with
        // half-height height5/8, so its total height equals labelHeight.
        int dateCenter = height+padding*4+height3+height4+labelHeight;
        int dateHalf = height5*1/8;
        Rect imgRec15 = new Rect(width2-padding-width14, dateCenter-dateHalf,  width2-padding, dateCenter+dateHalf);
        canvas.drawBitmap(dateBitmap, bitmapRect,imgRec15,picPaint);

        // Only temporaries are recycled here. The input bitmap, outlineBitmap and the returned
        // canvasBitmap stay alive for the caller.
        if(!dateBitmap.isRecycled())
        {
            dateBitmap.recycle();
        }
        if(!clickBitmap.isRecycled())
        {
            clickBitmap.recycle();
        }
        if(!classicBitmap.isRecycled())
        {
            classicBitmap.recycle();
        }
        if(!colornumBitmap.isRecycled())
        {
            colornumBitmap.recycle();
        }
        if(!innovationBitmap.isRecycled())
        {
            innovationBitmap.recycle();
        }
        if(!diffBitmap.isRecycled())
        {
            diffBitmap.recycle();
        }
        if(!ssxsBitmap.isRecycled())
        {
            ssxsBitmap.recycle();
        }
        if(!artistBitmap.isRecycled())
        {
            artistBitmap.recycle();
        }
        if(!yishuBitmap.isRecycled())
        {
            yishuBitmap.recycle();
        }
        if(!zuozheBitmap.isRecycled())
        {
            zuozheBitmap.recycle();
        }
        if(!qr.isRecycled())
        {
            qr.recycle();
        }
        if(!bottombg.isRecycled())
        {
            bottombg.recycle();
        }
        if(!llimg.isRecycled())
        {
            llimg.recycle();
        }
        return canvasBitmap;
    }

    /**
     * Banner ad state: the SDK loader, the container that receives the rendered ad, the ad object
     * in use and the time its load finished.
     */
    private TTAdNative adNative;
    private FrameLayout adContainer;
    private TTNativeExpressAd adView;
    private long adLoadTime;

    /**
     * Shows a video ad only when every checked App flag allows it: VIP level 0, privacy agreed,
     * permissions granted, not drawing, no private check and the video-ad switch on. Any failing
     * flag returns without a call.
     */
    private void showInterstitialAd(){
        boolean showInter = App.getInstance().vipLevel == 0 && App.getInstance().privacyAgreed && App.getInstance().permissionsGranted
                && !App.getInstance().drawing && !App.getInstance().privateCheck && App.getInstance().tuseEnterVideoAd;
        if(!showInter){
            return;
        }
        VideoAdHelper.showVideoAd(this,"YOUR_VIDEO_AD_ID", null);
    }

    /**
     * Recomputes the card from originalBitmap, the current signText, the statistics and today's
     * date, and shows it on the result button. A random painter name is chosen only when the app's
     * 1f folder exists. On a run where the folder is missing, it is created and the default name
     * is kept. Without originalBitmap the method only shows a low-memory toast.
     */
    public void refreshResultImage(){
        if(originalBitmap==null){
            App.getInstance().showToast(TuseResultActivity.this,"手机内存不足，退出页面");
            return;
        }
        String artist = "达·芬奇";
        String pathFolder = App.getCssDirPath()+"/1f";
        File filePath = new File(pathFolder);

        if (filePath.exists()) {
            // Math.random()*20 truncates to 0..19. The first name takes three values (3 in 20),
            // the next five names take two values each, and the rest take one each.
            int rand_int1 = (int) (Math.random()*20);
            if(rand_int1==0 || rand_int1==1 || rand_int1==2){
                artist="宫崎骏";
            }else if(rand_int1==3 || rand_int1==4){
                artist="新海诚";
            }else if(rand_int1==5 || rand_int1==6){
                artist="梵高";
            }else if(rand_int1==7 || rand_int1==8){
                artist="达·芬奇";
            }else if(rand_int1==9 || rand_int1==10){
                artist="徐悲鸿";
            }else if(rand_int1==11 || rand_int1==12){
                artist="张大千";
            }else if(rand_int1==13){
                artist="莫奈";
            }else if(rand_int1==14){
                artist="伦勃朗";
            }else if(rand_int1==15){
                artist="毕加索";
            }else if(rand_int1==16){
                artist="米开朗基罗";
            }else if(rand_int1==17){
                artist="吴道子";
            }else if(rand_int1==18){
                artist="顾恺之";
            }else if(rand_int1==19){
                artist="保罗·塞尚";
            }else{
                artist="宫崎骏";
            }
        }else{
            filePath.mkdirs();
        }

        // Counts distinct colors among the first colorCount regions. Each region's red, green and
        // blue entries in the Huatu arrays are compared with earlier regions still marked
        // distinct, and a match marks the region a duplicate and adds one to kind. For example,
        // colors A, B, A, C give kind 1 and colornum 3. The Huatu arrays must hold at least
        // colorCount entries.
        int kind = 0;
        boolean[] diffc = new boolean[colorCount];
        for(int i = 0;i<colorCount;i++){
            diffc[i] = true;
            for(int j =0;j<i;j++){
                if(diffc[j]==true)
                {
                    if(Huatu.redValues[i]==Huatu.redValues[j] && Huatu.greenValues[i]==Huatu.greenValues[j] && Huatu.blueValues[i]==Huatu.blueValues[j]){
                        diffc[i] = false;
                        kind = kind + 1;
                        // Stopping at the first match keeps a duplicate from being counted more
                        // than once.
                        break;
                    }
                }
            }
        }
        int colornum = colorCount - kind;

        // Fixed difference text, passed as the diff argument of createShareBitmap.
        String name = "1%";
        String innovation = "创新度:"+innovationPercent+"%";
        String classic = "经典度:"+classicPercent+"%";
        String colornum2 = "使用颜色数量:"+colornum;
        String click = "有效点击次数:"+clickCount;
        // The date is today in yyyy-MM-dd form, so the card shows the day it was rendered.
        SimpleDateFormat    sdf     =   new SimpleDateFormat("yyyy-MM-dd");
        String    date    =    sdf.format(new Date());
        String datatime = "日期:"+date;
        resultBitmap = createShareBitmap(originalBitmap,signText, artist, name, innovation, classic, colornum2, click,datatime);
        // The result button gets the new card right away, so a signature change is visible without
        // reopening the screen.
        result.setImageBitmap(resultBitmap);
    }

    /**
     * Loads the extras, both bitmaps and then the saved signature, in that order. A failure to get
     * either bitmap shows an error toast and finishes before the card, analytics event or ads are
     * set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuse_result);
        ButterKnife.bind(this);

        // Reset on each creation; only home() sets it to true.
        returnToHome = false;

        // Missing extras throw inside this block and are swallowed. The fields then keep their
        // defaults: picId 0, colorCount 10, zero statistics and the previous static alpha.
        try{    //接收参数
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            picId = extras.getInt("picnum",0);
            colorCount = extras.getInt("totalquyu0",10);
            extras.getInt("totalquyu",10);
            extras.getInt("colornum",0);
            clickCount = extras.getInt("js",0);
            innovationPercent = extras.getInt("chuangxin",0);
            classicPercent = extras.getInt("xiangsi",0);
            bitmapAlphaPercent = extras.getInt("xgsd",100);
        }
        catch (Throwable t){

        }
        StatusBarHelper.setImmersive(this);
        StatusBarHelper.setColor(this, getResources().getColor(R.color.pink),0);

        // Colored picture for this picId. If decodeStream returns null, copy throws, and the catch
        // turns that into a null originalBitmap.
        File file = new File(App.getCssDirPath()+"/piccache/"+picId+"/data2");
        if(file.exists()){
            try {
                FileInputStream fn3 = new FileInputStream(file);
                // copy yields a mutable ARGB_8888 bitmap separate from the decoded one.
                originalBitmap = BitmapFactory.decodeStream(fn3).copy(Bitmap.Config.ARGB_8888, true);
                fn3.close();
            }catch (Throwable t){
                originalBitmap = null;
            }
        }else{
            originalBitmap = null;
        }

        try{
            // Reads the outline and, if it looks like opaque line art rather than an alpha mask,
            // converts it into a black mask whose alpha carries the lines.
            int lunkuostatus=0; //1表示轮廓大部分不透明,需要转换为透明度轮廓
            String lunkuoPath = App.getCssDirPath()+"/zuixinpic/"+picId+"/lunkuodata";
            FileInputStream lunkuofn;
            lunkuofn = new FileInputStream(lunkuoPath);
            outlineBitmap = BitmapFactory.decodeStream(lunkuofn).copy(Bitmap.Config.ARGB_8888, true);

            int[] pixColor = new int[outlineBitmap.getWidth()*outlineBitmap.getHeight()];
            outlineBitmap.getPixels(pixColor, 0, outlineBitmap.getWidth(),0,0,outlineBitmap.getWidth(),outlineBitmap.getHeight());
            // 统计不透明像素数量
            int numA = 0;
            int AColor = 0;
            for(int i=0;i<outlineBitmap.getHeight();i++)
            {
                for(int j=0;j<outlineBitmap.getWidth();j++)
                {
                    // Alpha is the top byte of each ARGB int; only pixels above 128 count as
                    // opaque.
                    AColor = (pixColor[i * (outlineBitmap.getWidth()) + j]>>24)&0xff;  //透明度A:0为透明，255为不透明
                    if(AColor>128){
                        numA = numA+1;
                    }
                }
            }
            // Conversion is chosen when at least half the pixels are opaque. Integer division
            // applies, so 4 of 9 pixels suffice for a 3x3 image.
            if(numA>=outlineBitmap.getHeight()*outlineBitmap.getWidth()/2){
                lunkuostatus=1;
            }
            if(lunkuostatus==1){
                for(int i=0;i<outlineBitmap.getHeight();i++)
                {
                    for(int j=0;j<outlineBitmap.getWidth();j++)
                    {
                        int rgb = pixColor[i * (outlineBitmap.getWidth()) + j]&0xffffff;
                        // Alpha is 255 minus the smallest channel, so dark lines become opaque and
                        // white background becomes transparent. For example, RGB (40,60,200) gives
                        // 215 and white gives 0. The RGB bits are left at zero, so each pixel
                        // becomes black with that alpha.
                        int alpha = 255-Math.min(rgb%256,
                                Math.min((rgb >> 8) % 256,(rgb >> 16) % 256));
                        if(alpha>255){
                            alpha = 255;
                        }else if(alpha<0){
                            alpha = 0;
                        }
                        pixColor[i * (outlineBitmap.getWidth()) + j] = (alpha<<24);
                    }
                }
                // The converted pixels replace outlineBitmap with a new bitmap of the same size.
                outlineBitmap = Bitmap.createBitmap(pixColor,outlineBitmap.getWidth(),outlineBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
        }catch (Throwable t){
            // Any failure while reading or converting the outline, including a missing file, ends
            // the activity.
            App.getInstance().showToast(TuseResultActivity.this,"数据出错");
            finish();
            return;
        }

        // Both bitmaps must exist before initSignView, because it composes the card from them.
        if(originalBitmap==null || outlineBitmap == null){
            App.getInstance().showToast(TuseResultActivity.this,"数据出错");
            finish();
            return;
        }

        initSignView();

        MobclickAgent.onEvent(TuseResultActivity.this, "TuseResultActivity");
        // The container is hidden first, so it stays hidden when no ad is requested.
        initAdContainer();
        if (App.getInstance().vipLevel == 0 && App.getInstance().permissionsGranted && App.getInstance().tuseBizhiBannerAd) {
            if (App.getInstance().privacyAgreed) {
                try{
                    initAdNative();
                    // The banner is the screen width in dp, with a floor of 300, and 45 dp tall.
                    // Any SDK exception is swallowed so the page still works without ads.
                    int bannerWidth = Math.max(300,App.getInstance().pxToDp(TuseResultActivity.this,screenWidth));
                    loadBannerAd("YOUR_BANNER_AD_ID",bannerWidth,45);
                }catch (Throwable t){

                }
            }
        }
        showInterstitialAd();

    }

    /**
     * Detaches the card from the view before recycling, so the ImageButton does not keep drawing a
     * recycled bitmap. Each field is checked and then cleared, so a second recycle is not
     * attempted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        result.setImageBitmap(null);
        if(originalBitmap!=null && !originalBitmap.isRecycled())
        {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if(outlineBitmap!=null && !outlineBitmap.isRecycled())
        {
            outlineBitmap.recycle();
            outlineBitmap = null;
        }
        if(resultBitmap!=null && !resultBitmap.isRecycled())
        {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }

    private void initAdContainer() {
        adContainer = (FrameLayout) findViewById(R.id.express_container);
        adContainer.setVisibility(View.GONE);
    }

    /**
     * Must run before loadBannerAd, which uses adNative.
     */
    private void initAdNative() {
        adNative = AdManagerHolder.getAdManager().createAdNative(TuseResultActivity.this);
           //调用提前申请权限
        AdManagerHolder.getAdManager().requestPermissionIfNecessary(TuseResultActivity.this);
    }

    /**
     * Requests banner express ads of the given dp size into adContainer. The container is cleared
     * and shown at the start, and an error or empty result hides it again. Only the first returned
     * ad is used. It gets a 30-second rotation interval, listeners via bindAd, and render(), whose
     * success callback puts its view into the container.
     */
    private void loadBannerAd(String id, int imageWidth,int imageHeight) {
        adContainer.removeAllViews();
        adContainer.setVisibility(View.VISIBLE);
        //广告请求参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(id)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(imageWidth,imageHeight)
                .setImageAcceptedSize(600,90)
                .build();

        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                ToastUtils.showShort(TuseResultActivity.this, "load error : " + code + ", " + message);
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0) {
                    adContainer.setVisibility(View.GONE);
                    return;
                }
                adView = list.get(0);
                MobclickAgent.onEvent(TuseResultActivity.this,"huatubannerad");
                adView.setSlideIntervalTime(30 * 1000);   //轮播间隔 ms
                bindAd(adView);
                adLoadTime = System.currentTimeMillis();
                adView.render();
            }
        });
    }

    private boolean mHasShowDownloadActive = false;
    /**
     * Wires render, dislike and, for download-type ads only, download listeners. The rendered view
     * replaces any previous child of adContainer.
     */
    private void bindAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                adContainer.removeAllViews();
                adContainer.addView(view);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }
        });
        // false selects the SDK's built-in dislike popup over the custom DislikeDialog.
        setDislikeListener(ad,false);
        // Ads that do not download an app need no download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Records only that an active-download callback arrived; it is set once and not
                // reset in this class.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                ToastUtils.show(TuseResultActivity.this, "下载暂停，点击继续", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                ToastUtils.show(TuseResultActivity.this, "下载失败，点击重新下载", Toast.LENGTH_LONG);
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
     * With dialog true, attaches a custom DislikeDialog built from the ad's dislike info,
     * returning early when there are no filter words. With false, uses the SDK's default dislike
     * callback. Either way, choosing a reason clears adContainer, removing the ad.
     */
    private void setDislikeListener(TTNativeExpressAd ad,boolean dialog) {
        if (dialog) {
            //使用自定义dislike弹窗
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dislikeDialog = new DislikeDialog(TuseResultActivity.this, dislikeInfo);
            dislikeDialog.setFilterListener(new DislikeDialog.FilterListener() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    ToastUtils.showShort(TuseResultActivity.this, "点击 " + filterWord.getName());
                    adContainer.removeAllViews();
                }
            });
            dislikeDialog.setPersonalizeListener(new DislikeDialog.PersonalizeListener() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                    ToastUtils.showShort(TuseResultActivity.this, "点击了为什么看到此广告");
                }
            });
            ad.setDislikeDialog(dislikeDialog);
        } else {
            //使用默认个性化模板中的dislike弹出样式
            ad.setDislikeCallback(TuseResultActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {

                }

                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    ToastUtils.showShort(TuseResultActivity.this, "点击 " + value);
                    //用户选择不喜欢原因后，移除广告展示
                    adContainer.removeAllViews();
                    // enforce reports that the SDK removed the view itself, and a toast notes it.
                    if(enforce){
                        ToastUtils.showShort(TuseResultActivity.this, "NativeExpressActivity 模版信息流 sdk强制移除View ");
                    }
                }

                @Override
                public void onCancel() {
                    ToastUtils.showShort(TuseResultActivity.this, "点击取消 ");
                }
            });
        }
    }

    /*权限申请*/
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Returns true only when every listed permission is granted; an empty array yields true.
     */
    private boolean hasPermissions(String[] PERMISSIONS_STORAGE){
        for(String permission:PERMISSIONS_STORAGE){
            if(androidx.core.content.ContextCompat.checkSelfPermission(this,permission)!=PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for storage read and write permissions when any is missing and returns without the
     * dialog, so the user taps again once they are granted. Otherwise it offers three choices,
     * each saved as a JPEG to the gallery. These are the colored picture with the outline at the
     * current opacity, the outline file alone, or the sample picture file.
     */
    public void save(View view)
    {
        try{
            final String[] PERMISSIONS_STORAGE = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            if(!hasPermissions(PERMISSIONS_STORAGE)){
                ActivityCompat.requestPermissions(this,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
            }else{
                AlertDialog.Builder abu = new AlertDialog.Builder(this)
                        .setTitle("保存")
                        .setIcon(R.drawable.logosmall)
                        .setMessage("请选择保存类型~")
                        .setPositiveButton("涂色",new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Works on a copy, so originalBitmap stays free of the drawn
                                // outline and can be reused for the card.
                                Bitmap mBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888,true);
                                final Canvas canvas = new Canvas(mBitmap);

                                Paint picPaint = new Paint();
                                picPaint.setAlpha(255);

                                picPaint.setAntiAlias(true);
                                picPaint.setDither(true);
                                picPaint.setFilterBitmap(true);
                                /**
                                 *  Rect(int left, int top, int right, int bottom)
                                 *  左，上，右，下
                                 */
                                //轮廓的区域
                                Rect r = new Rect(0, 0, outlineBitmap.getWidth(), outlineBitmap.getHeight());
                                //设置canvas画图的大小
                                Rect r2 = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
                                // The outline is stretched to the picture's full size using the
                                // same alpha percent as the card.
                                picPaint.setAlpha(bitmapAlphaPercent*255/100);
                                canvas.drawBitmap(outlineBitmap, r, r2, picPaint);

                                App.getInstance().saveToGalleryJpg(TuseResultActivity.this, mBitmap, false);
                                if (!mBitmap.isRecycled())
                                {
                                    mBitmap.recycle();
                                }
                            }
                        })
                        .setNegativeButton("线稿",new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Bitmap bitmap = null;
                                try {
                                    // The outline is read from the piccache folder. A missing file
                                    // leaves bitmap null and shows a failure toast.
                                    String lunkuoPath = App.getCssDirPath()+"/piccache/"+picId+"/lunkuodata";
                                    FileInputStream lunkuofn;
                                    lunkuofn = new FileInputStream(lunkuoPath);
                                    bitmap =BitmapFactory.decodeStream(lunkuofn).copy(Bitmap.Config.ARGB_8888,true);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                if(bitmap==null){
                                    App.getInstance().showToast(TuseResultActivity.this,"保存失败！");
                                }else{
                                    App.getInstance().saveToGalleryJpg(TuseResultActivity.this, bitmap, false);
                                    if (!bitmap.isRecycled())
                                    {
                                        bitmap.recycle();
                                    }
                                }

                            }
                        });
                abu.setNeutralButton("原图",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sample picture file; if it is missing, the button does nothing.
                        File file = new File(App.getCssDirPath()+"/piccache/"+picId+"//shilidata");
                        if(!file.exists()){
                            return;
                        }
                        try{
                            FileInputStream fn3 = new FileInputStream(file);
                            Bitmap psBitmap = BitmapFactory.decodeStream(fn3);

                            App.getInstance().saveToGalleryJpg(TuseResultActivity.this, psBitmap, false);
                            if (!psBitmap.isRecycled())
                            {
                                psBitmap.recycle();
                            }
                            fn3.close();
                        }catch (Throwable t){
                            t.printStackTrace();
                        }

                    }
                });
                abu.show();
            }
        }catch (Throwable t){

        }
    }

    /**
     * Sends resultBitmap to WeChat friends with a thumbnail resized to 500x500. It sets shareKind
     * for the listener's toast and logs an analytics event tagged with the platform. It does
     * nothing before the card exists.
     */
    public void wechat(View view)
    {
        if(resultBitmap!=null){

            UMImage image = new UMImage(this, resultBitmap);
            Bitmap thumbBmp = App.getInstance().resizeBitmap(resultBitmap,500,500);
            UMImage thumb =  new UMImage(this, thumbBmp);
            image.setThumb(thumb);

            new ShareAction(TuseResultActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withText("hello").withMedia(image).setCallback(shareListener).share();

            shareKind=2;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("kind", "wechat");
            MobclickAgent.onEvent(this, "fenxiangresult", map);
        }

    }

    /**
     * Same flow as wechat, but to WeChat Moments, with shareKind 1.
     */
    public void wechatm(View view)
    {
        if(resultBitmap!=null){

            UMImage image = new UMImage(this, resultBitmap);
            Bitmap thumbBmp = App.getInstance().resizeBitmap(resultBitmap,500,500);
            UMImage thumb =  new UMImage(this, thumbBmp);
            image.setThumb(thumb);

            new ShareAction(TuseResultActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText("hello").withMedia(image).setCallback(shareListener).share();

            shareKind=1;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("kind", "wechatm");
            MobclickAgent.onEvent(this, "fenxiangresult", map);
        }
    }

    /**
     * Shares through ShareHelper instead of ShareAction, so shareListener is not attached;
     * shareKind is still set to 4.
     */
    public void qzone(View view)
    {
        if(resultBitmap!=null){
            ShareHelper.shareImageToQzone(this,resultBitmap);

            shareKind=4;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("kind", "qzone");
            MobclickAgent.onEvent(this, "fenxiangresult", map);
        }
    }

    /**
     * QQ counterpart of qzone, with shareKind 3.
     */
    public void qq(View v){
        if(resultBitmap!=null){
            ShareHelper.shareImageToQq(this,resultBitmap);

            shareKind=3;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("kind", "qq");
            MobclickAgent.onEvent(this, "fenxiangresult", map);
        }
    }

    /**
     * List positions 0-3 map to qq, qzone, wechat and wechatm. The view arguments are passed as
     * null since those methods do not read them.
     */
    public void share(View view)
    {
        String[] items = new String[] { "分享到qq", "分享到qzone", "分享到微信好友", "分享到微信朋友圈" };

        new AlertDialog.Builder(this)
                .setTitle("选项")
                .setIcon(R.drawable.logosmall)
                .setItems(items, (dialogInterface, i) ->
        {
            if(i==0){
                //qq
                qq(null);
            }else if(i==1){
                //qzone
                qzone(null);
            }else if(i==2){
                //微信好友
                wechat(null);
            }else if(i==3){
                //微信朋友圈
                wechatm(null);
            }
        })
                .setNegativeButton("取消", (dialogInterface, i) ->
        {

        })
                .show();
    }
    /**
     * Static, so its value outlives this instance. onCreate clears it, and home() sets it before
     * finishing.
     */
    public static boolean returnToHome=false;
    public  void home(View view)
    {
        returnToHome = true;
        finish();
    }

    /**
     * Prompts for a signature prefilled with the current one. On confirm it deletes and recreates
     * the name folder, writes the text as UTF-8 to name.txt, and redraws the card. A write failure
     * is only printed, so the card still shows the new name for this session.
     */
    public void changeqianming(View view)
    {
        EditText editext = new EditText(TuseResultActivity.this);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(TuseResultActivity.this);
        inputDialog.setTitle("请输入您的签名").setIcon(R.drawable.logosmall).setView(editext).setCancelable(false);
        inputDialog.setPositiveButton("确定",
                (dialog, which) -> {
                    signText=editext.getText().toString();

                    String pathFolder = App.getCssDirPath()+"/name/";
                    File filePath = new File(pathFolder);
                    if (filePath.exists()) {
                        App.getInstance().deleteRecursive(filePath);
                    }
                    filePath.mkdirs();

                    try
                    {
                        /***
                         * 写入数据
                         */
                        String filePath2 = App.getCssDirPath()+"/name/name.txt";
                        Writer pw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath2, false), "UTF-8"));
                        pw.write(signText);
                        pw.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    refreshResultImage();
                });
        editext.setText(signText);
        inputDialog.show();
    }

    /**
     * 返回
     * @param view
     */
    public void back(View view) {
        finish();
        // The transition override is applied right after finish so the closing animation plays.
        this.overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * Sets up the panel toggle, loads the saved signature and renders the card. When the name file
     * gives a first line, the card is drawn with it. When signText stays empty, the card is drawn
     * with an empty signer and a non-cancelable signature dialog opens.
     */
    private void initSignView(){
        result.setOnClickListener(view -> {
            if(panelVisible){
                panelVisible = false;
                setSign.setVisibility(View.GONE);
                setSave.setVisibility(View.GONE);

                // Visibility changes first, then the hide animations are attached to the panels.
                setSave.setAnimation(AnimationUtil.saveHideAnimation());
                setSign.setAnimation(AnimationUtil.signHideAnimation());
            }else{
                panelVisible = true;
                setSign.setVisibility(View.VISIBLE);
                setSave.setVisibility(View.VISIBLE);
                setSign.setAnimation(AnimationUtil.signShowAnimation());
                setSave.setAnimation(AnimationUtil.saveShowAnimation());
            }
        });

        // resultBitmap is still null on the call from onCreate, so this clears the image until
        // refreshResultImage sets one.
        result.setImageBitmap(resultBitmap);

        // 读取已保存的签名
        signText="";
        String pathFolder = App.getCssDirPath() + "/name/name.txt";
        File filePath = new File(pathFolder);
        if (filePath.exists())
        {
            String line;
            try
            {
                String encoding = "UTF8";
                InputStreamReader read = new InputStreamReader(new FileInputStream(App.getCssDirPath()+"/name/name.txt"), encoding);// 考虑到编码格式
                BufferedReader bufferedReader = new BufferedReader(read);
                // 读入一行数据
                try
                {
                    // Only the first line of the file is used as the signature.
                    if ((line = bufferedReader.readLine()) != null)
                    {
                        signText=line;

                        refreshResultImage();

                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                read.close();

            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        EditText editext = new EditText(TuseResultActivity.this);
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(TuseResultActivity.this);
        inputDialog.setTitle("请输入您的签名").setIcon(R.drawable.logosmall).setView(editext).setCancelable(false);
        // Same saving and redraw steps as the confirm action in changeqianming.
        inputDialog.setPositiveButton("确定",
                (dialog, which) -> {
                    signText=editext.getText().toString();

                    String pathFolder1 = App.getCssDirPath()+"/name/";
                    File filePath1 = new File(pathFolder1);
                    if (filePath1.exists()) {
                        App.getInstance().deleteRecursive(filePath1);
                    }
                    filePath1.mkdirs();

                    try
                    {
                        /***
                         * 写入数据
                         */
                        String filePath2 = App.getCssDirPath()+"/name/name.txt";
                        Writer pw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath2, false), "UTF-8"));
                        pw.write(signText);
                        pw.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    refreshResultImage();
                });
        editext.setText(signText);
        // An empty signText covers a missing file, an empty first line and any read error.
        if(signText.equals("")){
            refreshResultImage();
            inputDialog.show();
        }
    }

    /**
     * Read only by shareListener.onStart to pick the toast text; it is 0 until a share method
     * runs.
     */
    private int shareKind = 0;  //2表示微信，1表示朋友圈，3表示qq，4表示qzone
    /**
     * Attached to both WeChat ShareAction calls. Success and cancel do nothing, and failure shows
     * a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
            if(shareKind==1 || shareKind==2){
                App.getInstance().showToastIf(TuseResultActivity.this,true,"正在跳转到微信，请稍后~~");
            }
            // Two separate checks: values 1 and 2 match only the first one, and 3 and 4 only this
            // one.
            if(shareKind==3){
                App.getInstance().showToastIf(TuseResultActivity.this,true,"正在跳转到qq，请稍后~~");
            }else if(shareKind==4){
                App.getInstance().showToastIf(TuseResultActivity.this,true,"正在跳转到qzone，请稍后~~");
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享成功的回调
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            //分享失败的回调
            App.getInstance().showToastIf(TuseResultActivity.this,true,"分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            //分享取消的回调
        }
    };
}
