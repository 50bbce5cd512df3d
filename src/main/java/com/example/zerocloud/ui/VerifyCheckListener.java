/*
 * Turns the group verification radio choice into a FileLocation stored in ChoiceVerifyActivity's
 * static selectedVerify, and shows the question area only for the admin-with-question option.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.RadioGroup;

import com.example.zerocloud.R;
import com.example.zerocloud.core.type.FileLocation;

class VerifyCheckListener implements RadioGroup.OnCheckedChangeListener {
	final ChoiceVerifyActivity activity;

	VerifyCheckListener(ChoiceVerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		switch (checkId) {
		case R.id.groupverify_admin:
			ChoiceVerifyActivity.selectedVerify = FileLocation.fromIndex(0);
			// INVISIBLE hides the question layout but keeps its space, so the screen does not
			// shift between choices; indices 0 to 2 follow the button order.
			activity.questionLayout.setVisibility(View.INVISIBLE);
			break;
		case R.id.groupverify_adminqs:
			ChoiceVerifyActivity.selectedVerify = FileLocation.fromIndex(1);
			activity.questionLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.groupverify_refuse:
			ChoiceVerifyActivity.selectedVerify = FileLocation.fromIndex(2);
			activity.questionLayout.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
