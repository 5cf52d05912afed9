/*
 * Shares a file or bitmap to the Tencent messaging apps. The instance methods send the file at
 * filePath as a content URI through FileProvider, either by launching WeChat's share screen
 * directly or through a chooser aimed at QQ; showShareDialog lets the user pick between them. The
 * static methods save the bitmap to a fixed path in app storage and hand that path to the Tencent
 * SDK for QQ or Qzone.
 */
package app.sketch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceType")
public class ShareHelper {
    public Activity activity;
    public String filePath = "";

    public ShareHelper(Activity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    public void shareToWeChat() {

        // The share screen is looked up only when the package is installed; otherwise the user is
        // told to install it.
        boolean isInstalled = PackageUtils.isAppInstalled(this.activity, "com.tencent.mm");
        if (isInstalled) {

            // 获取到类的信息
            Intent intent = new Intent(Intent.ACTION_SEND);
            String shareActivityTarget = findWeChatShareActivity();// 微信分享选择界面
            // Without a matching activity no intent is sent, only a failure toast.
            if (!TextUtils.isEmpty(shareActivityTarget)) {
                ComponentName componentName = new ComponentName("com.tencent.mm", shareActivityTarget);
                intent.setComponent(componentName);
            } else {
                Toast.makeText(this.activity, "分享失败", Toast.LENGTH_SHORT).show();
                return;
            }
            intent.setType("video/*");   // 分享视频
            // The authority string must equal the one declared for the FileProvider in the
            // manifest, and the file must lie inside its configured paths, or getUriForFile throws
            // IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(this.activity, "com.cydalia.huahuasketch.fileprovider", new File(filePath));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // setFlags replaces any earlier flags, so the grant flags are added after it; they let
            // the receiving app open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            this.activity.startActivity(intent);
        } else {
            Toast.makeText(this.activity, "您需要安装微信客户端", Toast.LENGTH_LONG).show();
        }

    }


    public void shareToQq() {
        boolean isInstalled = PackageUtils.isAppInstalled(this.activity, "com.tencent.mobileqq");
        if (isInstalled) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Targets QQ's entry activity by name, then wraps the intent in a chooser titled
                // for sending.
                ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                intent.setComponent(comp);
                Uri uri = FileProvider.getUriForFile(this.activity, "com.cydalia.huahuasketch.fileprovider", new File(filePath));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("*/*");
                this.activity.startActivity(Intent.createChooser(intent, "发送"));
            } catch (Exception e) {
                Toast.makeText(this.activity, "分享失败"+e.toString(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this.activity, "您需要安装QQ客户端", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 寻找微信分享需要启动的Activity
     */
    public final String findWeChatShareActivity() {

        // Asks the package manager for every activity that accepts a video send and returns the
        // first class name containing the WeChat package name, in the order the query lists them;
        // null when none match.
        Intent mIntent = new Intent(Intent.ACTION_SEND);
        mIntent.setType("video/*");
        List<ResolveInfo> mResloveInfoList = activity.getPackageManager().queryIntentActivities(mIntent, 0);

        for (ResolveInfo info : mResloveInfoList) {
            if (info.activityInfo.name.contains("com.tencent.mm")) {
                return info.activityInfo.name;
            }
        }
        return null;
    }

    public void showShareDialog() {

        String[] string = {"分享到qq", "分享到微信"};
        // A finishing activity has no usable window for the dialog, so nothing is shown then.
        if (activity != null && !activity.isFinishing()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                    .setTitle("选项")//标题
                    .setIcon(R.drawable.logosmall)
                    .setItems(string, (dialog1, which) -> {
                        // Indexes follow the labels array: 0 is the QQ entry, 1 the WeChat one.
                        if (which == 0) {
                            shareToQq();
                        } else if (which == 1) {
                            shareToWeChat();
                        }
                    }).setNegativeButton("取消", (dialogInterface, i) -> {

                    });
            dialog.show();
        }
    }

    public static void shareImageToQq(Activity activity, Bitmap bitmap) {
        // Any Throwable, including one from saving the bitmap, is swallowed, so the share just
        // does not happen.
        try {
            // A fresh SDK instance per call; if QQ is missing the user gets a toast and nothing is
            // saved.
            Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
            if (!mTencent.isQQInstalled(activity)) {
                App.getInstance().showToast(activity, "未安装QQ");
                return;
            }
            // picturePath is built from the same folder and file name handed to saveBitmapToDir on
            // the next line.
            final String picturePath = App.getCssDirPath() + "/share" + "/pic";
            App.getInstance().saveBitmapToDir(bitmap, "/share/", "pic");
            final Bundle params = new Bundle();
            params.putString("imageLocalUrl", picturePath);
            params.putString("appName", "花花简笔画");
            params.putInt("req_type", 5);
            params.putInt("cflag", 2);
            // Only completion and error produce a toast; cancel and warning are ignored.
            mTencent.shareToQQ(activity, params, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    App.getInstance().showToast(activity, "分享成功！");
                }

                @Override
                public void onError(UiError uiError) {
                    App.getInstance().showToast(activity, "分享失败");
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onWarning(int i) {

                }
            });
        } catch (Throwable ignored) {
        }
    }

    public static void shareImageToQzone(Activity activity, Bitmap bitmap) {
        try {
            // Same flow as shareImageToQq, but the Qzone request carries a title, summary, link
            // target and a one-entry list holding the local image path.
            Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
            if (!mTencent.isQQInstalled(activity)) {
                App.getInstance().showToast(activity, "未安装QQ");
                return;
            }
            final String picturePath = App.getCssDirPath() + "/share" + "/pic";
            App.getInstance().saveBitmapToDir(bitmap, "/share/", "pic");
            final Bundle params = new Bundle();
            params.putString("title", "花花简笔画");
            params.putString("summary", "手残党也能画画,三步教你画出小可爱！");
            params.putString("targetUrl", "https://a.app.qq.com/o/simple.jsp?pkgname=com.cydalia.huahuasketch");
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add(picturePath);
            params.putStringArrayList("imageUrl", imageUrls);
            mTencent.shareToQzone(activity, params, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    App.getInstance().showToast(activity, "分享成功！");
                }

                @Override
                public void onError(UiError uiError) {
                    App.getInstance().showToast(activity, "分享失败");
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onWarning(int i) {

                }
            });
        } catch (Throwable ignored) {
        }
    }
}
