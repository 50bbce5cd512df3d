/*
 * Opens FuncEditGroupActivity for the group at a fixed position in the adapter's list. It passes
 * that group in the extras under the key funcGroup and starts the screen from the manage activity
 * with its slide transition.
 */
package com.example.zerocloud.ui.func;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.Serializable;

class GroupEditClickListener implements View.OnClickListener
{
	final GroupListAdapter adapter;
	final int groupPosition;
	
	/**
	 * 构造函数
	 * 
	 * @param adapter 父适配器
	 * @param groupPosition 分组位置
	 */
	GroupEditClickListener(GroupListAdapter adapter, int groupPosition)
	{
		this.adapter = adapter;
		this.groupPosition = groupPosition;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(adapter.activity, FuncEditGroupActivity.class);
		Bundle bundle = new Bundle();
		// The cast needs the FileBatch to be Serializable; the position is read at click time, so
		// the list must still hold that index.
		bundle.putSerializable("funcGroup", (Serializable) adapter.groups.get(groupPosition));
		intent.putExtras(bundle);
		adapter.activity.startActivity(intent);
		adapter.activity.slideTransition();
	}
}
