/*
 * Feeds the group-manage screen's expandable list. Each FileBatch in groups is a header showing
 * its name and an arrow, and its entries are child rows showing a begin, an end and an inclusive
 * count. Both kinds of row reuse a view through a GroupExpandableViewHolder stored as the view's
 * tag. Tapping a header's arrow opens the edit screen for that group, and the activity reference
 * is used both to inflate rows and to start that screen.
 */
package com.example.zerocloud.ui.func;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.model.FileBatch;
import com.example.zerocloud.model.FuncRange;

import java.util.List;

/**
 * 分组列表适配器
 */
public class GroupListAdapter extends BaseExpandableListAdapter 
{
	FuncGroupManageActivity activity;
	List<FileBatch> groups;

	/**
	 * 构造函数
	 * 
	 * @param activity 父Activity
	 * @param groups 分组列表
	 */
	public GroupListAdapter(FuncGroupManageActivity activity, List<FileBatch> groups)
	{
		this.activity = activity;
		this.groups = groups;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return groups.get(groupPosition).getEntries().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Ids are plain positions, unique only within one group.
		return childPosition;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		// Entries are cast to FuncRange, so every entry of a group must be one.
		final FuncRange contactName = (FuncRange) groups.get(groupPosition).getEntries().get(childPosition);

		GroupExpandableViewHolder holder;
		// Only a freshly inflated row looks up its views; a recycled one takes its holder from the
		// tag.
		if (convertView == null)
		{
			holder = new GroupExpandableViewHolder(this);
			convertView = View.inflate(activity, R.layout.mychild, null);
			holder.beginView = (TextView) convertView.findViewById(R.id.func_creategroup_itembegin);
			holder.endView = (TextView) convertView.findViewById(R.id.func_creategroup_itemend);
			holder.countView = (TextView) convertView.findViewById(R.id.func_creategroup_itemcount);
			convertView.setTag(holder);
		}
		else
		{
			holder = (GroupExpandableViewHolder) convertView.getTag();
		}

		holder.beginView.setText("" + contactName.getBegin());
		holder.endView.setText("" + contactName.getEnd());
		// The count is inclusive: begin 100 and end 105 give 105 - 100 + 1 = 6.
		holder.countView.setText("" + (contactName.getEnd() - contactName.getBegin() + 1));

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return groups.get(groupPosition).getEntries().size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount()
	{
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		GroupExpandableViewHolder holder;
		if (convertView == null)
		{
			holder = new GroupExpandableViewHolder(this);
			convertView = View.inflate(activity, R.layout.mygroup, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.groupname);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.groupopen);
			convertView.setTag(holder);
		}
		else
		{
			holder = (GroupExpandableViewHolder) convertView.getTag();
		}
		
		holder.nameView.setText(groups.get(groupPosition).getName());
		
		// The arrow points up while the group is open and down while it is closed. It is set on
		// every bind because recycled rows keep their old image.
		if (isExpanded)
		{
			holder.arrowView.setImageResource(R.drawable.exlist_up);
		}
		else
		{
			holder.arrowView.setImageResource(R.drawable.exlist_down);
		}
		
		
		// A new listener on each bind ties the arrow to the current position, since a recycled
		// header may have shown another group.
		holder.arrowView.setOnClickListener(new GroupEditClickListener(this, groupPosition));

		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
}
