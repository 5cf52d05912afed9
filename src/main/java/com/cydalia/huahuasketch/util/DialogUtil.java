/*
 * Builds a two-button dialog from the mydialog layout and routes its button presses to a
 * ButtonCallback; it also works as a TextWatcher that cuts text to 30 characters. A caller
 * constructs it with a Context, sets a callback with setListener, then calls showDialog with
 * string resource ids. Each button calls the callback and then dismisses the dialog. The one
 * Context serves inflation, the dialog, the window service and the toast.
 */
package com.cydalia.huahuasketch.util;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.cydalia.huahuasketch.R;

/**
 * 封裝的對話框工具類，可根據場景調整
 */

public class DialogUtil implements TextWatcher {
    public Context context;
    public ButtonCallback listener;

    public DialogUtil(Context context) {
        this.context = context;
    }

    public static ButtonCallback getListener(DialogUtil util) {
        return util.listener;
    }

    // 監聽用戶輸入
    @Override
    public void afterTextChanged(Editable s) {
        // Editing s inside this callback fires it again, and on that second pass the length is 30,
        // so the toast shows once. For example, a 35-character paste keeps characters 0 to 29 and
        // deletes the last 5.
        if (s.length() > 30) {
            s.delete(30, s.length());
            Toast.makeText(context, R.string.maxenter_30, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    // 需要两个button的dialog
    public void showDialog(int title, int content, int cancel, int confirm) {
        final View view = LayoutInflater.from(context).inflate(R.layout.mydialog, null);

        final TextView viTitle = (TextView) view.findViewById(R.id.vi_title);
        TextView viContent = (TextView) view.findViewById(R.id.vi_content);
        TextView vicancelbutton = (TextView) view.findViewById(R.id.vi_cancel_button);
        TextView viconfirmbutton = (TextView) view.findViewById(R.id.vi_confirm_button);
        viTitle.setText(title);
        // A content id of 0 means no message, so the view is hidden and the dialog shows only the
        // title and buttons.
        if (content == 0) {
            viContent.setVisibility(view.GONE);
        } else {
            viContent.setVisibility(view.VISIBLE);
            viContent.setText(content);
        }
        vicancelbutton.setText(cancel);
        viconfirmbutton.setText(confirm);
        final Dialog dialog = new AlertDialog.Builder(context, R.style.AlertDialogStyle).create();
        //點它不行，按返回鍵也不行, 退出必須使用對話框本身的按鈕
        dialog.setCancelable(false);
        dialog.show();
        // Window size and content are set after show(). lp.width takes 70% of the display width,
        // so a 1080-pixel-wide screen gives a 756-pixel dialog.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager wm =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 取螢幕的寬度, 調整對話框的大小
        double width = wm.getDefaultDisplay().getWidth();
        lp.width = (int) (width * 0.7);
        window.setAttributes(lp);
        window.setContentView(view);

        // 取消按鈕
        vicancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is read here with no check, so setListener must be called before a
                // button is pressed. The callback runs before the dialog is dismissed.
                listener.onCancel();
                dialog.dismiss();
            }
        });
        viconfirmbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
                dialog.dismiss();
            }
        });
    }

    public void setListener(ButtonCallback listener) {
        this.listener = listener;
    }

    // 對話框的組件需要實現這個接口
    public interface ButtonCallback {
        void onCancel();

        void onConfirm();
    }
}
