package com.cydalia.huahuasketch.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import butterknife.ButterKnife;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.umeng.analytics.MobclickAgent;

import app.sketch.core.dialog.ColorPickerDialog;
import app.sketch.ui.BaseSketchActivity;
import app.sketch.ImageZoomHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

@SuppressLint("ResourceType")
public class Huatu extends BaseSketchActivity {

	public static int categoryId = 101;
	// 线稿是否多半透明
	public static boolean lineArtTransparent;
	public static boolean[] slotCompleted = new boolean[1000];
	public static int[] redValues = new int[1000];
	public static int[] greenValues = new int[1000];
	public static int[] blueValues = new int[1000];
	public static int[] slotPosX = new int[1000];
	public static int[] slotPosY = new int[1000];
	public static int[] slotExtra = new int[1000];

	public ImageButton fastButton;
	public ImageButton bottomButton;
	public ImageButton eraseButton;
	public ImageButton recoverButton;
	public ImageButton redoButton;
	public ImageButton undoButton;
	public ImageView canvasView;
	public ImageView overlayView;
	public ImageView imageView3;
	public LinearLayout bottomScroll;
	public ImageView hintView;
	public LinearLayout bottomRow;
	public SeekBar brightnessBar;
	public SeekBar hueBar;
	public SeekBar saturationBar;
	public SeekBar alphaSeekBar;
	public TextView tv;
	public TTAdNative adNative;
	public TTNativeExpressAd expressAd;
	public ColorPickerDialog adHolder;
	public Bitmap drawBitmap;
	public Bitmap originalBitmap;
	public Bitmap maskBitmap;
	public SoundPool soundPool;
	public ImageButton hintButton;
	public ImageButton paletteButton;
	public ImageButton shareButton;

	public int maxProgress = 10;
	public int itemCount = 10;
	public int alphaValue = 100;
	public int currentStep = 0;
	// 当前画到哪一片区域
	public int currentRegion = 0;

	public int soundId = 0;

	public int selectedIndex = -1;

	// 是否已全部完成
	public boolean completed = false;

	public boolean clearAllowed = false;

	public int drawMode = 1;

	public int[] brushSizes = new int[56];
	public int[] historyValueA = new int[2000];
	public int[] historyValueB = new int[2000];
	public int[] historyValueC = new int[2000];
	public int[] historySourceX = new int[2000];
	public int[] historySourceY = new int[2000];
	public int[] historyExtra = new int[2000];

	public int[] channelR = new int[5];
	public int[] channelG = new int[5];
	public int[] channelB = new int[5];

	public int[] fillX = new int[2000];
	public int[] fillY = new int[2000];
	public int[] fillColor = new int[2000];
	public int[] fillSize = new int[2000];
	public int[] fillOrigX = new int[2000];
	public int[] fillOrigY = new int[2000];
	public boolean[] historyValid = new boolean[2000];
	public int[] pixelBuffer = null;
	public int[] pixelBuffer2 = null;

	public boolean monitorPending = false;

	public int adState = 0;

