package com.example.zerocloud.cache2;

import android.util.Log;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.core.model.Album;
import com.example.zerocloud.core.model.Highlight;
import com.example.zerocloud.core.model.MediaRecord;
import com.example.zerocloud.core.model.Note;
import com.example.zerocloud.core.model.Packet;
import com.example.zerocloud.core.model.Playback;
import com.example.zerocloud.core.model.Snapshot;
import com.example.zerocloud.core.model.VideoFrame;
import com.example.zerocloud.model.CustomFile;
import com.example.zerocloud.fragment.Fragment_group;
import com.example.zerocloud.service.MyService;
import com.example.zerocloud.session.SessionManager;
import com.example.zerocloud.session.SessionType;
import com.example.zerocloud.ui.Task;
import com.example.zerocloud.ui.ChatActivity;
import com.example.zerocloud.ui.GroupSettingActivity;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

/**
 * Runs on the worker thread. It first reacts in the UI to each event by type, then passes every
 * event to the account manager.
 */
class EventDispatchTask implements Task 
{
    final MessageObserver owner;
    final List events;

    EventDispatchTask(MessageObserver observer, List list) {
        owner = observer;
        events = list;
    }

    @Override
    public void execute() {
        Highlight notify;
        Log.e("abc","DoWork Enter");
        for (Iterator iterator=events.iterator(); iterator.hasNext();)
        {
            // Every element must be a MediaRecord. Each case then casts the event to the subtype
            // it expects.
            MediaRecord event = (MediaRecord)iterator.next();
            switch (event.getOwner()){
                case  SystemInfo:  //系统消息的处理
                    Album albRev = (Album)event;
                    MyService.handleSystemInfo(albRev);
                    break;
                case  IntoGroupApply:  //入群申请
                    UILApplication.shutdownPending = true;
                    if (Fragment_group.instance != null)
                    {
                        Fragment_group.instance.sendNewMessageTip();
                    }
                    break;
                case IntoGroupPass: //加入群聊成功之后，刷新群聊列表
                    UILApplication.shutdownPending = true;
                    if (Fragment_group.instance != null)
                    {
                        Fragment_group.instance.sendNewMessageTip();
                    }
                    if (Fragment_group.instance != null)
                    {
                        Fragment_group.instance.queueLoadTask();     //刷新本地
                    }
                    break;
                case UserReleaseGroup: //刷新成员
                    if (Fragment_group.instance != null)
                    {
                        Fragment_group.instance.queueLoadTask();     //刷新本地
                    }
                    if (GroupSettingActivity.instance4 != null)
                    {
                        GroupSettingActivity.instance4.loadGroupMembers(); //刷新界面
                    }
                    break;
                case GroupUpLoadFile: //通知群文件有改变，当前正在该群聊天时交给聊天界面处理
                    UILApplication.shutdownPending = true;
                    VideoFrame fil2 = (VideoFrame)event;


                    SessionManager sm = SessionManager.current();
                    // Only notices for the group now open in chat are forwarded. An event whose
                    // timestamp equals lastUpdate is skipped.
                    if (sm.getType() == SessionType.group && (long)sm.getValue() == fil2.getGroupId() && fil2.getCategory() != owner.lastUpdate )
                    {

                        // instance2 is not checked for null, unlike the other screens used here.
                        ChatActivity.instance2.handleNotice(fil2);

                    }
                    break;

                case GroupDissolved: //刷新列表
                    UILApplication.shutdownPending = true;
                    if (Fragment_group.instance != null)
                    {
                        Fragment_group.instance.sendNewMessageTip();
                        Fragment_group.instance.queueLoadTask();

                    }
                    break;

                case GroupFileDelete:   //通知群成员群文件删除
                    UILApplication.shutdownPending = true;
                    if (Fragment_group.instance != null)
                    {
                        Fragment_group.instance.sendNewMessageTip();
                    }
                    Packet file = (Packet)event;
                    long fileId = file.getSequence();
                    // Removes the deleted group file from the local database, keyed by the current
                    // server id and the file's sequence.
                    UILApplication.fileDatabase.deleteGroupFile(UILApplication.accountManager.getServer().serial, fileId);
                    if (GroupSettingActivity.instance4!=null)
                    {
                        GroupSettingActivity.instance4.loadFiles();
                    }
                    break;
                case GroupNameChange:   //通知群名称改变，刷新列表就行，群公告和成员的那些活着本地的，不用刷新
                    UILApplication.shutdownPending = true;
                    if (Fragment_group.instance != null)
                    {
                        Fragment_group.instance.sendNewMessageTip();
                    }

                    notify = (Highlight)event;
                    if (Fragment_group.instance != null)
                    {
                        // Renames every matching group in the displayed list, then refreshes the
                        // adapter once.
                        for (int j=0; j<Fragment_group.instance.groups.size(); j++){
                            CustomFile fl = (CustomFile)(Fragment_group.instance.groups.get(j));
                            if (notify.getGroupId() == fl.size)
                            {
                                fl.setName(notify.getName());
                            }
                        }
                        Fragment_group.instance.adapter.notifyDataSetChanged();
                    }
                    break;
                case GroupNoticeChange: //通知群公告发生改变，刷新设置界面
                    UILApplication.shutdownPending = true;
                    if (Fragment_group.instance != null)
                    {
                        Fragment_group.instance.sendNewMessageTip();
                    }

                    if (GroupSettingActivity.instance4 != null)
                    {
                        GroupSettingActivity.instance4.loadGroupNotice();
                    }
                    break;
                case GroupExplainChange: //通知群描述发生改变，刷新设置界面的群描述
                    UILApplication.shutdownPending = true;
                    if (Fragment_group.instance != null)
                    {
                        Fragment_group.instance.sendNewMessageTip();
                    }
                    String exp = "";
                    Note note = (Note)event;

                    if (GroupSettingActivity.instance4 != null)
                    {
                        try {
                            exp = new String(note.getContent(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        GroupSettingActivity.instance4.loadGroupInfo();     //刷新本地
                    }
                    break;
                case GroupImageChange: //通知群头像发生改变，刷新列表
                    UILApplication.shutdownPending = true;
                    if (Fragment_group.instance != null)
                    {
                        Fragment_group.instance.sendNewMessageTip();
                        Fragment_group.instance.queueLoadTask();

                    }
                    break;
                case GroupSizeChange: //通知合约更改，刷新列表
                    UILApplication.shutdownPending = true;
                    if (Fragment_group.instance != null)
                    {
                        Fragment_group.instance.sendNewMessageTip();
                        Fragment_group.instance.queueLoadTask();     //刷新本地
                    }
                    break;
                case GroupTypeChange: //通知群类型更改， 刷新设置界面
                    UILApplication.shutdownPending = true;
                    if (Fragment_group.instance != null)
                    {
                        Fragment_group.instance.sendNewMessageTip();
                    }
                    Snapshot type = (Snapshot)event;
                    if (GroupSettingActivity.instance4 != null)
                    {
                        // Throws if the ordinal falls outside the six categories.
                        GroupSettingActivity.instance4.typeText.setText((CharSequence)owner.categories[type.getMetadata().ordinal()]);
                    }
                   break;
                case GroupMessage:

                    Playback fil3 = (Playback)event;
                    String content = "";
                    SessionManager sm3 = SessionManager.current();
                    if (sm3.getType() == SessionType.group && (long)sm3.getValue() == fil3.getGroupId() && fil3.getTimestamp() != owner.lastUpdate )
                    {
                        try {
                            // If decryption fails, content stays "" and an empty message is still
                            // added.
                            content = new String(UILApplication.accountManager.decryptBlock(fil3.getGroupId(), fil3.getData(), fil3.getKind()), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ChatActivity.instance2.addIncomingMessage(fil3.getTimestamp(),content,fil3.getDate(),fil3.getTitle());

                    }else if (sm3.getType() != SessionType.group || (long)sm3.getValue() != fil3.getGroupId() || fil3.getTimestamp() != owner.lastUpdate){
                        // 不在该群的聊天界面时累计未读数
                        int unread = UILApplication.fileDatabase.getUnreadCount(fil3.getGroupId());
                        // Reading and then writing is not atomic. Dispatch runs through the single
                        // worker queue, which serialises it.
                        UILApplication.fileDatabase.updateUnreadCount(fil3.getGroupId(), unread + 1);
                    }
                    if (Fragment_group.instance != null)
                    {
                        Fragment_group.instance.sendRefreshMessage();
                    }
                    break;

                default:
                    break;
            }

        }
        Iterator iterator1;
        // A second pass over the same list. Exceptions are caught per event, so one failure does
        // not stop the rest.
        for (iterator1 = events.iterator(); iterator1.hasNext();)
        {
            MediaRecord event = (MediaRecord)iterator1.next();
            try
            {
                // Each event overwrites needsRefresh, so only the last event's result is used.
                owner.needsRefresh = UILApplication.accountManager.handleEvent(event);
            }
            catch (Exception exception1)
            {
                exception1.printStackTrace();
            }

        }


        boolean flag1 = owner.needsRefresh;
        if (flag1)
        {
            // Sets isComplete only. MessageObserver.update clears it again when isRefreshing is
            // set.
            UILApplication.isComplete =true;
        }
        Log.e("abc","DoWork="+UILApplication.isComplete);

    }


}
