/*
 * Caches the three text views of one history row for HistoryAdapter.
 */
package com.example.zerocloud.ui.func;

import android.widget.TextView;

class HistoryViewHolder {
	final HistoryAdapter adapter;
	HistoryViewHolder(HistoryAdapter adapter){
		this.adapter = adapter;
	}
	TextView nameText;
	TextView timeText;
	TextView contentText;
}
