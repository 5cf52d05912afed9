/*
 * Implements the settings screen: rating, version info, policy pages, feedback, logout, account
 * cancellation and a zoomable picture. Login state lives on the App singleton; initCount equal to
 * 2 is treated as logged in, and cachedTitle and cachedSubtitle are sent as uid and token. Button
 * handlers named in the layout open AlertDialogs, and confirmed actions call ApiClient. Server
 * callbacks update App state, preferences and the visible rows. onResume finishes a rating flow
 * begun in showRateDialog, and onKeyDown closes the picture overlay before leaving the screen.
 */
package com.cydalia.huahuasketch.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.internet.bean.ReplyBean;
import com.cydalia.huahuasketch.internet.bean.ResultBean;
import com.umeng.analytics.MobclickAgent;

import app.net.api.ApiClient;
import app.net.api.ResultCallback;
import app.sketch.ImageZoomHelper;
import app.sketch.ui.BaseSketchActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ResourceType")
public class Set extends BaseSketchActivity {
    public Button logoutButton;
    public RelativeLayout accountLayout;
    public long sendTime;
    /**
     * Set to 1 when a suggestion is submitted and reset to 0 when the server answers or a message
     * 7 or 8 arrives; it stays 1 if the callback gets a null result.
     */
    public int sendStatus;
    /**
     * Flag (0 or 1) set just before leaving for the app store; onResume reads it to thank the user
     * and record the rating on return.
     */
    public int rateRequested=0;
    public ImageView pictureView;
    public TextView rateText;
    public TextView suggestText;
    /**
     * Shared by the feedback dialog and the cancellation-reason dialog, so it holds whichever text
     * was confirmed most recently; doCancelAccount receives its value at the moment the final
     * confirmation is tapped.
     */
    public String feedbackText="";
    /**
     * Message what 7 reports a successful send and 8 a failed one; both clear sendStatus, the same
     * way the submitFeedback callback does. Any other code is ignored.
     */
    private Handler handler = new Handler()
    {
        //定义操作
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==7)
            {
                sendStatus=0;
                App.getInstance().showToast(Set.this, "发送成功！");
            }

