package com.cydalia.huahuasketch.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.app.hubert.guide.core.Controller;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;

import app.ads.DislikeDialog;
import app.ads.ToastUtils;
import app.sketch.core.helper.SketchHelper;
import app.sketch.ui.BaseSketchActivity;

@SuppressLint("ResourceType")
public class Huatu extends BaseSketchActivity {


	public SeekBar hueBar;
	public SeekBar saturationBar;
	public SeekBar brightnessBar;
	public LinearLayout colorPanelA;
	public LinearLayout colorPanelB;
	public ImageView canvasView;
	public ImageView overlayView;
	public ImageView imageView3;
	public LinearLayout bottomRow;

	public ImageButton undoButton2;
	public ImageButton redoButton;

	public ImageButton brushButton;
	public ImageButton progressButton;
	public View divider;
	public TextView brushSizeText;
	public RadioButton originalRadio;
	public RadioButton highRadio;
	public RadioButton modeRadioC;

	public Controller adLoader;
	public SketchHelper helper;
	public Bitmap drawBitmap; // 用于填充颜色的位图

	public Bitmap maskBitmap;

	public RadioGroup modeGroup;


	public ImageButton toolButtonB;
	public ImageButton toolButtonG;

	public long lastActionTime = 0;
	public int itemCount = 10;
	public static boolean[] colorUsed = new boolean[1000];
	public int currentStep = 0;
	public int currentRegion = 0;
	public int soundId = 0;
	public int colorIndex = 1;
	public int activeIndex = -1;
	public boolean completed = false;
	public int innovation = 100;
	public int progressValue = 0;
	public static int[] redValues = new int[1000];
	public static int[] greenValues = new int[1000];
	public static int[] blueValues = new int[1000];
	public static int[] slotSourceX = new int[1000];
	public static int[] slotSourceY = new int[1000];
	public static int[] slotExtra = new int[1000];

	public boolean clearAllowed = false;


	public Bitmap originalBitmap;
	public ImageButton[] colorButtons = new ImageButton[0x38];

	public ImageButton[] toolButtons = new ImageButton[9];
	public ImageButton[] historyButtons = new ImageButton[5];

	public int drawMode = 1;

	public int brushCount = 5;
	public int[] brushSizes = new int[0x38];
	public int[] historyValueA = new int[2000];
	public int[] historyValueB = new int[2000];
	public int[] historyValueC = new int[2000];
	public int[] historySourceX = new int[2000];
	public int[] historySourceY = new int[2000];
	public int[] historyExtra = new int[2000];

	public boolean hasHistory = false;
	public int[] fillX = new int[2000];
	public int[] fillY = new int[2000];
	public int[] fillColor = new int[2000];
	public int[] fillSize = new int[2000];
	public int[] fillOrigX = new int[2000];
	public int[] fillOrigY = new int[2000];
	public boolean[] historyValid = new boolean[2000];
	public int historyCursor = 0;
	public int historyLength = 0;
	public int[] pixelBuffer = null;
	public boolean alphaMode = false;
	public boolean colorChanged = false;
	public boolean fadingOut = false;


