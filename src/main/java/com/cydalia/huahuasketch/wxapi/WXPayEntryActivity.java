package com.cydalia.huahuasketch.wxapi;

import com.cydalia.huahuasketch.App;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat's callback screen for a payment: WeChat opens it with the answer to VipCharge's PayReq,
 * and App.brushIndex tells VipCharge, when it resumes, that it was paid (1) or not (-1). It takes
 * the answer in as WXEntryActivity does.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            App.getInstance().brushIndex = resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : -1;
        }
        finish();
    }
}
