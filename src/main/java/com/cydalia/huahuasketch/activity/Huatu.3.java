package com.cydalia.huahuasketch.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;

import app.sketch.ui.BaseSketchActivity;
import java.io.File;

// Coloring screen: lays out the tool buttons, palette, seek bars and image
// panels from the screen size, and scores the finished picture.
@SuppressLint("ResourceType")
public class Huatu extends BaseSketchActivity {
    /**
     * These statics are shared by every instance of this screen. Per-slot data is indexed
     * 0..itemCount-1 and must stay below 1000.
     */
    public static int categoryId = 101;
    public static boolean[] colorUsed = new boolean[1000];
    public static int[] redValues = new int[1000];
    public static int[] greenValues = new int[1000];
    public static int[] blueValues = new int[1000];
    public static int[] slotSourceX = new int[1000];
    public static int[] slotSourceY = new int[1000];
    public ImageButton finishButton;
    public ImageButton colorPickerButton;
    public ImageButton progressButton;
    public ImageButton customColorButton;
    public ImageButton paletteButton;
    public ImageButton clearButton;
    public ImageButton tsmsButton;
    public ImageButton tutorialButton;
    public ImageButton findButton;
    public ImageButton eraserButton;
    public ImageButton numPlusButton;
    public ImageButton starButton;
    public ImageButton bottomArrowButton;
    public Bitmap sketchBitmap;
    public ImageButton backButton;
    public ImageButton undoButton;
    public ImageButton redoButton;
    public int maxProgress = 10;
    public int itemCount = 10;
    public int alphaValue = 100;
    public int currentStep = 0;
    public int currentRegion = 0;
    public int activeIndex = -1;
    public int innovation = 100;
    public int penSize = 0;
    public boolean clearAllowed = false;
    public ImageButton[] colorButtons = new ImageButton[56];
    public ImageButton[] swatchButtons = new ImageButton[9];
    public SeekBar rBar;
    public SeekBar gBar;
    public SeekBar bBar;
    public RadioGroup radioGroup;
    public RadioButton originalRadio;
    public RadioButton draftRadio;
    public RadioButton finishedAreaRadio;
    public TextView concentrationText;
    public SeekBar sizeBar;
    public LinearLayout swatchArea;
    public LinearLayout customArea;
    public View anchorView;
    public ImageButton[] historyButtons = new ImageButton[5];
    public TextView historyText;
    public int[] brushSizes = new int[56];
    public int[] fillY = new int[2000];
    public int[] fillSize = new int[2000];
    public boolean[] historyValid = new boolean[2000];
    public int[] pixelBuffer2 = null;
    public ImageView imageView;
    public ImageView imageView2;
    public ImageView imageView3;
    public ImageView imageViewAll;
    public int imageHeight;
    public LinearLayout hbmsArea;

    /**
     * A background poller. It touches UI state only through messageHandler, so the actual work
     * runs on the handler's thread.
     */
    public class AutoSaveThread extends Thread {

        @Override
        public void run() {
            // Polls every 200 ms for as long as adPending holds. Once the hint view is no longer
            // visible (0 is View.VISIBLE), it posts message 20 a single time, because
            // monitorPending is cleared before sending.
            while(adPending) {
                if(monitorPending && getHintView(Huatu.this).getVisibility() != 0) {
                    monitorPending = false;
                    Message message = new Message();
                    message.what = 20;
                    messageHandler.sendMessage(message);
                }
                App.getInstance().sleep(200);
            }
        }
    }

