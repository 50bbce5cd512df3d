/*
 * The shared TextWatcher for the profile fields. Only afterTextChanged acts.
 */
package com.example.zerocloud.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 个人信息输入框的内容与加载时不同即标记为已修改；子类给出该输入框加载时的内容。
 */
abstract class ProfileTextWatcher implements TextWatcher {

	final PersonInfoActivity activity;

	ProfileTextWatcher(PersonInfoActivity activity) {
		this.activity = activity;
	}

	abstract String loadedText();

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The flag is only ever set, never cleared. If the loaded text is "Tom" and the user types
		// "Tomm" then deletes back to "Tom", userHasModified stays true.
		if (!s.toString().equals(loadedText())) {
			activity.userHasModified = true;
		}
	}
}
