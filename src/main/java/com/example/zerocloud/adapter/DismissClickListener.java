/*
 * Closes the adapter's rename dialog on click without reading or applying the entered name.
 */
package com.example.zerocloud.adapter;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	
	final FileListAdapter2 adapter;
		
	DismissClickListener(FileListAdapter2 adapter){
		this.adapter=adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.renameDialog.dismiss();
	}	
}
