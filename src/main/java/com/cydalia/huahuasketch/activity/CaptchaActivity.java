/*
 * Runs a slider captcha: on creation it reads a phone number and captcha type from the launching
 * intent, fetches a captcha image pair and token, and shows them in the bound CaptchaView. When
 * the user finishes sliding, the slider value and the current token go to the verification-code
 * request for type 1 or to the bind-phone request for any other type. The token field links
 * loading and verifying, so each verify uses whichever captcha was loaded last. Return code 66
 * reports result 101 and closes, 4 shows a toast and closes, and any other code loads a new
 * captcha.
 */
package com.cydalia.huahuasketch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.internet.bean.ResultBean;
import com.cydalia.huahuasketch.internet.bean.log.CaptchaBean;
import com.cydalia.huahuasketch.view.CaptchaView;

import app.net.api.ApiClient;
import app.net.api.ResultCallback;
import app.sketch.ui.BaseSketchActivity;

public class CaptchaActivity extends BaseSketchActivity implements CaptchaView.CaptchaListener {

	@BindView(R.id.captchaview)
	public CaptchaView captchaview;
	public String phone;
	public int captchaType;
	/**
	 * Starts empty, so a slide before any captcha has loaded sends an empty token; it is replaced
	 * only when a response carries a non-empty base URL.
	 */
	public String token = "";

	public void back(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_captcha);

		ButterKnife.bind(this);

		readIntentExtras();
		captchaview.setCaptchaListener(this);
	}

	@Override
	public void onSlideResult(int result) {
		verifyCaptcha(result);
	}

	public final void loadCaptcha() {
		ApiClient.getCaptcha(new ResultCallback() {
			@Override
			public <T> void callback(T response) {
				try {
					CaptchaBean bean = (CaptchaBean) response;
					if (bean == null) return;

					// A response without a base image URL leaves the shown captcha and the old
					// token unchanged; a failed cast or any other exception is swallowed.
					if (!TextUtils.isEmpty(bean.getUrl_base())) {
						captchaview.initCaptcha(bean.getUrl_base(), bean.getUrl_piece());
						token = bean.getToken();
					}
				} catch (Throwable t) {}
			}
		});
	}

	public final void readIntentExtras() {
		phone = getIntent().getStringExtra("loginPhone");
		// A missing extra gives 0, which routes verification to the bind-phone request.
		captchaType = getIntent().getIntExtra("captchaType", 0);
		loadCaptcha();
	}

	public final void verifyCaptcha(int sliderValue) {
		if (captchaType == 1) {
			ApiClient.sendVerificationCode(phone, App.cachedTitle, App.cachedSubtitle, token, sliderValue, new ResultCallback() {
						@Override
						public <T> void callback(T response) {
							setResult((ResultBean) response);
						}
					}
			);
		} else {
			ApiClient.sendBindPhoneCaptcha(phone, App.cachedTitle, App.cachedSubtitle, token, sliderValue, new ResultCallback() {
						@Override
						public <T> void callback(T response) {
							setResult((ResultBean) response);
						}
					}
			);
		}
	}

	/**
	 * Overloads Activity.setResult(int) and takes the server reply; a null reply is ignored and
	 * leaves the screen open.
	 */
	private void setResult(final com.cydalia.huahuasketch.internet.bean.ResultBean bean) {
		if(bean == null) return;

		try {
			if (bean.getReturn_code() == 66) {//成功
				setResult(101);
				finish();
			} else if (bean.getReturn_code() == 4) {
				App.getInstance().showToast(this, "该号码已经被绑定 请重新输入");
				finish();
			} else {
				App.getInstance().showToast(this, "验证失败！重新验证");
				// A new captcha replaces the token, so the next slide is checked against the new
				// image.
				loadCaptcha();
			}
		} catch (Throwable t) {}
	}
}
