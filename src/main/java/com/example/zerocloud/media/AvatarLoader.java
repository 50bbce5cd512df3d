/*
 * Background thread that finds avatar bitmaps for queued group members and posts a UI refresh
 * after each one. Callers add RecordItems with enqueue or enqueueAll, call resumeLoading and then
 * start the thread. run drains the pending list, then pauses itself, and the loop exits. For each
 * id it tries the shared in-memory cache, then the local database image, asks the server for the
 * image time into lastTime, and downloads new bytes when nothing is stored or the stored time is
 * older. Server failures reach AvatarHandler as what -1 messages.
 */
package com.example.zerocloud.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.DatabaseHelper;
import com.example.zerocloud.message.AvatarPacket;
import com.example.zerocloud.message.ServerTimePacket;
import com.example.zerocloud.model.RecordItem;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.type.ImageSize;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AvatarLoader extends Thread {

    // 发送消息更新ui
    private Handler handler = new AvatarHandler(this);

    /**
     * Refers to the application's downloadTasks map, so entries put here are shared with it; keys
     * are user ids autoboxed to Long.
     */
    public static ConcurrentHashMap avatarCache = UILApplication.downloadTasks;

    private ImageSize owner;
    private boolean ready = false;
    private boolean running = false;
    private DatabaseHelper cacheStore;// 缓存头像数据库

    Context context;
    private Bitmap defaultAvatar;
    private List pending;
    private long currentId;
    private Bitmap current;
    private long groupId;
    /**
     * 0 sends refreshes to the group settings screen, any other value to the group users screen.
     */
    int mode;

    Bitmap result;
    /**
     * Holds the latest avatar request; AvatarHandler reads its data when logging a result.
     */
    AvatarPacket request;
    private ServerTimePacket groupRequest;
    /**
     * Server image time from the last successful time request, in milliseconds; a failed request
     * leaves the previous id's value here.
     */
    private long lastTime;

    /***
     * @param context
     * @param owner    聊天中
     * @param parentId 组ID
     * @param mode     0 为组设置，其他为组用户Activity
     */
    public AvatarLoader(Context context, ImageSize owner, long parentId, int mode) {
        super();
        this.context = context;
        this.owner = owner;
        this.groupId = parentId;
        this.mode = mode;
        pending = new ArrayList<>();
        // Decoded once and cached for any user whose avatar cannot be found anywhere.
        defaultAvatar = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.default_head);
        cacheStore = DatabaseHelper.getInstance(context);
    }

    /**
     * 从缓存中取头像
     */
    public Bitmap getAvatar(long userId) {
        return (Bitmap) avatarCache.get(userId);
    }

    public void resumeLoading() {
        running = true;
    }

    /**
     * 队列加载
     */
    public void enqueue(RecordItem user) {
        synchronized (pending) {
            pending.add(user);
        }
    }

    /**
     * 队列全部加载
     */
    public void enqueueAll(List newItems) {
        synchronized (pending) {
            for (Object item : newItems) {
                RecordItem user = (RecordItem) item;
                // Skips users already queued or already cached; the queue check relies on
                // RecordItem equality, the cache check on the userId key.
                if (pending.contains(user))
                    continue;
                if (!avatarCache.containsKey(user.userId))
                    pending.add(user);
            }
        }
    }

    /**
     * 停止
     */
    public void pause() {
        running = false;
    }

    /**
     * 请求服务器上该用户头像的时间
     */
    public void fetchGroupInfo(long userId) {
        groupRequest = new ServerTimePacket(userId);
        ResultCode result = null;
        // 发送时间请求到服务器
        try {
            result = UILApplication.accountManager.getServer().getUserImageTime(groupRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A null code from an exception also takes the failure branch; only success updates
        // lastTime and sends a what 2 message.
        if (result != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = result;
            handler.sendMessage(msg);
        } else {
            lastTime = groupRequest.date.getTime();
            Message msg = new Message();
            msg.what = 2;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    public long dequeue() {
        synchronized (pending) {

            // Throws IndexOutOfBoundsException on an empty list; run only calls this after seeing
            // a non-zero size.
            RecordItem user = (RecordItem) pending.get(0);
            pending.remove(0);
            return user.userId;
        }
    }

    public Bitmap fetchAvatar(long userId) {
        // Reset first so any failure path returns null.
        result = null;
        request = new AvatarPacket(userId, owner);
        ResultCode code = null;
        // 发送头像请求到服务器
        try {
            code = UILApplication.accountManager.getServer().getUserImageData(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (code != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = code;
            handler.sendMessage(msg);
        } else {
            // A success with no bytes returns null without touching the database.
            if (request.data == null)
                return result;
            // 成功
            result = BitmapFactory.decodeByteArray(request.data, 0,
                    request.data.length);
            // Stores the bytes with lastTime so a later run can compare the saved time against the
            // server's.
            if (cacheStore.isGroupMember(userId, groupId))
                cacheStore.updateGroupMemberHeadImage(groupId, request.data, userId, lastTime);
            else
                cacheStore.insertGroupMember(groupId, request.data, userId, lastTime);
        }
        return result;
    }

    @Override
    public void run() {
        super.run();
        // resumeLoading must be called before start, or the loop never runs; once the queue
        // empties, pause ends the loop.
        while (running) {
            if (pending.size() > 0) {
                currentId = dequeue();
                if (avatarCache.containsKey(currentId)) {
                    current = getAvatar(currentId);
                } else {
                    current = cacheStore.getGroupMemberHeadImage(groupId, currentId);
                    // Called for every id not in memory, even when no stored image exists, so
                    // lastTime is fresh for the comparison below.
                    fetchGroupInfo(currentId);
                    if (null == current) {
                        current = fetchAvatar(currentId);
                    } else if (cacheStore.getHeadImageTime() < lastTime) {
                        current = fetchAvatar(currentId);
                    }
                    if (null == current) {
                        // Users with no image get the default bitmap cached, so they are not
                        // fetched again while the entry remains.
                        avatarCache.put(currentId, defaultAvatar);
                    } else {
                        avatarCache.put(currentId, current);
                    }
                }
                // A refresh is posted after every id, including cache hits.
                handler.post(new AvatarRefreshTask(this));
            } else pause();
        }
    }

}
