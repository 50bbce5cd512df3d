/*
 * Connects pull-to-refresh on the group list to reloading the groups; load-more does nothing.
 */
package com.example.zerocloud.ui.func;

import com.example.zerocloud.xexpandablelistview.ListRefreshCallback;

class GroupListViewListener implements ListRefreshCallback
{
	final FuncGroupManageActivity activity;
	
	GroupListViewListener(FuncGroupManageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onRefresh()
	{
		activity.loadGroups();
	}

	@Override
	public void onLoadMore()
	{
	}
}
