/*
 * Opens FuncDetailNotifyActivity for a tapped history row, passing the item at that position under
 * the key "detailNotify", and then plays the activity's slide transition.
 */
package com.example.zerocloud.ui.func;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;
import java.util.List;

class HistoryItemClickListener implements AdapterView.OnItemClickListener{
	final FuncHistoryNotifyActivity activity;
	final List list;
	HistoryItemClickListener(FuncHistoryNotifyActivity activity, List list)
	{
		this.activity = activity;
		this.list = list;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity.getApplicationContext(),
				FuncDetailNotifyActivity.class);
		Bundle bundle = new Bundle();
		// The item must be Serializable or the cast throws, and the list must match the rows shown
		// so that positions line up.
		bundle.putSerializable("detailNotify", (Serializable) list.get(position));
		intent.putExtras(bundle);
		activity.startActivity(intent);
		activity.slideTransition();
	}
}
