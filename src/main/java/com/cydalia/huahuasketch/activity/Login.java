/*
 * Runs a login screen with three routes: a phone number plus SMS code, a one-tap route gated by
 * two App flags, and QQ or WeChat sign-in. The SMS and QQ/WeChat routes put a uid and token into
 * App.cachedTitle and App.cachedSubtitle and then call loginWithToken. loginWithToken posts that
 * pair with the channel, market index and data version, and on return code 66 copies the account
 * fields into App, saves them to preferences and finishes. Sending a code goes through
 * CaptchaActivity, and its 101 result starts a 60-second countdown that holds the send button. The
 * agreement checkbox sets checked_agreement, which each login button checks before doing anything.
 */
package com.cydalia.huahuasketch.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.internet.bean.log.ImgBean;
import com.cydalia.huahuasketch.internet.bean.log.LogBean;
import com.cydalia.huahuasketch.internet.bean.log.VerifyBean;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.net.api.ApiClient;
import app.net.api.ResultCallback;
import app.sketch.ui.BaseSketchActivity;

import d.e.a.a_2;
import d.e.a.f.b_2;
import d.e.a.f.d_2;
import d.e.a.f.e_2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class Login extends BaseSketchActivity implements CompoundButton.OnCheckedChangeListener {
    private static final int WEBVIEW_REQUEST_CODE = 42;
    /**
     * Request code for CaptchaActivity; onActivityResult starts the countdown for it only when the
     * result code is 101.
     */
    private static final int SEND_CODE = 100;
    /**
     * onActivityResult finishes this screen for any result with this request code, whatever the
     * result code.
     */
    private static final int LOGIN_SUCCESS = 5;

    /**
     * Token from the last captcha image response; loadCaptchaImage and setCaptchaToken overwrite
     * it.
     */
    public String captchaToken;
    /**
     * Written only by onCheckedChanged; QQLogin, wechatLogin and the mode-one button stop with a
     * toast while it is false.
     */
    public boolean checked_agreement;
    /** The state of this screen's last WeChat auth request; only an answer that carries it logs in. */
    public String wechatState;
    /**
     * Time of the last accepted click in onViewClicked, in epoch milliseconds; it starts at 0, so
     * the first click always passes the one-second guard.
     */
    public long lastBtnClickTime = 0;

    public static Context getContext(Login login) {
        return login.mContext;
    }

    public static String setCaptchaToken(Login login, String token) {
        return login.captchaToken = token;
    }

    public static void enableSendCode(Login login) {
        login.enableAll();
    }

    /**
     * Runs loginWithToken with the uid and token App holds now; the screen closes only when that
     * login returns 66.
     */
    public static void finishActivity(Login login) {
        login.loginWithToken();
    }

    // 发送验证码后的倒计时
    public CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            // l is the remaining time in milliseconds, so 59000 shows as 59秒; the integer division
            // drops any fraction.
            logTvSend.setText(l / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // When the 60 seconds end, both code fields are emptied and focus goes back to the SMS
            // code field before the send button is re-enabled.
            logEtImg.setText("");
            logEtCode.setText("");
            logEtCode.clearFocus();
            logEtCode.requestFocus();
            logTvSend.setText("重新发送验证码");
            enableSendCode(Login.this);
        }
    };

    /**
     * ButterKnife.bind fills these fields through Login_ViewBinding; they are null before onCreate
     * binds them and again after unbind.
     */
    @BindView(R.id.log_et_phone)
    public EditText logEtPhone;
    @BindView(R.id.log_et_code)
    public EditText logEtCode;
    @BindView(R.id.log_tv_send)
    public TextView logTvSend;
    @BindView(R.id.log_imgbt_cancel)
    public ImageButton logImgbtCancel;
    @BindView(R.id.log_cb)
    public CheckBox logCb;
    @BindView(R.id.log_tv_agreement)
    public TextView logTvAgreement;
    @BindView(R.id.log_mode_one)
    public TextView logModeOne;
    @BindView(R.id.log_mode_two)
    public TextView logModeTwo;
    /**
     * whiteBlock and hideModeCode are shown and hidden by switchMode to swap between the one-tap
     * and code-entry layouts.
     */
    @BindView(R.id.white_block)
    public RelativeLayout whiteBlock;
    @BindView(R.id.hide_mode_code)
    public LinearLayout hideModeCode;
    /**
     * Picture-captcha input; emptied together with the SMS code field on timeout, on expiry and on
     * resend.
     */
    @BindView(R.id.log_et_img)
    public EditText logEtImg;
    /**
     * Shows the image from loadCaptchaImage; tapping it fetches a new one.
     */
    @BindView(R.id.log_img)
    public ImageView logImg;

    public Context mContext;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while no login screen
     * is alive.
     */
    public static Login instance = null;
    /**
     * Number read when the send button is tapped, then passed to CaptchaActivity as loginPhone.
     */
    public String phone;

    public static Login getInstance() {
        return instance;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come before any use of the view fields below.
        ButterKnife.bind(this);
        instance = this;
        mContext = this;
        checked_agreement = false;
        if (App.getInstance().quickLoginEnabled && App.getInstance().quickLoginReady) {
            a_2.a().b(new b_2() {
                @Override
                public void a(int code, String result) {
                    String token = "预取号： code==" + code + "   result==" + result;
                }
            });
        }
        // The span ranges are character indices into this text: 7 to 13 covers 用户服务协议 and 16 to 20
        // covers 隐私政策, leaving the 《》 brackets outside each link.
        String btn_title = "已阅读并同意《用户服务协议》和《隐私政策》";
        SpannableString str = new SpannableString(btn_title);
        str.setSpan(new WebLinkSpan(this, "http://app.example:51702/sketch/useragreement.png"), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(new WebLinkSpan(this, "http://app.example:51702/sketch/privatepolicy.png"), 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would not respond to taps.
        logTvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        logTvAgreement.setText(str);
        logCb.setOnCheckedChangeListener(this);
        // 一键登录不可用时只保留验证码登录
        if (!App.getInstance().quickLoginEnabled || App.getInstance().drawing) {
            String secondText = logModeTwo.getText().toString();
            // 0 is View.VISIBLE and 8 is View.GONE, so this shows the code-entry layout, hides
            // whiteBlock and labels the buttons for code login.
            switchMode(0, 8, "登        录", "本机号码一键登录");
            logModeTwo.setVisibility(8);
            // Only this branch loads a captcha image at start; in one-tap mode it waits for a tap
            // on logImg.
            loadCaptchaImage();
        }
    }


    @OnClick(value = {R.id.log_tv_send, R.id.log_imgbt_cancel, R.id.log_mode_one, R.id.log_mode_two, R.id.log_img})
    public void onViewClicked(View view) {
        // 一秒内的重复点击忽略
        if (Math.abs(System.currentTimeMillis() - lastBtnClickTime) < 1000) {
            return;
        }
        lastBtnClickTime = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.log_tv_send:
                String phoneNum = logEtPhone.getText().toString();
                phone = phoneNum;
                // An invalid number stops here; isPhoneValid has already shown the reason.
                if (!isPhoneValid(phoneNum)) {
                    return;
                }
                Intent intent = new Intent(this, CaptchaActivity.class);
                intent.putExtra("loginPhone", phone);
                intent.putExtra("captchaType", 1);
                // No code is sent from here: CaptchaActivity gets the phone and captcha type 1,
                // and the countdown starts only when it returns 101.
                startActivityForResult(intent, SEND_CODE);

                break;
            case R.id.log_mode_two:
                String modeText = logModeTwo.getText().toString();
                // The second button names the mode that is not showing, so 验证码登录 means one-tap is
                // current and a tap switches to code entry; any other label switches back.
                if (modeText.equals("验证码登录")) {
                    switchMode(0, 8, "登        录", "本机号码一键登录");
                    logEtPhone.clearFocus();
                    logEtPhone.requestFocus();
                } else {
                    switchMode(8, 0, "本机号码一键登录", "验证码登录");
                }
                break;
            case R.id.log_mode_one:
                // The first button's label picks the route: 本机号码一键登录 starts one-tap login, and any
                // other label submits the SMS code.
                if (checked_agreement) {
                    logModeOne.setEnabled(true);
                    if (logModeOne.getText().toString().equals("本机号码一键登录")) {
                        startOneKeyLogin();
                    } else {
                        verifyLogin();
                    }
                } else {
                    Toast.makeText(mContext, "请勾选用户服务协议", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.log_imgbt_cancel:
                finish();
                break;
            case R.id.log_img:
                loadCaptchaImage();
                break;
        }
    }

    public final void startOneKeyLogin() {
        // Both App one-tap flags must be set; otherwise only an alert is shown.
        if (App.getInstance().quickLoginEnabled && App.getInstance().quickLoginReady) {
            a_2.a().c(true, new e_2() {
                @Override
                public void a(int code, String result) {
                    if (App.marketIndex == 3)
                        a_2.a().d(false);
                    // 1000 表示授权页已打开
                    if (code != 1000) {
                        App.getInstance().showToast(Login.this, "一键登录授权页打开失败，请使用其他方式登录");
                    }
                }
            }, new d_2() {
            });
        } else {
            App.getInstance().showAlert(this, "登录失败！请检查网络状态或尝试验证码登录");
        }
    }


    /**
     * Checks run in order: empty phone, empty code, then a send label still reading 发送验证码, its
     * text before any request and after enableAll. A code of spaces such as "   " passes isEmpty
     * but fails the replaceAll check. Lengths 4 to 6 are submitted as kind 2, so "12345" is sent
     * while "123" or "1234567" get the length alert.
     */
    public final void verifyLogin() {
        String code = logEtCode.getText().toString();
        String imgCode = logEtImg.getText().toString();
        String phone = logEtPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (logTvSend.getText().toString().equals("发送验证码")) {
            Toast.makeText(mContext, "请发送验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (code.replaceAll(" ", "").equals("")) {
            App.getInstance().showAlert(Login.this, "验证码不能为空！");
        } else {
            if (code.length() <= 6 && code.length() >= 4) {
                try {
                    submitVerifyCode(code, phone, 2);
                } catch (Exception e) {
                    App.getInstance().showAlert(Login.this, "请输入数字！");
                }
            } else {
                App.getInstance().showAlert(Login.this, "验证码长度不对！");
            }
        }
    }

    /**
     * Only emptiness and length are checked, so any 11-character text passes and that field loses
     * focus.
     */
    public final boolean isPhoneValid(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(mContext, "手机号为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (phoneNum.length() == 11) {
            logEtPhone.clearFocus();
            return true;
        }
        Toast.makeText(mContext, "手机号应为11位数", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Fetches a captcha asynchronously; Glide loads its URL into logImg and its token replaces
     * captchaToken. Exceptions in the callback are swallowed, so a null result leaves captchaToken
     * unchanged.
     */
    public final void loadCaptchaImage() {
        ApiClient.getCaptchaImage(new ResultCallback() {
            @Override
            public <T> void callback(T result) {
                try {
                    ImgBean imgBean = (ImgBean) result;
                    if (imgBean != null) {
                        com.bumptech.glide.Glide.with(getContext(Login.this)).load(imgBean.getUrl()).into(logImg);
                    }
                    captchaToken = imgBean.getToken();
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * The entered code goes under token and the phone under keywords, the latter only for captcha
     * type 2; kind carries the type, and imei, platform and code carry App's channelName, market
     * index and data version.
     */
    public final void submitVerifyCode(String verifyCode, String phone, int captchaType) {
        Map<String, String> captchaMap = new HashMap<>();
        captchaMap.put("token", verifyCode);
        if (captchaType == 2) {
            captchaMap.put("keywords", phone);
        }
        captchaMap.put("kind", captchaType + "");
        captchaMap.put("imei", App.getInstance().channelName);
        captchaMap.put("platform", App.marketIndex + "");
        captchaMap.put("code", App.dataVersion + "");


        ApiClient.getLoginVerify(captchaMap, new ResultCallback() {
            @Override
            public <T> void callback(T result) {
                try {
                    VerifyBean verifyBean = (VerifyBean) result;
                    if (verifyBean == null) {//若为空，直接退出
                        return;
                    }
                    // On 66 the countdown stops, the send button resets, and the returned uid and
                    // token are cached before loginWithToken, which reads them.
                    if (verifyBean.getReturn_code() == 66) {
                        timer.cancel();
                        enableSendCode(Login.this);
                        logTvSend.setText("发送验证码");

                        App.cachedTitle = verifyBean.getUid();
                        App.cachedSubtitle = verifyBean.getToken();
                        loginWithToken();
                    } else if (verifyBean.getReturn_code() == 3) {//验证码时间过期
                        App.getInstance().showToast(Login.this, "验证码已过期，请重新填写");
                        logEtImg.setText("");
                        logEtCode.setText("");
                        logEtCode.clearFocus();
                        logEtCode.requestFocus();

                    } else {//验证码错误
                        // No dialog is built once the screen is finishing, because showing one on
                        // a finishing activity can fail.
                        if (!isFinishing()) {
                            new AlertDialog.Builder(Login.this)
                                    .setTitle("提示")
                                    .setIcon(R.drawable.logosmall)
                                    .setMessage("验证失败")
                                    .setPositiveButton("重新填写", new DialogInterface.OnClickListener() {
                                        // This button only dismisses the dialog and leaves the
                                        // inputs for re-entry.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .setNegativeButton("重新发送验证码", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            logEtImg.setText("");
                                            logEtCode.setText("");
                                            logEtCode.clearFocus();
                                            logEtCode.requestFocus();
                                            // Resend cancels the countdown and re-enables the send
                                            // button so a new code can be requested at once.
                                            timer.cancel();
                                            enableSendCode(Login.this);
                                        }
                                    })
                                    .show();
                        }

                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * Shared reset used after a timer finish, a code acceptance and a resend choice.
     */
    public final void enableAll() {
        logTvSend.setEnabled(true);
        logModeOne.setEnabled(true);
        logModeTwo.setEnabled(true);
        logTvSend.setText("发送验证码");
    }

    /**
     * The first two arguments are View visibility constants; onViewClicked reads the two labels
     * back to choose a mode, so they must match its strings exactly.
     */
    public final void switchMode(int innerLayoutVisibility, int outerLayoutVisibility, String tvModeOne, String tvModeTwo) {
        hideModeCode.setVisibility(innerLayoutVisibility);
        whiteBlock.setVisibility(outerLayoutVisibility);
        logModeOne.setText(tvModeOne);
        logModeTwo.setText(tvModeTwo);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from writing to the views of a destroyed screen; clearing
        // instance stops getInstance from returning it.
        timer.cancel();
        instance = null;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked)
            checked_agreement = true;
        else checked_agreement = false;
    }

    /**
     * Link span that opens its URL in the Webview activity with an empty title, using zoom
     * transitions.
     */
    public class WebLinkSpan extends ClickableSpan {
        public Context context;
        public String url;

        public WebLinkSpan(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, Webview.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "");
            // The request code WEBVIEW_REQUEST_CODE has no branch in onActivityResult, so nothing happens when
            // the Webview returns.
            Login.this.startActivityForResult(intent, WEBVIEW_REQUEST_CODE);
            Login.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            //点击部分的文字的颜色
            ds.setUnderlineText(false);
            ds.setColor(Color.BLUE);
        }
    }

    /**
     * After the agreement check, a Tencent instance starts login only when QQ is installed and no
     * session is valid. The answer comes back through Tencent.onActivityResultData in
     * onActivityResult.
     */
    public final void QQLogin() {
        if (!checked_agreement) {
            Toast.makeText(mContext, R.string.check_user_service_agreement, Toast.LENGTH_SHORT).show();
            return;
        }
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        if (mTencent.isQQInstalled(this)) {
            if (!mTencent.isSessionValid()) {
                mTencent.login(Login.this, "", qqAuthListener);
            } else {
                App.getInstance().showToast(this, "登录失败");
            }
        } else {
            App.getInstance().showToast(this, "未安装QQ");
        }
    }

    {
        new Handler() {
            @Override
            public void handleMessage(Message message) {
            }
        };
    }

    public final IUiListener qqAuthListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if (o instanceof JSONObject) {
                JSONObject object = (JSONObject) o;
                String token = object.optString("access_token");
                String uid = object.optString("openid");
                // optString returns an empty string for a missing key, so this test also rejects
                // answers that lack either field.
                if (!token.isEmpty() && !uid.isEmpty()) {
                    // The exchanged VerifyBean goes through onQqVerified into the same handling as
                    // WeChat.
                    ApiClient.verifyLoginWithToken(token, uid, bean -> onQqVerified(Login.this, bean));
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            String msg = "QQ-Auth error: " + uiError.errorCode;
        }

        @Override
        public void onWarning(int i) {
            String msg = "QQ-Auth warn: " + i;
        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result runs through these steps in order: LOGIN_SUCCESS finishes, SEND_CODE with
        // 101 starts the countdown and disables send, and then the superclass and Tencent both see
        // the result so QQ answers reach qqAuthListener.
        if (requestCode == LOGIN_SUCCESS) {
            finish();
        }
        if (requestCode == SEND_CODE) {
            if (resultCode == 101) {
                logEtCode.clearFocus();
                logEtCode.requestFocus();
                Toast.makeText(mContext, "发送验证码成功", Toast.LENGTH_SHORT).show();
                timer.start();
                logTvSend.setEnabled(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

        Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener);


    }

    public void onQqLoginClick(View v) {
        QQLogin();
    }

    public void onWechatLoginClick(View v) {
        wechatLogin();
    }

    public final void wechatLogin() {
        if (!checked_agreement) {
            Toast.makeText(mContext, R.string.check_user_service_agreement, Toast.LENGTH_SHORT).show();
            return;
        }
        // The app is registered with the WeChat API before the auth request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        // Requests the snsapi_userinfo scope; the answer is expected through handleWechatCode.
        req.scope = "snsapi_userinfo";
        // A random state value is sent with each WeChat auth request and kept to check the answer.
        req.state = wechatState = UUID.randomUUID().toString();
        api.sendReq(req);
    }

    public static void onQqVerified(Login login, VerifyBean data) {
        // QQ reuses the WeChat handling, since both answers carry a uid and token in a VerifyBean.
        login.handleWechatVerify(data);
    }

    /**
     * Non-null data fills App's cached token and uid, which loginWithToken then reads; null shows
     * the login_auth_wechat_failed string, on the QQ path as well.
     */
    public final void handleWechatVerify(VerifyBean data) {
        if (data != null) {
            App.cachedSubtitle = data.getToken();
            App.cachedTitle = data.getUid();
            loginWithToken();
        } else {
            App.getInstance().showToast(this, getString(R.string.login_auth_wechat_failed));
        }
    }

    /**
     * Posts App.cachedTitle as uid and App.cachedSubtitle as token, so callers must set both
     * first.
     */
    public final void loginWithToken() {
        Map<String, String> loginMap = new HashMap<>();
        loginMap.put("uid", App.cachedTitle);
        loginMap.put("token", App.cachedSubtitle);
        loginMap.put("imei", App.getInstance().channelName);
        loginMap.put("platform", App.marketIndex + "");
        loginMap.put("code", App.dataVersion + "");
        ApiClient.login(loginMap, new ResultCallback() {
            @Override
            public <T> void callback(T result) {
                try {
                    LogBean logBean = (LogBean) result;
                    if (logBean == null) {//若为空，直接退出
                        return;
                    }
                    if (logBean.getReturn_code() == 66) {
                        App.getInstance().showToast(Login.this, "登录成功！");
                        // 登录成功标志
                        App.initCount = 2;
                        // The returned uid and token replace the cached pair, so later requests
                        // use what the server sent.
                        App.cachedTitle = logBean.getUid();
                        App.cachedSubtitle = logBean.getToken();
                        App.getInstance().loginDays = logBean.getLoginDays();
                        App.getInstance().idNumber = logBean.getIdnumber();
                        App.getInstance().vipLevel = logBean.getVip();
                        App.getInstance().fallbackName = logBean.getVipExpire();
                        App.getInstance().feedbackReplyCount = logBean.getReply();
                        // A positive reply count also shows a toast pointing to the settings page.
                        if (logBean.getReply() > 0) {
                            App.getInstance().showToast(Login.this, "问题反馈收到回复-请前往设置页查看");
                        }
                        try {
                            // The token is saved only when non-empty, while the other four values
                            // are saved either way; a failure while saving is swallowed and the
                            // screen still finishes.
                            if (!App.cachedSubtitle.isEmpty() && App.cachedSubtitle.length() > 0) {
                                // 保存登录令牌
                                App.getInstance().preferences.putValue(Login.this, "token", App.cachedSubtitle);
                            }
                            App.getInstance().preferences.putValue(Login.this, "idnumber", App.getInstance().idNumber);
                            App.getInstance().preferences.putValue(Login.this, "uid", App.cachedTitle);
                            App.getInstance().preferences.putValue(Login.this, "huiyuan", App.getInstance().vipLevel);
                            App.getInstance().preferences.putValue(Login.this, "huiyuanexpire", App.getInstance().fallbackName);
                        } catch (Throwable e) {
                        }
                        finish();
                    } else {
                        App.getInstance().showToast(Login.this, "登录失败！");
                    }
                } catch (Throwable e) {
                }

            }
        });
    }

    /**
     * Exchanges a WeChat auth code for a uid and token, then continues as the other logins do. A
     * code whose state is not that of this screen's last request is ignored.
     */
    public void handleWechatCode(String wxCode, String state) {
        // A null wechatState, as before this screen has sent any request, rejects every code.
        if (wechatState == null || !wechatState.equals(state)) {
            return;
        }
        ApiClient.verifyLoginToken(wxCode, data -> handleWechatVerify(data));
    }
}
