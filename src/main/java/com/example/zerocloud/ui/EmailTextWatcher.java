/*
 * Uses edt_mail as the loaded text that ProfileTextWatcher compares the email field against.
 */
package com.example.zerocloud.ui;

/**
 * 邮箱输入框的内容与加载时不同即标记为已修改。
 */
class EmailTextWatcher extends ProfileTextWatcher {

	EmailTextWatcher(PersonInfoActivity activity) {
		super(activity);
	}

	@Override
	String loadedText() {
		return activity.edt_mail;
	}
}