	public final void bindNativeAd(TTNativeExpressAd ad) {
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {

			}

			@Override
			public void onAdShow(View view, int type) {


			}


			@Override
			public void onRenderSuccess(View view, float width, float height) {
				// The container is emptied before the rendered ad is added, so only one ad view is
				// shown at a time.
				Huatu.getExpressContainer(Huatu.this).removeAllViews();
				Huatu.getExpressContainer(Huatu.this).addView(view);

			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
			}

		});

		setupDislike(ad,false);

		int mInteractionType = ad.getInteractionType();
		// A download listener is attached only for download-type ads.
		if (mInteractionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
			ad.setDownloadListener(new TTAppDownloadListener() {

				@Override
				public void onIdle() {
				}

				@Override
				public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
					// The loaded flag is set only once, on the first download progress callback.
					if (!Huatu.isAdLoaded(Huatu.this)) {
						Huatu.setAdLoaded(Huatu.this, true);

					}

				}

				@Override
				public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
					ToastUtils.show(Huatu.this, "下载暂停，点击继续", 1);
				}

				@Override
				public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
					ToastUtils.show(Huatu.this, "下载失败，点击重新下载", 1);
				}

				@Override
				public void onDownloadFinished(long totalBytes, String fileName, String appName) {

				}

				@Override
				public void onInstalled(String fileName, String appName) {

				}

			});

		}
	}

	/**
	 * Toggles pick-colour mode. The hasHistory field is used here as the on/off flag for the
	 * picker.
	 */
	public void quseguan(View view) {
		if (hasHistory == false) {
			toolButtonB.setImageResource(R.drawable.quseguanjnew);
			hasHistory = true;
			App.getInstance().showToast(this, "点击取色");
		} else {
			toolButtonB.setImageResource(R.drawable.quseguannew);
			hasHistory = false;
		}
	}

	/**
	 * custom=true uses the local DislikeDialog, and returns without doing anything if the ad
	 * offers no filter words. custom=false uses the SDK's own dislike callback.
	 */
	public final void setupDislike(TTNativeExpressAd ad, boolean custom) {
		if (custom) {
			DislikeInfo info = ad.getDislikeInfo();
			if (info == null || info.getFilterWords() == null || info.getFilterWords().isEmpty()) {
				return;
			}
			final DislikeDialog dialog = new DislikeDialog(this, info);
			dialog.setOnDislikeItemClick(new DislikeDialog.FilterListener() {
				@Override
				public void onItemClick(FilterWord filterWord) {
					ToastUtils.showShort(Huatu.this, "点击 " + filterWord.getName());
					Huatu.getExpressContainer(Huatu.this).removeAllViews();
				}
			});
			dialog.setOnPersonalizationPromptClick(new DislikeDialog.PersonalizeListener() {
				@Override
				public void onClick(PersonalizationPrompt personalizationPrompt) {
					ToastUtils.showShort(Huatu.this, "点击了为什么看到此广告");
				}
			});
			ad.setDislikeDialog(dialog);
			return;
		}
		ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
			@Override
			public void onShow() {

			}

			@Override
			public void onSelected(int position, String value, boolean enforce) {
				ToastUtils.showShort(Huatu.this, "点击 " + value);

				// After the user picks a dislike reason, the ad view is removed from the
				// container.
				Huatu.getExpressContainer(Huatu.this).removeAllViews();

				//用户选择不喜欢原因后，移除广告展示
				if (enforce) {
					ToastUtils.showShort(Huatu.this, "NativeExpressActivity " + "模版信息流" + " sdk强制移除View ");
				}
			}

			@Override
			public void onCancel() {
				ToastUtils.showShort(Huatu.this, "点击取消 ");

			}
		});
	}

	public void redo(View v) {
		// Redo only works in colouring mode (drawMode 1).
		if (drawMode != 1) {
			return; // 如果当前不是涂色模式，则直接返回，避免执行涂色操作
		}
		if (this.historyCursor < this.historyLength) {
			// An entry with fillColor, fillSize and fillOrigX all set to 256 marks a region clear,
			// so it is replayed through fillRegion. Any other entry is replayed as a stroke
			// through restoreStroke in mode 2.
			if (this.fillColor[this.historyCursor] == 256 && this.fillSize[this.historyCursor] == 256 && this.fillOrigX[this.historyCursor] == 256) {
				fillRegion(this.fillX[this.historyCursor], this.fillY[this.historyCursor]);
				this.historyCursor++;
			} else {
				int x = this.fillX[this.historyCursor];
				int y = this.fillY[this.historyCursor];
				int color = this.fillColor[this.historyCursor];
				int size = this.fillSize[this.historyCursor];
				restoreStroke(x, y, color, size, this.fillOrigX[this.historyCursor], this.fillOrigY[this.historyCursor], 2);
				this.historyCursor++;

			}

			this.undoButton2.setImageResource(R.drawable.undo_xml);
			this.vibrate2(35);
		}

		// The redo icon switches to its greyed form once the cursor reaches the end of the
		// recorded history.
		if (this.historyCursor == this.historyLength) {
			this.redoButton.setImageResource(R.drawable.redog_xml);
		}
	}

	public void fillRegion(int x, int y) {
		int targetColor = this.pixelBuffer[x + y * this.drawBitmap.getWidth()];
		// Region slot from the source pixel: each channel maps to a digit as (c - 25) / 20,
		// combined as red + green*10 + blue*100. For example, channel values 45, 65 and 85 give 1
		// + 2*10 + 3*100 = 321. The result indexes the 1000-entry colour tables, so channels below
		// 25 or above 224 land outside the 0..999 layout.
		int index = (((targetColor & 0xff0000) >> 0x10) - 25) / 20 + (((targetColor & 0xff00) >> 8) - 25) / 20 * 10 + ((targetColor & 0xff) - 25) / 20 * 0x64;
		// A region whose slot is not marked in colorUsed has nothing to clear, so no history step
		// is recorded and the bitmap is left as it is.
		if (!this.colorUsed[index]) {
			return;
		}
		int[] pixels = new int[this.drawBitmap.getWidth() * this.drawBitmap.getHeight()];
		this.drawBitmap.getPixels(pixels, 0, this.drawBitmap.getWidth(), 0, 0, this.drawBitmap.getWidth(), this.drawBitmap.getHeight());
		for (int i = 0; i < this.drawBitmap.getHeight(); ++i) {
			for (int j = 0; j < this.drawBitmap.getWidth(); ++j) {
				// Every pixel matching the source colour is reset to white (-1), not just a
				// connected area, so all pixels of the same region colour are cleared together.
				if (this.pixelBuffer[j + i * this.drawBitmap.getWidth()] == targetColor) {
					pixels[j + i * this.drawBitmap.getWidth()] = -1;
				}
			}
		}

		// A slot source of -1 means no stored source point, so the tapped point is recorded
		// instead. This lets a later undo find the region again through pixelBuffer.
		if (this.slotSourceX[index] == -1) {
			this.historySourceX[this.currentStep] = x;
		} else {
			this.historySourceX[this.currentStep] = this.slotSourceX[index];
		}
		if (this.slotSourceY[index] == -1) {
			this.historySourceY[this.currentStep] = y;
		} else {
			this.historySourceY[this.currentStep] = this.slotSourceY[index];
		}
		this.historyValueA[this.currentStep] = this.redValues[index];
		this.historyValueB[this.currentStep] = this.greenValues[index];
		this.historyValueC[this.currentStep] = this.blueValues[index];
		// The slot is emptied only after its old values have been copied into the history arrays,
		// because undo reads them back from there.
		this.redValues[index] = 0;
		this.greenValues[index] = 0;
		this.blueValues[index] = 0;
		this.slotSourceX[index] = -1;
		this.slotSourceY[index] = -1;
		this.currentStep++;

		// The history is capped at 2000 steps. Once it is full, the oldest entry is shifted out
		// and currentStep stays at 1999. historyExtra is not shifted here, unlike the other five
		// arrays.
		if (this.currentStep >= 2000) {

			for (int i = 0; i < 1999; ++i) {
				this.historyValueA[i] = this.historyValueA[i + 1];
				this.historyValueB[i] = this.historyValueB[i + 1];
				this.historyValueC[i] = this.historyValueC[i + 1];
				this.historySourceX[i] = this.historySourceX[i + 1];
				this.historySourceY[i] = this.historySourceY[i + 1];
			}
			this.currentStep = 1999;
		}

		this.currentRegion--;

		this.colorUsed[index] = false;
		// A new bitmap is built from the edited pixel copy. canvasView has to be pointed at it
		// again, or it keeps showing the old bitmap.
		this.drawBitmap = Bitmap.createBitmap(pixels, this.drawBitmap.getWidth(), this.drawBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		this.canvasView.setImageBitmap(this.drawBitmap);
		this.fadingOut = false;
		this.overlayView.setVisibility(View.INVISIBLE);

		this.drawProgressBar();
	}

	/*点击色块*/
	public void sekuai(View v) {
		this.hideBrushPicker();
		switch (v.getId()) {
			case R.id.sekuai1:
				this.brushCount = 1;
				break;
			case R.id.sekuai2:
				this.brushCount = 2;
				break;
			case R.id.sekuai3:
				this.brushCount = 3;
				break;
			case R.id.sekuai4:
				this.brushCount = 4;
				break;
			case R.id.sekuai5:
				this.brushCount = 5;
				break;
			case R.id.sekuai6:
				this.brushCount = 6;
				break;
			case R.id.sekuai7:
				this.brushCount = 7;
				break;
			case R.id.sekuai8:
				this.brushCount = 8;
				break;
			case R.id.sekuai9:
				this.brushCount = 9;
				break;
		}

		// brushSizes holds 56 entries, one for each colour button index from 1 to 56. The bound
		// check keeps any higher colorIndex from writing past the end of the array.
		if (this.colorIndex <= 56) {
			this.brushSizes[this.colorIndex - 1] = this.brushCount;
		}

		this.showBrushPicker();
	}

	/**
	 * Applies whichever view mode is checked in modeGroup. If nothing matches, nothing is applied.
	 */
	public void applyCheckedTool() {
		int checkedId = this.modeGroup.getCheckedRadioButtonId();
		if (this.originalRadio.getId() == checkedId) {
			this.yuantu(null);
		} else if (this.highRadio.getId() == checkedId) {
			this.tusegao(null);
		} else if (this.modeRadioC.getId() == checkedId) {
			this.wcquyu(null);
		}
	}


	/**
	 * Switches to the paint-bucket tool. The colour picker is reopened only when alphaMode is set.
	 */
	public void tsms(View v) {
		this.resetTool();
		this.clearPreview();
		if (this.alphaMode) {
			this.showColorPicker();
		}

		App.getInstance().showToast(this,"切换为颜料桶");
	}

	/**显示涂色稿*/
	public void tusegao(View v) {
		// Colouring mode shows the fill bitmap and hides the overlay. setVisibility values 0 and 4
		// are View.VISIBLE and View.INVISIBLE.
		this.drawMode = 1;
		this.canvasView.setImageBitmap(this.drawBitmap);
		this.canvasView.setVisibility(0);
		this.imageView3.setVisibility(0);
		this.overlayView.setVisibility(4);
	}



	/**新手教程*/
	public void tutorial(View v) {
		adLoader.resetLabel();
		getTutorialHelper().show();
	}


	public void clearCanvas() {
		this.clearPreview();
		// Copies into a mutable ARGB_8888 bitmap before calling eraseColor, because eraseColor
		// needs a mutable bitmap.
		this.drawBitmap = this.drawBitmap.copy(Bitmap.Config.ARGB_8888, true);
		this.drawBitmap.eraseColor(-1);
		this.currentRegion = 0;

		// Clears all 1000 colour slots. -1 marks "no source point" for fillRegion and undo.
		for (int i = 0; i < 1000; ++i) {
			this.colorUsed[i] = false;
			this.redValues[i] = 0;
			this.greenValues[i] = 0;
			this.blueValues[i] = 0;
			this.slotSourceX[i] = -1;
			this.slotSourceY[i] = -1;
			this.slotExtra[i] = 0;
		}

		this.currentStep = 0;

		for (int i = 0; i < 2000; ++i) {
			this.historyValueA[i] = 0;
			this.historyValueB[i] = 0;
			this.historyValueC[i] = 0;
			this.historySourceX[i] = 0;
			this.historySourceY[i] = 0;
			this.historyExtra[i] = 0;
			this.fillColor[i] = 0;
			this.fillSize[i] = 0;
			this.fillOrigX[i] = 0;
			this.fillX[i] = 0;
			this.fillY[i] = 0;
			// After a reset every history entry is marked valid again.
			this.historyValid[i] = true;
			this.fillOrigY[i] = 0;
		}

		this.historyCursor = 0;
		this.historyLength = 0;

		this.undoButton2.setImageResource(R.drawable.undog_xml);
		this.redoButton.setImageResource(R.drawable.redog_xml);
		if (this.drawMode == 1) {
			this.tusegao(null);
		}

		this.fadingOut = false;
		this.drawProgressBar();
	}

	public void undo(View v) {
		this.clearPreview();
		if (this.drawMode != 1) {
			return;
		}
		if (this.historyCursor < 1) {
			return;
		}

		// The cursor steps back before the work is done, so the undo button state below reflects
		// the new position.
		--this.historyCursor;
		int beforeRegionCount = this.currentRegion;
		// Canvas changes are undone only while currentStep is above zero. The redo cursor still
		// moves back even when there is no step to undo.
		if (this.currentStep > 0) {
			int[] pixels = new int[this.drawBitmap.getWidth() * this.drawBitmap.getHeight()];
			this.drawBitmap.getPixels(pixels, 0, this.drawBitmap.getWidth(), 0, 0, this.drawBitmap.getWidth(), this.drawBitmap.getHeight());
			int sourceX = this.historySourceX[this.currentStep - 1];
			int sourceY = this.historySourceY[this.currentStep - 1];
			// The slot index is worked out again from the stored source point using the same
			// formula as fillRegion, so the values undone go back to the slot they were taken
			// from.
			int sourceColor = this.pixelBuffer[sourceX + sourceY * this.drawBitmap.getWidth()];
			int prevA = this.historyValueA[this.currentStep - 1];
			int prevB = this.historyValueB[this.currentStep - 1];
			int prevC = this.historyValueC[this.currentStep - 1];
			int prevExtra = this.historyExtra[this.currentStep - 1];
			--this.currentStep;
			int colorIndex = (((sourceColor & 0xff0000) >> 16) - 25) / 20
					+ (((sourceColor & 0xff00) >> 8) - 25) / 20 * 10
					+ ((sourceColor & 0xff) - 25) / 20 * 100;
			this.redValues[colorIndex] = prevA;
			this.greenValues[colorIndex] = prevB;
			this.blueValues[colorIndex] = prevC;
			this.slotSourceX[colorIndex] = sourceX;
			this.slotSourceY[colorIndex] = sourceY;
			this.slotExtra[colorIndex] = prevExtra;
			// The 256/256/256 triple is the same marker used by redo. For that case the region is
			// cleared to white and its slot is unmarked. Any other values redraw the stroke and
			// mark the slot as used again.
			if (prevA == 256 && prevB == 256 && prevC == 256) {
				for (int i = 0; i < this.drawBitmap.getHeight(); ++i) {
					for (int j = 0; j < this.drawBitmap.getWidth(); ++j) {
						if (this.pixelBuffer[j + i * this.drawBitmap.getWidth()] == sourceColor) {
							pixels[j + i * this.drawBitmap.getWidth()] = -1;
						}
					}
				}

				this.colorUsed[colorIndex] = false;
				--this.currentRegion;
				this.drawBitmap = Bitmap.createBitmap(pixels, this.drawBitmap.getWidth(), this.drawBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			} else {
				if (!this.colorUsed[colorIndex]) {
					this.colorUsed[colorIndex] = true;
					++this.currentRegion;
				}
				this.restoreStroke(sourceX, sourceY, prevA, prevB, prevC, prevExtra, 1);
			}
			this.vibrate2(35);
		}
		this.canvasView.setImageBitmap(this.drawBitmap);
		this.canvasView.setVisibility(View.VISIBLE);
		this.overlayView.setVisibility(View.INVISIBLE);
		this.imageView3.setVisibility(View.VISIBLE);

		// The progress bar is redrawn only when the undo changed the number of coloured regions.
		if (this.currentRegion != beforeRegionCount) {
			this.drawProgressBar();
		}
		if (this.historyCursor < 1) {
			this.undoButton2.setImageResource(R.drawable.undog_xml);
		}
		if (this.historyCursor < this.historyLength) {
			this.redoButton.setImageResource(R.drawable.redo_xml);
		}
	}

	public void refreshColorButtons() {
		this.clearPreview();
		this.colorChanged = false;
		this.resetHistoryButtons();
		// Shows the selected image for the current colour button. Indexes 34 to 38 and anything
		// above 56 fall through to the default image, and colorIndex must be 1 or higher for the
		// array access.
		if (this.colorIndex == 11) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color11j);
		} else if (this.colorIndex == 12) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color12j);
		} else if (this.colorIndex == 13) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color13j);
		} else if (this.colorIndex == 14) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color14j);
		} else if (this.colorIndex == 15) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color15j);
		} else if (this.colorIndex == 16) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color16j);
		} else if (this.colorIndex == 17) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color17j);
		} else if (this.colorIndex == 18) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color18j);
		} else if (this.colorIndex == 19) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color19j);
		} else if (this.colorIndex == 20) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color20j);
		} else if (this.colorIndex == 21) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color21j);
		} else if (this.colorIndex == 22) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color22j);
		} else if (this.colorIndex == 23) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color23j);
		} else if (this.colorIndex == 24) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color24j);
		} else if (this.colorIndex == 25) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color25j);
		} else if (this.colorIndex == 26) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color26j);
		} else if (this.colorIndex == 27) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color27j);
		} else if (this.colorIndex == 28) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color28j);
		} else if (this.colorIndex == 29) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color29j);
		} else if (this.colorIndex == 30) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color30j);
		} else if (this.colorIndex == 31) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color31j);
		} else if (this.colorIndex == 32) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.colorzidingyij);
		}  else if (this.colorIndex == 33) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color33j);
		} else if (this.colorIndex == 39) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color39j);
		} else if (this.colorIndex == 40) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color40j);
		} else if (this.colorIndex == 41) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color41j);
		} else if (this.colorIndex == 42) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color42j);
		} else if (this.colorIndex == 43) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color43j);
		} else if (this.colorIndex == 44) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color44j);
		} else if (this.colorIndex == 45) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color45j);
		} else if (this.colorIndex == 46) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color46j);
		} else if (this.colorIndex == 47) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color47j);
		} else if (this.colorIndex == 48) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color48j);
		} else if (this.colorIndex == 49) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color49j);
		} else if (this.colorIndex == 50) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color50j);
		} else if (this.colorIndex == 51) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color51j);
		} else if (this.colorIndex == 52) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color52j);
		} else if (this.colorIndex == 53) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color53j);
		} else if (this.colorIndex == 54) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color54j);
		} else if (this.colorIndex == 55) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color55j);
		} else if (this.colorIndex == 56) {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color56j);
		} else {
			this.colorButtons[colorIndex - 1].setImageResource(R.drawable.goutuse);
		}
		//自定义颜色
		if (this.colorIndex == 32) {

			this.colorPanelA.setVisibility(View.INVISIBLE);
			this.colorPanelB.setVisibility(View.VISIBLE);
			this.bottomRow.setVisibility(View.INVISIBLE);
			float[] hsv = new float[3];
			// Note the cross-mapping here: saturationBar sets HSV value, and brightnessBar sets
			// HSV saturation. Both are scaled from 0..100 to 0..1, and hue is taken directly in
			// degrees.
			hsv[2] = (float) this.saturationBar.getProgress() / 100.0f;
			hsv[0] = this.hueBar.getProgress();
			hsv[1] = (float) this.brightnessBar.getProgress() / 100.0f;
			int selectedColor = Color.HSVToColor(hsv);
			this.brushButton.setBackgroundColor(selectedColor);
		} else {

			this.colorPanelA.setVisibility(View.VISIBLE);
			this.colorPanelB.setVisibility(View.INVISIBLE);
			this.bottomRow.setVisibility(View.INVISIBLE);
			this.resetColorChooser();
			this.hideBrushPicker();
			// Restores the brush count last stored for this colour through sekuai. It is 0 if that
			// colour was never set.
			this.brushCount = this.brushSizes[this.colorIndex - 1];
			this.showBrushPicker();
		}
		this.resetTool();
	}











	/**
	 * Polls every 200 ms while running is true. It posts message 20 once per pending request, but
	 * only when the hint view is not visible. monitorPending is cleared before sending so the same
	 * request is not posted twice.
	 */
	public class AutoSaveThread extends Thread {

		@Override
		public void run() {
			while (Huatu.this.running) {
				if (Huatu.this.monitorPending && Huatu.getHintView(Huatu.this).getVisibility() != View.VISIBLE) {
					Huatu.this.monitorPending = false;
					Message msg = new Message();
					msg.what = 20;
					Huatu.this.messageHandler.sendMessage(msg);

				}
				App.getInstance().sleep(200);
			}
		}
	}
}