    /**
     * Scores the finished picture against the stored target colours and opens the result screen
     * with request code 1. If no bitmap is present, it reports low memory and closes instead.
     */
    public void showResult() {
        // A null bitmap is taken to mean the image could not be allocated. The screen exits before
        // the pixel buffer is read.
        if(sketchBitmap == null) {
            App.getInstance().showToast(this, "手机内存不足，退出页面");
            finish();
            return;
        }
        App app = App.getInstance();
        String saveDir = app.getCssDirPath() + "/piccache/" + categoryId + "/finish";
        // The result of mkdirs is not checked, so a directory that already exists is fine.
        new File(saveDir).mkdirs();
        int total = 0;
        // Only slots below itemCount that are flagged in colorUsed add to the total. Unused slots
        // contribute nothing, yet the divisor is still maxProgress.
        for(int i = 0; i < itemCount; i++) {
            if(colorUsed[i]) {
                int pixel = 0;
                // When a slot's source point falls outside the bitmap, pixel stays 0 (black), so
                // that slot is scored as black against its target colour.
                if(slotSourceX[i] >= 0 && slotSourceY[i] >= 0 && slotSourceX[i] <= sketchBitmap.getWidth() && slotSourceY[i] <= sketchBitmap.getHeight()) {
                    pixel = pixelBuffer2[slotSourceY[i] * sketchBitmap.getWidth() + slotSourceX[i]];
                }
                // The pixel is read as packed ARGB. The alpha byte is ignored and only the low
                // three bytes are compared with the stored red, green and blue targets.
                int b = pixel & 255;
                int g = (pixel & 0xFF00) >> 8;
                int r = (pixel & 0xFF0000) >> 16;
                total += Math.abs(b - blueValues[i]) + Math.abs(g - greenValues[i]) + Math.abs(r - redValues[i]);
            }
        }
        // The score is the mean per-channel distance across maxProgress regions, using integer
        // division. For example, total 600 with maxProgress 10 gives 600/10/3 = 20. maxProgress
        // must be nonzero, or this throws ArithmeticException.
        int avg = total / maxProgress / 3;
        // An average above 100 is clamped so that innovation stays within 0..100 and penSize never
        // goes negative. Otherwise penSize is the complement of innovation; with avg 20,
        // innovation is 20 and penSize is 80.
        if(avg <= 100) {
            innovation = avg;
            penSize = 100 - avg;
        } else {
            innovation = 100;
            penSize = 0;
        }
        // These keys are what the result screen reads. Renaming one here breaks that screen unless
        // it is renamed there as well.
        Bundle extras = new Bundle();
        extras.putInt("js", currentStep);
        extras.putInt("totalquyu", maxProgress);
        extras.putInt("totalquyu0", itemCount);
        extras.putInt("picnum", categoryId);
        extras.putInt("xgsd", alphaValue);
        extras.putInt("xiangsi", penSize);
        extras.putInt("chuangxin", innovation);
        Intent intent = new Intent(this, TuseResultActivity.class);
        intent.putExtras(extras);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Sizes every control from screenWidth and screenHeight, then gives the image panels whatever
     * height is left. The order matters, because imageHeight reads sizes computed earlier in this
     * method.
     */
    public void initViews() {
        anchorView = findViewById(R.id.achor);
        backButton = findViewById(R.id.back);
        undoButton = findViewById(R.id.undo);
        redoButton = findViewById(R.id.redo);
        finishButton = findViewById(R.id.finish);
        ViewGroup.LayoutParams param = backButton.getLayoutParams();
        param.width = screenWidth * 2 / 14 - screenWidth / 50;
        param.height = screenHeight * 8 / 100;
        // Fits the button into its width-by-height box at a fixed 1.5:1 aspect by shrinking
        // whichever side is too long. For example, 150x80 has a ratio of 1.875, so the width
        // becomes 120.
        float rate = (float)param.width / (float)param.height;
        if(rate >= 1.5f) {
            param.width = (int)((float)param.height * 1.5f);
        } else {
            param.height = (int)((float)param.width / 1.5f);
        }
        backButton.setLayoutParams(param);
        backButton.setMaxWidth(param.width);
        backButton.setMaxHeight(param.height);
        // The undo, redo and finish buttons all receive this one LayoutParams object, so they
        // share a single size, fitted at 2.2:1.
        ViewGroup.LayoutParams param2 = undoButton.getLayoutParams();
        param2.width = screenWidth * 3 / 14 - screenWidth / 100;
        param2.height = screenHeight * 8 / 100;
        rate = (float)param2.width / (float)param2.height;
        if(rate >= 2.2f) {
            param2.width = (int)((float)param2.height * 2.2f);
        } else {
            param2.height = (int)((float)param2.width / 2.2f);
        }
        undoButton.setLayoutParams(param2);
        undoButton.setMaxWidth(param2.width);
        undoButton.setMaxHeight(param2.height);
        redoButton.setLayoutParams(param2);
        redoButton.setMaxWidth(param2.width);
        redoButton.setMaxHeight(param2.height);
        finishButton.setLayoutParams(param2);
        finishButton.setMaxWidth(param2.width);
        finishButton.setMaxHeight(param2.height);
        clearButton = findViewById(R.id.clear);
        tutorialButton = findViewById(R.id.tutorial);
        findButton = findViewById(R.id.find);
        // The clear, tutorial and find buttons are forced square at the smaller of width/12 and
        // height/20.
        ViewGroup.LayoutParams param3 = clearButton.getLayoutParams();
        param3.width = screenWidth / 12;
        param3.height = screenHeight / 20;
        rate = (float)param3.width / (float)param3.height;
        if(rate >= 1.0f) {
            param3.width = (int)((float)param3.height * 1.0f);
        } else {
            param3.height = (int)((float)param3.width / 1.0f);
        }
        clearButton.setLayoutParams(param3);
        clearButton.setMaxWidth(param3.width);
        clearButton.setMaxHeight(param3.height);
        tutorialButton.setLayoutParams(param3);
        tutorialButton.setMaxWidth(param3.width);
        tutorialButton.setMaxHeight(param3.height);
        findButton.setLayoutParams(param3);
        findButton.setMaxWidth(param3.width);
        findButton.setMaxHeight(param3.height);
        originalRadio = findViewById(R.id.checkyuantu);
        draftRadio = findViewById(R.id.checktusegao);
        finishedAreaRadio = findViewById(R.id.checkwcquyu);
        ViewGroup.LayoutParams param4 = originalRadio.getLayoutParams();
        // Each radio takes half of the width left after the three square buttons and 100dp, capped
        // at 60dp.
        param4.width = (screenWidth - param3.width * 3 - App.getInstance().dpToPixels(this, 100.0f)) / 2;
        if(param4.width > App.getInstance().dpToPixels(this, 60.0f)) {
            param4.width = App.getInstance().dpToPixels(this, 60.0f);
        }
        param4.height = screenHeight / 20;
        originalRadio.setLayoutParams(param4);
        originalRadio.setMaxWidth(param4.width);
        originalRadio.setMaxHeight(param4.height);
        draftRadio.setLayoutParams(param4);
        draftRadio.setMaxWidth(param4.width);
        draftRadio.setMaxHeight(param4.height);
        finishedAreaRadio.setLayoutParams(param4);
        finishedAreaRadio.setMaxWidth(param4.width);
        finishedAreaRadio.setMaxHeight(param4.height);
        radioGroup = findViewById(R.id.radiobutton);
        RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                applyCheckedTool();
            }
        };
        // The listener is attached before draftRadio is checked. That way the initial check runs
        // applyCheckedTool, and the tool state matches the default selection.
        radioGroup.setOnCheckedChangeListener(radioListener);
        draftRadio.setChecked(true);
        // 8 is View.GONE, so the original-image option takes no space in the row.
        originalRadio.setVisibility(8);
        progressButton = findViewById(R.id.jindutiao);
        ViewGroup.LayoutParams param5 = progressButton.getLayoutParams();
        param5.width = screenWidth;
        // The progress bar spans the full width at a fixed 68:5 width-to-height ratio.
        param5.height = screenWidth * 5 / 68;
        progressButton.setLayoutParams(param5);
        progressButton.setMaxWidth(param5.width);
        progressButton.setMaxHeight(param5.height);
        colorButtons[0] = findViewById(R.id.color1);
        colorButtons[1] = findViewById(R.id.color2);
        colorButtons[2] = findViewById(R.id.color3);
        colorButtons[3] = findViewById(R.id.color4);
        colorButtons[4] = findViewById(R.id.color5);
        colorButtons[5] = findViewById(R.id.color6);
        colorButtons[6] = findViewById(R.id.color7);
        colorButtons[7] = findViewById(R.id.color8);
        colorButtons[8] = findViewById(R.id.color9);
        colorButtons[9] = findViewById(R.id.color10);
        colorButtons[10] = findViewById(R.id.color11);
        colorButtons[11] = findViewById(R.id.color12);
        colorButtons[12] = findViewById(R.id.color13);
        colorButtons[13] = findViewById(R.id.color14);
        colorButtons[14] = findViewById(R.id.color15);
        colorButtons[15] = findViewById(R.id.color16);
        colorButtons[16] = findViewById(R.id.color17);
        colorButtons[17] = findViewById(R.id.color18);
        colorButtons[18] = findViewById(R.id.color19);
        colorButtons[19] = findViewById(R.id.color20);
        colorButtons[20] = findViewById(R.id.color21);
        colorButtons[21] = findViewById(R.id.color22);
        colorButtons[22] = findViewById(R.id.color23);
        colorButtons[23] = findViewById(R.id.color24);
        colorButtons[24] = findViewById(R.id.color25);
        colorButtons[25] = findViewById(R.id.color26);
        colorButtons[26] = findViewById(R.id.color27);
        colorButtons[27] = findViewById(R.id.color28);
        colorButtons[28] = findViewById(R.id.color29);
        colorButtons[29] = findViewById(R.id.color30);
        colorButtons[30] = findViewById(R.id.color31);
        colorButtons[31] = findViewById(R.id.color32);
        colorButtons[32] = findViewById(R.id.color33);
        colorButtons[33] = findViewById(R.id.color34);
        colorButtons[34] = findViewById(R.id.color35);
        colorButtons[35] = findViewById(R.id.color36);
        colorButtons[36] = findViewById(R.id.color37);
        colorButtons[37] = findViewById(R.id.color38);
        colorButtons[38] = findViewById(R.id.color39);
        colorButtons[39] = findViewById(R.id.color40);
        colorButtons[40] = findViewById(R.id.color41);
        colorButtons[41] = findViewById(R.id.color42);
        colorButtons[42] = findViewById(R.id.color43);
        colorButtons[43] = findViewById(R.id.color44);
        colorButtons[44] = findViewById(R.id.color45);
        colorButtons[45] = findViewById(R.id.color46);
        colorButtons[46] = findViewById(R.id.color47);
        colorButtons[47] = findViewById(R.id.color48);
        colorButtons[48] = findViewById(R.id.color49);
        colorButtons[49] = findViewById(R.id.color50);
        colorButtons[50] = findViewById(R.id.color51);
        colorButtons[51] = findViewById(R.id.color52);
        colorButtons[52] = findViewById(R.id.color53);
        colorButtons[53] = findViewById(R.id.color54);
        colorButtons[54] = findViewById(R.id.color55);
        colorButtons[55] = findViewById(R.id.color56);
        // All 56 palette buttons are square at the smaller of width/10 and 6% of height. The
        // second group copies the first group's size into its own params.
        ViewGroup.LayoutParams layoutParamscps = colorButtons[0].getLayoutParams();
        layoutParamscps.width = screenWidth / 10;
        layoutParamscps.height = screenHeight * 6 / 100;
        rate = (float)layoutParamscps.width / (float)layoutParamscps.height;
        if(rate >= 1.0f) {
            layoutParamscps.width = (int)((float)layoutParamscps.height * 1.0f);
        } else {
            layoutParamscps.height = (int)((float)layoutParamscps.width / 1.0f);
        }
        for(int i = 0; i < 28; i++) {
            colorButtons[i].setLayoutParams(layoutParamscps);
            colorButtons[i].setMaxWidth(layoutParamscps.width);
            colorButtons[i].setMaxHeight(layoutParamscps.height);
            // Only the first 10 buttons of the first group get a preset colour, from column 4 of
            // colorTable.
            if(i < 10) {
                colorButtons[i].setBackgroundColor(App.getInstance().colorTable[i][4]);
            }
        }
        ViewGroup.LayoutParams layoutParamscps2 = colorButtons[28].getLayoutParams();
        layoutParamscps2.width = layoutParamscps.width;
        layoutParamscps2.height = layoutParamscps.height;
        for(int i = 28; i < 56; i++) {
            colorButtons[i].setLayoutParams(layoutParamscps2);
            colorButtons[i].setMaxWidth(layoutParamscps2.width);
            colorButtons[i].setMaxHeight(layoutParamscps2.height);
            // In the second group, only indices 33..37 get a preset colour.
            if(i >= 33 && i <= 37) {
                colorButtons[i].setBackgroundColor(App.getInstance().colorTable[i][4]);
            }
        }
        FrameLayout[] frameLayouts = new FrameLayout[56];
        frameLayouts[0] = findViewById(R.id.colorframe1);
        frameLayouts[1] = findViewById(R.id.colorframe2);
        frameLayouts[2] = findViewById(R.id.colorframe3);
        frameLayouts[3] = findViewById(R.id.colorframe4);
        frameLayouts[4] = findViewById(R.id.colorframe5);
        frameLayouts[5] = findViewById(R.id.colorframe6);
        frameLayouts[6] = findViewById(R.id.colorframe7);
        frameLayouts[7] = findViewById(R.id.colorframe8);
        frameLayouts[8] = findViewById(R.id.colorframe9);
        frameLayouts[9] = findViewById(R.id.colorframe10);
        frameLayouts[10] = findViewById(R.id.colorframe11);
        frameLayouts[11] = findViewById(R.id.colorframe12);
        frameLayouts[12] = findViewById(R.id.colorframe13);
        frameLayouts[13] = findViewById(R.id.colorframe14);
        frameLayouts[14] = findViewById(R.id.colorframe15);
        frameLayouts[15] = findViewById(R.id.colorframe16);
        frameLayouts[16] = findViewById(R.id.colorframe17);
        frameLayouts[17] = findViewById(R.id.colorframe18);
        frameLayouts[18] = findViewById(R.id.colorframe19);
        frameLayouts[19] = findViewById(R.id.colorframe20);
        frameLayouts[20] = findViewById(R.id.colorframe21);
        frameLayouts[21] = findViewById(R.id.colorframe22);
        frameLayouts[22] = findViewById(R.id.colorframe23);
        frameLayouts[23] = findViewById(R.id.colorframe24);
        frameLayouts[24] = findViewById(R.id.colorframe25);
        frameLayouts[25] = findViewById(R.id.colorframe26);
        frameLayouts[26] = findViewById(R.id.colorframe27);
        frameLayouts[27] = findViewById(R.id.colorframe28);
        frameLayouts[28] = findViewById(R.id.colorframe29);
        frameLayouts[29] = findViewById(R.id.colorframe30);
        frameLayouts[30] = findViewById(R.id.colorframe31);
        frameLayouts[31] = findViewById(R.id.colorframe32);
        frameLayouts[32] = findViewById(R.id.colorframe33);
        frameLayouts[33] = findViewById(R.id.colorframe34);
        frameLayouts[34] = findViewById(R.id.colorframe35);
        frameLayouts[35] = findViewById(R.id.colorframe36);
        frameLayouts[36] = findViewById(R.id.colorframe37);
        frameLayouts[37] = findViewById(R.id.colorframe38);
        frameLayouts[38] = findViewById(R.id.colorframe39);
        frameLayouts[39] = findViewById(R.id.colorframe40);
        frameLayouts[40] = findViewById(R.id.colorframe41);
        frameLayouts[41] = findViewById(R.id.colorframe42);
        frameLayouts[42] = findViewById(R.id.colorframe43);
        frameLayouts[43] = findViewById(R.id.colorframe44);
        frameLayouts[44] = findViewById(R.id.colorframe45);
        frameLayouts[45] = findViewById(R.id.colorframe46);
        frameLayouts[46] = findViewById(R.id.colorframe47);
        frameLayouts[47] = findViewById(R.id.colorframe48);
        frameLayouts[48] = findViewById(R.id.colorframe49);
        frameLayouts[49] = findViewById(R.id.colorframe50);
        frameLayouts[50] = findViewById(R.id.colorframe51);
        frameLayouts[51] = findViewById(R.id.colorframe52);
        frameLayouts[52] = findViewById(R.id.colorframe53);
        frameLayouts[53] = findViewById(R.id.colorframe54);
        frameLayouts[54] = findViewById(R.id.colorframe55);
        frameLayouts[55] = findViewById(R.id.colorframe56);
        ViewGroup.LayoutParams flscps = frameLayouts[0].getLayoutParams();
        flscps.width = screenWidth * 2 / 19;
        // The frames are the button height plus padding: 5dp for the first group and 10dp for the
        // second. Both heights are subtracted later from imageHeight.
        flscps.height = layoutParamscps.height + App.getInstance().dpToPixels(this, 5.0f);
        for(int i = 0; i < 28; i++) {
            frameLayouts[i].setLayoutParams(flscps);
            // Frames below index 10 always keep their default background. The rest do too when the
            // App condition holds; otherwise they get the fixed background colour.
            if(App.getInstance().vipLevel > 0 && App.initCount == 2 && App.cachedTitle.length() == 32 || i < 10) {

            } else {
                frameLayouts[i].setBackgroundColor(-5197648);
            }
        }
        ViewGroup.LayoutParams flscps2 = frameLayouts[28].getLayoutParams();
        flscps2.width = screenWidth * 2 / 19;
        flscps2.height = layoutParamscps.height + App.getInstance().dpToPixels(this, 10.0f);
        for(int i = 28; i < 56; i++) {
            frameLayouts[i].setLayoutParams(flscps2);
            // Same rule for the second group, where frames below index 38 always keep their
            // default background.
            if(App.getInstance().vipLevel > 0 && App.initCount == 2 && App.cachedTitle.length() == 32 || i < 38) {

            } else {
                frameLayouts[i].setBackgroundColor(-5197648);
            }
        }
        customColorButton = findViewById(R.id.colorzdy);
        ViewGroup.LayoutParams zdyp = customColorButton.getLayoutParams();
        zdyp.width = screenHeight * 5 / 100;
        zdyp.height = screenHeight * 5 / 100;
        customColorButton.setLayoutParams(zdyp);
        customColorButton.setMaxWidth(zdyp.width);
        customColorButton.setMaxHeight(zdyp.height);
        paletteButton = findViewById(R.id.palette);
        ViewGroup.LayoutParams pp = paletteButton.getLayoutParams();
        pp.width = screenWidth * 15 / 100;
        pp.height = screenHeight * 5 / 100;
        rate = (float)pp.width / (float)pp.height;
        if(rate >= 1.0f) {
            pp.width = (int)((float)pp.height * 1.0f);
        } else {
            pp.height = (int)((float)pp.width / 1.0f);
        }
        paletteButton.setLayoutParams(pp);
        paletteButton.setMaxWidth(pp.width);
        paletteButton.setMaxHeight(pp.height);
        swatchArea = findViewById(R.id.sekuaiquyu);
        customArea = findViewById(R.id.zidingyiquyu);
        hbmsArea = findViewById(R.id.hbmsquyu);
        swatchArea.setVisibility(View.VISIBLE);
        customArea.setVisibility(View.INVISIBLE);
        hbmsArea.setVisibility(View.INVISIBLE);
        concentrationText = findViewById(R.id.nongdutext);
        rBar = findViewById(R.id.rbar);
        gBar = findViewById(R.id.gbar);
        bBar = findViewById(R.id.bbar);
        ViewGroup.LayoutParams blp = rBar.getLayoutParams();
        // The three bars share the width left after the palette button, 72dp and the custom-colour
        // button, split in half and reduced by 1% of screen width.
        blp.width = (screenWidth - pp.width - App.getInstance().dpToPixels(this, 72.0f) - screenHeight * 5 / 100) / 2;
        blp.width -= screenWidth / 100;
        blp.height = screenHeight * 5 / 100;
        rBar.setLayoutParams(blp);
        gBar.setLayoutParams(blp);
        bBar.setLayoutParams(blp);
        // The ranges are 0..100 for rBar and bBar and 0..360 for gBar. gBar is hidden here but
        // still wired to the same listener.
        rBar.setMax(100);
        gBar.setMax(360);
        bBar.setMax(100);
        // The bars start at 100, 0 and 100, so the slider state is defined before any listener
        // event.
        rBar.setProgress(100);
        gBar.setProgress(0);
        bBar.setProgress(100);
        rBar.setOnSeekBarChangeListener(seekBarListener);
        gBar.setOnSeekBarChangeListener(seekBarListener);
        bBar.setOnSeekBarChangeListener(seekBarListener);
        gBar.setVisibility(View.GONE);
        swatchButtons[0] = findViewById(R.id.sekuai1);
        swatchButtons[1] = findViewById(R.id.sekuai2);
        swatchButtons[2] = findViewById(R.id.sekuai3);
        swatchButtons[3] = findViewById(R.id.sekuai4);
        swatchButtons[4] = findViewById(R.id.sekuai5);
        swatchButtons[5] = findViewById(R.id.sekuai6);
        swatchButtons[6] = findViewById(R.id.sekuai7);
        swatchButtons[7] = findViewById(R.id.sekuai8);
        swatchButtons[8] = findViewById(R.id.sekuai9);
        ViewGroup.LayoutParams sekuaips = swatchButtons[0].getLayoutParams();
        sekuaips.width = screenWidth / 11;
        sekuaips.height = screenHeight * 5 / 100;
        for(int i = 0; i < 9; i++) {
            swatchButtons[i].setLayoutParams(sekuaips);
            swatchButtons[i].setMaxWidth(sekuaips.width);
            swatchButtons[i].setMaxHeight(sekuaips.height);
        }
        colorPickerButton = findViewById(R.id.quseguan);
        tsmsButton = findViewById(R.id.tsms);
        eraserButton = findViewById(R.id.xiangpica);
        historyText = findViewById(R.id.history);
        historyButtons[0] = findViewById(R.id.history1);
        historyButtons[1] = findViewById(R.id.history2);
        historyButtons[2] = findViewById(R.id.history3);
        historyButtons[3] = findViewById(R.id.history4);
        historyButtons[4] = findViewById(R.id.history5);
        ViewGroup.LayoutParams qsgps = colorPickerButton.getLayoutParams();
        qsgps.width = screenWidth / 9;
        qsgps.height = screenHeight * 7 / 100;
        rate = (float)qsgps.width / (float)qsgps.height;
        if(rate >= 1.0f) {
            qsgps.width = (int)((float)qsgps.height * 1.0f);
        } else {
            qsgps.height = (int)((float)qsgps.width / 1.0f);
        }
        colorPickerButton.setLayoutParams(qsgps);
        colorPickerButton.setMaxWidth(qsgps.width);
        colorPickerButton.setMaxHeight(qsgps.height);
        tsmsButton.setLayoutParams(qsgps);
        tsmsButton.setMaxWidth(qsgps.width);
        tsmsButton.setMaxHeight(qsgps.height);
        eraserButton.setLayoutParams(qsgps);
        eraserButton.setMaxWidth(qsgps.width);
        eraserButton.setMaxHeight(qsgps.height);
        ViewGroup.LayoutParams historyps = historyText.getLayoutParams();
        historyps.width = screenWidth / 10;
        historyps.height = screenHeight * 7 / 100;
        rate = (float)historyps.width / (float)historyps.height;
        if(rate >= 1.0f) {
            historyps.width = (int)((float)historyps.height * 1.0f);
        } else {
            historyps.height = (int)((float)historyps.width / 1.0f);
        }
        ViewGroup.LayoutParams historypsi = historyButtons[0].getLayoutParams();
        historypsi.width = historyps.width;
        historypsi.height = historyps.height;
        historyText.setLayoutParams(historyps);
        historyText.setMaxWidth(historyps.width);
        historyText.setMaxHeight(historyps.height);
        // The history buttons take the same square size as the history label.
        for(int i = 0; i < 5; i++) {
            historyButtons[i].setLayoutParams(historyps);
            historyButtons[i].setMaxWidth(historyps.width);
            historyButtons[i].setMaxHeight(historyps.height);
        }
        sizeBar = findViewById(R.id.sizebar);
        ViewGroup.LayoutParams xzps = sizeBar.getLayoutParams();
        xzps.width = screenWidth - App.getInstance().dpToPixels(this, 90.0f);
        xzps.height = screenHeight * 5 / 100;
        sizeBar.setLayoutParams(xzps);
        // The brush size range is 0..20 and starts at the maximum.
        sizeBar.setMax(20);
        sizeBar.setProgress(20);
        sizeBar.setOnSeekBarChangeListener(seekBarListener);
        // Tinting the thumbs is cosmetic. Any failure is swallowed so that layout setup continues.
        try {
            sizeBar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
            rBar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
            gBar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
            bBar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
        } catch (Throwable thr) {

        }
        numPlusButton = findViewById(R.id.numplus);
        ViewGroup.LayoutParams numpluspm = numPlusButton.getLayoutParams();
        numpluspm.width = App.getInstance().dpToPixels(this, 30.0f);
        numpluspm.height = numpluspm.width;
        rate = (float)numpluspm.width / (float)numpluspm.height;
        if(rate >= 1.0f) {
            numpluspm.width = (int)((float)numpluspm.height * 1.0f);
        } else {
            numpluspm.height = (int)((float)numpluspm.width / 1.0f);
        }
        numPlusButton.setLayoutParams(numpluspm);
        numPlusButton.setMaxWidth(numpluspm.width);
        numPlusButton.setMaxHeight(numpluspm.height);
        starButton = findViewById(R.id.star);
        ViewGroup.LayoutParams starpm = starButton.getLayoutParams();
        starpm.width = App.getInstance().dpToPixels(this, 25.0f);
        starpm.height = starpm.width;
        rate = (float)starpm.width / (float)starpm.height;
        if(rate >= 1.0f) {
            starpm.width = (int)((float)starpm.height * 1.0f);
        } else {
            starpm.height = (int)((float)starpm.width / 1.0f);
        }
        starButton.setLayoutParams(starpm);
        starButton.setMaxWidth(starpm.width);
        starButton.setMaxHeight(starpm.height);
        starButton.setVisibility(View.INVISIBLE);
        numPlusButton.setVisibility(View.INVISIBLE);
        bottomArrowButton = findViewById(R.id.bottomarrow);
        ViewGroup.LayoutParams bottompm = bottomArrowButton.getLayoutParams();
        bottompm.width = screenWidth / 8;
        bottompm.height = screenHeight * 6 / 100;
        rate = (float)bottompm.width / (float)bottompm.height;
        if(rate >= 1.0f) {
            bottompm.width = (int)((float)bottompm.height * 1.0f);
        } else {
            bottompm.height = (int)((float)bottompm.width / 1.0f);
        }
        bottomArrowButton.setLayoutParams(bottompm);
        bottomArrowButton.setMaxWidth(bottompm.width);
        bottomArrowButton.setMaxHeight(bottompm.height);
        bottomArrowButton.setVisibility(View.INVISIBLE);
        // The draw helper is prepared before the image panels are sized and refreshColorButtons
        // runs.
        getDrawHelper().prepare();
        // The image panels take the height left over by all the tool rows.
        imageHeight = screenHeight - flscps.height - flscps2.height - blp.height - qsgps.height - param5.height - Math.max(param2.height, param.height) - Math.max(param4.height, param3.height) - App.getInstance().dpToPixels(this, 6.0f);
        // A further 45dp is reserved below the image only when vipLevel is 0 and tuseBizhiBannerAd is
        // set.
        if(App.getInstance().vipLevel == 0 && App.getInstance().tuseBizhiBannerAd) {
            imageHeight -= App.getInstance().dpToPixels(this, 45.0f);
        }
        imageView = findViewById(R.id.imageview);
        imageView2 = findViewById(R.id.imageview2);
        imageView3 = findViewById(R.id.imageview3);
        // All three image views share one LayoutParams object at full width and imageHeight. The
        // second view starts hidden.
        ViewGroup.LayoutParams ivrp = imageView.getLayoutParams();
        ivrp.width = screenWidth;
        ivrp.height = imageHeight;
        imageView.setLayoutParams(ivrp);
        imageView.setMaxWidth(ivrp.width);
        imageView.setMaxHeight(ivrp.height);
        imageView2.setLayoutParams(ivrp);
        imageView2.setMaxWidth(ivrp.width);
        imageView2.setMaxHeight(ivrp.height);
        imageView3.setLayoutParams(ivrp);
        imageView3.setMaxWidth(ivrp.width);
        imageView3.setMaxHeight(ivrp.height);
        imageView2.setVisibility(View.INVISIBLE);
        refreshColorButtons();
        imageViewAll = findViewById(R.id.imageviewall);
        // 8 is View.GONE, so the combined view takes no layout space until it is shown.
        imageViewAll.setVisibility(8);
    }
}
