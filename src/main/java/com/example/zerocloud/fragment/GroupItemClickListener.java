/*
 * Opens the chat screen for a tapped row of the group fragment, passing the CustomFile as the
 * "groupE" extra. It then clears that row's unread count in dbManager and refreshes the adapter.
 * Rows of any other storage type are ignored.
 */
package com.example.zerocloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.example.zerocloud.model.CustomFile;
import com.example.zerocloud.core.type.StorageType;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.ChatActivity;

class GroupItemClickListener implements AdapterView.OnItemClickListener{
	final Fragment_group groupFragment;

	GroupItemClickListener(Fragment_group fragment) {
		groupFragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position is offset by one, so row 1 maps to index 0 of groups.
		CustomFile groupElement = (CustomFile) groupFragment.groups.get(position-1);
		if (groupElement.getStorageType() == StorageType.mCustom) {
			Intent intent = new Intent();
			intent.setClass(groupFragment.getActivity(), ChatActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(
					"groupE",
					groupElement);
			intent.putExtras(bundle);
			groupFragment.startActivity(intent);
			groupFragment.dbManager.updateUnreadCount(groupElement.size,0);
			BaseActivity.instance.slideTransition();
			groupFragment.notifyAdapterChanged();
		}
	}
}
