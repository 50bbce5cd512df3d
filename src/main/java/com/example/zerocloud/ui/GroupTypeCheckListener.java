/*
 * Turns the group-type radio choice into a MemberRole stored in ChoiceTypeActivity's static
 * selectedType, which outlives this listener and is shared by every instance.
 */
package com.example.zerocloud.ui;

import android.widget.RadioGroup;

import com.example.zerocloud.R;
import com.example.zerocloud.net.type.MemberRole;

class GroupTypeCheckListener implements RadioGroup.OnCheckedChangeListener {
	final ChoiceTypeActivity activity;

	GroupTypeCheckListener(ChoiceTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// The six buttons map in order to indices 0 through 5; for example, grouptype_work gives
		// fromIndex(2). Any other id leaves the previous selection in place.
		switch (checkId) {
		case R.id.grouptype_friend:
			ChoiceTypeActivity.selectedType = MemberRole.fromIndex(0);
			break;
		case R.id.grouptype_student:
			ChoiceTypeActivity.selectedType = MemberRole.fromIndex(1);
			break;
		case R.id.grouptype_work:
			ChoiceTypeActivity.selectedType = MemberRole.fromIndex(2);
			break;
		case R.id.grouptype_hobby:
			ChoiceTypeActivity.selectedType = MemberRole.fromIndex(3);
			break;
		case R.id.grouptype_life:
			ChoiceTypeActivity.selectedType = MemberRole.fromIndex(4);
			break;
		case R.id.grouptype_game:
			ChoiceTypeActivity.selectedType = MemberRole.fromIndex(5);
			break;
		}
	}
}
