/*
 * Backs a two-level list in which each group is a FileBatch and each child is one FuncRange from
 * that batch's entries. The batch's finished flag also serves as the group's checkbox state:
 * getGroupView shows it, setAllChecked writes it on every batch and then refreshes, and
 * getCheckedItems collects the batches that have it set. Rows reuse recycled views by keeping a
 * PushNotifyViewHolder in each view's tag.
 */
package com.example.zerocloud.ui.func;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.model.FileBatch;
import com.example.zerocloud.model.FuncRange;

import java.util.ArrayList;
import java.util.List;

public class ExpandableGroupAdapter extends BaseExpandableListAdapter {
	Context context;
	List list;

	public ExpandableGroupAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
	}

	// 获取被选中的项的列表
	public List getCheckedItems() {
		List list1 = new ArrayList();
		// Keeps the list's order and adds the same batch objects, so an empty list gives an empty
		// result.
		for (int i = 0; i < list.size(); i++) {
			if (((FileBatch) list.get(i)).isFinished()) {
				list1.add(list.get(i));
			}
		}
		return list1;
	}

	// 设置全选或取消全选
	public void setAllChecked(boolean operate) {
		for (int i = 0; i < list.size(); i++) {
			((FileBatch) list.get(i)).setFinished(operate);
		}
		// Without this refresh, the visible checkboxes would keep their old state until the next
		// redraw.
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return ((FileBatch) list.get(groupPosition)).getEntries().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are plain positions, so two groups can both have a child with id 0.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		FuncRange item = (FuncRange) ((FileBatch) list.get(groupPosition)).getEntries().get(childPosition);
		PushNotifyViewHolder holder;
		// A new row inflates mychild and caches its three text views in a holder stored as the
		// tag, while a recycled row takes that holder back from its tag.
		if (convertView == null) {
			holder = new PushNotifyViewHolder(this);
			convertView = View.inflate(context, R.layout.mychild, null);
			holder.beginView = (TextView) convertView.findViewById(R.id.func_creategroup_itembegin);
			holder.endView = (TextView) convertView.findViewById(R.id.func_creategroup_itemend);
			holder.countView = (TextView) convertView.findViewById(R.id.func_creategroup_itemcount);
			convertView.setTag(holder);
		} else {
			holder = (PushNotifyViewHolder) convertView.getTag();
		}
		holder.beginView.setText("" + item.getBegin());
		holder.endView.setText("" + item.getEnd());
		// The count includes both ends, so begin 10 and end 14 give 14 - 10 + 1 = 5.
		holder.countView.setText("" + (item.getEnd() - item.getBegin() + 1L));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((FileBatch) list.get(groupPosition)).getEntries().size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {

		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		FileBatch group = (FileBatch) list.get(groupPosition);
		PushNotifyViewHolder holder;
		if (convertView == null) {
			holder = new PushNotifyViewHolder(this);
			convertView = View.inflate(context, R.layout.mygroup_push, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.groupcheck);
			holder.titleView = (TextView) convertView.findViewById(R.id.groupname);
			holder.iconView = (ImageView) convertView.findViewById(R.id.groupopen);
			convertView.setTag(holder);
		} else {
			holder = (PushNotifyViewHolder) convertView.getTag();
		}
		holder.titleView.setText(group.getName());
		if (isExpanded) {
			holder.iconView.setImageResource(R.drawable.exlist_up);
		} else {
			holder.iconView.setImageResource(R.drawable.exlist_down);
		}
		// Each call binds a new listener for this group, and it is attached before setChecked, so
		// any state change that setChecked causes reaches this group's listener rather than one
		// left on a recycled row.
		holder.checkBox.setOnCheckedChangeListener(new ItemCheckedChangeListener(this, group));
		holder.checkBox.setChecked(group.isFinished() ? true : false);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

}
