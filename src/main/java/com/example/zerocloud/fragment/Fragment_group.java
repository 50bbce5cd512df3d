/*
 * Shows the user's groups in a refreshable list, rebuilt from the account manager's
 * pendingRequests with starred entries placed under a create header and the rest under a join
 * header. Setup runs in onActivityCreated, after onCreateView has inflated rootView: views are
 * looked up both in rootView and in the host activity, the list is loaded, and click and refresh
 * listeners are attached. Background reloads go through the inherited task thread via
 * queueLoadTask, and UI updates are posted to a handler as numbered messages. A static instance
 * and a static message tip icon are shared with other classes.
 */
package com.example.zerocloud.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.GroupListAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.DatabaseHelper;
import com.example.zerocloud.bean.ChatCache;
import com.example.zerocloud.media.DateFormatter;
import com.example.zerocloud.media.GroupImageLoadTask;
import com.example.zerocloud.model.CustomFile;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.core.type.StorageType;
import com.example.zerocloud.core.type.ImageSize;
import com.example.zerocloud.refreshview.XListView;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.GroupMessageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * 
 */
@SuppressLint("NewApi")
public class Fragment_group extends BaseFragment implements View.OnClickListener {

	/**
	 * Main screen for group lists. instance is set in onActivityCreated so other classes can reach the
	 * last created fragment.
	 */
	private View rootView;
	ChatSession dataSource;
	DatabaseHelper dbManager;
	List createdMembers,joinedMembers,pendingMembers;
	public List groups,joinedGroups,otherGroups;
	public static Fragment_group instance;
	public GroupListAdapter adapter;
	List list;
	boolean panelVisible = false;
	LinearLayout tabHostLayout;
	ImageView createNameImage, searchImage;
	private ImageView selectAddButton;
	Animation showAnim;
	Animation hideAnim;
	long lastRefreshTime;
	private CustomFile createGroupItem,joinGroupItem;
	
	private XListView listView;
	private FrameLayout infoFrame;
	private boolean loaded = false;
	
	/**
	 * Created per fragment; messages 3 and 4 are posted to it by sendNewMessageTip and
	 * sendRefreshMessage.
	 */
	Handler handler = new GroupHandler(this);
	static ImageView groupMsgTip;

	View.OnKeyListener keyListener = new GroupKeyListener(this);
	
