/*
 * Lists RecordItem entries, choosing one of three row layouts from each item's type and filling
 * every row with the default avatar and the item's name. The view lookups are kept in a
 * GroupUsersViewHolder stored as the row's tag, so a recycled row skips findViewById.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.model.RecordItem;
import com.example.zerocloud.view.CircleImageView;

import java.util.List;

public class GroupUsersAdapter2 extends BaseAdapter {
	/**
	 * Must hold RecordItem objects, because getItemViewType and getView cast each element.
	 */
	List items;
	Context context;

	public GroupUsersAdapter2(Context c ,List array) {
		context = c;

		items = array;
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
		return position;
	}
	
	/**
	 * There are three row layouts, so the type ordinal returned by getItemViewType must fall in 0
	 * to 2.
	 */
	@Override
	public int getViewTypeCount() {
	
		return 3;
		
	}
	
	/**
	 * The ordinal of the item's type enum is the view type; for example, ordinal 1 selects the
	 * groupusers_tr2 layout.
	 */
	@Override
	public int getItemViewType(int position) {
		RecordItem item = (RecordItem) items.get(position);

		return item.getType().ordinal();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup p) {


		GroupUsersViewHolder holder = null;
		int viewType = getItemViewType(position);
		// ListView hands back only a convertView of the same view type, so a tagged holder always
		// matches the layout chosen for this position.
		if (convertView == null) {
			
			holder = new GroupUsersViewHolder(this);
		
			switch (viewType) {
			
			case  0:
				convertView = View.inflate(context, R.layout.groupusers_tr3, null);
				holder.image = (CircleImageView) convertView.findViewById(R.id.groupusers_tr_head2);
				holder.name = (TextView) convertView.findViewById(R.id.groupusers_tr_name2);
				break;
			case  1:
				convertView = View.inflate(context, R.layout.groupusers_tr2, null);
				holder.image = (CircleImageView) convertView.findViewById(R.id.groupusers_tr_head1);
				holder.name = (TextView) convertView.findViewById(R.id.groupusers_tr_name1);
				break;
			case 2:
				convertView = View.inflate(context,R.layout.groupusers_tr, null);
				holder.image = (CircleImageView) convertView.findViewById(R.id.groupusers_tr_head);
				holder.name = (TextView) convertView.findViewById(R.id.groupusers_tr_name);
				break;
			}

			convertView.setTag(holder);

		} else {
			holder = (GroupUsersViewHolder) convertView.getTag();
		}

	
		// Every row shows the default avatar; no per-item image is loaded.
		holder.image.setImageResource(R.drawable.default_head);
		
		holder.name.setText(((RecordItem)items.get(position)).getName());
		
		return convertView;

	}

	
	
}
