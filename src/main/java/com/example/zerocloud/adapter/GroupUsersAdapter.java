/*
 * Lists a group's members, picking one of three row layouts by each member's role. Each row shows
 * the cached avatar, or a default head when none is cached, and puts the name in both a label and
 * an edit box. The row at editingPosition hides its label layout.
 */
package com.example.zerocloud.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.model.RecordItem;
import com.example.zerocloud.ui.GroupUsersActivity;
import com.example.zerocloud.media.AvatarLoader;
import com.example.zerocloud.view.CircleImageView;

import java.util.List;

public class GroupUsersAdapter extends BaseAdapter{
	/**
	 * -1 means no row is being edited; a valid position hides that row's label layout.
	 */
	int editingPosition = -1;
	GroupUsersActivity activity;
	List users;
	
	public GroupUsersAdapter(GroupUsersActivity activity, List users){
		this.activity = activity;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Must cover every value getItemViewType returns; getView's switch builds layouts for 0, 1 and
	 * 2.
	 */
	@Override
	public int getViewTypeCount(){
		return 3;
	}
	
	/**
	 * Uses the role's ordinal, so the order of the role constants decides which layout each member
	 * gets.
	 */
	@Override
	public int getItemViewType(int position){
		int type = ((RecordItem)users.get(position)).getRole().ordinal();
		return type;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The list hands back recycled views only of the same type, so the tag holds a holder
		// built for this layout.
		int itemType = getItemViewType(position);
		final EditItemHolder holder;
		
		if(convertView == null){
			holder = new EditItemHolder(this);
			// The three cases fill the same holder fields from different layouts, differing only
			// in ids.
			switch (itemType) {
			case 0:
				convertView = View.inflate(activity, R.layout.groupusers_item2, null);
				holder.avatar = (CircleImageView) convertView.findViewById(R.id.groupusers_head2);
				holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.groupusers_item_lltv2);
				holder.nameText = (TextView) convertView.findViewById(R.id.groupusers_name2);
				holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.groupusers_item_llet2);
				holder.inputEdit = (EditText) convertView.findViewById(R.id.groupusers_edit2);
				holder.statusText = (TextView) convertView.findViewById(R.id.groupusers_save2);
				break;
			case 1:
				convertView = View.inflate(activity, R.layout.groupusers_item1, null);
				holder.avatar = (CircleImageView) convertView.findViewById(R.id.groupusers_head1);
				holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.groupusers_item_lltv1);
				holder.nameText = (TextView) convertView.findViewById(R.id.groupusers_name1);
				holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.groupusers_item_llet1);
				holder.inputEdit = (EditText) convertView.findViewById(R.id.groupusers_edit1);
				holder.statusText = (TextView) convertView.findViewById(R.id.groupusers_save1);
				break;
			case 2:
				convertView = View.inflate(activity, R.layout.groupusers_item, null);
				holder.avatar = (CircleImageView) convertView.findViewById(R.id.groupusers_head);
				holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.groupusers_item_lltv);
				holder.nameText = (TextView) convertView.findViewById(R.id.groupusers_name);
				holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.groupusers_item_llet);
				holder.inputEdit = (EditText) convertView.findViewById(R.id.groupusers_edit);
				holder.statusText = (TextView) convertView.findViewById(R.id.groupusers_save);
				break;
			default:
				break;
			}
			convertView.setTag(holder);
		}else{
			holder = (EditItemHolder) convertView.getTag();
		}
		
		// Set on every bind because a recycled row may have been the edited one.
		if(editingPosition == position)
			holder.leftLayout.setVisibility(View.GONE);
		else
			holder.leftLayout.setVisibility(View.VISIBLE);
		// Only reads AvatarLoader's cache by user id; a miss shows the default head.
		Bitmap bitmap = (Bitmap) AvatarLoader.avatarCache.get(((RecordItem)users.get(position)).userId);
		if(bitmap != null)
			holder.avatar.setImageBitmap(bitmap);
		else
			holder.avatar.setImageResource(R.drawable.default_head);
		holder.nameText.setText(((RecordItem)users.get(position)).getName());
		// The edit box is reset to the stored name on each bind, so input not yet saved is
		// replaced when the row is rebound.
		holder.inputEdit.setText(((RecordItem)users.get(position)).getName());

		return convertView;
	}

}
