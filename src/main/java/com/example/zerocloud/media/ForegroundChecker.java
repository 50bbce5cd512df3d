package com.example.zerocloud.media;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class ForegroundChecker {

    /**
     * 判断当前应用程序是否出现在运行中的任务里
     */
    public static boolean isAppInForeground(Context context) {
        // Get the Activity Manager
        boolean b = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Get a list of running tasks
        @SuppressWarnings("deprecation") List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        // Iterate over the tasks and check for the presence of this
        // application
        for (ActivityManager.RunningTaskInfo task : tasks) {
            // Both topActivity and baseActivity are checked, so a task whose top activity belongs
            // to another app still matches.
            if (task.topActivity.getPackageName().equals("com.example.zerocloud") || task.baseActivity.getPackageName().equals("com.example.zerocloud"))
                b = true;
        }
        Log.i("abc", "是否在运行---" + b);
        return b;

    }

}
