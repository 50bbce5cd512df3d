package com.example.zerocloud.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 签名输入框的内容与加载时不同即标记为已修改。
 */
class SignTextWatcher implements TextWatcher {

	final PersonInfoActivity activity;

	SignTextWatcher(PersonInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!s.toString().equals(activity.edt_sign)) {
			activity.userHasModified = true;
		}
	}

}
