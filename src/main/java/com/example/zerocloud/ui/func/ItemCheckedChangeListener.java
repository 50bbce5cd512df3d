/*
 * Writes a group checkbox's state into the FileBatch itself via setFinished, so the choice is kept
 * on the data rather than on a row view that may be recycled.
 */
package com.example.zerocloud.ui.func;

import android.widget.CompoundButton;

import com.example.zerocloud.model.FileBatch;

/**
 * 分组Checked监听器
 */
class ItemCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
	final ExpandableGroupAdapter adapter;
	final FileBatch item;

	/**
	 * 构造函数
	 * 
	 * @param adapter 父适配器
	 * @param item 选中的FileBatch
	 */
	ItemCheckedChangeListener(ExpandableGroupAdapter adapter, FileBatch item)
	{
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		item.setFinished(isChecked);
	}
}
