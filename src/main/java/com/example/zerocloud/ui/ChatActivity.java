/*
 * Runs a group chat screen. It reads stored rows for the group from the GPgroupMessage SQLite
 * table, decrypts each row with keys from ChatSession into FileDetail items, and shows them in an
 * XListView through a shared MessageAdapter. It also sends typed text and queues picked local
 * files for upload. onCreate reads the group from the intent and calls startWorker before
 * initViews. initViews creates the static lists and the sync thread, then loads either from the
 * network or from the local database. Any new message that arrives more than two minutes after the
 * previous one is marked with type 1 and passed to insertMessage.
 */
package com.example.zerocloud.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.adapter.MessageAdapter;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.transfer.ChatSession;
import com.example.zerocloud.transfer.TransferResult;
import com.example.zerocloud.model.CustomFile;
import com.example.zerocloud.model.FileDetail;
import com.example.zerocloud.model.ShareItem;
import com.example.zerocloud.model.SizedFile;
import com.example.zerocloud.core.model.VideoFrame;
import com.example.zerocloud.cache2.FileRecord;
import com.example.zerocloud.core.executor.TaskExecutor;
import com.example.zerocloud.core.type.ImageSize;
import com.example.zerocloud.core.type.MessageType;
import com.example.zerocloud.client.ZeroCloudClient;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.net.util.ByteCodec;
import com.example.zerocloud.cache.DatabaseHelper;
import com.example.zerocloud.refreshview.XListView;
import com.example.zerocloud.bean.ChatCache;
import com.example.zerocloud.session.SessionManager;
import com.example.zerocloud.session.SessionType;
import com.example.zerocloud.media.DateFormatter;
import com.example.zerocloud.media.ImageLoadTask;
import com.example.zerocloud.media.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned to the newly created activity in onCreate.
     */
    public static ChatActivity instance2 = null;

    /**
     * Gets what = 10 with an incoming FileDetail in obj from addIncomingMessage, and what = 9 from
     * sendRefreshMessage.
     */
    Handler mHandler = new ChatHandler(this);

    /**
     * 上传文件选择框
     */
    public boolean popupVisible = false;

    /**
     * 标题
     */
    TextView groupNameView;
    /**
     * 头部返回按钮
     */
    private Button backButton;
    /**
     * 头部设置按钮
     */
    private ImageView settingButton;
    /**
     * 聊天界面ListView
     */
    XListView listView;
    /**
     * 上传文件选择框布局
     */
    LinearLayout sendFilePopup;
    /**
     * 发送文件选择框布局中图片按钮
     */
    private ImageView picButton;
    /**
     * 发送文件选择框布局中文件按钮
     */
    private ImageView docButton;
    /**
     * 发送文件选择框布局中音乐按钮
     */
    private ImageView musicButton;
    /**
     * 发送文件选择框布局中视频按钮
     */
    private ImageView videoButton;
    /**
     * 发送文件选择框布局中所有文件按钮
     */
    private ImageView allButton;
    /**
     * 底部本地文件选择按钮
     */
    private Button sendLocalButton;
    /**
     * 发送文本文本编辑框
     */
    private EditText inputEdit;
    /**
     * 发送文本发送按钮
     */
    private Button sendButton;

    /**
     * Read from the intent extra "groupE"; its size field is passed everywhere a group id is
     * expected: queryMessages, the adapter, ChatCache and SessionManager.
     */
    CustomFile group;

    /**
     * Taken from UILApplication.accountManager in initViews; it supplies the server keys and
     * decryptStream used by convertMessages.
     */
    ChatSession dataManager;

    /**
     * The server client from dataManager; its serial is used as the current user's id and its
     * userName as the sender name of local items.
     */
    ZeroCloudClient userInfo;

    DatabaseHelper databaseHelper;

    /**
     * Static, so notifyAdapter can reach it; initViews and every showMessages call replace it with
     * the adapter from getOrCreateAdapter.
     */
    static MessageAdapter adapter;

    /**
     * Holds the converted items; convertMessages either appends or prepends to it, and
     * loadLocalMessages reads its first and last dates to page further back.
     */
    private List displayList;

    /**
     * Index that refreshListView scrolls to; queryMessages sets it to the batch size minus one (-1
     * for an empty batch) and showMessages to the last list index.
     */
    private int lastPosition;

    /**
     * Built in initViews as appDataDir/serial/groupDown/; convertMessages appends a share hash to
     * it for the current user's own uploads.
     */
    String groupDownloadDir;

    Animation showAnimation;
    Animation hideAnimation;

    /**
     * Started in initViews before any page is loaded; loadLocalMessages hands each queried batch
     * to it.
     */
    MessageSyncThread downloadThread = null;
    /**
     * When true, showMessages jumps to the last item and records first/last times, then clears the
     * flag; sending, receiving and adding uploads set it again.
     */
    boolean firstLoad = true;
    long firstMessageTime = 0;
    long lastMessageTime = 0;
    /**
     * 120000 ms. Example: last message at 10:00:00 and a new one at 10:02:01 gives 121000 >
     * 120000, so the new item gets type 1; a gap of exactly 120000 does not.
     */
    final long messageGapMillis = 2 * 60 * 1000; // 2分钟
    /**
     * Set by loadLocalMessages from the last displayList item, or 0 when that list is empty.
     */
    long oldestTime = 0;

    /**
     * Backs the adapter created in initViews; sent texts and added uploads are appended here.
     */
    public static List messages;

    /**
     * Receives each text composed in onClick, alongside messages.
     */
    public static List newMessages;

    /**
     * Holds the items built by the latest addUploadFiles call; showMessages clears it at the end.
     */
    public static List pendingFiles;

    private void insertMessage(FileDetail fd) {
        // Called only right after an item was given type 1 by the two-minute gap check, so only
        // such items reach updateMessageDisplayTime.
        databaseHelper.updateMessageDisplayTime(fd);
    }

    /**
     * This relies on the static adapter being set by an earlier initViews or showMessages call.
     */
    public static void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void refreshListView() {

        // Ends both pull-to-refresh and load-more, stamps the current time as the refresh time,
        // then scrolls to lastPosition; showMessages uses this when firstLoad is false.
        listView.stopRefresh();
        listView.stopLoadMore();
        String time = DateFormatter.formatDateTime(System.currentTimeMillis());
        ((XListView) listView).setRefreshTime(time);
        listView.smoothScrollToPosition(lastPosition);
    }

    /**
     * 从数据库中获取消息记录，并展示
     * @param groupId
     */
    public List queryMessages(final long groupId,final long userId,final long beforeTime,final int size) {
        // Returns at most size records, newest first. Rows that are neither GroupMessage nor
        // GroupUpLoadFile are skipped and do not count toward the limit.
        List files=new ArrayList();
        SQLiteDatabase mSQLiteDatabase = databaseHelper
                .openDatabase();

        Cursor cursor = null;
        // The query keeps only rows of this group and user with messageTime strictly before
        // beforeTime; passing Long.MAX_VALUE keeps every row.
        try
        {
            // 读取存储的本地文件消息记录
            cursor = mSQLiteDatabase.rawQuery("select * from GPgroupMessage where groupId = " + groupId
                    + " and userId = " + userId + " and messageTime<" + beforeTime+ " order by messageId desc", null);
            // Column indexes are looked up once before the loop instead of on every row.
            int userIdIdx = cursor.getColumnIndex("userId");
            int userNameIdx = cursor.getColumnIndex("userName");
            int groupIdIdx = cursor.getColumnIndex("groupId");
            int groupNameIdx = cursor.getColumnIndex("groupName");
            int messageTypeIdx = cursor.getColumnIndex("messageType");
            int messageTimeIdx = cursor.getColumnIndex("messageTime");
            int messageIdIdx = cursor.getColumnIndex("messageId");
            int messageUserIdIdx = cursor.getColumnIndex("messageUserId");
            int groupFileIdIdx = cursor.getColumnIndex("groupFileId");
            int groupFileNameIdx = cursor.getColumnIndex("groupFileName");
            int groupFileNameLenIdx = cursor.getColumnIndex("groupFileNameLen");
            int messageDataLenIdx = cursor.getColumnIndex("messageDataLen");
            int messageDataIdx = cursor.getColumnIndex("messageData");
            int groupFileHasDownIdx = cursor.getColumnIndex("groupFileHasDown");
            int messageDisplayTimeIdx = cursor.getColumnIndex("messageDisplayTime");

            while (cursor.moveToNext())
            {
                long userIdValue = cursor.getLong(userIdIdx);

                String userNameValue = cursor.getString(userNameIdx);
                long groupIdValue = cursor.getLong(groupIdIdx);
                long groupFileIdValue = cursor.getLong(groupFileIdIdx);
                String groupNameValue = cursor.getString(groupNameIdx);
                MessageType messageTypeValue = MessageType
                        .fromCode(cursor.getInt(messageTypeIdx));
                Date messageTimeValue = new Date(cursor.getLong(messageTimeIdx));
                long messageIdValue = cursor.getLong(messageIdIdx);
                long messageUserIdValue = cursor.getLong(messageUserIdIdx);
                int groupFileNameLenValue = cursor.getInt(groupFileNameLenIdx);
                byte[] fileNameValue = cursor.getBlob(groupFileNameIdx);
                byte[] data = cursor.getBlob(messageDataIdx);
                int messageDataLenValue = cursor.getInt(messageDataLenIdx);
                int groupFileHasDownValue = cursor.getInt(groupFileHasDownIdx);
                int messageDisplayTimeIdxValue = cursor.getInt(messageDisplayTimeIdx);

                // The type column is read a second time here; this value picks which FileRecord
                // constructor runs.
                MessageType itemType = MessageType.fromCode(
                        cursor.getInt(messageTypeIdx));
                switch (itemType) {
                    case GroupMessage:
                        // Text messages use the shorter constructor without file name, file id or
                        // downloaded flag.
                        files.add(new FileRecord(
                                userIdValue,
                                userNameValue,
                                groupNameValue,
                                groupIdValue,
                                messageTypeValue,
                                messageTimeValue,
                                data,
                                messageDataLenValue,
                                messageIdValue,
                                messageUserIdValue,
                                messageDisplayTimeIdxValue
                        ));
                        break;
                    case GroupUpLoadFile:
                        // Upload rows also carry the file name blob and its length, the group file
                        // id and the downloaded flag.
                        files
                                .add(new FileRecord(
                                        userIdValue,
                                        userNameValue,
                                        groupNameValue,
                                        groupIdValue,
                                        messageTypeValue,
                                        messageTimeValue,
                                        data,
                                        messageDataLenValue,
                                        fileNameValue,
                                        groupFileNameLenValue,
                                        groupFileIdValue,
                                        messageIdValue,
                                        messageUserIdValue,
                                        groupFileHasDownValue,
                                        messageDisplayTimeIdxValue
                                ));
                        break;

                    default:
                        break;
                }

                // Checked after each row, so with size 15 the loop stops as soon as the 15th kept
                // record is added.
                if (files.size() >= size) {
                    break;
                }
            }
        }
        catch (Exception e)
        {
            // On any failure the exception is printed and the records gathered so far are still
            // returned.
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            // Runs after success or failure, closing the cursor first and then releasing the
            // database.
            databaseHelper.closeDatabase();
        }
        // For an empty result this sets lastPosition to -1.
        lastPosition=files.size()-1;
        return  files;
    }


    /**
     * 将存到本地数据库的文件处理完毕后，存到一个新的list返回
     * @param records
     * @param toIndex
     * @param afterMessage
     * @return
     * @throws UnsupportedEncodingException
     */
    public List convertMessages(List records, long toIndex, boolean afterMessage) throws UnsupportedEncodingException {

        // A null list returns displayList unchanged. The keys are fetched once per call; if the
        // result is not SUCCESS, no records are added.
        if (records != null) {
            TransferResult tr = dataManager
                    .getServerKeys(toIndex);
            if (tr.result == ResultCode.SUCCESS) {
                for (Object item : records ) {
                    FileDetail fd = new FileDetail();
                    FileRecord fr = (FileRecord) item;
                    // FileRecord getters are copied onto FileDetail setters field by field; the
                    // upload branch repeats the same mapping and adds a ShareItem.
                    if ( fr.getOwner() == MessageType.GroupMessage ) {
                        fd.setName(fr.getPath());
                        fd.setSize(fr.getSize());
                        fd.setHash(fr.getName());
                        fd.setModifiedTime(fr.getTimestamp());
                        fd.setLastAccess(fr.getModifiedTime());
                        fd.setCategory(fr.getOwner());
                        fd.setDate(fr.getUpdatedAt());
                        fd.setType(fr.getCount());

                        // The decrypted body becomes the item's thumbnail bytes, the same field
                        // addIncomingMessage fills with the received text.
                        fd.setThumbnail(dataManager.decryptStream(tr.entry, fr.getContent(), fr.getRevision()));

                    }
                    else if ( fr.getOwner() == MessageType.GroupUpLoadFile )
                    {
                        byte[] data;

                        // The extra blob decrypts to a UTF-8 string, trimmed below into the share
                        // hash. The content then decrypts to the binary share body parsed next.
                        data = dataManager.decryptStream(tr.entry, fr.getExtra(), fr.getExtraLength());
                        String str = new String(data, "UTF-8");
                        data = dataManager.decryptStream(tr.entry, fr.getContent(), fr.getRevision());

                        // The decrypted share body is read field by field with a moving offset, so
                        // every offset step must match the width its reader consumes: 8 for
                        // readLong, 4 after readInt, 1 for the title length byte.
                        int offset = 0;
                        long startTime = ByteCodec.readLong(data, offset);
                        offset += 8;
                        // The 4-byte value is widened into a long. Body layout: 8 start, 4 end, 1
                        // title length, title bytes, 8 count, then count pairs of 8 + 8 bytes.
                        long endTime = ByteCodec.readInt(data, offset);
                        offset += 4;
                        // The title length is one byte, read as unsigned so values above 127
                        // stay positive.
                        int length = data[offset++] & 0xFF;
                        // A zero length yields an empty title without building a String.
                        String title = length == 0 ? "" : new String(data, offset, length, "UTF-8");

                        offset += length;
                        long count = ByteCodec.readLong(data, offset);
                        // Example: with a 5-byte title the count sits at offset 8+4+1+5 = 18, so
                        // the entries start at 26 and entry i starts at 26 + 16·i.
                        offset += 8;

                        // The list is attached to si.items first and filled by the loop below.
                        List files = new ArrayList();

                        ShareItem si = new ShareItem();
                        si.offset = fr.getOffset();
                        si.length = fr.getTimestamp();
                        si.expireDate = fr.getUpdatedAt();
                        si.hash = str.trim();
                        si.startTime = startTime;
                        si.endTime = endTime;
                        si.totalBytes = fr.getSize();
                        si.title = title;
                        si.items = files;
                        // This value is the one stored as si.length and setModifiedTime, which
                        // addUploadFiles fills with the user's serial; matching items get status 1
                        // and a local url, others keep the record's flags.
                        if (fr.getTimestamp() == userInfo.serial) {
                            si.status = 1;
                            si.url = groupDownloadDir + si.hash;
                        } else
                            si.status = fr.getFlags();

                        // Each pass consumes 16 bytes and resolves a server entry with
                        // findServerInList from the record size and the first long read.
                        for (int i = 0; i < count; i++) {
                            long length2 = ByteCodec.readLong(data, offset);
                            offset += 8;
                            long createTime = ByteCodec.readLong(data, offset);
                            offset += 8;
                            files.add(new SizedFile(dataManager.findServerInList(fr.getSize(), length2), createTime));
                        }

                        fd.setDate(fr.getUpdatedAt());
                        fd.setName(fr.getPath());
                        fd.setSize(fr.getSize());
                        fd.setHash(fr.getName());
                        fd.setModifiedTime(fr.getTimestamp());
                        fd.setShare(si);
                        fd.setLastAccess(fr.getModifiedTime());
                        fd.setCategory(fr.getOwner());
                        fd.setType(fr.getCount());

                    }

                    // Prepending turns a descending batch into ascending order: rows with ids 30,
                    // 29, 28 inserted at index 0 leave the list as 28, 29, 30, ahead of any older
                    // content.
                    if (afterMessage)
                        displayList.add(fd);
                    else
                        displayList.add(0, fd);

                }
            }
        }
        // The shared displayList field itself is returned, so callers see every earlier batch too.
        return displayList;
    }


    public void clearUnread(long groupId) {

        // The heartbeat is stopped and restarted with whatever value is passed; onCreate passes
        // 2000 and onDestroy 15000.
        userInfo.stopHeartbeat();
        userInfo.startHeartbeat(groupId);
    }

    public void sendText(long groupId, String text, int messageIdx) {
        // messageIdx is the item's index in messages, recorded by onClick before the item was
        // appended.
        taskThread.addTask(new SendMessageTask(this, text, messageIdx));
    }

    public void addIncomingMessage(long groupId, String text,
                                   java.util.Date updatedAt, String userName) {

        // lastAccess is set to 0 here, while onClick sets -1 for locally composed text.
        FileDetail fd = new FileDetail();
        fd.setCategory(MessageType.GroupMessage);
        fd.setThumbnail(text.getBytes());
        fd.setModifiedTime(groupId);
        fd.setDate(updatedAt);
        fd.setLastAccess(0);
        fd.setHash(userName);

        firstLoad = true;

        // The gap is measured from the message's own time, and lastMessageTime is updated whether
        // or not the gap was exceeded.
        long currentTime = updatedAt.getTime();
        if (currentTime - lastMessageTime > messageGapMillis) {
            fd.setType(1);
            insertMessage(fd);
        }
        lastMessageTime = currentTime;

        // The item is not added to any list here; it is posted to mHandler with what = 10.
        Message msg = new Message();
        msg.what = 10;
        msg.obj = fd;
        mHandler.sendMessage(msg);

    }

    public void handleNotice(VideoFrame msg) {

        // The frame is wrapped in a LoadMessageTask and run on taskThread.
        taskThread.addTask(new LoadMessageTask(this, msg));

    }

    public void showMessages(List tempList) {

        // messages初始化
        adapter = UILApplication.getOrCreateAdapter(this, tempList, group.size);
        if (firstLoad) {
            // The dates of the first and last items seed the two-minute gap checks, so every item
            // here must be a FileDetail with a date set.
            if (tempList.size() > 0) {
                lastPosition = tempList.size() - 1;
                listView.setSelection(lastPosition);
                firstMessageTime = ((FileDetail) tempList.get(0)).getDate()
                        .getTime();
                lastMessageTime = ((FileDetail) tempList.get(lastPosition)).getDate()
                        .getTime();
            }
            firstLoad = false;
        } else {
            refreshListView();
        }

        adapter.notifyDataSetChanged();
        // Dismisses the loading dialog that initViews opened.
        loadingDialog.dismiss();
        // 清空待发送文件列表
        pendingFiles.clear();

    }

    /**
     * 接收上传文件操作
     * @param paths
     */
    public void addUploadFiles(List paths)
    {
        // Each path becomes a paused ShareItem with its local path, file name and file size (kept
        // in startTime), tagged with the current user's serial.
        pendingFiles.clear();



        for (int i = 0; i < paths.size(); i++) {
            File file = new File((String) paths.get(i));
            ShareItem si = new ShareItem();
            si.url = file.getPath();
            si.hash = file.getName();
            si.startTime = file.length();
            si.length = userInfo.serial;
            si.paused = true;
            si.index = 0;
            FileDetail fd = new FileDetail();
            fd.setShare(si);
            fd.setCategory(MessageType.GroupUpLoadFile);
            fd.setModifiedTime(userInfo.serial);
            fd.setHash(userInfo.userName);
            // Unlike addIncomingMessage, lastMessageTime moves only when the gap is exceeded.
            long now = System.currentTimeMillis();
            if (now - lastMessageTime > messageGapMillis) {
                lastMessageTime = now;
                fd.setType(1);
                insertMessage(fd);
            }
            fd.setDate(new java.util.Date(now));
            pendingFiles.add(fd);
            messages.add(fd);
        }
        ((List) ChatCache.groupCache.get(group.size)).addAll(pendingFiles);
        firstLoad = true;
        showMessages(messages);

    }

    /**
     * 对聊天界面进行初始化数据操作
     */
    public void initViews() {

        // 加载中
        loadingDialog.show();

        dataManager = UILApplication.accountManager;
        userInfo = dataManager.getServer();
        // The path needs userInfo, so it is built only after dataManager and userInfo are set.
        groupDownloadDir = UILApplication.appDataDir + "/" + userInfo.serial + "/groupDown/";

        // The sync thread has to be running before the first page is loaded, because
        // loadLocalMessages enqueues work on it.
        downloadThread = new MessageSyncThread(this);
        downloadThread.start();

        // displayList must exist before loadLocalMessages reads its size.
        displayList = new ArrayList();

        // 聊天点击事件
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.bg_activity_chat);
        // Touches on the background are handled by ChatTouchListener with this activity.
        relativeLayout.setOnTouchListener(new ChatTouchListener(this));

        // 用于存储历史消息记录
        messages = new ArrayList();
        newMessages = new ArrayList();
        // 用于存储待发送文件记录
        pendingFiles = new ArrayList();
        sendFilePopup = (LinearLayout) findViewById(R.id.chat_sendfilepop);
        // 获取聊天文本框群组名标题
        groupNameView = (TextView) findViewById(R.id.chatactivity_groupname);
        //聊天界面ListView
        listView = (XListView) findViewById(R.id.chat_list);

        // 头部返回按钮
        backButton = (Button) findViewById(R.id.chatactivity_back);
        // 头部设置按钮
        settingButton = (ImageView) findViewById(R.id.chatactivity_setiv);
        // 底部本地文件选择按钮
        sendLocalButton = (Button) findViewById(R.id.chatgroup_sendlocal);
        // 发送文本文本编辑框
        inputEdit = (EditText) findViewById(R.id.chat_content);
        // 发送文本发送按钮
        sendButton = (Button) findViewById(R.id.chat_send);

        // 为标题文本框赋值
        String groupName = group.getName();
        groupNameView.setText(groupName);
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        sendLocalButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        Log.i("abc", "是否第一次" + UILApplication.autoRefreshEnabled);
        // Loads from the network only when auto refresh is on and notifications are off; otherwise
        // it pages from the local database.
        if (UILApplication.autoRefreshEnabled == true && UILApplication.notificationsEnabled == false)
        {
            loadFromNetwork();
        }
        else
        {
            loadLocalMessages();
        }

        // Marks this group as the current session; onDestroy resets it to other with a null id.
        SessionManager.setCurrentType(SessionType.group, group.size);

        // Binds the popup buttons so onClick receives their ids.
        initMenuViews();

        // 聊天页面子项点击监听
        listView.setOnItemClickListener(new ChatItemClickListener(this));
        listView.setOnTouchListener(new ChatRootTouchListener(this));

        showAnimation = AnimationUtils.loadAnimation(this, R.anim.b);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.a);

        // HideOnAnimationEnd runs when the hide animation finishes.
        hideAnimation.setAnimationListener(new HideOnAnimationEnd(this));

        listView.setXListViewListener(new ChatRefreshListener(this));

        inputEdit.setOnFocusChangeListener(new FocusScrollListener(this));

        new ImageLoadTask(group.size, getApplicationContext(),
                ImageSize.Original).execute(messages);

        // The list view gets the adapter built over the static messages list.
        adapter = UILApplication.getOrCreateAdapter(this, messages, group.size);
        listView.setAdapter(adapter);
    }

    /**
     * 进行上次离线消息处理
     */
    public void loadLocalMessages() {

        List files;
        // Long.MAX_VALUE returns the newest rows. Otherwise the first displayList item's time, its
        // oldest after prepending, makes the next query fetch only earlier messages.
        long now = Long.MAX_VALUE;
        if (displayList.size() > 0) {
            now = ((FileDetail) (displayList.get(0))).date.getTime();
            oldestTime = ((FileDetail) (displayList.get(displayList.size() - 1))).date
                    .getTime();
        } else {
            oldestTime = 0;
        }

        // Fetches a page of at most 15 rows for this group and user.
        files=queryMessages(group.size,userInfo.serial, now , 15);
        // Conversion and display of the batch happen on the sync thread, so the dialog can be
        // dismissed right away.
        downloadThread.enqueue(files, false);

        loadingDialog.dismiss();
    }

    /**
     * 串行化消息处理
     */
    public void startSync() {
        // Runs a LoadRecordTask on taskThread, so loads are processed one after another with the
        // other queued tasks.
        taskThread.addTask(new LoadRecordTask(this));
    }

    public void sendRefreshMessage() {
        Message msg = new Message();
        // what = 9 asks the handler to refresh; it carries no item.
        msg.what = 9;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.chatactivity_back:
                onBackPressed();
                break;
            case R.id.chatactivity_setiv:
                Intent intent = new Intent(this, GroupSettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("GE", group);
                intent.putExtras(bundle);
                startActivity(intent);
                slideTransition();
                break;

            case R.id.chatgroup_sendlocal:
                if (popupVisible) {
                    this.hideSendFilePopup();
                } else {
                    this.showSendFilePopup();
                }
                // The keyboard is hidden whether the popup opened or closed.
                hideKeyboard();
                break;

            case R.id.chat_send:
                String send = inputEdit.getText().toString();
                // The trimmed text is only tested for blankness; the untrimmed text is displayed
                // and sent.
                if (send != null && !"".equals(send.trim())) {

                    FileDetail fd = new FileDetail();
                    fd.setCategory(MessageType.GroupMessage);
                    fd.setThumbnail(send.getBytes());
                    fd.setModifiedTime(userInfo.serial);
                    fd.setHash(userInfo.userName);

                    fd.setLastAccess(-1);
                    long now = System.currentTimeMillis();
                    if (now - lastMessageTime > messageGapMillis) {
                        lastMessageTime = now;
                        fd.setType(1);
                        insertMessage(fd);
                    }
                    fd.setDate(new java.util.Date(now));

                    // The size before adding is the new item's index, which sendText passes to
                    // SendMessageTask.
                    int pos = messages.size();
                    messages.add(fd);
                    newMessages.add(fd);
                    // Setting firstLoad makes showMessages jump to the new last item instead of
                    // running refreshListView.
                    firstLoad = true;
                    showMessages(messages);
                    inputEdit.setText("");

                    // 启动发送文本线程
                    sendText(group.size, send, pos);
                } else {
                    ToastUtil.show(ChatActivity.this, "不能发送空消息！");
                }

                break;
            // Each picker entry opens its screen with the slide transition and then closes the
            // popup.
            case R.id.linearPic:

                startActivity(new Intent(this, GroupUploadImageActivity.class));
                slideTransition();
                hideSendFilePopup();
                break;
            case R.id.linearDoc:
                startActivity(new Intent(this, GroupUploadDocumentActivity.class));
                slideTransition();
                hideSendFilePopup();
                break;
            case R.id.linearMusic:
                startActivity(new Intent(this, GroupUploadMusicActivity.class));
                slideTransition();
                hideSendFilePopup();
                break;
            case R.id.linearVideo:
                startActivity(new Intent(this, GroupUploadAudioActivity.class));
                slideTransition();
                hideSendFilePopup();
                break;
            case R.id.linearAll:

                startActivity(new Intent(this, SendLocalFileActivity.class));
                slideTransition();
                hideSendFilePopup();
                break;
            case R.id.linearYun:
                startActivity(new Intent(this, SendYunFileActivity.class));
                slideTransition();
                hideSendFilePopup();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Set before initViews runs.
        instance2 = this;

        databaseHelper = DatabaseHelper.getInstance(this);

        Intent intent = getIntent();

        // The group must be passed under the key "groupE". initViews reads its name and id.
        group = (CustomFile) intent.getSerializableExtra("groupE");

        // The worker is started before initViews because send and load tasks are submitted to
        // taskThread.
        startWorker();

        initViews();
        // Restarts the heartbeat with 2000 once the views are ready.
        clearUnread(2000);
    }

    @Override
    protected void onDestroy() {
        // Only a hint to the runtime; no memory is released directly.
        System.gc();
        // Stops the worker started in onCreate, if it exists.
        if (taskThread != null) {
            taskThread.stopRunning();
        }
        // Restarts the heartbeat with 15000 while leaving the screen.
        clearUnread(15000);
        SessionManager.setCurrentType(SessionType.other, null);
        super.onDestroy();
    }

    /**
     * 对于界面选择框进行初始化
     */
    public void initMenuViews() {

        // Five popup icons plus linearYun share this activity as listener; onClick dispatches on
        // their ids.
        allButton = (ImageView) findViewById(R.id.linearAll);
        docButton = (ImageView) findViewById(R.id.linearDoc);
        musicButton = (ImageView) findViewById(R.id.linearMusic);
        picButton = (ImageView) findViewById(R.id.linearPic);
        videoButton = (ImageView) findViewById(R.id.linearVideo);

        allButton.setOnClickListener(this);
        docButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);
        picButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        findViewById(R.id.linearYun).setOnClickListener(this);

    }

    /**
     * 展示文件选择框
     */
    public void showSendFilePopup() {

        popupVisible = true;
        // Only visibility changes; showAnimation and hideAnimation are not started here.
        sendFilePopup.setVisibility(View.VISIBLE);

    }

    /**
     * 隐藏文件选择框
     */
    public void hideSendFilePopup() {

        popupVisible = false;
        // GONE removes the popup from layout, not just from view.
        sendFilePopup.setVisibility(View.GONE);

    }

    public void loadFromNetwork() {

        // Runs on the shared TaskExecutor, not on taskThread, so it is not ordered with the tasks
        // queued there.
        TaskExecutor.getInstance().execute
                (
                        new LoadCompleteRunnable(this)
                );

    }
}