	public Bitmap overlayBitmap = null;
	// 用于保存颜色是否被使用过
	public boolean[] flagsB = new boolean[1000];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huatu);
		ButterKnife.bind(this);

		currentStep=0;
		for(int i=0;i<56;i++){
			brushSizes[i]=5;
		}
		for(int i=0;i<2000;i++){
			historyValueA[i]=0;
			historyValueB[i]=0;
			historyValueC[i]=0;
			historySourceX[i] = 0;
			historySourceY[i] = 0;
			historyExtra[i] = 0;
			fillColor[i]=0;
			fillSize[i]=0;
			fillOrigX[i]=0;
			fillX[i]=0;
			fillY[i]=0;
			historyValid[i]=true;
			fillOrigY[i]=0;
		}
		for(int i=0;i<1000;i++){
			slotCompleted[i]=false;
			redValues[i]=0;
			greenValues[i]=0;
			blueValues[i]=0;
			// -1 marks a slot with no recorded position.
			slotPosX[i]=-1;
			slotPosY[i]=-1;
			slotExtra[i] = 0;
		}
		for(int i=0;i<5;i++){
			channelR[i]=250;
			channelG[i]=250;
			channelB[i]=250;
		}
		currentRegion = 0;
		clearAllowed = true;
		TuseResultActivity.returnToHome = false;
		alphaValue=100;
		initViews();


		categoryId = App.lastSavedIndex;
		// 透明度保存在 sd 目录下子目录的名字里
		File f = new File(App.getInstance().getCssDirPath() + "/piccache/" + categoryId + "/sd/");
		if (f.exists()) {
			File[] t = f.listFiles();
			// The first entry's name is the saved alpha. Values above 100 are capped at 100, and
			// negative values keep the default of 100.
			if (t.length > 0) {
				int value = Integer.parseInt(t[0].getName());
				if (value <= 100 && value >= 0) {
					alphaValue = value;
				} else if (value >= 100) {
					alphaValue = 100;
				}
			}
		}
		// alphaValue is a percentage, so 60 gives a view alpha of 0.6.
		imageView3.setAlpha(alphaValue/ 100.0f);
		App.getInstance().copyFile(App.getInstance().getCssDirPath() + "/zuixinpic/" + categoryId + "/lunkuodata", App.getInstance().getCssDirPath() + "/piccache/" + categoryId + "/lunkuodata");
		App.getInstance().copyFile(App.getInstance().getCssDirPath() + "/zuixinpic/" + categoryId + "/shilidata", App.getInstance().getCssDirPath() + "/piccache/" + categoryId + "/shilidata");
		try {


			FileInputStream lineArtStream = new FileInputStream(App.getInstance().getCssDirPath() + "/zuixinpic/" + categoryId + "/lunkuodata");
			FileInputStream segmentStream = new FileInputStream(App.getInstance().getCssDirPath() + "/zuixinpic/" + categoryId + "/fengedata");
			FileInputStream shiliStream = new FileInputStream(App.getInstance().getCssDirPath() + "/zuixinpic/" + categoryId + "/shilidata");
			originalBitmap = BitmapFactory.decodeStream(lineArtStream).copy(Bitmap.Config.ARGB_8888,true);
			int[] pixels0 = new int[originalBitmap.getWidth() * originalBitmap.getHeight()];
			originalBitmap.getPixels(pixels0, 0, originalBitmap.getWidth(), 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
			// 如果多半透明，才按多半透明处理。
			int sum0=0;
			for (int i = 0; i < originalBitmap.getHeight(); i++)
				for (int j = 0; j < originalBitmap.getWidth(); j++) {
					int alpha = (pixels0[i * originalBitmap.getWidth() + j] >> 24) & 0xFF;

					if(alpha>128){
						sum0=sum0+1;
					}
				}
			// Treated as opaque when at least half the pixels have alpha above 128. Otherwise the
			// line art is used as is.
			if(sum0>=originalBitmap.getHeight()* originalBitmap.getWidth()/2)
				lineArtTransparent=false;
			else
				lineArtTransparent=true;
			if(!lineArtTransparent){
				// 不透明线稿：按最暗通道换算成透明度
				for (int i = 0; i < originalBitmap.getHeight(); i++)
					for (int j = 0; j < originalBitmap.getWidth(); j++) {
						// The pixel becomes black, with alpha equal to 255 minus its darkest
						// channel. White (255) turns fully transparent, and black (0) becomes
						// alpha 255.
						int R = pixels0[i * originalBitmap.getWidth() + j] & 0x00FFFFFF;
						int G = (R >> 8) % 256;
						int B = (R >> 16) % 256;
						R = R % 256;
						int newAlpha = 255 - (Math.min(R, Math.min(G, B)));
						if (newAlpha > 255) newAlpha = 255;
						if (newAlpha < 0) newAlpha = 0;
						pixels0[i * originalBitmap.getWidth() + j] = (newAlpha << 24);
					}
				originalBitmap = Bitmap.createBitmap(pixels0, originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);

			}
			Bitmap bmptt = BitmapFactory.decodeStream(segmentStream);
			pixelBuffer=new int[originalBitmap.getWidth()*originalBitmap.getHeight()];
			// The segmentation image is read using the line art's width and height, so both files
			// must have the same size.
			bmptt.getPixels(pixelBuffer,0,originalBitmap.getWidth(),0,0,originalBitmap.getWidth(),originalBitmap.getHeight());
			if(bmptt!=null&&!bmptt.isRecycled())
				bmptt.recycle();

			overlayBitmap = BitmapFactory.decodeStream(shiliStream);
			pixelBuffer2=new int[originalBitmap.getWidth()*originalBitmap.getHeight()];
			overlayBitmap.getPixels(pixelBuffer2,0,originalBitmap.getWidth(),0,0,originalBitmap.getWidth(),originalBitmap.getHeight());

			int[] thirdTotalCount = new int[1000];
			boolean[] thirdCommon = new boolean[1000];
			int[] thirdCommonColor = new int[1000]; // 每个颜色区间锁定的颜色值
			int col=0;

			for (int i = 0; i < originalBitmap.getHeight(); i++)
				for (int j = 0; j < originalBitmap.getWidth(); j++) {
					int R = pixelBuffer[i * originalBitmap.getWidth() + j];
					if ((R&0x00FFFFFF) > 0) {
						// Buckets each channel into steps of 20 starting at 25, so a channel of
						// 125 gives (125-25)/20 = 5. The index stays within 0..999 only while
						// every channel is between 25 and 224.
						int rr = (((R & 0x00FF0000) >> 16) - 25) / 20;
						int gg = (((R & 0x0000FF00) >> 8) - 25) / 20;
						int bb =(((R & 0x000000FF)) - 25) / 20;
						//10进制记录
						int count = rr + 10 * gg + 100 * bb;
						thirdTotalCount[count]++;
						// The first non-black segmentation pixel seeds col, so rare buckets that
						// appear before any common one still get a colour.
						if(col==0)
							col=R;
					}
				}
			// 像素数少于该值的颜色区间视为杂色
			int com=originalBitmap.getHeight() * originalBitmap.getWidth() / 50 / 50;
			for (int i = 0; i < 1000; i++) {
				if (thirdTotalCount[i] < com)
					thirdCommon[i] = true;
				else
					thirdCommon[i] = false;
				// 初始为 0（无效颜色）
				thirdCommonColor[i] = 0;
				flagsB[i] = false;
			}
			for (int i = 0; i < originalBitmap.getHeight(); i++)
				for (int j = 0; j < originalBitmap.getWidth(); j++) {
					int R = pixelBuffer[i * originalBitmap.getWidth() + j];
					if ((R&0x00FFFFFF) > 0) {
						int rr = (((R & 0x00FF0000) >> 16) - 25) / 20;
						int gg = (((R & 0x0000FF00) >> 8) - 25) / 20;
						int bb = (((R & 0x000000FF) ) - 25) / 20;
						int count = rr + 10 * gg + 100 * bb;
						if (thirdCommon[count])
						{
							// Each rare bucket is repainted with one fixed colour, taken from the
							// last common pixel before its first occurrence in row-major order.
							if (thirdCommonColor[count] != 0) {
								// 该区间已找到有效颜色，应用于当前像素
								pixelBuffer[i * originalBitmap.getWidth() + j] = thirdCommonColor[count];
							} else {
								// 该区间尚未找到有效颜色，选择当前像素颜色并锁定
								pixelBuffer[i * originalBitmap.getWidth() + j] = col;
								thirdCommonColor[count] = col; // 只有确保该区间还未找到颜色时才锁定
							}
						}
						else
						{
						    if(flagsB[count]==false)
						    	flagsB[count]=true;
							// Remembers the most recent common colour for any rare pixels that
							// come after it.
							col=R;
						}
					}
				}
			// The number of distinct common buckets is the number of regions to fill. It is also
			// the value that currentRegion must reach for the picture to be done.
			maxProgress=0;
			for(int i=0;i<1000;i++)
				if(flagsB[i])
					maxProgress=maxProgress+1;
			itemCount = 10;
			File ff = new File(App.getInstance().getCssDirPath() + "/zuixinpic/" + categoryId + "/total");
			if (ff.exists()) {
				File[] t = ff.listFiles();
				if (t.length > 0) {
					int value = Integer.parseInt(t[0].getName());
					itemCount = value;
				}
			}
		}catch (Throwable t){
			App.getInstance().showToast(Huatu.this,"加载出错,退出页面");
			finish();
			return;
		}

		int width = originalBitmap.getWidth();
		int height = originalBitmap.getHeight();
		drawBitmap = null;

		File g = new File(App.getInstance().getCssDirPath() + "/piccache/" + categoryId + "/data2");
		if (g.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(g);
				drawBitmap = BitmapFactory.decodeStream(fis);
				// An undecodable saved canvas wipes this picture's whole cache folder, and the
				// drawing starts over on a blank canvas.
				if(drawBitmap==null){
					App.getInstance().deleteRecursive(new File(App.getInstance().getCssDirPath() + "/piccache/" + categoryId));
				}else{
					drawBitmap = drawBitmap.copy(Bitmap.Config.ARGB_8888, true);
				}
			} catch (Throwable e) {
				App.getInstance().showToast(Huatu.this,"加载出错,退出页面");
				finish();
				return;
			}
			if (!new File(App.getInstance().getCssDirPath() + "/piccache/" + categoryId + "/c.txt").exists()) {
				currentRegion = 0;
			} else {
				FileInputStream fis3;
				try {
					fis3 = new FileInputStream(App.getInstance().getCssDirPath() + "/piccache/" + categoryId + "/c.txt");
					//fis3是这个路径指向的FileInputStream
					//构建Reader
					InputStreamReader r = new InputStreamReader(fis3, "GBK");
					//构建BufferedReader
					BufferedReader reader = new BufferedReader(r);
					//逐行读入文本内容
					int iteration=-1;
					String string;
					try {
						if ((string = reader.readLine()) != null) {
							iteration = Integer.valueOf(string);
						}
						// 首行大于1000表示带位置数据的新格式，下一行才是当前区域
						if(iteration>1000)
						{
							if ((string = reader.readLine()) != null) {
								currentRegion = Integer.valueOf(string);
							}
						}
						else
						{
							currentRegion = iteration;
						}

						// Lines are read in the same order onPause writes them: itemCount
						// completion flags, then per slot R, G, B, (X, Y), extra. Missing lines
						// leave the values from onCreate.
						for(int i=0;i<itemCount;i++)
						{
							if ((string = reader.readLine()) != null) {
								int dd = Integer.valueOf(string);
								if (dd == 1)
									slotCompleted[i] = true;
								else
									slotCompleted[i] = false;
							}
						}

						for(int i=0;i<itemCount;i++)
						{
							if ((string = reader.readLine()) != null) {
								int rr = Integer.valueOf(string);
								redValues[i]=rr;
							}
							if ((string = reader.readLine()) != null) {
								int gg = Integer.valueOf(string);
								greenValues[i]=gg;
							}
							if ((string = reader.readLine()) != null) {
								int bb = Integer.valueOf(string);
								blueValues[i]=bb;
							}
							if(iteration>1000) {
								if ((string = reader.readLine()) != null) {
									int qq = Integer.valueOf(string);
									slotPosX[i] = qq;
								}
								if ((string = reader.readLine()) != null) {
									int rr = Integer.valueOf(string);
									slotPosY[i] = rr;
								}
							}
							if ((string = reader.readLine()) != null) {
								int hh = Integer.valueOf(string);
								slotExtra[i]=hh;
							}
						}
						r.close();

					} catch (NumberFormatException e) {
					e.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
				}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		// Keeps a saved region from going past the number of regions found in this image.
		if ( currentRegion > maxProgress) {
			currentRegion = maxProgress;
		}

		if (drawBitmap == null) {
			drawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// Fresh canvas background used when there is no saved drawing.
			drawBitmap.eraseColor(0xFFF6F8F4);
		}

		String cachePath = App.getInstance().getCssDirPath() + "/piccache/" + categoryId + "/";

		canvasView.setImageBitmap(drawBitmap);
		imageView3.setImageBitmap(originalBitmap);

		fitImageToScreen();
		canvasView.setOnTouchListener(new CanvasTouchListener());

		if (currentRegion >= maxProgress) {
			completed = true;
		}

		drawProgressBar();

		// Only ids of 101 and up are accepted. Smaller ids close the page.
		if (drawBitmap == null || categoryId < 101) {
			App.getInstance().showToast(Huatu.this,"手机内存不足，退出页面");
			finish();
		}
		else
		{
			MobclickAgent.onEvent(Huatu.this, "tuseOpen");
			try {
				adHolder = new ColorPickerDialog();
				adHolder.setOnColorPickedListener(color -> setColorFromRgb(color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF));
			}catch (Throwable t){
			}

			running=true;
			AutoSaveThread autoSaveThread =new AutoSaveThread();
			autoSaveThread.start();
			App.getInstance().dpToPixels(this,20.0f);
			soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
			soundId = soundPool.load(this, R.raw.finishall, 2);
			findExpressContainer();
			// The flag is cleared on the first open, and that first open never loads ads because
			// the check below needs !v.
			boolean v= (boolean) App.getInstance().preferences.getValue(Huatu.this, "firstOpenHuatu", true);
			if(v)
			{
				App.getInstance().preferences.putValue(Huatu.this, "firstOpenHuatu", false);
			}
			if(App.getInstance().vipLevel ==0&&App.getInstance().permissionsGranted&&App.getInstance().privacyAgreed&&App.getInstance().tuseBizhiBannerAd&&!v){
				try{
					initAds();
					loadBannerAd("YOUR_AD_SLOT_ID", Math.max(300, App.getInstance().dpToPx(this, screenWidth)),45);

				}catch (Throwable t){
				}
			}
			afterCreate();
		}
	}


	public class ProgressThread extends Thread
	{
		@Override
		public void run() {
			// Sends 90, 80, ... 0 with message 69 every 30 ms. It stops early once fadingOut
			// becomes false.
			for (int step = 1; step <= 10; step++) {
				App.getInstance().sleep(30);
				if(!fadingOut)
					break;
				Message msg = new Message();
				msg.what=69;
				msg.arg1 = 100 - step * 10;
				messageHandler.sendMessage(msg);
			}
		}
	}

	public class AutoSaveThread extends Thread
	{
		@Override
		public void run() {
			// Polls every 200 ms until running is cleared. It sends message 20 once each time
			// monitorPending is set and the hint view is no longer visible.
			while(running){
				if (monitorPending) {
					if (Huatu.getHintView(Huatu.this).getVisibility() != View.VISIBLE) {
						monitorPending = false;
						Message msg = new Message();
						msg.what=20;
						messageHandler.sendMessage(msg);
					}
				}
				App.getInstance().sleep(200);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Views are detached from their bitmaps before the bitmaps are recycled, so they never
		// draw a recycled bitmap.
		try{
			if (canvasView != null) {
				canvasView.setImageBitmap(null);
			}
			if (overlayView != null) {
				overlayView.setImageBitmap(null);
			}
			if (imageView3 != null) {
				imageView3.setImageBitmap(null);
			}
			if (hintView != null) {
				hintView.setImageBitmap(null);
			}
			if (drawBitmap != null
					&& !drawBitmap.isRecycled()) {
				drawBitmap.recycle();
				drawBitmap = null;
			}

			if (originalBitmap != null
					&& !originalBitmap.isRecycled()) {
				originalBitmap.recycle();
				originalBitmap = null;
			}
		}catch (Throwable t){}
		pixelBuffer2=null;
		pixelBuffer=null;
		clearAllowed=false;
		if(expressAd!=null) {
			expressAd.destroy();
		}
		super.onDestroy();
	}

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back first closes an open hint image and only exits when none is showing.
			if(hintView.getVisibility() == View.VISIBLE){
				hintView.setVisibility(View.GONE);
				hintView.setImageBitmap(null);
			}else {
				exitActivity();
			}
			return true;  
		}  
		return super.onKeyDown(keyCode, event);  
	}

	@Override
	public void onPause() {
     try {
         App.getInstance().saveBitmapToDir(drawBitmap, "/piccache/" + categoryId + "/", "data2");
     } catch (Exception e) {
     }
		try{
			//记录步数
			File f2=new File(App.getInstance().getCssDirPath()+"/piccache/" + categoryId+"/c.txt");
			if(f2.exists()){
				f2.delete();
			}
			// The sd folder holds exactly one subfolder named after alphaValue. It is cleared so
			// that onCreate reads the current value from the first entry.
			File flage = new File(App.getInstance().getCssDirPath()+"/piccache/" + categoryId+"/sd/");
			if(flage.exists()){
				App.getInstance().deleteRecursive(flage);
			}
			File flage2 = new File(App.getInstance().getCssDirPath()+"/piccache/" + categoryId+"/sd/"+alphaValue);
			flage2.mkdirs();

			String sdd = App.getInstance().getCssDirPath() + "/piccache/" + categoryId + "/" + "c.txt";
			FileWriter fw = new FileWriter(sdd, true);
			// Written as 1001 so onCreate reads the layout that includes positions.
			fw.write((1001)+"\r\n");
			fw.write((currentRegion)+"\r\n");
			for(int i=0;i<itemCount;i++)
			{
				if(slotCompleted[i])
					fw.write(""+1+"\r\n");
				else
					fw.write(""+0+"\r\n");
			}
			for(int i=0;i<itemCount;i++)
			{
				fw.write(redValues[i] + "\r\n");
				fw.write(greenValues[i] + "\r\n");
				fw.write(blueValues[i] + "\r\n");
				fw.write(slotPosX[i] + "\r\n");
				fw.write(slotPosY[i] + "\r\n");
				fw.write(slotExtra[i] + "\r\n");
			}
				fw.close();
		}
		catch (Throwable e) {
		}

		if (drawBitmap != null) {
			persistProgress();
		}
		super.onPause();
	}
	public void palette(View v){

		// Only members whose login state is 2 and whose token is 32 characters long get the
		// picker. Everyone else sees the membership guide image.
		if(App.getInstance().vipLevel >0&&App.getInstance().initCount ==2&&App.getInstance().cachedTitle.length()==32){
			synchronized (this) {
				if(adHolder!=null) {
					try {
						float h = hueBar.getProgress();
						float b = saturationBar.getProgress() / 100.0f;
						float s = brightnessBar.getProgress() / 100.0f;
						// The array is ordered hue, saturation, value, which is what
						// Color.HSVToColor expects. The saturation and brightness bars run 0..100
						// and are scaled to 0..1.
						float[] hsb = new float[]{h, b, s};
						int c2 = Color.HSVToColor(hsb);
						adHolder.show(getSupportFragmentManager(), "color", c2);
						App.getInstance().sleep(100);
					} catch (Throwable t){

					}
				}
				return;
			}
		}
		try {
			hintView.setBackgroundColor(0xFF000000);
			Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.vip_guide));
			new ImageZoomHelper().showBitmap(this, bitmap,hintView,true);
			adState=2;
			// Lets AutoSaveThread send message 20 once the guide image is closed.
			monitorPending=true;
		}catch (Throwable t){}
		App.getInstance().showToast(Huatu.this,"调色板功能需要开通会员才能使用哦");

	}

}
