package com.example.zerocloud.ui;

/**
 * 签名输入框的内容与加载时不同即标记为已修改。
 */
class SignTextWatcher extends ProfileTextWatcher {

	SignTextWatcher(PersonInfoActivity activity) {
		super(activity);
	}

	@Override
	String loadedText() {
		return activity.edt_sign;
	}
}
