/*
 * Keeps login and session values in the private SharedPreferences file named data: account name,
 * password, user id, session id and its fetch time, keys and flags. Each setter writes one key
 * through a single shared editor and commits it at once; each getter returns a default when the
 * key is absent. Every method locks on the prefs object, so calls on one instance do not
 * interleave an edit with its commit.
 */
package com.example.zerocloud.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class PrefsStore {

    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;

    @SuppressLint("CommitPrefEdits")
    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // One editor is kept for the object's lifetime and reused by every setter; the lint
        // warning is suppressed because each setter commits its own edit.
        editor = prefs.edit();
    }

    /**
     * 设置上次获取服务器session的时间
     */
    public void setSessionIdTime(long sessionIdTime) {
        synchronized (prefs) {
            editor.putLong("sessionIdTime", sessionIdTime);
            // commit writes on the calling thread and returns a success flag that is discarded
            // here.
            editor.commit();
        }
    }

    /**
     * 设置加密密钥
     */
    public void setEnKey(String enKey) {
        synchronized (prefs) {
            editor.putString("enKey", enKey);
            editor.commit();
        }
    }

    /**
     * 设置是否第一次运行
     */
    public void setFirst(boolean isFirst) {
        synchronized (prefs) {
            editor.putBoolean("isFirst", isFirst);
            editor.commit();
        }
    }

    /**
     * 设置服务器session
     */
    public void setSessionId(byte[] sessionId) {
        synchronized (prefs) {
            // Stored as Base64 text because SharedPreferences cannot hold byte arrays;
            // getSessionId decodes it back.
            String sessionIdStr = Base64.encodeToString(sessionId, Base64.DEFAULT);
            editor.putString("sessionId", sessionIdStr);
            editor.commit();
        }
    }

    /**
     * 得到服务器 session
     */
    public byte[] getSessionId() {
        synchronized (prefs) {
            String sessionIdStr = prefs.getString("sessionId", "");
            return Base64.decode(sessionIdStr, Base64.DEFAULT);
        }
    }

    /**
     * 得到上次获取服务器session的时间
     */
    public long getSessionIdTime() {
        synchronized (prefs) {
            // 0 means no session time has been saved.
            return prefs.getLong("sessionIdTime", 0L);
        }
    }

    /**
     * 设置用户id
     */
    public void setUserId(long userId) {
        synchronized (prefs) {
            editor.putLong("userId", userId);
            editor.commit();
        }
    }

    /**
     * 设置link key
     */
    public void setLinkKey(String linkKey) {
        synchronized (prefs) {
            editor.putString("linkKey", linkKey);
            editor.commit();
        }
    }

    /**
     * 设置是否自动登录
     */
    public void setAutoLogin(boolean isAutoLogin) {
        synchronized (prefs) {
            editor.putBoolean("isAutoLogin", isAutoLogin);
            editor.commit();
        }
    }

    /**
     * 得到 link key
     */
    public String getLinkKey() {
        synchronized (prefs) {
            return prefs.getString("linkKey", "");
        }
    }

    /**
     * 设置时间
     */
    public void setTime(long time) {
        synchronized (prefs) {
            editor.putLong("time", time);
            editor.commit();
        }
    }

    /**
     * 设置账号
     */
    public void setName(String name) {
        synchronized (prefs) {
            editor.putString("name", name);
            editor.commit();
        }
    }

    /**
     * 得到加密密钥
     */
    public String getEnKey() {
        synchronized (prefs) {
            return prefs.getString("enKey", "");
        }
    }

    /**
     * 设置密码
     */
    public void setPwd(String pwd) {
        synchronized (prefs) {
            editor.putString("pwd", pwd);
            editor.commit();
        }

    }

    /**
     * 得到账号
     */
    public String getName() {
        synchronized (prefs) {
            return prefs.getString("name", "");
        }
    }

    /**
     * 得到用户ID
     */
    public Long getUserId() {
        synchronized (prefs) {
            // Autoboxed to Long, so the result is never null; 0 means no user id has been saved.
            return prefs.getLong("userId", 0);
        }
    }

    /**
     * 得到密码
     */
    public String getPwd() {
        synchronized (prefs) {
            return prefs.getString("pwd", "");
        }
    }

    /**
     * 是否首次运行
     */
    public boolean isFirst() {
        synchronized (prefs) {
            // Defaults to true, so a fresh install counts as a first run until setFirst(false) is
            // stored.
            return prefs.getBoolean("isFirst", true);
        }
    }

    public long getTime() {
        synchronized (prefs) {
            return prefs.getLong("time", 0);
        }
    }

    /**
     * 得到是否自动登录
     */
    public boolean isAutoLogin() {
        synchronized (prefs) {
            // Auto-login stays off until setAutoLogin(true) is stored.
            return prefs.getBoolean("isAutoLogin", false);
        }
    }

}
