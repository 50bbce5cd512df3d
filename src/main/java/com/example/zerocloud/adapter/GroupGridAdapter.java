/*
 * Supplies the cells of a group grid. Each cell shows a group's name, its count and a head image
 * loaded from a local file path. getView inflates a cell only when the grid has no recycled view
 * to offer, and stores the found views in a GroupViewHolder set as the view's tag. A recycled view
 * takes that holder back instead of searching its views again. Item ids are simply positions.
 */
package com.example.zerocloud.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.bean.GroupItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupGridAdapter extends BaseAdapter {

	/**
	 * Created once from the constructor's context and reused for every new cell.
	 */
	protected LayoutInflater inflater;
	private List groups;
	private Point zeroPoint = new Point(0, 0);
	



	public GroupGridAdapter(Context context, List groupList) {
		this.groups = groupList;
		inflater = LayoutInflater.from(context);
		
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero cells.
		return (groups != null && groups.size() > 0) ? groups.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Expects a non-null list and a position within it.
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		GroupItem item =(GroupItem) groups.get(position);
		String headPath = item.getHeadPath();
		// Only a fresh view is inflated and searched; a recycled view already carries its holder
		// as the tag.
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.grid_group_item,null);
			holder.image =  (ImageView) convertView.findViewById(R.id.group_image);
			holder.title = (TextView) convertView.findViewById(R.id.group_title);
			holder.count=(TextView) convertView.findViewById(R.id.group_count);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		holder.title.setText(item.getName());
		// Appending an empty string hands setText text rather than a number.
		holder.count.setText(item.getCount()+"");
		// The head image is loaded from a local file path through the shared ImageLoader.
		String uri = "file://" + headPath;
        ImageLoader.getInstance().displayImage(uri, holder.image);
		

		return convertView;
	}



}
