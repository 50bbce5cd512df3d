/*
 * Uses edt_age as the loaded text that ProfileTextWatcher compares the age field against.
 */
package com.example.zerocloud.ui;

/**
 * 年龄输入框的内容与加载时不同即标记为已修改。
 */
class AgeTextWatcher extends ProfileTextWatcher {

	AgeTextWatcher(PersonInfoActivity activity) {
		super(activity);
	}

	@Override
	String loadedText() {
		return activity.edt_age;
	}
}
