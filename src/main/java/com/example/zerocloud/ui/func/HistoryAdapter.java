/*
 * Lists ProgressInfo records, one row each, showing the names of the record's FileBatch frames,
 * its formatted creation time and its caption. Rows reuse recycled views through a
 * HistoryViewHolder kept as the view's tag.
 */
package com.example.zerocloud.ui.func;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.model.FileBatch;
import com.example.zerocloud.model.ProgressInfo;
import com.example.zerocloud.media.DateFormatter;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
	private Context context;
	private List list;

	public HistoryAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProgressInfo progressInfo = (ProgressInfo) list.get(position);
		HistoryViewHolder holder;
		// A new row inflates the item layout and caches its three text views, while a recycled row
		// reuses the cached holder.
		if (convertView == null) {
			holder = new HistoryViewHolder(this);
			convertView = View.inflate(context, R.layout.activity_func_historyitem, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.func_history_itemName);
			holder.timeText = (TextView) convertView.findViewById(R.id.func_history_itemTime);
			holder.contentText = (TextView) convertView.findViewById(R.id.func_history_itemContent);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}
		
		StringBuilder names = new StringBuilder();
		List names1 = progressInfo.getFrames();
		// Names are joined with " ," after all but the last, so frames A, B, C give "A ,B ,C", and
		// no frames leave the name text empty.
		for(int i=0;i<names1.size();i++)
		{
			if(i!=names1.size()-1)
			{
				names.append(((FileBatch)names1.get(i)).getName()+" ,");
			}
			else
			{
				names.append(((FileBatch)names1.get(i)).getName());
			}
		}
		holder.nameText.setText(names.toString());
		holder.timeText.setText(DateFormatter.formatDateTime(progressInfo.getCreated()));
		holder.contentText.setText(progressInfo.getCaption());

		return convertView;
	}

}
