/*
 * Feeds the path chooser list from the activity's pathItems, one row per FileItem, and reuses row
 * views through an ItemViewHolder kept as the view tag. Folders get the folder icon. A file gets a
 * drawable looked up by name only when its lowercase extension appears in the activity's
 * fileExtensions.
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

@SuppressLint("DefaultLocale")
class ChoicePathAdapter extends BaseAdapter {
	final ChoicePathActivity activity;
	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it carries nothing
	 * from one row to the next.
	 */
	ItemViewHolder holder;

	ChoicePathAdapter(ChoicePathActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.pathItems.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.pathItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when the list has none to recycle; its holder is stored as
			// the tag so later reuse skips the findViewById lookups.
			convertView = View.inflate(activity, R.layout.item3, null);
			holder = new ItemViewHolder(activity);
			holder.icon = (ImageView) convertView.findViewById(R.id.item3_iv);
			holder.label = (TextView) convertView.findViewById(R.id.item3_tv);
			convertView.setTag(holder);
		} else
			holder = (ItemViewHolder) convertView.getTag();

		FileItem item = (FileItem) activity.pathItems.get(position);
		if (!item.isFile())
			holder.icon.setImageResource(R.drawable.folder);
		else {
			String fileName = item.getName();
			int index = fileName.lastIndexOf(".");
			// Names without a dot, and files whose extension is not listed, get no
			// setImageResource call here, so a recycled row keeps the icon it last showed.
			if (index != -1) {
				// Example: "Report.PDF" gives "pdf", which must match an fileExtensions entry and a
				// drawable named "file_pdf".
				String str = fileName.substring(index + 1).toLowerCase();
				for (int i = 0; i < activity.fileExtensions.length; i++) {
					if (str.equals(activity.fileExtensions[i])) {
						try {
							// getIdentifier resolves the drawable by name at runtime, so listing a
							// new extension also needs a drawable with the matching file_ name.
							int resId = activity.getResources()
									.getIdentifier("file_" + str, "drawable",
											activity.getPackageName());
							holder.icon.setImageResource(resId);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		holder.label.setText(item.getName());
		return convertView;
	}
}