             else if(msg.what==8)
            {
                sendStatus=0;
                App.getInstance().showToast(Set.this, "发送失败！");
            }
        };
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        // Views are looked up before anything reads rateText, logoutButton or pictureView;
        // updateRateText and onKeyDown need these fields to be non-null.
        initViews();
        feedbackText="";
        adPending=true;
        // Analytics event counting each opening of this screen.
        MobclickAgent.onEvent(Set.this, "setActivity");
    }

    /**
     * Binds the views and sets their initial state from App: the rating label, the logout and
     * cancellation rows (visible only when logged in), the hidden picture view and the suggestion
     * label. Runs only from onCreate, so later changes to App state show up only through the
     * explicit updates elsewhere.
     */
    public void initViews()
    {
        rateText = (TextView) findViewById(R.id.ratetext);
        if(App.getInstance().rated)
            rateText.setText("已打好评");
        else rateText.setText("未打好评");
        logoutButton = (Button) findViewById(R.id.logout);
        accountLayout = (RelativeLayout) findViewById(R.id.zhanghaozhuxiao);
        // Any initCount other than 2, such as 0 after clearAccount, hides both account-only rows.
        if(App.getInstance().initCount!=2)
        {
            logoutButton.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);
        }
        else
        {
            logoutButton.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.VISIBLE);
        }
        pictureView = (ImageView) findViewById(R.id.imageview);
        // Starts hidden so the first back press leaves the screen; manyajiang makes it visible and
        // onKeyDown hides it again.
        pictureView.setVisibility(View.GONE);
        suggestText = (TextView) findViewById(R.id. suggestTV);

        // A positive reply count turns the feedback label red and adds a "has reply" suffix to
        // tell the user an answer is waiting.
        if(App.getInstance().feedbackReplyCount>0)
        {
            suggestText.setText("提点建议/问题反馈（有回复）");

            suggestText.setTextColor(Color.RED );
        }

    }
    /**
     * Repeats the rating-label logic from initViews so onResume can refresh it after a rating.
     */
    public void updateRateText()
    {
        if(App.getInstance().rated)
            rateText.setText("已打好评");
        else rateText.setText("未打好评");
    }
    /**
     * Sends uid and token to the logout endpoint. On any non-null result, whatever its return
     * code, it clears the cached login fields, removes the stored uid, token and idnumber keys,
     * stores 0 under "huiyuan" and hides the account rows.
     */
    public final void clearAccount()
    {
        Map<String, String> parameters = new HashMap();
        parameters.put("uid", App.getInstance().cachedTitle);
        parameters.put("token", App.getInstance().cachedSubtitle);

        ApiClient.logout(  parameters,new ResultCallback() {
            @Override
            public <T> void callback(T resultData) {
                ResultBean task = (ResultBean) resultData;
                // With a null result nothing is cleared, so the user stays logged in locally.
                if (task == null) return;

                try {
                    try{
                        App.getInstance().initCount=0;
                        App.getInstance().cachedTitle="";
                        App.getInstance().cachedSubtitle="";
                        App.getInstance().loginDays=0;
                        App.getInstance().idNumber=0;
                        App.getInstance().vipLevel=0;
                        App.getInstance().fallbackName="";
                        App.getInstance().feedbackReplyCount=0;
                        App.getInstance().preferences.removeKey(Set.this, "uid");
                        App.getInstance().preferences.removeKey(Set.this, "token");
                        App.getInstance().preferences.removeKey(Set.this, "idnumber");
                        App.getInstance().preferences.putValue(Set.this, "huiyuan", 0);
                        App.getInstance().showToast(Set.this, "退出登录");

                        MobclickAgent.onEvent(Set.this, "logout");

                        // Hiding these rows here matches what initViews does when initCount is not
                        // 2, now that initCount is 0.
                        logoutButton.setVisibility(View.GONE);
                        accountLayout.setVisibility(View.GONE);
                    }
                    catch (Throwable unused)
                    {
                        unused=null;
                    }
                }
                catch (Throwable unused)
                {
                    unused=null;
                }
            }
        });
    }
    /**
     * Shows a version dialog. When both App.latestOnServer and App.latestInStore are true, it has
     * only an OK button. Otherwise it shows App.updateDescription and a browser-download button,
     * plus a store button only when the store copy is outdated. For example, latestOnServer false
     * and latestInStore true gives the browser button alone.
     */
    public void version(View v) {
        if (App.latestOnServer && App.latestInStore) {
            AlertDialog.Builder dialog1 = new AlertDialog.Builder(Set.this);
            dialog1.setTitle("版本情况").setIcon( R.drawable.logosmall)
                    .setMessage(
                            "当前版本V1.8.8, 发布日期2023-02-14\r\n"+
                                    "版本更新内容：功能优化;\r\n"+
                                    "当前版本是最新版哦~\r\n\r\n" +
                                    "\r\n"+
                                    "我们非常欢迎您提出宝贵的建议！ 联系邮箱：contact@mail.example~~"
                    );
            //添加"Yes"按钮
            dialog1.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                }
            });
            dialog1.show();
        }
        else {
            AlertDialog.Builder dialog1 = new AlertDialog.Builder(Set.this);
            dialog1.setTitle("版本情况").setIcon( R.drawable.logosmall)
                    .setMessage(
                            "当前版本V1.8.8, 发布日期2023-02-14\r\n"+
                                    "版本更新内容：功能优化;\r\n"+
                                    App.updateDescription +
                                    "\r\n"+
                                    "我们非常欢迎您提出宝贵的建议！ 联系邮箱：contact@mail.example~~"
                    );
            //添加"Yes"按钮
            dialog1.setPositiveButton("去浏览器下载最新版", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Opens the package download address with a plain VIEW intent, leaving the
                    // choice of browser to the system.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://paint.server.example:51702/sketch.apk");
                    intent.setData(content_url);
                    startActivity(intent);
                }
            });
            // The store button is added only in this case; the browser button is always present in
            // this branch.
            if(!App.latestInStore)
                dialog1.setNegativeButton("去应用市场下载最新版", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // rateApp is reused here to open the app's store page.
                        App.getInstance().rateApp();
                    }
                });
            dialog1.show();
        }
    }
    /**
     * Handler wired from the layout; it shares the dialog code with any caller of showRateDialog.
     */
    public void rate(View v) {
        showRateDialog("跳转到应用商店，打一个五星好评吧~~");
    }
    /**
     * Confirmation dialog before going to the store. The positive button sets rateRequested before
     * calling rateApp, so onResume can tell that the user is returning from the store. Declining
     * changes nothing.
     */
    public void showRateDialog(String desc) {
        new AlertDialog.Builder(this)
                .setTitle("五星好评")
                .setIcon(R.drawable.logosmall)
                .setMessage(desc)
                .setPositiveButton("去打好评",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                /* User clicked OK so do some stuff */
                                rateRequested = 1;
                                App.getInstance().rateApp();

                                HashMap<String, String> map = new HashMap<String, String>();//提交设置页面统计
                                map.put("kind", "set");
                                // The "kind" value marks this rating as coming from the settings
                                // screen.
                                MobclickAgent.onEvent(Set.this, "rate", map);
                            }
                        })
                .setNegativeButton("放弃",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                /* User clicked Cancel */
                            }
                        }).show();
    }
    /**
     * Opens the privacy-policy image in the Webview activity; the page address and title travel as
     * "url" and "title" extras.
     */
    public void banquan(View v)
    {
        Intent intent = new Intent(Set.this, Webview.class);
        intent.putExtra("url", "http://paint.server.example:51702/huahuasketch/privatepolicy.png");
        intent.putExtra("title", "隐私政策");
        // Request code 42 is shared with user_agreement; onActivityResult only passes results to
        // the superclass.
        startActivityForResult(intent, 42);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }
    /**
     * Same flow as banquan, but for the user-agreement image.
     */
    public void user_agreement(View v)
    {
        Intent intent = new Intent(Set.this, Webview.class);
        intent.putExtra("url", "http://paint.server.example:51702/sketch/useragreement.png");
        intent.putExtra("title", "用户协议");
        startActivityForResult(intent, 42);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }
    /**
     * Logged-in users get a confirmation dialog whose positive button runs clearAccount; everyone
     * else gets a "not logged in" alert and no request is sent.
     */
    public void logout(View v) {
        if(App.getInstance().initCount==2)
        {
            AlertDialog.Builder dialog1 = new AlertDialog.Builder(Set.this);
            dialog1.setTitle("提示").setIcon(R.drawable.logosmall)
                    .setMessage("确定退出登录吗?");
            //添加"Yes"按钮
            dialog1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clearAccount();
                }
            });
            //添加取消
            dialog1.setNegativeButton("我手滑了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog1.show();
        }
        else


        {
            App.getInstance().showAlert(this, "您尚未登录");
        }

    }

    /**
     * Three dialogs in a row: a warning, a reason prompt, then a final confirmation that calls
     * doCancelAccount. The reason dialog stays open on invalid input.
     */
    public void zhanghaozhuxiao(View v)
    {


        // Keeps a dialog from being attached to an activity that is already closing.
        if (isFinishing())
        {
            return;
        }

        new AlertDialog.Builder(Set.this)
                .setTitle("账号注销")
                .setIcon(R.drawable.logosmall)
                .setMessage("注销将清除该账号所有用户数据，是否确定注销账号？")

                .setPositiveButton("注销",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,int which) {


                                // A new EditText is built each time, so a reopened prompt always
                                // starts empty.
                                final EditText inputServer = new EditText(Set.this);
                                AlertDialog.Builder builder = new AlertDialog.Builder(Set.this);
                                builder.setTitle("请输入您的注销原因").setIcon(R.drawable.logosmall).setView(inputServer);
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override

                                    public void onClick(DialogInterface dialog, int which) {



                                        // The reason must be 1 to 100 characters long. Empty text
                                        // or, for example, 101 characters shows an alert and keeps
                                        // the prompt open; exactly 100 characters moves on.
                                        feedbackText = inputServer.getText().toString();
                                        if(feedbackText.length()==0)
                                        {
                                            App.getInstance().showAlert(Set.this,"请填写注销理由");

                                            // keep the dialog open after the button press
                                            try {
                                                // Sets the superclass field "mShowing" to false by
                                                // reflection so that the dismissal after this button
                                                // press is skipped and the user can correct the
                                                // text.
                                                Field field = dialog.getClass()
                                                        .getSuperclass().getDeclaredField(
                                                                "mShowing");
                                                field.setAccessible(true);
                                                field.set(dialog, false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        else if(feedbackText.length()>100)
                                        {
                                            // Same keep-open handling as the empty case, with a
                                            // too-long warning.
                                            App.getInstance().showAlert(Set.this,"请勿超过100个字符！");

                                            try {
                                                Field field = dialog.getClass()
                                                        .getSuperclass().getDeclaredField(
                                                                "mShowing");
                                                field.setAccessible(true);
                                                field.set(dialog, false);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        else {
                                            // Final confirmation. Only its positive button sends
                                            // the request; cancelling it still lets the reason
                                            // dialog close, because the code below resets
                                            // mShowing.
                                            new AlertDialog.Builder(Set.this)
                                                    .setTitle("确定注销")
                                                    .setIcon(R.drawable.logosmall)
                                                    .setMessage("最后确认：确定注销本账号吗？")

                                                    .setPositiveButton("确定",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    doCancelAccount(feedbackText);
                                                                }
                                                            })
                                                    .setNegativeButton("取消",
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog,int which) {

                                                                }
                                                            })
                                                    .show();
                                            // Sets "mShowing" back to true so the reason dialog
                                            // closes normally after a valid entry, even after an
                                            // earlier invalid press set it to false.
                                            try {
                                                Field field = dialog.getClass()
                                                        .getSuperclass().getDeclaredField(
                                                                "mShowing");
                                                field.setAccessible(true);
                                                field.set(dialog, true);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }


                                    }
                                });
                                //添加取消
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel also sets "mShowing" to true, so a prompt held
                                        // open by an earlier invalid entry can still be closed.
                                        try {
                                            Field field =dialog.getClass()
                                                    .getSuperclass()
                                                    .getDeclaredField(
                                                            "mShowing");
                                            field.setAccessible(true);
                                            field.set(dialog, true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                builder.show();
                            }
                        })
                .setNegativeButton("我手滑了",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int which) {
                            }
                        })
                .show();

    }
    /**
     * Builds the feedback input dialog but shows it only after deciding whether a previous reply
     * should appear first. Logged-in users whose uid is 32 characters long get a reply lookup;
     * everyone else sees the input dialog at once with a five-second hint about logging in.
     */
    public void suggest(View v)
    {
        final EditText inputServer = new EditText(Set.this);
        AlertDialog.Builder builder = new AlertDialog.Builder(Set.this);
        builder.setTitle("请输入您要反馈的建议或问题~~").setIcon(R.drawable.logosmall).setView(inputServer);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override

            public void onClick(DialogInterface dialog, int which) {
                feedbackText = inputServer.getText().toString();
                // Empty input is dropped silently: sendStatus stays unchanged and nothing is sent.
                if(!feedbackText.equals("")) {
                    sendTime = System.currentTimeMillis();
                    sendStatus = 1;

                    // The "sending" toast is shown right after the asynchronous call starts, so
                    // the result toast from the callback follows it.
                    submitFeedback( feedbackText);

                    App.getInstance().showToast(Set.this, "正在发送中");
                }
            }
        });
        //添加取消
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Both conditions are needed for the lookup; a logged-in user whose uid has any other
        // length goes straight to the input dialog.
        if (App.initCount==2&&App.getInstance().cachedTitle.length()==32) {


            Map<String, String> parameters = new HashMap();
            parameters.put("uid", App.getInstance().cachedTitle);
            parameters.put("token", App.cachedSubtitle);
            ApiClient.getSuggestionReplies(  parameters,new ResultCallback() {
                @Override
                public <T> void callback(T resultData) {
                    ReplyBean task = (ReplyBean) resultData;

                    // A non-null bean with a non-empty reply shows the reply dialog. Its
                    // "continue" button opens the feedback input prepared above.
                    if (task != null && task.getReply().length() > 0) {
                        AlertDialog.Builder dia = new AlertDialog.Builder(Set.this);
                        dia.setTitle("上次问题回复").setIcon(R.drawable.logosmall)
                                .setMessage(task.getReply());
                        //添加"Yes"按钮
                        dia.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });dia.setNegativeButton("继续反馈", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                builder.show();
                            }
                        });
                        dia.show();
                        // Marks replies as read once shown. The red label set in initViews stays
                        // until the screen is created again.
                        if(App.getInstance().feedbackReplyCount>0)
                        {
                            App.getInstance().feedbackReplyCount=0;
                        }
                    } else {
                        // A null result or an empty reply falls back to the plain input dialog
                        // with the same hint shown on the logged-out path.
                        builder.show();

                        App.getInstance().showTimedToast(
                                Set.this, "如需回复，请在登录状态反馈哦~~",5000);

                    }
                }
            });

        } else {
            builder.show();

            App.getInstance().showTimedToast(
                    Set.this, "如需回复，请在登录状态反馈哦~~",5000);


        }
    }
    /**
     * Sends the feedback text plus diagnostics. "keywords" adds the app name and idNumber on
     * separate lines. "spare" joins dataVersion, marketIndex, deviceBrand and deviceModel with
     * "_!@!_"; for example, values 3, 1, "A" and "B" give "3_!@!_1_!@!_A_!@!_B". A return code of
     * 66 counts as success; any other code counts as failure.
     */
    public final void submitFeedback(String desc) {
        String to_post = ApiClient.urlEncode(desc);
        String feature_code = App.getInstance().dataVersion + "_!@!_"
                + App.getInstance().marketIndex + "_!@!_"
                + App.getInstance().deviceBrand + "_!@!_"
                + App.getInstance().deviceModel;

        Map<String, String> parameters = new HashMap();
        parameters.put("uid", App.getInstance().cachedTitle);
        parameters.put("keywords", desc+"\r\n花花简笔画\r\nid:"+App.getInstance().idNumber);
        parameters.put("spare", feature_code);
        // idNumber is also sent on its own, converted to a string by concatenating it with "".
        parameters.put("idnumber", App.getInstance().idNumber + "");
        ApiClient.submitSuggestion(parameters,  new ResultCallback() {
            @Override
            public <T> void callback(T resultData) {
                ResultBean task = (ResultBean) resultData;
                // A null result leaves sendStatus at 1 and shows no toast.
                if (task == null) return;

                try {
                    if (task.getReturn_code() == 66) {
                        sendStatus=0;
                        App.getInstance().showToast(Set.this, "发送成功！");
                    } else {
                        sendStatus=0;
                        App.getInstance().showToast(Set.this, "发送失败！");
                    }
                }
                catch (Throwable unused)
                {
                    unused=null;
                }
            }
        });
    }
    /**
     * Submits a cancellation request with the cached uid, token and reason. A return code of 66
     * shows the 30-day cooling-off notice and logs an analytics event; local login data is left in
     * place here.
     */
    public final void doCancelAccount(String desc) {
        String to_post = ApiClient.urlEncode(desc);
        ApiClient.cancelAccount( App.cachedTitle,App.cachedSubtitle,desc,   new ResultCallback() {
            @Override
            public <T> void callback(T resultData) {
                ResultBean task = (ResultBean) resultData;
                // Returning early on a null result means the user gets no success or failure
                // message.
                if (task == null) return;

                try {
                    if (task.getReturn_code() == 66) {


                        App.getInstance().showAlert(Set.this, "发送成功，为避免误操作及账号被盗行为，将有30天的注销冷静期，30天冷静期过后账号才会被注销。如果需要撤回注销申请，请在设置栏-问题反馈中说明。");
                        MobclickAgent.onEvent(Set.this, "cancellation");

                    } else {
                        App.getInstance().showToast(Set.this, "发送失败！");
                    }
                }
                catch (Throwable unused)
                {
                    unused=null;
                }
            }
        });
    }
    /**
     * Decodes the manyajiang drawable from raw resources into a Bitmap and lets ImageZoomHelper
     * show it in pictureView. Any failure, such as a decode error, is swallowed and the screen
     * stays as it was.
     */
    public void manyajiang(View v)
    {
        try {
        // The white background fills the empty area around the image.
        pictureView.setBackgroundColor(Color.WHITE);
        InputStream in = getResources().openRawResource(R.drawable.manyajiang);

        Bitmap brush = BitmapFactory.decodeStream(in );
        ImageZoomHelper helper = new ImageZoomHelper();

        // The helper receives pictureView; onKeyDown closes it by checking whether it is visible.
        helper.showBitmap( Set.this, brush, pictureView, true );
        MobclickAgent.onEvent(Set.this, "manyajiang");}
        catch (Throwable unused)
        {
            unused=null;
        }
    }
    /**
     * Completes the rating flow started in showRateDialog. When rateRequested is 1, it is cleared
     * first so the thanks appear only once. The rated flag and its "rate" preference are written
     * only if they were not already set. Both branches show the same thanks, and the label is
     * refreshed before super.onResume runs.
     */
    @Override
    public void onResume() {



        if(rateRequested==1)
        {
            rateRequested=0;
            if(! App.getInstance().rated)
            {
                App.getInstance().showTitledAlert(Set.this,"评分成功","非常感谢您的五星好评！");
                App.getInstance().rated=true;
                App.getInstance().preferences.putValue(Set.this, "rate", true);
            }
            else  App.getInstance().showTitledAlert(Set.this,"评分成功","非常感谢您的五星好评！");
            updateRateText();

        }
        super.onResume();
    }
    /**
     * Also called from onKeyDown with a null view; the view is not used. The left and right
     * animations give the screen its exit transition.
     */
    public void back(View v)
    {
        finish();
        overridePendingTransition(R.anim.zoominleft, R.anim.zoomoutright);
    }
    /**
     * The back key closes the zoomed picture first, and only a later press leaves the screen.
     * Returning true consumes the event, so the default back handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            if(pictureView.getVisibility()==View.VISIBLE)
            {
                pictureView.setVisibility(View.GONE);
            }
            else
            back(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
