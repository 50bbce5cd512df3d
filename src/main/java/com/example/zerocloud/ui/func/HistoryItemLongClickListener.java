/*
 * Swallows long presses on history rows: returning true marks them handled, so nothing else
 * happens.
 */
package com.example.zerocloud.ui.func;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener{
	final FuncHistoryNotifyActivity activity;
	HistoryItemLongClickListener(FuncHistoryNotifyActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return true;
	}
}
