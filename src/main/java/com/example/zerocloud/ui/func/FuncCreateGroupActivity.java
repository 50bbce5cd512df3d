/*
 * The screen for creating a notification group from a name and a list of inclusive number ranges.
 * addRange and checkedName are static and take their views and list as arguments, so
 * FuncEditGroupActivity reuses the same checks. A valid request is queued on taskThread as a
 * CreateGroupTask while the loading dialog shows, and CreateGroupHandler receives the result.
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
import com.example.zerocloud.media.ByteFormatter;
import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.message.StringListMessage;
import com.example.zerocloud.model.FuncRange;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

// 功能-新建分组
public class FuncCreateGroupActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * A name and one or more inclusive number ranges make a notification group. The ranges are
	 * collected in a list with a delete button on each row before the group is sent.
	 */
	private View rootLayout;
	private Button backButton;
	private TextView okButton;
	private EditText nameEdit;
	private EditText beginEdit;
	private EditText endEdit;
	private Button addButton;
	private ListView rangeListView;

	/**
	 * Starts empty. It is the same list the adapter shows, so adding to it and refreshing the
	 * adapter keeps the rows in step.
	 */
	List<FuncRange> ranges;
	RangeListAdapter adapter;
	ChatSession service;

	Handler handler = new CreateGroupHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_func_creategroup);
		service = UILApplication.accountManager;
		ranges = new ArrayList<FuncRange>();

		rootLayout = findViewById(R.id.func_creategroup_root);
		// A touch on the background goes to HideKeyboardTouchListener.
		rootLayout.setOnTouchListener(new HideKeyboardTouchListener(this));
		backButton = (Button) findViewById(R.id.function_back);
		okButton = (TextView) findViewById(R.id.func_creategroup_ok);
		nameEdit = (EditText) findViewById(R.id.func_creategroup_name);
		beginEdit = (EditText) findViewById(R.id.func_creategroup_begin);
		endEdit = (EditText) findViewById(R.id.func_creategroup_end);
		addButton = (Button) findViewById(R.id.func_creategroup_add);
		rangeListView = (ListView) findViewById(R.id.func_creategroup_listview);
		// 删除按钮只在编辑分组时显示
		findViewById(R.id.func_creategroup_delete).setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		addButton.setOnClickListener(this);

		adapter = new RangeListAdapter(this, ranges);
		rangeListView.setAdapter(adapter);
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
			addRange(this, beginEdit, endEdit, ranges, adapter);
			break;
		// 创建
		case R.id.func_creategroup_ok:
			// checkedName has already shown a toast when it returns null, so no dialog opens and
			// nothing is queued.
			String name = checkedName(this, nameEdit, ranges);
			if (name == null)
			{
				return;
			}
			loadingDialog.setMessage("正在创建···");
			loadingDialog.show();
			// The name and the current ranges list go to the task in a StringListMessage.
			taskThread.addTask(new CreateGroupTask(this, new StringListMessage(name, ranges)));
			break;
		}
	}

	// 添加号段 (shared with FuncEditGroupActivity)
	static void addRange(BaseActivity activity, EditText beginEdit, EditText endEdit, List<FuncRange> ranges,
			RangeListAdapter adapter)
	{
		// Both fields are trimmed, so " 100 " counts as 100.
		String begin = beginEdit.getText().toString().trim();
		String end = endEdit.getText().toString().trim();
		try
		{
			// Both values must pass ByteFormatter.isNumeric, and begin must not exceed end. For
			// example, begin 100 and end 199 are accepted, begin 200 and end 100 give a toast, and
			// begin 150 with end 150 gives a one-number range.
			if (!ByteFormatter.isNumeric(begin) || !ByteFormatter.isNumeric(end)
					|| Long.parseLong(begin) > Long.parseLong(end))
			{
				ToastUtil.show(activity.getApplicationContext(), "请输入正确的起止号码");
				return;
			}
			// New ranges are not compared with the ones already in the list, so duplicates or
			// overlaps are kept.
			ranges.add(new FuncRange(Long.parseLong(begin), Long.parseLong(end)));
		}
		catch (NumberFormatException e)
		{
			// digits beyond the range of a long
			ToastUtil.show(activity.getApplicationContext(), "请输入正确的起止号码");
			return;
		}
		// 每行显示删除图标
		adapter.setAllChecked(true);
		// The inputs are cleared only after a range was added, so rejected input stays in place to
		// be corrected.
		beginEdit.setText("");
		endEdit.setText("");
	}

	// 分组名称与号段: the trimmed name, or null (after a toast) when the name or the ranges are missing
	static String checkedName(BaseActivity activity, EditText nameEdit, List<FuncRange> ranges)
	{
		// A name of only spaces trims to "" and is rejected.
		String name = nameEdit.getText().toString().trim();
		if ("".equals(name))
		{
			ToastUtil.show(activity.getApplicationContext(), "请输入分组名称");
			return null;
		}
		if (ranges.size() == 0)
		{
			ToastUtil.show(activity.getApplicationContext(), "请添加至少一个号段");
			return null;
		}
		return name;
	}
}
