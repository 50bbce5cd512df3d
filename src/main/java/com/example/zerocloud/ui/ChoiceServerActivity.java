/*
 * Shows the public servers and the third-party clouds in two grids. When OK is tapped, every entry
 * marked logged in is collected into the static selectedServers, which CreateGroupActivity reads
 * on return. initViews loads the public servers from accountManager, clears their logged-in flags,
 * and builds cloudItems ending in an "添加云" entry. The lists and adapters are static so that
 * addServer can add to them without an instance.
 */
package com.example.zerocloud.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.PrivateServerAdapter;
import com.example.zerocloud.adapter.PublicServerAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ChoiceServerActivity extends BaseActivity implements View.OnClickListener{
	private GridView    pubGrid,priGrid;
	private TextView   okText;
	private Button  backBtn;
	List pubServers;//公有云
	/**
	 * The last element is the "添加云" entry appended by prepareServerLists; addServer relies on it
	 * staying last.
	 */
	static List cloudItems;//第三方云列表，包括添加云按钮
	public static List selectedServers;

	static PublicServerAdapter pubAdapter;
	static PrivateServerAdapter  priAdapter;
	
	
	/**
	 * Inserts at size-1 so the add entry stays last. For example, [A, 添加云] plus B gives [A, B,
	 * 添加云]. initViews must have set cloudItems and priAdapter first.
	 */
	public static void addServer(UserInfo newServer){
		cloudItems.add(cloudItems.size()-1, newServer);
		priAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Clearing every public server's flag means each visit starts with no public server chosen.
	 */
	private void prepareServerLists() {
		for(UserInfo server:(List<UserInfo>)pubServers){
			server.setLoggedIn(false);
		}
		UserInfo addCloud= new UserInfo();
		addCloud.setNickname("添加云");
		cloudItems.add(addCloud);
	}
	
	private void initViews() {	
		pubServers=UILApplication.accountManager.getContacts();
		//第三方云列表
		cloudItems=new ArrayList();
		//最后需要选择的列表
		selectedServers = new ArrayList();
		
		prepareServerLists();
		
		backBtn = (Button)findViewById(R.id.serverchoice_back);
		okText  = (TextView) findViewById(R.id.serverchoice_ok);
		
		pubGrid=(GridView) findViewById(R.id.serverchoice_pubGridView);
		priGrid=(GridView) findViewById(R.id.serverchoice_priGridView);
		
		backBtn.setOnClickListener(this);
		okText.setOnClickListener(this);
		
		pubAdapter=new PublicServerAdapter(this,pubServers);//公有云列表
		pubGrid.setAdapter(pubAdapter);
		pubGrid.setOnItemClickListener(new ServerItemClickListener(this));
		
		priAdapter=new PrivateServerAdapter(this, cloudItems);//私有云列表
		priGrid.setAdapter(priAdapter);
		priGrid.setOnItemClickListener(new ServerListClickListener(this));
	}

	@Override	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.serverchoice_back:
			onBackPressed();
			break;
		case R.id.serverchoice_ok:
			// Cleared first so repeated OK taps do not add duplicates. Public servers come first,
			// then third-party ones, each in list order.
			selectedServers.clear();
			for(int i=0;i<pubServers.size();i++){
				if(((UserInfo)pubServers.get(i)).isLoggedIn())
					selectedServers.add(pubServers.get(i));
			}
			for( int i=0;i<cloudItems.size();i++){
				if(((UserInfo)cloudItems.get(i)).isLoggedIn())
					selectedServers.add(cloudItems.get(i));
			}

			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serverchoice);
		
		initViews();

	}

}
