/*
 * Settings screen for five drawing options kept as fields on the App singleton. On creation the
 * three boolean options are copied onto their switches. Each switch handler flips its App field,
 * writes the new value to App preferences, shows a toast, updates the switch and logs an analytics
 * event. The jitter correction and demo speed options are picked from list dialogs that write the
 * chosen value in the same way. Leaving goes through back, which pairs finishing with an exit
 * animation.
 */
package com.cydalia.huahuasketch.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.sketch.ui.BaseSketchActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.view.SwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

@SuppressLint("ResourceType")
public class PaintSet extends BaseSketchActivity {
    /**
     * Filled by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.switch_nextStep)
    public SwitchButton switch_nextStep;

    @BindView(R.id.switch_rotation)
    public SwitchButton switch_rotation;

    @BindView(R.id.switch_vibrate)
    public SwitchButton switch_vibrate;

    @Override
    public void onActivityResult(int requstCode, int resultCode, Intent data) {
        super.onActivityResult(requstCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paintset);
        // Binding must come before syncSwitches, which dereferences the switch fields.
        ButterKnife.bind(this);
        this.syncSwitches();
        MobclickAgent.onEvent(this, "paintSetActivity");
    }

    /**
     * Only reads App state and sets each switch to match it. It writes nothing, so it can be
     * called again to refresh the screen.
     */
    public void syncSwitches() {
        // rotateEnabled backs the rotation switch and the "rotate" preference.
        if (App.getInstance().rotateEnabled) {
            this.switch_rotation.setOpen();
        } else {
            switch_rotation.setClosed();
        }


        // vibrateEnabled backs the vibration switch and the "vibrate" preference.
        if (App.getInstance().vibrateEnabled) {
            this.switch_vibrate.setOpen();
        } else {
            switch_vibrate.setClosed();
        }

        // autoNextStep backs the automatic next stroke switch and the "autoNextStep" preference.
        if (App.getInstance().autoNextStep) {
            this.switch_nextStep.setOpen();
        } else {
            switch_nextStep.setClosed();
        }
    }

    /**
     * The view argument is unused, so onKeyDown can pass null. Calling overridePendingTransition
     * right after finish sets the exit animation for this close.
     */
    public void back(View view) {
        this.finish();
        this.overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }

    /**
     * The current App flag picks the branch, so the in-memory value, the stored rotate value and
     * the switch all end up as its opposite. The analytics event carries kind on or off for the
     * new state.
     */
    public void rotation(View view) {
        HashMap<String, String> m_assist = new HashMap<>();
        if (App.getInstance().rotateEnabled) {
            m_assist.put("kind", "off");
            App.getInstance().rotateEnabled = false;
            // The App field and the stored value are both written so they stay in step, but
            // syncSwitches reads only the App field.
            App.getInstance().preferences.putValue(this, "rotate", Boolean.FALSE);
            App.getInstance().showToast(this, "禁止画布旋转");
            switch_rotation.setClosed();
        } else {
            m_assist.put("kind", "on");
            App.getInstance().rotateEnabled = true;
            App.getInstance().preferences.putValue(this, "rotate", Boolean.TRUE);
            App.getInstance().showToast(this, "允许画布旋转");
            switch_rotation.setOpen();
        }
        MobclickAgent.onEvent(this, "mapRotateSet", m_assist);
    }

    /**
     * Same toggle pattern as rotation, applied to autoNextStep and the autoNextStep preference and
     * logged as nextStepSet.
     */
    public void nextStep(View view) {
        HashMap<String, String> m_assist = new HashMap<>();
        if (App.getInstance().autoNextStep) {
            m_assist.put("kind", "off");
            App.getInstance().autoNextStep = false;
            App.getInstance().preferences.putValue(this, "autoNextStep", Boolean.FALSE);
            App.getInstance().showToast(this, "关闭自动下一笔");
            this.switch_nextStep.setClosed();
        } else {
            m_assist.put("kind", "on");
            App.getInstance().autoNextStep = true;
            App.getInstance().preferences.putValue(this, "autoNextStep", Boolean.TRUE);
            App.getInstance().showToast(this, "开启自动下一笔");
            this.switch_nextStep.setOpen();
        }
        MobclickAgent.onEvent(this, "nextStepSet", m_assist);
    }

