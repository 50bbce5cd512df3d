/*
 * AsyncTask that loads group images for a list of CustomFile items on a background thread and
 * publishes them together once the loop ends. For each item with a non-zero size field,
 * loadAvatars uses the static in-memory cache, else the local database image. It then reloads
 * space info, fetches the server image time into lastTime, and downloads bytes when nothing is
 * stored or the stored time is older. Downloads are written back to the database with that time.
 * Failures reach GroupImageHandler as what -1 messages, and a GroupRefreshTask is posted after
 * each item.
 */
package com.example.zerocloud.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.DatabaseHelper;
import com.example.zerocloud.message.FileContentPacket;
import com.example.zerocloud.message.TimestampPacket;
import com.example.zerocloud.model.CustomFile;
import com.example.zerocloud.core.result.ResultCode;
import com.example.zerocloud.core.type.ImageSize;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GroupImageLoadTask extends
        AsyncTask<List<CustomFile>, List<Bitmap>, Void> {

    // 发送消息更新ui
    private Handler handler = new GroupImageHandler(this);

    /**
     * Static, so every task instance shares cached group images, keyed by id autoboxed to Long.
     */
    public static ConcurrentHashMap avatarCache = new ConcurrentHashMap();

    private ImageSize owner;
    boolean running = false;

    Context context;
    Bitmap current;
    DatabaseHelper cacheStore;// 头像数据库缓存

    /**
     * Set by the constructor, while loading iterates the list passed to execute.
     */
    List pending;
    private long currentId;
    /**
     * Server image time from the last successful time request, in milliseconds; a failed request
     * leaves the previous value.
     */
    long lastTime;

    Bitmap result;
    FileContentPacket request;
    TimestampPacket groupRequest;

    /**
     * @param context
     * @param owner    聊天
     */
    public GroupImageLoadTask(Context context, ImageSize owner, List data) {
        super();
        this.context = context;
        this.owner = owner;
        this.pending = data;
        cacheStore = DatabaseHelper.getInstance(context);
    }

    /**
     * 从缓存中取头像
     */
    public Bitmap getAvatar(long userId) {
        return (Bitmap) avatarCache.get(userId);
    }

    protected Void loadAvatars(List... data) {
        // Only the first list argument is used.
        List temp = data[0];
        // 结果
        List result = new ArrayList();
        for (CustomFile user : (List<CustomFile>) temp) {
            running = true;
            // The item's size field is the id looked up; a value of 0 is skipped and adds nothing
            // to the result.
            currentId = user.size;
            if (currentId == 0)
                continue;
            if (avatarCache.containsKey(currentId)) {
                current = getAvatar(currentId);
            } else {
                current = cacheStore.getGroupHeadImage(currentId);
                // Both calls contact the server for every id not in memory, before deciding
                // whether to download.
                cacheUserInfo(currentId);
                fetchGroupInfo(currentId);
                if (null == current) {
                    current = fetchAvatar(currentId);
                } else if (cacheStore.getGroupHeadImageTime() < lastTime) {
                    current = fetchAvatar(currentId);
                }
                // A null image is not cached, so that id is fetched again next time, but null is
                // still added to the result list.
                if (null != current) {
                    avatarCache.put(currentId, current);
                }
            }

            result.add(current);
            // 刷新用户头像
            handler.post(new GroupRefreshTask(this));
        }
        publishProgress(result);
        return null;
    }

    public Bitmap fetchAvatar(long userId) {
        // The local ResultCode below reuses the name result, so the bitmap field is reached as
        // GroupImageLoadTask.this.result.
        result = null;
        request = new FileContentPacket(userId, owner);
        ResultCode result = null;
        // 发送图像请求到服务器
        try {
            result = UILApplication.accountManager.getServer().getGroupImage(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A null code after an exception also takes this branch.
        if (result != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = result;
            handler.sendMessage(msg);
        } else {
            // A success with no content returns null and leaves the database untouched.
            if (request.content == null)
                return GroupImageLoadTask.this.result;
            GroupImageLoadTask.this.result = BitmapFactory.decodeByteArray(request.content, 0,
                    request.content.length);
            // 更新头像缓存
            if (cacheStore.groupExists(userId))
                cacheStore.updateGroupHeadImage(request.content, userId, lastTime);
            else
                cacheStore.insertGroupHeadImage(request.content, userId, lastTime);
        }
        return GroupImageLoadTask.this.result;
    }

    @Override
    protected void onProgressUpdate(List... values) {
        // Forwards to the base onProgressUpdate, which is empty, so nothing displays the list
        // unless a subclass overrides publishUpdate.
        publishUpdate(values);
    }

    protected void publishUpdate(List... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Cache the user data 信息
     *
     * @param userId
     */
    public void cacheUserInfo(long userId) {
        // loadSpaceInfo is called twice, and the space values are stored only when both calls
        // succeed.
        ResultCode res;
        try {
            // 从服务器获取信息
            res = UILApplication.accountManager.loadSpaceInfo(userId);
            if (res != ResultCode.SUCCESS) {
                Message msg = new Message();
                msg.what = -1;
                msg.obj = res;
                handler.sendMessage(msg);
            } else {
                res = UILApplication.accountManager.loadSpaceInfo(userId);
                if (res != ResultCode.SUCCESS) {
                    Message msg = new Message();
                    msg.what = -1;
                    msg.obj = res;
                    handler.sendMessage(msg);
                } else {
                    // Keys are the id plus u for used space and s for total space, for example 42u
                    // and 42s.
                    UILApplication.progressMap.put(userId + "u",
                            UILApplication.accountManager.usedSpace);
                    UILApplication.progressMap.put(userId + "s",
                            UILApplication.accountManager.totalSpace);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 请求服务器上该用户头像的时间
     *
     * @param userId 用户ID
     */
    public void fetchGroupInfo(long userId) {
        groupRequest = new TimestampPacket(userId);
        ResultCode result = null;
        // 发送时间请求到服务器
        try {
            result = UILApplication.accountManager.getServer().getGroupImageTime(groupRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A null code after an exception also takes the failure branch; only success updates
        // lastTime and sends a what 2 message.
        if (result != ResultCode.SUCCESS) {
            Message msg = new Message();
            msg.what = -1;
            msg.obj = result;
            handler.sendMessage(msg);
        } else {
            lastTime = groupRequest.time.getTime();
            Message msg = new Message();
            msg.what = 2;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected Void doInBackground(List<CustomFile>... params) {
        // Runs on the background thread; the Void result is always null.
        return loadAvatars(params);
    }

}
