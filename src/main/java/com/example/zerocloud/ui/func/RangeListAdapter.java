/*
 * Shows an editable list of ranges. Each row shows the begin, the end and an inclusive count, plus
 * an icon only for selected ranges. Deleting takes two steps: tapping the icon reveals a delete
 * label, and tapping that label removes the range. The list is held by reference, so removals
 * change the caller's list.
 */
package com.example.zerocloud.ui.func;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.model.FuncRange;

import java.util.List;

public class RangeListAdapter extends BaseAdapter
{
	private Context context;
	List<FuncRange> items;

	public RangeListAdapter(Context context, List<FuncRange> orders)
	{
		this.context = context;
		this.items = orders;
	}

	public void setAllChecked(boolean res)
	{
		// Marks every range, then redraws so the icons follow the new state.
		for (int i = 0; i < items.size(); i++)
		{
			items.get(i).setSelected(res);
		}

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final FuncRange item = items.get(position);

		GroupItemViewHolder holder;
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.mychild, null);

			holder = new GroupItemViewHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.func_creategroup_itemiv);
			holder.beginView = (TextView) convertView.findViewById(R.id.func_creategroup_itembegin);
			holder.endView = (TextView) convertView.findViewById(R.id.func_creategroup_itemend);
			holder.countView = (TextView) convertView.findViewById(R.id.func_creategroup_itemcount);
			holder.deleteView = (TextView) convertView.findViewById(R.id.func_creategroup_itemdelete);
			convertView.setTag(holder);
		}
		else
		{
			holder = (GroupItemViewHolder) convertView.getTag();
		}

		if (item.isSelected())
		{
			holder.icon.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.icon.setVisibility(View.GONE);
		}
		
		holder.beginView.setText("" + item.getBegin());
		holder.endView.setText("" + item.getEnd());
		// Example: begin 1 and end 10 give a count of 10.
		holder.countView.setText("" + (item.getEnd() - item.getBegin() + 1));
		// Reset on each bind so a recycled row does not show a delete label left over from another
		// range.
		holder.deleteView.setVisibility(View.GONE);
		
		// Listeners are rebuilt on each bind to capture this row's current holder and item.
		holder.icon.setOnClickListener(new ItemShowDeleteListener(this, holder));
		holder.deleteView.setOnClickListener(new ItemDeleteListener(this, holder, item));

		return convertView;
	}
}
