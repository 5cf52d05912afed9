package com.cydalia.huahuasketch;

import static com.cydalia.huahuasketch.AccountTest.click;
import static com.cydalia.huahuasketch.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.cydalia.huahuasketch.activity.VipCharge;
import com.cydalia.huahuasketch.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.SketchServer;

/** VipCharge: plans, the agreement, the guide, and each pay kind through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    static long phone = 13900000020L;
    SketchServer server;
    App app;

    @Before
    public void loggedIn() throws Exception {
        AccountTest account = new AccountTest();
        account.loggedOut();
        account.logIn(String.valueOf(phone++));
        server = account.server;
        app = App.getInstance();
        // The login's own screens, so that the next started activity is this test's.
        while (shadowOf(app).getNextStartedActivity() != null) ;
        app.vipLevel = 0;
        app.fallbackName = "未知";
        app.preferences.putValue(app, "firstOpenVipPage", false);
    }

    @Test
    public void theGuideShowsOnTheFirstOpenOnly() {
        app.preferences.putValue(app, "firstOpenVipPage", true);
        VipCharge vip = Robolectric.buildActivity(VipCharge.class).setup().get();
        assertEquals(View.VISIBLE, vip.imageViewGuide.getVisibility());
        assertEquals("当前状态：尚未开通会员", vip.vipStatus.getText().toString());
        vip.imageViewGuide.performClick();
        assertEquals(View.GONE, vip.imageViewGuide.getVisibility());
        assertEquals(View.GONE, Robolectric.buildActivity(VipCharge.class).setup().get().imageViewGuide.getVisibility());
    }

    @Test
    public void thePlanButtonsChangeTheChargeCode() {
        VipCharge vip = Robolectric.buildActivity(VipCharge.class).setup().get();
        int[] codes = new int[4];
        // The field threeMonth holds the chosen plan's view, so the plans are looked up by id.
        View[] plans = {vip.twelveMonth, vip.oneMonth, vip.sixMonth, vip.findViewById(R.id.three_month)};
        for (int i = 0; i < plans.length; i++) {
            if (i > 0) click(plans[i]);
            click(vip.vipChongzhi);
            codes[i] = vip.chargeCode;
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        assertEquals("[48, 8, 28, 16]", java.util.Arrays.toString(codes));
    }

    @Test
    public void payingWithoutTheAgreementIsRefused() {
        VipCharge vip = Robolectric.buildActivity(VipCharge.class).setup().get();
        ShadowAlertDialog.reset();
        vip.vipCb.setChecked(false);
        click(vip.vipChongzhi);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("请勾选用户服务协议", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayUnpaidCancelsTheOrder() throws Exception {
        VipCharge vip = pay(1);
        waitFor(() -> server.logLines.contains("alipay order " + vip.alipayOrderId + " cancelled"));
        assertNotVip(vip);
    }

    @Test
    public void alipayPaidAddsTheMonthsToTheExpiry() throws Exception {
        app.vipLevel = 1;
        app.fallbackName = "2030-01-15";
        PayTask.answerNext("9000");
        VipCharge vip = Robolectric.buildActivity(VipCharge.class).setup().get();
        click(vip.findViewById(R.id.three_month));
        choose(vip, 1);
        waitFor(() -> app.vipLevel == 4);
        assertEquals("2030-04-15", app.fallbackName);
        assertEquals("当前状态：已开通会员\n会员有效期：2030-04-15", vip.vipStatus.getText().toString());
        assertFalse(server.logLines.toString().contains("alipay order " + vip.alipayOrderId + " cancelled"));
    }

    @Test
    public void wechatUnpaidCancelsTheOrder() throws Exception {
        ActivityController<VipCharge> controller = Robolectric.buildActivity(VipCharge.class).setup();
        VipCharge vip = controller.get();
        choose(vip, 0);
        // The order, its prepay id from the unified order and the server's signature, then sendReq.
        waitFor(() -> vip.payRequest != null && vip.payRequest.sign != null);
        assertTrue(server.logLines.contains("wechatpay order " + vip.wxOrderId + " prepay " + vip.payRequest.prepayId));
        controller.pause();
        // WeChat's answer, cancelled, sent through the opensdk's own channel to the pay callback.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = vip.payRequest.prepayId;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        controller.resume();
        waitFor(() -> server.logLines.contains("wechatpay order " + vip.wxOrderId + " cancelled"));
        assertNotVip(vip);
    }

    @Test
    public void qqWalletUnpaidCancelsTheOrder() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        ActivityController<VipCharge> controller = Robolectric.buildActivity(VipCharge.class).setup();
        VipCharge vip = controller.get();
        choose(vip, 2);
        waitFor(() -> shadowOf(vip).peekNextStartedActivity() != null);
        // QQ's answer comes back to VipCharge through its qwallet scheme.
        controller.newIntent(shadowOf(vip).getNextStartedActivity());
        waitFor(() -> server.logLines.contains("qqpay order " + vip.qqOrderId + " cancelled"));
        assertNotVip(vip);
    }

    /** Opens VipCharge with the default plan and pays with the chooser's item. */
    VipCharge pay(int item) {
        VipCharge vip = Robolectric.buildActivity(VipCharge.class).setup().get();
        choose(vip, item);
        return vip;
    }

    static void choose(VipCharge vip, int item) {
        click(vip.vipChongzhi);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(item);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    void assertNotVip(VipCharge vip) {
        assertEquals(0, app.vipLevel);
        assertEquals("当前状态：尚未开通会员", vip.vipStatus.getText().toString());
    }
}
