/*
 * Lists a group's members, opens a rename dialog prefilled with the name of the member matching
 * the client's serial, and loads member avatars in the background. onCreate publishes the instance
 * in instance5, starts the worker, reads the group from the "GE" extra and then runs initViews,
 * which needs that group for the avatar loader. Member data comes from
 * GroupSettingActivity.sortedMembers: initViews and onActivityResult give the adapter that whole
 * list, while only its first eight entries are queued for avatars at start. Searches started from
 * the dialog run on taskThread and report back through GroupMemberSearchHandler.
 */
package com.example.zerocloud.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.GroupUsersAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.client.ZeroCloudClient;
import com.example.zerocloud.model.CustomFile;
import com.example.zerocloud.model.RecordItem;
import com.example.zerocloud.core.type.ImageSize;
import com.example.zerocloud.media.AvatarLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupUsersActivity extends BaseActivity implements View.OnClickListener {
    public static GroupUsersActivity instance5=null;

    private ZeroCloudClient userService;//服务
    private Button backButton;//返回布局
    private ListView listView;//群成员列表
    private TextView renameText;//重命名

    GroupUsersAdapter adapter;

    Dialog renameDialog;
    private View renameView;
    private Button confirmButton;
    private Button cancelButton;
    EditText renameEdit;
    private ImageView clearButton;

    AvatarLoader imageLoader;

    CustomFile groupInfo;

    /**
     * allUsers is the full shared member list; users holds only the members queued for avatar
     * loading.
     */
    List allUsers;
    List users;

    RecordItem selectedUser;

    boolean loading = false;
    boolean scrolling = false;

    int startIndex = 0;
    int endIndex = 0;

    public void addUser(RecordItem item) {
        users.add(item);
    }

    public void setUsers(List list) {
        adapter = new GroupUsersAdapter(this, list);
        listView.setAdapter(adapter);
    }

    /**
     * Scans the whole list without stopping, so if several members share the id the last one wins;
     * if none match, selectedUser keeps its previous value.
     */
    private void findUserById(long id) {
        for (int i=0; i < allUsers.size(); i++) {
            if (id == ((RecordItem) allUsers.get(i)).getUserId()) {
                selectedUser = (RecordItem) allUsers.get(i);
           }
        }
    }

    private void showRenameDialog(String name) {
        // The dialog and its listeners are built once, on first use, and then reused; later calls
        // only reset the text and show the dialog again.
        if (renameDialog == null){
            renameDialog = new Dialog(this, R.style.FullHeightDialog);
            renameDialog.setContentView(renameView);
            confirmButton = (Button) renameView.findViewById(R.id.dialog_rename_ok);
            cancelButton = (Button) renameView.findViewById(R.id.dialog_rename_cancel);
            renameEdit = (EditText) renameView.findViewById(R.id.dialog_rename_et);
            clearButton = (ImageView) renameView.findViewById(R.id.dialog_rename_clear);

            clearButton.setOnClickListener(new ClearTextClickListener(this));

            confirmButton.setOnClickListener(new SearchConfirmClickListener(this));

            cancelButton.setOnClickListener(new DismissClickListener(this));
        }

        renameEdit.setText(name);
        renameDialog.show();
        BaseActivity.showKeyboardLater(this);
    }

    public void renameUser(String name) {
        // The typed name is handed to a GroupMemberSearchTask on the worker thread, and its
        // outcome arrives through handler.
        GroupMemberSearchTask searchTask = new GroupMemberSearchTask(this, name);

        taskThread.addTask(searchTask);

    }

    private void initViews() {
        userService = UILApplication.accountManager.getServer();
        backButton=(Button)findViewById(R.id.groupusers_back);

        allUsers = GroupSettingActivity.sortedMembers;
        users = new ArrayList();
        // groupInfo must already have been read from the intent, because its size field is passed
        // to the avatar loader.
        imageLoader = new AvatarLoader(this, ImageSize.Big, groupInfo.size, 1);
        imageLoader.resumeLoading();
        imageLoader.start();
        // At most eight members are queued for avatars first: 20 members give endIndex 8 and
        // indices 0 to 7, while 5 members give endIndex 5.
        if (allUsers.size() > 8) {
            endIndex = 8;
        } else {
            endIndex = allUsers.size();
        }
        for (int i=startIndex; i<endIndex; i++) {
            addUser((RecordItem) allUsers.get(i));
        }
        imageLoader.enqueueAll(users);
        listView=(ListView)findViewById(R.id.groupusers_listview);
        renameText=(TextView)findViewById(R.id.groupusers_rename);

        renameView=View.inflate(this, R.layout.dialog_modify_nickname, null);

        renameText.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // selectedUser becomes the member whose id equals the client's serial, and the rename
        // button uses that member's name.
        findUserById(userService.serial);

        listView.setOnItemClickListener(new GroupUserItemClickListener(this));
        listView.setOnScrollListener(new UserListScrollListener(this));

        setUsers(allUsers);
    }

    @Override
    public void hideKeyboard() {
        if (getWindow().peekDecorView() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The decor view's token is used, so this works even when no view has focus.
            inputMethodManager.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void notifyUsersChanged() {
        adapter.notifyDataSetChanged();
    }

    Handler handler=new GroupMemberSearchHandler(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On return from any started activity, the list is reread from GroupSettingActivity and a
        // new adapter replaces the old one.
        allUsers = GroupSettingActivity.sortedMembers;
        setUsers(allUsers);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.groupusers_back:
                finish();
                break;
            case R.id.groupusers_rename:
                showRenameDialog(selectedUser.getName());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupusers);
        instance5 = this;
        startWorker();
        groupInfo=(CustomFile) getIntent().getSerializableExtra("GE");
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (taskThread != null) {
            taskThread.stopRunning();
        }

        // Both background helpers are halted before super.onDestroy.
        if (imageLoader!= null) {
            imageLoader.pause();
        }
        System.gc();
        super.onDestroy();
    }
}
