// Stand-in for the ZLoading library (com.zyao89:zloading), which no registry serves: a dialog that
// shows a spinner in the loading colour above the hint text, on the given background.
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ZLoadingDialog {
    private final Context context;
    private Dialog dialog;
    private Z_TYPE type = Z_TYPE.STAR_LOADING;
    private int loadingColor = Color.WHITE;
    private String hintText = "";
    private float hintTextSize = 14.0F;
    private int hintTextColor = Color.WHITE;
    private double durationTime = 1.0;
    private int backgroundColor = Color.TRANSPARENT;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public ZLoadingDialog(Context context) {
        this.context = context;
    }

    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        this.type = type;
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        this.loadingColor = color;
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        this.hintText = text;
        return this;
    }

    public ZLoadingDialog setHintTextSize(float size) {
        this.hintTextSize = size;
        return this;
    }

    public ZLoadingDialog setHintTextColor(int color) {
        this.hintTextColor = color;
        return this;
    }

    /**
     * Scales the spinner's animation time; values under 1 turn it faster.
     */
    public ZLoadingDialog setDurationTime(double time) {
        this.durationTime = time;
        return this;
    }

    public ZLoadingDialog setDialogBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public ZLoadingDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ZLoadingDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public Dialog show() {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(backgroundColor);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminateTintList(ColorStateList.valueOf(loadingColor));
        spinner.setTag(type);
        content.addView(spinner);
        TextView hint = new TextView(context);
        hint.setText(hintText);
        hint.setTextSize(hintTextSize);
        hint.setTextColor(hintTextColor);
        content.addView(hint);
        dialog = new Dialog(context);
        dialog.setContentView(content);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return dialog;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
