/*
 * Runs the membership purchase screen: the user picks a plan and a payment service, the server
 * creates an order, and a successful payment extends the locally stored membership. The chosen
 * plan view sets chargeCode, and each pay path stores its order id so a later failure can cancel
 * that order. WeChat Pay is a chain: server order, then prepay XML, then a handler message, then a
 * server signature, then the SDK request; the result arrives through brushIndex in onResume.
 * Alipay runs on a worker thread and posts to messageHandler, and QQ Wallet answers through
 * onNewIntent into onOpenResponse.
 */
package com.cydalia.huahuasketch.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.internet.bean.ResultBean;
import com.cydalia.huahuasketch.internet.bean.pay.OrderBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.umeng.analytics.MobclickAgent;

import app.sketch.ui.BaseSketchActivity;
import app.sketch.core.util.AdCodec;
import app.net.api.ApiClient;
import app.net.api.ResultCallback;
import app.sketch.core.pay.PayResult;
import app.pay.PayUtils;
import app.sketch.core.http.SketchHttp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Listens to the agreement checkbox and to QQ Wallet responses. Payment state lives in fields
 * because the three services answer asynchronously, through callbacks, a handler or a new intent.
 */
public class VipCharge extends BaseSketchActivity implements CompoundButton.OnCheckedChangeListener, IOpenApiListener {

    @BindView(R.id.vip_status)
    public TextView vipStatus;
    @BindView(R.id.one_month)
    public ImageView oneMonth;
    @BindView(R.id.three_month)
    public ImageView threeMonth;
    @BindView(R.id.six_month)
    public ImageView sixMonth;
    @BindView(R.id.twelve_month)
    public ImageView twelveMonth;
    @BindView(R.id.vip_candy_chongzhi)
    public TextView vipCandyChongzhi;
    @BindView(R.id.vip_agree)
    public TextView vipAgree;
    @BindView(R.id.vip_cb)
    public CheckBox vipCb;
    @BindView(R.id.vip_chongzhi)
    public Button vipChongzhi;
    @BindView(R.id.vip_back)
    public ImageView vipBack;
    @BindView(R.id.imageView_guide)
    public ImageView imageViewGuide;

    /**
     * Mirrors the agreement checkbox; paying is refused while it is false.
     */
    public boolean agreed;
    /**
     * Plan code sent to the server (8, 16, 28 or 48). grantVipMembership also reads it to choose
     * how many months to add.
     */
    public int chargeCode;

    /**
     * Order ids are kept from each server order response so the matching cancel call can name the
     * order if payment fails.
     */
    public int alipayOrderId;
    public int wxOrderId;
    public int qqOrderId;
    public IWXAPI wxApi;
    /**
     * Key/value pairs parsed from the prepay XML. buildWxPayRequest reads "prepay_id" from it.
     */
    public Map<String, String> prepayParams;
    /**
     * Created fresh by the -2 handler message, filled by buildWxPayRequest, completed with the
     * signature in requestWxSign, then sent by launchWxPay.
     */
    public PayReq payRequest;

    public String logTag = "VipCharge";

