package com.example.zerocloud.fragment;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {

	final Fragment_list listFragment;
	ListItemClickListener(Fragment_list fragment_list) {
		this.listFragment = fragment_list;
	}
	@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Rows as Fragment_list labels them: 0 "时间排序" (by time), 1 "名称排序" (by name); the
			// popup closes on any row.
			switch (position) {
			case 1:
				listFragment.showFolderByName(listFragment.currentFolder);
				break;
			case 0:
				listFragment.showFolder(listFragment.currentFolder);
				break;
			default:
				break;
			}
			listFragment.sortPopup.dismiss();
		}
}