    /**
     * Same toggle pattern, applied to vibrateEnabled and the vibrate preference and logged as
     * vibrateSet.
     */
    public void vibrate(View view) {
        HashMap<String, String> m_assist = new HashMap<>();
        if (App.getInstance().vibrateEnabled) {
            m_assist.put("kind", "off");
            App.getInstance().vibrateEnabled = false;
            App.getInstance().preferences.putValue(this, "vibrate", Boolean.FALSE);
            App.getInstance().showToast(this, "禁止振动提示");
            this.switch_vibrate.setClosed();
        } else {
            m_assist.put("kind", "on");
            App.getInstance().vibrateEnabled = true;
            App.getInstance().preferences.putValue(this, "vibrate", Boolean.TRUE);
            App.getInstance().showToast(this, "启动振动提示");
            this.switch_vibrate.setOpen();
        }
        MobclickAgent.onEvent(this, "vibrateSet", m_assist);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key press is taken over, and it is routed through back so the exit animation
        // plays. Returning true stops the default handling from also finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The jitter correction levels 0, 6, 9 and 12 map to the four items in order.
     */
    public void trembleSet(View view) {
        // The items are rebuilt on each call, so only the current level gets the current marker. A
        // stored level other than 0, 6, 9 or 12 leaves every item unmarked.
        String[] mItems = {"关闭", "轻度", "中度", "重度"};
        if (App.getInstance().jitterCorrectionLevel == 0) {
            mItems[0] = "关闭（当前）";
        } else if (App.getInstance().jitterCorrectionLevel == 6) {
            mItems[1] = "轻度（当前）";
        } else if (App.getInstance().jitterCorrectionLevel == 9) {
            mItems[2] = "中度（当前）";
        } else if (App.getInstance().jitterCorrectionLevel == 12) {
            mItems[3] = "重度（当前）";
        }
        // Skipping the dialog on a finishing activity avoids attaching a window to one that is
        // going away.
        if (!this.isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle("抖动修正设置")
                    .setIcon(R.drawable.logosmall)
                    .setItems(mItems, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HashMap<String, String> m_assist = new HashMap<>();
                            // which is the index of the tapped item. For example, tapping the
                            // second item gives 1, which stores level 6 in App and under
                            // xiuzhengSet.
                            if (which == 0) {//关闭
                                App.getInstance().jitterCorrectionLevel = 0;
                                // The value stored under xiuzhengSet is the level itself, not the
                                // item index.
                                App.getInstance().preferences.putValue(PaintSet.this, "xiuzhengSet", 0);
                                m_assist.put("kind", "off");
                                App.getInstance().showToast(PaintSet.this, "关闭抖动修正");
                            } else if (which == 1) {//轻度
                                App.getInstance().jitterCorrectionLevel = 6;
                                App.getInstance().preferences.putValue(PaintSet.this, "xiuzhengSet", 6);
                                m_assist.put("kind", "low");
                                App.getInstance().showToast(PaintSet.this, "轻度抖动修正");
                            } else if (which == 2) {//中度
                                App.getInstance().jitterCorrectionLevel = 9;
                                App.getInstance().preferences.putValue(PaintSet.this, "xiuzhengSet", 9);
                                m_assist.put("kind", "middle");
                                App.getInstance().showToast(PaintSet.this, "中度抖动修正");
                            } else if (which == 3) {//重度
                                App.getInstance().jitterCorrectionLevel = 12;
                                App.getInstance().preferences.putValue(PaintSet.this, "xiuzhengSet", 12);
                                m_assist.put("kind", "high");
                                App.getInstance().showToast(PaintSet.this, "重度抖动修正");
                            }
                            MobclickAgent.onEvent(PaintSet.this, "xiuzhengSet");

                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }

    /**
     * exampleSpeed holds the demo speed: 0 slow, 1 medium, 2 fast.
     */
    public void speedSet(View view) {
        // Unlike trembleSet, the else branch marks the fast item for any stored speed other than 0
        // or 1, so exactly one item is always marked.
        String[] mItems = {"慢速", "中速", "快速"};
        if (App.getInstance().exampleSpeed == 0) {
            mItems[0] = "慢速（当前）";
        } else if (App.getInstance().exampleSpeed == 1) {
            mItems[1] = "中速（当前）";
        } else {
            mItems[2] = "快速（当前）";
        }
        if (!this.isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle("示范速度设置")
                    .setIcon(R.drawable.logosmall)
                    .setItems(mItems, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HashMap<String, String> m_assist = new HashMap<>();
                            // The item index and the stored speed are the same. For example,
                            // tapping index 2 stores 2 both in App and under the exampleSpeed
                            // preference.
                            if (which == 0) {//慢速
                                App.getInstance().exampleSpeed = 0;
                                App.getInstance().preferences.putValue(PaintSet.this, "exampleSpeed", 0);
                                m_assist.put("kind", "slow");
                                App.getInstance().showToast(PaintSet.this, "示范线速度设置为慢速");
                            } else if (which == 1) {//中速
                                App.getInstance().exampleSpeed = 1;
                                App.getInstance().preferences.putValue(PaintSet.this, "exampleSpeed", 1);
                                m_assist.put("kind", "middle");
                                App.getInstance().showToast(PaintSet.this, "示范线速度设置为中速");
                            } else if (which == 2) {//快速
                                App.getInstance().exampleSpeed = 2;
                                App.getInstance().preferences.putValue(PaintSet.this, "exampleSpeed", 2);
                                m_assist.put("kind", "quick");
                                App.getInstance().showToast(PaintSet.this, "示范线速度设置为快速");
                            }
                            MobclickAgent.onEvent(PaintSet.this, "speedSet");
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }
}
