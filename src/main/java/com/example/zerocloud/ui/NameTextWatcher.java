/*
 * Uses edt_name as the loaded text that ProfileTextWatcher compares the name field against.
 */
package com.example.zerocloud.ui;

/**
 * 昵称输入框的内容与加载时不同即标记为已修改。
 */
class NameTextWatcher extends ProfileTextWatcher {

	NameTextWatcher(PersonInfoActivity activity) {
		super(activity);
	}

	@Override
	String loadedText() {
		return activity.edt_name;
	}
}