    /**
     * Clearing brushIndex here matters because onResume runs right after onCreate and would
     * otherwise act on a leftover payment result by granting or cancelling.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vip);
        ButterKnife.bind(this);

        initViews();

        //清除支付返回状态
        App.getInstance().brushIndex = 0;
        //友盟统计
        MobclickAgent.onEvent(this, "VipChargeActivity");

        // The guide image is shown only while the stored flag is true, and the flag is written
        // false at once, so it appears on the first visit only.
        if ((Boolean) App.getInstance().preferences.getValue(this, "firstOpenVipPage", true)) {
            imageViewGuide.setImageDrawable(getResources().getDrawable(R.drawable.vip_guide));
            imageViewGuide.setVisibility(View.VISIBLE);
            App.getInstance().preferences.putValue(VipCharge.this, "firstOpenVipPage", false);
        }

        //刷新会员状态
        if (App.getInstance().vipLevel == 0) {
            // vipLevel 0 means no membership. Otherwise fallbackName holds the expiry date that
            // grantVipMembership writes as yyyy-MM-dd.
            vipStatus.setText("当前状态：尚未开通会员");
        } else {
            vipStatus.setText("当前状态：已开通会员" + '\n' + "会员有效期：" + App.getInstance().fallbackName);
        }
    }

    //初始化协议链接与默认充值计划
    public final void initViews() {
        // Characters 7 to 12 of this text are the agreement title without its brackets, so the
        // link and colour spans cover just the title.
        SpannableString spannableString = new SpannableString("已阅读并同意《会员服务协议》");
        spannableString.setSpan(new AgreementLinkSpan("http://files.example:51702/sketch/vipagreement.png"), 7, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xff108ee9), 7, 13, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView ignores taps on the URL span.
        vipAgree.setMovementMethod(LinkMovementMethod.getInstance());
        vipAgree.setText(spannableString);
        vipCb.setOnCheckedChangeListener(this);

        //默认已勾选协议，默认12个月充值计划
        agreed = true;
        // The threeMonth field is reused as the pointer to the highlighted plan, not as the
        // three-month view. These steps clear the three-month image, give the twelve-month view
        // the border, and repoint the field so the default plan reads as twelve months.
        threeMonth.setImageResource(R.drawable.one_three_border);
        threeMonth.setImageDrawable(null);
        twelveMonth.setImageResource(R.drawable.one_three_border);
        threeMonth = twelveMonth;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // QQ Wallet returns its result by relaunching this activity. handleIntent parses that
        // intent and calls onOpenResponse on this listener.
        OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID").handleIntent(intent, this);
    }


    //协议勾选状态
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            agreed = true;
        } else {
            agreed = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only 1 and -1 are handled here. 1 grants the membership for the WeChat payment and -1
        // cancels the WeChat order. The value is then reset to 0 so the same result is not applied
        // twice on the next resume.
        if (App.getInstance().brushIndex != 0) {
            if (App.getInstance().brushIndex == 1) {
                //从微信回来
                grantVipMembership();
            } else if (App.getInstance().brushIndex == -1) {
                cancelWxOrder();
            }
            App.getInstance().brushIndex = 0;
        }
    }

    //点击监听
    @OnClick({R.id.one_month, R.id.three_month, R.id.six_month, R.id.twelve_month,
            R.id.vip_agree, R.id.vip_chongzhi, R.id.vip_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.one_month:
            case R.id.three_month:
            case R.id.six_month:
            case R.id.twelve_month:
                // The four plan views share one handler. The tapped view becomes the highlighted
                // plan, and its id later picks chargeCode.
                highlightPlan((ImageView) view, R.drawable.one_three_border);
                break;

            //申请充值金额
            case R.id.vip_chongzhi:

                if (!agreed) {
                    App.getInstance().showToast(VipCharge.this, "请勾选用户服务协议");
                    return;
                }
                // The mapping relies on the threeMonth field holding the highlighted view, so any
                // selection logic must keep that field current. For example, a selected six-month
                // view gives code 28, which grantVipMembership turns into 6 months.
                if (threeMonth.getId() == R.id.one_month) {
                    chargeCode = 8;
                } else if (threeMonth.getId() == R.id.three_month) {
                    chargeCode = 16;
                } else if (threeMonth.getId() == R.id.six_month) {
                    chargeCode = 28;
                } else if (threeMonth.getId() == R.id.twelve_month) {
                    chargeCode = 48;
                }
                showPayDialog();
                break;

            //退回主菜单
            case R.id.vip_back:
                finish();
                break;
        }
    }

    //关闭会员指导画面
    public void vipguide(View view) {
        // Hides the guide image shown on the first visit.
        if (imageViewGuide.getVisibility() == View.VISIBLE) {
            imageViewGuide.setVisibility(View.GONE);
        }
    }

    //充值计划高光
    public void highlightPlan(ImageView imageView, int id) {
        //原有的灭
        threeMonth.setImageDrawable(null);
        //新的亮
        imageView.setImageResource(id);
        // Clearing the old view before setting the new one keeps exactly one plan bordered.
        // Storing the new view is what the charge step reads.
        threeMonth = imageView;
    }

    //三方支付选择
    public final void showPayDialog() {
        String msg = "chongZhi: " + chargeCode;
        final String[] showText = {"微信支付", "支付宝", "QQ钱包"};

        // Because the dialog is not cancelable, it closes only through a pay choice or the cancel
        // button.
        AlertDialog.Builder builder = new AlertDialog.Builder(VipCharge.this)
                .setTitle("开通会员")
                .setIcon(R.drawable.logosmall)
                .setCancelable(false)
                .setItems(showText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Item index 0 is WeChat, 1 is Alipay and 2 is QQ Wallet, matching
                                // the order of showText.
                                if (which == 0) {
                                    // The WeChat API object is created before the order request so
                                    // launchWxPay can use it when the signature arrives.
                                    wxApi = WXAPIFactory.createWXAPI(VipCharge.this, null);
                                    requestWxOrder();
                                    //微信充值
                                    App.getInstance().showToast(VipCharge.this, "即将跳转到微信");
                                } else if (which == 1) {
                                    //支付宝充值
                                    requestAlipayOrder();
                                    App.getInstance().showToast(VipCharge.this, "即将跳转到支付宝");
                                } else if (which == 2) {
                                    //QQ钱包充值
                                    requestQqOrder();
                                    App.getInstance().showToast(VipCharge.this, "即将跳转到qq");
                                }
                                //友盟统计
                                MobclickAgent.onEvent(VipCharge.this, "VipCharge");
                            }
                        }
                );
        // The cancel button only closes the dialog; no order exists yet at this point.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }


    //微信支付请求
    public final void requestWxOrder() {
        // Asks the server to create a WeChat order for the current chargeCode. Any exception
        // inside the callback is caught and dropped, so a malformed response ends the flow without
        // a message.
        ApiClient.revokeWechatPay(App.getInstance().cachedTitle, App.getInstance().cachedSubtitle, chargeCode, new ResultCallback() {
            @Override
            public <T> void callback(T data) {
                try {
                    OrderBean info = (OrderBean) data;
                    if (info == null) {
                        return;
                    }
                    // A return code of 66 is the only value treated as success. The order id is
                    // saved first so cancelWxOrder can refer to it later.
                    if (info.getReturn_code() == 66) {
                        //请求成功
                        wxOrderId = info.getOrderid();
                        String request;

                        // An empty order string stops the chain silently. This also means
                        // FetchPrepayTask only receives a non-empty body from here.
                        if (!info.getOrderInfo().equals("")) {
                            request = info.getOrderInfo();
                            fetchWxPrepay(request);
                        }
                    } else {
                        //请求失败
                        App.getInstance().showToast(VipCharge.this, "连接失败");
                    }
                } catch (Throwable ex) {
                }
            }
        });
    }

    /**
     * Ensures the WeChat API exists even if this is reached without the dialog, then fetches the
     * prepay data off the main thread.
     */
    public void fetchWxPrepay(String stringList) {
        if (wxApi == null) {
            this.wxApi = WXAPIFactory.createWXAPI(this, null);
        }
        FetchPrepayTask prepayTask = new FetchPrepayTask(stringList);
        prepayTask.execute();
    }

