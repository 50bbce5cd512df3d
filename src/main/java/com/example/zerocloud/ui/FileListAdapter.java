/*
 * Supplies the rows of the move dialog's folder list: it inflates item3 rows, reuses them through
 * a FileViewHolder kept in the view tag, and shows each item's name with a folder icon.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.bean.FileItem;

import java.util.List;

@SuppressLint("DefaultLocale")
class FileListAdapter extends BaseAdapter {

	/**
	 * Raw list of FileItem objects; getView casts each element, so an element of any other type
	 * fails there.
	 */
	List items;
	/**
	 * Holds the row that is currently being bound; it is reassigned on every getView call and is
	 * only valid during that call.
	 */
	FileViewHolder holder;
	final MoveFileDialog dialog;

	public FileListAdapter(MoveFileDialog dialog, List items) {
		this.dialog = dialog;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override	
	public long getItemId(int position) {
		// Item ids are just positions, so they change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is passed in; a recycled row already
		// carries its holder in its tag.
		if (convertView == null) {
			convertView = View.inflate(dialog, R.layout.item3, null);
			holder = new FileViewHolder(dialog);
			holder.icon = (ImageView) convertView.findViewById(R.id.item3_iv);
			holder.title = (TextView) convertView.findViewById(R.id.item3_tv);
			convertView.setTag(holder);
		} else {
			holder = (FileViewHolder) convertView.getTag();
		}

		FileItem fileItem = (FileItem) items.get(position);

		// Every row gets the folder icon, whether or not the item is a file.
		holder.icon.setImageResource(R.drawable.folder);


		holder.title.setText(fileItem.getName());
		
		return convertView;
	}
}