	private void initViews() {

		dataSource = UILApplication.accountManager;
		dbManager = DatabaseHelper.getInstance(getActivity());

		//本地群组列表子项初始化
		createGroupItem = new CustomFile();
		joinGroupItem = new CustomFile();
		
		createGroupItem.setStorageType(StorageType.mCreate);
		joinGroupItem.setStorageType(StorageType.mJoin);

		list = new ArrayList();
		// These lookups use the activity, not rootView, so they need the activity's layout to be
		// in place.
		tabHostLayout = (LinearLayout) getActivity().findViewById(R.id.ln_tabHost);
		createNameImage = (ImageView) getActivity().findViewById(R.id.im_creat_name);
		searchImage = (ImageView) getActivity().findViewById(R.id.im_search_name);
		showAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.a);
		hideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.b);

		selectAddButton = (ImageView) rootView
				.findViewById(R.id.iv_group_selectAdd);
		infoFrame = (FrameLayout) rootView.findViewById(R.id.framelv_group_info);
		groupMsgTip=(ImageView) rootView.findViewById(R.id.group_msg_tishi);
		listView = (XListView) rootView.findViewById(R.id.group_list);

		selectAddButton.setOnClickListener(this);
		infoFrame.setOnClickListener(this);

		groups = new ArrayList();
		joinedGroups = new ArrayList();
		otherGroups = new ArrayList();
		
		// Must come after the lists, adapter target and header items above are set up, because it
		// reads them all.
		loadGroups(); 
		
		sendNewMessageTip();

		// 侦听事件：Item被单击
		listView.setOnItemClickListener(new GroupItemClickListener(this));

		listView.setXListViewListener(new GroupListRefreshListener(this));
		
	}

	// 加载群组列表数据
	final void loadGroups() {
		
		// Only iterated here; the field is reassigned to a new list below, so the account
		// manager's list is not reordered.
		groups = dataSource.pendingRequests;

		joinedGroups.clear();
		otherGroups.clear();

		for (int i = 0; i < groups.size(); i++) {
			CustomFile item = (CustomFile) groups.get(i);
			// Fresh lists for each group are stored in ChatCache under item.size; two groups with
			// the same size leave only the last pair in the maps.
			createdMembers=new ArrayList();
			joinedMembers=new ArrayList();
			pendingMembers=new ArrayList();
			
			ChatCache.createdMembersByGroup.put(item.size, createdMembers);
			ChatCache.joinedMembersByGroup.put(item.size, joinedMembers);
			
			if (item.isStarred()) {
				joinedGroups.add(item);
			} else {
				otherGroups.add(item);
			}
		}
		// Example: pending [A starred, B, C] gives [create, A, join, B, C]; with none pending the
		// list is just the two header items.
		groups = new ArrayList(); 
		groups.add(createGroupItem);
		groups.addAll(joinedGroups);
		groups.add(joinGroupItem);
		groups.addAll(otherGroups);

		// 显示列表
		showGroups(groups);

		// Stops both the pull-to-refresh and load-more indicators and stamps the current time, so
		// each reload ends any running refresh.
		finishRefresh();
	}
	
	
	private void bindClickListeners() {
		
		createNameImage.setOnClickListener(new CreateGroupClickListener(this));
		
		searchImage.setOnClickListener(new SearchGroupClickListener(this));
	}

	// 结束刷新动作，并更新显示相应事项
	private void finishRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateFormatter.formatDateTime(System
				.currentTimeMillis()));
	}

	// 将群组任务加入后台任务队列
	public void queueLoadTask() {
		
		// Runs on the thread started in onCreate, not on the UI thread.
		socketThread.addTask(new GroupListTask(this));	
	}

	public void hideAddPanel() {
		panelVisible = false;
		// Animations a and b are played on the add button while the tab host panel is shown or
		// hidden; panelVisible tracks which state is current.
		selectAddButton.startAnimation(hideAnim);
		tabHostLayout.setVisibility(View.GONE);
	}

	public void showAddPanel() {
		panelVisible = true;
		selectAddButton.startAnimation(showAnim);
		tabHostLayout.setVisibility(View.VISIBLE);
	}

	public void notifyAdapterChanged(){
		// showGroups replaces the adapter on every call, so this notifies whichever adapter was
		// set last.
		adapter.notifyDataSetChanged();
	}

	public void sendRefreshMessage() {
		Message msg = new Message();
		msg.what = 4;
		handler.sendMessage(msg);
	}
	
	public void sendNewMessageTip() {
		// Posts message 3 only while shutdownPending is set; clicking the info frame clears it and
		// hides the tip.
		if (UILApplication.shutdownPending) {
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		rootView = inflater.inflate(R.layout.activity_group, null);
		// Focus in touch mode lets key events reach keyListener while the view is touched.
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		rootView.setOnKeyListener(keyListener);

		return rootView;
	}
	
	
	public void showGroups(List groups){
		
		// The image task receives the same list that the new adapter shows.
		new GroupImageLoadTask(getActivity(), ImageSize.Original, groups).execute(new List[]{groups});
		
		adapter = new GroupListAdapter(getActivity(), groups);
		listView.setAdapter(adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Called with true here, so panelVisible is still false and no panel hiding happens at
		// this point.
		setUserVisibleHint(true);
		instance = this;
		initViews();
		// Needs createNameImage and searchImage, which initViews assigns.
		bindClickListeners();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (this.isVisible() && isVisibleToUser && !loaded) {
			loaded = true;
		}

		// Closes the add panel whenever the fragment stops being visible to the user.
		if (!isVisibleToUser && panelVisible) {
			hideAddPanel();
		}

		super.setUserVisibleHint(isVisibleToUser);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_group_selectAdd:
			if (panelVisible) {
				hideAddPanel();
			} else {
				showAddPanel();
			}

			break;

		case R.id.framelv_group_info: {
			// Clears the pending flag before opening GroupMessageActivity, so sendNewMessageTip
			// stays silent until it is set again.
			UILApplication.shutdownPending = false;
			groupMsgTip.setVisibility(View.GONE);
			startActivity(new Intent(getActivity(), GroupMessageActivity.class));
			BaseActivity.instance.slideTransition();	
			break;
		}
		
		default:
			break;
		
		}
	}

	@Override
	public void onDestroy() {
		// Only the inherited teardown runs, which stops the task thread.
		super.onDestroy();
	}

}
