package com.cydalia.huahuasketch.activity;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;

import app.sketch.core.ad.AdHolder;
import app.sketch.ui.BaseSketchActivity;
import app.sketch.ImageZoomHelper;
import app.sketch.VideoAdHelper;
import java.io.File;

@SuppressLint("ResourceType")
public class Huatu extends BaseSketchActivity {
    /**
     * Indexed by the quantized color key computed in find(); 1000 slots cover keys 0..999 only.
     */
    public static boolean[] colorUsed = new boolean[1000];
    public ImageButton toolButtonA, toolButtonB, progressButton;
    public ImageButton toolButtonG, toolButtonI, toolButtonJ, toolButtonL, toolButtonM;
    public float baseScale2;
    public LinearLayout panelLayout;
    public ImageView hintView;
    public LinearLayout bottomRow;
    public SeekBar brightnessBar;
    public SeekBar alphaSeekBar;
    public TextView brushSizeText;
    public TextView countTextView;
    public View divider;
    public boolean adShown;
    public AdHolder adHolder;
    public Bitmap drawBitmap, originalBitmap;
    public SoundPool soundPool;
    public int contentHeight;
    public ImageButton undoButton, undoButton2, redoButton;
    public long lastFinishTime = 0L;
    public int maxProgress = 10, itemCount = 10, alphaValue = 100, currentRegion = 0, soundId = 0, activeIndex = -1;
    public boolean completed = false;
    public int penSize = 0;
    public boolean clearAllowed = false;
    public ImageButton[] toolButtons = new ImageButton[9];
    public ImageButton[] historyButtons = new ImageButton[5];
    public int colorIndex = 1;
    public int brushCount = 5;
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
    public int historyCursor = 0;
    public int historyLength = 0;
    public int[] pixelBuffer = null;
    public boolean eraserMode = false;
    public boolean colorChanged = false;
    public boolean soundEnabled = true;
    public boolean monitorPending = false;
    public int adState = 0;

