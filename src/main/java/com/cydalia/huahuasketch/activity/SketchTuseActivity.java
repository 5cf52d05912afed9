/*
 * Runs the colouring stage of a sketch. It loads line art, a saved paint layer, an example image
 * and a region map from a draft folder, and lets the user tap regions to fill them with palette
 * colours. Each tap maps a screen point to a bitmap pixel. paintRegion then recolours every pixel
 * whose region-map colour matches, updating completeCount, the progress bar and the undo history.
 * Two-finger gestures in CanvasTouchListener change zoom, rotation and offsets, which both image
 * views and the grey mask follow. When every region is filled, next() saves the layer and opens
 * the result screen.
 */
package com.cydalia.huahuasketch.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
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
import com.cydalia.huahuasketch.view.NewThumbView;
import com.plattysoft.leonids.ParticleSystem;
import com.umeng.analytics.MobclickAgent;

import app.ads.AdManagerHolder;
import app.ads.DislikeDialog;
import app.ads.ToastUtils;
import app.sketch.ui.BaseSketchActivity;
import app.sketch.core.dialog.ColorPaletteDialog;
import app.sketch.VideoAdHelper;
import app.model.FillInfo;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps all colouring state in public fields shared with the inner touch listener. The view
 * transform is held in fitScale, zoom, rotation and offsetX/offsetY, which CanvasTouchListener
 * copies at touch-down and writes back at touch-up.
 */
@SuppressLint("ResourceType")
public class SketchTuseActivity extends BaseSketchActivity {

	/**
	 * Set to the newly created activity in onCreate.
	 */
	public static SketchTuseActivity instance;

	/**
	 * Ends in the draft's index folder plus a slash; the sketch, tusePic, example and section
	 * files are all read from here.
	 */
	public String basePath="";//草稿的存储路径-绝对路径
	/**
	 * Passed to App.saveBitmapToDir in saveProgress when writing the paint layer and thumbnail.
	 */
	public String relativePath="";//草稿的存储路径-relative路径
	/**
	 * Defaults only: onCreate overwrites them with the decoded sketch bitmap's size, and the
	 * example, region map and a reused paint layer must all match it.
	 */
	public int bmWidth=800,bmHeight=800;
	/**
	 * A pixel value of 0 means unfilled. paintRegion replaces this object on every fill, so views
	 * must be handed the new reference afterwards.
	 */
	public Bitmap paintBitmap=null;//填色的位图层
	public Bitmap sketchBitmap=null;//线稿的位图
	public Bitmap exampleBitmap =null;
	public Bitmap eyeBitmap=null;
	public Bitmap maskBitmap=null;
	/**
	 * One ARGB value per pixel, row-major with row length bmWidth. A region is the set of all
	 * pixels sharing one exact colour, and a colour with zero RGB is never treated as a region.
	 */
	public int[] sectionint = null;//区域图片的像素

	/**
	 * Colour used by the next fill; follows the ticked swatch or the colour picked in the palette
	 * dialog.
	 */
	public int currentColor=0xff30bced;
	/**
	 * Slot i in colorint backs the button named color(i+1). A value of 0 hides the slot, and -1
	 * shows the colorbk image; -1 is opaque white, e.g. red = green = blue = 255 packs to
	 * 0xFFFFFFFF.
	 */
	public ImageButton colorbtn[]=new ImageButton[32];
	public int[] colorint=new int[32];
	public String colorString="";
	/**
	 * Number of colours successfully packed from the intent's JSON.
	 */
	public int colorTotal=0;
	/**
	 * Number of regions, from the distinct colours of the region map minus the zero-RGB colour.
	 */
	public int totalCount=0;
	/**
	 * Read from the intent and only forwarded to the result screen.
	 */
	public int accuracy=90;
	/**
	 * 1-based swatch index; 0 means a custom colour from the palette dialog with no swatch ticked.
	 */
	public int selectedColor=1;//区分选中哪个颜色
	public ColorPaletteDialog paletteDialog;

	/**
	 * Indexed by the countlab value derived from a region's colour in getRegions and paintRegion.
	 * For example, r=45, g=65, b=85 gives 1 + 2*10 + 3*100 = 321.
	 */
	public boolean[] colorDone = new boolean[1000];// 区域块颜色是否填充

	public int toolMode = 0;//0是画笔 1是橡皮

	/**
	 * One FillInfo per tap. undo moves the newest record to redoStack, redo moves it back, and any
	 * new tap clears redoStack.
	 */
	public ArrayList<FillInfo> undoStack = new ArrayList<>();
	public ArrayList<FillInfo> redoStack = new ArrayList<>();

	public boolean allowRotate=true;//允许选装选中

	public SoundPool soundPool;
	public int finishSoundId=0;
	/**
	 * Set by every tap and every paintRegion call; exitActivity saves only when it is true.
	 */
	public boolean hasDrawn=false;
	public boolean completed=false;//true 已经全部完成
	/**
	 * Time of the last accepted next() press, used for its 1.5 s debounce.
	 */
	public long lastTime=0;
	public boolean previewmode=false;//查看未完成区域模式
	/**
	 * Bitmap-to-screen scale at zoom 1, set by fitCanvas; the total on-screen scale is fitScale *
	 * zoom.
	 */
	public float fitScale=0.2f;
	public float zoom = 1;//放大倍率
	public float rotation=0;//旋转角度
	/**
	 * offsetX/offsetY are the screen translation applied after scaling and rotating, i.e. where
	 * bitmap pixel (0,0) lands. savedOffsetX/Y keep fitCanvas's centred values for restoreMatrix.
	 */
	public float offsetX, offsetY,savedOffsetX,savedOffsetY;
	public float scaledWidth;
	public float scaledHeight;
	/**
	 * Fit-to-view matrix from fitCanvas, copied back by restoreMatrix when the user zooms out too
	 * far.
	 */
	public Matrix imageMatrix=new Matrix();
	public Controller guideController;
	/**
	 * Canvas area height in pixels, computed in layoutViews; fitCanvas and updateTransMask depend
	 * on it.
	 */
	public int viewHeight;
	public int completeCount=0;
	/**
	 * Last count drawn by updateProgress; -1 forces the first draw.
	 */
	public int shownCompleteCount=-1;
	/**
	 * False only when a saved layer with exactly the sketch's size was loaded.
	 */
	public boolean needinit = true;//没有已保存的填色内容
	/**
	 * Set from the firstOpenTuse preference near the end of onCreate, after layoutViews has
	 * already run.
	 */
	public boolean firstopen=false;

	public TTAdNative adNative;
	public FrameLayout adContainer;
	public TTNativeExpressAd mTTAd;
	/**
	 * Set on the first download progress callback of a download-type banner; no code in this class
	 * clears it.
	 */
	public boolean downloadActive = false;

	@BindView(R.id.imageview)
	public ImageView imageview;
	@BindView(R.id.imageview2)
	public ImageView imageview2;
	@BindView(R.id.imgTrans)
	public ImageView imgTrans;
	@BindView(R.id.imgTransMask)
	public ImageView imgTransMask;

	@BindView(R.id.thumbview)
	public NewThumbView thumbView;
	@BindView(R.id.back)
	public ImageView backButton;
	@BindView(R.id.redo)
	public ImageView redoButton;
	@BindView(R.id.undo)
	public ImageView undoButton;
	@BindView(R.id.next)
	public ImageView nextButton;
	@BindView(R.id.eraser)
	public ImageButton eraserBtn;
	@BindView(R.id.eye)
	public ImageButton eyeBtn;
	@BindView(R.id.pen)
	public ImageButton penBtn;
	@BindView(R.id.palette)
	public ImageButton paletteButton;
	@BindView(R.id.progressTxt)
	public TextView progressTxt;
	@BindView(R.id.jindutiao)
	public ImageButton jindutiaoBtn;
	@BindView(R.id.penChoose)
	public ImageButton penChoose;
	@BindView(R.id.eraserChoose)
	public ImageButton eraserChoose;
	/**
	 * Reference view whose screen y is subtracted in animateStar, so star positions are relative
	 * to it.
	 */
	@BindView(R.id.achor)
	public View achor;
	@BindView(R.id.star)
	public ImageButton star;

