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
			// Row 0 shows the folder sorted by name and row 1 the other view; the popup closes on
			// any row.
			switch (position) {
			case 0:
				listFragment.showFolderByName(listFragment.currentFolder);
				break;
			case 1:
				listFragment.showFolder(listFragment.currentFolder);
				break;
			default:
				break;
			}
			listFragment.sortPopup.dismiss();
		}
}
