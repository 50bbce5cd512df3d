/*
 * Receives the result codes that GroupSettingActivity's tasks post and updates the screen, the
 * local database and shared caches. Loading chains through it: LoadGroupAvatarTask's 14 compares
 * the stored image time with the server's and may call loadPhotos, while 0, from
 * GroupInfoLoadTask, saves, shows and stores the downloaded image. Edits to name, role and image
 * arrive as 8, 9 and 10, and several cases reach Fragment_group or ChatActivity through their
 * static instances, which must be set. SetMemberRoleTask reports failure inside 9 rather than as
 * -1.
 */
package com.example.zerocloud.ui;

import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.fragment.Fragment_group;
import com.example.zerocloud.media.BitmapLoader;
import com.example.zerocloud.media.GroupImageLoadTask;
import com.example.zerocloud.media.ToastUtil;
import com.example.zerocloud.core.result.ResultCode;

class GroupSettingHandler extends Handler {

    final GroupSettingActivity activity;

    GroupSettingHandler(GroupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // obj is null when the task's call threw; the cases that read result, -1 and 9, must allow
        // for that.
        ResultCode result = (ResultCode) message.obj;
        switch (message.what) {
            case 0: {
                if (activity.groupDetail != null) {
                    // With no content bytes the default group drawable is shown and nothing is
                    // written to disk or to the database.
                    if (activity.groupDetail.content == null) {
                        activity.avatarView.setImageResource(
                                R.drawable.deafultgroupimage);
                    } else {
                        // The bytes are written to picturePath, decoded for the view, then
                        // inserted or updated in the database with the time from TimePacket, which
                        // LoadGroupAvatarTask must already have set.
                        activity.groupDetail.saveTo(
                                activity.groupDetail.content,
                                activity.picturePath);
                        activity.photoBitmap =
                                BitmapLoader.decodeBytes(activity.groupDetail.content);
                        activity.avatarView
                                .setImageBitmap(activity.photoBitmap);
                        if (activity.dbHelper
                                .groupExists(GroupSettingActivity.groupEntity.size)) {
                            activity.dbHelper.updateGroupHeadImage(activity.groupDetail.content,
                                    GroupSettingActivity.groupEntity.size,
                                    activity.TimePacket.time.getTime());
                        } else {
                            activity.dbHelper.insertGroupHeadImage(activity.groupDetail.content,
                                    GroupSettingActivity.groupEntity.size,
                                    activity.TimePacket.time.getTime());
                        }
                    }
                }
                // The loading dialog is dismissed even when groupDetail is null.
                activity.loadingDialog.dismiss();
                break;
            }
            // Closes this screen and the chat screen, then queues a group-list reload;
            // ChatActivity.instance2 and Fragment_group.instance must both be non-null here.
            case 2:
                ToastUtil.show(activity.getApplicationContext(),
                        "退出成功");
                activity.finish();
                ChatActivity.instance2.finish();
                Fragment_group.instance.queueLoadTask();
                break;
            // Every task failure comes here, including null results from exceptions; the loading
            // dialog that a failed load leaves up is dismissed.
            case -1: {
                activity.handleErrorCode(result, activity);
                activity.loadingDialog.dismiss();
                break;
            }
            // Copies the application's member list into the static sortedMembers, then runs
            // findMyMember and access$500 on it in that order before closing the loading dialog.
            case 1: {
                GroupSettingActivity.sortedMembers = activity.application.groupMembers;
                activity.findMyMember(GroupSettingActivity.sortedMembers);
                GroupSettingActivity.access$500(activity, GroupSettingActivity.sortedMembers);
                activity.loadingDialog.dismiss();
                break;
            }
            // Reached from LoadChatHistoryTask: reloads files, then inserts or updates the group's
            // time row with currentDate and 0, choosing by whether the group row already exists.
            case 3: {
                activity.loadFiles();
                if (activity.dbHelper
                        .groupExists(GroupSettingActivity.groupEntity.size)) {
                    activity.dbHelper
                            .updateGroupTime(GroupSettingActivity.groupEntity.size,
                                    activity.currentDate.getTime(),
                                    0);
                } else {
                    activity.dbHelper
                            .insertGroupTime(GroupSettingActivity.groupEntity.size,
                                    activity.currentDate.getTime(),
                                    0);
                }
                break;
            }
            // A null nickname and an empty one both end as empty notice text.
            case 4: {
                String description = activity.application.nickname;
                if (description != null && !"".equals(description)) {
                    activity.noticeText.setText(description);
                } else {
                    activity.noticeText.setText("");
                }
                break;
            }
            // Cases 5, 6 and 8 copy emptyText into a label and toast; 6 and 8 also reload the
            // group list and restart the chat sync through the static instances.
            case 5: {
                activity.noticeText
                        .setText(activity.emptyText);
                ToastUtil.show(activity.getApplicationContext(),
                        "修改成功");
                break;
            }
            case 6: {
                activity.contentText
                        .setText(activity.emptyText);
                ToastUtil.show(activity.getApplicationContext(),
                        "修改成功");
                Fragment_group.instance.queueLoadTask();
                ChatActivity.instance2.startSync();
                break;
            }
            case 7: {
                ToastUtil.show(activity.getApplicationContext(),
                        "修改权限成功");
                Fragment_group.instance.queueLoadTask();
                break;
            }
            case 8: {
                activity.nameText
                        .setText(activity.emptyText);
                ToastUtil.show(activity.getApplicationContext(),
                        "修改成功");
                Fragment_group.instance.queueLoadTask();
                ChatActivity.instance2.startSync();
                break;
            }
            // Sent by SetMemberRoleTask for success and failure alike. With typeIndex 1 and arg1
            // 3, success stores 3 and shows type2[3]; failure keeps 1 and shows type2[1] again, so
            // arg1 must be a valid type2 index.
            case 9: {
                if (result == ResultCode.SUCCESS) {
                    activity.typeIndex = message.arg1;
                    activity.typeText
                            .setText(activity.type2
                                    [activity.typeIndex]);
                    Fragment_group.instance.queueLoadTask();
                    ToastUtil.show(activity.getApplicationContext(),
                            "修改成功");
                } else {
                    activity.typeText
                            .setText(activity.type2
                                    [activity.typeIndex]);
                    // Only SESSION_EXPIRED calls exitApp; other failures, and the null left by an
                    // exception, just restore the label with no message.
                    if (result == ResultCode.SESSION_EXPIRED) {
                        activity.exitApp();
                        ToastUtil.show(activity.getApplicationContext(),
                                "会话错误，请重新登录");
                    }
                }
                break;
            }
            // Reached from UploadAvatarTask: shows photoBitmapTemp and stores photoBytes with the
            // device clock time rather than TimePacket's, then puts the bitmap into
            // GroupImageLoadTask's shared cache keyed by group size and notifies Fragment_group.
            case 10: {
                activity.loadingDialog.dismiss();
                ToastUtil.show(activity.getApplicationContext(),
                        "修改成功");
                activity.avatarView
                        .setImageBitmap(activity.photoBitmapTemp);
                if (activity.dbHelper
                        .groupExists(GroupSettingActivity.groupEntity.size)) {
                    activity.dbHelper.updateGroupHeadImage(activity.photoBytes,
                            GroupSettingActivity.groupEntity.size,
                            System.currentTimeMillis());
                } else {
                    activity.dbHelper.insertGroupHeadImage(activity.photoBytes,
                            GroupSettingActivity.groupEntity.size,
                            System.currentTimeMillis());
                }
                GroupImageLoadTask.avatarCache.put
                        (GroupSettingActivity.groupEntity.size,
                        activity.photoBitmapTemp);
                Fragment_group.instance.notifyAdapterChanged();
                break;
            }
            // Cases 11 and 15 do the same thing: they take application.group as the new static
            // groupEntity, which the tasks read for the group key, and redraw the views.
            case 11:
                GroupSettingActivity.groupEntity = activity.application.group;
                activity.refreshViews();
                break;
            // Same steps as case 2 with a different toast; reached from DissolveGroupTask.
            case 12:
                ToastUtil.show(activity.getApplicationContext(),
                        "解散成功");
                activity.finish();
                ChatActivity.instance2.finish();
                Fragment_group.instance.queueLoadTask();
                break;
            case 14: {
                // Reads the stored image for this group; when none exists loadPhotos runs, and the
                // loading dialog is dismissed on every path.
                activity.photoBitmap2 = activity.dbHelper
                        .getGroupHeadImage(GroupSettingActivity.groupEntity.size);
                if (activity.photoBitmap2 != null) {
                    // the stored image is older than the server's, so fetch it again
                    if (activity.dbHelper
                            .getGroupHeadImageTime() < activity
                            .TimePacket.time.getTime()) {
                        activity.loadPhotos();
                    } else {
                        activity.avatarView.setImageBitmap(
                                activity.photoBitmap2);
                    }
                } else {
                    activity.loadPhotos();
                }
                activity.loadingDialog.dismiss();
                break;
            }
            case 15: {
                GroupSettingActivity.groupEntity = activity.application.group;
                activity.refreshViews();
                break;
            }
            default:
                break;
        }
    }
}