	/**
	 * Request code 0 comes from startResultActivity. If the result screen set its static
	 * homePressed flag, this screen exits too, saving progress when anything was drawn; any
	 * exception is swallowed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		if (requestCode == 0) {
			try {
				if (SketchTuseResultActivity.homePressed == true) {
					exitActivity();
				}
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sketch_tuse);
		// Runs before ButterKnife binding; it only reads preferences and App flags and may show a
		// full-screen video ad.
		checkFirstOpenAd();
		ButterKnife.bind(this);
		instance=this;

		Intent intent = getIntent();

		// The draft folder is picked by App's lastSavedIndex; for example, index 3 gives an
		// absolute path ending in /sketch/3/ and a relative path of /sketch/3/.
		basePath = App.getCssDirPath()+"/sketch/";
		relativePath = "/sketch/";
		basePath = basePath + App.getInstance().lastSavedIndex+"/";
		relativePath = relativePath + App.getInstance().lastSavedIndex+"/";


		// The intent's size is only a fallback; it is replaced below by the size of the sketch
		// bitmap.
		bmWidth=intent.getIntExtra("bmWidth", 800);//需要填充的宽度
		bmHeight=intent.getIntExtra("bmHeight", 800);
		colorString=intent.getStringExtra("colorArray");
		accuracy=intent.getIntExtra("accuracy", 90);

		// Without a colour list there is nothing to pick from, so the screen closes at once.
		if(colorString==null || colorString.length()==0){
			App.getInstance().showToast(this, "数据出错!");
			finish();
			return;
		}

		List<JSONObject> colors=null;
		try {
			// Each entry needs integer red, green and blue keys, packed as opaque ARGB; red 48,
			// green 188, blue 237 gives 0xFF30BCED. Any parse error is swallowed, leaving the
			// colours packed so far in place.
			colors= JSON.parseArray(colorString, JSONObject.class);
			for(int i=0;i<colors.size();i++){
				colorint[i]=0xFF000000+(colors.get(i).getInteger("red")<<16)+(colors.get(i).getInteger("green")<<8)+colors.get(i).getInteger("blue");
				colorTotal++;
			}
		}catch(Throwable e){
			String error="colorerror:"+e.toString();
		}

		// This check after the catch covers both a parse failure, where colors stays null, and an
		// empty array.
		if(colors==null || colors.size()==0){
			App.getInstance().showToast(this, "数据出错!");
			finish();
			return;
		}

		//读取线稿
		File fsketch=new File(basePath+"/sketch");
		if(fsketch.exists()){
			try{
				InputStream fi =new FileInputStream(fsketch);
				// Decoded bitmaps are immutable, so a mutable ARGB_8888 copy is made before it
				// goes to applyColorTint with opaque black.
				sketchBitmap=BitmapFactory.decodeStream(fi);
				sketchBitmap=sketchBitmap.copy(Bitmap.Config.ARGB_8888, true);
				sketchBitmap=App.getInstance().applyColorTint(sketchBitmap, 0xFF000000);
				fi.close();
			}catch(Throwable e){
				// A file that fails to decode is deleted, so a later open finds no file and closes
				// with the data error instead.
				App.getInstance().deleteRecursive(fsketch);
				sketchBitmap=null;
			}
		}else sketchBitmap=null;

		// A missing sketch ends the screen; otherwise its dimensions win over the intent's, so
		// every later size check compares against the sketch.
		if(bmWidth<=0 || bmHeight<=0 || sketchBitmap==null){
			App.getInstance().showToast(this,"数据出错!");
			finish();
			return;
		}else{
			if(bmWidth!=sketchBitmap.getWidth())bmWidth=sketchBitmap.getWidth();
			if(bmHeight!=sketchBitmap.getHeight())bmHeight=sketchBitmap.getHeight();
		}

		//读取填色内容
		File fpaint=new File(basePath+"/tusePic");
		if(fpaint.exists()){
			try{
				InputStream fi =new FileInputStream(fpaint);
				paintBitmap=BitmapFactory.decodeStream(fi);
				fi.close();
			}catch(Throwable e){
				App.getInstance().deleteRecursive(fpaint);
				paintBitmap=null;
			}
		}

		// A saved layer is reused only if its size matches. Otherwise a fresh transparent layer is
		// created and needinit stays true, so progress starts from zero.
		if(paintBitmap!=null && paintBitmap.getWidth()==bmWidth && paintBitmap.getHeight()==bmHeight){
			needinit=false;
		}else{
			paintBitmap=Bitmap.createBitmap(bmWidth, bmHeight, Bitmap.Config.ARGB_8888);
		}


		//读取示例图片
		File fexample=new File(basePath+"/example");
		if(fexample.exists()){
			try{
				InputStream fi =new FileInputStream(fexample);
				exampleBitmap=BitmapFactory.decodeStream(fi);
				fi.close();
			}catch(Throwable e){
				App.getInstance().deleteRecursive(fexample);
				exampleBitmap=null;
			}
		}

		//读取区域图片
		Bitmap sectionBitmap=null;
		File fsection=new File(basePath+"/section");
		if(fsection.exists()){
			try{
				InputStream fi =new FileInputStream(fsection);
				sectionBitmap=BitmapFactory.decodeStream(fi);
				fi.close();
			}catch(Throwable e){
				App.getInstance().deleteRecursive(fsection);
				sectionBitmap=null;
			}
		}

		// Colouring needs both the example and the region map at exactly the sketch size, so any
		// mismatch closes the screen.
		if(exampleBitmap==null || sectionBitmap==null || exampleBitmap.getWidth()!=bmWidth || exampleBitmap.getHeight()!=bmHeight || sectionBitmap.getWidth()!=bmWidth || sectionBitmap.getHeight()!=bmHeight){
			App.getInstance().showToast(this, "数据出错!");
			finish();
			return;
		}

		//得到section的位图内容
		sectionint=new int[sectionBitmap.getWidth()*sectionBitmap.getHeight()];
		// Region colours are copied into sectionint, so the bitmap itself can be recycled a few
		// lines below.
		sectionBitmap.getPixels(sectionint, 0, sectionBitmap.getWidth(),0,0,sectionBitmap.getWidth(),sectionBitmap.getHeight());

		// The loop below subtracts one, at most once because of the break, if any pixel has zero
		// RGB.
		totalCount=App.getInstance().countColors(sectionBitmap);
		for (int c : sectionint) if ((c & 0x00FFFFFF) == 0) { totalCount--; break; }//线条和背景不是区域

		// When a layer was restored, getRegions rebuilds colorDone and completeCount before the
		// progress bar is first drawn. Setting completed here means updateProgress will not replay
		// the celebration for an already finished picture.
		if(needinit==false){
			getRegions();
			if(completeCount>=totalCount){
				completed=true;
				App.getInstance().showToast(this, "已经全部完成！点击右上角提交吧~~");
				nextButton.setImageResource(R.drawable.sketch_submit);
			}
		}


		// Only sectionint is used from here on.
		if(sectionBitmap!=null && !sectionBitmap.isRecycled()) sectionBitmap.recycle();
		// History always starts empty, even when a saved layer was restored.
		undoStack=new ArrayList<FillInfo>();

		// Layout needs the bitmaps and the colorint table filled in above.
		layoutViews();

		// Start on the first swatch; selectedColor is 1-based.
		currentColor=colorint[0];
		selectedColor=1;
		updateSelectedColor();
		GradientDrawable myGrad1 = (GradientDrawable) paletteButton.getBackground();
		myGrad1.setColor(currentColor);

		try {
			//调色板
			paletteDialog=new ColorPaletteDialog(false);
			// Picking in the dialog removes the tick from the current swatch (restoring colorbk
			// for a -1 slot), sets selectedColor to 0 so no swatch is active, and tints the
			// palette button.
			paletteDialog.setOnColorSelected(new ColorPaletteDialog.OnColorSelected() {

				@Override
				public void onSelect(int color) {
					currentColor=color;
					if(selectedColor>0 && selectedColor<=colorbtn.length){
						if(colorint[selectedColor-1]!=-1){
							colorbtn[selectedColor-1].setImageBitmap(null);
						}else{
							colorbtn[selectedColor-1].setImageResource(R.drawable.colorbk);
						}
					}
					selectedColor=0;
					myGrad1.setColor(currentColor);
				}
			});
		}catch(Throwable e){
		}

		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC,5);     // 10第一参数是最多支持声音数量
		// SoundPool loads asynchronously; onAllRegionsFilled plays this id later.
		finishSoundId = soundPool.load(this, R.raw.finishall, 2);  // 完成

		//友盟统计
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("number", ""+App.lastSavedIndex);
		MobclickAgent.onEvent(this, "SketchTuseActivity", map);

		initExpressContainer();

		// The flag is cleared after its first read, so the stage toast appears once and the banner
		// below is skipped on that first visit.
		firstopen=(boolean) App.getInstance().preferences.getValue(this, "firstOpenTuse", true);
		if (firstopen) App.getInstance().showToast(this, "第二环节：上色");
		if (firstopen) App.getInstance().preferences.putValue(this, "firstOpenTuse", false);

		// The banner width is the screen width in dp but at least 300, with a height of 45;
		// failures while starting it are ignored.
		if (App.getInstance().tuseBannerAd && App.getInstance().vipLevel==0 && App.getInstance().privacyAgreed && App.getInstance().permissionsGranted && !firstopen) {
			try {
				initAdNative();
				loadBannerAd("YOUR_BANNER_AD_CODE_ID",
                        Math.max(300, App.getInstance().pxToDp(this, screenWidth)), 45);
			} catch (Throwable e) {
			}
		}

	}

	/**
	 * Uses its own preference key, separate from firstOpenTuse. The video ad is skipped on the
	 * very first open and whenever any of the App flags rules it out.
	 */
	public final void checkFirstOpenAd(){
		boolean firstopen = (boolean) App.getInstance().preferences.getValue(this, "firstOpenTuse2", true);
		if(firstopen){
			App.getInstance().preferences.putValue(this, "firstOpenTuse2", false);
		}
		boolean showad=(App.getInstance().vipLevel==0 && App.getInstance().permissionsGranted && App.getInstance().privacyAgreed&&App.getInstance().enterSketchTuseVideoAd && !App.getInstance().drawing && !App.getInstance().privateCheck && !firstopen);
		if(showad){
			VideoAdHelper.showVideoAd(this, "YOUR_FULLSCREEN_AD_CODE_ID",null);
		}
	}

