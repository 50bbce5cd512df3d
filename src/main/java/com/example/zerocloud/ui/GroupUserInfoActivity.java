/*
 * Shows one group member's profile and, depending on the viewer's role, offers to change that
 * member's administrator status or remove them from the group. onCreate reads the member and the
 * viewer as RecordItem extras, starts the worker, builds the views and queues a profile query;
 * results come back through UserInfoHandler, and showUserInfo fills the remaining fields from
 * userInfo. Role changes and removal are also queued on taskThread, and onDestroy stops that
 * worker.
 */
package com.example.zerocloud.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.client.ZeroCloudClient;
import com.example.zerocloud.message.GroupInfoPacket2;
import com.example.zerocloud.message.PairLongMessage;
import com.example.zerocloud.message.TypedRecord;
import com.example.zerocloud.model.RecordItem;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.core.types.FileAttributes;
import com.example.zerocloud.media.AvatarLoader;
import com.example.zerocloud.view.CircleImageView;

public class GroupUserInfoActivity extends BaseActivity implements View.OnClickListener{
    private Button backButton;//返回
    private CircleImageView headImage;//头像
    private TextView nameText;//用户名
    private TextView userIdText;//用户ID
    private TextView mailText;//电子邮箱
    private TextView sexText;//用户性别
    private TextView ageText;//用户年龄
    private TextView signText;//个性签名
    private View centerView;//按钮中间横杠
    Button setManagerButton;//管理员按钮
    private Button expelButton;//踢人按钮

    RecordItem user;
    private RecordItem myself;

    GroupInfoPacket2 userInfo;

    private ChatSession app;
    ZeroCloudClient userService;

    private long groupId;

    Handler handler=new UserInfoHandler(this);

    private void loadUser(long userId) {
        // The query runs on the worker thread; its result comes back through handler to fill the
        // profile fields.
        taskThread.addTask(new UserInfoQueryTask(this, userId));
    }

    /**
     * Sends a TypedRecord of group id, the shown member's id and the new role; the request runs on
     * the worker thread, not the UI thread.
     */
    private void changeRole(FileAttributes role) {
        TypedRecord message = new TypedRecord(groupId, user.userId, role);
        taskThread.addTask(new UserInfoUpdateTask(this, message));
    }

    private void initViews() {
        app= UILApplication.accountManager;
        userService= app.getServer();

        // The group id comes from GroupSettingActivity's static groupEntity, so that screen must
        // have set it before this one opens.
        groupId= GroupSettingActivity.groupEntity.size;

        backButton=(Button)findViewById(R.id.groupuserinfo_back);
        headImage=(CircleImageView)findViewById(R.id.groupuserinfo_head);
        nameText=(TextView)findViewById(R.id.groupuserinfo_name);
        userIdText=(TextView)findViewById(R.id.groupuserinfo_userID);
        mailText=(TextView)findViewById(R.id.groupuserinfo_mail);
        sexText=(TextView)findViewById(R.id.groupuserinfo_sex);
        ageText=(TextView)findViewById(R.id.groupuserinfo_age);
        signText=(TextView)findViewById(R.id.groupuserinfo_sign);

        setManagerButton = (Button)findViewById(R.id.groupuserinfo_setManager);
        centerView=findViewById(R.id.groupuserinfo_centerView);
        expelButton = (Button)findViewById(R.id.groupuserinfo_expelledGroup);

        backButton.setOnClickListener(this);
        setManagerButton.setOnClickListener(this);
        expelButton.setOnClickListener(this);

        // The avatar is shown only if it is already cached; otherwise the image view is left
        // unchanged.
        Bitmap bitmap = (Bitmap) AvatarLoader.avatarCache.get(user.userId);
        if (bitmap != null) {
            headImage.setImageBitmap(bitmap);
        }

        nameText.setText(user.getName());

        // Buttons follow the pair of roles. A creator viewing another creator sees neither button,
        // viewing an administrator sees 取消管理员, and viewing anyone else sees 设置管理员. An
        // administrator viewing a creator or administrator sees neither, and viewing anyone else
        // keeps only the expel button, with the divider hidden. Any other viewer sees neither.
        if (myself.getRole() == FileAttributes.creator) {
            if (user.getRole() == FileAttributes.creator) {
                setManagerButton.setVisibility(View.GONE);
                expelButton.setVisibility(View.GONE);
            } else if (user.getRole() == FileAttributes.administrator) {
                setManagerButton.setText("取消管理员");
            } else {
                setManagerButton.setText("设置管理员");
            }
        } else if (myself.getRole() == FileAttributes.administrator) {
            if (user.getRole() == FileAttributes.administrator) {
                setManagerButton.setVisibility(View.GONE);
                expelButton.setVisibility(View.GONE);
            } else if (user.getRole() == FileAttributes.creator) {
                setManagerButton.setVisibility(View.GONE);
                expelButton.setVisibility(View.GONE);
            } else {
                setManagerButton.setVisibility(View.GONE);
                centerView.setVisibility(View.GONE);
            }
        } else {
            setManagerButton.setVisibility(View.GONE);
            expelButton.setVisibility(View.GONE);
        }
    }

    // 初始化用户个人资料
    final void showUserInfo() {
        // userInfo must be filled before this runs, because every field below reads from it.
        userIdText.setText(""+ userInfo.getGroupId());

        String email = userInfo.getNote();
        // A null note and an empty note both leave the mail field blank.
        if (email == null || email.equals("")) {
            mailText.setText(""); //未填写邮箱
        } else {
            mailText.setText(email);
        }

        sexText.setText(userInfo.kind.getLabel());


        ageText.setText(""+ userInfo.getLevel());

        signText.setText(userInfo.getTag());
    }

    private void expelUser() {
        // Removal needs only the group id and the member id, sent as a PairLongMessage on the
        // worker thread.
        PairLongMessage message = new PairLongMessage(groupId, user.userId);

        taskThread.addTask(new UserInfoActionTask(this, message));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.groupuserinfo_back:
                finish();
                break;
            case R.id.groupuserinfo_setManager:
                // The button is visible only to a creator viewing a non-creator. An administrator
                // is set back to ordinary, and any other member is promoted to administrator.
                if (user.getRole() == FileAttributes.administrator) {
                    changeRole(FileAttributes.ordinary);
                } else {
                    changeRole(FileAttributes.administrator);
                }
                break;
            case R.id.groupuserinfo_expelledGroup:
                expelUser();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupusersinfo);
        // Both extras must be present, because initViews and loadUser dereference them at once.
        user=(RecordItem) getIntent().getSerializableExtra("user");
        myself = (RecordItem) getIntent().getSerializableExtra("myself");
        // The worker is started before loadUser queues its first task.
        startWorker();
        initViews();
        loadUser(user.userId);
    }

    @Override
    protected void onDestroy() {
        if (taskThread != null) {
            taskThread.stopRunning();
        }
        super.onDestroy();
    }
}
