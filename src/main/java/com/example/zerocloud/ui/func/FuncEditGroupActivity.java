/*
 * Edits an existing notification group on the layout used for creating one, this time with the
 * delete button shown. The group's name and ranges fill the form. Save reuses
 * FuncCreateGroupActivity's addRange and checkedName checks and queues an UpdateGroupTask, while
 * delete queues a DeleteGroupTask. Both tasks report to EditGroupHandler.
 */
package com.example.zerocloud.ui.func;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.message.LongMessage2;
import com.example.zerocloud.message.MemberListPacket2;
import com.example.zerocloud.model.FileBatch;
import com.example.zerocloud.model.FuncRange;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

// 功能-编辑分组
public class FuncEditGroupActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Edits the group passed under "funcGroup": its name and number ranges are changed in place
	 * and sent back, or the group is deleted. The group id travels in the batch's timestamp.
	 */
	private View rootLayout;
	private Button backButton;
	private TextView okButton;
	private EditText nameEdit;
	private EditText beginEdit;
	private EditText endEdit;
	private Button addButton;
	private Button deleteButton;
	private ListView rangeListView;

	/**
	 * Read from the "funcGroup" extra. Its timestamp is the id sent with the update and with the
	 * delete.
	 */
	FileBatch group;
	/**
	 * A new list filled from the group's entries, so adding a range changes only this list. The
	 * FuncRange objects themselves are shared with the group.
	 */
	List<FuncRange> ranges;
	RangeListAdapter adapter;
	ChatSession service;

	Handler handler = new EditGroupHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_func_creategroup);
		service = UILApplication.accountManager;
		group = (FileBatch) getIntent().getSerializableExtra("funcGroup");
		ranges = new ArrayList<FuncRange>();
		// A group with no entry list starts with an empty range list.
		if (group.getEntries() != null)
		{
			ranges.addAll(group.getEntries());
		}

		rootLayout = findViewById(R.id.func_creategroup_root);
		rootLayout.setOnTouchListener(new EditGroupTouchListener(this));
		backButton = (Button) findViewById(R.id.function_back);
		okButton = (TextView) findViewById(R.id.func_creategroup_ok);
		nameEdit = (EditText) findViewById(R.id.func_creategroup_name);
		beginEdit = (EditText) findViewById(R.id.func_creategroup_begin);
		endEdit = (EditText) findViewById(R.id.func_creategroup_end);
		addButton = (Button) findViewById(R.id.func_creategroup_add);
		deleteButton = (Button) findViewById(R.id.func_creategroup_delete);
		rangeListView = (ListView) findViewById(R.id.func_creategroup_listview);
		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		nameEdit.setText(group.getName());
		adapter = new RangeListAdapter(this, ranges);
		rangeListView.setAdapter(adapter);
		// Called after the adapter is set, so the loaded ranges show their delete icons, just as
		// newly added ones do.
		adapter.setAllChecked(true);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.function_back:
			finish();
			break;
		// 添加号段
		case R.id.func_creategroup_add:
			FuncCreateGroupActivity.addRange(this, beginEdit, endEdit, ranges, adapter);
			break;
		// 保存
		case R.id.func_creategroup_ok:
			String name = FuncCreateGroupActivity.checkedName(this, nameEdit, ranges);
			if (name == null)
			{
				return;
			}
			loadingDialog.setMessage("正在保存···");
			loadingDialog.show();
			// The update sends the original timestamp with the new name and the edited ranges in a
			// MemberListPacket2.
			taskThread.addTask(new UpdateGroupTask(this,
					new MemberListPacket2(group.getTimestamp(), name, ranges)));
			break;
		// 删除分组
		case R.id.func_creategroup_delete:
			// Deleting shows no loading dialog or confirmation and queues the task at once.
			taskThread.addTask(new DeleteGroupTask(this, new LongMessage2(group.getTimestamp())));
			break;
		}
	}
}