	/**
	 * Sizes every view from the screen size, builds the swatch row, fits the canvas, installs the
	 * touch listener and shows the guide. viewHeight is the screen height minus bars of 40, 45 and
	 * 50 dp, minus another 45 dp when the banner conditions hold.
	 */
	public void layoutViews(){
		viewHeight = screenHeight - App.getInstance().dpToPixels(this, 40) - App.getInstance().dpToPixels(this, 45) - App.getInstance().dpToPixels(this, 50);

		if (App.getInstance().tuseBannerAd && App.getInstance().vipLevel == 0 && App.getInstance().privacyAgreed&&App.getInstance().permissionsGranted && !firstopen) {
			viewHeight -= (App.getInstance().dpToPixels(this, 45));
		}

		ViewGroup.LayoutParams lp = imageview.getLayoutParams();
		lp.width = screenWidth;
		lp.height = viewHeight;
		imageview.setLayoutParams(lp);
		imageview.setMaxWidth(lp.width);
		imageview.setMaxHeight(lp.height);

		ViewGroup.LayoutParams lp2 = imageview2.getLayoutParams();
		lp2.width = screenWidth;
		lp2.height = viewHeight;
		imageview2.setLayoutParams(lp2);
		imageview2.setMaxWidth(lp2.width);
		imageview2.setMaxHeight(lp2.height);

		ViewGroup.LayoutParams lpTrans = imgTrans.getLayoutParams();
		lpTrans.width = screenWidth;
		lpTrans.height = viewHeight;
		imgTrans.setLayoutParams(lpTrans);
		imgTrans.setMaxWidth(lpTrans.width);
		imgTrans.setMaxHeight(lpTrans.height);
		// The background image is resized so its longer side is 752 px and its aspect matches the
		// canvas area. For example, 1080 wide by 1500 high takes the else branch and gives 541 x
		// 752.
		Bitmap bmtran = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.transmap));
		if (screenWidth >= viewHeight) {
			int tranheight = viewHeight * 752 / screenWidth;
			bmtran = App.getInstance().resizeBitmap(bmtran, 752, tranheight);
		} else {
			int tranwidth = screenWidth * 752 / viewHeight;
			bmtran = App.getInstance().resizeBitmap(bmtran, tranwidth, 752);
		}
		imgTrans.setImageBitmap(bmtran);

		ViewGroup.LayoutParams lpMask = imgTransMask.getLayoutParams();
		lpMask.width = screenWidth;
		lpMask.height = viewHeight;
		imgTransMask.setLayoutParams(lpMask);
		imgTransMask.setMaxWidth(lpMask.width);
		imgTransMask.setMaxHeight(lpMask.height);

		//set example
		thumbView.setBitmap(exampleBitmap);

		//进度条
		lp = jindutiaoBtn.getLayoutParams();
		// The progress bar is 100 dp narrower than the screen and keeps a 545:42 aspect; 780 px
		// wide gives 780 * 42 / 545 = 60 px high.
		lp.width = screenWidth - App.getInstance().dpToPixels(this, 100);
		lp.height = lp.width *42/545;
		jindutiaoBtn.setLayoutParams(lp);
		jindutiaoBtn.setMaxWidth(lp.width);
		jindutiaoBtn.setMaxHeight(lp.height);

		//颜色
		FrameLayout colorframe[] = new FrameLayout[colorbtn.length];
		// Buttons and frames are found by generated id names color1..color32 and
		// colorframe1..colorframe32, so index i pairs with colorint[i].
		for (int i = 0; i < colorbtn.length; i++) {
			colorbtn[i] = findViewById(getResources().getIdentifier(
					"color" + (i + 1), "id", getPackageName()));
			colorframe[i] = (FrameLayout) findViewById(getResources()
					.getIdentifier("colorframe" + (i + 1), "id", getPackageName()));
			if (colorint[i]==0){ //隐藏空的button
				colorframe[i].setVisibility(View.GONE);
			}else if (colorint[i]==-1) colorbtn[i].setImageResource(R.drawable.colorbk);//空白的颜色要显示图片
		}
		// One 35 dp square LayoutParams object is shared by all 32 buttons.
		lp = colorbtn[0].getLayoutParams();
		int btnWidth= App.getInstance().dpToPixels(this, 35);
		lp.width = btnWidth;
		lp.height = btnWidth;
		for (int i = 0; i < colorbtn.length; i++) {
			colorbtn[i].setLayoutParams(lp);
			colorbtn[i].setMaxWidth(lp.width);
			colorbtn[i].setMaxHeight(lp.height);
			if (colorint[i]!=0) colorbtn[i].setBackgroundColor(colorint[i]);
		}

		// Frames are 4 dp wider and 10 dp taller than the button, again through one shared
		// LayoutParams.
		lp = colorframe[0].getLayoutParams();
		lp.height = btnWidth+App.getInstance().dpToPixels(this, 10);
		lp.width=btnWidth+App.getInstance().dpToPixels(this, 4);
		for (int i = 0; i < colorbtn.length; i++) colorframe[i].setLayoutParams(lp);

		// fitCanvas needs viewHeight from above.
		fitCanvas();

		imageview2.setOnTouchListener(new CanvasTouchListener());

		star.setImageResource(R.drawable.star);

		// The paint layer sits in imageview and the line art in imageview2, which receives all
		// touches.
		imageview.setImageBitmap(paintBitmap);
		imageview2.setImageBitmap(sketchBitmap);
		updateUndoRedoButtons();
		updateProgress();

		// The guide is registered under the sketchTuse label with a show count of 1.
		Controller controller = showGuide();
		controller.show();
	}

	//把画布缩放到适合视图的大小并居中
	public final void fitCanvas() {
		// Chooses the limiting side by comparing aspect ratios scaled by 100. An 800 x 800 bitmap
		// (100) in a 1080 x 1500 area (72) is width-bound, giving fitScale = 1.35, a scaled height
		// of 1080 and offsetY = (1500 - 1080) / 2 = 210.
		Matrix matrix = new Matrix();
		if (bmHeight > 0 && bmWidth > 0 && viewHeight > 0) {
			if (100.0F * bmWidth / bmHeight >= screenWidth * 100.0 / viewHeight) {
				fitScale = screenWidth / (float) bmWidth;
				scaledHeight = bmHeight * fitScale;
				scaledWidth = screenWidth;
				offsetX = 0.0F;
				offsetY = (viewHeight - scaledHeight) / 2.0F;
			} else {
				fitScale = viewHeight / (float) bmHeight;
				scaledWidth = bmWidth * fitScale;
				scaledHeight = viewHeight;
				offsetX = (screenWidth - scaledWidth) / 2.0F;
				offsetY = 0.0F;
			}
			// Scale first and translate second, so the offsets are in screen pixels.
			matrix.postScale(fitScale, fitScale);
			matrix.postTranslate(offsetX, offsetY);
			imageview.setImageMatrix(matrix);
			imageview2.setImageMatrix(matrix);
			// Stored as the reset state: restoreMatrix copies imageMatrix and the saved offsets
			// back, with zoom 1 and rotation 0.
			imageMatrix.set(matrix);
			savedOffsetX = offsetX;
			savedOffsetY = offsetY;
			zoom = 1.0F;
			rotation = 0.0F;
			updateTransMask(0.0F, 1.0F * fitScale, savedOffsetX, savedOffsetY);
			return;
		}
		// A zero bitmap size or view height leaves no usable canvas, so the screen closes.
		App.getInstance().showToast(this, "数据出错!");
		finish();
	}

	/**
	 * Builds two guide pages, the zoom gesture and then colouring, sharing one 500 ms fade-in and
	 * fade-out. The controller is kept in guideController and shown by layoutViews.
	 */
	public final Controller showGuide() {
		Animation enterAnimation = new AlphaAnimation(0.0F, 1.0F);
		enterAnimation.setDuration(500L);
		enterAnimation.setFillAfter(true);
		Animation exitAnimation = new AlphaAnimation(1.0F, 0.0F);
		exitAnimation.setDuration(500L);
		exitAnimation.setFillAfter(true);
		Builder builder = NewbieGuide.with(this);
		builder.setLabel("sketchTuse");
		builder.setShowCounts(1);
		GuidePage zoomPage = GuidePage.newInstance();
		zoomPage.setLayoutRes(R.layout.view_guide_paintfangsuo);
		zoomPage.setEnterAnimation(enterAnimation);
		zoomPage.setExitAnimation(exitAnimation);
		builder.addGuidePage(zoomPage);
		GuidePage tusePage = GuidePage.newInstance();
		tusePage.setLayoutRes(R.layout.view_guide_tuse);
		tusePage.setEnterAnimation(enterAnimation);
		tusePage.setExitAnimation(exitAnimation);
		builder.addGuidePage(tusePage);
		return guideController = builder.build();
	}

	//统计已保存填色内容中已填的区域
	public void getRegions() {
		// Walks every painted (non-zero) pixel of the saved layer and looks up its region colour
		// in sectionint. Each distinct region colour adds one to completeCount and sets its
		// colorDone slot, so a region counts once however many pixels it has.
		int[] pixels = new int[paintBitmap.getWidth()*paintBitmap.getHeight()];
		paintBitmap.getPixels(pixels, 0, paintBitmap.getWidth(),
				0, 0, paintBitmap.getWidth(), paintBitmap.getHeight());

		int width = paintBitmap.getWidth();
		int height = paintBitmap.getHeight();
		// Colours already seen are kept in an array searched linearly; it doubles when full, e.g.
		// from 500 to 1000 entries.
		int[] areaColor = new int[500];//已统计的区域颜色
		int areaCount = 0;
		boolean haveDone;//区域颜色是否已经统计过


		for (int r = 0; r < height; r++) {
			for (int k = 0; k < width; k++) {
				int areai = r * width + k;
				if (pixels[areai]==0) continue;

				int color=sectionint[areai];

				haveDone = false;
				for (int i = 0; i < areaCount; i++) {
					if (color == areaColor[i]) {
						haveDone = true;
						break;
					}
				}
				if (!haveDone) {
					if (areaCount == areaColor.length) areaColor = Arrays.copyOf(areaColor, areaCount * 2);
					areaColor[areaCount] = color;//颜色值
					areaCount++;

					//区域颜色换算成序号
					int countlab=(((color & 0xff0000) >> 16) - 25) / 20 + (((color & 0xff00) >> 8) - 25) / 20 * 10
							+ ((color & 0xff) - 25) / 20 * 100;
					// countlab buckets each channel in steps of 20 from 25 and combines them as
					// decimal digits: r=25, g=25, b=45 gives 0 + 0 + 1*100 = 100. An index outside
					// 0..999 is not recorded, but still counts towards completeCount.
					if (countlab >= 0 && countlab < colorDone.length) {
						colorDone[countlab] = true;//颜色填充了
					}
					completeCount++;//区域完成+1
				}
			}
		}
	}

	  public void updateProgress(){
		  // shownCompleteCount caches the last count that was drawn, and it starts at -1 so the
		  // first call always draws. The completion callback fires once, when the count first
		  // reaches totalCount.
		  if(completeCount==shownCompleteCount) return;
		  InputStream fis;
		  // The full bar image is used once every region is done. completed may already be true
		  // from onCreate's restore check, in which case no celebration plays.
		  if(completeCount>=totalCount) {
			  fis = getResources().openRawResource(R.drawable.jindutiao2);//有实心的
			  if (!completed) {
				  completed = true;
				  onAllRegionsFilled();
			  }
		  } else
			  fis = getResources().openRawResource(R.drawable.jindutiao);//有空心的
		  // The copy makes the decoded bar mutable, so a Canvas can draw the filled slice onto it.
		  Bitmap bmpView = BitmapFactory.decodeStream(fis).copy(Bitmap.Config.ARGB_8888, true);

		  Canvas canvas=new Canvas(bmpView);
		  Paint myPaint=new Paint();
		  myPaint.setAlpha(255);

		  progressTxt.setText("已完成:"+completeCount+"/"+totalCount);
		  if(completeCount<totalCount){
			  Bitmap btmp=BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.jindutiao2)).copy(Bitmap.Config.ARGB_8888, true);
			  // The filled part is a left slice of the full bar, proportional to progress: with a
			  // 545 px bar and 3 of 10 regions, 545 * 3 / 10 = 163 px are copied. The destination
			  // height is fixed at 42.
			  int filledWidth = btmp.getWidth()*completeCount/totalCount;
			  canvas.drawBitmap(btmp, new Rect(0, 0, filledWidth, btmp.getHeight()), new Rect(0,0, 0+filledWidth,42), myPaint);
		  } 
		  jindutiaoBtn.setImageBitmap(bmpView);
		  shownCompleteCount=completeCount;
	  }
	
	/**
	 * Removes the tick from the current swatch (1-based). A -1 slot gets its colorbk image back
	 * instead of no image; selectedColor 0 does nothing.
	 */
	public void resetSelectedColor() {
		if (selectedColor > 0 && selectedColor <= colorbtn.length) {
			if (colorint[selectedColor - 1]!=-1){
				colorbtn[selectedColor - 1].setImageBitmap(null);
			}else
				colorbtn[selectedColor - 1].setImageResource(R.drawable.colorbk);
		}
	}

	/**
	 * Ticks the swatch with goubk for a -1 slot or goutuse otherwise, makes its colour current and
	 * tints the palette button to match.
	 */
	public void updateSelectedColor() {
		if (selectedColor > 0 && selectedColor <= colorbtn.length) {
			if (colorint[selectedColor-1]==-1)
				colorbtn[selectedColor - 1].setImageResource(R.drawable.goubk);
			else
				colorbtn[selectedColor - 1].setImageResource(R.drawable.goutuse);
			currentColor=colorint[selectedColor-1];//更新颜色
			GradientDrawable myGrad =(GradientDrawable)paletteButton.getBackground();
			myGrad.setColor(currentColor);
		}
	}

	/**
	 * Click handler that exits through exitActivity, so any drawing is saved.
	 */
	public void back(View view) {
		exitActivity();
	}

	/**
	 * Maps the clicked swatch id to its 1-based index; an unknown id keeps the current selection,
	 * which is then re-ticked.
	 */
	public void color(View view) {
		int index = selectedColor;
		switch (view.getId()) {
			case R.id.color1: index = 1; break;
			case R.id.color2: index = 2; break;
			case R.id.color3: index = 3; break;
			case R.id.color4: index = 4; break;
			case R.id.color5: index = 5; break;
			case R.id.color6: index = 6; break;
			case R.id.color7: index = 7; break;
			case R.id.color8: index = 8; break;
			case R.id.color9: index = 9; break;
			case R.id.color10: index = 10; break;
			case R.id.color11: index = 11; break;
			case R.id.color12: index = 12; break;
			case R.id.color13: index = 13; break;
			case R.id.color14: index = 14; break;
			case R.id.color15: index = 15; break;
			case R.id.color16: index = 16; break;
			case R.id.color17: index = 17; break;
			case R.id.color18: index = 18; break;
			case R.id.color19: index = 19; break;
			case R.id.color20: index = 20; break;
			case R.id.color21: index = 21; break;
			case R.id.color22: index = 22; break;
			case R.id.color23: index = 23; break;
			case R.id.color24: index = 24; break;
			case R.id.color25: index = 25; break;
			case R.id.color26: index = 26; break;
			case R.id.color27: index = 27; break;
			case R.id.color28: index = 28; break;
			case R.id.color29: index = 29; break;
			case R.id.color30: index = 30; break;
			case R.id.color31: index = 31; break;
			case R.id.color32: index = 32; break;
			default: break;
		}
		resetSelectedColor();
		selectedColor = index;
		updateSelectedColor();
	}

	/**
	 * Switches taps to clearing regions; penChoose and eraserChoose mark which tool is active.
	 */
	public void eraser(View view) {
		toolMode = 1;
		penChoose.setVisibility(View.GONE);
		eraserChoose.setVisibility(View.VISIBLE);
	}

	public void pen(View view) {
		toolMode = 0;
		penChoose.setVisibility(View.VISIBLE);
		eraserChoose.setVisibility(View.GONE);
	}

	/**
	 * Toggles a view of the paint layer where every filled pixel becomes one flat colour and every
	 * empty pixel another, shown in imageview in place of the layer. While previewmode is on, the
	 * touch listener refuses taps; turning it off shows paintBitmap again.
	 */
	public void eye(View view) {
		if (previewmode) {
			previewmode = false;
			eyeBtn.setImageResource(R.drawable.eyeclosed);
			imageview.setImageBitmap(paintBitmap);
			imageview.setVisibility(View.VISIBLE);
		} else {
			previewmode = true;
			eyeBtn.setImageResource(R.drawable.eye);
			// The flag and icon are already switched when the layer is missing.
			if (paintBitmap == null) return;
			int[] pixels = new int[paintBitmap.getWidth() * paintBitmap.getHeight()];
			paintBitmap.getPixels(pixels, 0, paintBitmap.getWidth(), 0, 0, paintBitmap.getWidth(), paintBitmap.getHeight());
			for (int i = 0; i < paintBitmap.getHeight(); i++) {
				for (int j = 0; j < paintBitmap.getWidth(); j++) {
					//已涂色为黄色，未涂色为蓝色
					if (pixels[paintBitmap.getWidth() * i + j] != 0) {
						pixels[paintBitmap.getWidth() * i + j] = 0xFFFFF899;
					} else {
						pixels[paintBitmap.getWidth() * i + j] = 0xFF88ABDA;
					}
				}
			}
			eyeBitmap = Bitmap.createBitmap(pixels, paintBitmap.getWidth(), paintBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			imageview.setImageBitmap(eyeBitmap);
			imageview.setVisibility(View.VISIBLE);
			// The explanatory toast shows only on the first preview.
			if ((boolean) App.getInstance().preferences.getValue(this, "firstOpenTuseUnFinish", true)) {
				App.getInstance().preferences.putValue(this, "firstOpenTuseUnFinish", false);
				App.getInstance().showTimedToast(this, "黄色为已涂色区域，蓝色为未涂色区域~~", 3000);
			}
		}
	}

	/**
	 * Ignores presses within 1.5 s of the last one. Only a finished picture is saved and sent to
	 * the result screen, after a video ad when App's flags allow it.
	 */
	public void next(View view) {
		if (System.currentTimeMillis() - lastTime < 1500L) return;
		lastTime = System.currentTimeMillis();
		if (completed && completeCount >= totalCount) {
			saveProgress();
			if (App.getInstance().tuseSubmitVideoAd && App.getInstance().vipLevel == 0 && App.getInstance().privacyAgreed && App.getInstance().permissionsGranted && !App.getInstance().drawing && !App.getInstance().privateCheck) {
				try {
					// The result screen opens from the ad's skip listener, or at once if creating
					// the ad helper throws.
					new VideoAdHelper(this, this, "YOUR_SUBMIT_AD_CODE_ID", 1).setAdSkipListener(() -> startResultActivity());
				} catch (Throwable e) {
					startResultActivity();
				}
			} else {
				startResultActivity();
			}
		} else {
			App.getInstance().showToast(this, "还有区域没有上色哦");
		}
	}

	/**
	 * Shows the colour dialog preset to currentColor and vibrates for 100 ms; failures are
	 * ignored.
	 */
	public void palette(View view) {
		synchronized (this) {
			if (paletteDialog != null) {
				try {
					paletteDialog.showDialog(getSupportFragmentManager(), "color", currentColor);
					App.getInstance().vibrate(100);
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * Moves the newest undone record back to undoStack and reapplies it. A kind 0 record is
	 * refilled with its startTime value; any other kind is erased. No star flies, and preview mode
	 * ends so the paint layer is visible.
	 */
	public void redo(View view) {
		if (redoStack != null && redoStack.size() > 0) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(20L);
			FillInfo info = redoStack.get(redoStack.size() - 1);
			undoStack.add(info);
			redoStack.remove(redoStack.size() - 1);
			if (info.kind == 0) {
				paintRegion(info.originX, info.originY, 0, info.startTime, false);
			} else {
				paintRegion(info.originX, info.originY, 1, 0, false);
			}
			imageview.setImageBitmap(paintBitmap);
			previewmode = false;
			eyeBtn.setImageResource(R.drawable.eyeclosed);
			updateUndoRedoButtons();
		}
	}

	/**
	 * Moves the newest record to redoStack and refills its region, through paint type 0, with the
	 * record's endTime value. When that value is 0, paintRegion's zero-fill branch unmarks the
	 * region and lowers completeCount.
	 */
	public void undo(View view) {
		if (undoStack != null && undoStack.size() > 0) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(20L);
			FillInfo info = undoStack.get(undoStack.size() - 1);
			redoStack.add(info);
			undoStack.remove(undoStack.size() - 1);
			//恢复成原来的颜色
			paintRegion(info.originX, info.originY, 0, info.endTime, false);
			imageview.setImageBitmap(paintBitmap);
			previewmode = false;
			eyeBtn.setImageResource(R.drawable.eyeclosed);
			updateUndoRedoButtons();
		}
	}

	/**
	 * The haveDraw event is posted even when nothing changed, and finish follows the save.
	 */
	public void exitActivity() {
		if (hasDrawn) saveProgress();
		EventBus.getDefault().post("haveDraw");
		finish();
	}

	//保存填色内容和缩略图
	public void saveProgress() {
		// Writes the raw paint layer as tusePic, then a thumbTuse thumbnail composed on white with
		// the paint layer under the line art. Any failure is swallowed, so a failed save is
		// silent.
		try {
			App.getInstance().saveBitmapToDir(paintBitmap, relativePath, "tusePic");
			Bitmap thumb = Bitmap.createBitmap(bmWidth, bmHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(thumb);
			Paint paint = new Paint();
			paint.setAlpha(255);
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setFilterBitmap(true);
			canvas.drawColor(Color.WHITE);
			Rect rect = new Rect(0, 0, bmWidth, bmHeight);
			canvas.drawBitmap(paintBitmap, rect, rect, paint);
			canvas.drawBitmap(sketchBitmap, rect, rect, paint);
			App.getInstance().saveBitmapToDir(thumb, relativePath, "thumbTuse");
			if (thumb != null && !thumb.isRecycled()) thumb.recycle();
		} catch (Throwable e) {
		}
	}

	/**
	 * Request code 0 is what onActivityResult checks.
	 */
	public void startResultActivity() {
		Intent intent = new Intent(this, SketchTuseResultActivity.class);
		intent.putExtra("accuracy", accuracy);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/**
	 * Must run before loadBannerAd, which uses adNative.
	 */
	public final void initAdNative() {
		adNative = AdManagerHolder.getAdManager().createAdNative(this);
		AdManagerHolder.getAdManager().requestPermissionIfNecessary(this);
	}

	/**
	 * The container starts hidden; loadBannerAd shows it and hides it again on an error or an
	 * empty result.
	 */
	public final void initExpressContainer() {
		adContainer = (FrameLayout) findViewById(R.id.express_container);
		adContainer.setVisibility(View.GONE);
	}

	/**
	 * Requests up to three banners but uses only the first. Its view is added to adContainer once
	 * rendering succeeds.
	 */
	public final void loadBannerAd(String codeId, int width, int height) {
		adContainer.removeAllViews();
		adContainer.setVisibility(View.VISIBLE);
		AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setAdCount(3)
				.setExpressViewAcceptedSize(width, height).setImageAcceptedSize(600, 90).build();
		adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				ToastUtils.showShort(SketchTuseActivity.this, "load error : " + code + ", " + message);
				adContainer.removeAllViews();
				adContainer.setVisibility(View.GONE);
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				if (ads != null && ads.size() != 0) {
					MobclickAgent.onEvent(SketchTuseActivity.this, "huatubannerad");
					mTTAd = ads.get(0);
					// Sets a 30000 ms slide interval on the banner.
					mTTAd.setSlideIntervalTime(30000);
					bindExpressAd(mTTAd);
					mTTAd.render();
					return;
				}
				adContainer.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 穿山甲:原生 模板banner处理
	 */
	public final void bindExpressAd(TTNativeExpressAd ad) {
		//设置广告事件监听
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

			// The rendered view replaces anything already in the container.
			@Override
			public void onRenderSuccess(View view, float width, float height) {
				adContainer.removeAllViews();
				adContainer.addView(view);
			}
		});
		//dislike设置
		bindDislike(ad, false);
		if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {//只有下载类广告需要监听下载
			return;
		}
		ad.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {
			}

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
				// Records that a download has started.
				if (!downloadActive) {
					downloadActive = true;
				}
			}

			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
				ToastUtils.show(SketchTuseActivity.this, "下载暂停，点击继续", Toast.LENGTH_LONG);
			}

			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
				ToastUtils.show(SketchTuseActivity.this, "下载失败，点击重新下载", Toast.LENGTH_LONG);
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
	 * With customStyle, a DislikeDialog is used only when the ad has filter words; otherwise the
	 * SDK's default dislike callback is bound to this activity. The one call in this class passes
	 * false.
	 */
	public final void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
		if (customStyle) {
			//使用自定义样式
			DislikeInfo dislikeInfo = ad.getDislikeInfo();
			if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
				DislikeDialog mDislike = new DislikeDialog(this, dislikeInfo);
				mDislike.setFilterListener(new DislikeDialog.FilterListener() {
					@Override
					public void onItemClick(FilterWord filterword) {
						ToastUtils.showShort(SketchTuseActivity.this, "点击 " + filterword.getName());
						//用户选择不喜欢原因后，移除广告展示
						adContainer.removeAllViews();
					}
				});
				mDislike.setPersonalizeListener(new DislikeDialog.PersonalizeListener() {
					@Override
					public void onClick(PersonalizationPrompt personalizationPrompt) {
						ToastUtils.showShort(SketchTuseActivity.this, "点击了为什么看到此广告");
					}
				});
				ad.setDislikeDialog(mDislike);
			}
			return;
		}
		//使用默认样式
		ad.setDislikeCallback(SketchTuseActivity.this, new TTAdDislike.DislikeInteractionCallback() {
			@Override
			public void onSelected(int position, String value, boolean enforce) {
				ToastUtils.showShort(SketchTuseActivity.this, "点击 " + value);
				//用户选择不喜欢原因后，移除广告展示
				adContainer.removeAllViews();
				if (enforce) {
					ToastUtils.showShort(SketchTuseActivity.this, "NativeExpressActivity 模版信息流 sdk强制移除View ");
				}
			}

			@Override
			public void onCancel() {
				ToastUtils.showShort(SketchTuseActivity.this, "点击取消 ");
			}

			@Override
			public void onShow() {
			}
		});
	}

	/**
	 * Views are cleared first so none of them draws a bitmap after it is recycled; the sound pool
	 * is released last.
	 */
	@Override
	public void onDestroy() {
		undoStack.clear();
		imageview.setImageBitmap(null);
		imageview2.setImageBitmap(null);
		imgTrans.setImageBitmap(null);
		imgTransMask.setImageBitmap(null);
		if (paintBitmap!=null && !paintBitmap.isRecycled()){paintBitmap.recycle();paintBitmap=null;}
		if (sketchBitmap!=null && !sketchBitmap.isRecycled()){sketchBitmap.recycle();sketchBitmap=null;}
		if (exampleBitmap!=null && !exampleBitmap.isRecycled()){exampleBitmap.recycle();exampleBitmap=null;}
		if (maskBitmap!=null && !maskBitmap.isRecycled()){maskBitmap.recycle();maskBitmap=null;}
		if (eyeBitmap!=null && !eyeBitmap.isRecycled()){eyeBitmap.recycle();eyeBitmap=null;}
		if (soundPool!=null) soundPool.release();

		super.onDestroy();
	}

	/**
	 * Back goes through exitActivity, so drawing is saved and the event posted, and the key is
	 * consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			exitActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Plays the finish sound, vibrates for 200 ms, emits confetti for one second and swaps the
	 * next button for the submit image. A failing sound play is ignored.
	 */
	public void onAllRegionsFilled() {
		try {
			soundPool.play(finishSoundId, 1, 1, 0, 0, 1);    // 完成音效
		}catch(Throwable e) {}
		Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(200L);

		showCelebration(1000);
		App.getInstance().showToast(this, "已经全部完成！点击右上角提交吧~~");

		nextButton.setImageResource(R.drawable.sketch_submit);
	}

	//星星从填色处飞到进度条
	public void animateStar(int x, int y) {
		// The start point maps bitmap pixel (x, y) to the screen with the current rotation,
		// fitScale * zoom and offsets, measured relative to the achor view's y and centred on the
		// star.
		int[] location = new int[2];
		imageview.getLocationOnScreen(location);
		int[] anchorLocation = new int[2];
		achor.getLocationOnScreen(anchorLocation);
		location[1] -= anchorLocation[1];
		float sin = (float) Math.sin(rotation * Math.PI / 180.0);
		float cos = (float) Math.cos(rotation * Math.PI / 180.0);
		float startY = (float) y * fitScale * zoom * cos + fitScale * x * zoom * sin + offsetY + location[1] - star.getHeight() / 2;
		float startX = (float) x * fitScale * zoom * cos - (float) y * fitScale * zoom * sin + offsetX + location[0] - star.getWidth() / 2;
		int margin = App.getInstance().dpToPixels(this, 50.0F);
		// Guards the division below.
		if (totalCount < 1) {
			totalCount = 1;
		}
		// End x moves along the area between 50 dp margins by progress: with a 1080 px screen, a
		// 150 px margin and 4 of 10 regions, 150 + 780 * 4 / 10 = 462, minus half the star width.
		float endX = margin + (screenWidth - margin * 2) * completeCount / totalCount - star.getWidth() / 2;
		progressTxt.getLocationOnScreen(location);
		location[1] -= anchorLocation[1];
		float endY = location[1] + progressTxt.getHeight() / 2 - star.getHeight() / 2;
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(star, "translationX", startX, endX);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(star, "translationY", startY, endY);
		AnimatorSet set = new AnimatorSet();
		set.play(animatorX).with(animatorY);
		float dx = endX - startX;
		float dy = endY - startY;
		// Duration scales with distance so a trip the length of the screen height takes 1500 ms,
		// clamped to 600..1500. For example, 1000 px on a 2000 px screen gives 750 ms.
		int duration = (int) (Math.sqrt(dx * dx + dy * dy) * 1500.0 / screenHeight);
		if (duration <= 600) {
			duration = 600;
		} else if (duration >= 1500) {
			duration = 1500;
		}
		set.setDuration(duration);
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animator) {
				// The star hides again when it lands.
				star.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationStart(Animator animator) {
			}
		});
		set.start();
		star.setVisibility(View.VISIBLE);
	}

	/**
	 * Emits nine confetti bursts, one ParticleSystem per colour, all from the point half across
	 * and a quarter down the screen. Each system holds up to 1000 particles living 3000 ms, emits
	 * numParticles over emitMillis at random speeds in any direction, and pulls them at 90
	 * degrees.
	 */
	protected void showCelebration(int emitMillis) {
		int bitmapSize=32;

		int screenWidthDiv2=screenWidth/2;
		int screenHeightDiv4=screenHeight/4;


		Bitmap bm1=Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
		Bitmap bm2=Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
		Bitmap bm3=Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);

		Bitmap bm5=Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
		Bitmap bm6=Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
		Bitmap bm7=Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);

		Bitmap bm9=Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
		Bitmap bm10=Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
		Bitmap bm11=Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);

		int dpTotal=App.getInstance().dpToPixels(this, 6);
		// scaleInit shrinks a 32 px circle to about 6 dp. At 18 px it is 0.5625, so particles
		// scale from min(0.2, 0.28) = 0.2 up to 1.6875.
		float scaleInit=1.0f*dpTotal/bitmapSize;

		Canvas c1=new Canvas(bm1);
		Canvas c2=new Canvas(bm2);
		Canvas c3=new Canvas(bm3);
		Canvas c5=new Canvas(bm5);
		Canvas c6=new Canvas(bm6);
		Canvas c7=new Canvas(bm7);
		Canvas c9=new Canvas(bm9);
		Canvas c10=new Canvas(bm10);
		Canvas c11=new Canvas(bm11);



		Paint p=new Paint();

		p.setColor(Color.RED);
		// setColor with a full ARGB value replaces this alpha, so only the red circle is
		// translucent.
		p.setAlpha(200);
		c1.drawCircle(bitmapSize/2, bitmapSize/2, bitmapSize/2, p);

		p.setColor(Color.GREEN);
		c2.drawCircle(bitmapSize/2, bitmapSize/2, bitmapSize/2, p);

		p.setColor(Color.BLUE);
		c3.drawCircle(bitmapSize/2, bitmapSize/2, bitmapSize/2, p);

		p.setColor(Color.MAGENTA);
		c5.drawCircle(bitmapSize/2, bitmapSize/2, bitmapSize/2, p);

		p.setColor(Color.YELLOW);
		c6.drawCircle(bitmapSize/2, bitmapSize/2, bitmapSize/2, p);

		p.setColor(Color.CYAN);
		c7.drawCircle(bitmapSize/2, bitmapSize/2, bitmapSize/2, p);

		p.setColor(0xFFFA7296);//指定具体颜色
		c9.drawCircle(bitmapSize/2, bitmapSize/2, bitmapSize/2, p);

		p.setColor(0xFF7D2500);
		c10.drawCircle(bitmapSize/2, bitmapSize/2, bitmapSize/2, p);

		p.setColor(0xFFFB8C4A);
		c11.drawCircle(bitmapSize/2, bitmapSize/2, bitmapSize/2, p);


		long duration=3000;
		int numParticles=60;
		// Gives 30 particles per colour on screens narrower than 720 px.
		if (screenWidth<720) numParticles /= 2;//小屏幕粒子少一点

		ParticleSystem ps = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), bm1),duration);
		ps.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
		ps.setScaleRange(Math.min(0.2f,scaleInit/2),scaleInit*3);
		ps.setAcceleration(0.0005f, 90);
		ps.emit(screenWidthDiv2, screenHeightDiv4, numParticles, emitMillis);

		ParticleSystem ps2 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), bm2),duration);
		ps2.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
		ps2.setScaleRange(Math.min(0.2f,scaleInit/2),scaleInit*3);
		ps2.setAcceleration(0.0005f, 90);
		ps2.emit(screenWidthDiv2, screenHeightDiv4, numParticles, emitMillis);

		ParticleSystem ps3 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), bm3),duration);
		ps3.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
		ps3.setScaleRange(Math.min(0.2f,scaleInit/2),scaleInit*3);
		ps3.setAcceleration(0.0005f, 90);
		ps3.emit(screenWidthDiv2, screenHeightDiv4, numParticles, emitMillis);

		ParticleSystem ps5 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), bm5),duration);
		ps5.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
		ps5.setScaleRange(Math.min(0.2f,scaleInit/2),scaleInit*3);
		ps5.setAcceleration(0.0005f, 90);
		ps5.emit(screenWidthDiv2, screenHeightDiv4, numParticles, emitMillis);

		ParticleSystem ps6 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), bm6),duration);
		ps6.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
		ps6.setScaleRange(Math.min(0.2f,scaleInit/2),scaleInit*3);
		ps6.setAcceleration(0.0005f, 90);
		ps6.emit(screenWidthDiv2, screenHeightDiv4, numParticles, emitMillis);

		ParticleSystem ps7 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), bm7),duration);
		ps7.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
		ps7.setScaleRange(Math.min(0.2f,scaleInit/2),scaleInit*3);
		ps7.setAcceleration(0.0005f, 90);
		ps7.emit(screenWidthDiv2, screenHeightDiv4, numParticles, emitMillis);

		ParticleSystem ps9 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), bm9),duration);
		ps9.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
		ps9.setScaleRange(Math.min(0.2f,scaleInit/2),scaleInit*3);
		ps9.setAcceleration(0.0005f, 90);
		ps9.emit(screenWidthDiv2, screenHeightDiv4, numParticles, emitMillis);

		ParticleSystem ps10 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), bm10),duration);
		ps10.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
		ps10.setScaleRange(Math.min(0.2f,scaleInit/2),scaleInit*3);
		ps10.setAcceleration(0.0005f, 90);
		ps10.emit(screenWidthDiv2, screenHeightDiv4, numParticles, emitMillis);

		ParticleSystem ps11 = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), bm11),duration);
		ps11.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
		ps11.setScaleRange(Math.min(0.2f,scaleInit/2),scaleInit*3);
		ps11.setAcceleration(0.0005f, 90);
		ps11.emit(screenWidthDiv2, screenHeightDiv4, numParticles, emitMillis);
	}


	/**
	 * Turns touches on imageview2 into either a tap (fill or erase) or a two-finger gesture that
	 * scales, rotates and pans both image views. The gesture works on its own copies of offset,
	 * scale and degree, starting from the activity's values at touch-down and committing them at
	 * touch-up.
	 */
	public final class CanvasTouchListener implements View.OnTouchListener {
		private static final int TOUCH_MODE_NONE = 0;
		private static final int TOUCH_MODE_SINGLE = 1;
		private static final int TOUCH_MODE_DOUBLE_POINTER = 2;
		/**
		 * SINGLE from the first finger down, DOUBLE_POINTER when a second finger lands more than
		 * 10 px away, and NONE after a pointer lifts or when the fingers are too close.
		 */
		public int touchMode = TOUCH_MODE_NONE;
		public PointF startPoint = new PointF();
		public Matrix currentMatrix = new Matrix();
		/**
		 * Rebuilt on every down from the committed transform; pinch changes are applied on top of
		 * it.
		 */
		public Matrix startMatrix = new Matrix();
		public float startDegree = 0f;
		public float startDistance;
		public PointF startMidPoint;
		public float offsetX = SketchTuseActivity.this.offsetX;
		public float offsetY = SketchTuseActivity.this.offsetY;
		public float scale = SketchTuseActivity.this.zoom;
		public float degree = SketchTuseActivity.this.rotation;

		/**
		 * Down time and position feed the tap test on ACTION_UP.
		 */
		public long down_milliseconds = 0;//毫秒

		/**
		 * A value above 0 makes a second finger going down call handleTap.
		 */
		public int state_eraser_tag = 0;
		public int down_x = 0, down_y = 0;

		/**
		 * Maps the event's screen point to a bitmap pixel through App.rotatePoint, ignores points
		 * outside the bitmap, then fills or erases that region. It records a FillInfo with the
		 * kind, the pixel, the new colour (0 for erase) and the pixel's previous colour. hasDrawn
		 * is set even for an out-of-bounds tap.
		 */
		public void handleTap(MotionEvent event, int mode) {
			hasDrawn=true;
			if(toolMode==0){
				//对画布进行填色
				float s = event.getX();
				float y1 = event.getY();
				PointF point = App.getInstance().rotatePoint(rotation, zoom * fitScale, SketchTuseActivity.this.offsetX, SketchTuseActivity.this.offsetY, s, y1);
				int x = (int) point.x;
				int y = (int)point.y;

				if (x < 0 || x >= bmWidth || y < 0 || y >= bmHeight) //越界
					return;
				// Read before paintRegion replaces paintBitmap.
				int oldColor=paintBitmap.getPixel(x,y);
				paintRegion(x,y,0,currentColor,true);

				imageview.setImageBitmap(paintBitmap);
				//现在是左上角为(0,0)
				FillInfo f = new FillInfo((byte)0, (short)x, (short)y,currentColor, oldColor);
				undoStack.add(f);
				redoStack.clear();
				updateUndoRedoButtons();
			}else if(toolMode==1){
				//使用橡皮时
				float s = event.getX();
				float y1 = event.getY();
				PointF point = App.getInstance().rotatePoint(rotation, fitScale * zoom, SketchTuseActivity.this.offsetX, SketchTuseActivity.this.offsetY, s, y1);
				int x = (int) point.x;
				int y = (int)point.y;

				if (x < 0 || x >= bmWidth || y < 0 || y >= bmHeight)
					return;
				int oldColor=paintBitmap.getPixel(x,y);
				paintRegion(x,y,1,0,true);
				imageview.setImageBitmap(paintBitmap);
				FillInfo f = new FillInfo((byte)1, (short)x, (short)y,0, oldColor);
				undoStack.add(f);
				redoStack.clear();
				updateUndoRedoButtons();
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					// Snapshots the committed transform into startMatrix in the order scale,
					// rotate, translate, matching how the matrix is rebuilt on ACTION_UP.
					touchMode = TOUCH_MODE_SINGLE;
					startMatrix = new Matrix();// 在down的时候记录基本的矩阵参数

					startMatrix.postScale(fitScale*zoom, fitScale*zoom);
					startMatrix.postRotate(rotation);
					startMatrix.postTranslate(SketchTuseActivity.this.offsetX, SketchTuseActivity.this.offsetY);
					this.startPoint.set(event.getX(), event.getY());
				    currentMatrix.set(startMatrix);
				    this.offsetX = SketchTuseActivity.this.offsetX;
					this.offsetY = SketchTuseActivity.this.offsetY;
					this.scale = SketchTuseActivity.this.zoom;
					this.degree = SketchTuseActivity.this.rotation;
					
					if (toolMode==0){
						App.getInstance().rotatePoint(rotation, zoom * fitScale, SketchTuseActivity.this.offsetX, SketchTuseActivity.this.offsetY, event.getX(), event.getY());
						down_milliseconds = System.currentTimeMillis();
					}else if (toolMode==1){//eraser
						App.getInstance().rotatePoint(rotation, fitScale * zoom, SketchTuseActivity.this.offsetX, SketchTuseActivity.this.offsetY, event.getX(), event.getY());
						down_milliseconds = System.currentTimeMillis();
					}
					down_x = (int) event.getX();
					down_y = (int) event.getY();

					break;
				 case MotionEvent.ACTION_POINTER_DOWN:
					if (state_eraser_tag > 0) handleTap(event,1);
					 // A pinch starts only if the fingers are over 10 px apart; otherwise the
					 // gesture is neither a pinch nor a tap.
					 this.startDistance = getPointerDistance(event);
					if (this.startDistance > 10f) {//判断两点的距离，大于10认为是多点触控
						this.touchMode = TOUCH_MODE_DOUBLE_POINTER;
						this.startMidPoint = getMidPoint(event);//记录起始缩放点
						this.startDegree = getAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					}else{
						this.touchMode = TOUCH_MODE_NONE;
					}

					break;
				 case MotionEvent.ACTION_POINTER_UP:
					// Lifting one of two fingers ends the pinch; because the mode is no longer
					// SINGLE, the final ACTION_UP is not treated as a tap.
					this.touchMode = TOUCH_MODE_NONE; //停止图片缩放或旋转
				break;

				case MotionEvent.ACTION_UP:
					long end_milliseconds = System.currentTimeMillis();
					float end_x = event.getX();
					float end_y = event.getY();
					float moveX = Math.abs(end_x - down_x);
					float moveY = Math.abs(end_y - down_y);

					// Commits the gesture's values to the activity. A zoom below 0.5 snaps back to
					// the fitted view; otherwise the matrix is rebuilt from the committed values
					// so it matches them exactly.
					SketchTuseActivity.this.offsetY = offsetY;
					SketchTuseActivity.this.offsetX = offsetX;
					SketchTuseActivity.this.zoom = scale;
					SketchTuseActivity.this.rotation = degree;
					
					if (scale < 0.5f) {
						restoreMatrix();
					} else {
						currentMatrix = new Matrix();
						currentMatrix.postScale(fitScale * zoom,
								fitScale * zoom);
						currentMatrix.postRotate(rotation);
						currentMatrix.postTranslate(SketchTuseActivity.this.offsetX, SketchTuseActivity.this.offsetY);
					}
					updateTransMask(degree,scale*fitScale,offsetX,offsetY);

					//点按操作
					if (touchMode == TOUCH_MODE_SINGLE && end_milliseconds - down_milliseconds < 300 && moveX < 15 && moveY < 15) {
						// Reached only for a tap: one finger, under 300 ms and under 15 px of
						// movement on each axis.
						if (previewmode) {
							App.getInstance().showToast(SketchTuseActivity.this, "请先点击下方眼睛按钮，关闭未完成区域查看模式再上色");
						} else {
							handleTap(event,0); //执行单点触屏
						}
					}
				break;

				case MotionEvent.ACTION_MOVE:

					// Only two-finger gestures move the canvas; a one-finger drag changes nothing.
					if (touchMode == TOUCH_MODE_DOUBLE_POINTER) {
						try {
							// 计算本次触屏点的各项参数
							float currentDistance = getPointerDistance(event);
							float currentDegree = getAngle(event.getX(0),
									event.getY(0), event.getX(1), event.getY(1));
							
							if (currentDistance > 10f) {
								// Scale is relative to the zoom at gesture start and capped at 30.
								// When capped, scaleChange is reduced to match, so zoom 20 with
								// the fingers twice as far apart gives scale 30 and scaleChange
								// 1.5.
								float scaleChange = currentDistance / startDistance;
								scale = zoom * scaleChange;
								if (scale > 30) {
									scale = 30f;
									scaleChange = 30f / zoom;
								}
								// 设置变换矩阵
								currentMatrix.set(startMatrix);
								currentMatrix.postScale(scaleChange, scaleChange,
										startMidPoint.x, startMidPoint.y);
								// Rotation follows the change in the angle between the fingers.
								if (allowRotate) {// 允许旋转
									currentMatrix.postRotate(currentDegree
											- startDegree, startMidPoint.x,
											startMidPoint.y);
									degree = rotation
											+ (currentDegree - startDegree);
								}

								PointF currentMidPoint = getMidPoint(event);

								// 计算平移的变化
								float dx = currentMidPoint.x - startMidPoint.x;
								float dy = currentMidPoint.y - startMidPoint.y;

								// 变换矩阵
								currentMatrix.postTranslate(dx, dy);

								// 根据缩放和旋转重新计算画布偏移
								double sin = Math.sin(rotation * Math.PI / 180);
								// Recomputes offsetX/offsetY from the start midpoint, the
								// committed offsets, the old and new rotation and scaleChange,
								// anchored at the current midpoint. This keeps the offsets used by
								// handleTap and updateTransMask in step with the pinch.
								double cos = Math.cos(rotation * Math.PI / 180);
								double sin1 = Math.sin(degree * Math.PI / 180);
								double cos1 = Math.cos(degree * Math.PI / 180);

								double offsetX1 = startMidPoint.y * cos
										- startMidPoint.x * sin + SketchTuseActivity.this.offsetX
										* sin - SketchTuseActivity.this.offsetY * cos;
								double offsetY1 = startMidPoint.x * cos
										+ startMidPoint.y * sin - SketchTuseActivity.this.offsetX
										* cos - SketchTuseActivity.this.offsetY * sin;

								double scaledOffsetX1 = offsetX1 * scaleChange;
								double scaledOffsetY1 = scaleChange * offsetY1;

								this.offsetX = (float) (currentMidPoint.x + scaledOffsetX1
										* sin1
										- scaledOffsetY1
										* cos1);
								this.offsetY = (float) (currentMidPoint.y
										- scaledOffsetY1 * sin1 - scaledOffsetX1 * cos1);
								
								// The mask is rebuilt on every move so it follows the canvas live.
								updateTransMask(degree,scale*fitScale,this.offsetX,this.offsetY);
							}
						} catch (Throwable e) {
						}
					}
					break;
				}
			// Every event, including down and up, reapplies currentMatrix to both views so the
			// paint layer and line art stay aligned.
			imageview.setImageMatrix(currentMatrix);
			imageview2.setImageMatrix(currentMatrix);
			return true;
		}

		/**
		 * Distance between pointers 0 and 1. It returns 0 when there is no second pointer, which
		 * callers treat as below the 10 px threshold.
		 */
		public final float getPointerDistance(MotionEvent event) {
			float result = 0;
			try {
				float x = event.getX(1) - event.getX(0);
				float y = event.getY(1) - event.getY(0);
				result = (float) Math.sqrt(x * x + y * y);
			} catch (Throwable e) {
			}
			return result;
		}

		/**
		 * 计算两个手指的中点
		 */
		public final PointF getMidPoint(MotionEvent event) {
			 float x = (event.getX(1) + event.getX(0)) / 2;
			 float y = (event.getY(1) + event.getY(0)) / 2;
			 return new PointF(x, y);
		}

		/**
		 * Resets both the activity transform and the gesture copies to the fitted view from
		 * fitCanvas.
		 */
		public void restoreMatrix() {
			currentMatrix.set(imageMatrix);
			SketchTuseActivity.this.offsetX = savedOffsetX;
			SketchTuseActivity.this.offsetY = savedOffsetY;
			offsetX = SketchTuseActivity.this.offsetX;
			offsetY = SketchTuseActivity.this.offsetY;
			SketchTuseActivity.this.zoom = 1.0f;
			scale = 1.0f;
			SketchTuseActivity.this.rotation = 0f;
			degree = 0f;
		}

		/**
		 * 计算两个手指的夹角
		 */
		public float getAngle(float x1, float y1, float x2, float y2) {
			// Angle of the line from point 1 to point 2 in degrees, folded into 0..360. Straight
			// up the screen (dx = 0, dy = -1) gives -90, returned as 270.
			float delta_x = x2 - x1;
			float delta_y = y2 - y1;
			double radians = Math.atan2(delta_y, delta_x);
			float ret = (float) Math.toDegrees(radians);

			return ret < 0 ? ret + 360f : ret;
		}
	}

	/**
	 * Undo and redo show grey icons when their stack is empty.
	 */
	public void updateUndoRedoButtons() {
		if (undoStack.size() > 0) undoButton.setImageResource(R.drawable.sketch_undo);
		else undoButton.setImageResource(R.drawable.sketch_undogrey);

		if (redoStack.size() > 0) redoButton.setImageResource(R.drawable.sketch_redo);
		else redoButton.setImageResource(R.drawable.sketch_redogrey);
	}

	//画布以外的部分用灰色遮住
	public void updateTransMask(float degree,float scale,float offsetX,float offsetY) {
		// Builds a 300-pixel-wide mask with the view's aspect, sampling the view every
		// screenWidth/300 px; 1080 x 1500 gives a 300 x 416 mask with a 3.6 px step. A sample
		// mapped inside the bitmap, less a 3 px right and bottom border, stays transparent;
		// outside it is light grey.
		int w=300;
		int h=viewHeight*w/screenWidth;
		float step=screenWidth/300.0F;
		int[] pixels = new int[h*w];
		for(int i=0;i<h;i++)
			for(int j=0;j<w;j++){
				PointF p=App.getInstance().rotatePoint(degree,scale,offsetX,offsetY,j*step, i*step);
				float p1x=p.x;
				float p1y=p.y;
				if (p1x>=0 && p1x<bmWidth-3 && p1y>=0 && p1y<bmHeight-3 ) {
					pixels[i*w+j]=0;
				}else{
					pixels[i*w+j]=0xFFEEEEEE;
				}
			}

		maskBitmap=Bitmap.createBitmap(pixels,w,h,Bitmap.Config.ARGB_4444);
		imgTransMask.setImageBitmap(maskBitmap);
		imgTransMask.setVisibility(View.VISIBLE);
	}
	
	//paintType: 0填色 1橡皮
	public void paintRegion(int x, int y, int paintType, int fillColor, boolean showStar) {
		// Works on a pixel copy of the layer. Every pixel whose region-map colour equals the
		// tapped one is set, so separate areas of the same colour fill together; tapping a
		// zero-RGB pixel does nothing.
		int[] paint = new int[paintBitmap.getWidth()*paintBitmap.getHeight()];
		paintBitmap.getPixels(paint, 0, paintBitmap.getWidth(), 0, 0, paintBitmap.getWidth(), paintBitmap.getHeight());
		int color = sectionint[paintBitmap.getWidth() * y + x];
		if ((color & 0X00FFFFFF) == 0) return;//没有点到区域则返回
		
		int b=color & 0xFF;
		int g=(color & 0xFF00) >> 8;
		int r=(color & 0xFF0000) >> 16;

		//区域颜色换算成序号
		int countlab=(r - 25) / 20 + (g - 25) / 20 * 10 + (b - 25) / 20 * 100;
		String s="r2:"+r+" g2:"+g+"  b2:"+b;

		if (paintType == 0) {
			for (int r1 = 0; r1 < paintBitmap.getHeight(); r1++) {
				for (int k1 = 0; k1 < paintBitmap.getWidth(); k1++) {
					int areai = paintBitmap.getWidth() * r1 + k1;
					if (sectionint[areai] == color) paint[areai] = fillColor;
				}
			}
			// Progress changes only on transitions. A non-zero fill of an unmarked region adds one
			// and may fly a star; a zero fill of a marked region removes one. Refilling a done
			// region with another colour leaves the count as it is.
			if (!colorDone[countlab] && fillColor != 0) {
				colorDone[countlab] = true;//颜色填充了
				completeCount++;
				updateProgress();
				if (showStar) animateStar(x, y);
			} else if (colorDone[countlab] && fillColor == 0) {
				colorDone[countlab] = false;
				completeCount--;
				updateProgress();
			}
		} else {
			for (int r1 = 0; r1 < paintBitmap.getHeight(); r1++) {
				for (int k1 = 0; k1 < paintBitmap.getWidth(); k1++) {
					int areai = paintBitmap.getWidth() * r1 + k1;
					if (sectionint[areai] == color) paint[areai] = 0;
				}
			}
			// Erasing unmarks the region, and the count never drops below zero.
			if (colorDone[countlab]) {
				colorDone[countlab] = false;
				if (completeCount > 0) completeCount--;
				updateProgress();
			}
		}
		// The layer is replaced by a new bitmap built from the edited pixels, which is why every
		// caller hands imageview the new paintBitmap afterwards.
		paintBitmap = Bitmap.createBitmap(paint, paintBitmap.getWidth(), paintBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		hasDrawn = true;
	}

}
