/*
 * ButterKnife binding for CaptchaActivity: the constructor finds the required CaptchaView in the
 * source view and assigns it to the activity field, and unbind clears that field again.
 */
package com.cydalia.huahuasketch.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.view.CaptchaView;

public class CaptchaActivity_ViewBinding implements Unbinder {
	public CaptchaActivity target;

	public CaptchaActivity_ViewBinding(CaptchaActivity target, View source) {
		this.target = target;

		target.captchaview = Utils.findRequiredViewAsType(source, R.id.captchaview, "field 'captchaview'", CaptchaView.class);
	}

	@Override
	public void unbind() {
		CaptchaActivity target = this.target;
		// Unbind works once; the first call nulls target, so a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.captchaview = null;
	}
}