    /**
     * Created on the main thread during activity construction, so its messages run on the main
     * thread. That lets results from the Alipay worker thread and the AsyncTask touch views and
     * show toasts.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    // what -1 carries the Alipay result map. Only result status "9000" grants the
                    // membership; any other status shows a failure and cancels the Alipay order.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.parse();
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        grantVipMembership();
                    } else {
                        App.getInstance().showToast(VipCharge.this, "支付失败");
                        cancelAlipayOrder();
                    }
                    break;
                case -2:
                    // what -2 arrives after prepayParams has been set by FetchPrepayTask, so
                    // buildWxPayRequest can read prepay_id from it.
                    payRequest = new PayReq();
                    buildWxPayRequest();
                    break;
            }
        }
    };

    public final String generateNonceStr() {
        // A random number from 0 to 9999 as text, passed through AdCodec.encode.
        return AdCodec.encode(String.valueOf(new Random().nextInt(10000)));
    }

    public final void buildWxPayRequest() {
        //payReq是调起微信支付的必要信息
        payRequest.appId = "YOUR_WECHAT_APP_ID";
        payRequest.partnerId = "YOUR_WECHAT_PARTNER_ID";
        // If the prepay XML lacks prepay_id, this is null and the request is still sent for
        // signing.
        payRequest.prepayId = prepayParams.get("prepay_id");
        payRequest.packageValue = "Sign=WXPay";
        payRequest.nonceStr = generateNonceStr();
        payRequest.timeStamp = String.valueOf(App.getInstance().currentTimeSeconds());

        // The parameters are added in ascending key order, and that list order is passed as is to
        // buildQueryString. The same field values must reach the signature and the final request.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", payRequest.appId));
        signParams.add(new BasicNameValuePair("noncestr", payRequest.nonceStr));
        signParams.add(new BasicNameValuePair("package", payRequest.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", payRequest.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", payRequest.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", payRequest.timeStamp));

        // The signature comes from the server, and launching waits for its callback in
        // requestWxSign.
        requestWxSign(App.getInstance().buildQueryString(signParams));

    }

    public final void launchWxPay() {
        // Registers the app id with the SDK before sending the pay request. The result comes back
        // through brushIndex, which is read in onResume.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.sendReq(payRequest);
    }

    //支付成功充值回调
    public final void grantVipMembership() {
        // Maps the plan code to months: 16 gives 3, 28 gives 6, 48 gives 12. Any other value,
        // including 8 or an unset 0, gives 1.
        int possibleAdd;
        if (chargeCode == 16) {
            possibleAdd = 3;
        } else if (chargeCode == 28) {
            possibleAdd = 6;
        } else if (chargeCode == 48) {
            possibleAdd = 12;
        } else {
            possibleAdd = 1;
        }
        // For an existing member, months are added to vipLevel and the expiry is extended from the
        // stored date. For a new member, vipLevel is set to the months and counting starts from
        // today.
        if (App.getInstance().vipLevel > 0) {
            App.getInstance().showAlert(this, "支付成功，会员有效期增加" + possibleAdd + "个月！");
            App.getInstance().vipLevel += possibleAdd;
            SimpleDateFormat sdfl = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            // The stored expiry is used only if it splits into three integer parts with year at
            // least 2018, month 1 to 12 and day 1 to 31. Otherwise, or if parsing throws, counting
            // starts from today.
            if (App.getInstance().fallbackName.equals("未知")) {
                calendar.setTime(new Date());
            } else {
                String[] arrays = App.getInstance().fallbackName.split("-");
                if (arrays != null && arrays.length == 3) {
                    try {
                        int year = Integer.parseInt(arrays[0]);
                        int month = Integer.parseInt(arrays[1]);
                        int day = Integer.parseInt(arrays[2]);
                        if (year >= 2018 && month >= 1 && month <= 12 && day >= 1 && day <= 31) {
                            // Calendar months are zero-based, so month - 1 is passed.
                            calendar.set(year, month - 1, day);
                        } else {
                            calendar.setTime(new Date());
                        }
                    } catch (Throwable te) {
                        calendar.setTime(new Date());
                    }
                } else {
                    calendar.setTime(new Date());
                }
            }
            // Calendar.add clamps the day to the target month's length. For example, an expiry on
            // the 31st plus one month into a 30-day month lands on the 30th.
            calendar.add(Calendar.MONTH, possibleAdd);
            App.getInstance().fallbackName = sdfl.format(calendar.getTime());
        } else {
            App.getInstance().showAlert(this, "支付成功，会员已开通！");
            App.getInstance().vipLevel = possibleAdd;
            SimpleDateFormat sdfl = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.MONTH, possibleAdd);
            App.getInstance().fallbackName = sdfl.format(calendar.getTime());
        }
        //刷新会员状态
        if (App.getInstance().vipLevel == 0) {
            vipStatus.setText("当前状态：尚未开通会员");
        } else {
            vipStatus.setText("当前状态：已开通会员" + '\n' + "会员有效期：" + App.getInstance().fallbackName);
        }

    }


    //订单取消
    //微信
    public final void cancelWxOrder() {
        // Fire-and-forget cancellation of the stored WeChat order. Success and failure are both
        // ignored.
        ApiClient.cancelWechatPay(App.getInstance().cachedTitle, App.getInstance().cachedSubtitle, wxOrderId, new ResultCallback() {
            @Override
            public <T> void callback(T data) {
                try {
                    ResultBean info = (ResultBean) data;
                    if (info == null) {
                        return;
                    }
                    if (info.getReturn_code() == 66) {
                        //请求成功
                    } else {
                        //请求失败
                    }
                } catch (Throwable ex) {
                }
            }
        });
    }

    //支付宝
    public final void cancelAlipayOrder() {
        // Cancels the stored Alipay order after a non-success result status. The response is not
        // acted on.
        ApiClient.cancelAlipay(App.getInstance().cachedTitle, App.getInstance().cachedSubtitle, alipayOrderId, new ResultCallback() {
            @Override
            public <T> void callback(T data) {
                try {
                    ResultBean info = (ResultBean) data;
                    if (info == null) {
                        return;
                    }
                    if (info.getReturn_code() == 66) {
                        //请求成功
                    } else {
                        //请求失败
                    }
                } catch (Throwable ex) {
                }
            }
        });
    }

    //支付宝充值
    public void payWithAlipay(final String tradeInfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result
        // map is handed to messageHandler as what -1.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VipCharge.this);
                Map<String, String> result = alipay.payV2(tradeInfo, true);

                Message msg = new Message();
                msg.what = -1;
                msg.obj = result;
                messageHandler.sendMessage(msg);
            }
        };

        // 必须异步调用

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public final void requestAlipayOrder() {
        // Requests an Alipay order for chargeCode. On return code 66 it stores the order id and
        // starts payment with the returned order string, which is not checked for emptiness the
        // way the WeChat path checks it.
        ApiClient.revokeAlipay(App.getInstance().cachedTitle, App.getInstance().cachedSubtitle, chargeCode, new ResultCallback() {
            @Override
            public <T> void callback(T data) {
                try {
                    OrderBean info = (OrderBean) data;
                    if (info == null) {
                        return;
                    }
                    if (info.getReturn_code() == 66) {
                        //请求成功
                        alipayOrderId = info.getOrderid();
                        String request = info.getOrderInfo();
                        payWithAlipay(request);
                    } else {
                        //请求失败
                        App.getInstance().showToast(VipCharge.this, "连接失败");
                    }
                } catch (Throwable ex) {
                }
            }
        });
    }

    //微信支付签名请求
    public final void requestWxSign(String params) {
        // Sends the query string built from the pay fields and reads the signature from the
        // orderInfo field of the response.
        ApiClient.signWechatPay(params, new ResultCallback() {
            @Override
            public <T> void callback(T data) {
                try {
                    OrderBean info = (OrderBean) data;
                    if (info == null) {
                        return;
                    }
                    if (info.getReturn_code() == 66) {
                        //请求成功
                        String requestSign;
                        // An empty signature stops the flow without a message. Otherwise the
                        // signature completes payRequest and the request is sent.
                        if (!info.getOrderInfo().equals("")) {
                            requestSign = info.getOrderInfo();
                            payRequest.sign = requestSign;
                            launchWxPay();
                        }
                    } else {
                        //请求失败
                        App.getInstance().showToast(VipCharge.this, "连接失败");
                    }
                } catch (Throwable ex) {
                }
            }
        });
    }

    //QQ支付请求
    public final void requestQqOrder() {
        // Requests a QQ Wallet order for chargeCode. The reply is parsed by PayUtils.parseOrder
        // with the "_vip" argument, then paid through PayUtils.pay.
        ApiClient.revokeQqPay(App.getInstance().cachedTitle, App.getInstance().cachedSubtitle, chargeCode, new ResultCallback() {
            @Override
            public <T> void callback(T data) {
                try {
                    OrderBean info = (OrderBean) data;
                    if (info == null) {
                        return;
                    }
                    if (info.getReturn_code() == 66) {
                        PayApi qApi;
                        try {
                            String request = info.getOrderInfo();
                            qqOrderId = info.getOrderid();
                            String qqAppId = "_vip";
                            // A parse failure shows a connection error, and a failure in
                            // PayUtils.pay shows a version message. The order id is stored before
                            // parsing, so a later cancel can still name it.
                            qApi = PayUtils.parseOrder(request, qqAppId);
                        } catch (PayUtils.PayException e) {
                            App.getInstance().showToast(VipCharge.this, "连接失败");
                            return;
                        }
                        //QQ钱包
                        try {
                            PayUtils.pay(VipCharge.this, qApi);
                        } catch (PayUtils.PayException e) {
                            App.getInstance().showToast(VipCharge.this, "QQ版本不兼容");
                        }
                    } else {
                        //请求失败
                        App.getInstance().showToast(VipCharge.this, "连接失败");
                    }
                } catch (Throwable ex) {
                }
            }
        });
    }

    //QQ支付回调
    @Override
    public void onOpenResponse(BaseResponse baseResponse) {
        int statuCode;
        // Only a PayResponse with retCode 0 grants the membership. A non-zero code, or any other
        // response type, shows a failure and cancels the QQ order.
        if (baseResponse instanceof PayResponse) {
            statuCode = baseResponse.retCode;
            if (statuCode == 0) {
                //正确返回
                grantVipMembership();
            } else {
                //失败请求取消
                App.getInstance().showToast(this, "支付失败");
                cancelQqOrder();
            }
        } else {
            //失败请求取消
            App.getInstance().showToast(this, "支付失败");
            cancelQqOrder();
        }
    }
    //订单取消

    public final void cancelQqOrder() {
        // Cancels the stored QQ order. The server reply is read but changes nothing.
        ApiClient.cancelQqPay(App.getInstance().cachedTitle, App.getInstance().cachedSubtitle, qqOrderId, new ResultCallback() {
            @Override
            public <T> void callback(T data) {
                try {
                    ResultBean info = (ResultBean) data;
                    if (info == null) {
                        return;
                    }
                    if (info.getReturn_code() == 66) {
                        //请求成功
                    } else {
                        //请求失败
                    }
                } catch (Throwable ex) {
                }
            }
        });

    }

    /**
     * Keeps URLSpan's click behaviour, which opens the agreement URL, but draws the link in blue
     * without an underline.
     */
    public class AgreementLinkSpan extends URLSpan {
        public AgreementLinkSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super sets the link colour and underline first. The two calls after it override
            // both.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(0xff0000ff);

        }
    }


    /**
     * Posts the WeChat order body to the unified order endpoint in the background and parses the
     * XML reply into a map. On the main thread it hands that map on as handler message -2.
     */
    public class FetchPrepayTask extends AsyncTask<Void, Void, Map<String, String>> {
        public String orderInfo = "";

        public FetchPrepayTask(String content) {
            this.orderInfo = content;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(Map<String, String> result) {
            // A null result, which comes from an empty order body, shows a system error and ends
            // the WeChat flow.
            if (result != null) {
                prepayParams = result;
                Message msg = new Message();
                msg.what = -2;
                msg.obj = result;
                messageHandler.sendMessage(msg);
            } else {
                App.getInstance().showToast(VipCharge.this, "系统出错，支付失败");
            }
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public Map<String, String> doInBackground(Void... params) {
            String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
            String entity = orderInfo;
            // An empty body skips the network call and returns null. The reply bytes are turned
            // into a String with the platform default charset before XML parsing.
            if (entity.length() > 0) {
                byte[] xmlbyte = SketchHttp.postBytes(url, entity);
                String content = new String(xmlbyte);
                Map<String, String> xml = App.getInstance().parseXml(content);
                return xml;
            }
            return null;
        }
    }

}