    public void vibrate2(int millis) {
        // Any failure to reach the vibrator, such as a missing service or permission, is silently
        // ignored.
        try {
            ((Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate((long) millis);
        } catch (Throwable e) {
        }
    }

    /**
     * Fills the region first, then records the tap in the history arrays at historyCursor. Any
     * redo tail beyond the cursor is discarded, because historyLength is set equal to the cursor.
     */
    public void saveStroke(int x, int y) {
        fillRegion(x, y);
        this.vibrate2(25);
        // The value 256 is written into the color, size and origin-x slots as a marker. fillOrigY
        // is left unset for this entry.
        this.fillColor[this.historyCursor] = 256;
        this.fillSize[this.historyCursor] = 256;
        this.fillOrigX[this.historyCursor] = 256;
        this.fillX[this.historyCursor] = x;
        this.fillY[this.historyCursor] = y;
        this.historyValid[this.historyCursor] = true;
        ++this.historyCursor;
        // Once the cursor reaches capacity, every array shifts down by one, which drops the oldest
        // entry. The cursor then rests at 1999, so the last slot is free for the next stroke. All
        // seven parallel arrays must shift together, or the entries would misalign.
        if (this.historyCursor >= 2000) {
            // History is full: drop the oldest entry
            for (int i = 0; i < 1999; ++i) {

                this.fillColor[i] = this.fillColor[i + 1];
                this.fillSize[i] = this.fillSize[i + 1];
                this.fillOrigX[i] = this.fillOrigX[i + 1];
                this.fillX[i] = this.fillX[i + 1];
                this.fillY[i] = this.fillY[i + 1];
                this.historyValid[i] = this.historyValid[i + 1];
                this.fillOrigY[i] = this.fillOrigY[i + 1];
            }

            this.historyCursor = 1999;
        }

        // A new stroke truncates redo history. The undo icon turns active and the redo icon turns
        // inactive.
        this.historyLength = this.historyCursor;
        this.undoButton2.setImageResource(R.drawable.undo_xml);
        this.redoButton.setImageResource(R.drawable.redog_xml);
    }

    public void resetTool() {
        this.eraserMode = false;
        this.toolButtonJ.setImageResource(R.drawable.xpcnew);
        this.toolButtonG.setImageResource(R.drawable.tsmsj);
    }

    public void back(View view) {
        this.exitActivity();
    }

    public void clear(View view) {
        if (this.clearAllowed) {
            (new android.app.AlertDialog.Builder(this)).setTitle("提示").setIcon(R.drawable.logosmall).setMessage("清空画布后不可撤销哦").setNegativeButton("清除", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Huatu.this.clearCanvas();
                    Huatu.this.alphaValue = 100;
                    // The seek bar is set to 20 while alphaValue becomes 100. The two use
                    // different scales, so the bar position and the opacity are not the same
                    // number.
                    Huatu.this.alphaSeekBar.setProgress(20);
                    Huatu.getTopView(Huatu.this).setAlpha((float) Huatu.this.alphaValue / 100.0F);
                    // The dialog's negative button performs the clear and the positive button
                    // cancels. The labels are attached in that order on purpose.
                    Huatu.this.adShown = true;
                }
            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }

    public void color(View view) {
        if (view.getId() == R.id.color32) {
            // A second tap on color32 only redraws the selection state.
            if (this.colorIndex == 32) {
                this.resetColorButton();
                this.colorIndex = 32;
                this.refreshColorButtons();
            } else {
                // Tapping color32 while another color is selected applies the entry in
                // colorTable for the current color and brush count. The packed RGB is split into
                // its three channels, for example 0x3366CC gives 0x33, 0x66 and 0xCC. colorIndex
                // and brushCount are 1-based, hence the -1.
                this.setColorFromRgb((App.getInstance().colorTable[this.colorIndex - 1][this.brushCount - 1] & 16711680) >> 16, (App.getInstance().colorTable[this.colorIndex - 1][this.brushCount - 1] & '\uff00') >> 8, App.getInstance().colorTable[this.colorIndex - 1][this.brushCount - 1] & 255);
            }
            return;
        }
        if (view.getId() == R.id.color33) {
            this.showColorPicker();
            return;
        }
        int colorId;
        switch (view.getId()) {
            case R.id.color1:
                colorId = 1;
                break;
            case R.id.color10:
                colorId = 10;
                break;
            case R.id.color11:
                colorId = 11;
                break;
            case R.id.color12:
                colorId = 12;
                break;
            case R.id.color13:
                colorId = 13;
                break;
            case R.id.color14:
                colorId = 14;
                break;
            case R.id.color15:
                colorId = 15;
                break;
            case R.id.color16:
                colorId = 16;
                break;
            case R.id.color17:
                colorId = 17;
                break;
            case R.id.color18:
                colorId = 18;
                break;
            case R.id.color19:
                colorId = 19;
                break;
            case R.id.color2:
                colorId = 2;
                break;
            case R.id.color20:
                colorId = 20;
                break;
            case R.id.color21:
                colorId = 21;
                break;
            case R.id.color22:
                colorId = 22;
                break;
            case R.id.color23:
                colorId = 23;
                break;
            case R.id.color24:
                colorId = 24;
                break;
            case R.id.color25:
                colorId = 25;
                break;
            case R.id.color26:
                colorId = 26;
                break;
            case R.id.color27:
                colorId = 27;
                break;
            case R.id.color28:
                colorId = 28;
                break;
            case R.id.color29:
                colorId = 29;
                break;
            case R.id.color3:
                colorId = 3;
                break;
            case R.id.color30:
                colorId = 30;
                break;
            case R.id.color31:
                colorId = 31;
                break;
            case R.id.color32:
                colorId = 32;
                break;
            case R.id.color33:
                colorId = 33;
                break;
            case R.id.color34:
                colorId = 34;
                break;
            case R.id.color35:
                colorId = 35;
                break;
            case R.id.color36:
                colorId = 36;
                break;
            case R.id.color37:
                colorId = 37;
                break;
            case R.id.color38:
                colorId = 38;
                break;
            case R.id.color39:
                colorId = 39;
                break;
            case R.id.color4:
                colorId = 4;
                break;
            case R.id.color40:
                colorId = 40;
                break;
            case R.id.color41:
                colorId = 41;
                break;
            case R.id.color42:
                colorId = 42;
                break;
            case R.id.color43:
                colorId = 43;
                break;
            case R.id.color44:
                colorId = 44;
                break;
            case R.id.color45:
                colorId = 45;
                break;
            case R.id.color46:
                colorId = 46;
                break;
            case R.id.color47:
                colorId = 47;
                break;
            case R.id.color48:
                colorId = 48;
                break;
            case R.id.color49:
                colorId = 49;
                break;
            case R.id.color5:
                colorId = 5;
                break;
            case R.id.color50:
                colorId = 50;
                break;
            case R.id.color51:
                colorId = 51;
                break;
            case R.id.color52:
                colorId = 52;
                break;
            case R.id.color53:
                colorId = 53;
                break;
            case R.id.color54:
                colorId = 54;
                break;
            case R.id.color55:
                colorId = 55;
                break;
            case R.id.color56:
                colorId = 56;
                break;
            case R.id.color6:
                colorId = 6;
                break;
            case R.id.color7:
                colorId = 7;
                break;
            case R.id.color8:
                colorId = 8;
                break;
            case R.id.color9:
                colorId = 9;
                break;
            default:
                // An unrecognised id keeps the current color index.
                colorId = this.colorIndex;
                break;
        }
        // Colors 11-28 and above 38 are reserved for members
        boolean isVipColor = (colorId > 10 && colorId <= 28) || colorId > 38;
        // Reserved colors are allowed only when all three App checks pass. Otherwise the guide
        // image is shown, and monitorPending lets AutoSaveThread react once the hint view is
        // hidden.
        if ((App.getInstance().vipLevel > 0 && App.getInstance().initCount == 2 && App.getInstance().cachedTitle.length() == 32) || !isVipColor) {
            this.resetColorButton();
            this.colorIndex = colorId;
            this.refreshColorButtons();
        } else {
            this.hintView.setBackgroundColor(Color.BLACK);
            Bitmap bm = BitmapFactory.decodeStream(this.getResources().openRawResource(R.drawable.vip_guide));
            ImageZoomHelper zoomHelper = new ImageZoomHelper();
            zoomHelper.showBitmap(this, bm, this.hintView, true);
            this.adState = 2;
            this.monitorPending = true;
            App.getInstance().showToast(this, "高级颜色需要会员解锁哦");
        }
    }

    public void find(View view) {
        if (this.drawBitmap == null) {
            return;
        }
        // Once every region is done there is nothing to locate, so the scan is skipped.
        if (this.currentRegion >= this.maxProgress) {
            App.getInstance().showToast(this, "已经完成了哦");
            return;
        }

        int target = -1;
        int maxY = -1;
        int minX = 10000;
        int minY = 10000;
        int maxX = -1;
        int firstX = -1;
        int firstY = -1;

        for (int row = 0; row < this.drawBitmap.getHeight(); ++row) {
            for (int col = 0; col < this.drawBitmap.getWidth(); ++col) {
                int pixel = this.pixelBuffer[this.drawBitmap.getWidth() * row + col];
                // Quantize the RGB value into a region key
                int colorKey = (((16711680 & pixel) >> 16) - 25) / 20
                        + (((pixel & '\uff00') >> 8) - 25) / 20 * 10
                        + ((pixel & 255) - 25) / 20 * 100;
                // The first unused key found in row-major order becomes the target, so
                // firstX/firstY is its top-left-most pixel. Later pixels only widen the bounding
                // box when they share that key.
                if (!colorUsed[colorKey]) {
                    if (target == -1) {
                        minX = col;
                        maxX = col;
                        firstX = col;
                        minY = row;
                        maxY = row;
                        firstY = row;
                        target = colorKey;
                    } else if (colorKey == target) {
                        if (col < minX) {
                            minX = col;
                        }

                        if (col > maxX) {
                            maxX = col;
                        }

                        if (row < minY) {
                            minY = row;
                        }

                        if (row > maxY) {
                            maxY = row;
                        }

                    }
                }
            }
        }

        // Math.max(1, ...) keeps a one-pixel-wide or one-pixel-tall region from dividing by zero.
        // If no unused key exists, the bounds stay at their sentinels and the span clamps to 1.
        float widthScale = this.screenWidth
                / (Math.max(1, maxX - minX) * this.baseScale2 * 4.0F);
        float heightScale = this.screenHeight
                / (Math.max(1, maxY - minY) * this.baseScale2 * 4.0F);
        float fitScale = Math.min(widthScale, heightScale);

        float scale;
        // The zoom is clamped to 2..10. For example, a fit of 1.3 becomes 2, and a fit of 14
        // becomes 10.
        if (fitScale < 2.0F) {
            scale = 2.0F;
        } else if (fitScale > 10.0F) {
            scale = 10.0F;
        } else {
            scale = fitScale;
        }

        // The zoom centers on the first pixel found, not on the center of the bounding box.
        this.setZoomTransform(firstX, firstY, scale);
        App.getInstance().showToast(this, "定位未完成区域");
    }

    public void finish(View view) {
        // Taps within one second of the previous finish are ignored, so a double tap cannot play
        // the sound or show an ad twice. Math.abs also lets the action through if the clock has
        // moved backwards.
        if (Math.abs(System.currentTimeMillis() - this.lastFinishTime) < 1000L) return;
        lastFinishTime = System.currentTimeMillis();
        this.closePopups();
        if (this.currentRegion >= this.maxProgress) {
            // The sound plays only when no file exists yet under r/ for the last saved index.
            File file = new File(App.getInstance().getCssDirPath() + "/r/" + App.lastSavedIndex);
            if (!file.exists()) {
                try {
                    if (this.soundEnabled) {
                        this.soundPool.play(this.soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                    }
                } catch (Throwable t) {
                }
            }
            // A video ad is shown only when every condition holds. On skip, and on any exception
            // while loading, showResult() still runs, so the result screen is always reached. When
            // the ad path is taken, the early return keeps showResult() from being called a second
            // time.
            if (App.getInstance().tuseSubmitVideoAd) {
                if (App.lastSavedIndex != 19145) {
                    if (App.getInstance().vipLevel == 0) {
                        if (App.getInstance().privacyAgreed) {
                            if (App.getInstance().permissionsGranted) {
                                if (!App.getInstance().drawing) {
                                    if (!App.getInstance().privateCheck) {
                                        try {
                                            new VideoAdHelper(this, this, "YOUR_AD_SLOT_ID", 1).loadAndShow(new VideoAdHelper.AdSkipListener() {
                                                @Override
                                                public void adSkip() {
                                                    Huatu.this.showResult();
                                                }
                                            });
                                        } catch (Throwable t) {
                                            this.showResult();
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            this.showResult();
        } else {
            App.getInstance().showAlertIf(this, this.clearAllowed, "尚未涂完，涂完后才能提交哦~~点击<未完成>可查看尚未涂完区块");
        }
    }

    public void history(View view) {
        this.closePopups();
        int index;
        switch (view.getId()) {
            case R.id.history2:
                index = 1;
                break;
            case R.id.history3:
                index = 2;
                break;
            case R.id.history4:
                index = 3;
                break;
            case R.id.history5:
                index = 4;
                break;
            default:
                index = 0;
                break;
        }

        // Slot 0 is the default for history1 and any unrecognised id. The indices 0..4 match the
        // five-entry channel arrays and historyButtons.
        this.setColorFromRgb(this.channelR[index], this.channelG[index], this.channelB[index]);
        this.resetHistoryButtons();
        this.colorChanged = true;
        this.historyButtons[index].setImageResource(R.drawable.goubk);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 58 returns from the unlock flow. For any other result, the activity closes
        // if the result screen asked to go home.
        if (requestCode == 58) {
            if (App.getInstance().vipLevel > 0 && App.getInstance().cachedTitle.length() == 32) {
                this.setColorFrameHighlight(true);
                App.getInstance().showToast(this, "高级颜色和调色板已解锁~~");
            }
        } else if (TuseResultActivity.returnToHome) {
            this.exitActivity();
        }

    }

    public class ProgressThread extends Thread {
        @Override
        public void run() {
            // Sends ten progress messages, 90 down to 0 in steps of 10, about 30 ms apart. It
            // stops early as soon as fadingOut is cleared.
            for (int i = 1; i <= 10; ++i) {
                App.getInstance().sleep(30);
                if (!Huatu.this.fadingOut) return;

                Message message = new Message();
                message.what = 69;
                message.arg1 = 100 - i * 10;
                Huatu.this.messageHandler.sendMessage(message);
            }
        }
    }

    public class AutoSaveThread extends Thread {
        @Override
        public void run() {
            // Polls every 200 ms while adPending holds. A value of 0 from getVisibility() means
            // VISIBLE, so message 20 fires once the hint view stops being visible. Clearing
            // monitorPending first makes it fire only once for each request.
            while (adPending) {
                if (Huatu.this.monitorPending && Huatu.getHintView(Huatu.this).getVisibility() != 0) {
                    Huatu.this.monitorPending = false;
                    Message message = new Message();
                    message.what = 20;
                    Huatu.this.messageHandler.sendMessage(message);
                }
                App.getInstance().sleep(200);
            }
        }
    }
}
